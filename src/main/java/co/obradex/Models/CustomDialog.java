/*
 * Shows a two-button dialog whose message and cancel-button visibility are set before it is first
 * shown. onCreate inflates dialog_custom, applies those values and routes both buttons to one
 * listener, passing the dialog along. Neither button closes the dialog by itself; any dismissal is
 * up to the listener. Key and generic motion events go to the app's gamepad context before normal
 * dispatch.
 */
package co.obradex.Models;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.view.widgets.ObraDexButton;

public class CustomDialog extends Dialog
{
    private ObraDexTextView mTvMsg;
    private ObraDexButton mBtnCancel;
    private ObraDexButton mBtnContinue;

    /**
     * One listener serves both buttons; while it is null, taps on either button do nothing.
     */
    private OnDialogButtonClickListener onDialogButtonClickListener;
    private String message;
    /**
     * Defaults to true, so the cancel button shows unless setCancelBtnVisible(false) is called
     * before onCreate.
     */
    private boolean isCancelBtnVisible = true;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnDialogButtonClickListener (OnDialogButtonClickListener onDialogButtonClickListener) {
        this.onDialogButtonClickListener = onDialogButtonClickListener;
    }

    /**
     * Read only in onCreate, so a call after the dialog was first shown does not update the text
     * view.
     */
    public void setMessage (String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);

        //fetch view references
        mTvMsg = (ObraDexTextView) findViewById(R.id.tv_message);
        // A null message leaves the text view with whatever text the layout defines.
        if (message != null) {
            mTvMsg.setText(this.message);
        }
        mBtnCancel = (ObraDexButton) findViewById(R.id.btn_cancel );
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        mBtnCancel.setVisibility(isCancelBtnVisible ? View.VISIBLE : View.GONE);
        // The continue button is the view with id btn_turn_off.
        mBtnContinue = (ObraDexButton) findViewById(R.id.btn_turn_off);


        //setup button click and press listeners
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onDialogButtonClickListener != null) {
                    // The dialog is passed so the listener can dismiss or inspect it.
                    onDialogButtonClickListener.onClickCancel(CustomDialog.this);
                }
            }
        });

        mBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onDialogButtonClickListener != null) {
                    onDialogButtonClickListener.onClickContinue(CustomDialog.this);
                }
            }
        });
    }

    @Override
    public boolean dispatchGenericMotionEvent (MotionEvent ev) {
        // The gamepad context is told first, with false, and its result is ignored; the event then
        // dispatches normally.
        ObraDex.getGamepadContext().onMotionEvent(ev, false);
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ObraDex.getGamepadContext().onKeyEvent(event, false);
        return super.dispatchKeyEvent(event);
    }


    //interface which is intended for listening of cancel and continue
    //buttons in CustomDialog
    public interface OnDialogButtonClickListener {

        void onClickCancel(CustomDialog dialog);
        void onClickContinue(CustomDialog dialog);
    }

    /**
     * Like setMessage, this only takes effect if called before onCreate runs.
     */
    public void setCancelBtnVisible(boolean isCancelBtnVisible) {
        this.isCancelBtnVisible = isCancelBtnVisible;
    }
}
