package co.obradex.interfaces;

/**
 * Two no-argument callbacks reporting whether a task succeeded or failed.
 */
public interface SpeedTestTaskCompleted {

    public void onTaskSuccess();

    public void onTaskFail();
}
