/*
 * Holds one edict's _ca and _es titles and subtitles, publish time and thumbnail, fixed at
 * construction. It carries no id.
 */
package com.lorrelio.com.paiporta.models.Edicts;

public class Edict {
    private String title_ca, title_es, subtitle_ca, subtitle_es, publish_at, thumbnail;

    /**
     * The parameter order matches the column order that EdictsDatabaseHandler.getEdicts reads.
     */
    public Edict(String title_ca, String title_es, String subtitle_ca, String subtitle_es,
                 String publish_at, String thumbnail) {
        this.title_ca = title_ca;
        this.title_es = title_es;
        this.subtitle_ca = subtitle_ca;
        this.subtitle_es = subtitle_es;
        this.publish_at = publish_at;
        this.thumbnail = thumbnail;
    }

    public String getTitle_ca() {
        return title_ca;
    }

    public String getTitle_es() {
        return title_es;
    }

    public String getSubtitle_ca() {
        return subtitle_ca;
    }

    public String getSubtitle_es() {
        return subtitle_es;
    }

    public String getPublish_at() {
        return publish_at;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
