/*
 * Shows the connect screen: its button asks the SkyComputerViewModel to connect using the host
 * activity, and its turn-off text asks the parent HomeFragment to stop the desktop. Sizes and
 * margins of the droplet image, status text and button are tuned per orientation and tablet flag,
 * first once the view exists and again on each configuration change. The fragment must sit inside
 * a HomeFragment, since the turn-off click casts its parent to that type.
 */
package co.obradex.view.fragment.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexButton;
import co.obradex.view.widgets.ObraDexTextView;

public class ConnectFragment extends BaseFragment implements View.OnClickListener {

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_state, container, false);

    ObraDexButton btnConnectSC = view.findViewById(R.id.btn_connect_skycomputer);

    ObraDexTextView tvTurnOf = view.findViewById(R.id.tv_turn_off);
    // Shows the turn-off label in capitals whatever case its string uses.
    tvTurnOf.setAllCaps(true);

    tvTurnOf.setOnClickListener(this);
    btnConnectSC.setOnClickListener(this);

    return view;
  }

  @Override
  public void onClick(View view) {
    // Both views share this listener and are told apart by id; any other id does nothing.
    switch (view.getId()) {
      case R.id.tv_turn_off:
        ((HomeFragment) getParentFragment()).stopDesktop();
        break;

      case R.id.btn_connect_skycomputer:
        skyComputerViewModel.connect(getBaseActivity());
        break;
    }
  }

  /**
   * The tuning runs here and not in onCreateView because it looks views up through getView(),
   * which is only set after onCreateView returns.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    updateUiForOrientationChange();
  }

  /**
   * Reapplies sizes and margins to the existing views for the new orientation.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateUiForOrientationChange();
  }

  /**
   * Only top margins change, except in landscape where the button also gets a bottom margin; for
   * example a portrait phone gives droplet, status and button top margins of 60, 25 and 40 dp, and
   * a landscape phone gives 20, 5 and 20 with 20 dp below the button.
   */
  public void updateUiForOrientationChange() {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      // Tablets also resize the droplet, to 160 by 204 dp in portrait, while phones leave its size
      // as laid out.
      if (getResources().getBoolean(R.bool.is_tablet)) {
        LinearLayout.LayoutParams ivDropletVewParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_droplet).getLayoutParams();
        ivDropletVewParams.width = GeneralUtils.dpToPixels(getBaseActivity(), 160);
        ivDropletVewParams.height = GeneralUtils.dpToPixels(getBaseActivity(), 204);
        ivDropletVewParams.setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 100), 0, 0);

        ((LinearLayout.LayoutParams) getView().findViewById(R.id.tv_sky_computer_status).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 25), 0, 0);
        ((LinearLayout.LayoutParams) getView().findViewById(R.id.btn_connect_skycomputer).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 50), 0, 0);
      } else {
        ((LinearLayout.LayoutParams) getView().findViewById(R.id.iv_droplet).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 60), 0, 0);
        ((LinearLayout.LayoutParams) getView().findViewById(R.id.tv_sky_computer_status).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 25), 0, 0);
        ((LinearLayout.LayoutParams) getView().findViewById(R.id.btn_connect_skycomputer).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 40), 0, 0);
      }
    } else {
      if (getResources().getBoolean(R.bool.is_tablet)) {
        // Landscape tablets shrink the droplet to 140 by 179 dp and tighten the top margins to 40,
        // 8 and 24 dp, plus 12 dp under the button.
        LinearLayout.LayoutParams ivDropletVewParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_droplet).getLayoutParams();
        ivDropletVewParams.width = GeneralUtils.dpToPixels(getBaseActivity(), 140);
        ivDropletVewParams.height = GeneralUtils.dpToPixels(getBaseActivity(), 179);
        ivDropletVewParams.setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 40), 0, 0);

        ((LinearLayout.LayoutParams) getView().findViewById(R.id.tv_sky_computer_status).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 8), 0, 0);
        ((LinearLayout.LayoutParams) getView().findViewById(R.id.btn_connect_skycomputer).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 24), 0, GeneralUtils.dpToPixels(getBaseActivity(), 12));
      } else {
        ((LinearLayout.LayoutParams) getView().findViewById(R.id.iv_droplet).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 20), 0, 0);
        ((LinearLayout.LayoutParams) getView().findViewById(R.id.tv_sky_computer_status).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 5), 0, 0);
        ((LinearLayout.LayoutParams) getView().findViewById(R.id.btn_connect_skycomputer).getLayoutParams()).setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 20), 0, GeneralUtils.dpToPixels(getBaseActivity(), 20));
      }
    }
  }
}
