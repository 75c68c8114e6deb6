/*
 * Hosts the controller-setup screen: it embeds ControllerFragment as a child, creates the
 * JoystickActionMapperController with itself as the listener, gives the controller's detector to
 * the device view model and passes the controller to the child. Four radio buttons show the saved
 * preset and load a preset when checked; a successful mapping switches to the custom preset. While
 * resumed it listens for device changes and leaves the screen when no joystick is connected. The
 * layout is rearranged for orientation and tablet size when the view is created and on each
 * configuration change.
 */
package co.obradex.view.fragment.utils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import co.obradex.R;
import co.obradex.model.Device.DeviceListener;
import co.obradex.model.Device.JoystickActionMapperController;
import co.obradex.model.Device.JoystickContext;
import co.obradex.utils.DeviceType;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexTextView;

public class CustomizeButtonsFragment extends BaseFragment implements DeviceListener, JoystickActionMapperController.OnJoystickActionMappingEventListener {
    private ControllerFragment mControllerFragment;
    private JoystickActionMapperController mJoystickActionMapperController;
    private RadioButton mXBox, mSony, mGamesir, mCustom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customize_buttons, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mXBox = view.findViewById(R.id.XBox);
        mSony = view.findViewById(R.id.Sony);
        mGamesir = view.findViewById(R.id.Gamesir);
        mCustom = view.findViewById(R.id.Custom);

        // Runs here because it needs getView() and the layout resources.
        updateUiForOrientationChange();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment is the listener, so stopAction is called when a detection ends.
        mJoystickActionMapperController = new JoystickActionMapperController(getActivity(), this);
        deviceViewModel.setJoystickActionMapperDetector(mJoystickActionMapperController.getDetector());

        mControllerFragment = (ControllerFragment) getChildFragmentManager().findFragmentById(R.id.controllerFragment);
        // Must run before the user can confirm a key in the child, because the child calls this
        // controller without a null check.
        mControllerFragment.setJoystickActionMapperController(mJoystickActionMapperController);

        DeviceType joystickPreset = deviceViewModel.getJoystickPreset();

        // The saved preset is checked before any listener is attached, so restoring the screen
        // shows the preset without loading it again.
        switch (joystickPreset) {
            case XBOX:
                mXBox.setChecked(true);
                break;
            case SONY:
                mSony.setChecked(true);
                break;
            case GAMESIR:
                mGamesir.setChecked(true);
                break;
            case DEFAULT:
                mCustom.setChecked(true);
                break;

        }

        // Each listener loads a preset only on the button that becomes checked, not on the one
        // being unchecked.
        mXBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                deviceViewModel.loadJoystickPreset(DeviceType.XBOX);
            }
        });
        mSony.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                deviceViewModel.loadJoystickPreset(DeviceType.SONY);
            }
        });
        mGamesir.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                deviceViewModel.loadJoystickPreset(DeviceType.GAMESIR);
            }
        });
        mCustom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                deviceViewModel.loadJoystickPreset(DeviceType.DEFAULT);
            }
        });
    }


    @Override
    public void stopAction(boolean success) {
        if (success) {
            mCustom.setChecked(true);
            deviceViewModel.setJoystickPreset(DeviceType.DEFAULT);
        }
        mControllerFragment.stopAnimateKey();
    }

    @Override
    public void onJoystickDeviceAdded(JoystickContext joystickContext) {

    }

    @Override
    public void onJoystickDeviceRemoved(JoystickContext joystickContext) {
        // Leaves only when the last joystick is gone, and only when hosted by HomeActivity.
        if (!deviceViewModel.isAnyJoystickDeviceExists()) {
            if (getBaseActivity() instanceof HomeActivity) {
                ((HomeActivity) getBaseActivity()).onBackPressed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        deviceViewModel.registerDeviceListener(this);
        // Also leaves if the joystick was removed while paused, when no removal event would have
        // arrived.
        if (!deviceViewModel.isAnyJoystickDeviceExists()) {
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        deviceViewModel.unregisterDeviceListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).showBackArrowIndicator();
        }
        setTitle(getString(R.string.str_controller_setup));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateUiForOrientationChange();
    }


    /**
     * Portrait tablets stack the content vertically at full width with 72 dp side padding and 24
     * dp top padding, or 6 dp on tablets that are not large. Landscape tablets place it side by
     * side at wrap-content width with right padding only: 72 dp plus 48 dp top on large tablets,
     * 48 dp otherwise. On phones only the title gravity changes.
     */
    public void updateUiForOrientationChange() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                LinearLayout.LayoutParams rbLayoutParams = (LinearLayout.LayoutParams) ((RadioGroup) getView().findViewById(R.id.controllers_group)).getLayoutParams();
                rbLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                rbLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((ObraDexTextView) getView().findViewById(R.id.obraDexTextView)).setGravity(Gravity.CENTER);
                LinearLayout llControllerLayoutMain = (LinearLayout) getView().findViewById(R.id.ll_controller_layout_main);
                llControllerLayoutMain.setOrientation(LinearLayout.VERTICAL);
                llControllerLayoutMain.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

                ((LinearLayout) getView().findViewById(R.id.ll_controller_setup_container)).getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    getView().findViewById(R.id.ll_controller_setup_container).setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 72), GeneralUtils.dpToPixels(getBaseActivity(), 24), GeneralUtils.dpToPixels(getBaseActivity(), 72), 0);
                } else {
                    getView().findViewById(R.id.ll_controller_setup_container).setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 72), GeneralUtils.dpToPixels(getBaseActivity(), 6), GeneralUtils.dpToPixels(getBaseActivity(), 72), 0);
                }
            } else {
                ((ObraDexTextView) getView().findViewById(R.id.obraDexTextView)).setGravity(Gravity.CENTER_VERTICAL);
            }
        } else {
            ((ObraDexTextView) getView().findViewById(R.id.obraDexTextView)).setGravity(Gravity.CENTER);
            if (getResources().getBoolean(R.bool.is_tablet)) {
                LinearLayout llControllerLayoutMain = (LinearLayout) getView().findViewById(R.id.ll_controller_layout_main);
                llControllerLayoutMain.setOrientation(LinearLayout.HORIZONTAL);
                llControllerLayoutMain.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

                ((LinearLayout) getView().findViewById(R.id.ll_controller_setup_container)).getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    getView().findViewById(R.id.ll_controller_setup_container).setPadding(0, GeneralUtils.dpToPixels(getBaseActivity(), 48), GeneralUtils.dpToPixels(getBaseActivity(), 72), 0);
                } else {
                    getView().findViewById(R.id.ll_controller_setup_container).setPadding(0, 0, GeneralUtils.dpToPixels(getBaseActivity(), 48), 0);
                }
            }
        }
    }
}
