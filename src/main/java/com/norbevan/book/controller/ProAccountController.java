package com.norbevan.book.controller;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.android.billingclient.api.Purchase;
import com.norbevan.book.model.User;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Decides "pro": a verified Google Play purchase, the web site's status for the logged-in user,
 * or the free period. Neither source is stored; both are asked again at every start.
 */
public class ProAccountController {

    private static ProAccountController instance;

    private boolean proAccountFromSite;
    private boolean proAccountFromGoogle;
    /**
     * One slot, set by the pro dialog's caller; a new one replaces the old.
     */
    private Consumer<Boolean> proAccountPropertyListener;
    private final List<Consumer<Boolean>> proStatusListeners = new ArrayList<>();

    public static ProAccountController getInstance() {
        if (instance == null) {
            instance = new ProAccountController();
        }
        return instance;
    }

    public boolean isProAccount() {
        return proAccountFromGoogle || proAccountFromSite || FreePeriodController.getInstance().isFreePeriod();
    }

    public boolean isProAccountFromSite() {
        return proAccountFromSite;
    }

    public boolean isProAccountFromGoogle() {
        return proAccountFromGoogle;
    }

    /**
     * A guest is not pro from the site. For a logged-in user the server answers "true" or
     * "false"; an error or a failure leaves the status as it was.
     */
    public void updateProAccountStatusFromSite() {
        User user = DataControllerHelper.getUser();
        if (!user.isAuthorized()) {
            setProAccountFromSite(false);
            return;
        }
        WebManager.getInstance().getProStatus(user).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData result = response.body();
                if (result != null && result.getError() == null) {
                    setProAccountFromSite("true".equals(result.getResult()));
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
            }
        });
    }

    /**
     * Takes the purchases that passed verification: any of this app's products makes the account
     * pro from Google.
     */
    public void useHandledUserPurchases(List<Purchase> purchases) {
        BillingController billingController = BillingController.getInstance();
        boolean fromGoogle = false;
        for (Purchase purchase : purchases) {
            for (String productId : purchase.getProducts()) {
                if (billingController.isProductId(productId)) {
                    fromGoogle = true;
                }
            }
        }
        setProAccountFromGoogle(fromGoogle);
    }

    public void setProAccountPropertyListener(Consumer<Boolean> listener) {
        proAccountPropertyListener = listener;
    }

    public void addProStatusListener(Consumer<Boolean> listener) {
        if (!proStatusListeners.contains(listener)) {
            proStatusListeners.add(listener);
        }
    }

    public void removeProStatusListener(Consumer<Boolean> listener) {
        proStatusListeners.remove(listener);
    }

    private void setProAccountFromSite(boolean value) {
        if (proAccountFromSite != value) {
            proAccountFromSite = value;
            notifyListeners();
        }
    }

    private void setProAccountFromGoogle(boolean value) {
        if (proAccountFromGoogle != value) {
            proAccountFromGoogle = value;
            notifyListeners();
        }
    }

    /**
     * Answers come from network and billing threads; listeners are called on the main thread.
     */
    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean isPro = isProAccount();
            if (proAccountPropertyListener != null) {
                proAccountPropertyListener.accept(isPro);
            }
            for (Consumer<Boolean> listener : new ArrayList<>(proStatusListeners)) {
                listener.accept(isPro);
            }
        });
    }
}
