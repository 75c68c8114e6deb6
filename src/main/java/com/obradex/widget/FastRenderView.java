/*
 * Shows a remote session's video in a TextureView and turns touches into remote mouse and key
 * input. When the surface texture becomes available, a Surface is made from it and a render thread
 * runs a JavaAndroidApp session. The session sets encoder properties, connects, waits for an input
 * id, passes it to inputIface and then idles until running is cleared. Touches are scaled to a
 * 0..65536 range and sent straight to inputIface; they also pass through a gesture detector, whose
 * tap and long-press results go through DetectGesture using the mapping in lsgView. Session
 * messages reach a main-thread Handler, which updates the bitrate seek bar, shows the keyboard, or
 * on errors closes the activity given to setActivity or starts the login screen.
 */
package com.obradex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.obradex.GL2JNIActivity;
import com.obradex.LoginActivity;
import com.obradex.jni.JavaAndroidApp;
import com.obradex.jni.JavaSimpleInputInterface;
import com.obradex.utils.ObraDexGesture;

@SuppressLint("Instantiatable")
public class FastRenderView extends TextureView implements Runnable,GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,TextureView.SurfaceTextureListener {
    /**
     * Distance in pixels the finger must move from the down point during a long press before it
     * counts as a drag. The test is strictly greater than.
     */
    private static final float DRAG_DISTANCE_THRESHOLD = 5;
    public static final String TAG = FastRenderView.class.getSimpleName();
    private GL2JNIActivity gl2jniActivity;
    /**
     * Counts video stream error messages. It is reset only when the activity is finished.
     */
    private int errorCount = 0;
    Thread renderThread = null;
    /**
     * The UI thread writes this in resume and pause, and the render thread polls it. It is
     * volatile so the render thread sees the stop.
     */
    volatile boolean running = false;
    GestureDetectorCompat mDetector;
    JavaAndroidApp app = null;
    public JavaSimpleInputInterface inputIface = new JavaSimpleInputInterface();
    /**
     * Last touch position, scaled to 0..65536 across the view. touchHoldDrag reuses these values.
     */
    int pos64kX, pos64kY;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private Handler streamCallbackHandler;
    private Surface surface;
    public static final int MSG_BITRATE_CHANGED = 0;
    public static final int MSG_SHOW_KEYBOARD = 1;
    public static final int MSG_VIDEO_STREAM_CONNECTION_ERROR = 2;
    public static final int MSG_CONTROL_CONNECTION_ERROR = 3;
    ObraDexGesture lsgView;
    Gson gsonView = new Gson();
    /**
     * Action names filled by GestureReaction. DetectGesture matches mapped strings against them,
     * and its behaviour depends on each entry's index.
     */
    String[] gesturesView = new String[33];
    String serverip, serverKey = null;
    /**
     * p1 is the ACTION_DOWN point and p2 the latest move point, both in view pixels. They are used
     * for the drag distance.
     */
    Point p1, p2;
    /**
     * Set by onLongPress and cleared on ACTION_UP.
     */
    boolean longpress = false;
    private boolean isDragged;

    public FastRenderView(Context context) {
        super(context);
        initView(context);
    }

    public FastRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FastRenderView(Context context, String actualAddrr) {
        super(context);
        initView(context);
    }

