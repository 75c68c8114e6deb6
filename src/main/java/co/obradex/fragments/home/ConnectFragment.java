/*
 * Two home-screen controls that forward to the shared object from getSkyComputer(): the turn-off
 * row calls stop and the connect button calls connect. The fragment holds no state. It registers
 * itself as the single click listener and dispatches on the clicked view id.
 */
package co.obradex.fragments.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;

/**
 * Lets the user connect to or turn off the running SkyComputer
 */
public class ConnectFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_state, container, false);
        LinearLayout turnOffButton = (LinearLayout) view.findViewById(R.id.turn_off_skycomputer);
        Button connectButton = (Button) view.findViewById(R.id.btn_connect_skycomputer);
        ObraDexTextView turnOffText = (ObraDexTextView) view.findViewById(R.id.tv_turn_off);
        // Shows the turn-off label in capitals whatever case the string resource uses.
        turnOffText.setAllCaps(true);

        // One listener serves both views, so onClick must tell them apart by id.
        turnOffButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through with no action.
        switch (view.getId()) {
            case R.id.turn_off_skycomputer:
                ObraDex.getInstance().getSkyComputer().stop();
                break;
            case R.id.btn_connect_skycomputer:
                ObraDex.getInstance().getSkyComputer().connect();
                break;
        }
    }
}
