/*
 * Base dialog for the simple prompts in this package. The constructor inflates dialog_default and
 * fills the title, message and two buttons, and it hides any part whose text is empty. Both
 * visible buttons dismiss by default. setOkClickListener and setCancelClickListener replace that
 * action, after which dismissing is left to the new listener.
 */
package co.obradex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import co.obradex.R;
import co.obradex.utils.FontManager;

public class DefaultDialog extends Dialog {

    private Button cancelButton;
    private Button okButton;

    /**
     * All four texts must be non-null because each is checked with length(). A zero-length text
     * hides its view.
     */
    public DefaultDialog(@NonNull Context context, CharSequence title, CharSequence message, CharSequence cancelButtonTitle, CharSequence okButtonTitle) {
        super(context);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_default);

        TextView titleView = (TextView) findViewById(R.id.title);
        if (title.length() > 0){
            // The title and both buttons use typeface index 3 and the message uses index 1.
            titleView.setTypeface(FontManager.obtainTypeface(context, 3));
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        TextView messageView = (TextView) findViewById(R.id.text);
        if (message.length() > 0){
            messageView.setTypeface(FontManager.obtainTypeface(context, 1));
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        cancelButton = (Button) findViewById(R.id.cancelButton);
        if (cancelButtonTitle.length() > 0){
            cancelButton.setText(cancelButtonTitle);
            cancelButton.setTypeface(FontManager.obtainTypeface(context, 3));

            // This default is replaced, not added to, by setCancelClickListener. The same holds
            // for OK.
            cancelButton.setOnClickListener((viewOnClick) -> this.dismiss());

        } else {
            cancelButton.setVisibility(View.GONE);
        }

        okButton = (Button) findViewById(R.id.okButton);
        if (okButtonTitle.length() > 0){
            okButton.setText(okButtonTitle);
            okButton.setTypeface(FontManager.obtainTypeface(context, 3));

            okButton.setOnClickListener((viewOnClick) -> this.dismiss());

        } else {
            okButton.setVisibility(View.GONE);
        }

        // Back presses and outside taps do not close the dialog, so a subclass must call
        // setCancelable(true) to allow that, as LogOutIfOnDialog does.
        setCancelable(false);
    }

    /**
     * Works on a hidden button too: the listener is set but cannot be tapped.
     */
    public void setOkClickListener(final View.OnClickListener okListener){
        okButton.setOnClickListener(okListener);
    }

    public void setCancelClickListener(final View.OnClickListener cancelListener){
        cancelButton.setOnClickListener(cancelListener);
    }
}
