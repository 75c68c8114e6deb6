/*
 * Lets the user pick a data center from a list and switch to it after a confirmation dialog. The
 * list comes from dataCenterViewModel, and the adapter gets this fragment as its listener, so
 * onChangeDataCenter turns the switch button on or off as the selection changes. On OK, the
 * adapter's current code and the user's access token go to dataCenterViewModel.setDataCenter. On
 * success, a second dialog leads HomeActivity back and into relogin. Padding and margins of the
 * header label and the list are recomputed when the view is created and on each configuration
 * change.
 */
package co.obradex.view.fragment.skycomputer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.obradex.R;
import co.obradex.interfaces.DataCenterAdapterListner;
import co.obradex.model.DataCenter;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.adapters.DataCenterAdapter;
import co.obradex.view.dialog.ChooseDataCenterAcceptDialog;
import co.obradex.view.dialog.ChooseDataCenterSuccessDialog;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.ArrayList;

public class ChangeDataCenterFragment extends BaseFragment implements DataCenterAdapterListner {

	private ObraDexLoadingButton mBtnSwitchDataCenter;
	private RecyclerView mRvDataCenter;
	/**
	 * Holds the user's selection; its code is read only when the confirm dialog's OK is pressed.
	 */
	private DataCenterAdapter dataCenterAdapter;

	@Override
	public void onStart() {
		super.onStart();
		if (getContext() instanceof HomeActivity) {
			((HomeActivity) getContext()).showBackArrowIndicator();
		}
		setTitle(getString(R.string.str_change_data_center));

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated layout goes through the base class's attachToSwipeBack, and whatever that
		// returns becomes the fragment's root view.
		return super.attachToSwipeBack(inflater.inflate(R.layout.fragment_change_data_center, container, false));
	}

	/**
	 * Undoes onStart: brings back the drawer indicator and the Sky computer title before the view
	 * is torn down.
	 */
	@Override
	public void onDestroyView() {
		((HomeActivity) getActivity()).showDrawerIndicator();
		setTitle(getString(R.string.sky_computer));
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRvDataCenter = view.findViewById(R.id.rv_data_center);
		mRvDataCenter.setNestedScrollingEnabled(false);
		mBtnSwitchDataCenter = view.findViewById(R.id.btn_switch_data_center);
		// This must run here, not in onCreateView, because it looks up views through getView(),
		// which is set only after onCreateView has returned.
		updateUiForOrientationChange();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mRvDataCenter and mBtnSwitchDataCenter were bound in onViewCreated, which runs before
		// this method, so they are non-null here.
		RecyclerView.LayoutManager mLayoutManager =
				new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		mRvDataCenter.setLayoutManager(mLayoutManager);
		mRvDataCenter.setHasFixedSize(true);
		ArrayList<DataCenter> dataCenters = dataCenterViewModel.getDataCenters();
		dataCenterAdapter = new DataCenterAdapter(getBaseActivity(), dataCenters);
		dataCenterAdapter.setListner(this);
		mRvDataCenter.setAdapter(dataCenterAdapter);

		// The button stays disabled until onChangeDataCenter reports a non-empty selected name.
		mBtnSwitchDataCenter.setEnabled(false);

		final ChangeDataCenterFragment fragment = this;

		mBtnSwitchDataCenter.setOnClickListener(v -> {
			// Loading is turned off again by Cancel, by SUCCESS or by FAIL.
			mBtnSwitchDataCenter.setLoading(true);
			final ChooseDataCenterAcceptDialog dialog = new ChooseDataCenterAcceptDialog(getBaseActivity());
			dialog.setOkClickListener(v1 -> {
				dialog.dismiss();
				// The code is read when OK is pressed, so it reflects the latest selection rather
				// than the one current when the button was tapped.
				String dataCenterCode = dataCenterAdapter.getDataCenterCode();
				// The LiveData is observed with this fragment as lifecycle owner, so status
				// callbacks stop once the fragment is destroyed.
				dataCenterViewModel.setDataCenter(userViewModel.getUser().access_token, dataCenterCode).observe(fragment, status -> {
					switch (status.state) {
						case SUCCESS:
							mBtnSwitchDataCenter.setLoading(false);
							// Disabling the button after success stops the same switch from being
							// sent again.
							mBtnSwitchDataCenter.setEnabled(false);
							// The dialog shows the name that dataCenterViewModel looks up for the
							// code that was just sent.
							final ChooseDataCenterSuccessDialog dialog1 = new ChooseDataCenterSuccessDialog(getBaseActivity(), dataCenterViewModel.getDataCenter(dataCenterCode).name);
							dialog1.setOkClickListener(v2 -> {
								dialog1.dismiss();
								if (getBaseActivity() instanceof HomeActivity) {
									HomeActivity activity = (HomeActivity) getBaseActivity();
									// The back press first closes this screen, and only then does
									// relogin start.
									activity.onBackPressed();
									activity.relogin();
								}
							});
							dialog1.show();
							break;
						case FAIL:
							// Only loading is cleared, so the button stays enabled and the user
							// can retry with the same selection.
							ToastUtils.showDefaultNetworkError(getBaseActivity(), status.error, status.message);
							mBtnSwitchDataCenter.setLoading(false);
							break;
					}
				});
			});
			dialog.setCancelClickListener(v12 -> {
				dialog.dismiss();
				mBtnSwitchDataCenter.setLoading(false);
			});
			dialog.show();
		});
	}

