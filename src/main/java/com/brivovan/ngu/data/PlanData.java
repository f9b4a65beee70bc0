package com.brivovan.ngu.data;

/**
 * A plan row as PlanAdapter shows it. A plain object, not stored.
 */
public class PlanData {
    private String name;
    private String time;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
