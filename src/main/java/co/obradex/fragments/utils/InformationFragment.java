/*
 * Displays a scrollable block of text under a given action bar title. newInstance stores both
 * values in the arguments, onCreate reads them into fields, and onViewCreated applies them to the
 * inflated layout.
 */
package co.obradex.fragments.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.obradex.R;

public class InformationFragment extends Fragment {
    /**
     * Argument to receive information title
     */
    public static final String ARG_TITLE = "title";
    /**
     * Argument to receive the information text
     */
    private static final String ARG_INFO = "info";

    private CharSequence info;
    private String title;


    public InformationFragment() {
        // Required empty public constructor
    }


    /**
     * The title is stored as a String and the text as a CharSequence, under the two argument keys.
     */
    public static InformationFragment newInstance(String title, CharSequence info) {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putCharSequence(ARG_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null: the TextView shows nothing and the action bar
        // gets a null title.
        if (getArguments() != null) {
            info = getArguments().getCharSequence(ARG_INFO);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvSomeones = view.findViewById(R.id.tv_information);
        // ScrollingMovementMethod lets the TextView scroll long text by itself.
        tvSomeones.setMovementMethod(new ScrollingMovementMethod());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        tvSomeones.setText(info);
    }
}
