/*
 * Shows five pay-as-you-go credit packs in a two-column grid. newInstance stores the purchase list
 * in the arguments, and onCreate reads it back. onCreateView then turns the first five entries
 * into PayPlan cards for PayPlansAdapter. The list must hold at least five entries, because
 * indices 0 to 4 are read by position, each with its own fixed price label.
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
import co.obradex.gsonObjects.OneTimePurchase;
import co.obradex.objects.PayPlan;

import java.util.ArrayList;

import timber.log.Timber;

public class PayAsGoSkyStoreFragment extends Fragment {
	private ArrayList<OneTimePurchase> mResponseList;
	/**
	 * Key shared by newInstance and onCreate for the purchase list.
	 */
	private static final String ARG_PARAM1 = "param1";
	private PayPlansAdapter mAdapter;
	private ArrayList<PayPlan> mList;

	public static PayAsGoSkyStoreFragment newInstance(ArrayList<OneTimePurchase> list) {
		PayAsGoSkyStoreFragment fragment = new PayAsGoSkyStoreFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(ARG_PARAM1, list);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.mResponseList = getArguments().getParcelableArrayList(ARG_PARAM1);
			// Verbose log of the first entry's storage value; it runs only when arguments are
			// present.
			Timber.v("mResponseList:" + mResponseList.get(0).getStorage());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* Inflate the layout for this fragment */
		View view = inflater.inflate(R.layout.fragment_pay_as_go_sky_store, container, false);
		/* Setup the toolbar for the Fragment */
		ObraDexToolBar toolbar = (ObraDexToolBar) view.findViewById(R.id.paytoolbar);
		toolbar.setTitle(getString(R.string.plans_pay_as));
		/* setup and create your RecyclerView */
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.payAsGoRecyclerView);
		// Built before the adapter, so mResponseList must already have been read in onCreate.
		this.mList = payAsGoList();
		/* use a two-column grid layout manager */
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
		recyclerView.setHasFixedSize(true);
		/* specify the adapter */
		this.mAdapter = new PayPlansAdapter(getContext(), this.mList);
		recyclerView.setAdapter(this.mAdapter);
		return view;
	}

	/**
	 * Builds one card per entry at indices 0 to 4; each card combines a price label with the
	 * entry's credits, a space, and its description, for example "50 " followed by pay_9_text when
	 * entry 0 has 50 credits. Any entries after index 4 are ignored.
	 */
	private ArrayList<PayPlan> payAsGoList() {
		ArrayList<PayPlan> list = new ArrayList<>();
		PayPlan data1 = new PayPlan(getString(R.string.pay_9), this.mResponseList.get(0).getCredits() + " " + getString(R.string.pay_9_text), this.mResponseList.get(0));
		PayPlan data2 = new PayPlan(getString(R.string.pay_19), this.mResponseList.get(1).getCredits() + " " + getString(R.string.pay_19_text), this.mResponseList.get(1));
		PayPlan data3 = new PayPlan(getString(R.string.pay_29), this.mResponseList.get(2).getCredits() + " " + getString(R.string.pay_29_text), this.mResponseList.get(2));
		PayPlan data4 = new PayPlan(getString(R.string.pay_49), this.mResponseList.get(3).getCredits() + " " + getString(R.string.pay_49_text), this.mResponseList.get(3));
		PayPlan data5 = new PayPlan(getString(R.string.pay_99), this.mResponseList.get(4).getCredits() + " " + getString(R.string.pay_99_text), this.mResponseList.get(4));
		list.add(data1);
		list.add(data2);
		list.add(data3);
		list.add(data4);
		list.add(data5);
		return list;
	}
}
