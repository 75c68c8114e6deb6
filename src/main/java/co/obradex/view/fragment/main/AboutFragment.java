/*
 * Shows the about screen: a version label and rows that open an `InformationFragment`. The terms
 * row and the privacy row pass a title plus text read from a raw resource, and the new fragment
 * replaces `player_history_layout` as a child on the back stack. The action bar title is set both
 * on view creation and on resume, so it is restored after returning from a child screen.
 */
package co.obradex.view.fragment.main;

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
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.utils.InformationFragment;

public class AboutFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Set in `onAttach` by casting the context, so the host must be `HomeActivity`. It serves as
     * the Context for reading the raw text files.
     */
    private HomeActivity baseActivity;

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        baseActivity = ((HomeActivity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_player_history, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.user_about));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.user_about));

        TextView mTvVersionName = (TextView) view.findViewById(R.id.version_name);
        mTvVersionName.setText(getContext().getString(R.string.beta_vN));

        ConstraintLayout mTermsLayout = view.findViewById(R.id.constraintLayout3);
        ConstraintLayout mPrivacyLayout = view.findViewById(R.id.constraintLayout4);
        ConstraintLayout mThirdLayout = view.findViewById(R.id.constraintLayout5);

        // One listener serves all rows, and `onClick` tells them apart by view id.
        mTermsLayout.setOnClickListener(this);
        mPrivacyLayout.setOnClickListener(this);
        mThirdLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click from an id with no case below does nothing.
        switch (view.getId()) {
            case R.id.constraintLayout3: {
                // The terms text is read from `R.raw.terms_conditions` when the row is tapped,
                // then passed with its title into the new fragment.
                InformationFragment fragment = InformationFragment.newInstance(getContext().getString(R.string.terms_conditions), GeneralUtils.readTextFile(baseActivity, R.raw.terms_conditions, true));

                // Added to the child back stack so a back press returns to the about rows.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.player_history_layout, fragment, fragment.getClass().toString())
                        .addToBackStack(null)
                        .commit();
                break;
            }
            case R.id.constraintLayout4: {
                InformationFragment fragment = InformationFragment.newInstance(getContext().getString(R.string.privacy_policy), GeneralUtils.readTextFile(baseActivity, R.raw.privacy_policy, true));

                getChildFragmentManager().beginTransaction()
                        .replace(R.id.player_history_layout, fragment, fragment.getClass().toString())
                        .addToBackStack(null)
                        .commit();
                break;
            }
        }
    }
}
