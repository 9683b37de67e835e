/*
 * Loads the order history off the UI thread once views exist, then fills the list with one line
 * per order from its id and state name. The loaded array is kept in orders so that a row click
 * opens the details screen with that order's id and state. refreshHistory is public, so it can be
 * called again to reload.
 */
package ru.quarorel.dpsorder.fragments;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

import ru.quarorel.dpsorder.ActivityHistoryDetails_;
import ru.quarorel.dpsorder.R;
import ru.quarorel.dpsorder.server.RequestManager;
import ru.quarorel.dpsorder.utils.Utils;

@EFragment(R.layout.fragment_history)
public class FragmentHistory extends Fragment {
    @ViewById
    ListView history_list;

    JSONArray orders;

    @AfterViews
    @Background
    public void refreshHistory() {
        showHistory(RequestManager.getInstance().loadHistory());
    }

    @UiThread
    void showHistory(JSONArray loaded) {
        // A failed request keeps the previous list. A fragment already detached is skipped, since
        // getString and getActivity need an attached fragment.
        if (loaded == null || !isAdded()) return;
        orders = loaded;
        ArrayAdapter<String> rows = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            // Example: {"id":102,"state":2} gives the order_line text for 102 with the third state
            // name. A state outside order_states passes null into the format.
            rows.add(getString(R.string.order_line, order.optInt("id"), Utils.stateName(getActivity(), order.optInt("state"))));
        }
        history_list.setAdapter(rows);
    }

    @ItemClick(R.id.history_list)
    void openOrder(int position) {
        // Row positions equal array indexes, because showHistory adds the rows in array order.
        JSONObject order = orders.optJSONObject(position);
        ActivityHistoryDetails_.intent(this).id(order.optInt("id")).state(order.optInt("state")).start();
    }
}
