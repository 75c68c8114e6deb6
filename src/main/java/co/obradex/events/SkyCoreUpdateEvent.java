/*
 * Event carrying one SkyCore result, set once in the constructor and exposed through getResult.
 */
package co.obradex.events;

import co.obradex.network.User.response.SkyCore;

public class SkyCoreUpdateEvent {

    public SkyCore getResult() {
        return result;
    }

    private SkyCore result;

    public SkyCoreUpdateEvent(SkyCore result) {
        this.result = result;
    }
}
