/*
 * Shows each EdictCategory as a checkbox labelled in the current language and writes the user's
 * ticks back into the category objects themselves. The list is shared with the caller, which reads
 * the results through getCategories once the user is done.
 */
package com.lorrelio.com.paiporta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrelio.com.paiporta.R;
import com.lorrelio.com.paiporta.models.Edicts.EdictCategory;
import com.lorrelio.com.paiporta.utils.AppUtilites;

import java.util.ArrayList;

public class EdictSubscriptionsAdapter extends RecyclerView.Adapter<EdictSubscriptionsAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<EdictCategory> items;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox categoryName;

        public MyViewHolder(View view) {
            super(view);
            categoryName = (CheckBox) view.findViewById(R.id.edict_category_checkbox);
        }
    }

    public EdictSubscriptionsAdapter(Context mainActivity, ArrayList<EdictCategory> list_items) {
        context = mainActivity;
        items = list_items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        EdictCategory item = items.get(position);
        // A null entry is skipped, leaving the recycled row with whatever it showed before.
        if(item!=null){

            String selectedLanguage = AppUtilites.getLanguageInUse(context);
            // Exact "ca" or "es" picks that name; any other code falls back to the _ca name.
            if(selectedLanguage.equals("ca")) {
                holder.categoryName.setText(item.getName_ca());
            }
            else if(selectedLanguage.equals("es")) {
                holder.categoryName.setText(item.getName_es());
            }
            else {
                holder.categoryName.setText(item.getName_ca());
            }

            // Detach the recycled listener so setChecked does not alter another item
            holder.categoryName.setOnCheckedChangeListener(null);
            // The box is set from the model's flag, so a recycled row shows this category's state
            // and not that of the last category bound to it.
            if(item.isChecked()) holder.categoryName.setChecked(true);
            else holder.categoryName.setChecked(false);

            holder.categoryName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    // position is the one captured at bind time, so the list must be rebound after
                    // items are added, removed or reordered.
                    if(checked)
                        items.get(position).check();
                    else
                        items.get(position).unCheck();
                }
            });
        }
    }

    @Override
    public EdictSubscriptionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edict_subscription, parent, false);
        return new EdictSubscriptionsAdapter.MyViewHolder(itemView);
    }

    /**
     * Returns the adapter's own list, so each category's checked flag reflects what the user left
     * ticked.
     */
    public ArrayList<EdictCategory> getCategories(){
        return items;
    }

}
