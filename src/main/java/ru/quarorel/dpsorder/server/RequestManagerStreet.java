/*
 * Searches streets by text through RequestManager's fetch helper and turns each array element into
 * a CitySearch.Result. Null means the request failed.
 */
package ru.quarorel.dpsorder.server;

import android.net.Uri;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import ru.quarorel.dpsorder.server.model.CitySearch;

public class RequestManagerStreet {
    private static final RequestManagerStreet instance = new RequestManagerStreet();

    public static RequestManagerStreet getInstance() {
        return instance;
    }

    public List<CitySearch.Result> getStreet(String query) {
        // Uri.encode escapes the text, so "len pr" is sent as len%20pr and cannot add query
        // parameters.
        JSONArray array = RequestManager.getArray("streets?query=" + Uri.encode(query));
        if (array == null) return null;
        List<CitySearch.Result> streets = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            streets.add(new CitySearch.Result(array.optString(i)));
        // An empty list means the server matched nothing, as distinct from the null returned for a
        // failure.
        return streets;
    }
}
