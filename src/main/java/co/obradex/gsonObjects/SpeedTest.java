/*
 * Collects speed-test results: a version, a completed count, and a list of DataCenterResult
 * entries under "results". toString renders these as JSON-like text and relies on the toString of
 * ArrayList and DataCenterResult for the list. It also logs the text through Timber every time it
 * is called.
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import timber.log.Timber;

public class SpeedTest implements Serializable{

    @SerializedName("version")
    private int version;

    @SerializedName("completed")
    private int completed;

    @SerializedName("results")
    private ArrayList<DataCenterResult> dataCenterArrayList;

    public ArrayList<DataCenterResult> getDataCenterArrayList() {
        return dataCenterArrayList;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setDataCenterArrayList(ArrayList<DataCenterResult> dataCenterArrayList) {
        this.dataCenterArrayList = dataCenterArrayList;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCompleted() {
        return completed;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // A null list prints as null and an empty one as [], e.g. { "version": 1, "completed": 0,
        // "results": []}.
        String st_result = "{ " +
                "\"version\": " + version + ", " +
                "\"completed\": " + completed + ", " +
                "\"results\": " + dataCenterArrayList +
                "}";
        Timber.v("speedtest Result:"+st_result);
        return st_result;
    }
}
