/*
 * Fetches the menu on a background thread right after injection, then on the UI thread either
 * opens ActivityMain and closes itself, or shows a no-connection toast and stays open.
 */
package ru.quarorel.dpsorder;

import android.app.Activity;
import android.widget.Toast;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import ru.quarorel.dpsorder.server.RequestManager;

@EActivity
public class SplashActivity extends Activity {
    @AfterInject
    @Background
    void loadMenu() {
        // loadMenu gives null only when the request fails, so an empty menu array still counts as
        // loaded.
        onMenuLoaded(RequestManager.getInstance().loadMenu() != null);
    }

    @UiThread
    void onMenuLoaded(boolean loaded) {
        if (loaded) {
            ActivityMain_.intent(this).start();
            finish();
        } else {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_LONG).show();
        }
    }
}
