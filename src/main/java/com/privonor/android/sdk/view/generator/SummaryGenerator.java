/*
 * Inflates the checkout summary layout and fills it with labels taken from langMap and prices from
 * the summary's finance data. Discount, tax, VAT and user balance rows are hidden when missing or
 * zero, while the fee row is hidden only when missing. After the totals are filled in, one row per
 * purchase item, built by SummaryItemsAdapter, is added to the item container.
 */
package com.privonor.android.sdk.view.generator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.api.model.u441heckout.XSummary;
import com.privonor.android.sdk.view.adapter.SummaryItemsAdapter;

import java.util.HashMap;

public class SummaryGenerator {

    public static View drawSummary(Context context, XSummary summary, HashMap<String, String> langMap, String subscriptionNoteStr) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout params on the inflated root are not applied until a
        // caller adds the view to a container.
        View summaryView = inflater.inflate(R.layout.privonor_checkout_summary, null);

        TextView tvOrderSummary = (TextView) summaryView.findViewById(R.id.privonor_tv_orderSummary);
        TextView tvSubtotal = (TextView) summaryView.findViewById(R.id.privonor_tv_subtotal);
        TextView tvSubtotalValue = (TextView) summaryView.findViewById(R.id.privonor_tv_subtotal_value);
        TextView tvTotal = (TextView) summaryView.findViewById(R.id.privonor_tv_total);
        TextView tvTotalValue = (TextView) summaryView.findViewById(R.id.privonor_tv_total_value);

        tvOrderSummary.setText(langMap.get("payment_summary_header"));
        tvSubtotal.setText(langMap.get("payment_summary_subtotal"));
        tvSubtotalValue.setText(summary.getFinance().getSubTotal().getPrice());

        TextView tvDiscount = (TextView) summaryView.findViewById(R.id.privonor_tv_discount);
        TextView tvDiscountValue = (TextView) summaryView.findViewById(R.id.privonor_tv_discount_price);
        // Discount, tax, VAT and balance go through initBaseFinanceItem, which also hides a zero
        // amount; the fee uses initBaseFinance, so a fee of 0.0 stays visible.
        initBaseFinanceItem(summary.getFinance().getDiscount(), langMap.get("payment_summary_discount"), tvDiscount, tvDiscountValue);

        TextView tvFee = (TextView) summaryView.findViewById(R.id.privonor_tv_fee);
        TextView tvFeeValue = (TextView) summaryView.findViewById(R.id.privonor_tv_fee_price);
        initBaseFinance(summary.getFinance().getFee(), langMap.get("payment_summary_fee"), tvFee, tvFeeValue);

        TextView tvTax = (TextView) summaryView.findViewById(R.id.privonor_tv_tax);
        TextView tvTaxValue = (TextView) summaryView.findViewById(R.id.privonor_tv_tax_price);
        initBaseFinanceItem(summary.getFinance().getTax(), langMap.get("payment_summary_sales_tax_user"), tvTax, tvTaxValue);

        TextView tvVat = (TextView) summaryView.findViewById(R.id.privonor_tv_vat);
        TextView tvVatValue = (TextView) summaryView.findViewById(R.id.privonor_tv_vat_price);
        initBaseFinanceItem(summary.getFinance().getVat(), langMap.get("payment_summary_vat_user"), tvVat, tvVatValue);

        TextView tvBalance = (TextView) summaryView.findViewById(R.id.privonor_tv_balance);
        TextView tvBalanceValue = (TextView) summaryView.findViewById(R.id.privonor_tv_balance_price);
        initBaseFinanceItem(summary.getFinance().getUserBalance(), langMap.get("user_balance_label"), tvBalance, tvBalanceValue);

        // Only the total's value is set here; its label keeps the text the layout gives it.
        tvTotalValue.setText(summary.getFinance().getTotal().getPrice());

        int i;

        String subscriptionNoteDate = langMap.get("subscription_notify_note_date");

        // The localized note date string goes to getList, which builds the item list the adapter
        // displays.
        SummaryItemsAdapter purchaseItemsAdapter = new SummaryItemsAdapter(context, summary.getPurchase().getList(subscriptionNoteDate), langMap, subscriptionNoteStr);
        LinearLayout llSummaryItemContainer = (LinearLayout) summaryView.findViewById(R.id.privonor_ll_summary_item_container);
        // Rows are built with a null convertView and added directly, so the container holds one
        // view per item with no recycling.
        for (i = 0; i < purchaseItemsAdapter.getCount(); i++) {
            llSummaryItemContainer.addView(purchaseItemsAdapter.getView(i, null, null));
        }

        return summaryView;
    }

    /**
     * Any non-null item is shown whatever its amount; a null item hides the key's grandparent,
     * which assumes the label sits two levels inside its row. This branch never sets the row
     * VISIBLE, so it depends on the layout's own visibility.
     */
    private static void initBaseFinance(XSummary.XFinance.XFinanceItemBase financeItemBase, String text, TextView key, TextView value) {
        if (financeItemBase != null) {
            key.setText(text);
            value.setText(financeItemBase.getPrice());
        } else {
            ((View) key.getParent().getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * For example, a tax item with amount 0.0 hides its row, while an amount of 2.5 makes the row
     * visible and shows its price text.
     */
    private static void initBaseFinanceItem(XSummary.XFinance.XFinanceItemBase financeItemBase, String text, TextView key, TextView value) {
        if ((financeItemBase != null) && (financeItemBase.getAmount() != 0d)) {
            ((View) key.getParent().getParent()).setVisibility(View.VISIBLE);
            key.setText(text);
            value.setText(financeItemBase.getPrice());
        } else {
            ((View) key.getParent().getParent()).setVisibility(View.GONE);
        }
    }
}
