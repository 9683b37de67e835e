/*
 * Hosts the order history fragment in its container and can show a promotion line. initActivity
 * adds FragmentHistory only when the container is empty, so a container that already holds a
 * fragment, as after recreation, is not given a second one.
 */
package ru.quarorel.dpsorder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import ru.quarorel.dpsorder.fragments.FragmentHistory_;

@EActivity(R.layout.activity_main)
public class ActivityMain extends BaseDPSOrderActivity {
    @ViewById
    TextView promo;

    /**
     * -1 means no promotion has been set, so expandAction does nothing until setPromoAction has
     * stored a number.
     */
    private int promoAction = -1;

    @AfterViews
    void initActivity() {
        if (getCurrentFragment() == null)
            getFragmentManager().beginTransaction().add(R.id.container, new FragmentHistory_()).commit();
    }

    public Fragment getCurrentFragment() {
        return (Fragment) getFragmentManager().findFragmentById(R.id.container);
    }

    public void setPromoAction(int action) {
        promoAction = action;
    }

    public void expandAction() {
        if (promoAction == -1) return;
        // With action 7 this shows the promo format filled with 7, then makes the hidden line
        // visible.
        promo.setText(getString(R.string.promo, promoAction));
        promo.setVisibility(View.VISIBLE);
    }
}
