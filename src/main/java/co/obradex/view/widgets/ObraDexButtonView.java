/*
 * ImageView subclass used for on-screen controller buttons. It adds no drawing or touch code of
 * its own, and its int constants name the button types stored in ObraDexButtonModel's buttonType.
 */
package co.obradex.view.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Button represented by an image; the constants identify the button type.
 */
@SuppressLint("AppCompatCustomView")
public class ObraDexButtonView extends ImageView
{
    /**
     * Type ids from 0 to 8, used as plain identifiers. This class stores none of them and draws
     * exactly like an ImageView, so any per-type behaviour has to live in the code that reads
     * these ids.
     */
    public static final int BUTTON_ROUND = 0;
    public static final int BUTTON_START = 1;
    public static final int BUTTON_SELECT = 2;
    public static final int BUTTON_L = 3;
    public static final int BUTTON_R = 4;
    public static final int BUTTON_LT = 5;
    public static final int BUTTON_RT = 6;
    public static final int BUTTON_LS = 7;
    public static final int BUTTON_RS = 8;

    public ObraDexButtonView(Context context) {
        super(context);
    }

    public ObraDexButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors only pass through to ImageView, so the view can be created in code or
     * inflated from XML.
     */
    public ObraDexButtonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
