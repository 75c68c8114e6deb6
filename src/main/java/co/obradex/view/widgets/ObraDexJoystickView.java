/*
 * Analog stick view that reads touches, clamps the knob to the base, and reports angle, power and
 * one of eight directions to a JoystickMovedListener. A down starts a background thread that posts
 * the current values to the UI thread every loopInterval ms, until an up, a cancel or detaching
 * interrupts it. The up also sends one last centered report and OnReleased. getAngle both returns
 * the angle and updates lastAngle, which getDirection reads, so they must be called in that order.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.obradex.R;
import co.obradex.interfaces.JoystickMovedListener;

/**
 * Analog stick drawn as a base circle plus a knob. Angle is 0 straight up and grows clockwise to
 * 180 on the right side, negative on the left. Power is 0 at the centre and 100 at the travel
 * limit.
 */
public class ObraDexJoystickView extends View implements Runnable {
	public final static long DEFAULT_LOOP_INTERVAL = 100; // 100 ms
	public final static int FRONT = 3;
	public final static int FRONT_RIGHT = 2;
	public final static int RIGHT = 1;
	public final static int RIGHT_BOTTOM = 8;
	public final static int BOTTOM = 7;
	public final static int LEFT_FRONT = 4;
	public final static int LEFT = 5;
	public final static int BOTTOM_LEFT = 6;
	public final static int JOYSTICK_LEFT = 0;
	public final static int JOYSTICK_RIGHT = 1;

	/**
	 * Degrees per radian.
	 */
	private final double RAD = 57.2957795;
	/**
	 * Knob position, written only on the UI thread; the repeat thread never reads it directly,
	 * because its reports are posted to the UI thread.
	 */
	private int xPosition = 0;
	private int yPosition = 0;
	private float centerX = 0;
	private float centerY = 0;
	private Paint mainCircle;
	private Paint button;
	private int joystickRadius;
	private int buttonRadius;
	private int lastAngle = 0;
	private int lastPower = 0;
	/**
	 * Every repeated report reuses this, so those reports carry the event of the latest touch.
	 */
	private MotionEvent e;
	/**
	 * Only the thread started on ACTION_DOWN runs the repeat loop in run().
	 */
	private Thread thread = new Thread(this);
	private long loopInterval = DEFAULT_LOOP_INTERVAL;
	private JoystickMovedListener onJoystickMoveListener;
	/**
	 * Bitmap size set in onLayout: the smaller side, with a floor of 20.
	 */
	private int dimX;
	private int dimY;
	private boolean isEditModeEnabled;
	private boolean isOnScreenBackground = false;

	public ObraDexJoystickView(Context context) {
		super(context);
		initJoystickView(context);
	}

