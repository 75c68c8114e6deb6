/*
 * Connects `DataCenterSelectionActivity` to its layout: it finds five views by id, stores them in
 * the activity's fields, and sets those fields back to null on unbind.
 */
package co.obradex.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexLogo;

public class DataCenterSelectionActivity_ViewBinding implements Unbinder
{
    /**
     * The bound activity; it becomes null after `unbind()`, and that null marks the bindings as
     * cleared.
     */
    private DataCenterSelectionActivity target;

    @UiThread
    public DataCenterSelectionActivity_ViewBinding(DataCenterSelectionActivity target)
    {
        // When no source is given, the search covers the whole window through the decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DataCenterSelectionActivity_ViewBinding(DataCenterSelectionActivity target, View source)
    {
        this.target = target;

        // `findRequiredViewAsType` throws if the id is missing or the view has another type, so a
        // layout mismatch fails at bind time rather than later.
        target.mTvDataCenter = Utils.findRequiredViewAsType(source, R.id.tv_datacenter, "field 'mTvDataCenter'", AppCompatTextView.class);
        target.mTvContinue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'mTvContinue'", ObraDexLoadingButton.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mRootView'", LinearLayout.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", AppCompatImageView.class);
        target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ObraDexLogo.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DataCenterSelectionActivity target = this.target;
        // Calling `unbind()` a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDataCenter = null;
        target.mTvContinue = null;
        target.mRootView = null;
        target.mImageView = null;
        target.mLogo = null;
    }
}
