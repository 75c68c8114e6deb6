/*
 * Shows a bare ProgressBar on a transparent window as a loading indicator. Every constructor runs
 * init, so all variants look the same and differ only in theme and cancel settings.
 */
package co.obradex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        init(context);

    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public void init(Context context){
        // With no window, setup is skipped and the dialog is left without content.
        if(getWindow() == null) return;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The ProgressBar is created in code, so no layout resource is involved.
        setContentView(new ProgressBar(context));
    }
}
