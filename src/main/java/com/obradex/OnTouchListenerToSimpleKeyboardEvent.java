/*
 * Maps touches on a view to key presses. Touching down sends KeyDown with the stored virtual key,
 * scancode and extended flag, and lifting or cancelling sends KeyUp, so the key stays held while
 * the finger is down.
 */
package com.obradex;

import android.view.MotionEvent;
import android.view.View;

class OnTouchListenerToSimpleKeyboardEvent implements View.OnTouchListener
{
    GL2JNIActivity _activity;

    int _vkey;
    int _scancode;
    boolean _extended;

    public OnTouchListenerToSimpleKeyboardEvent(GL2JNIActivity activity, int vkey, int scancode, boolean extended)
    {
        _activity   =   activity;
        _vkey       =   vkey;
        _scancode   =   scancode;
        _extended   =   extended;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(_activity.getJavaSimpleInputInterfaceInstance()!=null)
        {
            // Only DOWN, UP and CANCEL send events; move and other actions send nothing.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    _activity.getJavaSimpleInputInterfaceInstance().KeyDown(_vkey,_scancode,_extended);
                break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    _activity.getJavaSimpleInputInterfaceInstance().KeyUp(_vkey,_scancode,_extended);
                break;
            }
        }
        // Returning true consumes every touch, even when no input interface exists, so the view
        // keeps receiving the gesture and its own onTouchEvent is not called.
        return true;
    }
}
