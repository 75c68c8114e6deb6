/*
 * Shows the terms and conditions in a scrollable, untitled window with a transparent background,
 * with the text read from a raw resource. Each time the dialog is created, it resets the
 * accepted-terms and receive-emails preferences to false. The checkbox then writes its state
 * straight to the preferences. The agree button does nothing until a caller sets its listener, and
 * Cancel dismisses unless a caller replaces it.
 */
package co.obradex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import co.obradex.Models.FontManager;
import co.obradex.Models.ObraDexButton;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;

import timber.log.Timber;

public class TermsConditionsDialog extends Dialog{

    private Context mContext;
    private ObraDexButton mBtnAgree;
    private ObraDexButton mBtnCancel;

    /**
     * The views are built later in onCreate, so the constructor only keeps the context for the
     * resource lookups made there.
     */
    public TermsConditionsDialog (@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.e("Show Dialog : "+isShowing());
        // The window feature must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_terms_conditions);
        setTitle(mContext.getString(R.string.user_title_terms_conditions));

        ObraDexTextView termsText = (ObraDexTextView) findViewById(R.id.terms_text);
        mBtnAgree = (ObraDexButton) findViewById(R.id.okButton);
        mBtnCancel = (ObraDexButton) findViewById(R.id.cancelButton);

        termsText.setMovementMethod(new ScrollingMovementMethod());
        termsText.setText(GeneralUtils.readTextFile(mContext, R.raw.terms_conditions, true));

        final ObraDexPreferences mPrefs = ObraDexPreferences.getInstance();
        // Acceptance starts as false on every creation, so only the caller's accept listener can
        // record it.
        mPrefs.setAcceptedTerms(false);
        final CheckBox receiveEmails = (CheckBox) findViewById(R.id.receiveEmails);
        receiveEmails.setTypeface(FontManager.obtainTypeface(mContext, 1));

        // The checkbox and the preference both start unchecked so they agree. The listener is
        // attached afterwards, so this initial setChecked does not fire it.
        receiveEmails.setChecked(false);
        mPrefs.setReceiveEmails(false);
        receiveEmails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPrefs.setReceiveEmails(isChecked);
            }

        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsConditionsDialog.this.dismiss();
            }
        });
    }

    /**
     * The buttons are assigned only in onCreate, so this must be called after the dialog has been
     * created, for example after show(). Before that the field is null.
     */
    public void setAcceptClickListener(View.OnClickListener listener){
        mBtnAgree.setOnClickListener(listener);
    }

    /**
     * Replaces the default dismiss behaviour, so a replacement listener must dismiss the dialog
     * itself if it should close.
     */
    public void setCancelClickeListener(View.OnClickListener listener){
        mBtnCancel.setOnClickListener(listener);
    }

}
