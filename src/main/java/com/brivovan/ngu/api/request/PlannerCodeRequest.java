/*
 * Wraps one planner code string, given at construction and read or replaced through its getter and
 * setter.
 */
package com.brivovan.ngu.api.request;

public class PlannerCodeRequest {
    private String plannerCode;

    public PlannerCodeRequest(String plannerCode) {
        this.plannerCode = plannerCode;
    }

    public String getPlannerCode() {
        return plannerCode;
    }

    public void setPlannerCode(String plannerCode) {
        this.plannerCode = plannerCode;
    }
}
