/*
 * Relays gamepad button and axis events to the native input interface and can mirror them on
 * screen. Every event is dropped while the activity has no input interface instance. Highlights
 * and joystick views are updated only after EnableUi(true). Axis values are cached per stick, so
 * each view update sends both coordinates even though only one axis changes per event.
 */
package com.obradex;

import com.obradex.interfaces.JoystickHandlerListener;
import com.obradex.jni.JavaSimpleInputInterface;

class JoystickHandlerListenerProxy implements JoystickHandlerListener
{
    GL2JNIActivity _activity;
    boolean _enableUi;

    /**
     * Each cached coordinate starts at 50 until the first move for its axis arrives, and 50 is
     * also the value the highlight test below treats as not positive.
     */
    int _joystick1X=50;
    int _joystick1Y=50;
    int _joystick2X=50;
    int _joystick2Y=50;

    public JoystickHandlerListenerProxy(GL2JNIActivity activity)
    {
        _activity    = activity;
        _enableUi   = false;
    }

    /**
     * Mirroring is off after construction, and native input is forwarded whether it is on or off.
     */
    public void EnableUi(boolean enableUi)
    {
        _enableUi=enableUi;
    }

    @Override
    public void JoystickButtonDown(int pad_id, int btn_id)
    {
        JavaSimpleInputInterface javaSimpleInputInterface=_activity.getJavaSimpleInputInterfaceInstance();

        if(javaSimpleInputInterface!=null)
        {
            if(_enableUi)_activity.highlightKey(btn_id, true);
            javaSimpleInputInterface.JoystickButtonDown(pad_id, btn_id);
        }
    }

    @Override
    public void JoystickButtonUp(int pad_id, int btn_id)
    {
        JavaSimpleInputInterface javaSimpleInputInterface=_activity.getJavaSimpleInputInterfaceInstance();

        if(javaSimpleInputInterface!=null)
        {
            if(_enableUi)_activity.highlightKey(btn_id,false);

            javaSimpleInputInterface.JoystickButtonUp(pad_id,btn_id);
        }
    }

    @Override
    public void JoystickAxisMove(int pad_id, int axis_id, int val)
    {
        JavaSimpleInputInterface javaSimpleInputInterface=_activity.getJavaSimpleInputInterfaceInstance();

        if(javaSimpleInputInterface!=null)
        {
            // left stick X
            if(axis_id==48){
                _joystick1X=val;
                if(_enableUi)_activity.getJoystickView().movePercent(_joystick1X,_joystick1Y);
            }

            // left stick Y
            if(axis_id==49){
                _joystick1Y=val;
                if(_enableUi)_activity.getJoystickView().movePercent(_joystick1X,_joystick1Y);
            }

            // right stick X
            if(axis_id==51) {
                _joystick2X=val;
                if(_enableUi)_activity.getJoystickView2().movePercent(_joystick2X,_joystick2Y);
            }

            // right stick Y
            if(axis_id==52) {
                _joystick2Y=val;
                if(_enableUi)_activity.getJoystickView2().movePercent(_joystick2X,_joystick2Y);
            }

            // This runs for every axis id, not only the four stick axes. For example, a value of
            // 80 highlights the axis key as positive, while 50 or 20 highlights it as negative.
            if(_enableUi) {
                boolean bPositive = val > 50 ? true : false;
                _activity.highlightKey(axis_id, bPositive);
            }

            javaSimpleInputInterface.JoystickAxisMove(pad_id, axis_id, val);
        }
    }


}
