/*
 * Builds a vertical form view from the payment form, creating every row up front from a
 * FormElementsAdapter and attaching a text watcher to each row that holds an edit field. Each
 * watcher copies typed text back into the form element whose name matches the field's tag, and
 * carries a validator chosen by the element name. generate must run before validate, since
 * validate only walks the watchers that generate created.
 */
package com.privonor.android.sdk.view.generator;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.api.model.u441heckout.XDirectpayment;
import com.privonor.android.sdk.api.model.u441heckout.form.XForm;
import com.privonor.android.sdk.util.validator.BaseValidator;
import com.privonor.android.sdk.util.validator.EmptyValidator;
import com.privonor.android.sdk.util.validator.NoValidator;
import com.privonor.android.sdk.view.adapter.FormElementsAdapter;
import com.privonor.android.sdk.view.widget.text.BaseWatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleFormGeneratorImpl implements ICheckoutGenerator {

    private XDirectpayment directpayment;
    /**
     * Appended in row order by addWatcher; validate checks them in that order, so the first
     * failing field's message is the one reported.
     */
    private ArrayList<BaseWatcher> watchers = new ArrayList<BaseWatcher>();

    /**
     * The anonymous watcher runs BaseWatcher's own afterTextChanged first, then writes the text
     * into the form under the field's tag string, so each EditText must carry a non-null tag or
     * toString throws a NullPointerException.
     */
    private BaseWatcher addWatcher(final XForm privonorForm, EditText editText, BaseValidator validator) {
        BaseWatcher watcher = new BaseWatcher(editText, validator) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                privonorForm.updateElement(mEditText.getTag().toString(), s.toString());
            }
        };
        editText.addTextChangedListener(watcher);
        watchers.add(watcher);
        return watcher;
    }

    /**
     * Every adapter row is built at once with a null convertView and parent, so no rows are
     * recycled and every field and its watcher exist together; this reads directpayment, so
     * generate has to assign it first.
     */
    private View initLinearLayout(Context context, FormElementsAdapter adapter) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        int topBottom = (int) context.getResources().getDimension(R.dimen.privonor_base_16);
        ll.setPadding(0, topBottom, 0, topBottom);
        View view;
        EditText editText;
        BaseValidator baseValidator;
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, null, null);
            // Rows without this id get no watcher, so validate ignores them.
            editText = (EditText) view.findViewById(R.id.editText);

            if (editText != null) {
                // The coupon code field is optional, every other field is required
                if(!"couponCode".equals(adapter.getItem(i).getName())) {
                    baseValidator = new EmptyValidator();
                } else {
                    baseValidator = new NoValidator();
                }
                baseValidator.setErrorMsg("Can not be empty");
                addWatcher(directpayment.getForm(), editText, baseValidator);
            }

            ll.addView(view);
        }
        return ll;
    }

    private static View initListView(Context context, FormElementsAdapter adapter) {
        ListView lv = new ListView(context);
        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lv.setAdapter(adapter);
        return lv;
    }

    @Override
    public View generate(Context context, XDirectpayment directpayment, HashMap<String, String> langMap) {
        // Assigned before initLinearLayout, because addWatcher reads the form from this field.
        this.directpayment = directpayment;
        FormElementsAdapter adapter = new FormElementsAdapter(context, directpayment.getForm());
        return initLinearLayout(context, adapter);
    }

    @Override
    public String validate() {
        for (BaseWatcher watcher : watchers) {
            if (!watcher.validate()) {
                return watcher.getErrorMessage();
            }
        }
        return null;
    }
}
