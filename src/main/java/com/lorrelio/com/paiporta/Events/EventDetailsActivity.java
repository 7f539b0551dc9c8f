/*
 * Shows one stored event, found by the id_event extra, with its title, type and formatted start
 * and end dates. It picks the _es or _ca text by the language in use. The chosen title fills both
 * the toolbar and the title view.
 */
package com.lorrelio.com.paiporta.Events;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrelio.com.paiporta.BaseActionBarActivity;
import com.lorrelio.com.paiporta.R;
import com.lorrelio.com.paiporta.database.EventsDatabaseHandler;
import com.lorrelio.com.paiporta.models.Events.Event;
import com.lorrelio.com.paiporta.utils.AppUtilites;
import com.lorrelio.com.paiporta.utils.main.DateUtils;

public class EventDetailsActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        // getIntExtra falls back to -1 when the extra is absent. getEvent returns null when no row
        // has that id.
        Event event = EventsDatabaseHandler.getInstance(this).getEvent(getIntent().getIntExtra("id_event", -1));
        // As in the adapters, "es" shows the _es fields and any other language the _ca ones.
        boolean es = AppUtilites.getLanguageInUse(this).equals("es");
        String title = es ? event.getTitle_es() : event.getTitle_ca();

        // title is computed once and reused, so the toolbar and the title view always show the
        // same language.
        setToolbar(title);
        ((TextView) findViewById(R.id.event_details_title)).setText(title);
        ((TextView) findViewById(R.id.event_details_type)).setText(es ? event.getType_es() : event.getType_ca());
        ((TextView) findViewById(R.id.event_details_start)).setText(DateUtils.convertToEventDate(event.getStart_date()));
        ((TextView) findViewById(R.id.event_details_end)).setText(DateUtils.convertToEventDate(event.getEnd_date()));
    }

    /**
     * These three inherited hooks are empty, so this screen does nothing of its own when an
     * incidence, notification or edict arrives.
     */
    @Override
    protected void onIncidenceReceivedActions(Bundle extras) {}

    @Override
    protected void onNotificationReceivedActions(Bundle extras) {}

    @Override
    protected void onEdictNotificationReceivedActions(Bundle extras) {}
}
