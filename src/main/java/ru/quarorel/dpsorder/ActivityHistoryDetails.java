/*
 * Shows one order line built from the id and state extras. Once views are bound, the starting
 * state is shown, and updateStatus replaces it later. Both extras default to 0 when absent. A
 * state outside the known ones leaves the previous text in place.
 */
package ru.quarorel.dpsorder;

import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import ru.quarorel.dpsorder.utils.Utils;

@EActivity(R.layout.activity_history_details)
public class ActivityHistoryDetails extends BaseDPSOrderActivity {
    @Extra
    int id;

    @Extra
    int state;

    @ViewById
    TextView order;

    @AfterViews
    void showOrder() {
        updateStatus(state);
    }

    public void updateStatus(int state) {
        String name = Utils.stateName(this, state);
        if (name != null) order.setText(getString(R.string.order_line, id, name));
    }
}
