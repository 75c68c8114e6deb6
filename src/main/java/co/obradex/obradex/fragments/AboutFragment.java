/*
 * Shows an about screen with a label set to fixed text and rows that open legal documents.
 * Clicking the first row reads the terms of service from a raw text resource, and clicking the
 * second reads the privacy policy. Each text is passed as a string into a new InformationFragment,
 * which the child fragment manager places over this screen. onAttach must run before any click,
 * because readTextFile reads resources through the HomeActivity captured there.
 */
package co.obradex.obradex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.obradex.R;
import co.obradex.activities.HomeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutFragment extends Fragment implements View.OnClickListener {

    private HomeActivity baseActivity;

    public static AboutFragment newInstance()
    {
        return new AboutFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity; any other context makes this cast throw
        // ClassCastException.
        baseActivity = (HomeActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_player_history, container, false);
    }

    /**
     * Sets the title again on every resume, since other screens write their own titles into the
     * same activity action bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.str_version));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.str_version));
        TextView mVersionName = (TextView) view.findViewById(R.id.version_name);
        ConstraintLayout constraintLayout3 = (ConstraintLayout) view.findViewById(R.id.constraintLayout3);
        ConstraintLayout constraintLayout4 = (ConstraintLayout) view.findViewById(R.id.constraintLayout4);
        ConstraintLayout constraintLayout5 = (ConstraintLayout) view.findViewById(R.id.constraintLayout5);

        mVersionName.setText("Beta v.0.2.2");
        constraintLayout3.setOnClickListener(this);
        constraintLayout4.setOnClickListener(this);
        constraintLayout5.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.constraintLayout3:
                InformationFragment termsOfServiceFragment = InformationFragment.newInstance("Terms of Service", readTextFile(R.raw.terms_conditions));
                // The document goes into player_history_layout of this fragment's own layout, and
                // adding it to the back stack lets Back remove it and return to the rows. The tag
                // is the class string, such as "class
                // co.obradex.obradex.fragments.InformationFragment".
                getChildFragmentManager().beginTransaction().replace(R.id.player_history_layout, termsOfServiceFragment, termsOfServiceFragment.getClass().toString()).addToBackStack(null).commit();
                break;

            case R.id.constraintLayout4:
                InformationFragment privacyPolicyFragment = InformationFragment.newInstance("Privacy Policy", readTextFile(R.raw.privacy_policy));
                getChildFragmentManager().beginTransaction().replace(R.id.player_history_layout, privacyPolicyFragment, privacyPolicyFragment.getClass().toString()).addToBackStack(null).commit();
                break;
        }

    }

    /**
     * Reads a raw resource line by line and rejoins the lines with '\n', so a file holding "a" and
     * "b" yields "a\nb\n" whether or not it ended in a newline. An I/O failure during the read
     * returns null instead of partial text.
     */
    public String readTextFile(int id) {
        InputStream inputStream = baseActivity.getResources().openRawResource(id);
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while ((line = buf.readLine()) != null) text.append(line).append('\n');
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }
}