	@Override
	public void onChangeDataCenter(String name) {
		// An empty name, meaning no usable selection, disables the button. A null name would throw
		// here.
		mBtnSwitchDataCenter.setEnabled(!name.isEmpty());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateUiForOrientationChange();

	}

	/**
	 * Works out three padding values for the list and, on tablets, margins for the header label.
	 * paddingBottomValue is passed in the right-padding slot of setPadding. Example: on a portrait
	 * phone, the list gets left 24dp, top 0 and right 12dp.
	 */
	public void updateUiForOrientationChange() {
		int paddingSide;
		int paddingTopValue;
		int paddingBottomValue;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 24);
			paddingTopValue = 0;
			paddingBottomValue = GeneralUtils.dpToPixels(getBaseActivity(), 12);
			View headerLabel = getView().findViewById(R.id.label_select_new_data_center);
			// In portrait, the label gets 24dp on the left and 12dp on the right. This is set
			// before the tablet check, so tablets keep it too.
			headerLabel.setPadding(paddingSide, 0, paddingBottomValue, 0);
			if (getResources().getBoolean(R.bool.is_tablet)) {

				((ObraDexTextView) getView().findViewById(R.id.label_select_new_data_center)).setGravity(Gravity.CENTER);
				// The cast requires the label's parent to be a LinearLayout.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getView().findViewById(R.id.label_select_new_data_center).getLayoutParams();
				if (getResources().getBoolean(R.bool.is_tablet_large)){
					lp.setMargins(GeneralUtils.dpToPixels(getBaseActivity(), 140),
							GeneralUtils.dpToPixels(getBaseActivity(), 100),
							GeneralUtils.dpToPixels(getBaseActivity(), 140),
							0);
					paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 140);
					paddingTopValue = GeneralUtils.dpToPixels(getBaseActivity(), 12);
				} else {
					lp.setMargins(GeneralUtils.dpToPixels(getBaseActivity(), 0),
							GeneralUtils.dpToPixels(getBaseActivity(), 100),
							GeneralUtils.dpToPixels(getBaseActivity(), 0),
							0);
					paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 72);
					paddingTopValue = GeneralUtils.dpToPixels(getBaseActivity(), 12);
				}
				// On tablets, the right padding copies the left, so the list sits between equal
				// side gaps. For example, a large tablet gets 140dp on both sides.
				paddingBottomValue = paddingSide;
			}
		} else {
			((ObraDexTextView) getView().findViewById(R.id.label_select_new_data_center)).setGravity(Gravity.CENTER);
			if (getResources().getBoolean(R.bool.is_tablet)) {
				// A Chromebook in landscape gets 400dp side padding on the list and 400dp side
				// margins on the label.
				if (GeneralUtils.isChromebook(getBaseActivity())) {
					paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 400);
					paddingTopValue = GeneralUtils.dpToPixels(getBaseActivity(), 12);
					paddingBottomValue = paddingSide;
					((LinearLayout.LayoutParams) getView().findViewById(R.id.label_select_new_data_center).getLayoutParams()).setMargins(GeneralUtils.dpToPixels(getBaseActivity(), 400),
							GeneralUtils.dpToPixels(getBaseActivity(), 100),
							GeneralUtils.dpToPixels(getBaseActivity(), 400),
							0);
				} else {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getView().findViewById(R.id.label_select_new_data_center).getLayoutParams();
					if (getResources().getBoolean(R.bool.is_tablet_large)){
						lp.setMargins(GeneralUtils.dpToPixels(getBaseActivity(), 250),
								GeneralUtils.dpToPixels(getBaseActivity(), 100),
								GeneralUtils.dpToPixels(getBaseActivity(), 250),
								0);
						paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 250);
						paddingTopValue = GeneralUtils.dpToPixels(getBaseActivity(), 0);
					} else {
						lp.setMargins(GeneralUtils.dpToPixels(getBaseActivity(), 200),
								GeneralUtils.dpToPixels(getBaseActivity(), 100),
								GeneralUtils.dpToPixels(getBaseActivity(), 200),
								0);
						paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 200);
						paddingTopValue = GeneralUtils.dpToPixels(getBaseActivity(), 0);
					}
					paddingBottomValue = paddingSide;
				}
			} else {
				// A landscape phone gets 48dp left and 0 right padding on the list. The label's
				// margins are left as they were.
				paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 48);
				paddingTopValue = 0;
				paddingBottomValue = GeneralUtils.dpToPixels(getBaseActivity(), 0);
			}
		}

		// The padding goes on the list view, whatever the local variable is called.
		View labelDataCenter = getView().findViewById(R.id.rv_data_center);
		labelDataCenter.setPadding(paddingSide, paddingTopValue, paddingBottomValue, 0);

	}

}
