package com.lorrelio.com.paiporta.models.Drawer;

/**
 * Row of the navigation drawer: getItemViewType is 0 for a header, 1 for an item.
 */
public interface IDrawerItem {
    int getItemViewType();
}
