/*
 * Shows a static security screen: it inflates fragment_security and, once the view exists, puts
 * "Security" in the host activity's action bar.
 */
package co.obradex.obradex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;

public class SecurityFragment extends Fragment {

    public static SecurityFragment newInstance()
    {
        return new SecurityFragment();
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
        return inflater.inflate(R.layout.fragment_security, container, false);
    }

    /**
     * Assumes the host is an AppCompatActivity with a support action bar, since the title is set
     * through that cast.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Security");
    }

    /**
     * Unlike the other screens, resuming does not set the title again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
