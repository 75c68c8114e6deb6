/*
 * Base fragment that holds a title for the host and tells the host activity about two lifecycle
 * points: onFragmentAppeared during attach, and onFragmentCreated once the view exists. The host
 * must implement OnFragmentAppearedListener, or attach fails with a RuntimeException.
 */
package com.privonor.android.sdk.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public class XFragment extends Fragment {

    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    OnFragmentAppearedListener mListener;

    public interface OnFragmentAppearedListener {
        void onFragmentAppeared();

        void onFragmentCreated();
    }

    protected void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentAppearedListener) {
            mListener = (OnFragmentAppearedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // This runs inside a subclass's super.onAttach call, so the host hears of it before the
        // subclass's own attach code runs.
        mListener.onFragmentAppeared();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListener.onFragmentCreated();
    }
}
