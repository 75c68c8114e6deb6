/*
 * Shows a plain dialog with a message, a Continue button and an optional Cancel button, and
 * forwards button taps to a listener. It also copies every key event and generic motion event to
 * the shared gamepad context. The message and the Cancel visibility are stored in fields and are
 * applied only in onCreate, so setMessage and setCancelBtnVisible must be called before the dialog
 * is first shown. Neither button dismisses the dialog; the listener receives the dialog so that it
 * can close it.
 */
package com.obradex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import co.obradex.R;

import com.obradex.ObraDex;

public class CustomDialog extends Dialog {

    private AppCompatTextView mTvMsg;
    private AppCompatButton mBtnContinue;
    private AppCompatButton mBtnCancel;

    private String message;
    private boolean isCancelBtnVisible = true;

    private OnDialogButtonClickListener onDialogButtonClickListener;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Passes the event with false before normal dispatch, so the dialog still handles it and
        // returns the result of that handling.
        ObraDex.getGamepadContext().onMotionEvent(ev, false);
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ObraDex.getGamepadContext().onKeyEvent(event, false);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);

        mTvMsg = (AppCompatTextView) findViewById(R.id.tv_message);
        // A null message leaves whatever text the layout defines.
        if (message != null) {
            mTvMsg.setText(message);
        }

        mBtnCancel = (AppCompatButton) findViewById(R.id.btn_cancel);
        // Uses GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        mBtnCancel.setVisibility(isCancelBtnVisible ? View.VISIBLE : View.GONE);
        mBtnContinue = (AppCompatButton) findViewById(R.id.btn_continue);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogButtonClickListener != null) {
                    // Passes this dialog so the listener can dismiss it. With no listener set, the
                    // tap does nothing and the dialog stays open.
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

    public void setCancelBtnVisible(boolean isVisible) {
        isCancelBtnVisible = isVisible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener onDialogButtonClickListener) {
        this.onDialogButtonClickListener = onDialogButtonClickListener;
    }

    public interface OnDialogButtonClickListener {
        void onClickCancel(CustomDialog dialog);

        void onClickContinue(CustomDialog dialog);
    }
}
