/*
 * Billing call state: starts LOADING with error NONE and an empty message until BillingLiveData
 * updates it.
 */
package co.obradex.network.User.response;

import co.obradex.model.State;
import co.obradex.network.NetworkError;

public class BillingData {

    public State state = State.LOADING;
    public BillingHistoryResponse response;
    public NetworkError error = NetworkError.NONE;

    public String message = "";
}
