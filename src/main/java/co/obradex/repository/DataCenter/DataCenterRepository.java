/*
 * Loads the list of data centers from the server, measures the ping to each one, ranks them, and
 * asks the server whether the measured speed test passes, reporting the outcome through a
 * StatusLiveData. updateDataCenters starts the chain: its response callback builds DataCenter
 * entries, runSpeedTest pings them on a new thread, and checkSpeedPassing posts the serialized
 * result. The list, speedTestStr and passing are shared state. updateDataCenters resets passing
 * and speedTestStr at once, the worker thread sets speedTestStr, and the list and passing are
 * replaced only when the check succeeds. initDataCenter and setDataCenter are separate single
 * requests that map errors the same way.
 */
package co.obradex.repository.DataCenter;

import co.obradex.jni.DatacentersSpeedTest;
import co.obradex.model.DataCenter;
import co.obradex.network.Base.BaseResponse;
import co.obradex.network.DataCenter.DataCenterNetwork;
import co.obradex.network.DataCenter.request.CheckSpeedTestRequest;
import co.obradex.network.DataCenter.request.InitDataCenterRequest;
import co.obradex.network.DataCenter.request.SetDataCenterRequest;
import co.obradex.network.DataCenter.response.CheckSpeedTestResponse;
import co.obradex.network.DataCenter.response.DataCenterResponse;
import co.obradex.network.DataCenter.response.DataCenterResult;
import co.obradex.network.DataCenter.response.SpeedTest;
import co.obradex.network.NetworkError;
import co.obradex.repository.LiveData.StatusLiveData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@Singleton
public class DataCenterRepository {
    /**
     * Replaced as a whole only after a successful speed check, so until then getList returns the
     * previous list, which is empty at first.
     */
    private ArrayList<DataCenter> dataCenters = new ArrayList<>();
    private final DataCenterNetwork dataCenterNetwork;
    /**
     * Serialized SpeedTest from the latest run; it is empty from the start of updateDataCenters
     * until the worker thread sets it.
     */
    private String speedTestStr = "";
    /**
     * The server's verdict on the last speed test; it reads false while an update is running and
     * after a failed update.
     */
    private boolean passing = false;

    @Inject
    public DataCenterRepository(DataCenterNetwork dataCenterNetwork) {
        this.dataCenterNetwork = dataCenterNetwork;
    }

    public final ArrayList<DataCenter> getList() {
        return this.dataCenters;
    }

    /**
     * Linear search by code that ignores case; it returns the first match, or null when no entry
     * matches, including while the list is still empty.
     */
    public final DataCenter getDataCenter(String code)
    {
        for(DataCenter dc : this.dataCenters){
            if(dc.code.equalsIgnoreCase(code)){
                return dc;
            }
        }
        return null;
    }

    public final String getSpeedTestStr() {
        return this.speedTestStr;
    }

    public final boolean isPassing() {
        return this.passing;
    }

    /**
     * Returns the StatusLiveData at once; it gets success or failure later, from the network
     * callbacks or from the chain on the speed-test thread.
     */
    public StatusLiveData updateDataCenters() {
        // A new local list, so the current list stays visible to getList until the new one passes
        // the check.
        final ArrayList<DataCenter> dataCenters = new ArrayList<>();
        this.passing = false;
        this.speedTestStr = "";
        final StatusLiveData status = new StatusLiveData();
        this.dataCenterNetwork.getDataCenters().enqueue(new Callback<ArrayList<DataCenterResponse>>() {
            public void onResponse(Call<ArrayList<DataCenterResponse>> call, Response<ArrayList<DataCenterResponse>> response) {
                if (response.isSuccessful()) {
                    for (DataCenterResponse response_dc : response.body()) {
                        DataCenter account_dc = new DataCenter();
                        account_dc.code = response_dc.code;
                        account_dc.name = response_dc.name;
                        account_dc.country = response_dc.country;
                        account_dc.ip = response_dc.speedTestIp;
                        account_dc.tier = response_dc.tier;
                        account_dc.skycore_domain = response_dc.skycore_domain;
                        account_dc.skystack_domain = response_dc.skystack_domain;
                        // Every entry starts at ping 9999, and runSpeedTest overwrites that value
                        // with the measured one.
                        account_dc.ping = 9999L;
                        dataCenters.add(account_dc);

                    }

                    // The speed test is started from this response callback and runs on a
                    // worker thread.
                    runSpeedTest(status, dataCenters);
                } else {
                    // A non-2xx reply fails the status with BASE_ERROR and leaves the current list
                    // and the empty speedTestStr as they are.
                    status.fail(NetworkError.BASE_ERROR, "Not possible to update list of datacenters.");
                }
            }

            public void onFailure(Call<ArrayList<DataCenterResponse>> call, Throwable t) {
                // An IOException means a transport problem and maps to CONNECTION_ERROR; any other
                // throwable maps to UNEXPECTED_ERROR.
                status.fail(t instanceof IOException ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR, t.getMessage());
            }
        });
        return status;
    }

