/*
 * Downloads an RSS feed and shows its items in a two-column grid. onCreateView starts an
 * asynchronous OkHttp request to the URL from SkyNetworkPreferences. onResponse parses the body
 * with RSSFeedParser on OkHttp's worker thread, then posts the result to the RecyclerView so that
 * onFeedLoaded runs on the main thread. Until then no adapter is attached, and request or parse
 * failures are only logged, so the list stays empty.
 */
package co.obradex.view.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;
import co.obradex.model.FeedMessage;
import co.obradex.utils.RSSFeedParser;
import co.obradex.utils.SkyNetworkPreferences;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.adapters.NewsFeedAdapter;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import timber.log.Timber;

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
		/* Fetch the RSS feed off the main thread; the parsed items are handed to onFeedLoaded on the main thread */
		new OkHttpClient().newCall(new Request.Builder().url(SkyNetworkPreferences.getInstance().getNewsFeedUrl()).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Timber.e(e, "RSS feed request failed");
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
					// A null encoding lets the pull parser work out the encoding from the XML
					// itself.
					xpp.setInput(response.body().byteStream(), null);
					ArrayList<FeedMessage> list = new RSSFeedParser().parse(xpp);
					// post() queues onFeedLoaded on the view's UI thread, because views must not
					// be touched from the OkHttp callback thread.
					mNewsFeedRecyclerView.post(() -> onFeedLoaded(list));
				} catch (Exception e) {
					// RSSFeedParser rethrows any parse error; it is logged like a failed request
					Timber.e(e, "RSS feed parse failed");
				} finally {
					// Closing in finally releases the response body whether parsing succeeded or
					// threw.
					response.close();
				}
			}
		});
		// Holds an empty list until onFeedLoaded replaces it.
		this.mList = new ArrayList<>();
		return view;
	}

	/**
	 * Replaces the list and attaches a new adapter and layout manager on each call instead of
	 * updating an existing adapter.
	 */
	public void onFeedLoaded(ArrayList<FeedMessage> list) {
		this.mList = list;
		this.setAdapterToRecyclerView(this.mNewsFeedRecyclerView, this.mList);
	}

	private void setAdapterToRecyclerView(RecyclerView recyclerview, ArrayList<FeedMessage> list) {
		/* specify the adapter */
		NewsFeedAdapter mAdapter = new NewsFeedAdapter((BaseActivity) getActivity(), list);
		RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
		/* use a two-column grid layout manager */
		recyclerview.setLayoutManager(gridLayoutManager);
		// Nested scrolling is disabled so that the enclosing scroll view handles scrolling.
		recyclerview.setAdapter(mAdapter);
		/* let the enclosing scroll view handle scrolling */
		recyclerview.setNestedScrollingEnabled(false);
	}
}
