/*
 * Binds Edict entries to rows showing a title and subtitle in the current language, a publish date
 * and a thumbnail loaded with Picasso.
 */
package com.lorrelio.com.paiporta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorrelio.com.paiporta.R;
import com.lorrelio.com.paiporta.models.Edicts.Edict;
import com.lorrelio.com.paiporta.utils.AppUtilites;
import com.lorrelio.com.paiporta.utils.main.DateUtils;

import java.util.List;

public class EdictsAdapter extends RecyclerView.Adapter<EdictsAdapter.MyViewHolder> {
    private Context context;
    private List<Edict> items;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, subtitle, date;
        private ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.edict_thumbnail);
            title = (TextView) view.findViewById(R.id.event_title);
            subtitle = (TextView) view.findViewById(R.id.edict_subtitle);
            date = (TextView) view.findViewById(R.id.news_date);
        }
    }

    public EdictsAdapter(Context mainActivity, List<Edict> items) {
        context = mainActivity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Edict item = items.get(position);
        // A null entry leaves the recycled row showing its previous content.
        if(item!=null){
            String selectedLanguage = AppUtilites.getLanguageInUse(context);
            // Exact "ca" or "es" selects those fields; any other code falls back to the _ca texts.
            if(selectedLanguage.equals("ca")) {
                holder.title.setText(item.getTitle_ca());
                holder.subtitle.setText(item.getSubtitle_ca());
            }
            else if(selectedLanguage.equals("es")) {
                holder.title.setText(item.getTitle_es());
                holder.subtitle.setText(item.getSubtitle_es());
            }
            else {
                holder.title.setText(item.getTitle_ca());
                holder.subtitle.setText(item.getSubtitle_ca());
            }

            // The raw publish_at value is turned into display text by
            // DateUtils.convertToEdictDate.
            String date = DateUtils.convertToEdictDate(item.getPublish_at());

            String custom_icon = item.getThumbnail();
            // Three cases mean no thumbnail: null, the literal text "null", and an empty string;
            // each goes to the placeholder branch.
            if(custom_icon!=null && !custom_icon.equals("null") && !custom_icon.isEmpty()){
                // The stored value is appended to AppUtilites.getPath() to form the address
                // Picasso loads.
                custom_icon = AppUtilites.getPath() + custom_icon;
                // error() puts the placeholder in place if the download or decode fails.
                Picasso.get().load(custom_icon)
                        .error(R.drawable.placeholder)
                        .into(holder.thumbnail);
            }
            else{
                // Loading the placeholder through Picasso also replaces any earlier request still
                // pending on this recycled ImageView.
                Picasso.get().load(R.drawable.placeholder)
                        .into(holder.thumbnail);
            }

            holder.date.setText(date);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edict, parent, false);
        return new MyViewHolder(itemView);
    }

}
