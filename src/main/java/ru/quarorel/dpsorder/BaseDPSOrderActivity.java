/*
 * Base activity whose tracking helpers only write the page name, or the category and event names,
 * to the Android log under the Analytics tag.
 */
package ru.quarorel.dpsorder;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ru.quarorel.dpsorder.utils.analytics.AnalyticsEventCategory;
import ru.quarorel.dpsorder.utils.analytics.AnalyticsEvents;
import ru.quarorel.dpsorder.utils.analytics.AnalyticsPages;

public class BaseDPSOrderActivity extends AppCompatActivity {
    void trackPage(AnalyticsPages page) {
        Log.i("Analytics", page.name());
    }

    void trackEvent(AnalyticsEventCategory category, AnalyticsEvents event) {
        Log.i("Analytics", category + " " + event);
    }
}
