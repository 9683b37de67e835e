package ru.quarorel.dpsorder.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import ru.quarorel.dpsorder.R;
import ru.quarorel.dpsorder.SplashActivity_;
import ru.quarorel.dpsorder.server.RequestManager;

/**
 * Shared helpers for order state names and alert dialogs. stateName maps a state number onto the
 * order_states string array and gives null outside it. The feedback dialog and the screens that
 * show orders rely on it. Every dialog has a single OK button. showRate adds a rating bar and, on
 * OK, sends the stars from a new thread.
 */
public class Utils {
    /** Null for a state outside the known ones. */
    public static String stateName(Context context, int state) {
        String[] states = context.getResources().getStringArray(R.array.order_states);
        // If the array held four names, 3 would give the fourth, while 4 or -1 would give null.
        return state >= 0 && state < states.length ? states[state] : null;
    }

    public static void showRate(Context context, int orderId) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.rate_order, orderId)).setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The cast truncates the float rating, so 3.5 stars is sent as 3.
                    int stars = (int) ((RatingBar) view.findViewById(R.id.rating)).getRating();
                    // sendRating blocks on the network, which Android forbids on the main thread
                    // where the click arrives.
                    new Thread(() -> RequestManager.getInstance().sendRating(orderId, stars)).start();
                }).show();
    }

    public static void showFeedbackDialog(Context context, int dialogType, DialogInterface.OnClickListener listener) {
        String state = stateName(context, dialogType);
        // dialogType is read as an order state. An unknown one shows no dialog at all.
        if (state != null) show(context, context.getString(R.string.order_status, state), listener);
    }

    public static void showServiceDialog(Context context, String name, int number) {
        show(context, context.getString(R.string.service_question, name, number), null);
    }

    public static void showLocaleChangedDialog(Activity activity) {
        // OK opens the splash in a fresh task that clears the current one, so every screen
        // restarts and the menu is fetched again.
        show(activity, activity.getString(R.string.locale_changed), (dialog, which) -> SplashActivity_.intent(activity)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start());
    }

    private static void show(Context context, String message, DialogInterface.OnClickListener ok) {
        // A null listener still gives an OK button, which just dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, ok).show();
    }
}
