/*
 * Sets mPreferences to the shared preferences instance in onAttach, so subclasses can use it after
 * super.onAttach but not in their constructor.
 */
package com.obradex.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import co.obradex.utils.ObraDexPreferences;

/**
 * The old screens' fragments: their preferences.
 */
public class BaseFragment extends Fragment {
    protected ObraDexPreferences mPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPreferences = ObraDexPreferences.getInstance();
    }
}
