/*
 * Covers the share menu's intents, the no-ads purchase path and ad display. Purchase state is set
 * through BillingStore on the billing side. What the app has stored is set through the
 * IAP_SAVED_SETTING preferences: KIAP_KYE, KIAP_DATE and IAP_LOCK_PURCHASE. The asserts then read
 * enableAllAds, ad views, margins, toasts and started intents.
 */
package com.brileza.periodictable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

public class PurchasesTest extends AppTest {

    static final String PACKAGE = "com.brileza.periodictable";
    static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    static Purchase purchase(String sku, long time) throws Exception {
        // Purchase JSON with the SKU, a time in epoch milliseconds and state 0, paired with a
        // fixed Base64 signature that the app's key does not verify.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseTime\":" + time + ",\"purchaseState\":0}", "c2lnbmF0dXJl");
    }

    void storePurchase(DateTime date) {
        // commit writes synchronously, so the activity launched next reads the value.
        purchasePrefs().edit().putBoolean("KIAP_KYE", true)
                .putString("KIAP_DATE", new SimpleDateFormat(DATE_FORMAT).format(date.toDate())).commit();
    }

    int bottomMargin(int id) {
        return ((ViewGroup.MarginLayoutParams) activity.findViewById(id).getLayoutParams()).bottomMargin;
    }

    void assertAdsOff() {
        assertFalse(MainHelper.enableAllAds);
        assertFalse(shown(R.id.adView));
        assertEquals(0, bottomMargin(R.id.eletable));
    }

