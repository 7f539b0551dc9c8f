/*
 * Single-choice list of incidence subcategories, each row an icon, a name and a radio button,
 * built from item_incidence_subcategory. Selection is held as a position in mSelectedItem: tapping
 * a row or its radio records getAdapterPosition and calls notifyDataSetChanged, and binding checks
 * only the row at that position.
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
import com.lorrelio.com.paiporta.models.Incidence.IncidenceSubCategory;
import com.lorrelio.com.paiporta.utils.AppUtilites;

import java.util.ArrayList;

public class IncidenceSubCategoryAdapter extends RecyclerView.Adapter<IncidenceSubCategoryAdapter.ViewHolder> {
    /**
     * Chosen position, -1 before any tap; read by the owner to find the picked subcategory.
     */
    public int mSelectedItem = -1;
    private Context context;
    private ArrayList<IncidenceSubCategory> items;

    /**
     * Inner rather than static, because the click listener updates the adapter's field and
     * refreshes it.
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
                    mSelectedItem = getAdapterPosition();
                    // Rebinding all rows clears the radio of the earlier choice, since
                    // onBindViewHolder recomputes each check from mSelectedItem.
                    notifyDataSetChanged();
                }
            };
            categoryCheckbox.setOnClickListener(radioButtonClickListener);
            // The whole row is clickable as well as the radio, and both run the same listener.
            view.setOnClickListener(radioButtonClickListener);
        }
    }

    public IncidenceSubCategoryAdapter(Context mainActivity, ArrayList<IncidenceSubCategory> list_items) {
        context = mainActivity;
        items = list_items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IncidenceSubCategory item = items.get(position);
        if(item!=null){
            // The icon address is AppUtilites.getPath() plus the subcategory's icon value; the
            // line below logs it on every bind.
            String custom_icon = AppUtilites.getPath() + item.getIcon();
            Log.d("DEBUG", "Icon " + custom_icon);

            Picasso.get().load(custom_icon)
                    .into(holder.categoryIcon);

            holder.categoryName.setText(item.getName());

            holder.categoryCheckbox.setChecked(position == mSelectedItem);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_incidence_subcategory, parent, false);
        return new ViewHolder(itemView);
    }
}
