/*
 * A full-screen TextureView that turns touches into input for the GL2JNIActivity it receives
 * through setMainActivity. Each touch event first goes to a GestureDetectorCompat, whose
 * double-tap, single-tap-up and long-press callbacks feed this class. A switch on the action then
 * forwards presses and moves to the activity, detects hold-and-slide, drags the view above the
 * soft keyboard or fires rate-limited swipes. Gesture labels come from an ObraDexGesture map that
 * is reloaded from ObraDexPreferences at the end of an event, and the static detectGesture turns a
 * label into a mouse click, an arrow key or a press. setMainActivity must run before the first
 * touch, because ACTION_UP and ACTION_MOVE use the activity without a null check.
 */
package co.obradex.view.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;

import co.obradex.interfaces.FastRenderImpl;
import co.obradex.jni.JavaSimpleInputInterface;
import co.obradex.utils.ObraDexGesture;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.view.activity.GL2JNIActivity;

import timber.log.Timber;

@SuppressLint("Instantiatable")
public class FastRenderTextureView extends TextureView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        FastRenderImpl {
    public static final String TAG = FastRenderTextureView.class.getSimpleName();
    ObraDexGesture lsgView;
    ObraDexPreferences preferences;
    Gson gsonView = new Gson();
    /**
     * Coordinates of the last ACTION_DOWN inside the view; swipe direction is measured from here,
     * not from the previous move.
     */
    private float downXValue;
    private float downYValue;
    /**
     * Set when a long press turns into a slide, so the ACTION_UP that follows does not also send
     * the hold-release gesture.
     */
    private boolean isDragged;
    /**
     * Distance in pixels the finger must move from the down point before a move can count as a
     * swipe.
     */
    private static final float SCROLL_THRESHOLD = 15;
    /**
     * Smaller distance in pixels that turns a long press into hold-and-slide, but only when
     * dragging is enabled.
     */
    private static final float DRAG_DISTANCE_THRESHOLD = 5;
    // Gesture action that onDoubleTap sends
    static final String MOUSE_RIGHT_CLICK = "MouseRightClick";
    // it calls device size
    private Point size;
    // call point 1 for gesture
    Point p1;
    // call point 2 for gesture
    Point p2;
    /**
     * Earliest time in milliseconds at which the next swipe may be armed; ACTION_DOWN sets it one
     * drag delay ahead, and UP and CANCEL reset it to the current time.
     */
    private long dragTime;

    /**
     * Activity that receives all input; it stays null until setMainActivity is called.
     */
    private GL2JNIActivity _gl2jniActivity;
    /**
     * Set by onLongPress; cleared on cancel, on hold-release, or when the hold turns into a slide.
     */
    boolean longpress;

    // offset between the raw touch Y and the view's top margin
    private int _yDelta;
    // use to determine whetear its on drage or not detectGesture
    protected boolean dragFlag;
    // use to initial GestureDetector
    GestureDetectorCompat mDetector;

    /**
     * Each constructor clears the activity and the flags before initView, so a new view starts
     * with no pending long press and no armed swipe.
     */
    public FastRenderTextureView(Context context) {
        super(context);
        // initView call for initial view
        _gl2jniActivity = null;
        longpress = false;
        dragFlag = false;
        initView(context);
    }

