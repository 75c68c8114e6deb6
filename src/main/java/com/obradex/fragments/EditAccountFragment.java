/*
 * Shows the account edit page in a WebView, loading a URL that carries the sign-in token read from
 * the inherited preferences. The newInstance factory just delegates to newInstance_2, which
 * creates the fragment without arguments.
 */
package com.obradex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Spinner;

import co.obradex.R;

import com.obradex.utils.ObraDexUtils;

public class EditAccountFragment extends BaseFragment
{
    private WebView webView;
    Spinner lngSpinner;

    public static BaseFragment newInstance()
    {
        return newInstance_2();
    }

    public EditAccountFragment() {
    }

    public static EditAccountFragment newInstance_2()
    {
        EditAccountFragment fragment = new EditAccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // let web editor view to handle resize events by itself (do not resize whole activity).
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The soft input mode set above changes the activity's window, not only this fragment.
        View view = inflater.inflate(R.layout.fragment_edit_account, container, false);
        webView = (WebView) view.findViewById(R.id.webViewEditAccount);

        // The token is read each time the view is created, so a rebuilt view picks up a changed
        // token.
        String url = "https://accounts.example/?frame=true&sign_in_token=" + mPreferences.getToken() + "&user_page=edit";

        // ObraDexUtils receives the activity together with the WebView and loads the page into it.
        ObraDexUtils.startWebView(getActivity(), webView, url);
        return view;
    }

}