    private void runSpeedTest(StatusLiveData status, final ArrayList<DataCenter> dataCenters) {
        DatacentersSpeedTest DataCenterSpeedTest = new DatacentersSpeedTest();
        // An empty reply fails here and never reaches the server check, so passing stays false.
        if (dataCenters.isEmpty()) {
            status.fail(NetworkError.BASE_ERROR, "Datacenters list is empty");
        } else {
            // The tests and WaitUntilReady run on a new thread, away from the thread that
            // delivered the Retrofit callback.
            new Thread(() -> {
            for (DataCenter dc : dataCenters) {
                // Every test is started before the single WaitUntilReady call, and the pings are
                // read only after that call returns.
                DataCenterSpeedTest.TestDC(dc.name, dc.ip);
            }
            DataCenterSpeedTest.WaitUntilReady();

            for (DataCenter dc : dataCenters) {
                dc.ping= DataCenterSpeedTest.GetPing(dc.name);
                Timber.v("dataCenters:"+ dc.name);
                Timber.v("pingTime:"+ dc.ping);
            }

            // Sorting reorders this same list object, so the list later stored in the field has
            // the lowest ping first.
            sortDataCenterByLowestPingTime(dataCenters);

            // Results are built after sorting, so DataCenterResult entries follow rising ping; for
            // example pings 40, 12 and 9999 are written as 12, 40, 9999.
            ArrayList<DataCenterResult> dataCenterResultArrayList = new ArrayList<>();
            for(DataCenter dataCenter:dataCenters){
                dataCenterResultArrayList.add(new DataCenterResult(dataCenter.code,dataCenter.ping));
            }
            SpeedTest speedTest= new SpeedTest();
            // The SpeedTest is marked completed with version 1; its toString output is the text
            // the server checks.
            speedTest.setCompleted(1);
            speedTest.setVersion(1);
            speedTest.setDataCenterArrayList(dataCenterResultArrayList);
            this.speedTestStr = speedTest.toString();

            // Called from the worker thread only after speedTestStr is set, because the request
            // reads that field.
            checkSpeedPassing(status, dataCenters);
            }).start();
        }
    }

    private void checkSpeedPassing(StatusLiveData status, final ArrayList<DataCenter> dataCenters) {
        CheckSpeedTestRequest checkSpeedTestRequest = new CheckSpeedTestRequest();
        checkSpeedTestRequest.speed_test = this.speedTestStr;
        this.dataCenterNetwork.checkSpeedtest(checkSpeedTestRequest).enqueue(new Callback<CheckSpeedTestResponse>() {
            public void onResponse(Call<CheckSpeedTestResponse> call, Response<CheckSpeedTestResponse> response) {
                if (response.isSuccessful()) {
                    // Only a successful check stores the new list and the verdict, and only after
                    // both are stored does it signal success.
                    DataCenterRepository.this.passing = response.body().passing;
                    DataCenterRepository.this.dataCenters = dataCenters;
                    status.success();
                } else {
                    // On a non-2xx reply the error body is passed on, and the list keeps its
                    // previous value while passing stays false.
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            public void onFailure(Call<CheckSpeedTestResponse> call, Throwable t) {
                status.fail(t instanceof IOException ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR, t.getMessage());
            }
        });
    }

    private void sortDataCenterByLowestPingTime(ArrayList<DataCenter> dataCenters) {
        // Sorts by rising ping; equal pings compare as 0, and Collections.sort is stable, so ties
        // keep the order the server sent.
        Collections.sort(dataCenters, (o1, o2) -> o1.ping<o2.ping ? -1 : o1.ping>o2.ping ? 1 :0);
    }

    /**
     * Sends the token and the data center in one request and passes the server's BaseResponse body
     * to success; no state in the repository changes.
     */
    public StatusLiveData initDataCenter(String access_Token, String datacenter){
        StatusLiveData status = new StatusLiveData();
        InitDataCenterRequest initDataCenterRequest = new InitDataCenterRequest();
        initDataCenterRequest.access_token = access_Token;
        initDataCenterRequest.datacenter = datacenter;
        this.dataCenterNetwork.initDatacenter(initDataCenterRequest).enqueue(new Callback<BaseResponse>() {
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    status.success(response.body());
                } else {
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail(t instanceof IOException ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR, t.getMessage());
            }
        });
        return status;
    }

    /**
     * Same flow as initDataCenter, but the request carries the data center code in its code field.
     */
    public StatusLiveData setDataCenter(String access_Token, String code){
        StatusLiveData status = new StatusLiveData();
        SetDataCenterRequest setDataCenterRequest = new SetDataCenterRequest();
        setDataCenterRequest.access_token = access_Token;
        setDataCenterRequest.code = code;
        this.dataCenterNetwork.setDatacenter(setDataCenterRequest).enqueue(new Callback<BaseResponse>() {
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    status.success(response.body());
                } else {
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail(t instanceof IOException ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR, t.getMessage());
            }
        });
        return status;
    }

}
