/*
 * Builds a frameless, non-cancelable message dialog from one layout, showing or hiding the title,
 * body and two buttons depending on whether each label is empty. Both buttons start with a shared
 * listener that only dismisses. Subclasses pass their labels through the constructor and then swap
 * in their own behavior through the two setters, which work only after the constructor has looked
 * the buttons up.
 */
package co.obradex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import co.obradex.Models.FontManager;
import co.obradex.R;

public class DefaultDialog extends Dialog {

    /**
     * Both buttons are kept as fields so the setters can reach them after construction.
     */
    private Button cancelButton;
    private Button okButton;

    /**
     * Every label must be non-null, because each one is checked with length(); an empty label
     * hides its view.
     */
    public DefaultDialog(@NonNull Context context, CharSequence titleString, CharSequence textString, CharSequence cancelString, CharSequence okString) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own drawing shows, not the
        // platform's default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_default);
        TextView title = (TextView) findViewById(R.id.title);
        if (titleString.length() > 0) {
            // Titles and buttons share one typeface index, and the body uses another.
            title.setTypeface(FontManager.obtainTypeface(context, 3));
            title.setText(titleString);
        } else {
            title.setVisibility(View.GONE);
        }
        TextView text = (TextView) findViewById(R.id.text);
        if (textString.length() > 0) {
            text.setTypeface(FontManager.obtainTypeface(context, 1));
            text.setText(textString);
        } else {
            text.setVisibility(View.GONE);
        }
        // Shared by both buttons, so a button whose listener is never replaced just closes the
        // dialog.
        View.OnClickListener defaultClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        cancelButton = (Button) findViewById(R.id.cancelButton);
        if (cancelString.length() > 0) {
            cancelButton.setText(cancelString);
            cancelButton.setTypeface(FontManager.obtainTypeface(context, 3));
            cancelButton.setOnClickListener(defaultClickListener);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        okButton = (Button) findViewById(R.id.okButton);
        if (okString.length() > 0) {
            okButton.setText(okString);
            okButton.setTypeface(FontManager.obtainTypeface(context, 3));
            okButton.setOnClickListener(defaultClickListener);
        } else {
            okButton.setVisibility(View.GONE);
        }
        // Back presses and touches outside do nothing, so only a button or code can close the
        // dialog.
        setCancelable(false);
    }

    /**
     * This replaces the default dismiss listener, so a new listener must call dismiss itself if
     * the dialog should close.
     */
    public void setOkClickListener(View.OnClickListener clickListener) {
        okButton.setOnClickListener(clickListener);
    }

    public void setCancelClickListener(View.OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

}
