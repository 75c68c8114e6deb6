package co.obradex.adapters;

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
    private final String[] images;

    /**
     * Constructor
     * @param _context context
     */
    public AvatarPagerAdapter(Context _context) {
        context = _context;
        // The page count is fixed here from the string array. Later changes to the resource are
        // not picked up by this instance.
        images = context.getResources().getStringArray(R.array.avatar_images);
    }

    /**
     * Return the number of images.
     * @return int (images length)
     */
    @Override
    public int getCount() {
        return images.length;
    }

    /**
     * Checks if view and object are the same
     * @param view PagerView
     * @param object Object
     * @return boolean true if view and object are the same, otherwise false
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the inflated view itself, so identity comparison is enough.
        return view == object;
    }

    /**
     * Inflates the pager view object and loads the avatar image into it.
     * @param container ViewGroup
     * @param position int
     * @return Object (view)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.paget_item_avatar, container, false);
        // The layout root must be an AppCompatImageView, or this cast throws.
        AppCompatImageView imageView = (AppCompatImageView) view;
        // Glide loads the image string asynchronously with a crossfade, using the adapter's
        // context rather than the container's.
        Glide.with(context).load(images[position]).crossFade().into(imageView);
        container.addView(view);
        return view;
    }

    /**
     * Removes the views from viewgroup
     * @param container ViewGroup
     * @param position int
     * @param object Object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the page key.
        container.removeView((AppCompatImageView)object);
    }

    /**
     * Callback for avatar selection.
     */
    public interface OnAvatarSelectionListener {
        void onAvatarSelected(int position);
    }
}
