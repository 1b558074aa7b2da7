/*
 * Singleton built on the application context; it parses one bundled JSON asset into in-memory
 * lists. loadData builds local lists first and then commits them together. Station objects are
 * shared across the all-stations, top-chart and per-genre lists, so a favourite flag set on one
 * shows in every list. Favourite ids are read from preferences in the constructor, before any
 * load, so loadData can mark stations, and each change writes them back as a comma-separated
 * string. Most public accessors lock on the instance.
 */
package com.telderel.english.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telderel.english.model.ConfigureModel;
import com.telderel.english.model.GenreModel;
import com.telderel.english.model.RadioModel;
import com.telderel.english.model.ThemeModel;
import com.telderel.english.model.UIConfigModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.MainThreadExecutor;

/**
 * Holds the bundled station data read from the app's assets: configuration, stations, top chart,
 * genres and themes, and keeps the user's favourite stations in SharedPreferences.
 */
public class DataManager {
    private static final String FILE_DATA = "data/radios.json";
    private static final String PREF_NAME = "favorites";
    private static final String KEY_FAVORITE_IDS = "favorite_ids";

    /**
     * List-type codes passed to getListData. Callers elsewhere use the same numbers, such as
     * TYPE_ALL_RADIOS in the splash screen.
     */
    public static final int TYPE_TOP_CHART = 2;
    public static final int TYPE_GENRE = 3;
    public static final int TYPE_THEMES = 4;
    public static final int TYPE_FAVORITE = 5;
    public static final int TYPE_ALL_RADIOS = 9;

    private static DataManager instance;

    private final Context context;
    private final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    private final ArrayList<RadioModel> listRadios = new ArrayList<>();
    private final ArrayList<RadioModel> listTopRadios = new ArrayList<>();
    private final ArrayList<GenreModel> listGenres = new ArrayList<>();
    private final ArrayList<ThemeModel> listThemes = new ArrayList<>();
    /**
     * Genre id to the stations listing that genre, in station-file order.
     */
    private final HashMap<Long, ArrayList<RadioModel>> radiosOfGenre = new HashMap<>();
    // Ids of the favourite stations, in the order they were added.
    private final ArrayList<Long> favoriteIds = new ArrayList<>();

    private ConfigureModel configureModel;
    private UIConfigModel uiConfigModel;
    /**
     * Set only after a full successful parse, so a failed read leaves it false and the next call
     * tries again.
     */
    private volatile boolean isLoaded;

