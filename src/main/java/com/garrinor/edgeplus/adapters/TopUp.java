/*
 * Plain value holder for a top-up plan: its name, validity, price and id, all kept as strings with
 * a getter and setter each.
 */
package com.garrinor.edgeplus.adapters;

public class TopUp {
    private String PlanName;

    private String Validity;
    private String Price;

    private String planId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * The last argument becomes planId; the other three fill the name, validity and price fields
     * in order.
     */
    public TopUp(String planName, String validity, String price,String id) {
        PlanName = planName;
        Validity = validity;
        Price = price;
        planId = id;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        this.PlanName = planName;
    }

    public String getValidity() {
        return Validity;
    }

    public void setValidity(String validity) {
        this.Validity = validity;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        this.Price = price;
    }
}
