/*
 * Turns a view click into a latched key. The first click marks the view selected and sends KeyDown
 * with the stored codes, and the next click clears the selection and sends KeyUp.
 */
package com.obradex;

import android.view.View;

class OnClickListenerToSimpleKeyboardEvent implements View.OnClickListener
{
    GL2JNIActivity _activity;

    int _vkey;
    int _scancode;
    boolean _extended;

    public OnClickListenerToSimpleKeyboardEvent(GL2JNIActivity activity, int vkey, int scancode, boolean extended)
    {
        _activity   =   activity;
        _vkey       =   vkey;
        _scancode   =   scancode;
        _extended   =   extended;
    }

    @Override
    public void onClick(View v)
    {
        if(_activity.getJavaSimpleInputInterfaceInstance()!=null)
        {
            // The view's selected state is the only record of whether the key is held, so anything
            // else that toggles it inverts the next event.
            if(!v.isSelected())
            {
                v.setSelected(true);
                _activity.getJavaSimpleInputInterfaceInstance().KeyDown(_vkey,_scancode,_extended);
            }
            else
            {
                v.setSelected(false);
                _activity.getJavaSimpleInputInterfaceInstance().KeyUp(_vkey,_scancode,_extended);
            }
        }
    }
}
