/*
 * Owns the Play Billing connection for one-time products and turns purchase state into unlock
 * flags in SharedPreferences. The constructor registers the static instance and connects; on
 * successful setup it loads SKU details in in_app_ids order and replays owned purchases. Each
 * purchase, replayed or new, goes through updateSP, which writes owned flags and acknowledges
 * purchased ones. checkStuff then maps the product to name prefixes and moves matching names
 * between the forUnlock and inAppUnLockedStuff sets of the lock preferences. beginPurchase takes
 * an adapter row index; destroy ends the connection and clears the instance.
 */
package com.example.mytrackerapp.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.example.mytrackerapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/*
 * Adding/Updating SP
 * More than one stuff or single stuffs are unlock form here.
 * */
public class InAppManager {

    /**
     * Static handle set by the constructor and cleared by destroy; with several constructions the
     * last one wins, and it is null before the first one and after destroy.
     */
    public static InAppManager instance;
    private Context mContext;
    private Activity mActivity;

    private ArrayList<String> inAppIDsList;

    private BillingClient billingClient;
    /**
     * Set true only when setup reports OK, and false on setup failure or disconnect; the listener
     * receives it on each connection callback.
     */
    private boolean isBillingClientConnected;

    private InAppConnectionListener inAppConnectionListener;

    /**
     * Filled asynchronously after connecting, in in_app_ids order; the adapter and beginPurchase
     * both index it by row.
     */
    private ArrayList<SkuDetails> skuDetailsArrayList;

    private SharedPreferences inAppSharedPreferences;

    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    private AcknowledgePurchaseParams acknowledgePurchaseParams;

    /**
     * Set true when a billing flow is launched, so that only the next acknowledgement shows a
     * success or failure toast; acknowledgements of purchases replayed at startup arrive with it
     * false and stay silent.
     */
    boolean finishedLoading;