    public DataManager(Context context) {
        Context appContext = context.getApplicationContext();
        // Keeps the application context when one exists, so the singleton does not hold an
        // activity.
        this.context = appContext != null ? appContext : context;
        // Runs before any loadData, which needs these ids to set each station's favourite flag.
        readFavoriteIds();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /**
     * Reads the bundled data once; later calls do nothing. The lists are filled only when the
     * whole file was read, so a failed read can be tried again.
     */
    public synchronized void loadData() {
        if (isLoaded) return;
        try {
            // Any parse error or a missing required key throws to the catch below before anything
            // is committed.
            JSONObject root = new JSONObject(readAsset(FILE_DATA));

            JSONObject config = root.optJSONObject("config");
            ConfigureModel configure = config == null ? null : new ConfigureModel(
                    config.optString("url_end_point"), config.optString("api_key"),
                    config.optBoolean("is_online_app"));

            JSONObject ui = root.optJSONObject("ui_config");
            UIConfigModel uiConfig = ui == null ? null : new UIConfigModel(ui.optInt("is_full_bg"),
                    ui.optInt("ui_player"), ui.optInt("ui_genre"), ui.optInt("ui_themes"));

            ArrayList<GenreModel> genres = new ArrayList<>();
            JSONArray genreArray = root.optJSONArray("genres");
            for (int i = 0; genreArray != null && i < genreArray.length(); i++) {
                JSONObject item = genreArray.getJSONObject(i);
                // getLong throws when "id" is missing or is not a number, so one bad genre fails
                // the whole load. The same holds for themes and stations.
                genres.add(new GenreModel(item.getLong("id"), item.optString("name")));
            }

            ArrayList<ThemeModel> themes = new ArrayList<>();
            JSONArray themeArray = root.optJSONArray("themes");
            for (int i = 0; themeArray != null && i < themeArray.length(); i++) {
                JSONObject item = themeArray.getJSONObject(i);
                themes.add(new ThemeModel(item.getLong("id"), item.optString("name"),
                        item.optString("grad_start_color"), item.optString("grad_end_color")));
            }

            ArrayList<RadioModel> radios = new ArrayList<>();
            ArrayList<RadioModel> topRadios = new ArrayList<>();
            HashMap<Long, ArrayList<RadioModel>> genreRadios = new HashMap<>();
            JSONArray radioArray = root.optJSONArray("radios");
            for (int i = 0; radioArray != null && i < radioArray.length(); i++) {
                JSONObject item = radioArray.getJSONObject(i);
                RadioModel radio = new RadioModel(item.getLong("id"), item.optString("name"),
                        item.optString("tags"), item.optString("meta_data"), item.optString("art_work"),
                        item.optString("link_radio"), item.optString("url_facebook"),
                        item.optString("url_twitter"), item.optString("url_website"),
                        item.optString("url_instagram"));
                // Favourite flags come from the ids read in the constructor, so stored favourites
                // show as soon as the data loads.
                radio.setFavorite(favoriteIds.contains(radio.getId()));
                radios.add(radio);
                if (item.optBoolean("top")) {
                    topRadios.add(radio);
                }
                JSONArray ids = item.optJSONArray("genres");
                // A station listing the same genre twice is added to that genre's list twice.
                for (int j = 0; ids != null && j < ids.length(); j++) {
                    long genreId = ids.getLong(j);
                    ArrayList<RadioModel> list = genreRadios.get(genreId);
                    if (list == null) {
                        list = new ArrayList<>();
                        genreRadios.put(genreId, list);
                    }
                    list.add(radio);
                }
            }

            // Commit step: the fields change only here, after every array parsed, all under this
            // method's lock.
            configureModel = configure;
            uiConfigModel = uiConfig;
            listGenres.addAll(genres);
            listThemes.addAll(themes);
            listRadios.addAll(radios);
            listTopRadios.addAll(topRadios);
            radiosOfGenre.putAll(genreRadios);
            isLoaded = true;
        } catch (Exception e) {
            // On failure the lists stay as they were, empty on a first load, and the exception is
            // only printed.
            e.printStackTrace();
        }
    }

    /**
     * Runs {@link #loadData()} on a background thread, then posts onLoaded to the main thread.
     */
    public void loadDataAsync(final Runnable onLoaded) {
        // A new thread per call; because loadData is synchronized, concurrent calls wait, and the
        // later ones return at once.
        new Thread(() -> {
            loadData();
            // The callback is posted whether or not the read succeeded.
            if (onLoaded != null) {
                mainThreadExecutor.execute(onLoaded);
            }
        }).start();
    }

    public ConfigureModel getConfigureModel() {
        return configureModel;
    }

    public UIConfigModel getUIConfigModel() {
        return uiConfigModel;
    }

    /**
     * The first station of the station list, null when there is none.
     */
    public synchronized RadioModel getSingleRadio() {
        return listRadios.isEmpty() ? null : listRadios.get(0);
    }

    /**
     * The list of a type: the manager's own lists for the top chart (2), genres (3), themes (4)
     * and all stations (9), a new list of the favourites (5) in the order they were added, and
     * null for any other type.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> ArrayList<T> getListData(int type) {
        switch (type) {
            case TYPE_TOP_CHART:
                // These cases return the manager's own lists, so a caller's change alters the
                // manager's data.
                return (ArrayList<T>) listTopRadios;
            case TYPE_GENRE:
                return (ArrayList<T>) listGenres;
            case TYPE_THEMES:
                return (ArrayList<T>) listThemes;
            case TYPE_FAVORITE:
                ArrayList<RadioModel> favorites = new ArrayList<>();
                // Follows favoriteIds order, so the order they were added is kept. Ids with no
                // loaded station are skipped, for example every id before loadData has run.
                for (long id : favoriteIds) {
                    RadioModel radio = findRadio(id);
                    if (radio != null) {
                        favorites.add(radio);
                    }
                }
                return (ArrayList<T>) favorites;
            case TYPE_ALL_RADIOS:
                return (ArrayList<T>) listRadios;
            default:
                return null;
        }
    }

    /**
     * A new list of the stations of a genre, empty when it has none.
     */
    public synchronized ArrayList<RadioModel> getRadiosOfGenre(long genreId) {
        ArrayList<RadioModel> list = radiosOfGenre.get(genreId);
        // Copied, so a caller cannot change the genre index.
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    /**
     * A new list of the stations whose name contains the text, ignoring case; empty for an empty
     * text.
     */
    public synchronized ArrayList<RadioModel> searchRadios(String text) {
        ArrayList<RadioModel> result = new ArrayList<>();
        if (text == null || TextUtils.isEmpty(text.trim())) return result;
        // Trims and lowercases with Locale.ROOT, so "  Rock " becomes "rock" and matches "Classic
        // ROCK FM".
        String query = text.trim().toLowerCase(Locale.ROOT);
        for (RadioModel radio : listRadios) {
            String name = radio.getName();
            if (name != null && name.toLowerCase(Locale.ROOT).contains(query)) {
                result.add(radio);
            }
        }
        return result;
    }

    /**
     * Whether both lists hold the same stations, by id, in the same order; false when either is
     * null.
     */
    public boolean isSameList(ArrayList<RadioModel> list1, ArrayList<RadioModel> list2) {
        if (list1 == null || list2 == null || list1.size() != list2.size()) return false;
        for (int i = 0; i < list1.size(); i++) {
            RadioModel radio1 = list1.get(i);
            RadioModel radio2 = list2.get(i);
            // Null entries match only a null at the same position. [s1, null] equals [s1, null]
            // but not [s1, s2].
            if (radio1 == null || radio2 == null) {
                if (radio1 != radio2) return false;
            } else if (radio1.getId() != radio2.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the station to or removes it from the favourites, marks the manager's station of the
     * same id and stores the favourite ids.
     */
    public synchronized void updateFavorite(RadioModel radio, boolean isFavorite) {
        if (radio == null) return;
        long id = radio.getId();
        // Flags both the passed object and the manager's station of the same id, which may be a
        // different object, for example one copied from another source.
        radio.setFavorite(isFavorite);
        RadioModel own = findRadio(id);
        if (own != null) {
            own.setFavorite(isFavorite);
        }
        if (isFavorite) {
            // Checked first so repeated favouriting keeps one entry at its first position.
            if (!favoriteIds.contains(id)) {
                favoriteIds.add(id);
            }
        } else {
            // Long.valueOf makes this remove the id by value, not an element at an index.
            favoriteIds.remove(Long.valueOf(id));
        }
        // Written on every change; apply stores asynchronously.
        saveFavoriteIds();
    }

    /**
     * Linear scan over all stations by id; null before loading or for an unknown id.
     */
    private RadioModel findRadio(long id) {
        for (RadioModel radio : listRadios) {
            if (radio.getId() == id) return radio;
        }
        return null;
    }

    private String readAsset(String path) throws Exception {
        StringBuilder builder = new StringBuilder();
        try (InputStream input = context.getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with '\n', so any line ending in the asset becomes a plain
                // newline before JSON parsing.
                builder.append(line).append('\n');
            }
        }
        return builder.toString();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored favourite ids, a comma-separated string.
     */
    private void readFavoriteIds() {
        try {
            String value = getPreferences().getString(KEY_FAVORITE_IDS, "");
            if (TextUtils.isEmpty(value)) return;
            // "12, 7,,12" yields [12, 7]: blanks are skipped and duplicates are ignored. A
            // non-numeric item throws, which keeps the ids read before it and drops the rest.
            for (String item : value.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    long id = Long.parseLong(item.trim());
                    if (!favoriteIds.contains(id)) {
                        favoriteIds.add(id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveFavoriteIds() {
        // Writes the ids in list order, so [12, 7] is stored as "12,7", the form readFavoriteIds
        // parses.
        getPreferences().edit().putString(KEY_FAVORITE_IDS, TextUtils.join(",", favoriteIds)).apply();
    }
}
