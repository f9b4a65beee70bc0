/*
 * Sugar ORM stores this metadata row; the audio itself lives at path, outside the database. type
 * is a String, so queries compare it as the text "1", not as a number.
 */
package com.brivovan.ngu.data;

import com.orm.SugarRecord;

/**
 * A saved audio recording: its name, the file's path and when it was saved. Affirmations use type
 * "1".
 */
public class RecordingData extends SugarRecord {
    private String name;
    /**
     * Holds only where the audio file is; saving or deleting the row does not itself create or
     * remove that file.
     */
    private String path;
    private String date;
    private String time;
    private String type;
    private int userId;

    /**
     * Sugar needs the public no-argument constructor to rebuild rows.
     */
    public RecordingData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Setter only; the owner's id is read back only through queries.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
