/*
 * Turns touches on the surface the activity renders into into mouse input and gesture codes for
 * GL2JNIActivity. A GestureDetectorCompat sees every event first and reports taps, double taps and
 * long presses through its listener. onTouchEvent then forwards moves and releases as mouse
 * events. The longPress and dragged flags, with the down point, decide whether a hold ends as a
 * slide or a release. The gesture codes come from an ObraDexGesture built in initView, and
 * FastRenderTextureView.detectGesture sends them.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.Gson;

import co.obradex.interfaces.FastRenderImpl;
import co.obradex.utils.ObraDexGesture;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.view.activity.GL2JNIActivity;

/**
 * Stream view used when pinch zoom is off. The activity renders into its holder; touches become
 * mouse input with the gestures of FastRenderTextureView: a tap, a double tap, and a hold that is
 * released or slid. Touches are ignored until setMainActivity is called.
 */
public class FastRenderSurfaceView extends SurfaceView implements FastRenderImpl {
    /**
     * Pixels a hold must move from its down point before it counts as a slide.
     */
    private static final float DRAG_DISTANCE_THRESHOLD = 5;

    private GL2JNIActivity mainActivity;
    private GestureDetectorCompat detector;
    private ObraDexGesture gesture;
    /**
     * Set by the detector's onLongPress and cleared on every down, up and cancel, so it only
     * covers the current gesture.
     */
    private boolean longPress;
    /**
     * Makes the hold-slide gesture fire at most once per hold, and stops a hold that slid from
     * also sending the hold-release gesture.
     */
    private boolean dragged;
    /**
     * Down point of the current gesture, the origin for the slide distance.
     */
    private float downX, downY;

    public FastRenderSurfaceView(Context context) {
        super(context);
        initView(context);
    }

    public FastRenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FastRenderSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // In the layout editor this returns early and leaves detector null, which onTouchEvent
        // checks before using it.
        if (isInEditMode())
            return;
        detector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onTouchEvent ignores the detector's return value, so returning false or true
                // here changes nothing in this class.
                FastRenderTextureView.detectGesture(mainActivity, gesture.ValOneFingerTap, e);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap always sends a right click, whatever the stored gesture map says.
                FastRenderTextureView.detectGesture(mainActivity, FastRenderTextureView.MOUSE_RIGHT_CLICK, e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Reported later, as a slide on ACTION_MOVE or as a release on ACTION_UP.
                longPress = true;
            }
        });
        // Same gesture map as FastRenderTextureView, or its defaults when none is stored.
        gesture = new ObraDexGesture();
        String gestureMap = ObraDexPreferences.getInstance().getGestureMap();
        if (!TextUtils.isEmpty(gestureMap)) {
            gesture = new Gson().fromJson(gestureMap, ObraDexGesture.class);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no activity yet, or no detector in edit mode, the event goes to SurfaceView's own
        // handling.
        if (mainActivity == null || detector == null)
            return super.onTouchEvent(event);
        // The detector must see every event, including the down, so that its tap, double tap and
        // long press timing follows the same stream as the switch below.
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting on down keeps a hold from an earlier gesture from carrying into this
                // one.
                longPress = false;
                dragged = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move is passed on as mouse movement, whether or not a hold is active.
                mainActivity.onMouseMove(event);
                // Example: down at (100,100) and a move to (103,104) gives hypot 5, which is not
                // above the threshold, so no slide yet; a move to (104,104) gives about 5.66 and
                // the slide fires.
                if (longPress && !dragged
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > DRAG_DISTANCE_THRESHOLD) {
                    dragged = true;
                    FastRenderTextureView.detectGesture(mainActivity, gesture.ValTouchHoldSlide, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every up goes to onMouseAction first; a hold that never slid then also sends the
                // hold-release gesture.
                mainActivity.onMouseAction(event, false, 0);
                if (longPress && !dragged) {
                    FastRenderTextureView.detectGesture(mainActivity, gesture.ValTouchHoldRelease, event);
                }
                longPress = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the hold without sending any mouse event.
                longPress = false;
                break;
        }
        // Consumed, so the rest of the gesture comes here too.
        return true;
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void setMainActivity(GL2JNIActivity activity) {
        // Passing null makes onTouchEvent fall back to SurfaceView handling again.
        mainActivity = activity;
    }

    @Override
    public GL2JNIActivity getMainActivity() {
        return mainActivity;
    }
}