    /**
     * All constructors call this. In the layout editor it returns at once, so no detector,
     * preferences or handler are created.
     */
    public void initView(Context context) {
        if (isInEditMode())
            return;
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        // onTouchEvent feeds every event to the detector, which calls back into this view for taps
        // and long presses.
        mDetector = new GestureDetectorCompat(context, this);
        // Set the gesture detector as the double tap
        // listener.
        mDetector.setOnDoubleTapListener(this);
        prefs = getContext().getSharedPreferences(
                "ObraDex", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // The table must be filled before any gesture can be dispatched.
        GestureReaction();

        // The connection address and key come from preferences, with built-in defaults when unset.
        serverip = prefs.getString("ServerIp", "203.0.113.10");
        serverKey = prefs.getString("ServerKey", "SERVER_KEY_PLACEHOLDER");
        Log.e(TAG, "serverip => " + serverip);
        Log.e(TAG, "serverKey => " + (serverKey != null ? "****" : null));
        setSurfaceTextureListener(this);

        // Handles session messages. Returning false lets the Handler's own handleMessage run as
        // well; by default that does nothing.
        class MyCallback implements Handler.Callback {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_BITRATE_CHANGED:
                        if (!GL2JNIActivity.isObraDexMenuVisible) {
                            // Example: an arg1 of 3145728 gives 3145728 / 1024 / 1024 = 3 on the
                            // seek bar. The update is skipped while the menu is visible.
                            int seekbarValue = msg.arg1 / 1024 / 1024;
                            GL2JNIActivity.seekbarBitrate.setProgress(seekbarValue);
                        }
                        break;

                    case MSG_SHOW_KEYBOARD:
                        if (GL2JNIActivity.isAutoShowKeyboardEnabled) {
                            Log.e(TAG, "MSG_SHOW_KEYBOARD");
                            Log.e(TAG, "isKeyboardVisible => " + String.valueOf(GL2JNIActivity.isKeyboardVisible));
                            // The flag stops a second toggle, because toggleSoftInputFromWindow
                            // would hide a keyboard that is already showing.
                            if (!GL2JNIActivity.isKeyboardVisible) {
                                Log.e(TAG, "Show Keyboard");
                                GL2JNIActivity.isKeyboardVisible = true;
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                            }
                        }
                        break;

                    case MSG_VIDEO_STREAM_CONNECTION_ERROR:
                        // Errors one to four only raise the count. The fifth one, if an activity
                        // is set, finishes it and resets the count to zero. With no activity set,
                        // the count keeps rising.
                        if (errorCount > 3 && gl2jniActivity != null) {
                            Log.e(TAG, "MSG_VIDEO_STREAM_CONNECTION_ERROR");
                            gl2jniActivity.finish();
                            errorCount = 0;
                            break;
                        }
                        errorCount++;
                        break;

                    case MSG_CONTROL_CONNECTION_ERROR:
                        if (gl2jniActivity != null) {
                            Log.e(TAG, "MSG_CONTROL_CONNECTION_ERROR");
                            Intent intent = new Intent(gl2jniActivity, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the current task, so the
                            // login screen starts as the only activity in it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            gl2jniActivity.startActivity(intent);
                        }
                        break;
                }
                return false;
            }
        }
        // Bound to the main looper, so these UI updates run on the main thread whichever thread
        // sends the message.
        streamCallbackHandler = new Handler(Looper.getMainLooper(), new MyCallback());
    }

    /**
     * Starts a render thread only when none is running, so repeated calls do not open a second
     * session.
     */
    public void resume() {
        Log.d(TAG, "resume");
        if (!running) {
            running = true;
            renderThread = new Thread(this);
            renderThread.start();
        }
    }

    /**
     * Blocks until the render thread exits. If the join is interrupted, running is set back to
     * true, then the loop clears it and joins again. The method returns only once the thread has
     * ended, and returns at once when nothing is running.
     */
    public void pause() {
        Log.d(TAG, "pause");
        boolean retry = !running;
        while (!retry) {
            try {
                running = false;
                renderThread.join();
                retry = true;
            } catch (InterruptedException e) {
                running = true;
                retry = false;
            }
        }
    }

    /**
     * The session is stopped before the Surface is released, because the render thread's app was
     * created with that Surface.
     */
    public void backPress() {
        Log.d(TAG, "backPress");
        pause();
        if (surface != null) {
            surface.release();
        }
    }

