/*
 * Inflates the second onboarding page, colors its root, and positions its title and body text with
 * padding chosen by orientation and device class. updateUiForOrientationChange makes that choice.
 * onViewCreated calls it once the view exists, and onConfigurationChanged calls it again after a
 * rotation handled without recreation. This page shares the portrait values of the other padding
 * pages, but its landscape body margins are narrower: 350, 150 and 60 rather than 450, 250 and 80.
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

public class SecondFragment extends Fragment {


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_second, container, false);
        // Setting the color on the root overrides any background from fragment_second's XML.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBackgroundTransparent));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() only becomes available after onCreateView returns, which is why this call is
        // placed here.
        updateUiForOrientationChange();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This re-applies the padding for the new orientation when the fragment survives the
        // configuration change.
        updateUiForOrientationChange();
    }

    /**
     * Precondition: the view must exist, since getView() is dereferenced on every branch.
     */
    public void updateUiForOrientationChange() {

        // Orientations that are not portrait, such as landscape or undefined, take the else
        // branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // setPadding overwrites all four sides, so only the top of the title keeps a nonzero
            // padding.
            getView().findViewById(R.id.tv_onboarding_title).setPadding(0, GeneralUtils.dpToPixels(getActivity(), 40),0,0);

            // A device with is_tablet set but not is_tablet_large gets the 24 side padding in
            // portrait.
            if (getResources().getBoolean(R.bool.is_tablet_large)) {
                getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),140),0,GeneralUtils.dpToPixels(getActivity(),140),0);
            } else {
                getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),24),0,GeneralUtils.dpToPixels(getActivity(),24),0);
            }






        } else {


            getView().findViewById(R.id.tv_onboarding_title).setPadding(0, GeneralUtils.dpToPixels(getActivity(), 24),0,0);

            if (getResources().getBoolean(R.bool.is_tablet)) {
                // Example: a landscape tablet where isChromebook returns false ends with body side
                // padding from 150 on each side and title top padding from 24.
                if (GeneralUtils.isChromebook(getActivity())) {
                    getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),350),0,GeneralUtils.dpToPixels(getActivity(),350),0);
                } else {
                    getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),150),0,GeneralUtils.dpToPixels(getActivity(),150),0);
                }
            } else {
                // Landscape phones use side padding from 60 here, against 24 in portrait.
                getView().findViewById(R.id.tv_onboarding_body).setPadding(GeneralUtils.dpToPixels(getActivity(),60),0,GeneralUtils.dpToPixels(getActivity(),60),0);

            }

        }





    }



}
