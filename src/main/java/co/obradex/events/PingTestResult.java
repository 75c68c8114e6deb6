/*
 * Carries a list of DataCenter entries. The getter returns the same list reference the constructor
 * received, so changes to it are shared.
 */
package co.obradex.events;

import co.obradex.network.User.response.DataCenter;

import java.util.ArrayList;

public class PingTestResult {
    private ArrayList<DataCenter> dataCenters;

    public PingTestResult(ArrayList<DataCenter> dataCenters) {
        this.dataCenters = dataCenters;
    }

    public ArrayList<DataCenter> getDataCenters() {
        return dataCenters;
    }

}
