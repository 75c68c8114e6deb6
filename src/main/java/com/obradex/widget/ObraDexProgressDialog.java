/*
 * A ProgressDialog drawn from a custom layout on a transparent window; it carries an int state
 * that callers set and read, and that state starts at DIALOG_VM_NONE.
 */
package com.obradex.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Window;

import co.obradex.R;

public class ObraDexProgressDialog extends ProgressDialog {
    public static final int DIALOG_VM_NONE = -1;
    private static final String TAG = ObraDexProgressDialog.class.getSimpleName();
    public int dialogState = DIALOG_VM_NONE;
    AppCompatTextView mTvLoadingMessage;

    public ObraDexProgressDialog(Context context) {
        super(context);
    }

    public int getDialogState() {
        return dialogState;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The transparent background makes only the custom layout visible.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.setContentView(R.layout.layout_progress_dialog);
        // The message view exists only after onCreate, so setLoadingMessage needs the dialog to be
        // shown first; a null or empty message keeps the current text.
        mTvLoadingMessage = (AppCompatTextView) findViewById(R.id.tv_loading_msg);
    }

    public void setDialogState(int dialogState) {
        this.dialogState = dialogState;
    }

    public void setLoadingMessage(String message) {
        if (!TextUtils.isEmpty(message)){
            mTvLoadingMessage.setText(message);
        }
    }
}
