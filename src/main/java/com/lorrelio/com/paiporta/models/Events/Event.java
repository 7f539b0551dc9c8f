/*
 * Holds one event's id, _ca and _es title and type texts, start and end dates and thumbnail, all
 * set once by the constructor and read through getters.
 */
package com.lorrelio.com.paiporta.models.Events;

public class Event {
    private int id;
    private String title_ca, title_es, type_ca, type_es, start_date, end_date, thumbnail;
    /**
     * The constructor never sets this, so it stays false for every event built through it.
     */
    private boolean isHeader;

    /**
     * The parameter order matches the column positions that EventsDatabaseHandler.readEvent reads.
     */
    public Event(int id, String title_ca, String title_es, String type_ca, String type_es,
                 String start_date, String end_date, String thumbnail) {
        this.id = id;
        this.title_ca = title_ca;
        this.title_es = title_es;
        this.type_ca = type_ca;
        this.type_es = type_es;
        this.start_date = start_date;
        this.end_date = end_date;
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public String getTitle_ca() {
        return title_ca;
    }

    public String getTitle_es() {
        return title_es;
    }

    public String getType_ca() {
        return type_ca;
    }

    public String getType_es() {
        return type_es;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean getIsHeader() {
        return isHeader;
    }
}
