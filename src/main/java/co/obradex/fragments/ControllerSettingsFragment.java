/*
 * Controller settings screen with an expandable setup section and a pass-through toggle. init
 * binds the views, gives the tappable labels a text selector and sizes the setup section for wrap
 * content. It sends all label clicks to onClick, which either animates the setup section open or
 * shut, or flips the pass-through switch.
 */
package co.obradex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import co.obradex.Models.ExpandCollapseVerticalAnimation;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;

public class ControllerSettingsFragment extends Fragment implements View.OnClickListener {

    private ObraDexTextView mController, mCallibrate, mCustomize, mPassText;
    private Switch mAutoPass;
    private LinearLayout mSetupControllerLayout;

    public static ControllerSettingsFragment newInstance() {
        return new ControllerSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_controller_settings, container, false);

        init(view);

        return view;
    }

    /**
     * Runs during onCreateView, so every field is set before any click can reach onClick.
     */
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
        // Applies GeneralUtils' wrap-content height to the setup section before any expand or
        // collapse runs on it.
        GeneralUtils.setHeightForWrapContent(getActivity(), mSetupControllerLayout);
        mController.setOnClickListener(this);
        mCallibrate.setOnClickListener(this);
        mCustomize.setOnClickListener(this);
        mPassText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setup_controller:
                // Current visibility picks the direction: a GONE section gets the animation with a
                // final argument of 0, otherwise 1. Both use the same class and the same 1000
                // value.
                if (mSetupControllerLayout.getVisibility() == View.GONE) {
                    ExpandCollapseVerticalAnimation expandAnim = new ExpandCollapseVerticalAnimation(mSetupControllerLayout, 1000, 0);
                    mSetupControllerLayout.startAnimation(expandAnim);
                } else {
                    ExpandCollapseVerticalAnimation expandAnim = new ExpandCollapseVerticalAnimation(mSetupControllerLayout, 1000, 1);
                    mSetupControllerLayout.startAnimation(expandAnim);
                }
                break;
            case R.id.pass_through:
                // Tapping the pass-through label flips the switch, with the same effect as tapping
                // the switch itself.
                if (mAutoPass.isChecked()) {
                    mAutoPass.setChecked(false);
                } else {
                    mAutoPass.setChecked(true);
                }
                break;
        }
    }
}
