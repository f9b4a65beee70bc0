/*
 * Sugar ORM stores one workout per row. All values are Strings: endurance, strength and
 * flexibility hold whatever text the screen saves, and nothing here works out a duration from
 * startTime and endTime.
 */
package com.brivovan.ngu.data;

import com.orm.SugarRecord;

/**
 * A local workout entry; feel is null or one of Like, Love, Sad, Wow, Angry.
 */
public class WorkoutData extends SugarRecord {
    private String date;
    private String endurance;
    private String strength;
    private String flexibility;
    /**
     * Both times are text, so comparing or subtracting them needs parsing elsewhere.
     */
    private String startTime;
    private String endTime;
    /**
     * Unlike NutritionData, null is allowed here, so a reader must handle a missing feel.
     */
    private String feel;
    private int userId;

    /**
     * Sugar needs the public no-argument constructor to rebuild rows.
     */
    public WorkoutData() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEndurance() {
        return endurance;
    }

    public void setEndurance(String endurance) {
        this.endurance = endurance;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getFlexibility() {
        return flexibility;
    }

    public void setFlexibility(String flexibility) {
        this.flexibility = flexibility;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFeel() {
        return feel;
    }

    public void setFeel(String feel) {
        this.feel = feel;
    }

    /**
     * Setter only; the owner's id is written for user-scoped queries.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
