/*
 * Compound view that inflates a layout holding an avatar image and a username label. It then
 * applies two attributes from the UserProfile styleable: index 0 is the avatar drawable,
 * defaulting to signin_icon, and index 1 is the username. The label starts hidden and is shown
 * only while a non-empty username is set.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import co.obradex.R;

/**
 * Compound view that inflates userprofile_layout into itself. The layout must hold a
 * ObraDexSquareImageView with id avatar and a ObraDexTextView with id tv_username, or the
 * casts fail.
 */
public class ObraDexUserProfile extends LinearLayout {
    private ObraDexSquareImageView avatarImageView;
    private ObraDexTextView usernameTextView;

    public ObraDexUserProfile(Context context) {
        this(context, null);
    }

    public ObraDexUserProfile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObraDexUserProfile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Passing attachToRoot true adds the inflated children directly to this LinearLayout.
        // Because of that, findViewById can locate them right afterwards.
        LayoutInflater.from(getContext()).inflate(R.layout.userprofile_layout, this, true);
        avatarImageView = (ObraDexSquareImageView) findViewById(R.id.avatar);
        usernameTextView = (ObraDexTextView) findViewById(R.id.tv_username);
        // The label is hidden before the attribute is read, so a missing username attribute leaves
        // it hidden.
        usernameTextView.setVisibility(GONE);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.UserProfile, defStyle, 0);
        int avatarResId = a.getResourceId(0, R.drawable.signin_icon);
        avatarImageView.setImageResource(avatarResId);
        // getString returns null when the attribute is absent. setUsername treats null like an
        // empty string.
        setUsername(a.getString(1));

        a.recycle();

    }

    public ObraDexSquareImageView getAvatarImageView() {
        return avatarImageView;
    }

    /**
     * This replaces only the stored reference. The view already inflated into the layout stays
     * where it is.
     */
    public void setAvatarImageView(ObraDexSquareImageView avatarImageView) {
        this.avatarImageView = avatarImageView;
    }

    public String getUsername() {
        return usernameTextView.getText().toString();
    }

    public void setUsername(String username) {
        // Empty or null input hides the label without clearing it, so getUsername still returns
        // the previous text.
        if (TextUtils.isEmpty(username)) {
            usernameTextView.setVisibility(GONE);
        } else {
            usernameTextView.setText(username);
            usernameTextView.setVisibility(VISIBLE);
        }
    }
}
