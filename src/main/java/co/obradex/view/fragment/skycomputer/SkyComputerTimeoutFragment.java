/*
 * Shows five radio buttons for the Sky computer timeout in minutes: 5, 10, 20, 60, or -1 for none.
 * It checks the one that matches skyComputerViewModel's stored value. Each click checks the new
 * choice at once and sends it through userViewModel.setTimeout. The stored value changes only on
 * SUCCESS, so on FAIL the buttons can be reset from it. The radio container's orientation and
 * padding are recomputed when the view is created and on each configuration change.
 */
package co.obradex.view.fragment.skycomputer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import co.obradex.R;
import co.obradex.network.NetworkError;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.BaseFragment;

public class SkyComputerTimeoutFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Only one button is checked at a time because onClick unchecks the other four by hand.
	 */
	private AppCompatRadioButton rbTimeoutFive;
	private AppCompatRadioButton rbTimeoutTen;
	private AppCompatRadioButton rbTimeoutTwenty;
	private AppCompatRadioButton rbTimeoutHour;
	private AppCompatRadioButton rbTimeoutNone;
	private LinearLayout mLlRadioButtonContainer;

	@Override
	public void onStart() {
		super.onStart();
		if (getContext() instanceof HomeActivity) {
			((HomeActivity) getContext()).showBackArrowIndicator();
		}
		setTitle(getString(R.string.skycomputer_timeout_wo_colon));
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.attachToSwipeBack(inflater.inflate(R.layout.fragment_sky_computer_timeout, container, false));
	}

	@Override
	public void onDestroyView() {
		((HomeActivity) getActivity()).showDrawerIndicator();
		setTitle(getString(R.string.sky_computer));
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rbTimeoutFive = view.findViewById(R.id.rb_timeout_five);
		rbTimeoutTen = view.findViewById(R.id.rb_timeout_ten);
		rbTimeoutTwenty = view.findViewById(R.id.rb_timeout_twenty);
		rbTimeoutHour = view.findViewById(R.id.rb_timeout_hour);
		rbTimeoutNone = view.findViewById(R.id.rb_timeout_none);
		mLlRadioButtonContainer = view.findViewById(R.id.radio_button_container);
		// This runs here because it needs getView() and the container field, and both are
		// available only after onCreateView.
		updateUiForOrientationChange();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Listeners are attached before the stored value is applied. setChecked does not fire
		// click listeners, so no request is sent.
		rbTimeoutFive.setOnClickListener(this);
		rbTimeoutTen.setOnClickListener(this);
		rbTimeoutTwenty.setOnClickListener(this);
		rbTimeoutHour.setOnClickListener(this);
		rbTimeoutNone.setOnClickListener(this);
		// timeout in minutes, -1 means no timeout
		switch (skyComputerViewModel.getTimeout()) {
			// A stored value other than these five leaves every button unchecked.
			case -1:
				rbTimeoutNone.setChecked(true);
				break;
			case 5:
				rbTimeoutFive.setChecked(true);
				break;
			case 10:
				rbTimeoutTen.setChecked(true);
				break;
			case 20:
				rbTimeoutTwenty.setChecked(true);
				break;
			case 60:
				rbTimeoutHour.setChecked(true);
				break;
		}
	}


	/**
	 * The check marks change at once, before the request. On FAIL they are set back to match the
	 * value skyComputerViewModel still keeps.
	 */
	@Override
	public void onClick(View view) {
		int currentId = view.getId();
		int timeoutValue;
		switch (currentId) {
			case R.id.rb_timeout_five:
				timeoutValue = 5;
				rbTimeoutTen.setChecked(false);
				rbTimeoutTwenty.setChecked(false);
				rbTimeoutHour.setChecked(false);
				rbTimeoutNone.setChecked(false);
				break;
			case R.id.rb_timeout_ten:
				timeoutValue = 10;
				rbTimeoutFive.setChecked(false);
				rbTimeoutTwenty.setChecked(false);
				rbTimeoutHour.setChecked(false);
				rbTimeoutNone.setChecked(false);
				break;
			case R.id.rb_timeout_twenty:
				timeoutValue = 20;
				rbTimeoutFive.setChecked(false);
				rbTimeoutTen.setChecked(false);
				rbTimeoutHour.setChecked(false);
				rbTimeoutNone.setChecked(false);
				break;
			case R.id.rb_timeout_hour:
				timeoutValue = 60;
				rbTimeoutFive.setChecked(false);
				rbTimeoutTen.setChecked(false);
				rbTimeoutTwenty.setChecked(false);
				rbTimeoutNone.setChecked(false);
				break;
			case R.id.rb_timeout_none:
			// Any id not matched above falls through to here and sends -1, meaning no timeout.
			default:
				timeoutValue = -1;
				rbTimeoutFive.setChecked(false);
				rbTimeoutTen.setChecked(false);
				rbTimeoutTwenty.setChecked(false);
				rbTimeoutHour.setChecked(false);
				break;
		}
		// A new LiveData is observed on every click. timeoutValue is assigned exactly once, so the
		// lambda can capture it.
		userViewModel.setTimeout(timeoutValue).observe(this, status -> {
			switch (status.state) {
				case SUCCESS:
					// The server's message is shown only when there is one.
					if (!TextUtils.isEmpty(status.message)) {
						ToastUtils.showToast(getActivity(), status.message);
					}
					// The stored value becomes the new baseline for later FAIL resets and for the
					// check mark shown the next time this screen opens.
					skyComputerViewModel.setTimeout(timeoutValue);
					break;
				case FAIL:
					// Only BASE_ERROR shows a toast. Other errors just reset the buttons quietly.
					if (status.error == NetworkError.BASE_ERROR) {
						ToastUtils.showToast(getActivity(), status.message);
					}
					// Example: stored 10 and the user taps the one-hour button. If the request
					// fails, Ten is checked again and Hour is unchecked.
					int storedTimeout = skyComputerViewModel.getTimeout();
					rbTimeoutFive.setChecked(storedTimeout == 5);
					rbTimeoutTen.setChecked(storedTimeout == 10);
					rbTimeoutTwenty.setChecked(storedTimeout == 20);
					rbTimeoutHour.setChecked(storedTimeout == 60);
					rbTimeoutNone.setChecked(storedTimeout == -1);
					break;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateUiForOrientationChange();
	}

	public void updateUiForOrientationChange() {
		int paddingValues;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			paddingValues = GeneralUtils.dpToPixels(getBaseActivity(), 24);
			// Portrait always stacks the buttons vertically.
			mLlRadioButtonContainer.setOrientation(LinearLayout.VERTICAL);
			if (getResources().getBoolean(R.bool.is_tablet)) {
				// The cast requires the container's parent to be a FrameLayout.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getView().findViewById(R.id.radio_button_container).getLayoutParams();
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				getView().findViewById(R.id.scrollView).setPadding(GeneralUtils.dpToPixels(getBaseActivity(),72),
						GeneralUtils.dpToPixels(getBaseActivity(),48),
						GeneralUtils.dpToPixels(getBaseActivity(),72),
						0);
				// Fixes each button's width to 7 ems, so the centered column has rows of equal
				// width.
				rbTimeoutFive.setEms(7);
				rbTimeoutTen.setEms(7);
				rbTimeoutTwenty.setEms(7);
				rbTimeoutHour.setEms(7);
				rbTimeoutNone.setEms(7);
			}

		} else {
			paddingValues = GeneralUtils.dpToPixels(getBaseActivity(), 48);
			if (getResources().getBoolean(R.bool.is_tablet)) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getView().findViewById(R.id.radio_button_container).getLayoutParams();
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				getView().findViewById(R.id.scrollView).setPadding(GeneralUtils.dpToPixels(getBaseActivity(),200),
						GeneralUtils.dpToPixels(getBaseActivity(),12),
						GeneralUtils.dpToPixels(getBaseActivity(),200),
						0);
				rbTimeoutFive.setEms(7);
				rbTimeoutTen.setEms(7);
				rbTimeoutTwenty.setEms(7);
				rbTimeoutHour.setEms(7);
				rbTimeoutNone.setEms(7);
			} else {
				// Only landscape phones lay the buttons out in a row. Landscape tablets keep
				// whatever orientation the container already had.
				mLlRadioButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
			}
		}

		// Tablets rely on the scroll view padding instead. Phones pad the container itself: 24dp
		// per side in portrait and 48dp in landscape.
		if(!getResources().getBoolean(R.bool.is_tablet)) {
			getView().findViewById(R.id.radio_button_container).setPadding(paddingValues, 0, paddingValues, 0);
		}

	}
}
