/*
 * Binds a list of Event entries to a RecyclerView in which some entries act as section headers and
 * the rest as event cards. getItemViewType maps getIsHeader to type 1 and every other entry to
 * type 0, onCreateViewHolder inflates item_event_header or item_event for that type, and
 * onBindViewHolder fills only type 0 rows. An event card shows the localized title and type, start
 * and end date parts from DateUtils, a thumbnail, and date colors that depend on whether the start
 * is still in the future.
 */
package com.lorrelio.com.paiporta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorrelio.com.paiporta.R;
import com.lorrelio.com.paiporta.models.Events.Event;
import com.lorrelio.com.paiporta.utils.AppUtilites;
import com.lorrelio.com.paiporta.utils.main.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared with the caller; each entry's getIsHeader decides its row type.
     */
    private List<Event> items;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, type, startDate, startMonth, startTime, endDate, endMonth, endTime;
        private ImageView thumbnail;
        private LinearLayout eventEnd;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.event_title);
            type = (TextView) view.findViewById(R.id.event_type);
            startDate = (TextView) view.findViewById(R.id.event_start_date);
            startMonth = (TextView) view.findViewById(R.id.event_start_month);
            startTime = (TextView) view.findViewById(R.id.event_start_time);
            endDate = (TextView) view.findViewById(R.id.event_end_date);
            endMonth = (TextView) view.findViewById(R.id.event_end_month);
            endTime = (TextView) view.findViewById(R.id.event_end_time);
            thumbnail = (ImageView) view.findViewById(R.id.event_thumbnail);
            eventEnd = (LinearLayout) view.findViewById(R.id.event_layout_end);
        }
    }

    /**
     * Header rows carry no bound data, so this holder only wraps the inflated view.
     */
    public static class EventHeaderViewHolder extends RecyclerView.ViewHolder {

        public EventHeaderViewHolder(View view) {
            super(view);
        }
    }

    public EventsAdapter(Context mainActivity, List<Event> items) {
        context = mainActivity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position){
        // 1 means header and 0 means event; onCreateViewHolder and onBindViewHolder rely on these
        // same numbers.
        if (items.get(position).getIsHeader()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header rows fall through untouched.
        if(getItemViewType(position) == 0) {

            Event item = items.get(position);
            // Type 0 rows are created as MyViewHolder in onCreateViewHolder, so this cast holds.
            MyViewHolder mHolder = (MyViewHolder) holder;

            if (item != null) {
                String selectedLanguage = AppUtilites.getLanguageInUse(context);
                // "ca" and any unknown code use the _ca title and type, while "es" uses the _es
                // ones.
                if (selectedLanguage.equals("ca")) {
                    mHolder.title.setText(item.getTitle_ca());
                    mHolder.type.setText(item.getType_ca());
                } else if (selectedLanguage.equals("es")) {
                    mHolder.title.setText(item.getTitle_es());
                    mHolder.type.setText(item.getType_es());
                } else {
                    mHolder.title.setText(item.getTitle_ca());
                    mHolder.type.setText(item.getType_ca());
                }

                // date holds two empty parts while start_date is null, so the end-date branches
                // below can still read date[0] and date[1].
                String[] date = {"", ""}, endDate;
                // time starts empty so the end-date fallback below has a value even when no start
                // date exists.
                String time = "";

                if (item.getStart_date() != null) {
                    date = DateUtils.getEventsDate(item.getStart_date());
                    time = DateUtils.getEventsTime(item.getStart_date());

                    mHolder.startDate.setText(date[0]);
                    // The second part is shown after a slash, e.g. parts ["12","05"] display as
                    // "12" and "/05".
                    mHolder.startMonth.setText("/" + date[1]);
                    mHolder.startTime.setText(time);
                }

                if (item.getEnd_date() != null) {
                    endDate = DateUtils.getEventsDate(item.getEnd_date());
                    // time is overwritten with the end time here, since the start time was already
                    // shown.
                    time = DateUtils.getEventsTime(item.getEnd_date());

                    mHolder.endDate.setText(endDate[0]);
                    mHolder.endMonth.setText("/" + endDate[1]);
                    mHolder.endTime.setText(time);
                    // Shown first, then hidden again by the check below when both date parts
                    // match, ignoring the time: start and end parts ["12","05"] at 10:00 and 18:00
                    // hide the block. With no start date the pair compared is the initial {"",""},
                    // so a dated end block stays visible.
                    mHolder.eventEnd.setVisibility(View.VISIBLE);
                    //If same date, hide End Date Layout
                    if (endDate[0].equalsIgnoreCase(date[0]) && endDate[1].equalsIgnoreCase(date[1])) {
                        mHolder.eventEnd.setVisibility(View.GONE);
                    }
                } else {
                    // Without an end date the end fields mirror the start values, or the initial
                    // blanks, and the block is hidden.
                    mHolder.endDate.setText(date[0]);
                    mHolder.endMonth.setText("/" + date[1]);
                    mHolder.endTime.setText(time);
                    mHolder.eventEnd.setVisibility(View.GONE);
                }

                //Change text color depending on event date
                if (item.getStart_date() != null) try {
                    // The start date is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default
                    // time zone. A string in another format throws ParseException, which is only
                    // logged, and the row then keeps the colors it already had, as it does
                    // without a start date.
                    Date eventDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.getStart_date());
                    // new Date() is the current moment at bind time, so the colors change only
                    // when the row is rebound.
                    Date cDate = new Date();
                    // A negative result means now is before the start: start fields get
                    // event_dates_before and end fields get event_dates_after. At or after the
                    // start the two colors swap.
                    if (cDate.compareTo(eventDate) < 0) {
                        mHolder.startDate.setTextColor(context.getResources().getColor(R.color.event_dates_before));
                        mHolder.startMonth.setTextColor(context.getResources().getColor(R.color.event_dates_before));
                        mHolder.startTime.setTextColor(context.getResources().getColor(R.color.event_dates_before));

                        mHolder.endDate.setTextColor(context.getResources().getColor(R.color.event_dates_after));
                        mHolder.endMonth.setTextColor(context.getResources().getColor(R.color.event_dates_after));
                        mHolder.endTime.setTextColor(context.getResources().getColor(R.color.event_dates_after));
                    } else {
                        mHolder.startDate.setTextColor(context.getResources().getColor(R.color.event_dates_after));
                        mHolder.startMonth.setTextColor(context.getResources().getColor(R.color.event_dates_after));
                        mHolder.startTime.setTextColor(context.getResources().getColor(R.color.event_dates_after));

                        mHolder.endDate.setTextColor(context.getResources().getColor(R.color.event_dates_before));
                        mHolder.endMonth.setTextColor(context.getResources().getColor(R.color.event_dates_before));
                        mHolder.endTime.setTextColor(context.getResources().getColor(R.color.event_dates_before));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Same thumbnail rule as the edict list: null, the text "null" or an empty string
                // load the placeholder, and anything else is appended to AppUtilites.getPath() and
                // falls back to the placeholder on error.
                String custom_icon = item.getThumbnail();
                if (custom_icon != null && !custom_icon.equals("null") && !custom_icon.isEmpty()) {
                    custom_icon = AppUtilites.getPath() + custom_icon;
                    Picasso.get().load(custom_icon)
                            .error(R.drawable.placeholder)
                            .into(mHolder.thumbnail);
                } else {
                    Picasso.get().load(R.drawable.placeholder)
                            .into(mHolder.thumbnail);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the header layout, which matches getItemViewType returning
        // only 0 or 1.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
            return new MyViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_header, parent, false);
            return new EventHeaderViewHolder(itemView);
        }
    }

}
