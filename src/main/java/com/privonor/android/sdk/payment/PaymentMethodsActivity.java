/*
 * Hosts PaymentMethodsFragment in a container layout and connects a PaymentMethodsPresenter to it,
 * using two optional intent extras: whether saved methods should be loaded first, and the request
 * parameters.
 */
package com.privonor.android.sdk.payment;

import android.os.Bundle;

import com.privonor.android.sdk.BaseActivity;
import com.privonor.android.sdk.Injection;
import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.utils.XUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Displays the Payment Methods screen with available payment methods.
 */
public class PaymentMethodsActivity extends BaseActivity {
    public static final String ARG_IS_SAVED_REQUIRED = "arg_is_saved_required";
    public static final String ARG_PARAMS = "arg_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privonor_activity_container);

        // Defaults apply when no extras are present. If extras exist but ARG_PARAMS is absent,
        // getSerializableExtra returns null and that null is passed on as params.
        boolean isSavedRequired = true;
        Map<String, Object> params = new HashMap<>();
        if (getIntent().getExtras() != null) {
            isSavedRequired = getIntent().getBooleanExtra(ARG_IS_SAVED_REQUIRED, true);
            params = (HashMap<String, Object>) getIntent().getSerializableExtra(ARG_PARAMS);
        }

        PaymentMethodsFragment fragment = PaymentMethodsFragment.newInstance();

        // Not stored here: the constructor calls fragment.setPresenter, so the fragment holds the
        // presenter.
        new PaymentMethodsPresenter(Injection.providePrivonorRepository(), fragment, isSavedRequired, params);

        displayFragment(R.id.container, fragment);
    }

    @Override
    public void setTitle() {
        setTitle(XUtils.getInstance().getTranslation("payment_methods_page_title"));
    }
}
