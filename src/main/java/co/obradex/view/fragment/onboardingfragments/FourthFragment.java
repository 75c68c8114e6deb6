/*
 * Inflates the fourth onboarding page, applies a background color to its root, and sets title and
 * body padding according to orientation and device class. updateUiForOrientationChange chooses the
 * values. onViewCreated applies them once the view exists, and onConfigurationChanged re-applies
 * them after a rotation the host handles itself. Portrait widens the body margins only when
 * is_tablet_large is set. Landscape distinguishes tablets, tablets where the Chromebook check
 * returns true, and all other devices.
 */
package co.obradex.view.fragment.onboardingfragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;
import co.obradex.utils.GeneralUtils;

public class FourthFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fourth, container, false);
        // The color set on the inflated root takes precedence over a background from
        // fragment_fourth's XML.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBackgroundTransparent));


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // It is called here because getView() is null until onCreateView has returned the view.
        updateUiForOrientationChange();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This keeps the padding in step with the orientation when the host handles the
        // configuration change itself.
        updateUiForOrientationChange();
    }

    /**
     * Precondition: the view must exist, because getView() is dereferenced without a check. The
     * orientation is read from the current resources.
     */
    public void updateUiForOrientationChange() {

        // Any orientation other than portrait, including undefined, falls into the landscape
        // branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {


            // setPadding replaces every side, which zeroes the title's left, right and bottom
            // padding.
            getView().findViewById(R.id.tv_onboarding_title).setPadding(0, GeneralUtils.dpToPixels(getActivity(), 40),0,0);

            // This tests is_tablet_large, whereas landscape tests is_tablet, so a device with only
            // is_tablet set gets 24 in portrait.
            if (getResources().getBoolean(R.bool.is_tablet_large)) {
                getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),140),0,GeneralUtils.dpToPixels(getActivity(),140),0);
            } else {
                getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),24),0,GeneralUtils.dpToPixels(getActivity(),24),0);
            }






        } else {


            getView().findViewById(R.id.tv_onboarding_title).setPadding(0, GeneralUtils.dpToPixels(getActivity(), 24),0,0);

            if (getResources().getBoolean(R.bool.is_tablet)) {
                // Example: a landscape tablet where isChromebook returns true gets body side
                // padding from 450 on both sides and title top padding from 24.
                if (GeneralUtils.isChromebook(getActivity())) {
                    getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),450),0,GeneralUtils.dpToPixels(getActivity(),450),0);
                } else {
                    getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),250),0,GeneralUtils.dpToPixels(getActivity(),250),0);
                }
            } else {
                // Landscape phones use side padding from 80, compared with 24 in portrait.
                getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),80),0,GeneralUtils.dpToPixels(getActivity(),80),0);

            }

        }





    }
}
