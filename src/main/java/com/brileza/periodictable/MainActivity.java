/*
 * Shows a periodic table as generated HTML in two WebViews and decides whether ads appear from
 * saved in-app purchase state. onCreate runs a native signature check, loads element JSON into the
 * shared MainHelper state, draws the main table, applies the saved purchase flags and then wires
 * three slide-out menus. Taps from the table's JavaScript, the atom menu, the pagination buttons
 * and the filter menu all end in loadDetailsTable or loadFilterDetailsTable. Both reuse one
 * details WebView and hide the main table until back is pressed. Purchase state lives in the
 * IAP_SAVED_SETTING preferences and the static MainHelper.enableAllAds flag. IAPHelper updates
 * that state through the listener callbacks near the end of the class.
 */
package com.brileza.periodictable;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements IAPHelperListener {

    static {
        // The native library has to be loaded before boolmethod, getPacker or getPBkey is called,
        // and a static initializer runs before any instance exists.
        System.loadLibrary("native-lib");
    }

    /**
     * Set once in onCreate from the native getPacker result.
     */
    protected String packer = "";
    /**
     * Static, so a loaded interstitial is shared by every instance of this activity.
     * triggerDisableAds sets it to null, which is why the delayed reload callbacks check for null
     * before using it.
     */
    private static InterstitialAd interstitialAd = null;
    /**
     * Opened in onCreate before checkIAPValidityDuringLoad. The purchase checks and
     * validateBeforeProceed read it, so it must be assigned before any of them run.
     */
    SharedPreferences sharedpref;
    /**
     * Created lazily and only while the network is up, so callers either check it for null or run
     * after it has been created.
     */
    IAPHelper iapHelper;
    ////////////////// IN APP PURCHASE ////////////////////
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Filled by onSkuListResponse. launch refuses to start a billing flow while the map is still
     * empty.
     */
    HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();

    /**
     * Product ids handed to IAPHelper. The purchase handlers act only on nc_noads; any other id
     * leads to the ads-on branch.
     */
    private List<String> skuList = Arrays.asList("nc_ring", "nc_noads");

    /**
     * When true, turns on the verbose purchase logging in the history and update handlers.
     */
    boolean islog = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The full-screen flag hides the status bar. The custom action bar layout supplies
        // action_bar_title, which the details, legend and filter code later rewrites.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actiobar);

        // Stores the screen size in dp in MainHelper before the table below is built.
        setDeviceMetrics();

        packer = getPacker();
        // Sets myapp. It has to run before the JSON load just below and before the menu and filter
        // buttons are used, since both depend on it.
        checkweb(getApplicationContext());

        // jObject is static, so the asset JSON is parsed only on the first create in a process.
        // When the signature check fails, it is left unloaded.
        if (MainHelper.jObject == null && myapp) {
            MainHelper.readJSONFromAsset(this);
        }

        // The main table is drawn before the purchase check. setBottomMargin, called from that
        // check, needs only the views that setContentView already created.
        loadMainTable();

        sharedpref = getSharedPreferences("IAP_SAVED_SETTING", Context.MODE_PRIVATE);
        // Decides from the saved flags whether ads show, and may start a background purchase
        // query.
        checkIAPValidityDuringLoad();


        // The adapters are attached on every start, a restore from saved state too, since the
        // lists are inflated afresh each time.
        // Set up the RecyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.atoms_list);
        setupRecyclerView(recyclerView, MainHelper.atomIndexlist);

        // Set up the Filter RecyclerView
        RecyclerView filterListRecyclerView = (RecyclerView) findViewById(R.id.filter_list);
        setupFilterRecyclerView(filterListRecyclerView, MainHelper.filterIndexlist);

        // Set up the Share RecyclerView
        RecyclerView shareRecyclerView = (RecyclerView) findViewById(R.id.share_list);
        setupShareRecyclerView(shareRecyclerView, MainHelper.shareIndexlist);

        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The menu and filter buttons do nothing unless the signature check passed; the
                // share button below works either way. Opening one list closes the other two, so
                // at most one list shows at a time.
                if (myapp) {
                    if (findViewById(R.id.content_atom_list).getVisibility() == View.GONE) {
                        findViewById(R.id.content_atom_list).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.content_atom_list).setVisibility(View.GONE);
                    }
                    findViewById(R.id.filter_content_list).setVisibility(View.GONE);
                    findViewById(R.id.share_content_list).setVisibility(View.GONE);
                }
            }
        });

        ImageButton filterButton = (ImageButton) findViewById(R.id.filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (myapp) {
                    if (findViewById(R.id.filter_content_list).getVisibility() == View.GONE) {
                        findViewById(R.id.filter_content_list).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.filter_content_list).setVisibility(View.GONE);
                    }
                    findViewById(R.id.share_content_list).setVisibility(View.GONE);
                    findViewById(R.id.content_atom_list).setVisibility(View.GONE);
                }
            }
        });

        ImageButton shareButton = (ImageButton) findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the share list and closes the other two lists. Unlike the two buttons
                // above, it is not gated on myapp.
                if (findViewById(R.id.share_content_list).getVisibility() == View.GONE) {
                    findViewById(R.id.share_content_list).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.share_content_list).setVisibility(View.GONE);
                }
                findViewById(R.id.filter_content_list).setVisibility(View.GONE);
                findViewById(R.id.content_atom_list).setVisibility(View.GONE);
            }
        });

    }

    public void loadMainTable() {

        final WebView eleView = (WebView) findViewById(R.id.eletable);
        // This plain client is replaced further down by one that reveals the table when the page
        // finishes.
        eleView.setWebViewClient(new WebViewClient());
        eleView.setWebChromeClient(new WebChromeClient());

        // Uses a hardware layer from KitKat on and a software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            eleView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            eleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Exposes this object to the page's JavaScript as JSInterface. The page calls
        // elementDetails through it to open an element or legend.
        eleView.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");

        // Scale 1 together with overview mode and wide viewport makes WebView fit the whole table
        // to the screen width. Pinch zoom stays enabled while the on-screen zoom buttons are
        // hidden.
        eleView.setInitialScale(1);
        eleView.getSettings().setLoadWithOverviewMode(true);
        eleView.getSettings().setUseWideViewPort(true);
        eleView.getSettings().setJavaScriptEnabled(true);
        eleView.getSettings().setBuiltInZoomControls(true);
        eleView.getSettings().setDomStorageEnabled(true);
        eleView.getSettings().setDisplayZoomControls(false);
        eleView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        eleView.setLongClickable(false);

        // Returning true consumes the long press, so no text-selection or context menu appears
        // over the table.
        eleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Closes any open menu on touch. Returning false still lets the WebView scroll and zoom.
        eleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideMenus();
                return false;
            }
        });

        // The table stays hidden behind the progress bar until the page has finished loading.
        eleView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                eleView.setVisibility(View.VISIBLE);
            }
        });
        // The asset base URL lets relative references in the generated HTML resolve to files in
        // the app's assets.
        eleView.loadDataWithBaseURL("file:///android_asset/", getMainTable(), "text/html", "utf-8", "");
    }

    private String getMainTable() {
        return PTTableHelper.getMainTable();
    }

    /**
     * Looks up the element by its number string in jObject and sets the action bar title to
     * number, name and symbol. Non-ASCII characters are stripped from the symbol first. The
     * elemDetails array is then turned into HTML. A missing key or field returns an empty string,
     * giving a blank page, and the title stays as it was.
     */
    private String getDetailsTable(String enumb) {

        try {
            JSONObject jsonObject  = MainHelper.jObject.getJSONObject(enumb);
            JSONArray jsonArray  = jsonObject.getJSONArray("elemDetails");
            ((TextView) findViewById(R.id.action_bar_title)).setText(jsonObject.getString("elemNum")
                    + " - "
                    + jsonObject.getString("elemName")
                    + " (" + jsonObject.getString("elemSymbol").replaceAll("[^\\p{ASCII}]", "")+ ")");


            return PTTableHelper.getDetailsTable(jsonArray);

        } catch (JSONException e) {
            return "";
        }
    }

    private String getFilterDetailsTable(String filterButtonIndex) {
        try {
            // Index "0" selects the filtered-image page. Any other index is parsed into a
            // filterIndexlist position, whose key and parent group select the matching data in
            // jObject.
            if (filterButtonIndex.equalsIgnoreCase("0")) {
                return PTTableHelper.getFilteredImage();
            }
            return PTTableHelper.getFilterDetailsByKey(MainHelper.filterIndexlist.get(Integer.parseInt(filterButtonIndex)).filterKey,
                    MainHelper.filterIndexlist.get(Integer.parseInt(filterButtonIndex)).filterParentGroup,
                    MainHelper.jObject);
        }
        catch (Exception ex) {
            // Any failure, such as a non-numeric or out-of-range index, renders an empty page
            // instead of throwing.
            return "";
        }
    }

    /**
     * Entry point for every element and legend page. validateBeforeProceed returns false only when
     * no purchase is saved, nothing is locked and the device is offline. In that case an offline
     * alert is shown instead of the page.
     */
    public void loadDetailsTable(final String enumb) {

        if (validateBeforeProceed()) {

            // The progress bar covers the switch. The details view becomes visible only in
            // onPageFinished.
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            hideMenus();

            findViewById(R.id.eletable).setVisibility(View.GONE);
            // The pagination buttons are rewired for this element before its content loads.
            setPaginationButtons(enumb);

            final WebView detailsView = (WebView) findViewById(R.id.detailstable);

            detailsView.setWebViewClient(new WebViewClient());
            detailsView.setWebChromeClient(new WebChromeClient());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // chromium, enable hardware acceleration
                detailsView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                detailsView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // The same bridge is added here, so links inside a details page can open other
            // elements.
            detailsView.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");

            detailsView.getSettings().setJavaScriptEnabled(true);
            detailsView.getSettings().setBuiltInZoomControls(true);
            detailsView.getSettings().setDomStorageEnabled(true);
            detailsView.getSettings().setDisplayZoomControls(false);
            detailsView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            detailsView.setLongClickable(false);

            detailsView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            detailsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    findViewById(R.id.filter_content_list).setVisibility(View.GONE);
                    findViewById(R.id.content_atom_list).setVisibility(View.GONE);
                    findViewById(R.id.share_content_list).setVisibility(View.GONE);
                    return false;
                }
            });

            //For Legend details
            if (Integer.parseInt(enumb) > 200) {

                // Numbers above 200 are legends. The legend list index is the number minus 201, so
                // 201 maps to entry 0 and 205 to entry 4.
                detailsView.loadDataWithBaseURL("file:///android_asset/", getLegendsDetailsTable(enumb), "text/html", "utf-8", "");
                ((TextView) findViewById(R.id.action_bar_title)).setText(MainHelper.legendList.get(Integer.parseInt(enumb)-201).legendName);

            } else {

                // The interstitial appears only for element pages, only while ads are enabled, and
                // only once an ad has finished loading. If it has not loaded yet, the page opens
                // without one.
                if (MainHelper.enableAllAds && interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                detailsView.loadDataWithBaseURL("file:///android_asset/", getDetailsTable(enumb), "text/html", "utf-8", "");
            }


            detailsView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    detailsView.setVisibility(View.VISIBLE);
                    // The same WebView is reused for every page, so scrolling to the top makes
                    // each new page start at its first row.
                    detailsView.scrollTo(0, 0);

                }
            });
        } else {
            // Shown when validateBeforeProceed refuses: no saved purchase and no network.
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alert.setTitle(R.string.alert_offline_support);
            alert.setMessage(R.string.alert_offline_support_msg);
            alert.setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alert.create();
            // show alert
            alertDialog.show();
        }
    }

    private void setPaginationButtons(String enumb) {
        // Only numbers 1 to 118 get buttons. Legend numbers and other input leave both buttons
        // exactly as the previous page set them.
        if (enumb.length() > 0 && enumb.matches("\\d+(?:\\.\\d+)?")) {

            if (Integer.parseInt(enumb) > 0 && Integer.parseInt(enumb) <= 118) {

                int i = Integer.parseInt(enumb);

                try {
                    // Element 1 gets only a next button, 2 to 117 get both buttons, and 118 gets
                    // only a previous button. For 26 the labels read the entries for 25 and 27 in
                    // jObject.
                    if (i == 1) {
                        JSONObject jsonObject = MainHelper.jObject.getJSONObject(String.valueOf(i + 1));
                        Button myButton = (Button) findViewById(R.id.next_element);
                        myButton.setText(jsonObject.getString("elemNum") + " - " +
                                jsonObject.getString("elemName") +
                                "  \u276F");
                        myButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // The click already arrives on the UI thread, so runOnUiThread
                                // runs the load right away.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // i is effectively final, so each listener keeps the
                                        // neighbour number that was current when the buttons were
                                        // wired.
                                        loadDetailsTable(String.valueOf(i + 1));
                                    }
                                });
                            }
                        });

                        findViewById(R.id.prev_element).setVisibility(View.GONE);
                        findViewById(R.id.next_element).setVisibility(View.VISIBLE);


                    } else if (i > 1 && i < 118) {

                        JSONObject jsonObject = MainHelper.jObject.getJSONObject(String.valueOf(i - 1));
                        final Button onBackButton = (Button) findViewById(R.id.prev_element);
                        onBackButton.setText("\u276E  " + jsonObject.getString("elemNum") + " - " +
                                jsonObject.getString("elemName"));
                        onBackButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDetailsTable(String.valueOf(i - 1));
                                    }
                                });
                            }
                        });


                        final JSONObject jsonObject1 = MainHelper.jObject.getJSONObject(String.valueOf(i + 1));
                        Button onNextButton = (Button) findViewById(R.id.next_element);
                        onNextButton.setText(jsonObject1.getString("elemNum") + " - " +
                                jsonObject1.getString("elemName") +
                                "  \u276F");
                        onNextButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDetailsTable(String.valueOf(i + 1));
                                    }
                                });
                            }
                        });

                        findViewById(R.id.prev_element).setVisibility(View.VISIBLE);
                        findViewById(R.id.next_element).setVisibility(View.VISIBLE);

                    } else if (i == 118) {
                        final JSONObject jsonObject = MainHelper.jObject.getJSONObject(String.valueOf(i - 1));

                        Button onBackButton = (Button) findViewById(R.id.prev_element);
                        onBackButton.setText("\u276E " + jsonObject.getString("elemNum") + " - " +
                                jsonObject.getString("elemName"));
                        onBackButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDetailsTable(String.valueOf(i - 1));
                                    }
                                });
                            }
                        });

                        findViewById(R.id.prev_element).setVisibility(View.VISIBLE);
                        findViewById(R.id.next_element).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Works like loadDetailsTable, but without the purchase check or pagination. The filter
     * adapter sets the title before calling it.
     */
    public void loadFilterDetailsTable(final String filterButtonIndex) {

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        hideMenus();

        findViewById(R.id.eletable).setVisibility(View.GONE);

        final WebView detailsView = (WebView) findViewById(R.id.detailstable);

        detailsView.setWebViewClient(new WebViewClient());
        detailsView.setWebChromeClient(new WebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            detailsView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // This is a static WebView setting, so it turns off remote content debugging for every
            // WebView in the process, not just this one.
            WebView.setWebContentsDebuggingEnabled(false);
        } else {
            detailsView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        detailsView.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");

        detailsView.getSettings().setJavaScriptEnabled(true);
        detailsView.getSettings().setBuiltInZoomControls(true);
        detailsView.getSettings().setDomStorageEnabled(true);
        detailsView.getSettings().setDisplayZoomControls(false);
        detailsView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        detailsView.setLongClickable(false);

        detailsView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        detailsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                findViewById(R.id.filter_content_list).setVisibility(View.GONE);
                findViewById(R.id.content_atom_list).setVisibility(View.GONE);
                findViewById(R.id.share_content_list).setVisibility(View.GONE);
                return false;
            }
        });

        detailsView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                detailsView.setVisibility(View.VISIBLE);
                detailsView.scrollTo(0, 0);

            }
        });

        // Shows a loaded interstitial whenever ads are enabled, with no purchase check first.
        if (MainHelper.enableAllAds && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        // Any bad index gives an empty page; see getFilterDetailsTable.
        detailsView.loadDataWithBaseURL("file:///android_asset/", getFilterDetailsTable(filterButtonIndex), "text/html", "utf-8", "");
    }

    private String getLegendsDetailsTable(final String enumb) {
        return PTTableHelper.getLegendsDetails(enumb);
    }

    /**
     * Converts the screen size from pixels to dp and rounds it. For example, 1080 px at density
     * 3.0 becomes 360.
     */
    public void setDeviceMetrics() {

        DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        MainHelper.height = Math.round(metrics.heightPixels / metrics.density);
        MainHelper.width = Math.round(metrics.widthPixels / metrics.density);
        // Lets MainHelper derive its own layout values from the width and height just stored.
        MainHelper.setScreenMetrics();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Collapses all three slide-out lists. Called before a page loads and on every touch of the
     * main table.
     */
    void hideMenus() {

        findViewById(R.id.content_atom_list).setVisibility(View.GONE);
        findViewById(R.id.filter_content_list).setVisibility(View.GONE);
        findViewById(R.id.share_content_list).setVisibility(View.GONE);

    }

    /**
     * The page's JavaScript calls these methods on a WebView background thread, not the UI thread,
     * so view work is posted with runOnUiThread. The stored activity is kept, but the calls go to
     * the enclosing MainActivity.
     */
    public class JavaScriptInterface {

        private Activity activity;

        public JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void elementDetails(final String eleNum) {

            // Only digit strings get through, and only 1 to 118 (elements) or 201 to 249 (legends)
            // open a page. A value such as 150 or 250 is ignored without any message.
            if (eleNum.length() > 0 && eleNum.matches("\\d+(?:\\.\\d+)?")){

                if((Integer.parseInt(eleNum) > 0 && Integer.parseInt(eleNum) <= 118) || (Integer.parseInt(eleNum) > 200 && Integer.parseInt(eleNum) < 250)) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDetailsTable(eleNum);
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void retakeTest() {
        }
    }

    /**
     * Each press closes one layer, in order: atom list, filter list, share list, then the open
     * details page. Only a press on the bare main table finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.content_atom_list).getVisibility() == View.VISIBLE) {
            findViewById(R.id.content_atom_list).setVisibility(View.GONE);
        } else if (findViewById(R.id.filter_content_list).getVisibility() == View.VISIBLE) {
            findViewById(R.id.filter_content_list).setVisibility(View.GONE);
        } else if (findViewById(R.id.share_content_list).getVisibility() == View.VISIBLE) {
            findViewById(R.id.share_content_list).setVisibility(View.GONE);
        } else if (findViewById(R.id.eletable).getVisibility() == View.GONE) {
            findViewById(R.id.detailstable).setVisibility(View.GONE);
            findViewById(R.id.prev_element).setVisibility(View.GONE);
            findViewById(R.id.next_element).setVisibility(View.GONE);
            findViewById(R.id.eletable).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.action_bar_title)).setText(R.string.app_name);
        } else {
            finish();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Shows a short toast naming the new orientation. Any other orientation value shows
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView, List<MainHelper.Atom> atoms) {

        // A fresh adapter is built around the given list each time the activity is created.
        recyclerView.setAdapter(new MyRecyclerViewAdapter(atoms));
    }

    public class MyRecyclerViewAdapter
            extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {

        /**
         * Holds the list passed in, so getItemCount and binding follow whatever that list
         * contains.
         */
        private final List<MainHelper.Atom> atoms;

        public MyRecyclerViewAdapter(List<MainHelper.Atom> items) {

            atoms = items;
        }

        @Override
        public MyRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_content, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyRecyclerViewAdapter .MyViewHolder holder, int position) {

            // The element number is stored on the holder, so the click listener reads the number
            // for the holder's current position when the tap happens.
            holder.atomNum = atoms.get(position).num;
            // Positions 0 to 117 are real element rows. Position 118 and later are drawn as blank
            // transparent padding rows with no label.
            if(position < 118) {
                holder.mView.setBackground(getResources().getDrawable(R.drawable.list_content_bkg));
                // The name and symbol are right-padded to 20 characters so the arrow column lines
                // up.
                holder.listItemtitle.setText(MainHelper.padRight(atoms.get(position).name+ "(" + atoms.get(position).symbol + ")", 20) + " ");
                holder.listArrow.setTextColor(Color.WHITE);

                holder.mView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Code here executes on main thread after user presses button
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.content_atom_list).setVisibility(View.GONE);
                                // An entry numbered "200" only closes the list and opens nothing.
                                if(!holder.atomNum.equals("200")) {
                                    loadDetailsTable(holder.atomNum);
                                }
                            }
                        });
                    }
                });
            }
        else
            {
                holder.listItemtitle.setText(" ");
                holder.listArrow.setTextColor(Color.TRANSPARENT);
                holder.mView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public int getItemCount() {
            return atoms.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView listItemtitle;
            public final TextView listArrow;
            public String atomNum;

            public MyViewHolder(View view) {
                super(view);
                mView = view;
                listItemtitle = (TextView) view.findViewById(R.id.listItemtitle);
                listArrow = (TextView) view.findViewById(R.id.arrow);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + listItemtitle.getText() + "'";
            }
        }
    }

    /**
     * Same scheme as the atom list, applied to the filter entries.
     */
    private void setupFilterRecyclerView(@NonNull RecyclerView recyclerView, List<MainHelper.Filter> filters) {

        recyclerView.setAdapter(new FilterRecyclerViewAdapter(filters));
    }

    public class FilterRecyclerViewAdapter
            extends RecyclerView.Adapter<FilterRecyclerViewAdapter.FilterViewHolder> {

        private final List<MainHelper.Filter> filters;

        public FilterRecyclerViewAdapter(List<MainHelper.Filter> items) {

            filters = items;
        }

        @Override
        public FilterRecyclerViewAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent,
                                                                             int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filter_item_content, parent, false);
            return new FilterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FilterRecyclerViewAdapter .FilterViewHolder holder, int position) {

            holder.index = filters.get(position).index;
            // Positions 0 to 6 are real filter rows; position 7 and later are blank padding rows.
            if(position < 7) {
                holder.mView.setBackground(getResources().getDrawable(R.drawable.list_content_bkg));
                holder.filterName.setText(MainHelper.padRight(filters.get(position).filterName, 20) + " ");
                holder.filterArrow.setTextColor(Color.WHITE);

                holder.mView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Code here executes on main thread after user presses button
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.filter_content_list).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.action_bar_title)).setText(holder.filterName.getText());
                                // Index "7" closes the list without loading a page.
                                if(!holder.index.equals("7")) {
                                    loadFilterDetailsTable(holder.index);
                                }
                            }
                        });
                    }
                });
            }
            else
            {
                holder.filterName.setText(" ");
                holder.filterArrow.setTextColor(Color.TRANSPARENT);
                holder.mView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView filterName;
            public final TextView filterArrow;
            public String index;

            public FilterViewHolder(View view) {
                super(view);
                mView = view;
                filterName = (TextView) view.findViewById(R.id.listItemtitle);
                filterArrow = (TextView) view.findViewById(R.id.arrow);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + filterName.getText() + "'";
            }
        }
    }

    private void setupShareRecyclerView(@NonNull RecyclerView recyclerView, List<MainHelper.Share> shares) {

        recyclerView.setAdapter(new ShareRecyclerViewAdapter(shares));
    }

    /**
     * Unlike the other two adapters, every share row is clickable, and there are no padding rows.
     */
    public class ShareRecyclerViewAdapter
            extends RecyclerView.Adapter<ShareRecyclerViewAdapter.ShareViewHolder> {

        private final List<MainHelper.Share> shares;

        public ShareRecyclerViewAdapter(List<MainHelper.Share> items) {

            this.shares = items;
        }

        @Override
        public ShareRecyclerViewAdapter.ShareViewHolder onCreateViewHolder(ViewGroup parent,
                                                                             int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.share_item_content, parent, false);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShareRecyclerViewAdapter .ShareViewHolder holder, int position) {

            holder.shareName.setText(MainHelper.padRight(shares.get(position).shareName, 20) + " ");
            // The index string decides what loadShareDetailsTable does when the row is tapped.
            holder.index = shares.get(position).index;
            holder.mView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Code here executes on main thread after user presses button
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.share_content_list).setVisibility(View.GONE);
                            loadShareDetailsTable(holder.index);
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return shares.size();
        }

        public class ShareViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView shareName;
            public String index;

            public ShareViewHolder(View view) {
                super(view);
                mView = view;
                shareName = (TextView) view.findViewById(R.id.listItemtitle);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + shareName.getText() + "'";
            }
        }
    }

    /**
     * Dispatches on the row index. 0 removes ads, 1 shares the app, 2 opens rating, 3 to 6 open
     * other store listings, and any other index opens that row's shareKey as a web address.
     */
    private void loadShareDetailsTable(String index) {

        if (index.equalsIgnoreCase("0")) { //Remove Ads

            // Buying needs the network. A false enableAllAds is treated as an earlier purchase, so
            // no purchase flow starts.
            if (isNetworkAvailable(this)) {
                if (MainHelper.enableAllAds) {
                    removeAdsActionCalled();
                } else {
                    Toast.makeText(getApplicationContext(), "Already Purchased", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
            }
        } else if (index.equalsIgnoreCase("1")) { //Share for App
            shareActionCalled();
        } else if (index.equalsIgnoreCase("2")) { //Rate our App
            rateActionCalled();
        } else if (index.equalsIgnoreCase("3") ||
                index.equalsIgnoreCase("4") ||
                index.equalsIgnoreCase("5") ||
                index.equalsIgnoreCase("6")
        ) { //open the app's Play Store page

            // For rows 3 to 6, shareKey holds a package name. It is opened through
            // MainHelper.urlScheme, and the public web store page is used when no app handles that
            // link.
            String packageName = MainHelper.shareIndexlist.get(Integer.parseInt(index)).shareKey;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(MainHelper.urlScheme + "details?id=" + packageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }

        } else { //open url in chrome
            // The index is parsed again to pick the row, so a non-numeric index would throw here.
            openUrlInChrome(MainHelper.shareIndexlist.get(Integer.parseInt(index)).shareKey);
        }

    }

    /**
     * True for the large and xlarge screen-size classes. The size bits are masked out of
     * screenLayout before comparing.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Tries the Chrome navigate scheme first and falls back to the default browser. The outer
     * catch drops any other failure, so a bad URL just does nothing.
     */
    void openUrlInChrome(final String url) {
        try {
            try {
                Uri uri = Uri.parse("googlechrome://navigate?url=" + url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // Chrome is probably not installed
                // Open URL in default web browser
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens a chooser for a plain-text share. The body is SHARE_TEXT followed by this app's
     * package name.
     */
    private void shareActionCalled() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Awesome App for Students. Must Try!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, MainHelper.SHARE_TEXT + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(sendIntent, MainHelper.SHARE_TITLE));
    }

    public void rateActionCalled() {
        // Builds the store link from RATE_URL plus the package name. If no app can open it, the
        // public web store page is opened instead.
        Uri uri = Uri.parse(MainHelper.RATE_URL + getBaseContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.

        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    /**
     * Stays false until checkweb sets it. While false, the asset JSON is not loaded and the menu
     * and filter buttons do nothing.
     */
    private boolean myapp = false;

    /**
     * Passes the hashCode of the first signing certificate to the native boolmethod and keeps its
     * answer. Any exception, such as no signatures being returned, leaves the value false.
     */
    private void checkweb(Context context) {
        try {
            myapp = boolmethod(
                    (context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)).
                            signatures[0].hashCode() * 1);
        } catch (Exception e) {
            myapp = false;
        }
    }

    /**
     * Multiplies the first signature's hashCode by ten and compares the result with a fixed
     * constant. A mismatch or any exception kills the process.
     */
    public void iscorrectapp(Context context) {
        boolean isapp = false;
        // Keeps only the debuggable bit in this ApplicationInfo object's flags and clears every
        // other bit.
        context.getApplicationContext().getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            int ishash =
                    (context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)).
                            signatures[0].hashCode() * 10;
            isapp = ishash != 1210;
            if (isapp) {
                android.os.Process.killProcess(android.os.Process.myPid());
                addmyplaces();
            }
        } catch (Exception e) {
            android.os.Process.killProcess(android.os.Process.myPid());
            addmyplaces();
        }
    }

    private void addmyplaces() {
        // Ends the JVM with status 0.
        System.exit(0);
    }

    /**
     * Implemented in native-lib. Its boolean answer becomes myapp.
     */
    private native boolean boolmethod(int hash);

    /**
     * Implemented in native-lib. Its result is stored in packer.
     */
    private native String getPacker();

    //////////////// IN APP PURCHASE - START/////////////////////////

    private void disableAds() {
        // Turns ads off and removes the 50 dp bottom space reserved for the banner.
        // triggerDisableAds also drops the interstitial.
        MainHelper.enableAllAds = false;
        triggerDisableAds(this);
        setBottomMargin(MainActivity.this, 0);

    }

    private void enableAds() {
        // Reserves 50 dp at the bottom of both WebViews before the banner and interstitial start
        // loading.
        MainHelper.enableAllAds = true;
        setBottomMargin(MainActivity.this, 50);
        triggerEnableAds(this);
    }

    private void checkIAPValidityDuringLoad() {

        // Logged at error level on every create.
        Log.e(TAG, "Check IAP Validity During Load Call....");

        // A locked purchase turns ads off without touching the banner or interstitial.
        if (sharedpref.getBoolean("IAP_LOCK_PURCHASE", false)) {
            setBottomMargin(MainActivity.this,0);
            MainHelper.enableAllAds = false;
        } else {

            // A saved purchase is trusted at startup without contacting billing.
            if (sharedpref.getBoolean("KIAP_KYE", false)) {

                    disableAds();
            } else {
                // With no saved purchase, ads turn on right away. If the device is online, the
                // purchase query runs in the background, and onPurchasehistoryResponse may turn
                // ads off later.
                if (isNetworkAvailable(MainActivity.this)){
                    iapHelper = new IAPHelper(MainActivity.this, this, skuList);
                    iapHelper.getPurchasedItems();
                }
                enableAds();
            }
        }
    }

    /**
     * Returns false only when there is no lock, no saved purchase and no network. The lock branch
     * keeps ads off and returns true.
     */
    boolean validateBeforeProceed() {


        if (sharedpref.getBoolean("IAP_LOCK_PURCHASE", false)) {
            setBottomMargin(MainActivity.this,0);
            MainHelper.enableAllAds = false;
            this.disableAds();
            return true;
        } else {

            if (sharedpref.getBoolean("KIAP_KYE", false)) {

                // The result counts days from today to the stored purchase day, so a normal past
                // date is negative. A date ten days ago gives -10 and leads to a re-check. A clock
                // set 20 days before the stored date gives 20, which locks the purchase.
                int diff = dateDifference(sharedpref.getString("KIAP_DATE",""));
                /*Localtime will be less than previous time, if user sets time changes backward*/
                if ( diff < 15 ) {

                    // When online, the purchase query runs again. Its callback can clear the saved
                    // purchase and turn ads back on.
                    if (isNetworkAvailable(MainActivity.this)){
                        if(iapHelper != null){
                            iapHelper.getPurchasedItems();
                        } else {
                            iapHelper = new IAPHelper(MainActivity.this, this, skuList);
                            iapHelper.getPurchasedItems();
                        }
                    }
                    return true;
                } else {
                    // Sets the lock flag, so later checks take the first branch. Only
                    // removeIAPKeyInPrefs clears the lock.
                    this.lockPurchase();
                    return true;
                }


            } else {
                // With no saved purchase, being online turns ads on. Being offline returns false,
                // and the caller then shows the offline alert.
                if (isNetworkAvailable(MainActivity.this)){
                    this.enableAds();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    private boolean isNetworkAvailable(AppCompatActivity ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the active network only, and reports true just when it is connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void removeIAPKeyInPrefs() {

        // The purchase date and the lock are removed only when the purchase flag is present.
        // commit writes synchronously before returning.
        if (sharedpref.getBoolean("KIAP_KYE", false)) {

            SharedPreferences.Editor editor = sharedpref.edit();
            editor.remove("KIAP_KYE");
            editor.remove("KIAP_DATE");
            editor.remove("IAP_LOCK_PURCHASE");
            editor.commit();
        }
    }

    private void lockPurchase() {
            SharedPreferences.Editor editor = sharedpref.edit();
            editor.putBoolean("IAP_LOCK_PURCHASE", true);
            editor.commit();
    }

    private void updateIAPKeyInPrefs(long purchaseTime) {

        // Only the first reported purchase time is stored. Later reports leave the saved date
        // alone.
        if (!sharedpref.getBoolean("KIAP_KYE", false)) {

            SharedPreferences.Editor editor = sharedpref.edit();
            editor.putBoolean("KIAP_KYE", true);
            // This pattern must match the one dateDifference parses, or the difference falls back
            // to 0.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String currentDateandTime = sdf.format(new Date(purchaseTime));
            editor.putString("KIAP_DATE", currentDateandTime);
            editor.commit();
        }
    }

    public void setBottomMargin(AppCompatActivity activity, int size) {

        // Both WebViews get the same margin, converted from dp to pixels. For example, 50 at
        // density 2.0 becomes a 100 px bottom margin.
        ViewGroup.MarginLayoutParams webview_params = (ViewGroup.MarginLayoutParams) findViewById(R.id.detailstable).getLayoutParams();
        ViewGroup.MarginLayoutParams eletable_params = (ViewGroup.MarginLayoutParams) findViewById(R.id.eletable).getLayoutParams();
        float scale = getResources().getDisplayMetrics().density;
        eletable_params.bottomMargin = webview_params.bottomMargin = (int)(size * scale);

    }

    public void triggerDisableAds(AppCompatActivity activity) {
        // Dropping the static interstitial stops the pending reload callbacks, since they check
        // for null.
        MainHelper.enableAllAds = false;
        interstitialAd = null;
        findViewById(R.id.adView).setVisibility(View.GONE);
    }

    public void triggerEnableAds(AppCompatActivity activity) {
        Log.e("FORADS", "Trigger Enable Ads Called");
        // Sets the flag before startDisplayAds, which loads nothing while it is false.
        MainHelper.enableAllAds = true;
        findViewById(R.id.adView).setVisibility(View.VISIBLE);
        this.startDisplayAds();
    }

    void startDisplayAds() {

        // The banner loads at once. The interstitial is requested only after the first-time delay,
        // and only when showInAds is set.
        if (MainHelper.enableAllAds) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());

            if (MainHelper.showInAds) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadAdForUser();
                    }
                }, MainHelper.inerstialAdsDelayFirstTime);
            }
        }
    }

    void loadAdForUser() {
            // Creates the interstitial only when none exists, so repeated enable calls do not
            // stack ads.
            if (MainHelper.enableAllAds && MainHelper.showInAds && interstitialAd == null) {
                //show ads
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // After an ad closes, a new one is loaded after the subsequent delay, so one is
                // ready for the next details page.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // ads may have been disabled in the meantime
                                if (interstitialAd != null) {
                                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                            }
                        }, MainHelper.inerstialAdsDelaySubsequent);
                    }


                    // Only network errors are retried, after the same delay. Any other failure
                    // leaves the interstitial unloaded until it is created again.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        if ( errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            //Network Error
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (interstitialAd != null) {
                                        interstitialAd.loadAd(new AdRequest.Builder().build());
                                    }
                                }
                            }, MainHelper.inerstialAdsDelaySubsequent);
                        }

                    }

                });
            }
    }

    /**
     * Counts whole days between the start of today and the start of the stored day, using the same
     * pattern as updateIAPKeyInPrefs. A null, empty or unparsable date returns 0, which counts as
     * recent.
     */
    public int dateDifference(String disableDate) {

        int diff = 0;
        try {
            if (disableDate != null && !disableDate.equals("")) {

                DateTime todaysDate = new DateTime();
                DateTimeFormatter format = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
                DateTime dateToBeCompared = format.parseDateTime(disableDate);
                diff = Days.daysBetween(todaysDate.withTimeAtStartOfDay(),
                        dateToBeCompared.withTimeAtStartOfDay()).getDays();
            }
        } catch (Exception ex) {

        }
        return diff;
    }

    //////////////////// IAP Helpers /////////////////////////////////
    private void launch(String productId) {
        // Does nothing until onSkuListResponse has filled the map. An id missing from the map
        // would pass null to the billing flow.
        if (!skuDetailsHashMap.isEmpty())
            iapHelper.launchBillingFLow(skuDetailsHashMap.get(productId));
    }

    @Override
    public void onSkuListResponse(HashMap<String, SkuDetails> skuDetailsHashMap) {
        // Replaces the whole map with the one IAPHelper reports.
        this.skuDetailsHashMap = skuDetailsHashMap;
    }

    int getUnmaskedPurchaseState(Purchase purchase) {
        // Reads purchaseState straight from the purchase's raw JSON. A missing field or a parse
        // error yields 0.
        int purchaseState = 0;
        try {
            JSONObject transactionObject = new JSONObject(purchase.getOriginalJson());
            purchaseState = transactionObject.optInt("purchaseState", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return purchaseState;
    }

    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchaseHistory) {
        // Each entry is handled in list order, and each one overwrites the ad state set by the
        // entry before it. A null list changes nothing. An empty list turns ads on and clears any
        // saved purchase.
        if (islog) Log.e(TAG, "#### OnPurchaseHistoryResponse=" + purchaseHistory);

        if (purchaseHistory != null) {
            if (purchaseHistory.size() > 0) {
                //noncons nc_noads
                if (islog) Log.e(TAG, "#### OnPurchaseHistoryResponse=" + purchaseHistory);
                for (Purchase purchase : purchaseHistory) {
                    String sku = purchase.getSku();
                    if (islog)
                        Log.e(TAG, "#### OnPurchaseHistoryResponse purchase Status = " + purchase);

                    // Only a purchased nc_noads entry stores the purchase time and turns ads off.
                    if (sku.equalsIgnoreCase("nc_noads")
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (islog)
                            Log.e(TAG, "#### OnPurchaseHistoryResponse purchase Status = PURCHASED");
                        updateIAPKeyInPrefs(purchase.getPurchaseTime());
                        disableAds();
                    } else {
                        if (islog)
                            Log.e(TAG, "#### OnPurchaseHistoryResponse purchase Status = NOT PURCHASED");
                        enableAds();
                        removeIAPKeyInPrefs();
                    }
                }
            } else {
                enableAds();
                removeIAPKeyInPrefs();
            }
        }
    }

    @Override
    public void onPurchaseCompleted(Purchase purchase) {

        // The purchase's JSON and signature are checked against the key returned by the native
        // getPBkey. On failure only a toast appears, and the ad state is left unchanged.
        if (Security.verifyPurchase(getPBkey(), purchase.getOriginalJson(), purchase.getSignature())) {
            Toast.makeText(getApplicationContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
            updatePurchase(purchase);
        } else {
            Toast.makeText(getApplicationContext(), "Purchase verification failed", Toast.LENGTH_SHORT).show();
        }

    }

    private void updatePurchase(Purchase purchase) {
        if (islog) Log.e(TAG, "#### updatePurchase " + purchase);
        // Same rule as the history handler: a purchased nc_noads turns ads off and is saved.
        // Anything else turns ads on and clears the saved purchase.
        if (purchase.getSku().equalsIgnoreCase("nc_noads")
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            updateIAPKeyInPrefs(purchase.getPurchaseTime());
            disableAds();
        } else {
            enableAds();
            removeIAPKeyInPrefs();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the billing connection only if a helper was created during this activity's life.
        if (iapHelper != null) {
            iapHelper.endConnection();
        }
    }

    private void removeAdsActionCalled() {

        if (isNetworkAvailable(MainActivity.this)) {

            // The first tap only creates the helper and starts the purchase query. The store flow
            // opens on a later tap, after the product details have arrived.
            if (iapHelper == null) {
                iapHelper = new IAPHelper(MainActivity.this, this, skuList);
                iapHelper.getPurchasedItems();
            } else {
                launch("nc_noads");
            }
        } else {
            Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_SHORT).show();
        }
    }


    //////////////// IN APP PURCHASE - END/////////////////////////
    public native String getPBkey();
}
