package com.norbevan.book.view.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.BillingController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.model.PromoCode;
import com.norbevan.book.view.base.BaseDialogFragment;

/**
 * The PRO offer: forever, a year or three months, optionally with a promo-code discount. Prices
 * come from Google Play's product details; without them (no store) billing is reported as
 * unavailable. Purchases are handled by BillingController and ProAccountController, not here.
 */
public class ProAccountDialogFragment extends BaseDialogFragment {

    private TextView titleTextView;
    private View foreverButton;
    private View yearButton;
    private View threeMonthsButton;
    private TextView foreverPriceTextView;
    private TextView yearPriceTextView;
    private TextView threeMonthsPriceTextView;
    private View promoCodeButton;
    private TextView promoCodeInfoTextView;
    private View userAgreementTextView;
    private View privacyPolicyTextView;
    private View closeButton;

    private boolean fromFreePeriodCanceled;
    private PromoCode promoCode;
    // 0 = no promo code; otherwise the products "<id><discount>d" are offered
    private int discount;

    public ProAccountDialogFragment() {
    }

    /**
     * true when the free period has just ended: the title says so. Call before show().
     */
    public void setFromFreePeriodCanceled(boolean fromFreePeriodCanceled) {
        this.fromFreePeriodCanceled = fromFreePeriodCanceled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pro_account_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getComponentsFromLayout(view);
        updateViewComponents();
        addListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The card spans the screen width (minus the layout's padding).
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void getComponentsFromLayout(View view) {
        titleTextView = view.findViewById(R.id.titleTextView);
        foreverButton = view.findViewById(R.id.foreverButton);
        yearButton = view.findViewById(R.id.yearButton);
        threeMonthsButton = view.findViewById(R.id.threeMonthsButton);
        foreverPriceTextView = view.findViewById(R.id.foreverPriceTextView);
        yearPriceTextView = view.findViewById(R.id.yearPriceTextView);
        threeMonthsPriceTextView = view.findViewById(R.id.threeMonthsPriceTextView);
        promoCodeButton = view.findViewById(R.id.promoCodeButton);
        promoCodeInfoTextView = view.findViewById(R.id.promoCodeInfoTextView);
        userAgreementTextView = view.findViewById(R.id.userAgreementTextView);
        privacyPolicyTextView = view.findViewById(R.id.privacyPolicyTextView);
        closeButton = view.findViewById(R.id.closeButton);
    }

    private void updateViewComponents() {
        titleTextView.setText(fromFreePeriodCanceled ? R.string.pro_dialog_free_period_ended_title : R.string.pro_dialog_title);

        foreverPriceTextView.setText(getOneTimePurchasePrice(BillingController.FULL_VERSION_FOREVER_PRODUCT_ID));
        yearPriceTextView.setText(getSubscriptionPrice(BillingController.FULL_VERSION_ANNUAL_PRODUCT_ID));
        threeMonthsPriceTextView.setText(getSubscriptionPrice(BillingController.FULL_VERSION_THREE_MONTHS_PRODUCT_ID));

        if (promoCode != null) {
            promoCodeInfoTextView.setText(getString(R.string.pro_dialog_promo_code_applied, promoCode.getCode(), promoCode.getDiscount()));
            promoCodeInfoTextView.setVisibility(View.VISIBLE);
        }
    }

    private void addListeners() {
        foreverButton.setOnClickListener(v -> buy(BillingController.FULL_VERSION_FOREVER_PRODUCT_ID));
        yearButton.setOnClickListener(v -> buy(BillingController.FULL_VERSION_ANNUAL_PRODUCT_ID));
        threeMonthsButton.setOnClickListener(v -> buy(BillingController.FULL_VERSION_THREE_MONTHS_PRODUCT_ID));

        // The checked code's discount selects the discounted products and their prices.
        promoCodeButton.setOnClickListener(v -> DialogController.getInstance().showEnterPromoCodeDialog(result -> {
            promoCode = (PromoCode) result;
            discount = promoCode.getDiscount();
            updateViewComponents();
        }));

        userAgreementTextView.setOnClickListener(v -> ((MainActivity) requireActivity()).openUserAgreementUrl());
        privacyPolicyTextView.setOnClickListener(v -> ((MainActivity) requireActivity()).openPrivacyPolicyUrl());

        closeButton.setOnClickListener(v -> dismiss());
    }

    private String getOneTimePurchasePrice(String productId) {
        ProductDetails productDetails = BillingController.getInstance().getProductDetails(productId, discount);
        if (productDetails == null) {
            return getString(R.string.pro_dialog_billing_unavailable);
        }
        return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    /**
     * The first paid phase of the first offer, so a free trial phase is not shown as the price.
     */
    private String getSubscriptionPrice(String productId) {
        ProductDetails productDetails = BillingController.getInstance().getProductDetails(productId, discount);
        if (productDetails == null) {
            return getString(R.string.pro_dialog_billing_unavailable);
        }
        return BillingController.getInstance().tryGetFirstNonZeroPricingPhase(
                productDetails.getSubscriptionOfferDetails().get(0)).getFormattedPrice();
    }

    /**
     * Starts Google Play's purchase flow; the result arrives through BillingController. Without
     * product details nothing can be bought and the user is told so.
     */
    private void buy(String productId) {
        if (!BillingController.getInstance().buyProduct(productId, discount)) {
            DialogController.getInstance().showMessage(requireActivity(), R.string.pro_dialog_billing_unavailable_message);
        }
    }
}
