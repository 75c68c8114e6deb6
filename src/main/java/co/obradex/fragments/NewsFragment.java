package co.obradex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;
import co.obradex.adapters.NewsFeedAdapter;
import co.obradex.events.RssResult;
import co.obradex.objects.FeedMessage;
import co.obradex.services.AuthSkyCoreAPIService;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends Fragment {
	private ArrayList<FeedMessage> mList;
	private RecyclerView mNewsFeedRecyclerView;

	public static NewsFragment newInstance() {
		return new NewsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		this.mNewsFeedRecyclerView = (RecyclerView) view.findViewById(R.id.newsFeedList);
		/* Fetch the RSS feed; the result arrives as an RssResult event */
		new AuthSkyCoreAPIService.ObraDexHttpGetRequest("https://blog.streamcloud.example/feed/", 7).execute();
		this.mList = new ArrayList<>();
		return view;
	}

	/**
	 * Delivered on the main thread, so the RecyclerView can be touched directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RssResult result) {
		this.mList = result.getMessageArrayList();
		this.setAdapterToRecyclerView(this.mNewsFeedRecyclerView, this.mList);
	}

	/**
	 * Builds a new adapter and layout manager for every result, replacing any previous ones.
	 */
	private void setAdapterToRecyclerView(RecyclerView recyclerview, ArrayList<FeedMessage> list) {
		/* specify the adapter */
		NewsFeedAdapter mAdapter = new NewsFeedAdapter(getActivity(), list);
		RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
		/* use a two-column grid layout manager */
		recyclerview.setLayoutManager(gridLayoutManager);
		recyclerview.setAdapter(mAdapter);
		/* let the enclosing scroll view handle scrolling */
		recyclerview.setNestedScrollingEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// EventBus throws if the same subscriber registers twice, so a repeated resume must skip
		// registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
}
