/*
 * FrameLayout that draws its first child scaled by zoom around the content point (zoomX, zoomY).
 * Touch gestures only move the targets smoothZoom, smoothZoomX and smoothZoomY. Each dispatchDraw
 * eases the current values towards those targets and invalidates again, so the animation keeps
 * running frame by frame. One-finger drags pan when zoomed in and two-finger pinches zoom; other
 * touches are forwarded to children with their coordinates mapped into content space. An optional
 * translucent minimap at (10,10) shows the visible region and can be tapped to jump there.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import timber.log.Timber;

public class ObraDexZoomView extends FrameLayout {

    private static final String TAG = "ObraDexZoomView";

    /**
     * zoom, zoomX and zoomY are the values drawn this frame. zoomX and zoomY are the content point
     * placed at the view centre.
     */
    float zoom = 1.0f;
    float maxZoom = 4.0f;
    float zoomX, zoomY;
    /**
     * Targets that gestures and zoomTo set. dispatchDraw eases the drawn values towards them.
     */
    float smoothZoom = 1.0f, smoothZoomX, smoothZoomY;
    public int parentWidth, parentHeight;
    private Bitmap drawingCache;

    // Touch Event Vars
    private boolean scrolling, pinching;
    private float touchLastX, touchLastY;
    private float touchStartX, touchStartY;
    /**
     * Previous and starting finger positions and distances, kept between two-finger events so each
     * event can compute its own deltas.
     */
    private float lastd, startd, lastdx1, lastdy1, lastdx2, lastdy2;

    // MiniMap Vars
    private boolean showMinimap = false;
    private int miniMapColor = Color.BLACK;
    /**
     * -1 means the height is not set yet. The first draw with the minimap enabled replaces it with
     * a quarter of the view height.
     */
    private int miniMapHeight = -1;
    private String miniMapCaption;
    private float miniMapCaptionSize = 10f;
    private int miniMapCaptionColor = Color.WHITE;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();

    private boolean isZoomEnabled = true;

    public ObraDexZoomView(Context context) {
        super(context);
    }

    /**
     * When disabled, dispatchTouchEvent returns false, so neither gestures nor children receive
     * touches.
     */
    public void setZoomEnable(boolean isZoomEnabled){
        this.isZoomEnabled = isZoomEnabled;
    }

    /* Public Zoom View Methods */

    public float getZoom() {
        return zoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        // Values below 1 are rejected, which keeps maxZoom at least 1. The clamp in smoothZoomTo
        // relies on this to keep its range valid.
        if (maxZoom < 1)
            return;
        this.maxZoom = maxZoom;
    }

    /* MiniMap Getters and Setters */

    public void setMiniMapEnabled(boolean enabled) {
        this.showMinimap = enabled;
    }

    public boolean isMiniMapEnabled() {
        return showMinimap;
    }

    public void setMiniMapHeight(int miniMapHeight) {
        // Negative values are ignored, so only the initial -1 triggers the automatic height.
        if (miniMapHeight < 0)
            return;
        this.miniMapHeight = miniMapHeight;
    }

    public int getMiniMapHeight() {
        return miniMapHeight;
    }

    public void setMiniMapColor(int miniMapColor) {
        this.miniMapColor = miniMapColor;
    }

    public int getMiniMapColor() {
        return miniMapColor;
    }

    public String getMiniMapCaption() {
        return miniMapCaption;
    }

    public void setMiniMapCaption(String miniMapCaption) {
        this.miniMapCaption = miniMapCaption;
    }

    public float getMiniMapCaptionSize() {
        return miniMapCaptionSize;
    }

    public void setMiniMapCaptionSize(float miniMapCaptionSize) {
        this.miniMapCaptionSize = miniMapCaptionSize;
    }

    public int getMiniMapCaptionColor() {
        return miniMapCaptionColor;
    }

    public void setMiniMapCaptionColor(int miniMapCaptionColor) {
        this.miniMapCaptionColor = miniMapCaptionColor;
    }

    /**
     * Sets the drawn zoom immediately as well as the target, so the view jumps instead of easing.
     * Only the target is clamped to at least 1: zoomTo(0.5, ...) draws at 0.5 and then eases back
     * to 1.
     */
    public void zoomTo(float zoom, float x, float y) {
        this.zoom = Math.min(zoom, maxZoom);
        this.zoomX = x;
        this.zoomY = y;
        smoothZoomTo(this.zoom, x, y);
    }

    public void smoothZoomTo(float zoom, float x, float y) {
        smoothZoom = clamp(1, zoom, maxZoom);
        smoothZoomX = x;
        smoothZoomY = y;
    }

    public double convertX(double posX) {
        // Maps a view x to a content x by dividing the offset from the view centre by zoom. Width
        // 1000, zoom 2, zoomX 500: posX 1000 maps to 750.
        return (double) zoomX + (double) (posX - getWidth() * 0.5f) / (double) zoom;
    }

    public double convertY(double posY) {
        return (double) zoomY + (double) (posY - getHeight() * 0.5f) / (double) zoom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so children keep receiving events. Gesture handling happens in
        // dispatchTouchEvent.
        onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (!isZoomEnabled || ev.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE){
            // Disable touch events when a mouse is in use.
            return false;
        }

        boolean flag = false;

        // Process single touch events
        if (ev.getPointerCount() == 1) {
            flag = processSingleTouchEvent(ev);
        }

        // Process double touch events
        if (ev.getPointerCount() == 2) {
            flag = processDoubleTouchEvent(ev);
        }

        // Redrawing after every event lets dispatchDraw advance the easing towards the new
        // targets.
        getRootView().invalidate();
        invalidate();

        return flag;
    }

    private boolean processSingleTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();

        // Minimap width keeps the view's aspect ratio. A 500x1000 view with miniMapHeight 250
        // gives a 125x250 minimap at offset (10,10), the same place dispatchDraw paints it.
        float mvx = (float) miniMapHeight * (float) getWidth() / (float) getHeight();
        float mvy = (float) miniMapHeight;
        boolean isTouchOnMiniMap = false;

        if (x >= 10 && x <= 10 + mvx && y >= 10 && y <= 10 + mvy) {
            isTouchOnMiniMap = true;
        }

        // Taps on the minimap area are handled by it only while it is shown and the target zoom is
        // above 1. Otherwise they pan or reach the children.
        if (showMinimap && smoothZoom > 1 && isTouchOnMiniMap) {
            return processSingleTouchOnMinimap(ev);
        } else {
            return processSingleTouchOutsideMinimap(ev);
        }
    }

    private boolean processSingleTouchOnMinimap(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        float mvx = (float) miniMapHeight * (float) getWidth() / (float) getHeight();
        float mvy = (float) miniMapHeight;

        // Scales the touch offset inside the minimap up to content coordinates. With mvx 125 and
        // width 500, x = 72.5 gives cx = 250. dispatchDraw later clamps the new centre into
        // bounds.
        float cx = (x - 10) / mvx * getWidth();
        float cy = (y - 10) / mvy * getHeight();

        smoothZoomTo(smoothZoom, cx, cy);

        return true;
    }

    private boolean processSingleTouchOutsideMinimap(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // Deltas are taken from the previous event's position. ACTION_DOWN resets the last
        // position, so the delta computed on a down is never used.
        float dx = x - touchLastX;
        float dy = y - touchLastY;

        touchLastX = x;
        touchLastY = y;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                touchStartY = y;
                touchLastX = x;
                touchLastY = y;
                // Panning is armed only if the view is zoomed in when the finger goes down.
                scrolling = smoothZoom > 1.0f;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                scrolling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (scrolling) {
                    // Dividing by zoom converts screen pixels to content pixels. A 100px drag at
                    // zoom 2 moves the centre 50px the opposite way.
                    this.smoothZoomX -= dx / zoom;
                    this.smoothZoomY -= dy / zoom;
                    // Children receive a cancel once the finger leaves the touch slop, so a pan
                    // never ends as a touch on them.
                    if (Math.hypot(x - touchStartX, y - touchStartY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        // The event object's action is rewritten before children get it.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                    }
                    return true;
                }
                break;

        }

        // Rewrites the event into content coordinates with the same formula as convertX and
        // convertY. At zoom 1 with the centre at mid-view, the location is unchanged.
        ev.setLocation(zoomX + (x - getWidth() * 0.5f) / zoom, zoomY + (y - getHeight() * 0.5f) / zoom);
        return super.dispatchTouchEvent(ev);
    }

    private boolean processDoubleTouchEvent(MotionEvent ev) {
        // A second finger ends any pan in progress.
        scrolling = false;
        float x1 = ev.getX(0);
        float dx1 = x1 - lastdx1;
        lastdx1 = x1;
        float y1 = ev.getY(0);
        float dy1 = y1 - lastdy1;
        lastdy1 = y1;
        float x2 = ev.getX(1);
        float dx2 = x2 - lastdx2;
        lastdx2 = x2;
        float y2 = ev.getY(1);
        float dy2 = y2 - lastdy2;
        lastdy2 = y2;

        double hypot = Math.hypot(x2 - x1, y2 - y1);
        float d = (float) hypot;
        // dd is the change in finger spacing since the last event. deltad is the total change
        // since ACTION_DOWN set startd.
        float dd = d - lastd;
        lastd = d;
        float deltad = Math.abs(d - startd);
        Math.atan2(y2 - y1, x2 - x1);

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Timber.e("ACTION_DOWN");
                startd = d;
                pinching = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // A pinch starts once the spacing has changed by more than 30px, and continues
                // until an action other than move or down. d/(d-dd) equals d/lastd, so zoom 1 with
                // spacing 200 growing to 220 targets 1.1. The centre follows the fingers' average
                // movement, scaled into content pixels.
                if (pinching || deltad > 30) {
                    pinching = true;
                    smoothZoomTo(Math.max(1, zoom * d / (d - dd)), zoomX - (dx1 + dx2) * 0.5f / zoom, zoomY - (dy1 + dy2) * 0.5f / zoom);
                }
                break;
            default:
                pinching = false;
                break;
        }

        // During two-finger events, children only ever receive cancel.
        ev.setAction(MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(ev);
    }

    private float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Moves a towards b by a fixed step when they are at least bias apart; otherwise it snaps to
     * b. This ensures the easing finishes instead of approaching forever.
     */
    private float bias(float a, float b, float bias) {
        float delta = b - a;
        return Math.abs(delta) >= bias ? a + bias * Math.signum(delta) : b;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // One animation step: a fixed step followed by a 20% lerp. Zoom 1 to target 2 gives bias
        // 1.05, then 1.05 + 0.2 * 0.95 = 1.24.
        zoom = lerp(bias(zoom, smoothZoom, 0.05f), smoothZoom, 0.2f);
        // Keeps the visible window inside the content. Width 1000 at target zoom 2 limits
        // smoothZoomX to [250, 750].
        smoothZoomX = clamp(getWidth() * 0.5f / smoothZoom, smoothZoomX, getWidth() - getWidth() * 0.5f / smoothZoom);
        smoothZoomY = clamp(getHeight() * 0.5f / smoothZoom, smoothZoomY, getHeight() - getHeight() * 0.5f / smoothZoom);
        zoomX = lerp(bias(zoomX, smoothZoomX, 0.1f), smoothZoomX, 0.35f);
        zoomY = lerp(bias(zoomY, smoothZoomY, 0.1f), smoothZoomY, 0.35f);

        final boolean isAnimating = Math.abs(zoom - smoothZoom) > 1e-7f || Math.abs(zoomX - smoothZoomX) > 1e-7f || Math.abs(zoomY - smoothZoomY) > 1e-7f;
        // Easing state has already advanced, so it continues even when there is no child to draw.
        if (getChildCount() == 0) {
            return;
        }

        // The pre-operations apply in reverse order, so a child point p ends up at viewCentre +
        // zoom * (p + childOffset - centre). The centre is clamped again for the current, not the
        // target, zoom.
        matrix.setTranslate(getWidth() * 0.5f, getHeight() * 0.5f);
        matrix.preScale(zoom, zoom);
        matrix.preTranslate(-clamp(getWidth() * 0.5f / zoom, zoomX, getWidth() - getWidth() * 0.5f / zoom), -clamp(getHeight() * 0.5f / zoom, zoomY, getHeight() - getHeight() * 0.5f / zoom));
        final View child = getChildAt(0);
        matrix.preTranslate(child.getLeft(), child.getTop());

        // The child's drawing cache is fetched at most once: while animating, and only if
        // animation caching is enabled.
        if (isAnimating && drawingCache == null && isAnimationCacheEnabled()) {
            child.setDrawingCacheEnabled(true);
            drawingCache = child.getDrawingCache();
        }

        canvas.save();
        canvas.concat(matrix);
        child.draw(canvas);
        canvas.restore();

        if (showMinimap) {

            if (miniMapHeight < 0) {
                // The computed height is stored, so later minimap hit tests use the same size.
                miniMapHeight = getHeight() / 4;
            }

            canvas.translate(10, 10);
            // Keeps the RGB of miniMapColor and forces half alpha.
            paint.setColor((miniMapColor & 0x00ffffff) | 0x80000000);
            float mvx = (float) miniMapHeight * (float) getWidth() / (float) getHeight();
            float mvy = (float) miniMapHeight;
            canvas.drawRect(0, 0, mvx, mvy, paint);
            if (miniMapCaption != null && miniMapCaption.length() > 0) {
                paint.setTextSize(miniMapCaptionSize);
                paint.setColor(miniMapCaptionColor);
                paint.setAntiAlias(true);
                canvas.drawText(miniMapCaption, 10, 10 + miniMapCaptionSize, paint);
                paint.setAntiAlias(false);
            }
            // The caption changed the paint colour, so the minimap colour is set again for the
            // viewport rectangle.
            paint.setColor((miniMapColor & 0x00ffffff) | 0x80000000);

            // The viewport rectangle sits at the content centre scaled into minimap space, with
            // its size divided by zoom. At zoom 2 it covers half the minimap in each direction.
            float rvx = zoomX * mvx / (float) getWidth();
            float rvy = zoomY * mvy / (float) getHeight();
            canvas.drawRect(rvx - 0.5f * mvx / zoom, rvy - 0.5f * mvy / zoom, rvx + 0.5f * mvx / zoom, rvy + 0.5f * mvy / zoom, paint);

            // Undoes the minimap offset so later drawing on this canvas is not shifted.
            canvas.translate(-10, -10);
        }

        // Invalidating on every draw keeps dispatchDraw running each frame, even after the easing
        // has settled.
        getRootView().invalidate();
        invalidate();
    }

    private float lerp(float a, float b, float x) {
        return a + x * (b - a);
    }
}
