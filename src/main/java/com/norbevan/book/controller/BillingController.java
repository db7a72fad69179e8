/*
 * Wraps the Play Billing client in a lazily created shared instance. Construction builds a client
 * and connects. After a successful setup it loads product details (one-time products, then
 * subscriptions) and the user's existing purchases (subscriptions, then in-app). Both queried
 * purchases and purchases reported by the client listener go through onPurchasesUpdated. That
 * method verifies signatures, acknowledges completed purchases and passes the accepted list to
 * ProAccountController. buyProduct looks up cached details, preferring a discounted id, and
 * returns false until details are loaded. appDestroyed ends the connection.
 */
package com.norbevan.book.controller;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norbevan.book.App;
import com.norbevan.book.billing.Security;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillingController {

    private static BillingController instance;
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * These ids and oneTimePurchases drive both detail queries and isProductId; discounted
     * variants end in "10d", the form getProductId builds for a discount of 10.
     */
    public static final String[] subscriptions = {"pro_subs", "year_pro_subs", "pro_subs10d", "year_pro_subs10d"};
    public static final String[] oneTimePurchases = {"pro_sku", "pro_sku10d"};
    public static final String FULL_VERSION_ANNUAL_PRODUCT_ID = "year_pro_subs";
    public static final String FULL_VERSION_ANNUAL_WITH_10_DISCOUNT_PRODUCT_ID = "year_pro_subs10d";
    public static final String FULL_VERSION_THREE_MONTHS_PRODUCT_ID = "pro_subs";
    public static final String FULL_VERSION_THREE_MONTHS_WITH_10_DISCOUNT_PRODUCT_ID = "pro_subs10d";
    public static final String FULL_VERSION_FOREVER_PRODUCT_ID = "pro_sku";
    public static final String FULL_VERSION_FOREVER_WITH_10_DISCOUNT_PRODUCT_ID = "pro_sku10d";
    /**
     * reconnectionTryCount only goes up, so at most three reconnects happen over this instance's
     * lifetime.
     */
    private static final int MAX_RECONNECTION_TRY_COUNT = 3;
    private BillingClient billingClient;
    private int reconnectionTryCount = 0;
    /**
     * Null until the first in-app details query succeeds; until then getProductDetails returns
     * null and buyProduct returns false.
     */
    private List<ProductDetails> productDetailsList;
    /**
     * Receives purchases made during a billing flow and sends them through the same handling as
     * queried purchases.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener= (BillingResult billingResult, List<Purchase> purchaseList) -> {
            onPurchasesUpdated(billingResult, purchaseList);
    };
    /**
     * Replaced with a new list on each onPurchasesUpdated call and filled by handlePurchase.
     */
    private List<Purchase> userPurchases = new ArrayList<>();

    private BillingController() {
        startConnection();
    }

    public static BillingController getInstance() {
        if (instance == null)
            instance = new BillingController();
        return instance;
    }

    /**
     * The in-app query starts only after the subscription query returns OK, and its results are
     * merged into the subscription list. Because onPurchasesUpdated then checks the in-app result
     * code, ProAccountController is updated only when both queries succeed.
     */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                (billingResult, purchasesList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build(),
                                (billingResult1, purchasesList1) -> {
                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        purchasesList.addAll(purchasesList1);
                                    }
                                    onPurchasesUpdated(billingResult1, purchasesList);
                                }
                        );
                    }
                }
        );
    }

    /**
     * The list is reset first so it reflects only this batch; ProAccountController is called only
     * for an OK result with a non-null list, possibly with an empty list.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        userPurchases = new ArrayList<>();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            ProAccountController.getInstance().useHandledUserPurchases(userPurchases);
        }
    }

    /**
     * An IOException during verification counts as an invalid signature, so the purchase is
     * skipped.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Purchases with a bad signature are dropped, and purchases not in the PURCHASED state
        // (such as pending ones) are not added either.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) return;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The acknowledgement result is only printed; the purchase is added below without
                // waiting for it.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    System.out.println("NORBEVAN: DEBUG: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                });
            }
            userPurchases.add(purchase);
        }
    }

    /**
     * Each call builds a new client and replaces the field; products and purchases are loaded only
     * when setup returns OK.
     */
    private void startConnection() {
        billingClient = BillingClient.newBuilder(App.getContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getAvailableProducts();
                    queryPurchases();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Each retry builds a new client through startConnection, up to
                // MAX_RECONNECTION_TRY_COUNT times in total.
                if (reconnectionTryCount < MAX_RECONNECTION_TRY_COUNT) {
                    startConnection();
                    reconnectionTryCount++;
                }
            }
        });
    }

    /**
     * The subscription query runs only after the in-app query succeeds, and its results are
     * appended, so the cache holds in-app details followed by subscriptions. If the subscription
     * query fails, only in-app details stay cached.
     */
    private void getAvailableProducts() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for(String productId : oneTimePurchases) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, productDetailsList1) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        productDetailsList = productDetailsList1;
                        List<QueryProductDetailsParams.Product> subscriptionList = new ArrayList<>();
                        for(String productId : subscriptions) {
                            subscriptionList.add(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(productId)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build()
                            );
                        }
                        QueryProductDetailsParams subscriptionDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(subscriptionList)
                                        .build();
                        billingClient.queryProductDetailsAsync(subscriptionDetailsParams,
                                (billingResult2, productDetailsList2) -> {
                                    if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        productDetailsList.addAll(productDetailsList2);
                                    }
                                });
                    }
                });

    }

    /**
     * Null returns false; otherwise the id must exactly match an entry in either array, discounted
     * ids included.
     */
    public boolean isProductId(String productId) {
        if (productId == null) return false;
        for (String id : subscriptions) {
            if (id.equals(productId)) {
                return true;
            }
        }
        for (String id : oneTimePurchases) {
            if (id.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    // discounted products have ids like "pro_sku10d" for a 10 discount
    private String getProductId(String productId, int discount) {
        // A discount of 0 returns the id unchanged; any other value is appended, for example 10 on
        // year_pro_subs gives year_pro_subs10d.
        if (discount == 0) {
            return productId;
        } else {
            return productId + discount + "d";
        }
    }

    /**
     * Linear search by exact id; returns null before details load or for an id that was not
     * queried.
     */
    public ProductDetails getProductDetails(String productId) {
        if (productDetailsList == null) return null;
        for (ProductDetails product: productDetailsList) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Falls back to the undiscounted product when the discounted id is not cached; for example,
     * ("pro_sku", 5) looks up "pro_sku5d", finds nothing and returns the details for "pro_sku".
     */
    public ProductDetails getProductDetails(String productId, int discount) {
        String productIdWithDiscount = getProductId(productId, discount);
        ProductDetails result = getProductDetails(productIdWithDiscount);
        if (result == null) {
            result = getProductDetails(productId);
        }
        return result;
    }

    public void appResumed() {
    }

    /**
     * The connection is ended only when the client is ready; after the field is set to null,
     * methods that use billingClient must not be called.
     */
    public void appDestroyed() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Returns the first phase with a positive price, skipping zero-priced phases; if every phase
     * is free it returns the first one, and an empty phase list makes get(0) throw.
     */
    public ProductDetails.PricingPhase tryGetFirstNonZeroPricingPhase(ProductDetails.SubscriptionOfferDetails offer) {
        for (ProductDetails.PricingPhase pricingPhase : offer.getPricingPhases().getPricingPhaseList()) {
            if (pricingPhase.getPriceAmountMicros() > 0) {
                return pricingPhase;
            }
        }

        return offer.getPricingPhases().getPricingPhaseList().get(0);
    }

    /**
     * Consumes every in-app purchase so it can be bought again; each result is only logged.
     */
    private void clearInAppHistory() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (billingResult, purchasesList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : purchasesList) {
                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();

                            ConsumeResponseListener listener = (billingResult1, purchaseToken) -> {
                                LogController.log(LogTypeEnum.DEBUG, billingResult1.toString());
                            };

                            billingClient.consumeAsync(consumeParams, listener);
                        }
                    }
                }
        );
    }

    /**
     * Returns false only when no details are cached; true means the flow was launched, not that a
     * purchase finished, and the outcome arrives through purchasesUpdatedListener.
     */
    public boolean buyProduct(String productId, int discountKey) {
        ProductDetails productDetails = getProductDetails(productId, discountKey);
        if (productDetails == null) {
            return false;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        // A subscription purchase needs an offer token, and the first offer in the list is used;
        // one-time products need none.
        if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build());
        } else {
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // The purchase screen is shown over whatever App.getCurrentActivity returns, so that
        // activity must be in the foreground.
        billingClient.launchBillingFlow(App.getCurrentActivity(), billingFlowParams);
        return true;
    }
}
