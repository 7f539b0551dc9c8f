/*
 * A drawer header row carrying a title. Its view type 0 marks it as a header, apart from the items
 * at type 1.
 */
package com.lorrelio.com.paiporta.models.Drawer;

public class DrawerHeader implements IDrawerItem {
    private String headerTitle;

    public DrawerHeader(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }
}
