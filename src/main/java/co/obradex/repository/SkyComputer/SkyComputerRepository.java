/*
 * Drives one user's remote desktop on the stack server. start, stop and delete each post a
 * temporary status at once and block server statuses until that request answers.
 * updateDesktopStatus polls the desktop state, and saveDesktopState copies the address, power and
 * timeout from the answer and passes each status through updateServerStatus. That method is the
 * only place that posts desktopStatus, and it suppresses both repeats and any status that arrives
 * during a pending action. The Retrofit network is rebuilt whenever the stored stack URL changes.
 */
package co.obradex.repository.SkyComputer;

import android.arch.lifecycle.MutableLiveData;

import co.obradex.model.DesktopData;
import co.obradex.model.DesktopStatus;
import co.obradex.network.Base.BaseResponse;
import co.obradex.network.NetworkError;
import co.obradex.network.SkyComputer.SkyComputerNetwork;
import co.obradex.network.SkyComputer.request.DeleteDesktopRequest;
import co.obradex.network.SkyComputer.request.StartDesktopRequest;
import co.obradex.network.SkyComputer.request.StateDesktopRequest;
import co.obradex.network.SkyComputer.request.StopDesktopRequest;
import co.obradex.network.SkyComputer.response.Desktop;
import co.obradex.network.SkyComputer.response.PowerPack;
import co.obradex.network.SkyComputer.response.PowerPackResponse;
import co.obradex.network.SkyComputer.response.StateDesktopResponse;
import co.obradex.network.User.response.PowerPackLiveData;
import co.obradex.repository.LiveData.StatusLiveData;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.SkyNetworkPreferences;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Holds the SkyComputer's last known state (status, power, timeout, stream address) and sends the
 * stack calls: start, stop, delete, state and power packs.
 */
@Singleton
public class SkyComputerRepository {

    /**
     * The one client that every rebuilt network uses.
     */
    private final OkHttpClient client;
    /**
     * The stack URL comes with the data center at sign-in, after this singleton is built, so the
     * network is built again whenever that URL has changed.
     */
    private SkyComputerNetwork skyComputerNetwork = null;
    /**
     * The base URL the current network was built with; getNetwork compares it to detect a changed
     * data center.
     */
    private String skyComputerNetworkUrl = null;

    /**
     * Observers get only changes, because updateServerStatus compares against currentStatus before
     * posting.
     */
    private final MutableLiveData<DesktopStatus> desktopStatus = new MutableLiveData<>();
    /**
     * The last status posted, even one that startWaitResponse set.
     */
    private DesktopStatus currentStatus = null;
    /**
     * Set while a start, stop or delete waits for its answer: its own status stays shown and the
     * server's statuses are not applied until then.
     */
    private DesktopStatus waitResponse = null;

    /**
     * Replaced by each desktop in a state answer, and kept unchanged when a state answer has no
     * desktops.
     */
    private DesktopData desktopData = new DesktopData();
    private DesktopData forceConnectData = null;
    /**
     * Stays "" until a state answer carries a power value.
     */
    private String power = "";
    private int powerCost = 0;
    // Minutes; -1 means no timeout.
    private int timeout = -1;
    /**
     * Only stored and returned here; no request in this class reads it.
     */
    private String startApplication = "";

    /**
     * Compared with lastStateTime to set user_active on the next state request.
     */
    private long lastActionTime = 0;
    private long lastStateTime = 0;

    @Inject
    public SkyComputerRepository(OkHttpClient client) {
        this.client = client;
    }