	public ObraDexJoystickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initJoystickView(context);
		
	}

	public ObraDexJoystickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initJoystickView(context);
	}

	/**
	 * Called by every constructor.
	 */
	protected void initJoystickView(Context context) {
		mainCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
		button = new Paint(Paint.ANTI_ALIAS_FLAG);

		// The base paint gets no color here; its look comes from the bitmap shader set in
		// onLayout.
		button.setColor(ContextCompat.getColor(getContext(), R.color.liquidAccent));
		button.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * color is a color resource id, not an ARGB value.
	 */
	public void setCircleColor(Context context, int color){
		button.setColor(ContextCompat.getColor(context, color));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int d = Math.min(getMeasuredWidth(), getMeasuredHeight());
		// Keeps the bitmap at 20 px or more.
		if (d < 20) {
			d = 20;
		}
		
		dimX = d;
		dimY = d;

		// Integer division: d = 199 gives a center of 99.
		centerX = d / 2;
		centerY = d / 2;

		// initialize joystick again as soon as we know the view size
		Bitmap joystick =  BitmapFactory.decodeResource(getResources(), R.drawable.joystick);
		// The bitmap is scaled to d x d, so it matches the base circle's size. The
		// isOnScreenBackground choice is read only here, so it applies from the next layout.
		joystick = Bitmap.createScaledBitmap(isOnScreenBackground
				? BitmapFactory.decodeResource(getResources(), R.drawable.on_joystick) : joystick, dimX, dimY, true);
		// The shader's bitmap starts at the canvas origin, so the image lines up with the base
		// circle when the view is square and the circle is centered at d/2.
		BitmapShader shader = new BitmapShader(joystick, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
		mainCircle.setShader(shader);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		xPosition = getWidth() / 2;
		yPosition = getWidth() / 2;
		int d = Math.min(w, h);
		// Example: 200 x 300 gives d = 200, buttonRadius 25 and joystickRadius 100.
		buttonRadius = (int) (d / 2 * 0.25);
		joystickRadius = (int) (d / 2 * 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each side is measured on its own, so the view can be non-square; the drawing uses the
		// smaller side.
		setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
	}

	private int measure(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// With no parent limit, each side defaults to 200 px. AT_MOST and EXACTLY both take the
		// spec size.
		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = 200;
		} else {
			result = specSize;
		}
		return result;
	}

	/**
	 * Draws the base circle and the knob.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		canvas.drawCircle((int) centerX, (int) centerY, joystickRadius, mainCircle);
		canvas.drawCircle(xPosition, yPosition, joystickRadius / 2, button);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false stops the rest of this gesture from reaching the view.
		if(isEditModeEnabled){
			// In edit mode a touch becomes a click for the view's click listener and is not
			// consumed.
			performClick();
			return false;
		}
		else {
			e = event;
			xPosition = (int) event.getX();
			yPosition = (int) event.getY();
			// This is twice the real distance. The knob centre is clamped at joystickRadius / 2,
			// so the knob (radius joystickRadius / 2) stays on the base. Example: with
			// joystickRadius 100, a touch 80 px right of centre gives abs 160 and is pulled back
			// to 50 px.
			double abs = Math.sqrt((xPosition - centerX) * (xPosition - centerX) * 4 + (yPosition - centerY)
					* (yPosition - centerY) * 4);

			if (abs > joystickRadius) {
				xPosition = (int) ((xPosition - centerX) * joystickRadius / abs + centerX);
				yPosition = (int) ((yPosition - centerY) * joystickRadius / abs + centerY);
			}
			// invalidate only schedules a redraw, so the reset to centre below still shows in the
			// next frame.
			invalidate();

			// The position is reset before the listener is called, so the release reports power 0
			// and angle 0.
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				//back to center
				xPosition = (int) centerX;
				yPosition = (int) centerY;
				// Stops the repeat thread; a report it has already posted may still run after the
				// final one below.
				thread.interrupt();
				if (onJoystickMoveListener != null) {
					onJoystickMoveListener.onValueChanged(event, getAngle(), getPower(), getDirection());
					// OnReleased comes after the final value report, and only when a listener is
					// set.
					onJoystickMoveListener.OnReleased(event);
				}
			}

			if (onJoystickMoveListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
				}
				// Any earlier repeat thread is interrupted first, so only one loop posts values at
				// a time.
				thread = new Thread(ObraDexJoystickView.this);
				// The thread starts before the first report below, but its first post can only run
				// on the UI thread after this handler returns.
				thread.start();
				if (onJoystickMoveListener != null) {
					onJoystickMoveListener.onValueChanged(event, getAngle(), getPower(), getDirection());
				}
			}
			return true;
		}
	}

	public void movePercent(int toXPercent, int toYPercent){
		// 50/50 is the centre, and 0 or 100 reaches the travel limit on that axis. Y is inverted,
		// so 100 is up. Example: with joystickRadius 100, (100, 50) puts the knob 50 px right of
		// centre.
		xPosition = (int) Math.round(centerX + (toXPercent - 50.0)/100.0 * joystickRadius);
		yPosition = (int) Math.round(centerY - (toYPercent - 50.0)/100.0 * joystickRadius);

		// Same doubled-distance clamp as onTouchEvent, so a corner such as (100, 100) is pulled
		// back onto the limit circle.
		double abs = Math.sqrt((xPosition - centerX) * (xPosition - centerX) * 4 + (yPosition - centerY)
				* (yPosition - centerY) * 4);

		if (abs > joystickRadius) {
			xPosition = (int) ((xPosition - centerX) * joystickRadius / abs + centerX);
			yPosition = (int) ((yPosition - centerY) * joystickRadius / abs + centerY);
		}
		// No listener is called here. The new position is only drawn, and reported only if a
		// repeat loop is running.
		invalidate();
	}

	/**
	 * Updates lastAngle as a side effect, and getDirection reads it. Callers must call getAngle
	 * first; Java's left-to-right argument order does this in the onValueChanged calls. Example:
	 * dx = 10, dy = -10 gives atan(-1) = -45, plus 90 = 45.
	 */
	private int getAngle() {
		int result = 0;
		if (xPosition > centerX) {
			if (yPosition < centerY) {
				// Quadrant 1
				result = (int) (Math.atan((yPosition - centerY) / (xPosition - centerX)) * RAD + 90);
				lastAngle = result;
			} else if (yPosition > centerY) {
				// Quadrant 2
				result = (int) (Math.atan((yPosition - centerY) / (xPosition - centerX)) * RAD) + 90;
				lastAngle = result;
			} else {
				// positive X axis
				result = 90;
				lastAngle = 90;
			}
		} else if (xPosition < centerX) {
			if (yPosition < centerY) {
				// Quadrant 3
				result = (int) (Math.atan((yPosition - centerY) / (xPosition - centerX)) * RAD - 90);
				lastAngle = result;
			} else if (yPosition > centerY) {
				// Quadrant 4
				result = (int) (Math.atan((yPosition - centerY) / (xPosition - centerX)) * RAD) - 90;
				lastAngle = result;

			} else {
				// negative X axis
				result = -90;
				lastAngle = -90;
			}
		} else {
			if (yPosition <= centerY) {
				// positive Y axis
				result = 0;
				lastAngle = 0;
			} else {
				// Straight down keeps the sign of the previous angle, so the value does not jump
				// between 180 and -180.
				if (lastAngle < 0) {
					// negative X negative Y axis
					result = -180;
					lastAngle = -180;
				} else {
					// negative X positive Y axis
					result = 180;
					lastAngle = 180;
				}
			}
		}
		return result;
	}

	private int getPower() {
		// Uses the same doubled distance as the clamp, so the travel limit gives 100.
		return (int) (100 * Math.sqrt((xPosition - centerX) * (xPosition - centerX) * 4 + (yPosition - centerY)
				* (yPosition - centerY) * 4) / joystickRadius);
	}

	/**
	 * Returns 1..8 matching the direction constants, or 0 while lastAngle is 0.
	 */
	public int getDirection() {
		int result = 0;
		int a = 0;
		int actualLastAngle = 0;
		if(lastPower != 0 || lastAngle != 0){
			// change the angle to 0-360
			if(lastAngle <= 0){
				// Converts to 0..360 counterclockwise from the right. Examples: -90 (left) gives
				// 180, 45 gives 45, 135 gives 315.
				actualLastAngle = (-1 * lastAngle) + 90;
			} else if(lastAngle > 0){
				if (lastAngle <= 90){
					actualLastAngle = 90 - lastAngle;
				} else {
					actualLastAngle = 360 -(lastAngle - 90);
				}
			}
			a = (360 / 8); //45
			a = (a / 2); // 22
			a = actualLastAngle + a;
			// Each 45-degree sector is shifted by 22 so that it is centred on its direction.
			// Examples: 0 gives 1 (RIGHT), 90 gives 3 (FRONT), 350 gives 9, which wraps to 1.
			result = (a / 45) + 1; //dev to 45 to know position
			if(result > 8) result = 1;
		}
		return result;
	}

	/**
	 * repeatInterval is the sleep in ms between repeated reports. It is read on each loop pass.
	 */
	public void setOnJoystickMoveListener(JoystickMovedListener listener, long repeatInterval) {
		this.onJoystickMoveListener = listener;
		this.loopInterval = repeatInterval;
	}

	public void run() {
		// Reports are posted to the UI thread and reuse the last MotionEvent stored in e. An
		// interrupt during sleep also ends the loop.
		while (!Thread.interrupted()) {
			// Each pass posts a new Runnable; getAngle and the other getters run when the UI
			// thread handles it, using the knob position at that moment.
			post(new Runnable() {
				public void run() {
					if (onJoystickMoveListener != null) {
						onJoystickMoveListener.onValueChanged(e, getAngle(), getPower(), getDirection());
					}
				}
			});
			try {
				Thread.sleep(loopInterval);
			}
			catch (InterruptedException e) {
				// sleep clears the interrupt flag when it throws, so this break is what ends the
				// loop in that case.
				break;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops a running repeat loop so it does not keep posting reports for a view that has been
		// detached.
		thread.interrupt();
		super.onDetachedFromWindow();
	}

	public void setEditMode(boolean isEditModeEnabled) {
		// Checked on each touch; while it is true, touches only call performClick and are not
		// consumed.
		this.isEditModeEnabled = isEditModeEnabled;
	}

	public boolean getEditMode() {
		return isEditModeEnabled;
	}

	public void setOnScreenBackground(boolean hasTransparentBackground) {
		isOnScreenBackground = hasTransparentBackground;
	}
}
