/*
 * Exposes data center operations to the UI by forwarding each call to a single repository held in
 * a public field; the view model keeps no state of its own. Update and setup calls return a
 * StatusLiveData straight from the repository, while the list and lookup calls return plain
 * values.
 */
package co.obradex.viewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import co.obradex.ObraDex;
import co.obradex.model.DataCenter;
import co.obradex.repository.DataCenter.DataCenterRepository;
import co.obradex.repository.LiveData.StatusLiveData;

import java.util.ArrayList;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class DataCenterViewModel extends AndroidViewModel {

    /**
     * Set by injection rather than in code; every method here dereferences it, so it must be
     * assigned before any call is made.
     */
    @Inject
    public DataCenterRepository dataCenterRepository;

    @Inject
    public DataCenterViewModel(@NonNull Application application) {
        super(application);
        ObraDex.getDatacenterComponent().inject(this);
    }

    public StatusLiveData update() {
        return dataCenterRepository.updateDataCenters();
    }

    public boolean isPassing() {
        return dataCenterRepository.isPassing();
    }

    public final ArrayList<DataCenter> getDataCenters() {
        return dataCenterRepository.getList();
    }

    public final DataCenter getDataCenter(String name) {
        return dataCenterRepository.getDataCenter(name);
    }

    public StatusLiveData initDataCenter(String location, String dcname) {
        return dataCenterRepository.initDataCenter(location, dcname);
    }

    public StatusLiveData setDataCenter(String id, String name) {
        return dataCenterRepository.setDataCenter(id, name);
    }
}
