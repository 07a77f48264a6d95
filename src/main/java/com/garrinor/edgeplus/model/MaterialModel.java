/*
 * Carries one material item from SOAP replies to the code that lists, checks and adds materials.
 * It is filled in one of three ways: a stock constructor reads site, lot and quantity properties;
 * a catalogue constructor reads description, unit, serial flag and rate; setEstimatedMaterial
 * reloads an instance from an estimate record. Identity rests on ITEM_CODE alone, and toString
 * returns SITE_NAME, which each path fills with a display name.
 */
package com.garrinor.edgeplus.model;

import com.garrinor.edgeplus.function.Function;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class MaterialModel implements Serializable {

    private String ITEM_CODE="";
    private String SITE_NAME="";
    private String LOT_NO="";
    private String  LOT_SL="";
    private String  EMP_LOC="";
    private String  SER_REQ="";
    private String  SITE_CODE="";
    private String  SITE_DESCR="";
    private String  COMP_STAT="";
    private String  QUANTIT ="";

    /**
     * Filled only by the catalogue constructor, from PHY_ATTRIB_8.
     */
    private String MATERIAL_FOR="";
    private String UNIT="";

    private String AVLQTY="";

    private Boolean IS_ADDITIONAL=false;
    private String AVLQTY_STORE="";
    private String EMP_CODE="";
    /**
     * The stock constructor and setEstimatedMaterial reset IS_CHECK to false. IS_ADDED changes
     * only through its setter.
     */
    private Boolean IS_CHECK=false;
    private Boolean IS_ADDED=false;

    /**
     * Holds "N" after the stock constructor and the INV_SRNO_REQD value after the catalogue one.
     * After the no-argument constructor it is null until set.
     */
    private String IS_SERIALIZE;

    private String ITEM_RATE = "";
    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String ITEM_CODE) {
        this.ITEM_CODE = ITEM_CODE;
    }

    public String getSITE_NAME() {
        return SITE_NAME;
    }

    public void setSITE_NAME(String SITE_NAME) {
        this.SITE_NAME = SITE_NAME;
    }

    public String getLOT_NO() {
        return LOT_NO;
    }

    public void setLOT_NO(String LOT_NO) {
        this.LOT_NO = LOT_NO;
    }

    public String getLOT_SL() {
        return LOT_SL;
    }

    public void setLOT_SL(String LOT_SL) {
        this.LOT_SL = LOT_SL;
    }

    public String getEMP_LOC() {
        return EMP_LOC;
    }

    public void setEMP_LOC(String EMP_LOC) {
        this.EMP_LOC = EMP_LOC;
    }

    public String getSER_REQ() {
        return SER_REQ;
    }

    public void setSER_REQ(String SER_REQ) {
        this.SER_REQ = SER_REQ;
    }

    public String getSITE_CODE() {
        return SITE_CODE;
    }

    public void setSITE_CODE(String SITE_CODE) {
        this.SITE_CODE = SITE_CODE;
    }

    public String getSITE_DESCR() {
        return SITE_DESCR;
    }

    public void setSITE_DESCR(String SITE_DESCR) {
        this.SITE_DESCR = SITE_DESCR;
    }

    public String getCOMP_STAT() {
        return COMP_STAT;
    }

    public void setCOMP_STAT(String COMP_STAT) {
        this.COMP_STAT = COMP_STAT;
    }

    public String getQUANTIT() {
        return QUANTIT;
    }

    public void setQUANTIT(String QUANTIT) {
        this.QUANTIT = QUANTIT;
    }


    /**
     * Leaves every string empty and both flags false, except IS_SERIALIZE, which stays null.
     */
    public MaterialModel() {

    }

    public MaterialModel(SoapObject object) {
        ITEM_CODE=Function.addDataFromSoap(object,"ITEM_CODE","");
        SITE_NAME=Function.addDataFromSoap(object,"SITE_NAME","");
        LOT_NO=Function.addDataFromSoap(object,"LOT_NO","");
        LOT_SL=Function.addDataFromSoap(object,"LOT_SL","");
        EMP_LOC=Function.addDataFromSoap(object,"EMP_LOC","");
        SER_REQ=Function.addDataFromSoap(object,"SER_REQ","");
        SITE_CODE=Function.addDataFromSoap(object,"SITE_CODE","");
        SITE_DESCR=Function.addDataFromSoap(object,"SITE_DESCR","");
        COMP_STAT=Function.addDataFromSoap(object,"COMP_STAT","");
        // The field QUANTIT takes the property QUANTITY; the two spellings differ.
        QUANTIT = Function.addDataFromSoap(object,"QUANTITY","");
        IS_CHECK = false;
        IS_SERIALIZE = "N";
    }

    public MaterialModel(SoapObject object, String type) {
        ITEM_CODE=Function.addDataFromSoap(object,"ITEM_CODE","");
        // SITE_NAME holds the item description here, so toString shows the description.
        SITE_NAME=Function.addDataFromSoap(object,"DESCR"," - ");
        IS_SERIALIZE=Function.addDataFromSoap(object,"INV_SRNO_REQD","");

        MATERIAL_FOR=Function.addDataFromSoap(object,"PHY_ATTRIB_8","");
        UNIT=Function.addDataFromSoap(object,"UNIT","");
        ITEM_RATE=Function.addDataFromSoap(object,"ITEM_RATE","0");
        // An empty rate string is replaced by "0", so ITEM_RATE ends up as either the returned
        // text or "0".
        if (ITEM_RATE.isEmpty()) {
            ITEM_RATE = "0";
        }
    }

    public Boolean getIS_ADDITIONAL() {
        return IS_ADDITIONAL;
    }

    public void setIS_ADDITIONAL(Boolean IS_ADDITIONAL) {
        this.IS_ADDITIONAL = IS_ADDITIONAL;
    }

    public String getAVLQTY_STORE() {
        return AVLQTY_STORE;
    }

    public void setAVLQTY_STORE(String AVLQTY_STORE) {
        this.AVLQTY_STORE = AVLQTY_STORE;
    }

    public String getEMP_CODE() {
        return EMP_CODE;
    }

    public void setEMP_CODE(String EMP_CODE) {
        this.EMP_CODE = EMP_CODE;
    }

    public Boolean getIS_CHECK() {
        return IS_CHECK;
    }

    public void setIS_CHECK(Boolean IS_CHECK) {
        this.IS_CHECK = IS_CHECK;
    }


    public String getIS_SERIALIZE() {
        return IS_SERIALIZE;
    }

    public void setIS_SERIALIZE(String IS_SERIALIZE) {
        this.IS_SERIALIZE = IS_SERIALIZE;
    }

    public String getUNIT() {
        return UNIT;
    }

    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    public Boolean getIS_ADDED() {
        return IS_ADDED;
    }

    public void setIS_ADDED(Boolean IS_ADDED) {
        this.IS_ADDED = IS_ADDED;
    }

    /**
     * Reloads an instance from an estimate record and reuses fields under other meanings: EMP_LOC
     * gets EXECUTIVE_NAME and SITE_NAME gets ITEM_NAME. Fields it does not set, such as UNIT,
     * ITEM_RATE, MATERIAL_FOR and IS_ADDED, keep their earlier values.
     */
    public void setEstimatedMaterial(SoapObject object) {
        EMP_CODE=Function.addDataFromSoap(object,"EMP_CODE","");
        EMP_LOC=Function.addDataFromSoap(object,"EXECUTIVE_NAME","");
        ITEM_CODE=Function.addDataFromSoap(object,"ITEM_CODE","");
        SITE_NAME=Function.addDataFromSoap(object,"ITEM_NAME","");
        QUANTIT = Function.addDataFromSoap(object,"QUANTITY","");
        AVLQTY = Function.addDataFromSoap(object,"AVLQTY","0");
        AVLQTY_STORE = Function.addDataFromSoap(object,"AVLQTY_STORE","0");
        IS_CHECK = false;
    }

    /**
     * Two models are equal when their item codes match, whatever their quantities or flags. List
     * lookups and removals therefore find an item by its code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MaterialModel that = (MaterialModel) o;
        return ITEM_CODE.equals(that.ITEM_CODE);
    }


    /**
     * Matches equals by hashing only the item code. A hash set therefore keeps one entry per code.
     */
    @Override
    public int hashCode() {
        return ITEM_CODE.hashCode();
    }

    public String getMATERIAL_FOR() {
        return MATERIAL_FOR;
    }

    public void setMATERIAL_FOR(String MATERIAL_FOR) {
        this.MATERIAL_FOR = MATERIAL_FOR;
    }

    /**
     * Returns the display name, so adapters that call toString, such as ArrayAdapter, show the
     * item name.
     */
    @Override
    public String toString() {
        return SITE_NAME;
    }

    public String getAVLQTY() {
        return AVLQTY;
    }

    public void setAVLQTY(String AVLQTY) {
        this.AVLQTY = AVLQTY;
    }

    public String getITEM_RATE() {
        return ITEM_RATE;
    }

    public void setITEM_RATE(String ITEM_RATE) {
        this.ITEM_RATE = ITEM_RATE;
    }
}
