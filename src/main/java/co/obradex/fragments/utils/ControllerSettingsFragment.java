/*
 * Builds the controller settings screen and handles its clicks. When the view is created, init
 * binds the text rows and the pass-through switch, applies GeneralUtils' text selector and passes
 * the collapsible setup layout to GeneralUtils.setHeightForWrapContent. The fragment itself is the
 * click listener for the rows, and onClick routes clicks by view id.
 */
package co.obradex.fragments.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import co.obradex.Models.ExpandCollapseVerticalAnimation;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.GeneralUtils;

public class ControllerSettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Static factory that takes no arguments and sets no bundle, so every instance starts the
     * same.
     */
    public static ControllerSettingsFragment newInstance() {
        ControllerSettingsFragment controllerSettingsFragment = new ControllerSettingsFragment();
        return controllerSettingsFragment;
    }

    private ObraDexTextView mController;
    private Switch mAutoPass;
    private ObraDexTextView mPassText;
    private ObraDexTextView mCallibrate;
    private ObraDexTextView mCustomize;
    private LinearLayout mSetupControllerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_controller_settings, container, false);

        // Binding happens before the view is returned, so every field is set before any click can
        // reach onClick.
        init(view);

        return view;
    }

    private void init(View view) {
        mSetupControllerLayout = (LinearLayout) view.findViewById(R.id.setup_controller_layout);
        mController = (ObraDexTextView) view.findViewById(R.id.setup_controller);
        mAutoPass = (Switch) view.findViewById(R.id.controller_pass_through);
        mPassText = (ObraDexTextView) view.findViewById(R.id.pass_through);
        mCallibrate = (ObraDexTextView) view.findViewById(R.id.callibrate);
        mCustomize = (ObraDexTextView) view.findViewById(R.id.customize);

        GeneralUtils.setTextSelector(mController);
        GeneralUtils.setTextSelector(mPassText);
        GeneralUtils.setTextSelector(mCustomize);
        GeneralUtils.setTextSelector(mCallibrate);

        // Runs once, when the view is created, before any click can start an animation on this
        // layout.
        GeneralUtils.setHeightForWrapContent(getActivity(), mSetupControllerLayout);

        mController.setOnClickListener(this);
        mCallibrate.setOnClickListener(this);
        mCustomize.setOnClickListener(this);
        mPassText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the pass-through label flips the switch, so the label and the switch change
            // the same state.
            case R.id.pass_through:
                if (mAutoPass.isChecked())
                    mAutoPass.setChecked(false);
                else
                    mAutoPass.setChecked(true);
                break;
            case R.id.setup_controller:
                // The direction depends on the layout's current visibility: when it is GONE the
                // layout is expanded, and in any other state it is collapsed.
                if (mSetupControllerLayout.getVisibility() == View.GONE){
                    ExpandCollapseVerticalAnimation animation = new ExpandCollapseVerticalAnimation(mSetupControllerLayout, 1000, 0); //Expand
                    mSetupControllerLayout.startAnimation(animation);
                }
                else {
                    ExpandCollapseVerticalAnimation animation = new ExpandCollapseVerticalAnimation(mSetupControllerLayout, 1000, 1); //Collapse
                    mSetupControllerLayout.startAnimation(animation);
                }
                break;
        }
    }
}
