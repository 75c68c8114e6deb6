/*
 * Bundles per-datacenter ping results with completed and version counters, mapped to the JSON keys
 * completed, results and version. Setters replace values as a whole and getters return them
 * unchanged.
 */
package co.obradex.network.DataCenter.response;

import co.obradex.network.Base.GsonObjectBase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SpeedTest extends GsonObjectBase implements Serializable {

    @SerializedName("completed")
    private int completed;

    /**
     * Stored under the JSON key results; when that key is absent after parsing, this stays null.
     */
    @SerializedName("results")
    private ArrayList<DataCenterResult> dataCenterArrayList;

    @SerializedName("version")
    private int version;

    public SpeedTest() {

    }

    /**
     * Returns the stored list itself, so changes by callers affect this object.
     */
    public ArrayList<DataCenterResult> getDataCenterArrayList() {
        return dataCenterArrayList;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show up here.
     */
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
}
