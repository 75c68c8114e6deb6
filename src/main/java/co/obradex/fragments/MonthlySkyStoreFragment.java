/*
 * Shows two monthly subscription plans as a single-column list. newInstance stores the purchase
 * list in the arguments, and onCreate reads it back. onCreateView then turns the first two entries
 * into PayPlan rows for PayPlansAdapter. The list must hold at least two entries: onCreate logs
 * index 0, and indices 0 and 1 are read when the rows are built.
 */
package co.obradex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.Models.ObraDexToolBar;
import co.obradex.R;
import co.obradex.adapters.PayPlansAdapter;
import co.obradex.gsonObjects.SubscriptionPurchase;
import co.obradex.objects.PayPlan;

import java.util.ArrayList;

import timber.log.Timber;

public class MonthlySkyStoreFragment extends Fragment {
	/**
	 * Key under which newInstance stores the purchase list and onCreate reads it back.
	 */
	private static final String LIST_PARAM = "param1";
	private ArrayList<SubscriptionPurchase> mResponseList;
	private ArrayList<PayPlan> mList;
	private PayPlansAdapter mAdapter;

	public static MonthlySkyStoreFragment newInstance(ArrayList<SubscriptionPurchase> list) {
		MonthlySkyStoreFragment fragment = new MonthlySkyStoreFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(LIST_PARAM, list);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.mResponseList = getArguments().getParcelableArrayList(LIST_PARAM);
			// Verbose log of the first plan's id; it runs only when arguments are present.
			Timber.v("mResponseList monthly:" + mResponseList.get(0).getPrivonorPlanId());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* Inflate the layout for this fragment */
		View view = inflater.inflate(R.layout.fragment_monthly_sky_store, container, false);
		/* Setup the toolbar for the Fragment */
		ObraDexToolBar toolbar = (ObraDexToolBar) view.findViewById(R.id.monthlytoolbar);
		toolbar.setTitle(getString(R.string.plans_monthly));
		/* setup and create your RecyclerView */
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.monthlyRecyclerView);
		// Built before the adapter is created, and depends on mResponseList having been filled in
		// onCreate.
		this.mList = payAsGoList();
		/* use a single-column grid layout manager */
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
		// The RecyclerView's size does not change with adapter content, so it can skip
		// re-measuring when items change.
		recyclerView.setHasFixedSize(true);
		/* specify the adapter */
		this.mAdapter = new PayPlansAdapter(getContext(), this.mList);
		recyclerView.setAdapter(this.mAdapter);
		return view;
	}

	/**
	 * Each row pairs a price label with the entry's credits, a space, and a description; for
	 * example, 100 credits on entry 0 gives "100 " followed by month_19_text. Entries after index
	 * 1 are ignored.
	 */
	private ArrayList<PayPlan> payAsGoList() {
		ArrayList<PayPlan> list = new ArrayList<>();
		PayPlan data1 = new PayPlan(getString(R.string.month_19), this.mResponseList.get(0).getCredits() + " " + getString(R.string.month_19_text), this.mResponseList.get(0));
		PayPlan data2 = new PayPlan(getString(R.string.month_39), this.mResponseList.get(1).getCredits() + " " + getString(R.string.month_39_text), this.mResponseList.get(1));
		list.add(data1);
		list.add(data2);
		return list;
	}
}
