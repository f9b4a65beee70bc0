/*
 * Sugar ORM stores this as a table, one column per field. It is Serializable so that GoalsFragment
 * can pass one note to the add screen in a Bundle under "NOTE".
 */
package com.brivovan.ngu.data;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A local note; goals use type "GOAL".
 */
public class NoteData extends SugarRecord implements Serializable {
    private String title;
    private String note;
    private String date;
    private String time;
    private String type;
    private int userId;

    /**
     * Sugar needs the public no-argument constructor to rebuild rows from query results.
     */
    public NoteData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
     * There is no getter; type is written here and read back only through queries such as type =
     * 'GOAL'.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set to the signed-in user's id so a query on user_Id returns only that user's rows.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
