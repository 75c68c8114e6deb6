/*
 * Screen with one code field and a submit button. Submit checks only that the field is not empty
 * before starting HomeActivity, and the click handler reads the entered text for nothing but that
 * test. An empty field makes the click do nothing. The views are looked up in onCreateView, and
 * the listener reads the field's current text at the moment of the click.
 */
package co.obradex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.R;
import co.obradex.view.activity.HomeActivity;

public class TwoFactorAuthenFragment extends Fragment {

    private ObraDexEditText mCode;
    private Button mSubmit;


    public static TwoFactorAuthenFragment newInstance() {
        TwoFactorAuthenFragment fragment = new TwoFactorAuthenFragment();

        return fragment;
    }
    public TwoFactorAuthenFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_two_factor_authen, container, false);
        mCode = view.findViewById(R.id.input_code);
        mSubmit = view.findViewById(R.id.submit_two_factor);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty is true for a zero-length string, so an empty field leaves the
                // screen unchanged; a field holding only spaces counts as non-empty and passes.
                if (!TextUtils.isEmpty(mCode.getText().toString())) {
                    // Starts HomeActivity without finishing the current activity, so the current
                    // activity stays on the back stack beneath it.
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                }
            }
        });
        return view;
    }


}
