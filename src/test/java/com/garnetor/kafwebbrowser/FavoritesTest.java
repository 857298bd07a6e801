/*
 * Robolectric tests for adding, opening and deleting favorites. Each test seeds the database
 * through DbManager, reaches its screen from MainActivity through Screens and drives it with
 * clicks. The opening tests also carry FavoritesActivity's result back to MainActivity by hand, so
 * they can check which URL the browser loads afterwards.
 */
package com.garnetor.kafwebbrowser;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private DbManager db;

    @Before
    public void setUp() {
        db = new DbManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the adapter's items as titles, and gives an empty list when no adapter is set.
     */
    private static List<String> titles(ListView lv) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            l.add((String) lv.getAdapter().getItem(i));
        }
        return l;
    }

    private static void click(ListView lv, int position) {
        // A null row view is enough to fire the list's item-click listener, and the position also
        // serves as the row id.
        lv.performItemClick(null, position, position);
    }

    private static void save(AddFavoriteActivity add, String title, String url) {
        ((EditText) add.findViewById(R.id.editTextAddFavName)).setText(title);
        ((EditText) add.findViewById(R.id.editTextAddFavUrl)).setText(url);
        add.findViewById(R.id.imageButtonAddFavSave).performClick();
    }

    @Test
    public void addFavoriteStoresThePageAndCloses() {
        // The URL field starts filled with the page MainActivity was showing, here the default
        // home page.
        AddFavoriteActivity add = Screens.fromMenu(R.id.Menu_AddFavorite, AddFavoriteActivity.class);
        EditText url = add.findViewById(R.id.editTextAddFavUrl);
        assertEquals("https://www.google.com/", url.getText().toString());
        ((EditText) add.findViewById(R.id.editTextAddFavName)).setText("Search");
        add.findViewById(R.id.imageButtonAddFavSave).performClick();
        assertTrue(add.isFinishing());
        assertEquals("https://www.google.com/", db.GetUrlFavorite("Search"));
    }

    @Test
    public void addFavoriteChecksTitleThenUrl() {
        AddFavoriteActivity add = Screens.fromMenu(R.id.Menu_AddFavorite, AddFavoriteActivity.class);
        // A blank title is rejected first, even though the URL is blank too.
        save(add, "  ", "");
        assertEquals("Specify a Title", ShadowToast.getTextOfLatestToast());
        // Text of only spaces counts as empty, so the URL check fails as well, and nothing is
        // stored.
        save(add, "News", "  ");
        assertEquals("Specify an Url", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(db.ReadFavorites().isEmpty());
    }

    @Test
    public void addFavoriteWithATitleAlreadyPresentStaysOpen() {
        db.WriteFavorite("News", "https://news.example/");
        AddFavoriteActivity add = Screens.fromMenu(R.id.Menu_AddFavorite, AddFavoriteActivity.class);
        // A title that is already stored is refused, and the stored URL stays unchanged.
        save(add, "News", "https://other.example/");
        assertEquals("Favorite already present, please change the Title", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("https://news.example/", db.GetUrlFavorite("News"));
        assertEquals(1, db.ReadFavorites().size());
    }

    @Test
    public void openFavoriteLoadsItsUrlInTheBrowser() {
        db.WriteFavorite("b", "https://b.example/");
        db.WriteFavorite("a", "https://a.example/");
        MainActivity main = Screens.main();
        main.findViewById(R.id.imageButtonFav).performClick();
        // Peeking leaves the Intent queued, so Screens.next can still consume it, while the
        // request code 90 stays available for the result.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(90, started.requestCode);
        FavoritesActivity fav = Screens.next(main, FavoritesActivity.class);
        ListView lv = fav.findViewById(R.id.listViewFavorites);
        // Titles are listed in sorted order even though "b" was written first.
        assertEquals(Arrays.asList("a", "b"), titles(lv));

        // Tapping row 1 picks "b", and FavoritesActivity finishes with that favorite in its
        // result.
        click(lv, 1);
        assertTrue(fav.isFinishing());
        // Robolectric does not deliver the finished activity's result on its own, so it is passed
        // to MainActivity here, which then loads the chosen URL.
        shadowOf(main).receiveResult(started.intent, shadowOf(fav).getResultCode(), shadowOf(fav).getResultIntent());
        assertEquals("https://b.example/", shadowOf(main.wvBrowser).getLastLoadedUrl());
    }

    @Test
    public void backFromFavoritesLeavesThePage() {
        db.WriteFavorite("a", "https://a.example/");
        MainActivity main = Screens.main();
        main.findViewById(R.id.imageButtonFav).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        FavoritesActivity fav = Screens.next(main, FavoritesActivity.class);
        // Leaving with back sets RESULT_CANCELED, so MainActivity keeps the home page.
        fav.onBackPressed();
        shadowOf(main).receiveResult(started.intent, shadowOf(fav).getResultCode(), shadowOf(fav).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fav).getResultCode());
        assertEquals("https://www.google.com/", shadowOf(main.wvBrowser).getLastLoadedUrl());
    }

    @Test
    public void deleteFavoriteRemovesTheTappedTitle() {
        db.WriteFavorite("a", "https://a.example/");
        db.WriteFavorite("b", "https://b.example/");
        db.WriteFavorite("c", "https://c.example/");
        DeleteFavoriteActivity del = Screens.fromMenu(R.id.Menu_DelFavorite, DeleteFavoriteActivity.class);
        ListView lv = del.findViewById(R.id.listViewDelFavorites);
        assertEquals(Arrays.asList("a", "b", "c"), titles(lv));

        // Tapping the middle row deletes "b" and refreshes both the list and the database.
        click(lv, 1);
        assertEquals("b deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a", "c"), titles(lv));
        assertEquals(Arrays.asList("a", "c"), db.ReadFavorites());
    }
}