    private SkyComputerNetwork getNetwork() {
        // The stored stack URL ends without a slash, which Retrofit's baseUrl does not accept.
        String baseUrl = SkyNetworkPreferences.getInstance().getSkyStackBaseUrl() + "/";
        // Example: after a stack URL change from A to B the comparison fails and the next call
        // builds a network for B; while the URL stays B, the cached one is reused.
        if (skyComputerNetwork == null || !baseUrl.equals(skyComputerNetworkUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            skyComputerNetwork = retrofit.create(SkyComputerNetwork.class);
            skyComputerNetworkUrl = baseUrl;
        }
        return skyComputerNetwork;
    }

    /**
     * Power pack name of the running desktop, e.g. "Gamer".
     */
    public final String getPower() {
        return power;
    }

    /**
     * SkyCredits per minute before the user's rate multiplier.
     */
    public final int getPowerCost() {
        return powerCost;
    }

    public final int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The forced address while force connect is on, else the one the server sent last.
     */
    public final DesktopData getDesktopData() {
        // Force connect replaces the server's address until setForceConnect(null) clears it; state
        // answers keep updating desktopData underneath.
        return forceConnectData != null ? forceConnectData : desktopData;
    }

    public void setForceConnect(DesktopData desktopData) {
        this.forceConnectData = desktopData;
    }

    public boolean isForceConnect() {
        return forceConnectData != null;
    }

    public String getStartApplication() {
        return startApplication;
    }

    public void setStartApplication(String startApplication) {
        this.startApplication = startApplication;
    }

    public MutableLiveData<DesktopStatus> desktopStatus() {
        return desktopStatus;
    }

    /**
     * Every input sent to the stream marks the user as active; the next state request tells the
     * server, so its idle timeout does not stop the desktop.
     */
    public void updateLastActionTime() {
        lastActionTime = System.currentTimeMillis();
    }

    /**
     * The server's spelling of a status; NONE is "".
     */
    public String convertStatusToString(DesktopStatus desktopStatus) {
        if (desktopStatus == null) return "";
        switch (desktopStatus) {
            case FAIL:
            case FAIL_GLOBAL:
                return "Failed";
            case EMPTY:
                return "Empty";
            case STARTING:
                return "Starting";
            case STOPPING:
                return "Stopping";
            case DELETING:
                return "Deleting";
            case CREATING:
                return "Creating";
            case ON:
                return "On";
            case OFF:
                return "Off";
            default:
                return "";
        }
    }

    private DesktopStatus convertStringToStatus(String state) {
        for (DesktopStatus status : DesktopStatus.values()) {
            // Matching ignores case, so "on" gives ON. A null or unknown state never matches a
            // non-empty name and ends as NONE. "Failed" gives whichever of FAIL and FAIL_GLOBAL
            // comes first in declaration order.
            if (convertStatusToString(status).equalsIgnoreCase(state)) {
                return status;
            }
        }
        return DesktopStatus.NONE;
    }

    /**
     * Sets the status from outside a state request, e.g. EMPTY for a user without a data center.
     */
    public void setDesktopStatus(DesktopStatus status) {
        // It passes the same gate as server statuses, so it is dropped while an action waits for
        // its answer.
        updateServerStatus(status);
    }

    private void updateServerStatus(DesktopStatus status) {
        // Only a real change is posted, as observers start screens on some statuses.
        if (waitResponse == null && status != currentStatus) {
            Timber.v("New status: " + status);
            currentStatus = status;
            desktopStatus.postValue(status);
        }
    }

    private void startWaitResponse(DesktopStatus status) {
        // The screens change at once instead of after the next state request.
        waitResponse = null;
        updateServerStatus(status);
        waitResponse = status;
    }

    /**
     * Sends one desktop request and answers in the returned status; either way the wait ends.
     */
    private StatusLiveData sendDesktopRequest(Call<BaseResponse> call) {
        final StatusLiveData status = new StatusLiveData();
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Once the wait ends, the next state request decides the status again; if the
                // server reports the status that was already posted, for example STOPPING, nothing
                // new is posted.
                waitResponse = null;
                if (response.isSuccessful()) {
                    status.success(response.body());
                } else {
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                waitResponse = null;
                // IOException covers unreachable hosts and timeouts, and any other throwable
                // counts as unexpected.
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });
        return status;
    }

    public StatusLiveData startDesktop(String access_token, String datacenter, PowerPack powerPack) {
        StartDesktopRequest request = new StartDesktopRequest();
        request.access_token = access_token;
        request.datacenter = datacenter;
        // A pack's cost is its power level (Gamer 1, Pro 2). A default pack, as after a trial
        // reset, has none: the trial runs on Gamer, as in the older client.
        request.power = String.valueOf(powerPack.getPower() > 0 ? powerPack.getPower() : 1);
        request.version_hash = GeneralUtils.getVersionHash();
        request.device_id = GeneralUtils.getDeviceId();

        // This status is posted before getNetwork runs and before the request is queued.
        startWaitResponse(DesktopStatus.STARTING);
        return sendDesktopRequest(getNetwork().startDesktop(request));
    }

    public StatusLiveData stopDesktop(String access_token) {
        StopDesktopRequest request = new StopDesktopRequest();
        request.access_token = access_token;

        startWaitResponse(DesktopStatus.STOPPING);
        return sendDesktopRequest(getNetwork().stopDesktop(request));
    }

