/*
 * Binds one credit-card form row: setupData shows or hides the card number, expiry month and year,
 * CVV, zip, cardholder and subscription controls according to which keys the settings map holds,
 * and attaches a validating text watcher to each field it shows. Each watcher copies its field's
 * current text into mXpsMap under "xps_" plus the field's tag. getInputs adds the checkbox state
 * and hands back that same map. validate walks the watchers in the order they were added and
 * reports the first error. Before setupData runs, the map is empty and validate returns null.
 */
package com.privonor.android.sdk.directpayment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.directpayment.XFormElement;
import com.privonor.android.sdk.util.validator.BaseValidator;
import com.privonor.android.sdk.util.validator.CCValidator;
import com.privonor.android.sdk.util.validator.CvvValidator;
import com.privonor.android.sdk.util.validator.MonthValidator;
import com.privonor.android.sdk.util.validator.SimpleValidator;
import com.privonor.android.sdk.util.validator.YearValidator;
import com.privonor.android.sdk.util.validator.ZipValidator;
import com.privonor.android.sdk.view.widget.TooltipWindow;
import com.privonor.android.sdk.view.widget.maskededittext.CCEditText;
import com.privonor.android.sdk.view.widget.text.AutoSwitchCardWatcher;
import com.privonor.android.sdk.view.widget.text.AutoSwitchWatcher;
import com.privonor.android.sdk.view.widget.text.BaseWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VHCreditCard extends RecyclerView.ViewHolder implements IFormController {
    /**
     * Kept in registration order: card number, month, year, CVV, zip, then cardholder. validate
     * reports errors in that order, so an invalid card number is reported before an invalid month.
     */
    private List<BaseWatcher> mWatchers = new ArrayList<>();
    private TextView tvUserId, tvTitle, tvTitleCardNumber, tvTitleExpirationDate, tvTitleCvv, tvTitleZip, tvTitleCardHolder;
    private EditText edUserId, edMonth, edYear, edCvv, edCardHolder, edZip;
    private CCEditText edCardNumber;
    private CheckBox checkBox;
    private View cvvInfo;
    /**
     * Shared result map returned by getInputs, keyed "xps_<name>". setupData seeds it, and the
     * watchers and the checkbox then overwrite its entries.
     */
    private Map<String, Object> mXpsMap;

    VHCreditCard(View itemView) {
        super(itemView);
        tvUserId = (TextView) itemView.findViewById(R.id.text1);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvTitleCardNumber = (TextView) itemView.findViewById(R.id.tvCardNumber);
        tvTitleExpirationDate = (TextView) itemView.findViewById(R.id.tvExpirationDate);
        tvTitleCvv = (TextView) itemView.findViewById(R.id.tvCvv);
        tvTitleZip = (TextView) itemView.findViewById(R.id.tvZipCode);
        tvTitleCardHolder = (TextView) itemView.findViewById(R.id.tvCardHolder);
        edUserId = (EditText) itemView.findViewById(R.id.editText);
        edCardNumber = (CCEditText) itemView.findViewById(R.id.edCardNumber);
        edMonth = (EditText) itemView.findViewById(R.id.edMonth);
        edYear = (EditText) itemView.findViewById(R.id.edYear);
        edCvv = (EditText) itemView.findViewById(R.id.edCvv);
        edCardHolder = (EditText) itemView.findViewById(R.id.edCardHolder);
        edZip = (EditText) itemView.findViewById(R.id.edZipCode);
        cvvInfo = itemView.findViewById(R.id.privonor_cvv_info);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);

        mXpsMap = new HashMap<>();
    }

    /**
     * The anonymous watcher first runs the base validation handling and then records the text. It
     * is registered both on the field and in mWatchers, so typing updates the map and validate can
     * see it. The field's tag must already be set when text first changes, because
     * getTag().toString() is called on every change.
     */
    private BaseWatcher addWatcher(EditText et, BaseValidator validator) {
        BaseWatcher watcher = new BaseWatcher(et, validator) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mXpsMap.put(String.format("xps_%s", mEditText.getTag().toString()), s.toString());
            }
        };
        et.addTextChangedListener(watcher);
        mWatchers.add(watcher);
        return watcher;
    }

    /**
     * Returns null and leaves the field alone when settings is null, which is the case when its
     * key is absent from the map; callers use that null to skip dependent wiring. A null example
     * also passes the empty-string check and is passed on to setHint.
     */
    private BaseWatcher initField(XFormElement settings, EditText field, TextView label, BaseValidator validator, String message) {
        BaseWatcher watcher = null;
        if (settings != null) {
            field.setVisibility(View.VISIBLE);
            label.setText(settings.getTitle());
            label.setVisibility(View.VISIBLE);
            field.setTag(settings.getName());
            if (!"".equals(settings.getExample()))
                field.setHint(settings.getExample());
            field.invalidate();
            validator.setErrorMsg(message);
            watcher = addWatcher(field, validator);
        }
        return watcher;
    }

    @Override
    public Map<String, Object> getInputs() {
        // The checkbox is read when this is called rather than through a listener, so the map gets
        // its latest checked state. It is added only when the box is visible and tagged, which
        // setupData does only for "allowSubscription".
        if (checkBox.getVisibility() == View.VISIBLE && checkBox.getTag() != null)
            mXpsMap.put(String.format("xps_%s", checkBox.getTag().toString()), checkBox.isChecked());
        return mXpsMap;
    }

    /**
     * setup data with translation
     *
     * @param settings     object
     * @param translations object
     */
    void setupData(Context context, final Map<String, XFormElement> settings, Map<String, String> translations) {
        tvTitle.setVisibility(View.GONE);

        // xps_<field_name> -> field value
        for (XFormElement setting : settings.values()) {
            // Seeds every setting's supplied value so fields the user never edits still appear in
            // getInputs. The watchers overwrite the same entries, because each field's tag is set
            // to its setting's name.
            mXpsMap.put(String.format("xps_%s", setting.getName()), setting.getValue());
        }

        BaseWatcher ccNumberWatcher, monthWatcher;

        // card number
        if (settings.containsKey("card_number")) {
            tvTitleCardNumber.setVisibility(View.VISIBLE);
            edCardNumber.setVisibility(View.VISIBLE);
            XFormElement ccSettings = settings.get("card_number");

            String title, hint, message;
            // Title and hint fall back to the same translation only when they are null. Unlike in
            // initField, an empty example is kept as the hint here.
            title = ccSettings.getTitle() != null ? ccSettings.getTitle() : translations.get("form_cc_card_number");
            hint = ccSettings.getExample() != null ? ccSettings.getExample() : translations.get("form_cc_card_number");
            message = translations.get("validation_message_cardnumber");

            tvTitleCardNumber.setText(title);
            edCardNumber.setHint(hint);
            edCardNumber.setTag(ccSettings.getName());
            CCValidator validator = new CCValidator(message);
            ccNumberWatcher = addWatcher(edCardNumber, validator);
        } else {
            tvTitleCardNumber.setVisibility(View.GONE);
            edCardNumber.setVisibility(View.GONE);
            ccNumberWatcher = null;
        }

        // expiration date
        String title = translations.get("form_cc_exp_date");
        // Month and year share this label. Each initField call that finds its setting replaces the
        // text with that setting's title, so with both present the "card_year" title is what
        // shows.
        tvTitleExpirationDate.setText(title);

        // month
        monthWatcher = initField(settings.get("card_month"), edMonth, tvTitleExpirationDate, new MonthValidator(), translations.get("validation_message_card_month"));

        // year
        initField(settings.get("card_year"), edYear, tvTitleExpirationDate, new YearValidator(), translations.get("validation_message_card_year"));

        // move focus to the next field once one is complete
        if (ccNumberWatcher != null)
            edCardNumber.addTextChangedListener(new AutoSwitchCardWatcher(ccNumberWatcher, edMonth, edCardNumber));
        if (monthWatcher != null)
            edMonth.addTextChangedListener(new AutoSwitchWatcher(monthWatcher, edYear, 2));

        // cvv
        if (ccNumberWatcher != null) {
            // CVV is wired only when the card number is shown, because CvvValidator reads
            // edCardNumber and settings.get("card_number") is dereferenced here. If "cvv" is
            // absent, initField does nothing but the tooltip listener is still set.
            initField(settings.get("cvv"), edCvv, tvTitleCvv,
                    new CvvValidator(edCardNumber, (settings.get("card_number").isMandatory())),
                    translations.get("validation_message_cvv"));
            cvvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TooltipWindow window = new TooltipWindow(context);
                    window.showToolTip(v);
                }
            });
        }

        // zip
        String message;
        String required = translations.get("validation_message_required");
        // The English prefix is combined with the translated word; a translation "required" gives
        // "Zip is required".
        message = String.format("Zip is %s", required);
        initField(settings.get("zip"), edZip, tvTitleZip, new ZipValidator(), message);

        // cardholdername
        message = String.format("Name is %s", required);
        initField(settings.get("cardholdername"), edCardHolder, tvTitleCardHolder, new SimpleValidator(), message);

        // subscriptions
        if (settings.containsKey("allowSubscription")) {
            XFormElement subscriptionsSettings = settings.get("allowSubscription");
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setTag(subscriptionsSettings.getName());
            checkBox.setText(subscriptionsSettings.getTitle());
            // The box starts checked on every setup, so getInputs reports true unless the user
            // unticks it.
            checkBox.setChecked(true);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * @return error message or null
     */
    @Override
    public String validate() {
        // Stops at the first failing watcher. A null result means every watcher passed, or no
        // watcher was registered.
        for (BaseWatcher item : mWatchers)
            if (!item.validate())
                return item.getErrorMessage();
        return null;
    }
}
