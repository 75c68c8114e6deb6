/*
 * Polls the app's statistics every 1.5 s on the handler given to start, and shows a LossesDialog
 * when losses stay high. A poll with losses above 0.1 adds 0.1 to sumLosses, and any lower reading
 * resets it to 0. Only an unbroken run of high polls can push the sum past 1.0; the dialog then
 * shows and polling stops.
 */
package co.obradex.jni;

import android.os.Handler;

import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.view.dialog.LossesDialog;

import timber.log.Timber;

public class StatisticsChecker implements Runnable {

    private GL2JNIActivity activity;

    private Handler handler;

    private static final long checkStatTimeout = 1500;

    private float sumLosses = 0.0f;

    public StatisticsChecker(GL2JNIActivity activity) {
        this.activity = activity;
    }

    public void start(Handler handler) {
        if (handler != null) {
            this.handler = handler;
            this.handler.postDelayed(this, checkStatTimeout);
        }
    }

    @Override
    public void run() {

        // With no app instance the poll is not rescheduled, so checking stops until start is
        // called again.
        if (null != activity.getJavaAndroidAppInstance()) {
            StatisticsStruct rv = activity.getJavaAndroidAppInstance().getStat();

            if(rv.losses > 0.1f) {
                sumLosses += 0.1f;
            } else {
                sumLosses = 0.0f;
            }

            if(sumLosses > 1.0) {
                Timber.v("Detect losses : " + rv.losses);
                new LossesDialog(activity).show();
                return;
            }

            handler.postDelayed(this, checkStatTimeout);
        }

    }
}
