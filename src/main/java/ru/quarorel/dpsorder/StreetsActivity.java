/*
 * Lets the user pick a street by typing and returns the chosen name with RESULT_OK under
 * EXTRA_STREET. Each edit stores the text in mQuery, cancels the pending delayed search and
 * schedules a new one a second later. The lookup runs in the background, and both the delayed step
 * and the result step drop their work if mQuery has changed meanwhile. A footer row echoing the
 * typed text lets the user return it when the lookup yields nothing.
 */
package ru.quarorel.dpsorder;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.UiThreadExecutor;

import ru.quarorel.dpsorder.adapters.AdapterStreets;
import ru.quarorel.dpsorder.server.RequestManagerStreet;
import ru.quarorel.dpsorder.server.model.CitySearch;
import ru.quarorel.dpsorder.utils.analytics.AnalyticsEventCategory;
import ru.quarorel.dpsorder.utils.analytics.AnalyticsEvents;
import ru.quarorel.dpsorder.utils.analytics.AnalyticsPages;

@EActivity(R.layout.streets_activity)
public class StreetsActivity extends BaseDPSOrderActivity {
    public final static String EXTRA_STREET = "extra_street";

    @ViewById
    ListView streets_list;

    @ViewById
    EditText edit_street;

    AdapterStreets adapter;

    /**
     * Footer row built in initActivity; textView holds the current query so the footer can return
     * it.
     */
    TextView textView;

    View footer;

    @ViewById
    View progress;

    @Override
    protected void onResume() {
        super.onResume();
        trackPage(AnalyticsPages.STREET_CHOOSE_LIST);
    }

    @ItemClick({R.id.streets_list})
    void chooseStreet(int position){
        trackEvent(AnalyticsEventCategory.BUTTON_CLICK, AnalyticsEvents.CHOSE_STREET_FROM_LIST_CLICK);
        Intent intent = new Intent();
        CitySearch.Result r = adapter.getItem(position);
        // If the adapter has no item for the position, nothing is returned and the activity stays
        // open.
        if (r != null) {
            intent.putExtra(EXTRA_STREET, r.getResultName());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @AfterViews
    void initActivity(){
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new AdapterStreets(this);
        streets_list.setAdapter(adapter);

        // The watcher uses footer and textView, which are assigned further down in this method,
        // before any typing can reach it.
        edit_street.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Updated before scheduling so that older pending searches and in-flight results
                // compare unequal and are discarded.
                mQuery = edit_street.getText().toString();
                textView.setText(mQuery);
                textView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);

                // Debounce: typing "Len" then "Leni" within a second cancels the first call; if it
                // still ran, the check in onSearchDelay would drop it.
                UiThreadExecutor.cancelAll("SEARCHDELAY");
                onSearchDelay(mQuery);
            }
        });

        footer = LayoutInflater.from(this).inflate(R.layout.item_streets, null, false);
        textView = footer.findViewById(R.id.text_items);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only text is ignored, but non-blank text is returned untrimmed.
                if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
                    trackEvent(AnalyticsEventCategory.BUTTON_CLICK, AnalyticsEvents.CHOSE_USERTYPED_STREET_FROM_LIST_CLICK);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_STREET, textView.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        footer.setVisibility(View.GONE);

        // Guards against adding the footer a second time if this setup runs again.
        if(streets_list.getFooterViewsCount() == 0)
            streets_list.addFooterView(footer);
    }

    /**
     * Latest query text, shared by the watcher and both search callbacks; starts empty.
     */
    private String mQuery = "";

    @OptionsItem(android.R.id.home)
    void home(){
        onBackPressed();
    }

    @UiThread(id = "SEARCHDELAY", delay = 1000)
    void onSearchDelay(String query) {

        if (!query.equals(mQuery)) {
            return;
        }

        streets_list.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        // A blank query makes no request and shows the list again without clearing it, so earlier
        // results stay visible.
        if (!TextUtils.isEmpty(query.trim())) {
            search(query);
        } else {
            progress.setVisibility(View.GONE);
            streets_list.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
        }
    }

    @Background
    void search(String query){
        // Runs off the UI thread; a null result is handled in onSearchRes.
        List<CitySearch.Result> list = RequestManagerStreet.getInstance().getStreet(query);

        onSearchRes(query, list);
    }

    @UiThread
    void onSearchRes(String query, List<CitySearch.Result> list){
        // A result for a superseded query is dropped without touching the views; the newer search
        // updates them.
        if (!query.equals(mQuery)) return;
        streets_list.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

        adapter.clear();
        // Null is handled like an empty result: the footer offers the typed text as the choice.
        if(list == null){
            footer.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        } else{
            adapter.addAll(list);

            if(list.isEmpty()){
                footer.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
            else
                footer.setVisibility(View.GONE);
        }
    }
}
