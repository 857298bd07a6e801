/*
 * Starts the app the way a launcher would and prints what the first screen shows. It asks the
 * package manager which activity answers a MAIN/LAUNCHER intent for this package and builds that
 * class by name with the same Intent. Then it prints the URL the WebView loaded and the titles in
 * the action bar's menu. The menu is found by walking the window's view tree, and only after the
 * main looper has run its pending work.
 */
package com.garnetor.kafwebbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as an example: asks the package manager for the manifest's launcher activity, starts
 * it in Robolectric as Android would and prints what the first screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity finds the launcher activity declared in the manifest, so the test does
        // not name the class itself.
        ResolveInfo ri = app.getPackageManager().resolveActivity(launch, 0);
        // The Intent is pointed at the resolved class, as Android does before starting the
        // activity.
        launch.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);

        // The class is loaded by name and checked to be an Activity before Robolectric builds it.
        Activity main = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        WebView wv = main.findViewById(R.id.webView);
        System.out.println("Started " + ri.activityInfo.name);
        System.out.println("WebView loaded: " + shadowOf(wv).getLastLoadedUrl());
        // The action bar's menu, as AppCompat built it from onCreateOptionsMenu.
        Screens.idle();
        Menu menu = findMenu(main.getWindow().getDecorView());
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
    }

    /**
     * Searches depth first and returns the first ActionMenuView's menu, or null when the subtree
     * has none.
     */
    private static Menu findMenu(View v) {
        if (v instanceof ActionMenuView) {
            return ((ActionMenuView) v).getMenu();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Menu m = findMenu(((ViewGroup) v).getChildAt(i));
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }
}
