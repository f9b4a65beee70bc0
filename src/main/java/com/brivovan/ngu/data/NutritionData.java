/*
 * Sugar ORM persists one row per entry, with columns named after these fields. Every value,
 * including weight, water and amount, is a String, so nothing here checks units or number format;
 * the screens decide what the text holds.
 */
package com.brivovan.ngu.data;

import com.orm.SugarRecord;

/**
 * A local nutrition entry; feel is one of Like, Love, Sad, Wow, Angry.
 */
public class NutritionData extends SugarRecord {
    /**
     * Unlike NoteData this class is not Serializable, so an entry cannot be passed through
     * Bundle.putSerializable.
     */
    private String title;
    private String weight;
    private String water;
    private String time;
    private String food;
    private String amount;
    private String date;
    private String feel;
    private int userId;

    /**
     * The public no-argument constructor lets Sugar build instances from query results.
     */
    public NutritionData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWater() {
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFeel() {
        return feel;
    }

    /**
     * Nothing here checks the value; the five allowed strings are kept by the code that sets it.
     */
    public void setFeel(String feel) {
        this.feel = feel;
    }

    /**
     * Setter only: the owning user's id is written on save and used in queries, never read back
     * through this class.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