    /**
     * Runs on the thread started by resume.
     */
    @Override
    public void run() {
        Log.e(TAG, "run");
        while (running) {
            Log.e(TAG, "running");
            // Each pass builds a new session with the current Surface and the main-thread handler.
            app = new JavaAndroidApp(getContext(), surface, streamCallbackHandler);

            Log.e(TAG, String.format("app.Connect(%s, %s , %s)", serverip, "6666", "****"));
            if (JavaAndroidApp.isCpuSupports60Fps()) {
                app.SetProperty("Encoder.FrameRate", "60");
            } else {
                app.SetProperty("Encoder.FrameRate", "30");
            }
            app.SetProperty("Encoder.FrameRate", "30");
            app.SetProperty("Encoder.AvgBitrate", "699050");
            app.SetProperty("Encoder.PeakBitrate", "1048576");
            app.SetProperty("Encoder.EnableScaleMode", "1");
            app.SetProperty("Scale.Width", "1280");
            app.SetProperty("Scale.Height", "720");
            // Connects with the address and key read in initView; the port is fixed.
            app.Connect(serverip, "6666", serverKey);
            while (running) {
                while (running && app.GetInputId() == 0) ;
                if (!running) break;
                inputIface.SetId(app.GetInputId());
                // The id is also saved to preferences as a string. commit writes synchronously on
                // this render thread.
                editor.putString("AppInputId", String.valueOf(app.GetInputId())).commit();

                inputIface.SetMouseCursorVisible(false);
                int bitRate = prefs.getInt("BitrateVal", 5);
                // The stored value is multiplied by 1024 * 1024, so the default of 5 sends
                // 5242880.
                inputIface.ChangeVideoBitrate(bitRate * 1024 * 1024);
                // Idles here, checking running every 100 ms, until pause clears it.
                while (running) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The input id is reset to 0 once the session ends, before the connections are
                // stopped.
                inputIface.SetId(0);
            }
            // The inner loop ends only when running is false, so the outer loop ends after this
            // too. Each resume therefore runs one session.
            app.StopAllConnections();
            app.JavaAndroidAppDestructor();
        }
    }

    /**
     * The index ranges matter: DetectGesture treats 0-2 as clicks, 3-6 as fixed key codes and 7-32
     * as letter keys.
     */
    public void GestureReaction() {
//Value 0-2 Mouse
        gesturesView[0] = "MouseLeftClick";
        gesturesView[1] = "MouseRightClick";
        gesturesView[2] = "MouseDoubleClick";
//Value 3-6 Keyboard
        gesturesView[3] = "ArrowkeyUp";
        gesturesView[4] = "ArrowKeyDown";
        gesturesView[5] = "ArrowKeyLeft";
        gesturesView[6] = "ArrowKeyRight";
//Value 7-32 Remaining Alphabets
        gesturesView[7] = "a";
        gesturesView[8] = "b";
        gesturesView[9] = "c";
        gesturesView[10] = "d";
        gesturesView[11] = "e";
        gesturesView[12] = "f";
        gesturesView[13] = "g";
        gesturesView[14] = "h";
        gesturesView[15] = "i";
        gesturesView[16] = "j";
        gesturesView[17] = "k";
        gesturesView[18] = "l";
        gesturesView[19] = "m";
        gesturesView[20] = "n";
        gesturesView[21] = "o";
        gesturesView[22] = "p";
        gesturesView[23] = "q";
        gesturesView[24] = "r";
        gesturesView[25] = "s";
        gesturesView[26] = "t";
        gesturesView[27] = "u";
        gesturesView[28] = "v";
        gesturesView[29] = "w";
        gesturesView[30] = "x";
        gesturesView[31] = "y";
        gesturesView[32] = "z";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: x = 540 on a 1080-pixel-wide view gives round(540 * 65536 / 1080) = 32768.
        pos64kX = (int) Math.round(event.getX() * 65536.0f / getWidth());
        pos64kY = (int) Math.round(event.getY() * 65536.0f / getHeight());
        // The detector runs before the switch. On ACTION_UP, a tap action from onSingleTapUp is
        // therefore sent before the MouseUp below.
        mDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragged = false;
                // Start point for the drag distance check.
                p1 = new Point((int) event.getX(), (int) event.getY());
                Log.e(TAG, "ACTION_DOWN");
                inputIface.MouseMove(pos64kX, pos64kY);
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "ACTION_UP");
                p1 = null;
                p2 = null;

                // Each release sends MouseUp with button value 0, whatever gesture ran.
                inputIface.MouseUp(pos64kX, pos64kY, 0);

