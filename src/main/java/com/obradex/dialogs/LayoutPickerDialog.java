/*
 * Shows two buttons, and each one reports a fixed layout choice, LAYOUT_STEAM or LAYOUT_DESKTOP,
 * to a registered listener. It keeps no state besides the button references and the listener. It
 * is a plain Fragment that SkyComputerConfigurationDialog hosts as one of its pager pages.
 */
package com.obradex.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;

public class LayoutPickerDialog extends Fragment {

    /**
     * The host compares against these values: LAYOUT_STEAM moves the pager to the next page, and
     * LAYOUT_DESKTOP is reported outward straight away.
     */
    public static final int LAYOUT_STEAM = 1;
    public static final int LAYOUT_DESKTOP = 2;

    private AppCompatButton mBtnLayoutSteam;
    private AppCompatButton mBtnLayoutDesktop;

    /**
     * Set by the hosting pager adapter; while it is null, button taps are ignored.
     */
    private OnLayoutSelectionListener onLayoutSelectionListener;

    public void setOnLayoutSelectionListener(OnLayoutSelectionListener onLayoutSelectionListener) {
        this.onLayoutSelectionListener = onLayoutSelectionListener;
    }

    public static LayoutPickerDialog newInstance() {
        return new LayoutPickerDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_layout_picker, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The buttons are wired once the inflated view exists, and each click only forwards its
        // constant.
        mBtnLayoutSteam = (AppCompatButton)view.findViewById(R.id.btn_layout_steam);
        mBtnLayoutSteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onLayoutSelectionListener!=null)
                    onLayoutSelectionListener.onLayoutSelected(LAYOUT_STEAM);
            }
        });

        mBtnLayoutDesktop = (AppCompatButton)view.findViewById(R.id.btn_layout_desktop);
        mBtnLayoutDesktop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onLayoutSelectionListener!=null)
                    onLayoutSelectionListener.onLayoutSelected(LAYOUT_DESKTOP);
            }
        });


    }

    public interface OnLayoutSelectionListener{
        public void onLayoutSelected(int layoutType);
    }
}
