/*
 * Displays a titled HTML document: newInstance stores the title and text in the argument bundle,
 * and onCreate copies them into fields. onViewCreated then puts the title in the host action bar
 * and renders the text as styled HTML in a scrollable TextView.
 */
package co.obradex.obradex.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.obradex.R;

public class InformationFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores the text and title that onCreate reads back.
     */
    private static final String ARG_INFO = "info";
    private String info;
    public static final String ARG_TITLE = "title";
    private String title;

    public static InformationFragment newInstance(String title, String info)
    {

        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            info = getArguments().getString(ARG_INFO);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvInformation = (TextView) view.findViewById(R.id.tv_information);
        // Lets the TextView scroll its own content, so long documents can be read without wrapping
        // it in a ScrollView.
        tvInformation.setMovementMethod(new ScrollingMovementMethod());

        // API 24 and later use the two-argument fromHtml with compact mode, which separates block
        // elements by single line breaks; older releases only offer the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
            tvInformation.setText(Html.fromHtml(info, Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
            tvInformation.setText(Html.fromHtml(info));
        }

    }
}
