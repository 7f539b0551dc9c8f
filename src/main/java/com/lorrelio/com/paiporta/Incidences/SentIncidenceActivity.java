/*
 * Shows one stored incidence, found by the id_incidence extra that IncidenceDialog sets. Below its
 * fixed fields it adds one TextView per history line. getIncidence supplies the lines in insertion
 * order, so they appear in the order they were stored.
 */
package com.lorrelio.com.paiporta.Incidences;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelio.com.paiporta.BaseActionBarActivity;
import com.lorrelio.com.paiporta.R;
import com.lorrelio.com.paiporta.database.IncidenceDatabaseHandler;
import com.lorrelio.com.paiporta.models.Incidence.Incidence;
import com.lorrelio.com.paiporta.models.Incidence.IncidenceHistory;
import com.lorrelio.com.paiporta.utils.main.DateUtils;

public class SentIncidenceActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_incidence);
        setToolbar(getString(R.string.sent_incidence_title));

        // Falls back to -1 when the extra is absent. Further down, status is the stored int shown
        // as digits, so 2 is displayed as "2" with no mapping to a label.
        Incidence incidence = IncidenceDatabaseHandler.getInstance(this).getIncidence(getIntent().getIntExtra("id_incidence", -1));
        ((TextView) findViewById(R.id.incidence_category)).setText(incidence.getCategory());
        ((TextView) findViewById(R.id.incidence_subcategory)).setText(incidence.getSubcategory());
        ((TextView) findViewById(R.id.incidence_address)).setText(incidence.getAddress());
        ((TextView) findViewById(R.id.incidence_status)).setText(String.valueOf(incidence.getStatus()));
        ((TextView) findViewById(R.id.incidence_date)).setText(DateUtils.convertToIncidenceDate(incidence.getCreation_date()));

        LinearLayout history = (LinearLayout) findViewById(R.id.incidence_history);
        // getIncidence always sets this list, possibly empty. An incidence with no history rows
        // just adds no views.
        for (IncidenceHistory line : incidence.getInc_historial_lines()) {
            TextView text = new TextView(this);
            // setTextColor takes an ARGB int, so the top byte 0xDE is the alpha and the colour
            // itself is black.
            text.setTextColor(0xDE000000);
            // setPadding uses raw pixels, so the 8-pixel gap above and below each line does not
            // scale with screen density.
            text.setPadding(0, 8, 0, 8);
            // Each entry puts the formatted date on the first line and the content on the second.
            text.setText(DateUtils.convertToIncidenceDate(line.getDate()) + "\n" + line.getContent());
            history.addView(text);
        }
    }

    @Override
    protected void onIncidenceReceivedActions(Bundle extras) {}

    @Override
    protected void onNotificationReceivedActions(Bundle extras) {}

    @Override
    protected void onEdictNotificationReceivedActions(Bundle extras) {}
}
