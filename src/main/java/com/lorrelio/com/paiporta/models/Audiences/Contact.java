/*
 * Holds a contact's name plus _ca and _es position and schedule texts. There is no constructor or
 * setter, so these fields can only be filled from outside through reflection.
 */
package com.lorrelio.com.paiporta.models.Audiences;

public class Contact {
    private String name, position_ca, position_es, schedule_ca, schedule_es;

    public String getName() {
        return name;
    }

    public String getPosition_ca() {
        return position_ca;
    }

    public String getPosition_es() {
        return position_es;
    }

    public String getSchedule_ca() {
        return schedule_ca;
    }

    public String getSchedule_es() {
        return schedule_es;
    }
}
