/*
 * Lets the user pick one of the data centers held by ObraDex and then move the account to it. The
 * popup list is built once, in onCreate, from the same list that the Continue button later
 * indexes, so a tapped position maps straight to a DataCenter. Continue stays disabled until an
 * item is chosen. It then runs initDatacenter, then relogin, then showSkyDash; any failure along
 * the way only ends the button's loading state.
 */
package co.obradex.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.interfaces.UICallback;
import co.obradex.network.skyauth.responses.parts.DataCenter;
import co.obradex.widgets.LoadingButton;

import java.util.ArrayList;

public class DataCenterSelectionActivity extends BaseActivity {

	private AppCompatTextView mTvDataCenter;
	private LoadingButton mTvContinue;
	/**
	 * Index of the chosen entry in the data-center list. It is -1 until the popup reports a click,
	 * and Continue is enabled only at that point, so Continue never reads it while it is -1.
	 */
	private int posDatacenter = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_data_center_selection);

		mTvDataCenter = (AppCompatTextView) findViewById(R.id.tv_datacenter);
		mTvContinue = (LoadingButton) findViewById(R.id.tv_continue);

		mTvContinue.setEnabled(false);

		final ListPopupWindow listPopupWindow = new ListPopupWindow(DataCenterSelectionActivity.this);
		ArrayList<DataCenter> dataCenters = ObraDex.getInstance().getDatacenters().getList();
		final ArrayList<String> nameList = new ArrayList<>();
		for(DataCenter dataCenter : dataCenters){
			// Each label is the name, the ping and the R.string.ms text. For example, a center
			// named X with a ping of 40 shows as "X - 40" followed by that text. Labels keep the
			// same positions as dataCenters.
			nameList.add(dataCenter.getName() + " - " + dataCenter.getPingTime() + getString(R.string.ms));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(DataCenterSelectionActivity.this, android.R.layout.simple_list_item_1, nameList)
		{
			@Override
			public int getCount() {
				return super.getCount();
			}

			@NonNull
			@Override
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				// Reuses the stock row, then zeroes only its right padding and recolours the text.
				// The cast holds because simple_list_item_1 is a single TextView.
				View v = super.getView(position, convertView, parent);
				v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), 0, v.getPaddingBottom());
				((TextView) v).setTextColor(ContextCompat.getColor(getContext(), R.color.colorSecondary));
				return v;
			}
		};

		listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(DataCenterSelectionActivity.this, R.drawable.bg_dropdown_list));
		listPopupWindow.setListSelector(ContextCompat.getDrawable(DataCenterSelectionActivity.this, R.drawable.selector_dropdown_list));

		listPopupWindow.setAdapter(adapter);
		listPopupWindow.setAnchorView(mTvDataCenter);
		listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		listPopupWindow.setModal(true);

		mTvDataCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listPopupWindow.show();

				// The list view exists only after show(), so the divider is removed here rather
				// than during setup.
				if(listPopupWindow.getListView() != null){
					listPopupWindow.getListView().setDividerHeight(0);
				}
			}
		});

		mTvContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvContinue.setLoading(true);
				// Looks up the entry by position again at click time. This relies on the
				// data-center list still matching the one the labels were built from.
				String code = ObraDex.getInstance().getDatacenters().getList().get(posDatacenter).getCode();

				ObraDex.getInstance().getUser_2().initDatacenter(code, new UICallback() {
					@Override
					public void success() {
						// relogin starts only after the data center has been set, and the
						// dashboard opens only if both calls succeed.
						ObraDex.getInstance().getUser_2().relogin(new UICallback() {
							@Override
							public void success() {
								ObraDex.getInstance().getUser_2().showSkyDash();
							}

							@Override
							public void fail() {
								mTvContinue.setLoading(false);
							}
						});
					}

					@Override
					public void fail() {
						mTvContinue.setLoading(false);
					}
				});
			}
		});

		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTvDataCenter.setText(nameList.get(position));
				posDatacenter = position;
				listPopupWindow.dismiss();

				mTvContinue.setEnabled(true);
			}
		});
	}
}
