/*
 * Shows incidence categories as a single-choice list of icon, name and radio button. The chosen
 * position lives in the adapter's mSelectedItem, not in the views: a tap on the row or on its
 * radio stores the position and rebinds every row, and each bind checks the radio only where the
 * position equals mSelectedItem.
 */
package com.lorrelio.com.paiporta.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorrelio.com.paiporta.R;
import com.lorrelio.com.paiporta.models.Incidence.IncidenceCategory;
import com.lorrelio.com.paiporta.utils.AppUtilites;

import java.util.ArrayList;

public class IncidenceCategoryAdapter extends RecyclerView.Adapter<IncidenceCategoryAdapter.ViewHolder> {
    /**
     * -1 means nothing chosen; public so the owning screen can read the choice.
     */
    public int mSelectedItem = -1;
    private Context context;
    private ArrayList<IncidenceCategory> items;

    /**
     * Non-static so its listener can write mSelectedItem and call notifyDataSetChanged on the
     * enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryIcon;
        TextView categoryName;
        RadioButton categoryCheckbox;

        public ViewHolder(View view) {
            super(view);
            categoryIcon = (ImageView) view.findViewById(R.id.incidence_category_icon);
            categoryName = (TextView) view.findViewById(R.id.incidence_category_title);
            categoryCheckbox = (RadioButton) view.findViewById(R.id.incidence_category_checkbox);

            View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row has no
                    // current position, which clears the choice.
                    mSelectedItem = getAdapterPosition();
                    // A full rebind is what unchecks the old radio: picking row 3 after row 1
                    // rebinds both, and only row 3 now matches.
                    notifyDataSetChanged();
                }
            };
            categoryCheckbox.setOnClickListener(radioButtonClickListener);
            view.setOnClickListener(radioButtonClickListener);
        }
    }

    public IncidenceCategoryAdapter(Context mainActivity, ArrayList<IncidenceCategory> list_items) {
        context = mainActivity;
        items = list_items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IncidenceCategory item = items.get(position);
        if(item!=null){
            // The icon URL is AppUtilites.getPath() followed by the category's icon value.
            String custom_icon = AppUtilites.getPath() + item.getIcon();
            Log.d("DEBUG", "Icon " + custom_icon);

            holder.categoryName.setText(item.getName());
            Picasso.get().load(custom_icon)
                    .into(holder.categoryIcon);

            holder.categoryCheckbox.setChecked(position == mSelectedItem);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_incidence_category, parent, false);
        return new ViewHolder(itemView);
    }

}
