package com.garrinor.edgeplus.model;

/**
 * An id with its display name, as held by the spinners and suggestion lists: ArrayAdapter shows
 * toString(), which is the name. Two models are equal when their ids are equal.
 */
public class BaseModel {
    private String id;
    private String name;
    private boolean selected;
    /**
     * Extra values some lists carry with a row (site code or executive type, executive id, the
     * CONFIRMED flag); "" until set.
     */
    private String mso_id = "";
    private String exeID = "";
    private String CONFIRMED = "";

    public BaseModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public BaseModel(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMso_id() {
        return mso_id;
    }

    public void setMso_id(String mso_id) {
        this.mso_id = mso_id;
    }

    public String getExeID() {
        return exeID;
    }

    public void setExeID(String exeID) {
        this.exeID = exeID;
    }

    public String getCONFIRMED() {
        return CONFIRMED;
    }

    public void setCONFIRMED(String CONFIRMED) {
        this.CONFIRMED = CONFIRMED;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseModel)) return false;
        return id.equals(((BaseModel) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
