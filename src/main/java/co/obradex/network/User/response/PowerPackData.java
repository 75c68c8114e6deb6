/*
 * Power pack call state: starts LOADING with error NONE, response null until a success.
 */
package co.obradex.network.User.response;

import co.obradex.model.State;
import co.obradex.network.NetworkError;
import co.obradex.network.SkyComputer.response.PowerPackResponse;

public class PowerPackData {
    public State state = State.LOADING;
    public NetworkError error = NetworkError.NONE;
    public PowerPackResponse response;
}
