/*
 * Shows the saved messages from MessageDatabase in a ListView. The retained instance opens the
 * database once in onCreate. onCreateView builds the adapter and closes the host's navigation
 * drawer. onResume reloads every message into the adapter and sets the action-bar title, so the
 * list is refreshed each time the screen returns.
 */
package co.obradex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.obradex.R;
import co.obradex.adapters.MessageListViewAdapter;
import co.obradex.database.MessageDatabase;

/**
 * Messages fragment: the saved messages are retrieved and shown to a user.
 */

public class MessagesFragment extends Fragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when the fragment is created without arguments.
     */
    private int mColumnCount = 1;
    private MessageDatabase mDataBase;
    private MessageListViewAdapter mListAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param columnCount column count stored in the arguments.
     * @return A new instance of fragment MessagesFragment.
     */
    public static MessagesFragment newInstance(int columnCount) {
        MessagesFragment fragment = new MessagesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the same MessageDatabase across configuration changes.
        setRetainInstance(true);
        mDataBase = new MessageDatabase(getContext());
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        Context context = view.getContext();

        // The host activity must contain a DrawerLayout with id drawer_layout; its start drawer is
        // closed when this list opens.
        DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        ListView listView = (ListView) view.findViewById(R.id.list);
        mListAdapter = new MessageListViewAdapter(context,
                mDataBase.getAllMessages());
        // The adapter is attached only when the database returns a non-null list. The database is
        // queried again for this check.
        if (mDataBase.getAllMessages() != null) {
            listView.setAdapter(mListAdapter);
            listView.setItemsCanFocus(true);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on mListAdapter from onCreateView, which always runs before onResume. The list is
        // reloaded from the database on every resume.
        mListAdapter.updateList(mDataBase.getAllMessages());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Message Center");
    }
}