    public StatusLiveData deleteDesktop(String access_token) {
        DeleteDesktopRequest request = new DeleteDesktopRequest();
        request.access_token = access_token;
        request.version_hash = GeneralUtils.getVersionHash();
        request.device_uuid = GeneralUtils.getDeviceId();

        // The delete answer only ends the wait; the desktop is reported as EMPTY only by a later
        // state answer that has no desktops.
        startWaitResponse(DesktopStatus.DELETING);
        return sendDesktopRequest(getNetwork().deleteDesktop(request));
    }

    public PowerPackLiveData getPowerPack(String datacenter) {
        // This request does not touch waitResponse or the desktop status.
        final PowerPackLiveData data = new PowerPackLiveData();
        getNetwork().getPowerPacks(datacenter).enqueue(new Callback<PowerPackResponse>() {
            @Override
            public void onResponse(Call<PowerPackResponse> call, Response<PowerPackResponse> response) {
                if (response.isSuccessful()) {
                    data.success(response.body());
                } else {
                    data.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<PowerPackResponse> call, Throwable t) {
                data.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });
        return data;
    }

    /**
     * Asks the stack for the desktop and posts its status. A refused token, a closed account or an
     * old version (401, 410, 424) fail globally; other failures may pass on a retry.
     */
    public void updateDesktopStatus(String access_token) {
        StateDesktopRequest request = new StateDesktopRequest();
        request.access_token = access_token;
        request.version_hash = GeneralUtils.getVersionHash();
        request.device_id = GeneralUtils.getDeviceId();
        // Example: if the last state request was sent at time 1000 and input came at 1500,
        // user_active is "1"; lastStateTime then moves to now, so the next request sends "0"
        // unless new input arrives first.
        request.user_active = lastActionTime > lastStateTime ? "1" : "0";
        // Set when the request is sent, not when it answers, so input that arrives while the
        // request is in flight counts toward the next one.
        lastStateTime = System.currentTimeMillis();

        getNetwork().getDesktopState(request).enqueue(new Callback<StateDesktopResponse>() {
            @Override
            public void onResponse(Call<StateDesktopResponse> call, Response<StateDesktopResponse> response) {
                if (response.isSuccessful()) {
                    saveDesktopState(response.body());
                } else {
                    Timber.v("get_desktop error: " + response.code());
                    int code = response.code();
                    // Example: a 401 gives FAIL_GLOBAL and a 500 gives FAIL; both are dropped
                    // while an action waits.
                    updateServerStatus(code == 401 || code == 410 || code == 424 ? DesktopStatus.FAIL_GLOBAL : DesktopStatus.FAIL);
                }
            }

            @Override
            public void onFailure(Call<StateDesktopResponse> call, Throwable t) {
                Timber.v("get_desktop failed: " + t.getMessage());
                updateServerStatus(DesktopStatus.FAIL);
            }
        });
    }

    private void saveDesktopState(StateDesktopResponse response) {
        // Stored before the desktop list is checked, so an empty answer still updates the timeout.
        timeout = (int) response.getTimeout();

        ArrayList<Desktop> desktops = response.getDesktops();
        if (desktops == null || desktops.isEmpty()) {
            // The last address and power are left as they were.
            updateServerStatus(DesktopStatus.EMPTY);
            return;
        }

        // As in the older client, each desktop overwrites the last, so the last one in the list
        // wins.
        for (Desktop desktop : desktops) {
            Timber.v("desktop:" + desktop.getState());
            DesktopData data = new DesktopData();
            data.ip = desktop.getIp();
            data.port = desktop.getPort();
            data.streamer_key = desktop.getStreamerKey();
            // Replaced before the ON check below, so a desktop that is skipped for an incomplete
            // address still leaves that address in desktopData.
            desktopData = data;

            // The power text is the pack's cost: "1" is Gamer, "2" Pro and any other Elite. A
            // missing power keeps the last one.
            if (desktop.getPower() != null) {
                if (desktop.getPower().equals("1"))
                    power = "Gamer";
                else if (desktop.getPower().equals("2"))
                    power = "Pro";
                else
                    power = "Elite";
                // Example: a power of "2" gives "Pro" and a cost of 2, and "3" gives "Elite" and
                // 3.
                powerCost = Integer.parseInt(desktop.getPower());
            }

            DesktopStatus status = convertStringToStatus(desktop.getState());
            // "On" counts only once the stream address is complete, or a connect would fail.
            if (status == DesktopStatus.ON && (data.ip == null || data.streamer_key == null)) {
                // The previous status stays shown, and the next state answer checks again.
                continue;
            }
            // Each desktop passes through the gate in turn, so a list of several desktops can post
            // several changes, and the last one is left in currentStatus.
            updateServerStatus(status);
        }
    }
}
