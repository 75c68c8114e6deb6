/*
 * Result holder starting as LOADING with no error; unlike message, errorType defaults to null.
 */
package co.obradex.model;

import co.obradex.network.NetworkError;

public class Status {
    public State state = State.LOADING;
    public NetworkError error = NetworkError.NONE;
    public String message = "";
    public String errorType;
}
