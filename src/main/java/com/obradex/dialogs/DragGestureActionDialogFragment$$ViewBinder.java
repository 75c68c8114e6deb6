/*
 * Connects the annotated fields and handlers of DragGestureActionDialogFragment to the views of
 * its dialog. bind looks up each id in the source view, casts the view into the matching field,
 * and attaches listeners that call back into the target. The drag switch gets a debounced click
 * listener, and each of the six spinners gets an item-selected listener routed to
 * onSpinnerItemClick. unbind clears every view field so the fragment holds no views after its view
 * is destroyed.
 */
package com.obradex.dialogs;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class DragGestureActionDialogFragment$$ViewBinder<T extends DragGestureActionDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Receives the fragment and the dialog's decor view as source. It must run after the content
   * view is set, or the required lookups fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing, so every view listed
    // here must exist in the dialog's layout.
    view = finder.findRequiredView(source, R.id.switchDrag, "field 'mSwitchDrag' and method 'onClickDragSwitch'");
    target.mSwitchDrag = finder.castView(view, R.id.switchDrag, "field 'mSwitchDrag'");
    // The debouncing listener ignores a click that follows another too quickly, so
    // onClickDragSwitch runs once per burst of rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClickDragSwitch(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.speedSpinner, "field 'mSpeedSpinner' and method 'onSpinnerItemClick'");
    target.mSpeedSpinner = finder.castView(view, R.id.speedSpinner, "field 'mSpeedSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View item,
        int position,
        long id
      ) {
        // Forwards the selected row view and its position; the parent and the id are dropped.
        target.onSpinnerItemClick(item, position);
      }

      // Clearing the selection calls nothing, so the stored setting keeps its last value.
      @Override
      public void onNothingSelected(
        AdapterView<?> parent
      ) {
      }
    });
    // The help icons are bound only as fields; no listener is attached to them here.
    target.mHelpSpeed = finder.castView((View) finder.findRequiredView(source, R.id.helpSpeed, "field 'mHelpSpeed'"), R.id.helpSpeed, "field 'mHelpSpeed'");
    view = finder.findRequiredView(source, R.id.sensitivitySpinner, "field 'mSensitivitySpinner' and method 'onSpinnerItemClick'");
    target.mSensitivitySpinner = finder.castView(view, R.id.sensitivitySpinner, "field 'mSensitivitySpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View item,
        int position,
        long id
      ) {
        // Forwards the same way as the speed spinner. Each of the six spinners gets its own
        // listener instance, and all of them call the same target method.
        target.onSpinnerItemClick(item, position);
      }

      @Override
      public void onNothingSelected(
        AdapterView<?> parent
      ) {
      }
    });
    target.mHelpSensitivity = finder.castView((View) finder.findRequiredView(source, R.id.helpSensitivity, "field 'mHelpSensitivity'"), R.id.helpSensitivity, "field 'mHelpSensitivity'");
    view = finder.findRequiredView(source, R.id.leftSwipeActionSpinner, "field 'mLeftSwipeActionSpinner' and method 'onSpinnerItemClick'");
    target.mLeftSwipeActionSpinner = finder.castView(view, R.id.leftSwipeActionSpinner, "field 'mLeftSwipeActionSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View item,
        int position,
        long id
      ) {
        target.onSpinnerItemClick(item, position);
      }

      @Override
      public void onNothingSelected(
        AdapterView<?> parent
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.rightSwipeActionSpinner, "field 'mRightSwipeActionSpinner' and method 'onSpinnerItemClick'");
    target.mRightSwipeActionSpinner = finder.castView(view, R.id.rightSwipeActionSpinner, "field 'mRightSwipeActionSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View item,
        int position,
        long id
      ) {
        target.onSpinnerItemClick(item, position);
      }

      @Override
      public void onNothingSelected(
        AdapterView<?> parent
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.upSwipeActionSpinner, "field 'mUpSwipeActionSpinner' and method 'onSpinnerItemClick'");
    target.mUpSwipeActionSpinner = finder.castView(view, R.id.upSwipeActionSpinner, "field 'mUpSwipeActionSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View item,
        int position,
        long id
      ) {
        target.onSpinnerItemClick(item, position);
      }

      @Override
      public void onNothingSelected(
        AdapterView<?> parent
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.downSwipeActionSpinner, "field 'mDownSwipeActionSpinner' and method 'onSpinnerItemClick'");
    target.mDownSwipeActionSpinner = finder.castView(view, R.id.downSwipeActionSpinner, "field 'mDownSwipeActionSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View item,
        int position,
        long id
      ) {
        target.onSpinnerItemClick(item, position);
      }

      @Override
      public void onNothingSelected(
        AdapterView<?> parent
      ) {
      }
    });
    // The scroll view is bound last; the fragment makes it visible once its activity is created.
    target.mScrollView = finder.castView((View) finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'"), R.id.scrollView, "field 'mScrollView'");
  }

  @Override public void unbind(T target) {
    // Nulls the same ten fields that bind set, in the same order, so no view reference remains
    // after unbinding.
    target.mSwitchDrag = null;
    target.mSpeedSpinner = null;
    target.mHelpSpeed = null;
    target.mSensitivitySpinner = null;
    target.mHelpSensitivity = null;
    target.mLeftSwipeActionSpinner = null;
    target.mRightSwipeActionSpinner = null;
    target.mUpSwipeActionSpinner = null;
    target.mDownSwipeActionSpinner = null;
    target.mScrollView = null;
  }
}
