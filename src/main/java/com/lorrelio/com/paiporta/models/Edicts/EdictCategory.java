/*
 * A category with _ca and _es names and a checked flag that only check and unCheck change. The
 * names have no setters.
 */
package com.lorrelio.com.paiporta.models.Edicts;

public class EdictCategory {
    private String name_ca, name_es;
    private boolean checked;

    public String getName_ca() {
        return name_ca;
    }

    public String getName_es() {
        return name_es;
    }

    public boolean isChecked() {
        return checked;
    }

    public void check() {
        checked = true;
    }

    public void unCheck() {
        checked = false;
    }
}
