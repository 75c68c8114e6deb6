/*
 * Wraps one SkyCore response object, set in the constructor and returned by getResult.
 */
package co.obradex.events;

import co.obradex.network.User.response.SkyCore;

public class GetTasks {
    private SkyCore result;

    public GetTasks(SkyCore result) {
        this.result = result;
    }

    public SkyCore getResult() {
        return result;
    }
}
