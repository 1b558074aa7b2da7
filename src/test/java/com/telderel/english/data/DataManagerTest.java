/*
 * Tests DataManager against the bundled data. Each test gets a fresh manager that has already run
 * loadData in setUp. getListData takes an integer list code and returns a raw list, which the
 * tests cast by assignment: 9 gives all radios, 3 genres, 4 themes and 5 favorites. Favorites are
 * written through the Context, so a second manager built on the same application sees changes made
 * by the first.
 */
package com.telderel.english.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.telderel.english.model.GenreModel;
import com.telderel.english.model.RadioModel;
import com.telderel.english.model.ThemeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private Context context;
    private DataManager dataManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dataManager = new DataManager(context);
        dataManager.loadData();
    }

    /**
     * Reduces radios to their ids so lists can be compared with plain list equality.
     */
    private static List<Long> ids(ArrayList<RadioModel> list) {
        ArrayList<Long> ids = new ArrayList<>();
        for (RadioModel radio : list) ids.add(radio.getId());
        return ids;
    }

    @Test
    public void listTypesFromBundledData() {
        ArrayList<RadioModel> all = dataManager.getListData(9);
        // The bundled data holds six radios, ids 1 to 6 in this order, and code 2 picks ids 1, 2
        // and 4 from them.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L), ids(all));
        assertEquals(Arrays.asList(1L, 2L, 4L), ids(dataManager.getListData(2)));
        ArrayList<GenreModel> genres = dataManager.getListData(3);
        assertEquals(4, genres.size());
        assertEquals("Jazz", genres.get(0).getName());
        ArrayList<ThemeModel> themes = dataManager.getListData(4);
        assertEquals(3, themes.size());
        assertEquals("#1E3C72", themes.get(0).getGradStartColor());
        // An unsupported code gives null, not an empty list.
        assertNull(dataManager.getListData(6));
    }

    @Test
    public void searchMatchesNameIgnoringCase() {
        assertEquals(Arrays.asList(1L, 5L), ids(dataManager.searchRadios("JAZZ")));
        assertTrue(dataManager.searchRadios("polka").isEmpty());
        // An empty query matches nothing, not every name.
        assertTrue(dataManager.searchRadios("").isEmpty());
    }

    @Test
    public void radiosOfGenre() {
        // Genre 1 yields the same radios, ids 1 and 5, as the name search for JAZZ.
        assertEquals(Arrays.asList(1L, 5L), ids(dataManager.getRadiosOfGenre(1)));
    }

    @Test
    public void favoriteSurvivesNewManagerAndCanBeRemoved() {
        ArrayList<RadioModel> all = dataManager.getListData(9);
        // Index 3 holds id 4 and index 1 holds id 2, marked in that order.
        dataManager.updateFavorite(all.get(3), true);
        dataManager.updateFavorite(all.get(1), true);

        DataManager second = new DataManager(context);
        second.loadData();
        ArrayList<RadioModel> favorites = second.getListData(5);
        // Favorites come back in the order they were marked, not by id: 4 was marked before 2, so
        // the list reads 4, 2.
        assertEquals(Arrays.asList(4L, 2L), ids(favorites));
        assertTrue(favorites.get(0).isFavorite());

        second.updateFavorite(favorites.get(0), false);
        DataManager third = new DataManager(context);
        third.loadData();
        assertEquals(Arrays.asList(2L), ids(third.getListData(5)));
        // After the removal is reloaded, the radio at index 3 (id 4) in the full list no longer
        // carries the favorite flag.
        assertFalse(((RadioModel) third.getListData(9).get(3)).isFavorite());
    }

    @Test
    public void isSameList() {
        ArrayList<RadioModel> all = dataManager.getListData(9);
        ArrayList<RadioModel> copy = new ArrayList<>(all);
        assertTrue(dataManager.isSameList(all, copy));
        // Moving element 1 to the front keeps the same radios in a new order, and isSameList then
        // reports false, so order counts.
        copy.add(0, copy.remove(1));
        assertFalse(dataManager.isSameList(all, copy));
        assertFalse(dataManager.isSameList(all, null));
    }

    @Test
    public void loadDataAsyncCallsBackOnMainThread() throws Exception {
        DataManager manager = new DataManager(context);
        AtomicReference<Thread> callbackThread = new AtomicReference<>();
        // The callback is posted to the main looper, which Robolectric only runs when idled, so
        // the loop idles it every 10 ms for up to 5 s.
        manager.loadDataAsync(() -> callbackThread.set(Thread.currentThread()));
        long deadline = System.currentTimeMillis() + 5000;
        while (callbackThread.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(manager.getListData(9).isEmpty());
        assertSame(Looper.getMainLooper().getThread(), callbackThread.get());
    }
}
