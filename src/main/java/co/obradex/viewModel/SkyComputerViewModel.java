/*
 * Connects UI screens to the remote desktop repository: reading power, cost, timeout and desktop
 * data, starting, stopping and deleting desktops, fetching power packs, and tracking desktop
 * status through LiveData. Two methods also launch GL2JNIActivity from a caller's BaseActivity,
 * one of them after storing forced-connect data in the repository. Status observation is per
 * lifecycle owner and replaces earlier observers of that owner.
 */
package co.obradex.viewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import co.obradex.ObraDex;
import co.obradex.model.DesktopData;
import co.obradex.model.DesktopStatus;
import co.obradex.network.SkyComputer.response.PowerPack;
import co.obradex.network.User.response.PowerPackLiveData;
import co.obradex.repository.LiveData.StatusLiveData;
import co.obradex.repository.SkyComputer.SkyComputerRepository;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.activity.GL2JNIActivity;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class SkyComputerViewModel extends AndroidViewModel {

    @Inject
    public SkyComputerRepository skyComputerRepository;

    @Inject
    public SkyComputerViewModel(@NonNull Application application) {
        super(application);
        ObraDex.getSkyComputerComponent().inject(this);
    }

    public final String getPower() {
        return skyComputerRepository.getPower();
    }

    public final int getPowerCost() {
        return skyComputerRepository.getPowerCost();
    }

    public final int getTimeout() {
        return skyComputerRepository.getTimeout();
    }

    public void setTimeout(int timeout) {
        skyComputerRepository.setTimeout(timeout);
    }

    public final DesktopData getDesktopData() {
        return skyComputerRepository.getDesktopData();
    }

    public void forceConnect(@NonNull BaseActivity activity, DesktopData desktopData) {
        // The desktop data is stored before the activity starts; connect below launches the same
        // activity without touching the repository, leaving any earlier force-connect state as it
        // is.
        skyComputerRepository.setForceConnect(desktopData);
        activity.startNewActivity(GL2JNIActivity.class);
    }

    public void connect(@NonNull BaseActivity activity) {
        activity.startNewActivity(GL2JNIActivity.class);
    }

    public boolean isForceConnect() {
        return skyComputerRepository.isForceConnect();
    }

    public String getStartApplication() {
        return skyComputerRepository.getStartApplication();
    }

    public void setStartApplication(String application) {
        skyComputerRepository.setStartApplication(application);
    }

    public StatusLiveData startDesktop(String dc, String password, PowerPack powerPack) {
        return skyComputerRepository.startDesktop(dc, password, powerPack);
    }

    public StatusLiveData stopDesktop(String path) {
        return skyComputerRepository.stopDesktop(path);
    }

    public StatusLiveData deleteDesktop(String id) {
        return skyComputerRepository.deleteDesktop(id);
    }

    public PowerPackLiveData getPowerPack(String name) {
        return skyComputerRepository.getPowerPack(name);
    }

    public DesktopStatus getDesktopStatus() {
        // Returns the LiveData's current value without observing it; LiveData gives null until a
        // value has been set.
        return skyComputerRepository.desktopStatus().getValue();
    }

    public void observeDesktopStatus(@NonNull LifecycleOwner lifecycleOwner, @NonNull final Observer<DesktopStatus> observer){
        // Removing first keeps repeated calls from stacking observers; removeObservers drops every
        // observer tied to this owner, not only one added here.
        skyComputerRepository.desktopStatus().removeObservers(lifecycleOwner);
        skyComputerRepository.desktopStatus().observe(lifecycleOwner, observer);
    }

    public void removeObserverDesktopStatus(@NonNull LifecycleOwner lifecycleOwner) {
        // Detaches all desktop status observers of this owner, undoing observeDesktopStatus.
        skyComputerRepository.desktopStatus().removeObservers(lifecycleOwner);
    }

    public String convertStatusToString(DesktopStatus desktopStatus) {
        return skyComputerRepository.convertStatusToString(desktopStatus);
    }
}
