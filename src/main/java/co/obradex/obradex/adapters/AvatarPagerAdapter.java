/*
 * Feeds a pager with one image page for each entry of the avatar_images string array, and each
 * image loads through Glide.
 */
package co.obradex.obradex.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;

import com.bumptech.glide.Glide;

public class AvatarPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Read once in the constructor, so getCount stays fixed for the adapter's lifetime.
     */
    private final String[] images;

    public interface OnAvatarSelectionListener{
        void onAvatarSelected(int pos);
    }

    public AvatarPagerAdapter(Context context) {
        this.context = context;
        images = context.getResources().getStringArray(R.array.avatar_images);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false so that addView below attaches it exactly once. The
        // layout root must be an AppCompatImageView, or this cast fails.
        final AppCompatImageView imageView = (AppCompatImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.paget_item_avatar, container, false);

        Glide.with(context).load(images[position]).crossFade().into(imageView);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((AppCompatImageView) object);
    }
}
