package co.obradex.jni;

import android.view.MotionEvent;
import android.view.View;

import co.obradex.view.activity.GL2JNIActivity;

/**
 * Handle touches for create keyboard event: key down on touch down, key up on touch up
 */
public class OnTouchListenerToSimpleKeyboardEvent implements View.OnTouchListener
{
	GL2JNIActivity _activity;
	int _vkey;
	int _scancode;
	boolean _extended;

	/**
	 * Touch Listener for expanded set of keys; always consumes the event
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// The event is still consumed, so the rest of the gesture keeps coming to this listener.
		if (_activity.getJavaSimpleInputInterfaceInstance() == null) return true;

		// Only ACTION_UP or ACTION_CANCEL releases the key; any other action leaves it held and repeating.
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			_activity.getJavaSimpleInputInterfaceInstance().KeyDown(_vkey, _scancode, _extended);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			_activity.getJavaSimpleInputInterfaceInstance().KeyUp(_vkey, _scancode, _extended);
			break;
		}

		// Returning true consumes ACTION_DOWN, so the matching ACTION_UP arrives.
		return true;
	}

	public OnTouchListenerToSimpleKeyboardEvent(GL2JNIActivity activity, int vkey, int scancode, boolean extended)
	{
		_activity=activity;
		_vkey=vkey;
		_scancode=scancode;
		_extended=extended;
	}
}
