/*
 * Mutable result holder that starts as LOADING with NetworkError.NONE, an empty message and a null
 * PromoCodeResponse.
 */
package co.obradex.model;

import co.obradex.network.NetworkError;
import co.obradex.network.User.response.PromoCodeResponse;

public class PromoData {

    public State state = State.LOADING;
    public NetworkError error = NetworkError.NONE;
    public String message = "";
    public PromoCodeResponse response = null;

}
