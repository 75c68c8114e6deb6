/*
 * Shows the user's games in a ListView under headers for the game count and the hidden-game count.
 * init finds the views, builds the list, fills in the headers and attaches MyGameListviewAdapter.
 * The list holds one default Game. The games header is fixed text, while the hidden count is
 * computed from the list.
 */
package co.obradex.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.adapters.MyGameListviewAdapter;
import co.obradex.objects.Game;

import java.util.ArrayList;

public class MyGamesFragment extends Fragment {
	private ArrayList<Game> mList;
	private ListView mGameListView;
	private MyGameListviewAdapter mAdapter;
	private ObraDexTextView mGames, mHiddenGames;

	public static MyGamesFragment newInstance() {
		return new MyGamesFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* Inflate the layout for this fragment */
		View view = inflater.inflate(R.layout.fragment_my_games, container, false);
		this.init(view);
		return view;
	}

	/**
	 * Must run on the freshly inflated view; the empty view is looked up in the host activity, not
	 * in this view, so it resolves only if the activity's layout contains myGamesView.
	 */
	private void init(View view) {
		/* Find Views first */
		this.mGameListView = (ListView) view.findViewById(R.id.gameList);
		this.mGames = (ObraDexTextView) view.findViewById(R.id.games);
		this.mHiddenGames = (ObraDexTextView) view.findViewById(R.id.hiddenGames);
		/* Let's initialize the list view adapter */
		this.mList = new ArrayList<>();
		Game g = new Game();
		this.mList.add(g);
		this.mGames.setText("0 Games");
		this.mGames.setTypeface(Typeface.DEFAULT_BOLD);
		this.mHiddenGames.setText(this.getCountofHiddenGames(this.mList) + " Hidden");
		this.mAdapter = new MyGameListviewAdapter(getContext(), this.mList);
		this.mGameListView.setEmptyView(getActivity().findViewById(R.id.myGamesView));
		this.mGameListView.setAdapter(this.mAdapter);
		this.mGameListView.setItemsCanFocus(true);
	}

	/**
	 * Counts the entries whose getIsHidden is true; for example, three games with one hidden gives
	 * 1, shown as "1 Hidden", and an empty list gives 0.
	 */
	private int getCountofHiddenGames(ArrayList<Game> list) {
		int gameCounter = 0;
		for (Game game : list) {
			gameCounter = game.getIsHidden() ? gameCounter + 1 : gameCounter;
		}
		return gameCounter;
	}
}