    String startedData() {
        // Pops the next started intent, so each call checks one start, in order.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    void idleFor(long millis) {
        // Advances the paused main looper's clock, running every post that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void shareRowsShareRateAndOpenAddresses() {
        launch();
        click(R.id.share_button);
        assertTrue(shown(R.id.share_content_list));
        // Row 1 wraps an ACTION_SEND in a chooser; its text is SHARE_TEXT followed by the package
        // name.
        clickRow(R.id.share_list, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(MainHelper.SHARE_TEXT + PACKAGE, send.getStringExtra(Intent.EXTRA_TEXT));
        // Rows 2 and 3 open market-scheme detail pages: first the app's own, then the row's
        // package.
        clickRow(R.id.share_list, 2);
        assertEquals("market://details?id=" + PACKAGE, startedData());
        clickRow(R.id.share_list, 3);
        assertEquals("market://details?id=com.example.moreapp1", startedData());
        // Row 7 opens its web address behind a browser URL scheme.
        clickRow(R.id.share_list, 7);
        assertEquals("googlechrome://navigate?url=https://iupac.org/what-we-do/periodic-table-of-elements/", startedData());
    }

    @Test
    public void shareRowsFallBackToWebAddressesWhenNoAppTakesThem() {
        launch();
        String[] web = {"https://play.google.com/store/apps/details?id=" + PACKAGE,
                "https://play.google.com/store/apps/details?id=com.example.moreapp1",
                "https://iupac.org/what-we-do/periodic-table-of-elements/"};
        for (String address : web) {
            // A browser entry is registered for each https address only.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), browser);
        }
        // With checkActivities on, starting an intent no activity resolves throws, so the other
        // intents fail and only the https forms registered above start.
        shadowOf(activity.getApplication()).checkActivities(true);
        clickRow(R.id.share_list, 2);
        assertEquals(web[0], startedData());
        clickRow(R.id.share_list, 3);
        assertEquals(web[1], startedData());
        clickRow(R.id.share_list, 7);
        assertEquals(web[2], startedData());
    }

    @Test
    public void removeAdsConnectsFirstThenStartsThePurchaseFlow() {
        // Offline at launch, so no billing helper is created.
        setOnline(false);
        launch();
        assertNull(activity.iapHelper);
        setOnline(true);
        // The first tap only creates the helper and loads SKU details; a second tap is needed to
        // launch the flow.
        clickRow(R.id.share_list, 0);
        assertNotNull(activity.iapHelper);
        assertTrue(activity.skuDetailsHashMap.containsKey("nc_noads"));
        assertTrue(BillingStore.getLaunchedSkus().isEmpty());
        clickRow(R.id.share_list, 0);
        assertEquals(Collections.singletonList("nc_noads"), BillingStore.getLaunchedSkus());
        // The stand-in cancels the flow: still unpaid.
        assertTrue(MainHelper.enableAllAds);
        assertFalse(purchasePrefs().getBoolean("KIAP_KYE", false));
    }

    @Test
    public void removeAdsSaysAlreadyPurchasedOrOffline() {
        storePurchase(new DateTime());
        launch();
        // A stored purchase is answered with a toast instead of opening billing; when offline the
        // toast says so.
        clickRow(R.id.share_list, 0);
        assertEquals("Already Purchased", ShadowToast.getTextOfLatestToast());
        setOnline(false);
        clickRow(R.id.share_list, 0);
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedPurchaseTurnsAdsOffWithoutBilling() {
        // A purchase stored today turns ads off at launch from preferences alone.
        storePurchase(new DateTime());
        launch();
        assertAdsOff();
        assertNull(activity.iapHelper);
    }

    @Test
    public void noPurchaseOnlineTurnsAdsOnAndAsksBilling() {
        launch();
        assertTrue(MainHelper.enableAllAds);
        assertTrue(shown(R.id.adView));
        // The ad space is 50 dp in pixels, e.g. 50 px at density 1 or 100 px at density 2,
        // reserved below both WebViews.
        int margin = (int) (50 * activity.getResources().getDisplayMetrics().density);
        assertEquals(margin, bottomMargin(R.id.eletable));
        assertEquals(margin, bottomMargin(R.id.detailstable));
        assertTrue(activity.skuDetailsHashMap.containsKey("nc_noads"));
    }

    @Test
    public void storedLockTurnsAdsOff() {
        // The lock flag alone, without KIAP_KYE, also switches ads off.
        purchasePrefs().edit().putBoolean("IAP_LOCK_PURCHASE", true).commit();
        launch();
        assertFalse(MainHelper.enableAllAds);
        assertEquals(0, bottomMargin(R.id.eletable));
        assertNull(activity.iapHelper);
    }

    @Test
    public void offlineWithoutPurchaseShowsTheOfflineDialogInsteadOfThePage() {
        launch();
        // Going offline after launch with nothing bought blocks pages: no details load and an
        // alert dialog shows instead.
        setOnline(false);
        tapInTable("26");
        assertNull(page(R.id.detailstable));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing());
    }

    @Test
    public void purchaseDatedFifteenDaysAheadIsLocked() throws Exception {
        // A date 14 days ahead passes; one 15 days ahead sets the lock flag on the next page
        // opened, and that page still opens.
        storePurchase(new DateTime().plusDays(14));
        launchLicensed();
        tapInTable("26");
        assertFalse(purchasePrefs().getBoolean("IAP_LOCK_PURCHASE", false));
        storePurchase(new DateTime().plusDays(15));
        tapInTable("27");
        assertTrue(purchasePrefs().getBoolean("IAP_LOCK_PURCHASE", false));
        assertEquals("27 - Cobalt (Co)", text(R.id.action_bar_title));
    }

    @Test
    public void dateDifferenceCountsWholeCalendarDays() {
        launch();
        DateTime now = new DateTime();
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        // Counts calendar days from today: 20 days ahead gives 20, today's midnight gives 0, and
        // one second before it already gives -1.
        assertEquals(20, activity.dateDifference(format.format(now.plusDays(20).toDate())));
        assertEquals(0, activity.dateDifference(format.format(now.withTimeAtStartOfDay().toDate())));
        assertEquals(-1, activity.dateDifference(format.format(now.withTimeAtStartOfDay().minusSeconds(1).toDate())));
        // Empty or wrongly formatted input gives 0 rather than an exception.
        assertEquals(0, activity.dateDifference(""));
        assertEquals(0, activity.dateDifference("2026-12-17"));
    }

    @Test
    public void ownedNoAdsPurchaseIsStoredAndTurnsAdsOff() throws Exception {
        // The purchase is three days old; the stored date must be its purchase time, not the
        // launch time.
        long time = new DateTime().minusDays(3).getMillis();
        BillingStore.addOwnedPurchase(purchase("nc_noads", time));
        launch();
        assertAdsOff();
        assertTrue(purchasePrefs().getBoolean("KIAP_KYE", false));
        assertEquals(new SimpleDateFormat(DATE_FORMAT).format(new Date(time)), purchasePrefs().getString("KIAP_DATE", ""));
    }

    @Test
    public void otherOrNoOwnedEntryTurnsAdsOnAndClearsTheStoredKey() throws Exception {
        // Preferences say bought, while billing owns only another SKU.
        storePurchase(new DateTime());
        BillingStore.addOwnedPurchase(purchase("nc_ring", System.currentTimeMillis()));
        launchLicensed();
        assertFalse(MainHelper.enableAllAds);
        // Opening a page checks the stored purchase with billing again.
        tapInTable("26");
        assertTrue(MainHelper.enableAllAds);
        assertFalse(purchasePrefs().contains("KIAP_KYE") || purchasePrefs().contains("KIAP_DATE"));

        // An empty list of owned purchases does the same.
        BillingStore.reset();
        storePurchase(new DateTime());
        MainHelper.enableAllAds = false;
        tapInTable("27");
        assertTrue(MainHelper.enableAllAds);
        assertFalse(purchasePrefs().contains("KIAP_KYE"));
    }

    @Test
    public void completedPurchaseFailsVerificationWithTheHiddenKey() throws Exception {
        launch();
        // The completed purchase carries the fixed signature, which fails verification, so nothing
        // is stored.
        BillingStore.completeNextPurchase(purchase("nc_noads", System.currentTimeMillis()));
        clickRow(R.id.share_list, 0);
        assertEquals("Purchase verification failed", ShadowToast.getTextOfLatestToast());
        assertTrue(MainHelper.enableAllAds);
        assertFalse(purchasePrefs().getBoolean("KIAP_KYE", false));
    }

    @Test
    public void verifyPurchaseChecksTheRsaSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 2048-bit pair: the real signature must pass, while altered data, a different key
        // or an empty key must each fail.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String data = "{\"productId\":\"nc_noads\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());

        assertTrue(Security.verifyPurchase(key, data, signature));
        assertFalse(Security.verifyPurchase(key, data.replace("0}", "1}"), signature));
        assertFalse(Security.verifyPurchase(otherKey, data, signature));
        assertFalse(Security.verifyPurchase("", data, signature));
    }

