/*
 * Keeps one history line of an incidence: a cod value, a status number, its text and two time
 * strings. The constructor fixes all five, and only getters follow.
 */
package com.lorrelio.com.paiporta.models.Incidence;

public class IncidenceHistory {
    private int cod, status;
    private String content, timestamp, date;

    public IncidenceHistory(int cod, int status, String content, String timestamp, String date) {
        this.cod = cod;
        this.status = status;
        this.content = content;
        this.timestamp = timestamp;
        this.date = date;
    }

    public int getCod() {
        return cod;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getDate() {
        return date;
    }
}
