package com.lorrelio.com.paiporta.models.Drawer;

import android.graphics.drawable.Drawable;

public class DrawerItem implements IDrawerItem {
    private String title;
    private Drawable icon;

    public DrawerItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    /** May be null, in which case the drawer keeps the icon space empty. */
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }
}