    public FastRenderTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _gl2jniActivity = null;
        longpress = false;
        dragFlag = false;
        initView(context);
    }

    public FastRenderTextureView(Context context, String googlemap) {
        super(context);
        _gl2jniActivity = null;
        longpress = false;
        dragFlag = false;
        initView(context);
    }

    /**
     * @return view
     */
    @Override
    public View getRenderView() {
        return this;
    }

    /**
     * Initial View
     */
    public void initView(Context context) {
        // In the layout editor nothing is set up, so the detector and the preferences stay null
        // there.
        if (isInEditMode())
            return;
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        size = new Point();
        // The detector reports single gestures back to this view, and after the next line it also
        // reports double taps.
        mDetector = new GestureDetectorCompat(context, this);
        mDetector.setOnDoubleTapListener(this);
        preferences = ObraDexPreferences.getInstance();
    }

    /**
     * A double tap is always sent as a right click, whatever the gesture map says.
     */
    @Override
    public boolean onDoubleTap(final MotionEvent ev) {
        detectGesture(MOUSE_RIGHT_CLICK, ev);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }

    /**
     * This only sets the flag; the action is chosen later, as a slide on ACTION_MOVE or as a
     * release on ACTION_UP.
     */
    @Override
    public void onLongPress(final MotionEvent event) {
        Timber.e("onLongPress");
        longpress = true;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // In portrait the content area is fitted to a fixed width-to-height ratio of 1.77 inside
        // the given space. For example, 1080 by 1920 with no padding: 1080 is not above 1.77 ×
        // 1920, so height becomes (int)(1080 / 1.77 + 0.5) = 610, which gives 1080 by 610.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            final double ratio = 1.77;
            if (ratio == 0.0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int width = widthSize;
            int height = heightSize;
            // When both specs give zero, as under an unbounded parent, no size can be derived from
            // them, so measuring throws.
            if ((widthSize == 0) && (heightSize == 0)) {
                throw new IllegalArgumentException("Both width and height cannot be zero -- watch out for scrollable containers");
            }
            final int widthPadding = getPaddingLeft() + getPaddingRight();
            final int heightPadding = getPaddingTop() + getPaddingBottom();
            width -= widthPadding;
            height -= heightPadding;
            // Height sets the width only when the space is wider than the ratio allows; otherwise
            // width sets the height, and this branch also handles a height of zero.
            if ((height > 0) && (width > ratio * height)) {
                width = (int) ((ratio * height) + 0.5);
            } else {
                height = (int) ((width / ratio) + 0.5);
            }
            // Padding is added back, so the ratio applies only to the content area.
            width += widthPadding;
            height += heightPadding;
            setMeasuredDimension(width, height);
        } else {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getSize(size);
            // In landscape the view takes the full display size from the window manager and
            // ignores both specs.
            int width = size.x;
            int height = size.y;
            Timber.e("onMeasure Height : " + pxToDp(height));
            // set & save view size
            setMeasuredDimension(width, height);
        }

    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(final MotionEvent event) {
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent ev) {
        // Sends the gesture mapped to a one-finger tap, using the map loaded at the end of the
        // previous touch event.
        detectGesture(lsgView.ValOneFingerTap, ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // detectGesture Gesture Detector
        mDetector.onTouchEvent(event);
        // Raw Y is in screen coordinates, so it stays steady while the view itself moves under the
        // finger.
        final int y = (int) event.getRawY();
        ViewGroup.MarginLayoutParams layoutParams;
        // switch action of finger
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first swipe of a touch can be armed only after one drag delay has passed.
                dragTime = System.currentTimeMillis() + getDragDelayTimeInMillisecond();
                layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                // Stores the finger's offset from the top margin, so that dragging keeps the same
                // offset.
                _yDelta = y - layoutParams.topMargin;
                downXValue = event.getX();
                downYValue = event.getY();
                isDragged = false;
                p1 = new Point((int) event.getX(),
                        (int) event.getY());
                Timber.e("ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                // when we are not touch screen , remove
                // values of point.
                Timber.e("ACTION_UP");
                p1 = null;
                p2 = null;
                // Releases whatever press the activity holds, including a press sent by "Move When
                // Zoomed".
                _gl2jniActivity.onMouseAction(event, false, 0);
                Timber.e("LongPress : " + longpress + " Is Dragged -> " + isDragged);
                // A long press that never turned into a slide ends with the hold-release gesture.
                if (longpress && !isDragged) {
                    isDragged = false;
                    longpress = false;
                    detectGesture(lsgView.ValTouchHoldRelease, event);
                }
                dragTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_CANCEL:
                Timber.e("ACTION_CANCEL");
                longpress = false;
                dragTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move goes to the activity as a pointer move before any gesture check runs.
                _gl2jniActivity.onMouseMove(event);
                // Set point 2 which position is change
                p2 = new Point((int) event.getX(),
                        (int) event.getY());
                if (longpress) {
                    // The distance from the down point p1 to this move decides the case. Past 5
                    // pixels with dragging enabled, the hold becomes a hold-and-slide, and
                    // longpress is cleared so that the gesture fires only once per touch.
                    float distance = (float) Math.sqrt(
                            Math.pow((p1.x - p2.x), 2) + Math.pow((p1.y - p2.y), 2));
                    Timber.e("Distance : " + distance);
                    if (distance > DRAG_DISTANCE_THRESHOLD && preferences.isDragEnable()) {
                        longpress = false;
                        isDragged = true;
                        detectGesture(lsgView.ValTouchHoldSlide, event);
                    } else {
                        longpress = true;
                    }
                } else {
                    // Swipes and keyboard dragging act only when there is no zoom view or the zoom
                    // is exactly 1.
                    if ((_gl2jniActivity.zoomView == null) || (_gl2jniActivity.zoomView.getZoom() == 1)) {
                        // While the keyboard is shown, moves drag the view up and down instead of
                        // sending swipes.
                        if (isKeyboardVisible()) {
                            layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                            Timber.e("Keyboard Height -> " + getKeyboardHeight());
                            Timber.e("Total View Height -> " + getMeasuredHeight());
                            Timber.e("Top Margin -> " + (y - _yDelta));
                            Timber.e((y - _yDelta) + " < " + (getKeyboardHeight() + 40.0F - getMeasuredHeight()));
                            // The new top margin must stay between (keyboard height − 40 − view
                            // height) and 0, so the view never moves below its starting place.
                            // Returning here also skips the gesture-map reload at the end of this
                            // event.
                            if (((y - _yDelta) < (getKeyboardHeight() - 40.0F - getMeasuredHeight())) || ((y - _yDelta) > 0)) {
                                return true;
                            }
                            layoutParams.topMargin = y - _yDelta;
                            setLayoutParams(layoutParams);
                        } else {
                            if (preferences.isDragEnable()) {
                                float distance = (float) Math.sqrt(
                                        Math.pow((p1.x - p2.x), 2) + Math.pow((p1.y - p2.y), 2));
                                Timber.e("Distance : " + distance);
                                // Rate limit: a swipe is armed only once dragTime has passed, and
                                // arming moves dragTime one delay ahead, so a finger that keeps
                                // moving fires at most one swipe per delay.
                                if (distance > SCROLL_THRESHOLD) {
                                    if (System.currentTimeMillis() > dragTime) {
                                        dragTime = System.currentTimeMillis() + getDragDelayTimeInMillisecond();
                                        dragFlag = true;
                                    }

                                    if (dragFlag) {
                                        dragFlag = false;
                                        float currentX = event.getX();
                                        float currentY = event.getY();
                                        // Direction comes from the larger axis of the move from
                                        // the down point, and a tie counts as vertical. For
                                        // example, down at (100, 100) and now at (130, 110): 30 >
                                        // 10 and 100 < 130, so this is a swipe right.
                                        if (Math.abs(downXValue - currentX) > Math.abs(downYValue - currentY)) {
                                            if (downXValue < currentX) {
                                                Timber.d("dragging right");
                                                detectGesture(lsgView.valSwipeRight, event);

                                            }
                                            if (downXValue > currentX) {
                                                Timber.d("dragging left");
                                                detectGesture(lsgView.valSwipeLeft, event);
                                            }
                                        } else {
                                            if (downYValue < currentY) {
                                                Timber.d("dragging down");
                                                detectGesture(lsgView.valSwipeDown, event);
                                            }
                                            if (downYValue > currentY) {
                                                Timber.d("dragging up");
                                                detectGesture(lsgView.valSwipeUp, event);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
        // The gesture map is reloaded from preferences after every event, falling back to a
        // default ObraDexGesture when none is stored. Handlers earlier in this event use the map
        // loaded by the previous event.
        lsgView = new ObraDexGesture();
        String gestureMap = preferences.getGestureMap();
        if (!TextUtils.isEmpty(gestureMap)) {
            lsgView = gsonView.fromJson(gestureMap, ObraDexGesture.class);
        }
        return true;
    }

    /**
     * Divides by the display density; 1080 px at density 3.0 gives 360 dp.
     */
    public float pxToDp(float px) {
        Context context = getContext();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / metrics.density;
        return dp;
    }

    /**
     * Runs the action a gesture is set to (the labels of ObraDexGesture) through the activity's
     * mouse and key input. "Zoom in, Zoom out" is left to the zoom view. FastRenderSurfaceView
     * uses it too.
     */
    private void detectGesture(String gesture, MotionEvent e) {
        detectGesture(_gl2jniActivity, gesture, e);
    }

    static void detectGesture(GL2JNIActivity _gl2jniActivity, String gesture, MotionEvent e) {
        Timber.d("Gesture Type : " + gesture);
        JavaSimpleInputInterface jsii = _gl2jniActivity.getJavaSimpleInputInterfaceInstance();
        // Nothing happens for a null label, when the activity has no input interface, or for a
        // label that has no case below.
        if (gesture == null || jsii == null) return;
        switch (gesture) {
            case "MouseLeftClick":
                _gl2jniActivity.mouseLeftClick(e);
                break;
            case MOUSE_RIGHT_CLICK:
                _gl2jniActivity.mouseRightClick(e);
                break;
            // A double click is sent as two left clicks in a row on the same event.
            case "MouseDoubleClick":
                _gl2jniActivity.mouseLeftClick(e);
                _gl2jniActivity.mouseLeftClick(e);
                break;
            // Windows virtual-key codes of the arrow keys
            case "ArrowkeyUp":
                jsii.KeyDownUp(38, 0, true);
                break;
            case "ArrowKeyDown":
                jsii.KeyDownUp(40, 0, true);
                break;
            case "ArrowKeyLeft":
                jsii.KeyDownUp(37, 0, true);
                break;
            case "ArrowKeyRight":
                jsii.KeyDownUp(39, 0, true);
                break;
            case "Move When Zoomed":
                // Only the press is sent; ACTION_UP releases it.
                _gl2jniActivity.onMouseAction(e, true, 0);
                break;
        }
    }

    /**
     * Least time between two swipes. The speed setting is an index into 5 % steps, so the default
     * index 19 is 100 % and gives no delay, and index 9 (50 %) gives 500 ms.
     */
    private int getDragDelayTimeInMillisecond() {
        // The speed is a percentage that is always a multiple of 5, so the integer division is
        // exact; an index above 19 gives a negative delay, which works the same as no delay.
        int speed = (preferences.getSpeedValueIndex() + 1) * 5;
        return 1000 - speed * 1000 / 100;
    }

    /**
     * The keyboard counts as shown when it covers more than 15 % of the root view, as in
     * StreamKeyboard.
     */
    private boolean isKeyboardVisible() {
        return getKeyboardHeight() > getRootView().getHeight() * 0.15;
    }

    private float getKeyboardHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        // Keyboard height is the part of the root view's height that the visible window frame does
        // not cover.
        return getRootView().getHeight() - (r.bottom - r.top);
    }

    /**
     * Main Activity  is Call
     *
     * @param mainActivity
     */
    @Override
    public void setMainActivity(final GL2JNIActivity mainActivity) {
        // Must be called before touch events arrive, because touch handling and detectGesture both
        // use this reference.
        _gl2jniActivity = mainActivity;
    }

    @Override
    public GL2JNIActivity getMainActivity() {
        return _gl2jniActivity;
    }

}
