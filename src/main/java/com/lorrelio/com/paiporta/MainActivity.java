/*
 * Builds a drawer whose rows switch a single RecyclerView between stored events and stored edicts,
 * with a logout row only when the "loggedIn" preference is true. The forwardTo extra, which
 * EdictNotificationDialog sets to "edicts", picks the list shown first. Once the views are ready,
 * the inherited profile load and token upload run in that order.
 */
package com.lorrelio.com.paiporta;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelio.com.paiporta.adapters.DrawerAdapter;
import com.lorrelio.com.paiporta.adapters.EdictsAdapter;
import com.lorrelio.com.paiporta.adapters.EventsAdapter;
import com.lorrelio.com.paiporta.database.EdictsDatabaseHandler;
import com.lorrelio.com.paiporta.database.EventsDatabaseHandler;
import com.lorrelio.com.paiporta.models.Drawer.DrawerHeader;
import com.lorrelio.com.paiporta.models.Drawer.DrawerItem;
import com.lorrelio.com.paiporta.models.Drawer.IDrawerItem;
import com.lorrelio.com.paiporta.utils.AppUtilites;
import com.lorrelio.com.paiporta.utils.LocaleUtils;
import com.lorrelio.com.paiporta.utils.recycler.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends BaseActionBarActivity {

    /**
     * Kept as a field because onSupportNavigateUp opens it after onCreate has assigned it.
     */
    private DrawerLayout drawerLayout;
    /**
     * The single list whose adapter showList replaces on every switch.
     */
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate and before every getString call in this method.
        LocaleUtils.setLocale(new Locale(AppUtilites.getLanguageInUse(this)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolbar(getString(R.string.app_name));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new SimpleDividerItemDecoration(this));

        // Positions: 0 header, 1 events, 2 edicts, 3 logout (only while logged in).
        ArrayList<IDrawerItem> drawerItems = new ArrayList<>();
        // Row order is what onItemClick relies on, so adding or moving a row shifts the positions
        // it tests.
        drawerItems.add(new DrawerHeader(getString(R.string.app_name)));
        drawerItems.add(new DrawerItem(getString(R.string.drawer_events), null));
        drawerItems.add(new DrawerItem(getString(R.string.drawer_edicts), null));
        // The preference is read only here, so the logout row reflects the login state when the
        // activity was created.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("loggedIn", false)) {
            drawerItems.add(new DrawerItem(getString(R.string.drawer_logout), null));
        }

        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new DrawerAdapter(this, R.layout.item_drawer_element, drawerItems));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 1 and 2 share showList: row 2 gives showList(true) and the edicts adapter,
                // while row 1 gives showList(false) and the events adapter. The header at 0 does
                // nothing.
                if (position == 1 || position == 2) {
                    showList(position == 2);
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else if (position == 3) {
                    // Position 3 can only be tapped when the logout row was added. The drawer is
                    // not closed on this path.
                    sendLogoutToServer();
                }
            }
        });

        // Putting the literal first means a missing extra (null) gives false, so the events list
        // shows. Any value other than "edicts" also shows events.
        showList("edicts".equals(getIntent().getStringExtra("forwardTo")));

        // The profile load first: it rewrites an "id" stored as a String as an int, which the
        // token upload then reads.
        loadUserProfileOnline();
        sendFCMTokenToServer();
    }

    /**
     * Each call queries the chosen database again and builds a new adapter, so the list matches
     * the table at the moment of the call.
     */
    private void showList(boolean edicts) {
        if (edicts) {
            list.setAdapter(new EdictsAdapter(this, EdictsDatabaseHandler.getInstance(this).getEdicts()));
        } else {
            list.setAdapter(new EventsAdapter(this, EventsDatabaseHandler.getInstance(this).getEvents()));
        }
    }

    /**
     * setToolbar shows the home button, which here opens the drawer.
     */
    @Override
    public boolean onSupportNavigateUp() {
        drawerLayout.openDrawer(GravityCompat.START);
        // Returning true reports the up action as handled.
        return true;
    }

    /**
     * These three inherited hooks are empty, so incoming messages cause no action on this screen.
     */
    @Override
    protected void onIncidenceReceivedActions(Bundle extras) {}

    @Override
    protected void onNotificationReceivedActions(Bundle extras) {}

    @Override
    protected void onEdictNotificationReceivedActions(Bundle extras) {}
}
