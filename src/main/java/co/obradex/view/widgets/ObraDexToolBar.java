/*
 * Toolbar whose title is shown in its own text view, using typeface 3 at 18sp in all caps, and
 * re-centred horizontally after every layout. setTitle and getTitle read and write that view
 * instead of the inherited title.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;

import co.obradex.R;
import co.obradex.utils.FontManager;

public class ObraDexToolBar extends Toolbar {
    /**
     * Created on first use, which may happen inside the parent constructor when a title is set. This
     * view takes the place of the inherited title.
     */
    private ObraDexTextView titleView;

    public ObraDexToolBar(Context context) {
        this(context, null);
    }

    public ObraDexToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public ObraDexToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // titleView has no field initializer, so a view created by setTitle during super() is not
        // reset here. The null check covers the case where no title was set during construction.
        if (titleView == null) titleView = new ObraDexTextView(getContext());
        titleView.setTypeface(FontManager.obtainTypeface(getContext(), 3));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setAllCaps(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int titleWidth = titleView.getWidth();
        // Integer division centres the title. A 1080px toolbar with a 200px title puts it at x =
        // 440.
        titleView.setX((getWidth() - titleWidth) / 2);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The inherited setTitle is never called, so only this view ever holds the title text.
        if (titleView == null) titleView = new ObraDexTextView(getContext());
        titleView.setText(title);
    }

    @Override
    public String getTitle() {
        return titleView.getText().toString();
    }
}
