/*
 * Shows a message with Cancel and Continue buttons from the dialog_custom layout and forwards each
 * tap to one registered listener. The message and the cancel button's visibility are stored in
 * fields and applied only when onCreate builds the views, so setMessage and setCancelBtnVisible
 * take effect only if called before the dialog is first shown. Key and generic motion events go to
 * the device repository before normal dispatch.
 */
package co.obradex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.view.widgets.ObraDexButton;
import co.obradex.view.widgets.ObraDexTextView;

public class CustomDialog extends Dialog {

    private String message;

    private ObraDexTextView mTvMsg;
    private ObraDexButton mBtnCancel;
    private ObraDexButton mBtnContinue;
    /**
     * Defaults to visible and is read only in onCreate.
     */
    private boolean isCancelBtnVisible = true;

    private OnDialogButtonClickListener onDialogButtonClickListener;

    /**
     * Each callback receives this dialog so the listener can dismiss it, because neither button
     * dismisses on its own.
     */
    public interface OnDialogButtonClickListener {
        void onClickCancel(CustomDialog dialog);
        void onClickContinue(CustomDialog dialog);
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        onDialogButtonClickListener = listener;
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);

        mTvMsg = (ObraDexTextView) findViewById(R.id.tv_message);
        // With no message set, the text from the layout stays.
        if (message != null) mTvMsg.setText(message);
        mBtnCancel = (ObraDexButton) findViewById(R.id.btn_cancel);
        mBtnCancel.setVisibility(isCancelBtnVisible ? View.VISIBLE : View.GONE);
        mBtnContinue = (ObraDexButton) findViewById(R.id.btn_turn_off);

        // The listener field is read at tap time, so a listener registered after onCreate still
        // takes effect, and with none registered a tap does nothing.
        mBtnCancel.setOnClickListener((view) -> {
            if (onDialogButtonClickListener != null) {
                onDialogButtonClickListener.onClickCancel(this);
            }
        });

        mBtnContinue.setOnClickListener((view) -> {
            if (onDialogButtonClickListener != null) {
                onDialogButtonClickListener.onClickContinue(this);
            }
        });
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Each event is handed to the device repository with false as the second argument before
        // normal dispatch, and the result comes only from the superclass.
        ObraDex.getDeviceComponent().deviceRepository().processingMotionEvent(ev, false);
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ObraDex.getDeviceComponent().deviceRepository().processingKeyEvent(event, false);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Has an effect only when called before onCreate runs.
     */
    public void setCancelBtnVisible(boolean visible) {
        isCancelBtnVisible = visible;
    }
}
