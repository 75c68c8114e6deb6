/*
 * Turns a row of radio buttons into numbered preset choices. Construction inflates a layout into
 * this view and registers the view as the click listener of every child of the RadioGroup found at
 * index 0. A click parses the tapped button's text as an integer and passes it to the registered
 * listener, if one is set. selectPreset clicks the matching button itself, so the listener hears
 * programmatic and user selections alike.
 */
package co.obradex.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import co.obradex.R;

public class PresetView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = PresetView.class.getSimpleName();

    private OnPresetClickListener onPresetClickListener;

    public PresetView(Context context) {
        super(context);
        initPresetView();
    }

    public PresetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresetView();
    }

    public PresetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresetView();
    }

    public OnPresetClickListener getOnPresetClickListener() {
        return onPresetClickListener;
    }

    public void setOnPresetClickListener(OnPresetClickListener onPresetClickListener) {
        this.onPresetClickListener = onPresetClickListener;
    }

    private void initPresetView() {
        // In the layout editor preview nothing is inflated or wired, so the view stays empty
        // there.
        if (!isInEditMode()) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_preset_view, this, true);
            // The inflated layout's root must be a RadioGroup, because inflating with attach set
            // to true places that root at child index 0.
            RadioGroup radioGroup = (RadioGroup) getChildAt(0);
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Labels that are not whole numbers make parseInt throw NumberFormatException.
        AppCompatRadioButton btnPreset = (AppCompatRadioButton) v;
        if (onPresetClickListener != null) {
            // The button label holds the preset number
            onPresetClickListener.onClickPreset(Integer.parseInt(String.valueOf(btnPreset.getText())));
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void selectPreset(int presetId) {
        // Ids are 1-based: presetId 3 maps to child index 2.
        if (presetId < 1) {
            throw new IndexOutOfBoundsException("Preset Id must be greater than 0");
        }
        RadioGroup radioGroup = (RadioGroup) getChildAt(0);
        // ViewGroup.getChildAt returns null past the last child, so an id above the button count
        // ends in a NullPointerException.
        radioGroup.getChildAt(presetId - 1).performClick();
    }

    public interface OnPresetClickListener {
        void onClickPreset(int presetId);
    }
}
