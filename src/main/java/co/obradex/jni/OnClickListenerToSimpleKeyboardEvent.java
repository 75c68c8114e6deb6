package co.obradex.jni;

import android.view.View;

import co.obradex.view.activity.GL2JNIActivity;

/**
 * Handle clicks for create keyboard event based on selected state (check/uncheck key)
 */
public class OnClickListenerToSimpleKeyboardEvent implements View.OnClickListener
{
	/**
	 * Keys bound with this listener latch: one click presses the key and the next click releases
	 * it.
	 */
	GL2JNIActivity _activity;
	int _vkey;
	int _scancode;
	boolean _extended;

	/**
	 * Toggles the key: pressed when the view becomes selected, released when it is deselected.
	 */
	@Override
	public void onClick(View view)
	{
		// Without an input interface the click is ignored and the selection state stays unchanged.
		if (_activity.getJavaSimpleInputInterfaceInstance() == null) return;

		if (!view.isSelected())
		{
			view.setSelected(true);
			// The key stays down and auto-repeats until the view is clicked again.
			_activity.getJavaSimpleInputInterfaceInstance().KeyDown(_vkey, _scancode, _extended);
		}
		else
		{
			view.setSelected(false);
			_activity.getJavaSimpleInputInterfaceInstance().KeyUp(_vkey, _scancode, _extended);
		}
	}

	public OnClickListenerToSimpleKeyboardEvent (GL2JNIActivity activity, int vkey, int scancode, boolean extended)
	{
		_activity=activity;
		_vkey=vkey;
		_scancode=scancode;
		_extended=extended;
	}
}
