/*
 * Mutable result holder that starts as LOADING with NetworkError.NONE, an empty message and token,
 * and zero amounts.
 */
package co.obradex.model;

import co.obradex.network.NetworkError;

public class PrivoNorData {

    public State state = State.LOADING;
    public NetworkError error = NetworkError.NONE;
    public String message = "";
    public float cost = 0;
    public long skyCredits = 0;
    public String token = "";

}
