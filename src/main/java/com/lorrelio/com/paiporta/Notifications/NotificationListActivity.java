/*
 * Sets the notification list layout and toolbar title and loads no data itself. Its three
 * incoming-message hooks are empty, so arrivals trigger nothing here.
 */
package com.lorrelio.com.paiporta.Notifications;

import android.os.Bundle;

import com.lorrelio.com.paiporta.BaseActionBarActivity;
import com.lorrelio.com.paiporta.R;

public class NotificationListActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        setToolbar(getString(R.string.notification_list_title));
    }

    @Override
    protected void onIncidenceReceivedActions(Bundle extras) {}

    @Override
    protected void onNotificationReceivedActions(Bundle extras) {}

    @Override
    protected void onEdictNotificationReceivedActions(Bundle extras) {}
}
