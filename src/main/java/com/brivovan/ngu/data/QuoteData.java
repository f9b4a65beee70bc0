/*
 * Sugar ORM stores one quote per row, and the class is Serializable so that a quote can travel in
 * a Bundle. date and time are separate Strings whose format the caller chooses.
 */
package com.brivovan.ngu.data;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A local daily quote.
 */
public class QuoteData extends SugarRecord implements Serializable {
    private String note;
    private String date;
    private String time;
    private int userId;

    /**
     * Sugar needs the public no-argument constructor to rebuild rows.
     */
    public QuoteData() {
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Setter only; this id filters the quotes down to the signed-in user.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
