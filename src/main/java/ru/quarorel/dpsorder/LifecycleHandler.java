/*
 * Attaches the app's internal broadcast receivers to whichever activity is moving through its
 * lifecycle, so that the receiving Context is that activity. The feedback receivers exist only
 * between resume and pause, the exit and promotion receivers from resume until destroy, and the
 * locale receiver from create until destroy. Each resume also checks for a saved menu and, in
 * delivery setups, broadcasts the unauthorized action when none is present, which sends activities
 * holding the exit receiver back to the splash screen. A locale change only sets a flag, which the
 * next resume of any activity consumes by showing a dialog.
 */
package ru.quarorel.dpsorder;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

import ru.quarorel.dpsorder.fragments.FragmentHistory;
import ru.quarorel.dpsorder.server.RequestManager;
import ru.quarorel.dpsorder.server.model.MenuCategory;
import ru.quarorel.dpsorder.utils.Settings;
import ru.quarorel.dpsorder.utils.Utils;

class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private boolean shouldRestartApp = false;

    /**
     * Finishes the activity it was registered on and starts the splash screen. Splash, brand,
     * cuisine, city and main activities never register it, so they stay open.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((Activity)context).finish();
            SplashActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        }
    };

    /**
     * Static and shared by all activities: the non-splash activity resumed last, cleared when that
     * activity is destroyed.
     */
    private static Activity promotionActivity;

    /**
     * Returns false once the most recently resumed non-splash activity is destroyed, even if an
     * earlier activity is still alive, because only the last one is recorded.
     */
    public static boolean isPromotionReceiverRegistered() {
        return promotionActivity != null;
    }

    private BroadcastReceiver promotionPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Yields -1 when the extra is absent; activities other than ActivityMain receive the
            // broadcast and ignore it.
            int action = intent.getIntExtra("promo_action", -1);
            if(context instanceof ActivityMain){
                ((ActivityMain)context).setPromoAction(action);
                ((ActivityMain)context).expandAction();
            }
        }
    };

    private BroadcastReceiver feedbackDoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int orderId = intent.getIntExtra("id", -1);
            Utils.showRate(context, orderId);
            // The fixed state 3 is passed here, while the order receiver passes the dialog type.
            updateOrderStatus(context, 3);
        }
    };

    private BroadcastReceiver feedbackOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int dialogType = intent.getIntExtra("dialogType", -1);
            Utils.showFeedbackDialog(context, dialogType, null);
            // The same dialogType value serves both as the dialog kind and as the order state
            // handed to updateOrderStatus.
            updateOrderStatus(context, dialogType);
        }
    };

    private BroadcastReceiver feedbackServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("restaurant_name");
            int number = intent.getIntExtra("restaurant_number", -1);
            Utils.showServiceDialog(context, name, number);
        }
    };

    private BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag; the dialog waits for the next onActivityResumed so it is shown
            // on a visible activity.
            shouldRestartApp = true;
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Every activity registers this, splash included, which is why the unregister in
        // onActivityDestroyed needs no guard.
        activity.registerReceiver(localeChangedReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unregistering a receiver that is not registered throws, for example for an activity
        // destroyed before it was ever resumed, so each block swallows the exception.
        try {
            // ActivityCity is not excluded here although it never registers this receiver; its
            // unregister throws and the catch absorbs it.
            if(!(activity instanceof SplashActivity)
                    && !(activity instanceof ActivityBrand)
                    && !(activity instanceof ActivityBrandOldDesign)
                    && !(activity instanceof ActivityCuisine)
                    && !(activity instanceof ActivityMain)
                    ){
                activity.unregisterReceiver(exitReceiver);
            }
        } catch (Exception ignored) {}
        try {
            if(!(activity instanceof SplashActivity)){
                activity.unregisterReceiver(promotionPushReceiver);
                // Clears the shared reference only when the destroyed activity is the one
                // recorded, leaving a newer activity's entry in place.
                if (promotionActivity == activity) promotionActivity = null;
            }
        } catch (Exception ignored) {}

        activity.unregisterReceiver(localeChangedReceiver);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removing these on pause means only the foreground activity can show feedback dialogs.
        try {
            if(!(activity instanceof SplashActivity)) {
                activity.unregisterReceiver(feedbackDoneReceiver);
                activity.unregisterReceiver(feedbackOrderReceiver);
                activity.unregisterReceiver(feedbackServiceReceiver);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            if(!(activity instanceof SplashActivity)
                    && !(activity instanceof ActivityBrand)
                    && !(activity instanceof ActivityBrandOldDesign)
                    && !(activity instanceof ActivityCuisine)
                    && !(activity instanceof ActivityCity)
                    && !(activity instanceof ActivityMain)
                    ){

                // RECEIVER_NOT_EXPORTED restricts these registrations to broadcasts from this app.
                ContextCompat.registerReceiver(activity, exitReceiver, new IntentFilter("ru.quarorel.dpsorder.dostavkin.UNAUTHORIZED"), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception ignored) {}

        try {
            if(!(activity instanceof SplashActivity)){
            ContextCompat.registerReceiver(activity, promotionPushReceiver, new IntentFilter("ru.quarorel.dpsorder.dostavkin.PROMOTION_INTENT"), ContextCompat.RECEIVER_NOT_EXPORTED);

            // Assigned only after registration succeeds, so the last resumed non-splash activity
            // wins.
            promotionActivity = activity;}
        } catch (Exception ignored) { }

        try{
            if (!(activity instanceof SplashActivity)) {
                ContextCompat.registerReceiver(activity, feedbackDoneReceiver, new IntentFilter("ru.quarorel.dpsorder.dostavkin.FEEDBACK.DONE"), ContextCompat.RECEIVER_NOT_EXPORTED);
                ContextCompat.registerReceiver(activity, feedbackOrderReceiver, new IntentFilter("ru.quarorel.dpsorder.dostavkin.FEEDBACK.ORDER"), ContextCompat.RECEIVER_NOT_EXPORTED);
                ContextCompat.registerReceiver(activity, feedbackServiceReceiver, new IntentFilter("ru.quarorel.dpsorder.dostavkin.FEEDBACK.SERVICE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception ignored) {}

        // Runs on every resume, splash included.
        List<MenuCategory> menuList = RequestManager.getInstance().getSavedMenu();
        if (menuList == null || menuList.isEmpty()) {
            // Single-brand delivery builds broadcast whenever the menu is missing; otherwise only
            // when the current brand has delivery, e.g. a multibrand build whose brand has
            // with_delivery false sends nothing.
            if (!BuildConfig.MULTIBRAND && BuildConfig.DELIVERY) {
                MainApplication_.getInstance().getApplicationContext().sendBroadcast(new Intent("ru.quarorel.dpsorder.dostavkin.UNAUTHORIZED"));
            } else {
                if (Settings.getBrand() != null && Settings.getBrand().with_delivery) {
                    MainApplication_.getInstance().getApplicationContext().sendBroadcast(new Intent("ru.quarorel.dpsorder.dostavkin.UNAUTHORIZED"));
                }
            }
        }


        // Consumed once: the first activity resumed after a locale change shows the dialog, then
        // the flag resets.
        if(shouldRestartApp){
            Utils.showLocaleChangedDialog(activity);
            shouldRestartApp = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }


    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * ActivityMain ignores orderState and refreshes the history list only while that fragment is
     * current; ActivityHistoryDetails receives the state itself.
     */
    private void updateOrderStatus(Context context, int orderState){
        if(context instanceof ActivityMain){
                Fragment currentFragment = ((ActivityMain) context).getCurrentFragment();
                if(currentFragment instanceof FragmentHistory)
                    ((FragmentHistory) currentFragment).refreshHistory();
            }
            if(context instanceof ActivityHistoryDetails){
                ((ActivityHistoryDetails)context).updateStatus(orderState);
            }
    }
}