    public InAppManager(Context context, Activity activity) {
        // Registered before buildClient so getInstance already returns this object while the
        // connection is being set up.
        instance = this;
        mContext = context;
        mActivity = activity;

        inAppIDsList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.in_app_ids)));
        isBillingClientConnected = false;
        finishedLoading = false;
        skuDetailsArrayList = new ArrayList<>();

        inAppSharedPreferences = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.inapp_shared_pref_name), Context.MODE_PRIVATE);

        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (finishedLoading) {
                    finishedLoading = false;

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.purchase_successful), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.purchase_unsuccessful), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        buildClient();
    }

    public static InAppManager getInstance() {
        return instance;
    }

    /*Setters*/

    public void setInAppConnectionListener(InAppConnectionListener inAppConnectionListener) {
        this.inAppConnectionListener = inAppConnectionListener;
    }

    /*Private Methods*/

    private void buildClient() {
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // Called for purchases made through launchBillingFlow; a cancelled or failed flow,
                // or a null list, changes no flags.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {

                    for (Purchase purchase : purchases) {
                        updateSP(purchase);
                    }
                }
            }
        };

        // The Billing Library requires enablePendingPurchases before build; pending purchases then
        // reach updateSP with a state other than PURCHASED.
        billingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    {
                        isBillingClientConnected = true;

                        // SKU details and owned purchases are only loaded once the client is
                        // ready; both methods check isReady again and do nothing otherwise.
                        initSkuDetailsResponse();
                        queryPurchases();

                        if (inAppConnectionListener != null) {
                            inAppConnectionListener.connectionStatus(isBillingClientConnected);
                        }
                    }

                } else {
                    isBillingClientConnected = false;

                    if (inAppConnectionListener != null) {
                        inAppConnectionListener.connectionStatus(isBillingClientConnected);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isBillingClientConnected = false;

                if (inAppConnectionListener != null) {
                    inAppConnectionListener.connectionStatus(isBillingClientConnected);
                }
            }
        });
    }

    private void initSkuDetailsResponse() {
        SkuDetailsParams.Builder params = SkuDetailsParams
                .newBuilder();

        // Requests every id from the in_app_ids array as a one-time INAPP product.
        params.setSkusList(inAppIDsList).setType(BillingClient.SkuType.INAPP);

        if (billingClient != null && billingClient.isReady()) {
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                         @Nullable List<SkuDetails> skuDetailsList) {

                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null) {
                                ArrayList<SkuDetails> localSkuDetailsList = new ArrayList<>(skuDetailsList);

                                // Walks the resource ids in order and appends the first
                                // case-insensitive match for each, so the list follows in_app_ids
                                // order. An id the store did not return is skipped and the later
                                // entries sit one index lower; e.g. ids a, b, c with b missing
                                // give [a, c].
                                for (String id : mContext.getResources().getStringArray(R.array.in_app_ids)) {
                                    for (int i = 0; i < localSkuDetailsList.size(); i++) {
                                        if (id.equalsIgnoreCase(localSkuDetailsList.get(i).getSku())) {
                                            skuDetailsArrayList.add(localSkuDetailsList.get(i));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
        }

    }

    private void queryPurchases() {
        if (billingClient != null && billingClient.isReady()) {
            // Synchronous lookup of the purchases Play already knows; each one is replayed through
            // updateSP, so the flags are rebuilt on every successful connection.
            Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

            int responseCode = queryPurchases.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : queryPurchases.getPurchasesList()) {
                    updateSP(purchase);
                }
            }

        }
    }


    /*Public Methods*/

    public void beginPurchase(int pos) {
        // pos is the adapter row; it maps to a product only if SKU details reached that index,
        // otherwise a connection-failed toast is shown.
        if (skuDetailsArrayList != null && pos < skuDetailsArrayList.size()) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetailsArrayList.get(pos))
                    .build();

            // If the client is not ready, nothing happens and no toast is shown.
            if (billingClient != null && billingClient.isReady()) {
                finishedLoading = true;
                billingClient.launchBillingFlow(mActivity, flowParams);
            }
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.inapp_connection_failed), Toast.LENGTH_LONG).show();
        }
    }

    /*Helpers*/

    private void updateSP(Purchase purchase) {
        String[] inAppSize = mContext.getResources().getStringArray(R.array.in_app_ids);

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Only the first product id of the purchase is used. The id at index 3 of in_app_ids
            // sets the owned flags of indices 3, 4 and 5 together, so the array needs at least six
            // entries; any other id sets only its own flag.
            if (purchase.getSkus().get(0).equalsIgnoreCase(inAppSize[3])) {
                //all bundles
                inAppSharedPreferences.edit().putBoolean(inAppSize[3], true).apply();
                inAppSharedPreferences.edit().putBoolean(inAppSize[4], true).apply();
                inAppSharedPreferences.edit().putBoolean(inAppSize[5], true).apply();
            } else {
                inAppSharedPreferences.edit().putBoolean(purchase.getSkus().get(0), true).apply();
            }

            acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // Every PURCHASED purchase is acknowledged with its token, including ones replayed by
            // queryPurchases; the result reaches acknowledgePurchaseResponseListener.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } else {
            // Any other state, such as pending, clears the owned flag for that id.
            inAppSharedPreferences.edit().putBoolean(purchase.getSkus().get(0), false).apply();
        }

        // Runs for every state, so a cleared flag can also relock items.
        checkStuff(purchase.getSkus().get(0));
    }

    public void checkStuff(String sKu) {
        String[] inAppSize = mContext.getResources().getStringArray(R.array.in_app_ids);

        String bgAll = inAppSize[0];
        String stickerAll = inAppSize[1];
        String cardAll = inAppSize[2];
        String bundleOne = inAppSize[3];
        String bundleTwo = inAppSize[4];

        // Maps the product to a case: 0 for bgAll, 1 for stickerAll, 2 for cardAll, and 3 for
        // either of the ids at index 3 or 4. Any other id, including the one at index 5, leaves -1
        // and nothing changes.
        int pos = -1;

        if (bgAll.equalsIgnoreCase(sKu)) {
            pos = 0;
        } else if (stickerAll.equalsIgnoreCase(sKu)) {
            pos = 1;
        } else if (cardAll.equalsIgnoreCase(sKu)) {
            pos = 2;
        } else {
            if (bundleTwo.equalsIgnoreCase(sKu) || bundleOne.equalsIgnoreCase(sKu)) {
                pos = 3;
            }
        }

        switch (pos) {
            case 0:
                tempFunc(mContext.getString(R.string.bg_prefix), sKu, bundleOne, bundleTwo);
                break;
            case 1:
                tempFunc(mContext.getString(R.string.sticker_prefix), sKu, bundleOne, bundleTwo);
                break;
            case 2:
                tempFunc(mContext.getString(R.string.card_prefix), sKu, bundleOne, bundleTwo);
                break;
            case 3:
                ArrayList<String> prefixList = new ArrayList<>();

                // A bundle only affects categories not bought on their own, so a separately owned
                // category keeps its state when a bundle unlocks or relocks. E.g. with stickerAll
                // owned, prefixList holds only the bg and card prefixes.
                if (!inAppSharedPreferences.getBoolean(bgAll, false)) {
                    prefixList.add(mContext.getString(R.string.bg_prefix));
                }

                if (!inAppSharedPreferences.getBoolean(stickerAll, false)) {
                    prefixList.add(mContext.getString(R.string.sticker_prefix));
                }

                if (!inAppSharedPreferences.getBoolean(cardAll, false)) {
                    prefixList.add(mContext.getString(R.string.card_prefix));
                }

                // Unlocks when this bundle's flag is set; relocks only when neither bundle flag is
                // set, so losing one bundle keeps the items the other still grants.
                if (inAppSharedPreferences.getBoolean(sKu, false)) {
                    unlockStuff(prefixList);
                } else {
                    if (!inAppSharedPreferences.getBoolean(bundleOne, false) && !inAppSharedPreferences.getBoolean(bundleTwo, false)) {
                        lockStuff(prefixList);
                    }
                }

                break;
            default:
        }
    }

    /**
     * Unlocks the single category when its product flag is set; otherwise relocks it unless a
     * bundle flag is still set.
     */
    private void tempFunc(String callPrefix, String sKu,
                          String bundleOne, String bundleTwo) {
        ArrayList<String> prefixList = new ArrayList<>();
        prefixList.add(callPrefix);

        if (inAppSharedPreferences.getBoolean(sKu, false)) {
            unlockStuff(prefixList);
        } else {
            if (!inAppSharedPreferences.getBoolean(bundleOne, false) && !inAppSharedPreferences.getBoolean(bundleTwo, false)) {
                lockStuff(prefixList);
            }
        }
    }

    /**
     * Moves each name in inAppUnLockedStuff that contains any given prefix back into forUnlock,
     * setting its name flag true and its name_present flag false; this is the inverse of
     * unlockStuff.
     */
    private void lockStuff(ArrayList<String> prefixList) {
        SharedPreferences localSP = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);

        // Copies are made because sets returned by getStringSet must not be modified in place.
        Set<String> forUnlockSet = new HashSet<>(localSP.getStringSet(mContext.getResources().getString(R.string.forUnlock), new HashSet<String>()));
        Set<String> inAppUnlockedSet = new HashSet<>(localSP.getStringSet(mContext.getResources().getString(R.string.inAppUnLockedStuff), new HashSet<String>()));

        // An empty unlocked set means no names were unlocked by purchase, so nothing is written.
        if (inAppUnlockedSet.size() > 0) {
            List<String> inAppUnlockedList = new ArrayList<>(inAppUnlockedSet);
            ListIterator<String> inAppUnlockedIT = inAppUnlockedList.listIterator();

            while (inAppUnlockedIT.hasNext()) {
                String name = inAppUnlockedIT.next();

                // The prefix may appear anywhere in the name; the break moves a name only once
                // even if several prefixes match.
                for (int i = 0; i < prefixList.size(); i++) {
                    if (name.contains(prefixList.get(i))) {
                        forUnlockSet.add(name);

                        localSP.edit().putBoolean(name, true).apply();
                        localSP.edit().putBoolean(name + "_present", false).apply();

                        inAppUnlockedIT.remove();
                        break;
                    }
                }
            }

            // Both sets are written through one editor so they are stored together; the names left
            // in the list become the new inAppUnLockedStuff set.
            SharedPreferences.Editor editor = localSP.edit();
            editor.putStringSet(mContext.getResources().getString(R.string.forUnlock), forUnlockSet);
            editor.putStringSet(mContext.getResources().getString(R.string.inAppUnLockedStuff), new HashSet<>(inAppUnlockedList));
            editor.apply();
        }
    }

    /**
     * Moves names from forUnlock that contain a given prefix into inAppUnLockedStuff, setting name
     * false and name_present true; e.g. with the sticker prefix, every forUnlock name containing
     * it moves.
     */
    private void unlockStuff(ArrayList<String> prefixList) {
        SharedPreferences localSP = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);

        Set<String> forUnlockSet = new HashSet<>(localSP.getStringSet(mContext.getResources().getString(R.string.forUnlock), new HashSet<String>()));
        Set<String> inAppUnlockedSet = new HashSet<>(localSP.getStringSet(mContext.getResources().getString(R.string.inAppUnLockedStuff), new HashSet<String>()));

        // Runs only when forUnlock has entries; an empty set leaves the preferences untouched.
        if (forUnlockSet.size() > 0) {
            List<String> forunlockList = new ArrayList<>(forUnlockSet);
            ListIterator<String> forUnlockIT = forunlockList.listIterator();

            while (forUnlockIT.hasNext()) {
                String name = forUnlockIT.next();

                for (int i = 0; i < prefixList.size(); i++) {
                    if (name.contains(prefixList.get(i))) {
                        inAppUnlockedSet.add(name);

                        localSP.edit().putBoolean(name, false).apply();
                        localSP.edit().putBoolean(name + "_present", true).apply();

                        forUnlockIT.remove();
                        break;
                    }
                }
            }

            SharedPreferences.Editor editor = localSP.edit();
            editor.putStringSet(mContext.getResources().getString(R.string.forUnlock), new HashSet<>(forunlockList));
            editor.putStringSet(mContext.getResources().getString(R.string.inAppUnLockedStuff), inAppUnlockedSet);
            editor.apply();
        }
    }

    /*Getters*/

    public ArrayList<SkuDetails> getSkuDetailsArrayList() {
        // Returns the live list, not a copy, so callers see SKU details that are added later.
        return skuDetailsArrayList;
    }

    /*interfaces*/

    public interface InAppConnectionListener {
        /**
         * Called from the billing connection callbacks with the current connection state.
         */
        void connectionStatus(boolean isConnected);
    }

    public void destroy() {
        // endConnection is called only on a ready client, but the static instance is cleared in
        // every case.
        if (billingClient != null && billingClient.isReady()) {
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
            billingClient = null;
        }

        instance = null;
    }
}