                Log.e(TAG, "LongPress : " + longpress + " Is Dragged -> " + isDragged);

                // A long press released without passing the drag threshold runs the hold-release
                // action.
                if (longpress && !isDragged) {
                    isDragged = false;
                    longpress = false;
                    DetectGesture(lsgView.ValTouchHoldRelease, event);
                }
                longpress = false;
                break;

            case MotionEvent.ACTION_MOVE:
                p2 = new Point((int) event.getX(), (int) event.getY());

                if (longpress) {
                    // Example: down at (100,100) and a move to (103,104) gives sqrt(9 + 16) = 5,
                    // which is not above 5, so no slide. A move to (104,104) gives about 5.66 and
                    // fires.
                    float dragDistance = (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
                    Log.e(TAG, "Distance : " + dragDistance);

                    if (dragDistance > DRAG_DISTANCE_THRESHOLD) {
                        isDragged = true;
                        // Fires on every move event past the threshold, so one slide can send the
                        // mapped action many times.
                        DetectGesture(lsgView.ValTouchHoldSlide, event);
                    } else {
                        //Hovering
                        longpress = true;
                    }
                }

                break;

            default:
                break;
        }

        // The map is reloaded after each event and falls back to ObraDexGesture defaults when
        // GestureMap is "na". Callbacks fired by the next event use the mapping saved by then.
        lsgView = new ObraDexGesture();
        if (!prefs.getString("GestureMap", "na").equals("na")) {
            lsgView = gsonView.fromJson(prefs.getString("GestureMap", "na"), ObraDexGesture.class);
        }
        return true;

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // In portrait the size is fitted to a 1.77 width-to-height ratio. In landscape the given
        // sizes are used as they are.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Set your aspect ratio here
            double aspectRatio = 1.77;

