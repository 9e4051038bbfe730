/*
 * Base for the Robolectric tests. It resets process-wide static state before each test and
 * launches MainActivity. Its helpers tap, click and read views and WebView pages, reach private
 * MainActivity fields by reflection, and switch network state. Subclasses call launch or
 * launchLicensed first, because the other helpers read activity.
 */
package com.brileza.periodictable;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

/** Starts MainActivity as the manifest does and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The application context, used for system services and for preferences shared with the
     * activity.
     */
    Context context = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void resetProcessState() throws Exception {
        // Static state outlives an activity, as in one app process.
        MainHelper.jObject = null;
        MainHelper.enableAllAds = true;
        BillingStore.reset();
        // A null target sets the static field, so no interstitial left from an earlier test
        // remains.
        setField(null, "interstitialAd", null);
    }

    MainActivity launch() {
        // The package's launcher intent, as the home screen would send it; setup runs create,
        // start and resume and makes the activity visible.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        // Pages in the details WebView finish loading, as in a real one.
        shadowOf((WebView) activity.findViewById(R.id.detailstable)).performSuccessfulPageLoadClientCallbacks();
        return activity;
    }

    /** Stands behind the licence check as the app does when it passes: myapp true and the JSON read. */
    MainActivity launchLicensed() throws Exception {
        launch();
        // These are set only after launch, so the launch itself runs without them; tests that need
        // the element JSON use this method.
        setField(activity, "myapp", true);
        MainHelper.readJSONFromAsset(activity);
        return activity;
    }

    static void setField(Object target, String name, Object value) throws Exception {
        // Only fields declared by MainActivity itself are found; pass null as the target for
        // static ones.
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static Object getField(Object target, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** A tap in the table page, which calls JSInterface.elementDetails. */
    void tapInTable(String id) {
        WebView table = activity.findViewById(R.id.eletable);
        ((MainActivity.JavaScriptInterface) shadowOf(table).getJavascriptInterface("JSInterface")).elementDetails(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String page(int webViewId) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL();
        // Returns null when the WebView has loaded no data, which tests read as no page shown.
        return data == null ? null : data.data;
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void clickRow(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out the list makes it bind rows; without this,
        // findViewHolderForAdapterPosition finds nothing. Rows past 8000 px are not bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 8000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    SharedPreferences purchasePrefs() {
        // The preferences file the purchase tests read and write.
        return context.getSharedPreferences("IAP_SAVED_SETTING", Context.MODE_PRIVATE);
    }
}
