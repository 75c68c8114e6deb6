/*
 * Shows a Bluetooth prompt with two exits, turning Bluetooth off or continuing anyway; both record
 * the do-not-show checkbox in the user settings and then ask the parent HomeFragment to show
 * ConnectFragment.
 */
package co.obradex.view.fragment.home;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import co.obradex.R;
import co.obradex.view.fragment.BaseFragment;

public class BluetoothFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bluetooth, container, false);

        CheckBox doNotShow = view.findViewById(R.id.do_not_show);
        Button turnOff = view.findViewById(R.id.btn_turn_off);
        turnOff.setOnClickListener(view1 -> {
            // disable() only requests the switch-off and returns at once, so navigation goes ahead
            // without waiting for Bluetooth to actually turn off.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            mBluetoothAdapter.disable();
            // The checkbox is read at click time, so whatever state it has then is what gets
            // saved.
            userViewModel.getSettings().setDisplayedBluetoothMessage(doNotShow.isChecked());
            ((HomeFragment) getParentFragment()).showFragment(ConnectFragment.class);
        });
        LinearLayout continueAnyway = view.findViewById(R.id.continue_anyway);
        continueAnyway.setOnClickListener(view1 -> {
            userViewModel.getSettings().setDisplayedBluetoothMessage(doNotShow.isChecked());
            ((HomeFragment) getParentFragment()).showFragment(ConnectFragment.class);
        });

        return view;
    }
}
