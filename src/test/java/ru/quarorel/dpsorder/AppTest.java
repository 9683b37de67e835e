/*
 * Robolectric tests drive the app against a local JSON server on port 8765. They check splash
 * navigation, the street picker, promotion and feedback broadcasts, dialogs, locale changes and
 * the order history. Before each test, API_URL is pointed at that server and the menu is loaded.
 * Tests switch API_URL to DEAD to make requests fail. Background work runs on real threads, so
 * results are awaited by polling while draining the main looper. ShadowContextReceivers gives
 * registered receivers the registering activity as their context.
 */
package ru.quarorel.dpsorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import android.widget.ListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ru.quarorel.dpsorder.server.RequestManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * DEAD uses port 1, expected to refuse connections so every request fails. ACTION is the
     * prefix of the custom broadcast actions the tests send.
     */
    static final String SERVER = "http://localhost:8765/", DEAD = "http://localhost:1/", ACTION = "ru.quarorel.dpsorder.dostavkin.";

    @BeforeClass
    public static void startServer() throws Exception {
        // If something already answers on 8765, no second server is started.
        if (answers()) return;
        // The JDK launcher runs the single source file directly, resolved against the working
        // directory. The hook stops the server when the test JVM exits.
        Process server = new ProcessBuilder("java", "stubs/ApiServer.java").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 100 times at 100 ms, about ten seconds. A server that never starts shows up
        // only later, as failing requests.
        for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(100);
    }

    static boolean answers() {
        // A bare TCP connect tells whether the port is open; no HTTP request is made.
        try (Socket ignored = new Socket("localhost", 8765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void loadMenu() {
        // API_URL is static and some tests set it to DEAD, so it is reset before each test.
        BuildConfig.API_URL = SERVER;
        // Fills savedMenu on the test thread; the street picker finishes and reopens the splash
        // when the menu is empty.
        RequestManager.getInstance().loadMenu();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds. Idling the looper runs @UiThread callbacks
        // posted by background threads. The test fails if the condition never holds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling delivers the broadcast to registered receivers before the caller checks its
        // effects.
        ShadowLooper.idleMainLooper();
    }

    static Intent started() {
        // Each call consumes one recorded activity start, so calls match starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Nothing is searched within the second. */
    static StreetsActivity_ type(StreetsActivity_ streets, String text) throws Exception {
        streets.edit_street.setText(text);
        // Progress still hidden at 999 ms shows that no search has begun. The next millisecond
        // reaches the one-second delay, then waitFor polls until the progress is hidden again.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, streets.progress.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        waitFor(() -> streets.progress.getVisibility() == View.GONE);
        return streets;
    }

    static String picked(StreetsActivity_ streets) {
        // Reads the street the picker returned as its activity result.
        return shadowOf(streets).getResultIntent().getStringExtra(StreetsActivity.EXTRA_STREET);
    }

    static ShadowAlertDialog dialog() {
        // Shadow of the most recently shown alert dialog, used to read its text or click its
        // buttons.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void splashOpensMainOnceMenuLoads() throws Exception {
        // With the server unreachable, the splash shows a toast and stays open. A second splash,
        // with the server back, must finish and start ActivityMain.
        BuildConfig.API_URL = DEAD;
        SplashActivity_ splash = Robolectric.setupActivity(SplashActivity_.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(splash.isFinishing());
        BuildConfig.API_URL = SERVER;
        waitFor(Robolectric.setupActivity(SplashActivity_.class)::isFinishing);
        assertEquals(ActivityMain_.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void resumeWithoutMenuGoesBackToSplash() {
        // An empty saved menu must make the street picker finish and start the splash.
        ReflectionHelpers.setField(RequestManager.getInstance(), "savedMenu", new ArrayList<>());
        StreetsActivity_ streets = Robolectric.setupActivity(StreetsActivity_.class);
        ShadowLooper.idleMainLooper();
        assertTrue(streets.isFinishing());
        assertEquals(SplashActivity_.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void streetPickerReturnsFoundOrTypedStreet() throws Exception {
        // A failed search shows the footer offering the typed text, and blank text hides it. From
        // the server, "len" gives Lenina then Leninskiy prospekt, so the click on position 1 must
        // return the second.
        BuildConfig.API_URL = DEAD;
        StreetsActivity_ streets = type(Robolectric.setupActivity(StreetsActivity_.class), "Lenina");
        assertEquals(View.VISIBLE, streets.footer.getVisibility());
        assertEquals(View.GONE, type(streets, " ").footer.getVisibility());
        BuildConfig.API_URL = SERVER;
        type(streets, "len").streets_list.performItemClick(null, 1, 1);
        assertEquals("Leninskiy prospekt", picked(streets));
        streets = type(Robolectric.setupActivity(StreetsActivity_.class), "Zarechnaya");
        // Zarechnaya matches no server street, so the footer returns the typed text itself.
        streets.footer.performClick();
        assertEquals("Zarechnaya", picked(streets));
        // The action bar's home item must close the picker.
        shadowOf(streets = Robolectric.setupActivity(StreetsActivity_.class)).clickMenuItem(android.R.id.home);
        assertTrue(streets.isFinishing());
    }

    @Test
    public void promotionShowsOnMainWhileItListens() {
        // While the activity is alive, a promotion broadcast with 7 must show "Promotion 7".
        // Destroying the activity must unregister LifecycleHandler's promotion receiver.
        ActivityController<ActivityMain_> main = Robolectric.buildActivity(ActivityMain_.class).setup();
        send(new Intent(ACTION + "PROMOTION_INTENT").putExtra("promo_action", 7));
        assertEquals("Promotion 7", main.get().promo.getText().toString());
        assertTrue(LifecycleHandler.isPromotionReceiverRegistered());
        main.pause().stop().destroy();
        assertFalse(LifecycleHandler.isPromotionReceiverRegistered());
    }

    @Test
    public void historyReloadsWhenOrderIsDoneAndOpensOrder() throws Exception {
        // The first load fills the adapter. Clearing it and sending FEEDBACK.DONE must cause a
        // second load. Position 1 is order 102 with state 2.
        ListView history = Robolectric.setupActivity(ActivityMain_.class).findViewById(R.id.history_list);
        waitFor(() -> history.getAdapter() != null);
        history.setAdapter(null);
        send(new Intent(ACTION + "FEEDBACK.DONE"));
        waitFor(() -> history.getAdapter() != null);
        history.performItemClick(null, 1, 1);
        // Built from the recorded intent, so its extras reach the @Extra fields.
        ActivityHistoryDetails_ order = Robolectric.buildActivity(ActivityHistoryDetails_.class, started()).setup().get();
        assertEquals("Order 102: On the way", order.order.getText().toString());
    }

    @Test
    public void feedbackOpensDialogsOverOpenOrder() {
        ActivityHistoryDetails_ order = Robolectric.setupActivity(ActivityHistoryDetails_.class);
        // The screen opens with id and state 0. FEEDBACK.DONE with an id opens the rating dialog.
        // FEEDBACK.ORDER with dialogType 1 must update the open order and show its status. The
        // next one, with no dialogType, must not replace that dialog.
        send(new Intent(ACTION + "FEEDBACK.DONE").putExtra("id", 102));
        assertEquals("Rate order 102", dialog().getTitle());
        assertEquals("Order 0: Delivered", order.order.getText().toString());
        send(new Intent(ACTION + "FEEDBACK.ORDER").putExtra("dialogType", 1));
        send(new Intent(ACTION + "FEEDBACK.ORDER"));
        assertEquals("Your order is now: Accepted", dialog().getMessage());
        assertEquals("Order 0: Accepted", order.order.getText().toString());
        send(new Intent(ACTION + "FEEDBACK.SERVICE").putExtra("restaurant_name", "Pizza").putExtra("restaurant_number", 5));
        assertEquals("How was the service at Pizza, number 5?", dialog().getMessage());
    }

    @Test
    public void localeChangeAsksOnceOnNextResumeThenRestarts() {
        // One locale broadcast must produce exactly one dialog across two later resumes. button1
        // is the positive button, and pressing it must start the splash.
        ActivityController<ActivityMain_> main = Robolectric.buildActivity(ActivityMain_.class).setup();
        send(new Intent(Intent.ACTION_LOCALE_CHANGED));
        main.pause().resume().pause().resume();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        dialog().clickOn(android.R.id.button1);
        ShadowLooper.idleMainLooper();
        assertEquals(SplashActivity_.class.getName(), started().getComponent().getClassName());
    }

    /** As on a device, receivers belong to the registering context and get its activity. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ShadowContextReceivers extends ShadowContextImpl {
        /**
         * The real ContextImpl being shadowed; its outer context is the activity or application
         * that registered.
         */
        @RealObject
        Context realContext;

        /**
         * Maps each registered receiver to the wrapper actually registered, so unregisterReceiver
         * can find that wrapper.
         */
        final Map<BroadcastReceiver, BroadcastReceiver> proxies = new HashMap<>();

        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            // Sends the two-argument form through the flags form with no flags, so both get the
            // wrapper.
            return registerReceiver(receiver, filter, 0);
        }

        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
            // Registering the same receiver again is ignored and returns null, so one broadcast is
            // delivered only once.
            if (proxies.containsKey(receiver)) return null;
            BroadcastReceiver proxy = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // ContextImpl is not public SDK API, hence the reflective call that hands the
                    // receiver the registering activity.
                    receiver.onReceive(ReflectionHelpers.callInstanceMethod(realContext, "getOuterContext"), intent);
                }
            };
            proxies.put(receiver, proxy);
            return super.registerReceiver(proxy, filter, flags);
        }

        @Implementation
        protected void unregisterReceiver(BroadcastReceiver receiver) {
            BroadcastReceiver proxy = proxies.remove(receiver);
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // as the platform does.
            if (proxy == null) throw new IllegalArgumentException();
            super.unregisterReceiver(proxy);
        }
    }
}
