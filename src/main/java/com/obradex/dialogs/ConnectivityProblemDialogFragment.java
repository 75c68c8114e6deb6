/*
 * Shows a frameless notice with an OK button and a checkbox that the user cannot cancel, and
 * reports both controls to an optional host listener. onCreate picks the style, onCreateView
 * inflates the layout, onViewCreated wires the two controls, and onActivityCreated adjusts the
 * window once the dialog exists. The listener is a plain field set through setOnClickListener, so
 * it stays null until the host sets it.
 */
package com.obradex.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;

public class ConnectivityProblemDialogFragment extends DialogFragment {

    /**
     * Null until setOnClickListener is called. Every callback checks it, so without a listener the
     * OK button still closes the dialog and checkbox taps do nothing.
     */
    private OnClickListener onClickListener;

    public static ConnectivityProblemDialogFragment newInstance() {
        return new ConnectivityProblemDialogFragment();
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment builds its dialog after onCreate, so window changes wait until here. The
        // transparent background lets the layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Back presses and outside touches cannot close the dialog, which leaves OK as the only
        // way out.
        getDialog().setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_NoActionbar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_connectivity_problem, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View parent) {
        AppCompatButton btnOk = (AppCompatButton) parent.findViewById(R.id.btn_ok);
        AppCompatCheckBox cbDontShow = (AppCompatCheckBox) parent.findViewById(R.id.cb_dont_show);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClickOk();
                }
            }
        });

        cbDontShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    AppCompatCheckBox cb = (AppCompatCheckBox) v;
                    // The click has already toggled the box, so isChecked() gives the new state.
                    onClickListener.onClickCheckbox(cb.isChecked());
                }
            }
        });

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClickOk();

        void onClickCheckbox(boolean isChecked);
    }
}
