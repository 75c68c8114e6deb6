/*
 * Shows a confirmation screen whose continue button opens the boarding-group information dialog.
 */
package co.obradex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.obradex.R;
import co.obradex.utils.Dialogs;

public class EmailConfirmedFragment extends Fragment {

    public static EmailConfirmedFragment newInstance() {
        return new EmailConfirmedFragment();
    }

    public EmailConfirmedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_email_confirmed, container, false);
        Button continueBtn = (Button) v.findViewById(R.id.email_confirmed_continue);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is read when the button is clicked, not when the view is created.
                Dialogs.boardingGroupInfo(EmailConfirmedFragment.this.getContext());
            }
        });
        return v;
    }


}
