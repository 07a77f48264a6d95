/*
 * Describes one tracked work order. It is built either by Gson, using the annotated names, or by
 * hand from an org.json object in the constructor. The two paths differ: the constructor
 * substitutes 0, empty strings or null for absent keys, while Gson leaves absent fields null.
 */
package com.garrinor.edgeplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class TrackWorkOrder {


    @SerializedName("RN")
    @Expose
    private Integer rN;
    @SerializedName("ORDERID")
    @Expose
    private Integer oRDERID;
    @SerializedName("OWNEDBYGROUP")
    @Expose
    private Integer oWNEDBYGROUP;
    @SerializedName("assignTo")
    @Expose
    private String assignTo;
    /**
     * Typed as Object. The constructor stores a JSONObject or null, while Gson fills an Object
     * field with its own map, list, number or string types. Callers must check the type before
     * use.
     */
    @SerializedName("OWNEDBY")
    @Expose
    private Object oWNEDBY;
    @SerializedName("activityNo")
    @Expose
    private Integer activityNo;
    @SerializedName("accountType")
    @Expose
    private String accountType;
    @SerializedName("accountNumber")
    @Expose
    private String accountNumber;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("assignGroup")
    @Expose
    private String assignGroup;
    /**
     * Read with optLong in the constructor, giving 0 when the key is absent.
     */
    @SerializedName("createdDate")
    @Expose
    private Long createdDate;
    @SerializedName("ALIASNAME")
    @Expose
    private String aLIASNAME;
    @SerializedName("isUpdate")
    @Expose
    private Integer isUpdate;

    public Integer getRN() {
        return rN;
    }

    public void setRN(Integer rN) {
        this.rN = rN;
    }

    public Integer getORDERID() {
        return oRDERID;
    }

    public void setORDERID(Integer oRDERID) {
        this.oRDERID = oRDERID;
    }

    public Integer getOWNEDBYGROUP() {
        return oWNEDBYGROUP;
    }

    public void setOWNEDBYGROUP(Integer oWNEDBYGROUP) {
        this.oWNEDBYGROUP = oWNEDBYGROUP;
    }

    public Object getOWNEDBY() {
        return oWNEDBY;
    }

    public void setOWNEDBY(Object oWNEDBY) {
        this.oWNEDBY = oWNEDBY;
    }

    public String getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public Integer getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(Integer activityNo) {
        this.activityNo = activityNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAssignGroup() {
        return assignGroup;
    }

    public void setAssignGroup(String assignGroup) {
        this.assignGroup = assignGroup;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public String getALIASNAME() {
        return aLIASNAME;
    }

    public void setALIASNAME(String aLIASNAME) {
        this.aLIASNAME = aLIASNAME;
    }

    public Integer getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Integer isUpdate) {
        this.isUpdate = isUpdate;
    }
    /**
     * The opt calls return fallbacks instead of throwing: optInt and optLong give 0, and optString
     * gives "". For example, {"ORDERID":"42"} gives oRDERID 42, because optInt converts numeric
     * strings, while a missing status gives "". After this constructor the Integer fields are
     * never null, unlike after Gson.
     */
    public TrackWorkOrder(JSONObject object){
        try {
            this.rN                    =          object.optInt("RN");
            this.oRDERID               =          object.optInt("ORDERID");
            this.oWNEDBYGROUP          =          object.optInt("OWNEDBYGROUP");
            this.assignTo              =          object.optString("assignTo");
            // A plain string or number under OWNEDBY is not an object, so optJSONObject returns
            // null for it.
            this.oWNEDBY               =          object.optJSONObject("OWNEDBY");
            this.activityNo            =          object.optInt("activityNo");
            this.accountType           =          object.optString("accountType");
            this.accountNumber         =          object.optString("accountNumber");
            this.status                =          object.optString("status");
            this.assignGroup           =          object.optString("assignGroup");
            this.createdDate           =          object.optLong("createdDate");
            this.aLIASNAME             =          object.optString("ALIASNAME");
            this.isUpdate              =          object.optInt("isUpdate");
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
