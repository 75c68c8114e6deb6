/*
 * Compound view that inflates userprofile_layout into itself and shows an avatar image and an
 * optional username. XML attributes supply the avatar drawable, defaulting to signin_icon, and the
 * username; the name label is visible only for non-empty text.
 */
package co.obradex.Models;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.widgets.SquareImageView;

public class UserProfile extends LinearLayout {

    private SquareImageView avatarImageView;
    private ObraDexTextView usernameTextView;

    public UserProfile(Context context) {
        this(context, null);
    }

    public UserProfile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserProfile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle){
        LayoutInflater.from(getContext()).inflate(R.layout.userprofile_layout, this, true);
        avatarImageView = (SquareImageView) findViewById(R.id.avatar);
        usernameTextView = (ObraDexTextView) findViewById(R.id.tv_username);
        // Starts hidden so a missing username attribute leaves no empty label.
        usernameTextView.setVisibility(GONE);

        // Index 0 is the avatar resource and index 1 the username; getString gives null when the
        // attribute is absent, which setUsername treats as empty.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.UserProfile, defStyle, 0);
        int avatarResourceId = styledAttributes.getResourceId(0, R.drawable.signin_icon);
        avatarImageView.setImageResource(avatarResourceId);
        setUsername(styledAttributes.getString(1));
        styledAttributes.recycle();
    }

    public SquareImageView getAvatarImageView() {
        return avatarImageView;
    }

    /**
     * Changes only the reference held here; the inflated child in the layout is left as it is.
     */
    public void setAvatarImageView(SquareImageView avatarImageView) {
        this.avatarImageView = avatarImageView;
    }

    /**
     * Returns the label text even while hidden; an empty setUsername does not clear it, so
     * setUsername("abc") then setUsername("") still returns "abc".
     */
    public String getUsername() {
        return usernameTextView.getText().toString();
    }

    public void setUsername(String username) {
        if(TextUtils.isEmpty(username)) {
            usernameTextView.setVisibility(GONE);
        }
        else {
            usernameTextView.setText(username);
            usernameTextView.setVisibility(VISIBLE);
        }
    }
}
