/*
 * Four-arrow pad built from an inflated layout: a background, four ImageView keys and a center
 * view whose size is set with setCenterSpacing. Callers change key images and selected states
 * through the set and select methods. Touches are handled like the joystick's: the touch point is
 * clamped to a circle and turned into an angle, a power and one of eight directions. These are
 * reported to the JoystickMovedListener only on down and on release, and edit mode turns touch
 * handling off.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.interfaces.JoystickMovedListener;

import timber.log.Timber;

public class ObraDexDPadView extends RelativeLayout
{
    /**
     * Degrees per radian, used to turn atan results into degrees.
     */
    private final double RAD = 57.2957795;
    public final static long DEFAULT_LOOP_INTERVAL = 100;
    /**
     * Direction ids returned by getDirection, counting counterclockwise from RIGHT = 1 in
     * 45-degree steps.
     */
    public static final int RIGHT = 1;
    public static final int FRONT_RIGHT = 2;
    public static final int FRONT = 3;
    public static final int LEFT_FRONT = 4;
    public static final int LEFT = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int BOTTOM = 7;
    public static final int RIGHT_BOTTOM = 8;
    public static final int DPAD_ARROW_BUTTON = 0;
    public static final int DPAD_SHAPE_BUTTON = 1;
    public static final int DPAD_LETTER_BUTTON = 2;
    public static final String TAG = ObraDexDPadView.class.getSimpleName();
    /**
     * Knob position in view pixels, taken from the touch, clamped in onTouchEvent and reset to the
     * center on release.
     */
    private int xPosition = 0;
    private int yPosition = 0;
    private float centerX = 0;
    private float centerY = 0;
    private Paint mainCircle;
    private Paint button;
    /**
     * Set in onSizeChanged to half the smaller side; it is the radius of the drawn base circle and
     * also the limit for the doubled distance in onTouchEvent.
     */
    private int joystickRadius;
    private int buttonRadius;
    /**
     * getAngle writes this on every call and getDirection reads it, so the direction always
     * follows the most recent getAngle call.
     */
    private int lastAngle = 0;
    private int lastPower = 0;
    private JoystickMovedListener onJoystickMoveListener;
    private RelativeLayout background;
    public ImageView leftKey;
    public ImageView rightKey;
    public ImageView upKey;
    public ImageView downKey;
    private View centerView;
    private MotionEvent e;
    /**
     * Stored only; nothing in this class reads it.
     */
    private long loopInterval = DEFAULT_LOOP_INTERVAL;
    /**
     * When true, onTouchEvent returns false at once.
     */
    private boolean isEditModeEnabled;

    public ObraDexDPadView(Context context) {
        super(context);
        initJoystickView(context);
    }

    public ObraDexDPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initJoystickView(context);
    }

    public ObraDexDPadView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initJoystickView(context);
    }

    protected void initJoystickView(Context ctx)
    {
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below can find them.
        LayoutInflater.from(ctx).inflate(R.layout.layout_dpad_view, this, true);
        background = (RelativeLayout) findViewById(R.id.background);
        mainCircle = new Paint(Paint.ANTI_ALIAS_FLAG);

        button = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftKey = (ImageView)findViewById(R.id.btnLeft);
        rightKey = (ImageView)findViewById(R.id.btnRight);
        upKey = (ImageView)findViewById(R.id.btnUp);
        downKey = (ImageView)findViewById(R.id.btnDown);
        centerView = findViewById(R.id.view_center);
    }

    public void removeBackground () {
        // Resource id 0 clears the background drawable.
        background.setBackgroundResource(0);
    }

    public void setLeftBtnImage (int imgId) {
        leftKey.setImageResource(imgId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * value is in dp. Its pixel size becomes both the width and the height of the center view. The
     * params are cast to RelativeLayout.LayoutParams, so the center view must sit in a
     * RelativeLayout or the cast throws.
     */
    public void setCenterSpacing (int value) {

        Timber.d("setCenterSpacing -> "+convertDpToPixel(value, getContext()));
        int space = (int) convertDpToPixel(value, getContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
        Timber.d("Height -> "+params.height);
        Timber.d("Width -> "+params.width);

        params.height = space;
        params.width = space;
        // Setting the params again is what makes the new size reach layout.
        centerView.setLayoutParams(params);

    }

    /**
     * Example: densityDpi 480 / 160 = 3, so 10 dp becomes 30 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public void setRightBtnImage (int imgId) {
        rightKey.setImageResource(imgId);
    }

    public void setUpBtnImage (int imgId) {
        upKey.setImageResource(imgId);
    }

    public void setDownBtnImage (int imgId) {
        downKey.setImageResource(imgId);
    }

    /**
     * Selected state only drives the key image's own drawable state; each select method changes
     * one key, and the background is set separately with setBackgroundSelected.
     */
    public void selectLeftKey (boolean isSelected) {
        leftKey.setSelected(isSelected);
    }

    public void selectRightKey (boolean isSelected) {
        rightKey.setSelected(isSelected);
    }

    public void selectUpKey (boolean isSelected) {
        upKey.setSelected(isSelected);
    }

    public void selectDownKey (boolean isSelected) {
        downKey.setSelected(isSelected);
    }

    /**
     * Marks the pad background selected while one of its keys is highlighted, so its selector
     * drawable shows the pressed state.
     */
    public void setBackgroundSelected (boolean isSelected) {
        background.setSelected(isSelected);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // centerX and centerY are recomputed from the full width and height in onDraw, so the last
        // draw decides the center used by touch handling.
        int d = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight());

        // Integer division: d = 201 gives a center of 100.
        centerX = d / 2;
        centerY = d / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // before measure, get the center of view
        xPosition = (int) getWidth() / 2;
        yPosition = (int) getWidth() / 2;
        // The radii use the smaller side, so a non-square view still gets a circle that fits.
        int d = Math.min(w, h);

        // Example: for d = 200, buttonRadius is 25 and joystickRadius is 100.
        buttonRadius = (int) (d / 2 * 0.25);
        joystickRadius = (int) (d / 2 * 1);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // This center uses the full width and height, not the square from onLayout: a 200 x 300
        // view gives 100,150 here instead of 100,100.
        centerX = getWidth()/2;
        centerY = getHeight()/2;
        // painting the main circle
        canvas.drawCircle((int) centerX, (int) centerY, joystickRadius, mainCircle);
        // painting the move button
        canvas.drawCircle(xPosition, yPosition, joystickRadius / 2, button);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false leaves the event unconsumed, so the view ignores touches while it is
        // being edited.
        if (isEditModeEnabled) return false;

        this.e = event;
        // Touch coordinates are cut to whole pixels before any math.
        xPosition = (int) event.getX();
        yPosition = (int) event.getY();
        // This is twice the real distance from the center, so the clamp below keeps the knob
        // within half of joystickRadius.
        double abs = Math.sqrt(
                ((xPosition - centerX) * (xPosition - centerX)) * 4.0F
                        + ((yPosition - centerY) * (yPosition - centerY)) * 4.0F);
        if (abs > (joystickRadius)){
            // Scaling the offset by joystickRadius / abs keeps the direction but puts the knob at
            // half of joystickRadius from the center. Example: joystickRadius 100, touch 60 right
            // and 80 down is 100 px away, abs 200, so the offsets become 30 and 40, a distance of
            // 50.
            xPosition = (int) ((xPosition - centerX) * (joystickRadius) / abs + centerX);
            yPosition = (int) ((yPosition - centerY) * (joystickRadius) / abs + centerY);
        }
        // The redraw is requested before ACTION_UP recenters the knob.
        invalidate();
        // The listener fires only on down and up, never on move. On up it gets the centered
        // values: power 0, and angle 0 when the center is not below centerY.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            xPosition = (int) centerX;
            yPosition = (int) centerY;
            if (onJoystickMoveListener != null) {
                // A copy of the event is sent with its action forced to ACTION_UP, so a cancel
                // reaches the listener as a release. The copy is recycled right after the call, so
                // the listener must not keep it.
                MotionEvent upEvent = MotionEvent.obtain(event);
                upEvent.setAction(MotionEvent.ACTION_UP);
                onJoystickMoveListener.onValueChanged(upEvent, getAngle(), getPower(), getDirection());
                upEvent.recycle();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            if (onJoystickMoveListener != null)
                onJoystickMoveListener.onValueChanged(event, getAngle(), getPower(), getDirection());
        // Consuming the down event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Screen angle in degrees: 0 is up, 90 right, -90 left, and ±180 down.
     */
    private int getAngle()
    {
        if (xPosition > centerX)
        {
            if (yPosition < centerY)
            {
                // Upper right: the slope is negative, so atan gives -90..0 and adding 90 gives
                // 0..90. Example: dx 30, dy -10 gives about -18.4 + 90, cast to 71.
                return lastAngle = (int) (Math.atan((yPosition - centerY) / (xPosition - centerX)) * RAD + 90);
            }
            else if (yPosition > centerY)
            {
                // Lower right: the slope is positive, 0..90, so adding 90 gives 90..180.
                return lastAngle = (int) (Math.atan((yPosition - centerY) / (xPosition - centerX)) * RAD) + 90;
            }
            else
            {
                return lastAngle = 90;
            }
        }
        else if (xPosition < centerX)
        {
            if (yPosition < centerY)
            {
                // Upper left: dx and dy are both negative, so the slope is positive, and 0..90
                // minus 90 gives -90..0.
                return lastAngle = (int) (Math.atan((yPosition - centerY) / (xPosition - centerX)) * RAD - 90);
            }
            else if (yPosition > centerY)
            {
                // Lower left: the slope is negative, so -90..0 minus 90 gives -180..-90.
                return lastAngle = (int) (Math.atan((yPosition - centerY) / (xPosition - centerX)) * RAD) - 90;
            }
            else
            {
                return lastAngle = -90;
            }
        }
        else
        {
            // A touch directly below the center keeps the sign of the previous angle, so it reads
            // -180 when coming from the left side.
            if (yPosition <= centerY)
            {
                return lastAngle = 0;
            }
            else
            {
                if (lastAngle < 0)
                {
                    return lastAngle = -180;
                }
                else
                {
                    return lastAngle = 180;
                }
            }
        }
    }

    private int getPower()
    {
        // Scaled to 0..100 while the touch stays inside the clamp. Example: joystickRadius 100 and
        // a touch 25 px from center gives 100*50/100 = 50.
        return (int) (100 * Math.sqrt((xPosition - centerX)
                * (xPosition - centerX) * 4.0F + (yPosition - centerY)
                * (yPosition - centerY) * 4.0F) / joystickRadius);
    }

    public int getDirection()
    {
        int direction = 0; // initial value
        // Returns 0 when no direction has been set; otherwise 1..8, matching RIGHT..RIGHT_BOTTOM.
        if (lastPower != 0 || lastAngle != 0)
        {
            int angle = 0;

            if(lastAngle<=0){
                // Angles from lastAngle are turned counter-clockwise from right, then rotated by
                // 22 so each 45-degree sector is centered. Example: -90 gives 180, then 202/45+1 =
                // 5 (LEFT); 180 gives 270, then 292/45+1 = 7 (BOTTOM).
                angle = 90 + (-1*lastAngle);
            }else if(lastAngle>0){
                // Upper right, 0 to 90, maps to 90..0. Example: 30 gives 60, then 82/45 + 1 = 2
                // (FRONT_RIGHT).
                if (lastAngle<=90){
                    angle = 90 - (lastAngle);
                }else {
                    // Lower right, above 90, maps to 360 down to 270. Example: 135 gives 315, then
                    // 337/45 + 1 = 8 (RIGHT_BOTTOM).
                    angle = 360 - (lastAngle-90);
                }
            }
            angle+=22;
            direction = (angle) / 45 + 1;
            // Values just short of a full turn give 9, which wraps back to RIGHT.
            if (direction > 8)
                direction = 1;
        }

        return direction;
    }

    public void setOnJoystickMoveListener(JoystickMovedListener listener, long repeatInterval)
    {
		/*
		This is where override the loop interval if we need
		 */
        this.onJoystickMoveListener = listener;
        this.loopInterval = repeatInterval;
    }

    public void setEditMode(boolean isEditModeEnabled) {
        // Read at the start of each touch event, so switching it during a gesture takes effect on
        // the next event.
        this.isEditModeEnabled = isEditModeEnabled;
    }
}
