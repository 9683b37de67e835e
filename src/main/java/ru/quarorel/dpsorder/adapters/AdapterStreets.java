/*
 * Adapter for street search results, laid out with item_streets, that gives null for a position at
 * or past the count where the base class would throw.
 */
package ru.quarorel.dpsorder.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import ru.quarorel.dpsorder.R;
import ru.quarorel.dpsorder.server.model.CitySearch;

public class AdapterStreets extends ArrayAdapter<CitySearch.Result> {
    public AdapterStreets(Context context) {
        super(context, R.layout.item_streets);
    }

    @Override
    public CitySearch.Result getItem(int position) {
        return position < getCount() ? super.getItem(position) : null;
    }
}