            // Tell the view to use the specified aspect ratio
            double localRatio = aspectRatio;
            if (localRatio == 0.0) {
                // aspect ratio not defined
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int previewWidth = MeasureSpec.getSize(widthMeasureSpec);
            int previewHeight = MeasureSpec.getSize(heightMeasureSpec);
            // With both sizes zero there is nothing to fit the ratio to.
            if (previewWidth == 0 && previewHeight == 0) {
                throw new IllegalArgumentException("Both width and height cannot be zero -- watch out for scrollable containers");
            }
            // Get the padding of the border background.
            int hPadding = getPaddingLeft() + getPaddingRight();
            int vPadding = getPaddingTop() + getPaddingBottom();
            // Resize the view to match the requested aspect ratio, relative to the
            // padding.
            previewWidth -= hPadding;
            previewHeight -= vPadding;
            // Example: 1080x1920 with no padding. 1080 is not above 1920 * 1.77, so the height
            // becomes (int)(1080 / 1.77 + 0.5) = 610 and the width stays 1080.
            if (previewHeight > 0 && previewWidth > previewHeight * localRatio) {
                // Width cannot be fully used because of the ratio
                previewWidth = (int) (previewHeight * localRatio + 0.5);
            } else {
                // Height cannot be fully used because of the ratio
                previewHeight = (int) (previewWidth / localRatio + 0.5);
            }
            // Padding is added back, so the ratio applies only to the content area.
            previewWidth += hPadding;
            previewHeight += vPadding;
            super.setMeasuredDimension(previewWidth, previewHeight);
        } else {
            int previewWidth = MeasureSpec.getSize(widthMeasureSpec);
            int previewHeight = MeasureSpec.getSize(heightMeasureSpec);
            // let it free in landscape
            super.setMeasuredDimension(previewWidth, previewHeight);
        }
    }

    /**
     * Runs the one-finger-tap gesture once more after the one sent by onSingleTapUp for the first
     * tap, so a mapped left click becomes two clicks.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        DetectGesture(lsgView.ValOneFingerTap, event);
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    /**
     * Returns false, but onTouchEvent returns true, so the detector still sees every event of the
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        return false;
    }

    /**
     * Only marks the press. The mapped actions run later in onTouchEvent, on a move or on release.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        longpress = true;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    /**
     * Sends the mapped one-finger-tap action at the point where the tap was lifted.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        DetectGesture(lsgView.ValOneFingerTap, event);
        return false;
    }

    /**
     * Recomputes the scaled point from the given event, then sends a move, a press and a release
     * at that point with button value 0.
     */
    public void MouseLeftClick(MotionEvent event) {
        pos64kX = (int) Math.round(event.getX() * 65536.0f / getWidth());
        pos64kY = (int) Math.round(event.getY() * 65536.0f / getHeight());
        inputIface.MouseMove(pos64kX, pos64kY);
        inputIface.MouseDown(pos64kX, pos64kY, 0);
        inputIface.MouseUp(pos64kX, pos64kY, 0);

    }

    /**
     * Same sequence as MouseLeftClick, but with button value 2.
     */
    public void MouseRightClick(MotionEvent event) {
        pos64kX = (int) Math.round(event.getX() * 65536.0f / getWidth());
        pos64kY = (int) Math.round(event.getY() * 65536.0f / getHeight());
        inputIface.MouseMove(pos64kX, pos64kY);
        inputIface.MouseDown(pos64kX, pos64kY, 2);
        inputIface.MouseUp(pos64kX, pos64kY, 2);
    }

    /**
     * The checks are separate ifs with no else. A name equal to a table entry runs that entry's
     * action, and a name matching nothing does nothing.
     */
    public void DetectGesture(String gesture, MotionEvent event) {
        Log.e(TAG, "Gesture Type : " + gesture);
        if (gesture.equals(gesturesView[0])) {
            MouseLeftClick(event);
        }
        if (gesture.equals(gesturesView[1])) {
            MouseRightClick(event);
        }
        // Double click is two full left clicks in a row at the same point.
        if (gesture.equals(gesturesView[2])) {
            MouseLeftClick(event);
            MouseLeftClick(event);
        }
        if (gesture.equals(gesturesView[3])) {
            inputIface.KeyDownUp(38, 0, true);
        }
        if (gesture.equals(gesturesView[4])) {
            inputIface.KeyDownUp(40, 0, true);
        }
        if (gesture.equals(gesturesView[5])) {
            inputIface.KeyDownUp(37, 0, true);
        }
        if (gesture.equals(gesturesView[6])) {
            inputIface.KeyDownUp(39, 0, true);
        }

        if (gesture.equals("Move When Zoomed")) {
            touchHoldDrag();
        }
        // Letters a-z map to key codes 65-90
        int k = 65;
        // Example: "c" sits at index 9 and is reached after two increments, so k is 67.
        for (int j = 7; j < 33; j++) {

            if (gesture.equals(gesturesView[j])) {
                inputIface.KeyDownUp(k, 0, true);
                break;
            }
            k++;
        }
    }

    /**
     * Presses at the last scaled touch point and moves there. No release is sent here; the next
     * ACTION_UP in onTouchEvent sends it.
     */
    public void touchHoldDrag() {
        inputIface.MouseDown(pos64kX, pos64kY, 0);
        inputIface.MouseMove(pos64kX, pos64kY);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e(TAG, "SurfaceTextureAvailable");
        // Wraps the texture so the session can draw into it; resume then starts the session.
        surface = new Surface(surfaceTexture);
        resume();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e(TAG, "SurfaceTextureSizeChanged");
        // The session must stop before the old Surface is released. It then restarts on a new
        // Surface at the new size.
        pause();
        surface.release();
        surface = new Surface(surfaceTexture);
        resume();
    }

    /**
     * Returning true lets TextureView release the SurfaceTexture itself, after backPress has
     * stopped the session.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.e(TAG, "SurfaceTextureDestroyed");
        backPress();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public GL2JNIActivity getGl2jniActivity() {
        return gl2jniActivity;
    }

    /**
     * The error messages act on this activity. Without it, control errors are ignored and video
     * errors are only counted.
     */
    public void setActivity(GL2JNIActivity gl2jniActivity) {
        this.gl2jniActivity = gl2jniActivity;
    }
}
