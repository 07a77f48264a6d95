/*
 * Holds one menu entry's ID, screen and parent ID, filled from a SOAP object or set directly.
 * Every constructor routes through the setters.
 */
package com.garrinor.edgeplus.model;

import org.ksoap2.serialization.SoapObject;

public class MenuModel {
    private String ID;
    private String screen;
    private String parentID;

    public MenuModel(){

    }

    /**
     * Reads ID, SCREEN and PARENTID as they are, without trimming.
     */
    public MenuModel(SoapObject object) {
        setID(object.getProperty("ID").toString());
        setScreen(object.getProperty("SCREEN").toString());
        setParentID(object.getProperty("PARENTID").toString());
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    MenuModel(String id, String screen, String parentID) {
        setID(id);
        setScreen(screen);
        setParentID(parentID);
    }

    /**
     * Leaves parentID null; only the three-argument form and the SOAP constructor set it.
     */
    MenuModel(String id, String screen) {
        setID(id);
        setScreen(screen);
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
