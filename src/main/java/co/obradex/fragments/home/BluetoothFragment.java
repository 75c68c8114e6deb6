/*
 * Warning screen inside HomeFragment, shown before connecting while Bluetooth is on. Both choices
 * store the do-not-show checkbox state in preferences and then switch the parent HomeFragment to
 * ConnectFragment. Only the turn-off button disables the default Bluetooth adapter first.
 */
package co.obradex.fragments.home;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;

public class BluetoothFragment extends Fragment {

    private ObraDexPreferences mPrefs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mPrefs = ObraDexPreferences.getInstance();
        View view = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        RelativeLayout bluetoothLayout = (RelativeLayout)view.findViewById(R.id.bluetooth_layout);
        // Final so the click listeners below can read it; the state saved is the one at click
        // time, not at creation.
        final CheckBox doNotShow = (CheckBox)view.findViewById(R.id.do_not_show);

        Button turnOffBluetooth = (Button)view.findViewById(R.id.btn_turn_off);
        // Both listeners cast the parent to HomeFragment, so this fragment must be nested in one.
        turnOffBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                mBluetoothAdapter.disable();
                // Saved after disabling; HomeFragment skips this screen on later connects when
                // this preference is true.
                mPrefs.setDisplayedBluetoothMessage(doNotShow.isChecked());
                ((HomeFragment)getParentFragment()).showFragment(ConnectFragment.class);
            }
        });

        LinearLayout continueAnyway = (LinearLayout)view.findViewById(R.id.continue_anyway);
        continueAnyway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same outcome as the turn-off path, but Bluetooth is left on.
                mPrefs.setDisplayedBluetoothMessage(doNotShow.isChecked());
                ((HomeFragment)getParentFragment()).showFragment(ConnectFragment.class);
            }
        });
        return view;
    }
}
