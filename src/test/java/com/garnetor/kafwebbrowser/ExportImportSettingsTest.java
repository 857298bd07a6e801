/*
 * Robolectric tests for exporting and importing favorites through ExportFavoriteActivity and for
 * the settings screen. Each test reaches its screen from the main menu through Screens, drives it
 * with clicks and checks the toasts, the stored data and the files on external storage. Favorites
 * are seeded and read back directly through a DbManager on the test application. Import tests
 * answer the file picker with a chosen Uri, and a shared helper checks that every cursor opened
 * along the way was closed.
 */
package com.garnetor.kafwebbrowser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportImportSettingsTest {

    // The picker's file: ImportaFilePreferiti drops "file:///" and opens the rest from the working
    // directory, as a device does from /.
    private static final File PICKED = new File("target/picked-favorites.txt");

    /**
     * Seeds and reads favorites and settings in the same database the activities open, because all
     * of them use the application context.
     */
    private DbManager db;

    @Before
    public void setUp() {
        db = new DbManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Removes the picked file after each test, so one import test's input never leaks into
        // another.
        PICKED.delete();
    }

    private static File exported(String name) {
        // The exporter writes into a KAF_WebBrowser folder under external storage, and tests read
        // the result from there.
        return new File(Environment.getExternalStorageDirectory(), "KAF_WebBrowser/" + name);
    }

    /** Cursors never closed: each one leaves its close guard open. */
    private static long openCursors() {
        // Robolectric records a close-guard error for each cursor that is garbage collected
        // without being closed, and this counts only the errors that come from cursor closing.
        return ShadowCloseGuard.getErrors().stream()
                .filter(t -> t.getMessage().contains("AbstractCursor.close")).count();
    }

    /**
     * Replaces the suggested file name before clicking export, so each test controls where the
     * file lands.
     */
    private static void export(ExportFavoriteActivity exp, String name) {
        ((EditText) exp.findViewById(R.id.editTextExpFileName)).setText(name);
        exp.findViewById(R.id.buttonExpFileFav).performClick();
    }

    @Test
    public void exportWritesEveryFavorite() throws Exception {
        // The favorites are written B first, but the file is expected to list A first, so export
        // follows the sorted order in which favorites are read back.
        db.WriteFavorite("B", "https://b.example/");
        db.WriteFavorite("A", "https://a.example/");
        ExportFavoriteActivity exp = Screens.fromMenu(R.id.Menu_ExpFavorite, ExportFavoriteActivity.class);
        assertEquals("KAF_favorites.txt", ((EditText) exp.findViewById(R.id.editTextExpFileName)).getText().toString());
        export(exp, "fav.txt");
        assertEquals("File /fav.txt succesfully created", ShadowToast.getTextOfLatestToast());
        assertEquals(0, openCursors());
        // Title and URL are joined by one three-character separator and records by another, with
        // nothing after the last record.
        assertEquals("A\u00D8\u00D8\u00D8https://a.example/\u00A7\u00A7\u00A7B\u00D8\u00D8\u00D8https://b.example/",
                new String(Files.readAllBytes(exported("fav.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void exportWithNoFavoritesWritesNoFile() {
        export(Screens.fromMenu(R.id.Menu_ExpFavorite, ExportFavoriteActivity.class), "none.txt");
        assertEquals("No Favorites, File not created", ShadowToast.getTextOfLatestToast());
        assertFalse(exported("none.txt").exists());
    }

    @Test
    public void exportWriteFailureAsksForWritePermission() {
        db.WriteFavorite("A", "https://a.example/");
        ExportFavoriteActivity exp = Screens.fromMenu(R.id.Menu_ExpFavorite, ExportFavoriteActivity.class);
        // A directory created under the target name makes the write fail, which forces the failure
        // path.
        assertTrue(exported("taken").mkdirs());
        export(exp, "taken");
        ShadowActivity.PermissionsRequest req = shadowOf(exp).getLastRequestedPermission();
        // On that failure the exporter requests write permission with request code 98 instead of
        // showing any toast.
        assertEquals(98, req.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, req.requestedPermissions);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Clicks Import and answers the picker with {@code data}. */
    private static ExportFavoriteActivity pick(int resultCode, Intent data) {
        // The import button lives on the same export screen.
        ExportFavoriteActivity imp = Screens.fromMenu(R.id.Menu_ExpFavorite, ExportFavoriteActivity.class);
        imp.findViewById(R.id.buttonImpFileFav).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(imp).getNextStartedActivityForResult();
        // The picker is started with request code 50 as a GET_CONTENT intent for any MIME type.
        assertEquals(50, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("*/*", picker.intent.getType());
        // Hands the picker's answer straight to the activity's result handler, as if the user had
        // chosen a file or cancelled.
        shadowOf(imp).receiveResult(picker.intent, resultCode, data);
        return imp;
    }

    @Test
    public void importUpsertsRecordsAndSkipsMalformedPieces() throws Exception {
        // An existing A with an older URL lets the test check that import overwrites an existing
        // title's URL instead of adding a duplicate.
        db.WriteFavorite("A", "https://old.example/");
        // The input mixes a valid record, a piece with no title separator, a piece with an empty
        // title, a valid C and a D that follows C after a newline instead of a record separator.
        Files.write(PICKED.toPath(), ("A\u00D8\u00D8\u00D8https://a.example/\u00A7\u00A7\u00A7junk\u00A7\u00A7\u00A7"
                + "\u00D8\u00D8\u00D8https://nameless.example/\u00A7\u00A7\u00A7C\u00D8\u00D8\u00D8https://c.example/\n"
                + "D\u00D8\u00D8\u00D8https://d.example/").getBytes(StandardCharsets.UTF_8));
        pick(Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///" + PICKED.getPath())));
        assertEquals("Favorites succesfully imported", ShadowToast.getTextOfLatestToast());
        assertEquals(0, openCursors());
        // The two malformed pieces are dropped, and the newline ends C's record, so C keeps a
        // clean URL and D becomes a favorite of its own.
        assertEquals(Arrays.asList("A", "C", "D"), db.ReadFavorites());
        assertEquals("https://a.example/", db.GetUrlFavorite("A"));
        assertEquals("https://c.example/", db.GetUrlFavorite("C"));
    }

    @Test
    public void importReadsTheContentUriThatPickersReturn() {
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Afav.txt");
        // Pickers return content URIs, so the import must read through the ContentResolver; the
        // shadow resolver serves this in-memory stream for that Uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream("A\u00D8\u00D8\u00D8https://a.example/".getBytes(StandardCharsets.UTF_8)));
        pick(Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Favorites succesfully imported", ShadowToast.getTextOfLatestToast());
        assertEquals("https://a.example/", db.GetUrlFavorite("A"));
    }

    @Test
    public void importOfAMissingFileSaysSo() {
        // A file URI pointing at a missing path must end in a "File Not Found" toast and store
        // nothing.
        pick(Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///target/no-such-file.txt")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File Not Found: "));
        assertTrue(db.ReadFavorites().isEmpty());
    }

    @Test
    public void cancelledPickShowsNothing() {
        // A cancelled pick delivers no data Intent, and the import then shows no toast and stores
        // nothing.
        pick(Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(db.ReadFavorites().isEmpty());
    }

    @Test
    public void settingsAreShownStoredAndUsedAtNextStart() {
        SettingsActivity set = Screens.fromMenu(R.id.Menu_Settings, SettingsActivity.class);
        EditText home = set.findViewById(R.id.editHomePage);
        CheckBox confirm = set.findViewById(R.id.checkBoxExitConfirmation);
        // Without saved settings, the screen shows a default home page and has exit confirmation
        // checked.
        assertEquals("https://www.google.com/", home.getText().toString());
        assertTrue(confirm.isChecked());
        assertTrue(((TextView) set.findViewById(R.id.textViewVersion)).getText().toString().contains("Version: 1.1"));

        home.setText("https://home.example/");
        confirm.setChecked(false);
        set.findViewById(R.id.imageButtonSettingsSave).performClick();
        assertTrue(set.isFinishing());
        // Settings are stored as a home URL plus "N" when the exit-confirmation box is unchecked.
        assertArrayEquals(new String[]{"https://home.example/", "N"}, db.ReadSettings());

        // A fresh MainActivity reads the stored settings at start, so it loads the new home page,
        // and with confirmation off a back press finishes it without a dialog.
        MainActivity again = Screens.main();
        assertEquals("https://home.example/", shadowOf(again.wvBrowser).getLastLoadedUrl());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
