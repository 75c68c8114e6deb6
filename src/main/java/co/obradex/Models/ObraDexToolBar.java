/*
 * Replaces the Toolbar's title with an ObraDexTextView child in FontManager style 3, 18sp and all
 * caps, re-centred horizontally on each layout. setTitle writes to that child; a title arriving
 * while the base constructor runs goes to pendingTitle and is copied over once the child exists.
 */
package co.obradex.Models;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;

import co.obradex.R;

/**
 * Toolbar whose title is a centred ObraDexTextView in the app font.
 */
public class ObraDexToolBar extends Toolbar {

    private ObraDexTextView titleView;
    // Holds a title set by the base constructor before titleView exists; no initializer so it survives.
    private CharSequence pendingTitle;

    public ObraDexToolBar(Context context) {
        this(context, null);
    }

    public ObraDexToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public ObraDexToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        titleView = new ObraDexTextView(getContext());
        titleView.setTypeface(FontManager.obtainTypeface(getContext(), 3));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setAllCaps(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Null when no title was set during construction, which TextView shows as empty text.
        titleView.setText(pendingTitle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Integer centring over the full toolbar width: a 1080px toolbar with a 300px title gives
        // x = 390, whatever navigation or menu items sit beside it.
        titleView.setX((getWidth() - titleView.getWidth()) / 2);
    }

    @Override
    public void setTitle(CharSequence title) {
        // True only while the base constructor runs, before titleView is assigned.
        if (titleView == null) {
            pendingTitle = title;
            return;
        }
        titleView.setText(title);
    }
}