    @Test
    public void adsLoadShowBeforePagesReloadAndTurnOff() throws Exception {
        launchLicensed();
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoaded());
        // No interstitial exists before the first delay has passed.
        assertNull(getField(null, "interstitialAd"));
        // After 60 s of looper time the interstitial is created and loaded.
        idleFor(MainHelper.inerstialAdsDelayFirstTime);
        InterstitialAd interstitial = (InterstitialAd) getField(null, "interstitialAd");
        assertTrue(interstitial.isLoaded());
        tapInTable("26");
        // The stand-in closes the interstitial at once; it loads again after the later delay.
        assertFalse(interstitial.isLoaded());
        // After the later 120 s delay it loads again.
        idleFor(MainHelper.inerstialAdsDelaySubsequent);
        assertTrue(interstitial.isLoaded());

        // Ads turn off once billing reports the no-ads purchase, and the static interstitial is
        // cleared.
        BillingStore.addOwnedPurchase(purchase("nc_noads", System.currentTimeMillis()));
        // Calls the helper directly; the idle lets its listener callbacks run.
        activity.iapHelper.getPurchasedItems();
        shadowOf(Looper.getMainLooper()).idle();
        assertAdsOff();
        assertNull(getField(null, "interstitialAd"));
    }

    @Test
    public void rotationShowsTheNewOrientation() {
        launch();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // Each orientation change is announced by a toast naming the new orientation.
        assertEquals("landscape", ShadowToast.getTextOfLatestToast());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals("portrait", ShadowToast.getTextOfLatestToast());
    }
}
