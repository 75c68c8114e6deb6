/*
 * Holds one boolean done flag given at construction, which isConfirmed returns.
 */
package co.obradex.events;

public class SpeedTestDone {
    private boolean isDone;

    public SpeedTestDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isConfirmed() {
        return isDone;
    }
}
