/*
 * Lets the user pick stream resolution, frame rate and bitrate mode from a settings tab. Views are
 * looked up once in init, then setDefaults styles them from ObraDexPreferences: the stored
 * resolution and frame rate are shown in bold and the auto-bitrate switch mirrors its saved flag.
 * Each option click calls the hosting GL2JNIActivity and then reruns setDefaults, so the
 * highlighting follows whatever the preferences hold afterwards. The switch writes its own
 * preference directly.
 */
package co.obradex.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import co.obradex.Models.ExpandCollapseVerticalAnimation;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.view.activity.GL2JNIActivity;

/**
 * this class represents performance tab in settings
 */
public class PerformanceSettingsFragment extends Fragment {
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";


  /**
   * Checked means the bitrate is chosen automatically; unchecked shows manualRateLayout, which
   * holds the seek bar.
   */
  private Switch mAutoRate;
  private ObraDexTextView mResolution720;
  private ObraDexTextView mResolution1080;
  private LinearLayout manualRateLayout;
  private ObraDexTextView mFps30;
  private ObraDexTextView mFps60;
  private ObraDexTextView mFpsUnlimited;
  private SeekBar mManualBitRate;


  /**
   * Host activity, cast from the context in onCreateView; every option handler sends its value
   * here.
   */
  private GL2JNIActivity activity;
  private ObraDexPreferences mPrefs;


  private String mParam1;
  private String mParam2;


  public static PerformanceSettingsFragment newInstance() {
    return new PerformanceSettingsFragment();
  }


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fetched here, before onCreateView, because setDefaults reads these preferences while the
    // view is being created.
    mPrefs = ObraDexPreferences.getInstance(getContext());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_performance_settings, container, false);
    // The host must be a GL2JNIActivity; any other context makes this cast throw
    // ClassCastException.
    activity = (GL2JNIActivity) getContext();
init(view);

    // Runs before the switch listener is attached, so restoring the saved checked state neither
    // animates the layout nor writes the preference back.
    setDefaults();

    mAutoRate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both branches animate manualRateLayout and differ only in the last constructor argument;
        // the new state is then saved whichever way the switch moved.
        if(!isChecked){
          ExpandCollapseVerticalAnimation ani = new ExpandCollapseVerticalAnimation(manualRateLayout, 1000, 0);

          manualRateLayout.startAnimation(ani);

        }
        else{
          ExpandCollapseVerticalAnimation ani = new ExpandCollapseVerticalAnimation(manualRateLayout, 1000, 1);

          manualRateLayout.startAnimation(ani);

        }
        mPrefs.setAutoBitrate(isChecked);
      }
    });

    mManualBitRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // The bitrate is sent only when the user lifts their finger, not on every progress step,
        // and it is capped at the bar's maximum; e.g. progress 5 becomes 5 × 1024 × 1024 =
        // 5,242,880.
        int progress = seekBar.getProgress();
        if(progress > mManualBitRate.getMax()){
          progress = mManualBitRate.getMax();
        }
        // progress is in Mbit/s
        activity.setVideoBitrate(progress *1024 * 1024);


      }
    });

    mResolution720.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 1 is the value setDefaults treats as 720p; setDefaults re-reads preferences, so the bold
        // label moves only if the activity stored the new value.
        activity.setResolution(1);
        setDefaults();
      }
    });

    mResolution1080.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Any stored resolution other than 1 shows 1080 in bold, so 2 lands in the else branch of
        // setDefaults.
        activity.setResolution(2);
        setDefaults();
      }
    });

    mFps30.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        activity.setFrameRate(30);
        setDefaults();
      }
    });

    mFps60.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        activity.setFrameRate(60);
        setDefaults();
      }
    });

    mFpsUnlimited.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 100 is what the Unlimited option sends; setDefaults bolds Unlimited for every stored
        // rate that is neither 30 nor 60.
        activity.setFrameRate(100);
        setDefaults();
      }
    });




    return view;
  }

  /**
   * Must run before setDefaults and the listeners, which all dereference these fields.
   */
  private void init(View view){
    mAutoRate = (Switch) view.findViewById(R.id.auto_rate_switch);
    mResolution720 = (ObraDexTextView) view.findViewById(R.id.p720);
    mResolution1080 = (ObraDexTextView) view.findViewById(R.id.p1080);
    manualRateLayout = (LinearLayout) view.findViewById(R.id.bit_rate);
    mFps30 = (ObraDexTextView) view.findViewById(R.id.fps30);
    mFps60 = (ObraDexTextView) view.findViewById(R.id.fps60);
    mFpsUnlimited = (ObraDexTextView) view.findViewById(R.id.fpsUnl);
    mManualBitRate = (SeekBar)view.findViewById(R.id.manual_bit_rate);

    GeneralUtils.setTextSelector(mResolution720);
    GeneralUtils.setTextSelector(mResolution1080);
    GeneralUtils.setTextSelector(mFps30);
    GeneralUtils.setTextSelector(mFps60);
    GeneralUtils.setTextSelector(mFpsUnlimited);
    GeneralUtils.setHeightForWrapContent(getActivity(), manualRateLayout);

  }
  /**
   * Each group is styled as a whole so exactly one label per group is bold: resolution splits on 1
   * versus anything else, frame rate on 30, 60 or anything else.
   */
  private void setDefaults(){
    if(mPrefs.getResolution() == 1){
      mResolution720.setTypeface(Typeface.DEFAULT_BOLD);
      mResolution1080.setTypeface(Typeface.DEFAULT);
    }
    else {
      mResolution1080.setTypeface(Typeface.DEFAULT_BOLD);
      mResolution720.setTypeface(Typeface.DEFAULT);
    }

    if(mPrefs.getFps() == 30) {
      mFps30.setTypeface(Typeface.DEFAULT_BOLD);
      mFps60.setTypeface(Typeface.DEFAULT);
      mFpsUnlimited.setTypeface(Typeface.DEFAULT);
    }
    else if(mPrefs.getFps() == 60){
      mFps60.setTypeface(Typeface.DEFAULT_BOLD);
      mFpsUnlimited.setTypeface(Typeface.DEFAULT);
      mFps30.setTypeface(Typeface.DEFAULT);
    }
    else {
      mFpsUnlimited.setTypeface(Typeface.DEFAULT_BOLD);
      mFps30.setTypeface(Typeface.DEFAULT);
      mFps60.setTypeface(Typeface.DEFAULT);
    }
    if(mPrefs.getAutoBitrate()) {
      // setChecked fires the listener only when the state actually changes, so calls from the
      // option handlers with an unchanged flag don't re-animate the layout.
      mAutoRate.setChecked(true);
    }
    else {
      mAutoRate.setChecked(false);
      // Only the manual case touches visibility; when auto bitrate is on, the layout keeps
      // whatever visibility it already has.
      manualRateLayout.setVisibility(View.VISIBLE);
    }
  }
}
