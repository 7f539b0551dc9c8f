/*
 * Wraps a list of edicts. The field stays null until filled from outside.
 */
package com.lorrelio.com.paiporta.models.Edicts;

import java.util.ArrayList;

public class Edicts {
    private ArrayList<Edict> edicts;

    public ArrayList<Edict> getEdicts() {
        return edicts;
    }
}
