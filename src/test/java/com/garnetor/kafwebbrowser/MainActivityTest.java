/*
 * Robolectric tests for MainActivity's browser controls, the Go To dialog, exit confirmation and
 * state kept across recreation. The tests inspect the WebView through its Robolectric shadow,
 * which records loaded URLs, history and reload, back and forward calls. Each test starts a fresh
 * activity through Screens.main. The default settings have exit confirmation on, unless a test
 * writes settings first.
 */
package com.garnetor.kafwebbrowser;

import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ShadowWebView web(MainActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView));
    }

    @Test
    public void startLoadsStoredHomePage() {
        // With no saved settings, the default home page is loaded at start.
        assertEquals("https://www.google.com/", web(Screens.main()).getLastLoadedUrl());
    }

    @Test
    public void navigationButtonsActOnTheWebView() {
        MainActivity a = Screens.main();
        ShadowWebView wv = web(a);
        // Building a two-page history gives the back and forward buttons something to move
        // through.
        wv.pushEntryToHistory("https://a.example/");
        wv.pushEntryToHistory("https://b.example/");

        a.findViewById(R.id.imageButtonB).performClick();
        assertEquals("Back", ShadowToast.getTextOfLatestToast());
        assertEquals("https://a.example/", a.wvBrowser.getUrl());
        a.findViewById(R.id.imageButtonF).performClick();
        assertEquals("Forward", ShadowToast.getTextOfLatestToast());
        assertEquals("https://b.example/", a.wvBrowser.getUrl());

        // Leaving the home page first shows that the H button really loads the home URL again.
        a.wvBrowser.loadUrl("https://c.example/");
        a.findViewById(R.id.imageButtonH).performClick();
        assertEquals("https://www.google.com/", wv.getLastLoadedUrl());
        a.findViewById(R.id.imageButtonStop).performClick();
        assertEquals("Stop", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.imageButtonReload).performClick();
        // Stop only shows a toast that the test can check, while reload is counted by the shadow.
        assertEquals(1, wv.getReloadInvocations());
    }

    @Test
    public void backAndForwardDoNothingWithoutHistory() {
        MainActivity a = Screens.main();
        a.findViewById(R.id.imageButtonB).performClick();
        a.findViewById(R.id.imageButtonF).performClick();
        // With no history, the back and forward buttons neither call the WebView nor show a toast.
        assertEquals(0, web(a).getGoBackInvocations());
        assertEquals(0, web(a).getGoForwardInvocations());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static AlertDialog goTo(MainActivity a, String text) {
        shadowOf(a).clickMenuItem(R.id.Menu_Goto);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(d).getView();
        assertEquals("http://", input.getText().toString());
        input.setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper, so the dialog's effect is
        // visible before the asserts.
        Screens.idle();
        return d;
    }

    @Test
    public void goToUrlLoadsTheTrimmedText() {
        MainActivity a = Screens.main();
        goTo(a, "  https://example.org/page  ");
        // Spaces around the typed text are removed before it is loaded.
        assertEquals("https://example.org/page", web(a).getLastLoadedUrl());
    }

    @Test
    public void goToUrlWithEmptyTextOnlyCancels() {
        MainActivity a = Screens.main();
        AlertDialog d = goTo(a, "   ");
        // Blank input closes the dialog without loading anything or showing a message.
        assertFalse(d.isShowing());
        assertEquals("https://www.google.com/", web(a).getLastLoadedUrl());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void backAsksBeforeExitWhileConfirmationIsOn() {
        MainActivity a = Screens.main();
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(d).getMessage());
        assertFalse(a.isFinishing());
        // Only a positive answer finishes the activity.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuExitAsksAndNoKeepsTheBrowserOpen() {
        MainActivity a = Screens.main();
        shadowOf(a).clickMenuItem(R.id.Menu_Exit);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void exitClosesAtOnceWhenConfirmationIsOff() {
        // Storing "N" turns confirmation off before the activity starts and reads its settings.
        new DbManager(RuntimeEnvironment.getApplication()).WriteSettings("https://www.google.com/", "N");
        MainActivity a = Screens.main();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        MainActivity b = Screens.main();
        shadowOf(b).clickMenuItem(R.id.Menu_Exit);
        assertTrue(b.isFinishing());
        // Both back and the Exit menu item finish the activity at once, and no dialog is ever
        // created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void recreationKeepsThePage() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        web(c.get()).pushEntryToHistory("https://example.org/page");
        // recreate saves the instance state and builds a new activity from it, and the WebView's
        // URL is expected to be restored and loaded again.
        c.recreate();
        assertEquals("https://example.org/page", c.get().wvBrowser.getUrl());
        assertEquals("https://example.org/page", web(c.get()).getLastLoadedUrl());
    }
}
