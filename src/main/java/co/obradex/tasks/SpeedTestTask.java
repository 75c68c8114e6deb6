/*
 * Runs the native latency test on every data center in the background and sorts the list fastest
 * first. It then stores a summary of codes and ping times through Datacenters.setSpeedTest and
 * reports the outcome to the listener. The test is driven in three phases that must run in order:
 * queue every data center, wait until the test is ready, then read each ping.
 */
package co.obradex.tasks;

import android.os.AsyncTask;

import co.obradex.ObraDex;
import co.obradex.interfaces.SpeedTestTaskCompleted;
import co.obradex.jni.DatacentersSpeedTest;
import co.obradex.network.DataCenter.response.DataCenterResult;
import co.obradex.network.DataCenter.response.SpeedTest;
import co.obradex.network.User.response.DataCenter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pings every data center through the native speed test, sorts the list fastest first and stores
 * the summary that the speed_tests/valid request sends (Datacenters.setSpeedTest).
 */
public class SpeedTestTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The caller's own list, which is reordered in place, so the caller sees it sorted after the
     * task runs.
     */
    private final ArrayList<DataCenter> mList;
    private final SpeedTestTaskCompleted mListener;

    public SpeedTestTask(ArrayList<DataCenter> list, SpeedTestTaskCompleted listener) {
        mList = list;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null or empty list skips the test and nothing is stored; onPostExecute then calls
        // onTaskFail.
        if (mList == null || mList.isEmpty()) return false;
        DatacentersSpeedTest speedTest = new DatacentersSpeedTest();
        for (DataCenter dc : mList) {
            // All tests are started before any wait, so the data centers are measured together
            // rather than one after another.
            speedTest.TestDC(dc.getName(), dc.getSpeedTestIp());
        }
        speedTest.WaitUntilReady();
        ArrayList<DataCenterResult> results = new ArrayList<>();
        for (DataCenter dc : mList) {
            // Pings are looked up by name, so two data centers with the same name would read the
            // same result.
            dc.setPingTime(speedTest.GetPing(dc.getName()));
        }
        // Sorted in ascending order, so the smallest ping comes first, and results below follow
        // that order.
        Collections.sort(mList, (a, b) -> Long.compare(a.getPingTime(), b.getPingTime()));
        for (DataCenter dc : mList) {
            results.add(new DataCenterResult(dc.getCode(), dc.getPingTime()));
        }
        SpeedTest summary = new SpeedTest();
        summary.setCompleted(1);
        summary.setVersion(1);
        summary.setDataCenterArrayList(results);
        ObraDex.getInstance().getDatacenters().setSpeedTest(summary.toString());
        return true;
    }

    @Override
    protected void onPostExecute(Boolean passed) {
        // Runs on the main thread, so the listener may update views directly.
        if (passed) mListener.onTaskSuccess(); else mListener.onTaskFail();
    }
}
