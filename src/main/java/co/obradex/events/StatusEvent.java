/*
 * Adds nothing to StatusBar; the constructor passes the status text straight up.
 */
package co.obradex.events;

/**
 * The SkyComputer's shown status, posted on each change: StatusBar under the name the status
 * screens subscribe to.
 */
public class StatusEvent extends StatusBar {
    public StatusEvent(String status) {
        super(status);
    }
}
