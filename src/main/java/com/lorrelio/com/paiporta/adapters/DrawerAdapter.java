/*
 * Supplies a ListView with two kinds of rows from a list of IDrawerItem entries: headers that show
 * a title, and items that show a title with an optional icon. Each entry reports its own view
 * type, 0 for a header and 1 for an item, and getView uses that number to pick both the layout and
 * the cast to DrawerHeader or DrawerItem. Rows are recycled through convertView, with a per-type
 * holder kept in the view's tag so child views are looked up once per inflated row.
 */
package com.lorrelio.com.paiporta.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelio.com.paiporta.R;
import com.lorrelio.com.paiporta.models.Drawer.DrawerHeader;
import com.lorrelio.com.paiporta.models.Drawer.DrawerItem;
import com.lorrelio.com.paiporta.models.Drawer.IDrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter<IDrawerItem> {
    private Context context;
    private ArrayList<IDrawerItem> objects;

    public DrawerAdapter(Context context, int resource, ArrayList<IDrawerItem> objects) {
        // The list is not handed to the superclass, so getCount and getItem are overridden to read
        // objects instead.
        super(context, resource);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public int getCount(){
        // A null list is shown as an empty drawer.
        return objects != null ? objects.size() : 0;
    }

    @Override
    public IDrawerItem getItem(int position) {
        return objects != null ? objects.get(position) : null;
    }

    public long getItemId(int position){
        return position;
    }

    // Two view types, so the list recycles a header row only as a header and an item row only as
    // an item.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must return 0 or 1 to stay within getViewTypeCount.
        return objects.get(position).getItemViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IDrawerItem element = objects.get(position);
        // The type must match the entry's class, since it decides the cast below.
        int viewType = element.getItemViewType();
        // 0: header row
        if(viewType == 0) {
            final String header = ((DrawerHeader) element).getHeaderTitle();
            HeaderViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the layout_ attributes on the layout's root are
                // not applied.
                convertView = inflater.inflate(R.layout.item_drawer_header, null);
                holder = new HeaderViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.drawer_item_title);
                convertView.setTag(holder);
            } else {
                // The list only recycles a view into a row of the same type, so this tag holds a
                // HeaderViewHolder.
                holder = (HeaderViewHolder) convertView.getTag();
            }
            holder.title.setText(header);
        }
        // 1: regular item row
        if(viewType == 1) {
            DrawerItem item = (DrawerItem) element;
            final String item_title = item.getTitle();
            final Drawable icon = item.getIcon();
            ItemViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_drawer_element, null);
                holder = new ItemViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.drawer_item_title);
                holder.icon = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.title.setText(item_title);
            // Visibility is set on every bind because a recycled row may still carry the previous
            // item's icon state.
            if (icon != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(icon);
            } else {
                // INVISIBLE keeps the icon's space, so titles line up whether or not an item has
                // an icon.
                holder.icon.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private static class ItemViewHolder {
        TextView title;
        ImageView icon;
    }

    private static class HeaderViewHolder {
        TextView title;
    }
}
