package com.brileza.periodictable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;

/**
 * Starts the app in Robolectric, its host here: the activity that the manifest marks as launcher.
 * Prints the action bar title and the views that show, and writes the table page to
 * target/table.html. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // The table WebView finishes loading its page, as a real one would.
        WebView table = activity.findViewById(R.id.eletable);
        shadowOf(table).getWebViewClient().onPageFinished(table, "file:///android_asset/");

        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.action_bar_title)).getText());
        System.out.println("Shown:");
        printShown(activity.getWindow().getDecorView());

        try (FileWriter out = new FileWriter("target/table.html")) {
            // The page was loaded with the base URL file:///android_asset/, which is src/main/assets here.
            out.write("<base href='../src/main/assets/'>" + shadowOf(table).getLastLoadDataWithBaseURL().data);
        }
        System.out.println("Table page: target/table.html");
    }

    private static void printShown(View view) {
        if (view.getId() != View.NO_ID && view.isShown() && view.getResources() != null) {
            try {
                System.out.println("  " + view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                // a framework view without a resource name
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
