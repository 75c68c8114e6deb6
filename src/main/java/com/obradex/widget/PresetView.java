/*
 * A row of preset radio buttons that is inflated from a layout whose root, a RadioGroup, becomes
 * child 0 of this view. Every button in the group reports its clicks to onClick, which parses the
 * button's text as a number and passes it to the listener, if one is set. selectPreset clicks a
 * button by its 1-based position, so the listener hears the selection through the same path.
 */
package com.obradex.widget;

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

    private void initPresetView() {
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(getContext()).inflate(R.layout.layout_preset_view, this, true);
        // Because the layout was inflated with attachToRoot, its root is the first child of this
        // view.
        RadioGroup radioGroup = (RadioGroup) getChildAt(0);
        for(int i =0;i<radioGroup.getChildCount();i++) {
            View btn = radioGroup.getChildAt(i);
            btn.setOnClickListener(this);
        }
    }

    public OnPresetClickListener getOnPresetClickListener() {
        return onPresetClickListener;
    }

    public boolean isVisible() {
        // INVISIBLE and GONE both count as not visible.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        // Every child must be an AppCompatRadioButton whose text is a number. That number, not the
        // button's position, becomes the preset id, and any other text makes parseInt throw
        // NumberFormatException.
        AppCompatRadioButton radioButton = (AppCompatRadioButton) view;
        if (onPresetClickListener != null) {
            onPresetClickListener.onClickPreset(Integer.parseInt(String.valueOf(radioButton.getText())));
        }
    }

    /**
     * Select Preset
     * Preset id must be greater than 0
     * @param id
     */
    public void selectPreset(int id) {
        if (id < 1) {
            throw new IndexOutOfBoundsException("Preset Id must be greater than 0");
        }

        RadioGroup radioGroup = (RadioGroup) getChildAt(0);
        // Clicks button id − 1, so id 1 is the first button, and the click reaches onClick and the
        // listener. An id above the button count gets null from getChildAt and throws
        // NullPointerException.
        radioGroup.getChildAt(id - 1).performClick();
    }

    public void setOnPresetClickListener(OnPresetClickListener onPresetClickListener) {
        this.onPresetClickListener = onPresetClickListener;
    }

    public interface OnPresetClickListener {
        public void onClickPreset(int id);
    }
}
