/*
 * Holds a subcategory's name and icon path; nothing here sets them, so they are filled by
 * reflection, as Gson does in the tests.
 */
package com.lorrelio.com.paiporta.models.Incidence;

public class IncidenceSubCategory {
    private String name, icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
