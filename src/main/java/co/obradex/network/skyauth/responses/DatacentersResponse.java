/*
 * Holds the list of datacenters in a successful datacenters reply.
 */
package co.obradex.network.skyauth.responses;

import co.obradex.network.common.SuccessResponse;
import co.obradex.network.User.response.DataCenter;

import java.util.ArrayList;

public class DatacentersResponse extends SuccessResponse
{
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<DataCenter> dataCenters = new ArrayList<>();
}
