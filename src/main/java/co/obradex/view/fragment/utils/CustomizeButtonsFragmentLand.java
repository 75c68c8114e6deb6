/*
 * Lets the user pick a joystick button preset in landscape through four radio buttons, next to a
 * child ControllerFragment that shows the controller. onActivityCreated builds one
 * JoystickActionMapperController, gives its detector to the device view model and the controller
 * itself to the child fragment, then checks the radio for the stored preset before any listeners
 * are attached. The fragment listens for device changes only between onResume and onPause, and
 * leaves the screen once no joystick is connected. Mapping events come back through stopAction,
 * which can reset the preset to DEFAULT.
 */
package co.obradex.view.fragment.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import co.obradex.R;
import co.obradex.model.Device.DeviceListener;
import co.obradex.model.Device.JoystickActionMapperController;
import co.obradex.model.Device.JoystickContext;
import co.obradex.utils.DeviceType;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.BaseFragment;

public class CustomizeButtonsFragmentLand extends BaseFragment implements
        DeviceListener, JoystickActionMapperController.OnJoystickActionMappingEventListener {

    private RadioButton mXBox;
    private RadioButton mSony;
    private RadioButton mGamesir;
    private RadioButton mCustom;

    private JoystickActionMapperController mJoystickActionMapperController;
    private ControllerFragment mControllerFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_customize_buttons_land, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mXBox = view.findViewById(R.id.XBox);
        mSony = view.findViewById(R.id.Sony);
        mGamesir = view.findViewById(R.id.Gamesir);
        mCustom = view.findViewById(R.id.Custom);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mJoystickActionMapperController = new JoystickActionMapperController(getActivity(), this);
        deviceViewModel.setJoystickActionMapperDetector(mJoystickActionMapperController.getDetector());
        mControllerFragment = (ControllerFragment) getChildFragmentManager()
                .findFragmentById(R.id.controllerFragment);
        mControllerFragment.setJoystickActionMapperController(mJoystickActionMapperController);

        // The stored preset is checked before the listeners below are set, so restoring the
        // selection does not call loadJoystickPreset again; a value not listed here leaves every
        // radio unchecked.
        DeviceType deviceType = deviceViewModel.getJoystickPreset();
        switch (deviceType) {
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

        // Calls with isChecked false are ignored, so only a button becoming checked loads its
        // preset.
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
    public void onJoystickDeviceAdded(JoystickContext joystickContext) {
    }

    @Override
    public void onJoystickDeviceRemoved(JoystickContext joystickContext) {
        // Both conditions must hold: the last joystick is gone and the host is a HomeActivity;
        // removing one of two joysticks keeps the screen open.
        if (!deviceViewModel.isAnyJoystickDeviceExists()
                && getBaseActivity() instanceof HomeActivity) {
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void stopAction(boolean isReset) {
        // On reset, checking mCustom fires its listener, which loads the DEFAULT preset; the next
        // line also stores DEFAULT. The key animation is stopped whether or not there was a reset.
        if (isReset) {
            mCustom.setChecked(true);
            deviceViewModel.setJoystickPreset(DeviceType.DEFAULT);
        }
        mControllerFragment.stopAnimateKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        deviceViewModel.registerDeviceListener(this);
        if (!deviceViewModel.isAnyJoystickDeviceExists()) {
            // Go back to parent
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
        // Set in onStart so the title is restored each time the fragment becomes visible again.
        setTitle(getString(R.string.str_controller_setup));
    }
}
