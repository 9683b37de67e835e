/*
 * Process-wide client for the JSON API at BuildConfig.API_URL. Each call fetches one path with a
 * blocking GET and parses the whole body as a JSON array. loadMenu turns the array into menu
 * categories and stores the latest successful result in savedMenu, which getSavedMenu returns.
 * Every call blocks on the network, so callers run it off the UI thread.
 */
package ru.quarorel.dpsorder.server;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import ru.quarorel.dpsorder.BuildConfig;
import ru.quarorel.dpsorder.server.model.MenuCategory;

public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    private List<MenuCategory> savedMenu = new ArrayList<>();

    public static RequestManager getInstance() {
        return instance;
    }

    public List<MenuCategory> getSavedMenu() {
        return savedMenu;
    }

    public List<MenuCategory> loadMenu() {
        JSONArray array = getArray("menu");
        if (array == null) return null;
        List<MenuCategory> menu = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            menu.add(new MenuCategory(array.optString(i)));
        // A failed load has already returned null, so savedMenu keeps the last menu that loaded.
        return savedMenu = menu;
    }

    public JSONArray loadHistory() {
        return getArray("history");
    }

    public void sendRating(int orderId, int rating) {
        // The reply and any failure are ignored; nothing tells the caller whether the rating
        // arrived.
        getArray("rate?order=" + orderId + "&rating=" + rating);
    }

    /** Null when the request fails. */
    static JSONArray getArray(String path) {
        // The path is appended as given, so API_URL must end with a slash and the path must
        // already be encoded.
        try (Scanner in = new Scanner(new URL(BuildConfig.API_URL + path).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // body as one token.
            return new JSONArray(in.useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
