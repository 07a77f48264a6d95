/*
 * Holds one IO record read from a ksoap2 SoapObject as plain strings, plus a selection flag and
 * three derived stage counters. The class implements Serializable, so all of these fields are part
 * of its serialized form. Each of the two constructors fills a different subset of fields. The
 * single-argument constructor copies the wide record and sets SCREEN to ASSIGNED_IO. The
 * two-argument constructor copies a narrower set and then derives cStatus, sStatus and eStatus
 * from the cabler, splicer and engineer CONS flags. The getters and setters only read and write
 * single fields; they never validate or recompute anything.
 */
package com.garrinor.edgeplus.model;

import com.garrinor.edgeplus.function.Function;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * Any field that the chosen constructor does not assign keeps its initializer. That is "" for the
 * Strings, false for checked and 0 for the ints, so callers must know which constructor built an
 * instance before trusting a field.
 */
public class IOModel implements Serializable {
    /**
     * Most values are read through Function.addDataFromSoap with a per-field third argument, or
     * directly through getProperty(...).toString(). The field list is shared by both constructors
     * even though each fills only part of it.
     */
    private String MSO_IO = "";
    private String IO_ID = "";
    private String CAF_NO = "";
    private String CUSTOMER_ACCT = "";
    private String NAME = "";
    private String CONTACT_NO = "";
    private String CUSTOMER_ADDRESS = "";
    private String EXECUTIVE_ID = "";
    private String CR_DATE = "";
    private String EXECUTIVE_NAME = "";
    private String UNIT_NAME = "";
    private String UNIT_ID = "";
    private String UNIT_CODE = "";
    private String BRANCH_NAME = "";
    private String TECH_BRANCH_ID = "";
    private String CONNECTION_TYPE = "";
    private String STATUS_DESC = "";
    private String EMAIL = "";
    private String PLAN_NAME = "";
    private String TECH_TYPE_DESC = "";
    private String TECH_MSO_ID = "";
    private String TECHNOLOGY_DESC = "";
    private String TECHNOLOGY_MSO_ID = "";
    private String POPID = "";
    private String POP_CODE = "";
    private String POPNAME = "";
    private String SUBPOP_CODE = "";
    private String SUB_POPID = "";
    private String SUB_POPNAME = "";
    private String DP_CODE = "";
    private String DP_ID = "";
    private String DP_NAME = "";
    private String DP_TYPE = "";
    private String LCO_ID = "";
    private String LCO_NAME = "";
    private String EXECUTIVE_MSO_ID = "";
    private String CAB_EXE_ID = "";
    private String CAB_EMP_CODE = "";
    private String CABLER_NAME = "";
    private String CABLER_CONS = "";
    private String CABLER_STATUS = "";
    private String SPL_EMP_CODE = "";
    private String SPLICER_NAME = "";
    private String SPLICER_CONS = "";
    private String SPLICER_STATUS = "";
    private String ENG_EMP_CODE = "";
    private String ENG_NAME = "";
    /**
     * Only the single-argument constructor sets this, to ASSIGNED_IO. Instances from the
     * two-argument constructor keep "" unless setSCREEN is called.
     */
    private String SCREEN = "";
    private String TECHNICAL_TYPE = "";
    private String ENG_ID = "";
    private String SALESEXECUTIVE_NAME = "";
    private String REASON_ID = "";
    private String FEASIBILITY_ID = "";
    private String REASON_DESC = "";
    private String CITY = "";
    private String STATE = "";
    private String ZIP_CODE = "";
    private String LATITUDE = "";
    private String LONGITUDE = "";
    private String ALT_MOBILE_NO = "";
    /**
     * Only the two-argument constructor reads this, passing "FALSE" as the third argument.
     * Instances from the single-argument constructor keep "".
     */
    private String ALLOW_MOVE = "";
    private String TRANSFER_REASON_DESC = "";
    private String REMARKS = "";
    private String CPE_PLAN = "";
    private String STATIC_IP = "";
    private String RENEW_USERID = "";
    private String CABLER_ID = "";
    private String SPLICER_ID = "";
    private String ENGINEER_ID = "";
    /**
     * Neither constructor touches this flag, so every new instance starts unchecked. Only
     * setChecked changes it.
     */
    private boolean checked = false;
    /**
     * These three counters are computed only by the two-argument constructor, and each ends up 0,
     * 1 or 2 there. The single-argument constructor leaves all three at 0.
     */
    private int cStatus = 0;
    private int sStatus = 0;
    private int eStatus = 0;
    private String TECHNOLOGY_TYPE = "";
    private String ENG_CONS = "";
    private String ENG_STATUS = "";
    private String PENDING_AT_DESC = "";
    private String IO_STATUS = "";
    private String IO_STEP = "";
    /**
     * This is the only String field without an initializer, so it is null unless the two-argument
     * constructor or setPENDING_AT_KEY assigns it. getPENDING_AT_KEY therefore returns null for
     * instances built by the single-argument constructor.
     */
    private String PENDING_AT_KEY;

    ///// FOR ASSIGN IO
    public IOModel(SoapObject object) {

        // Fields read through addDataFromSoap receive a third argument, while MSO_IO, CAF_NO and a
        // few others below call getProperty(...).toString() directly. For those direct reads, a
        // null property value would throw NullPointerException and abort construction.
        IO_ID = Function.addDataFromSoap(object, "IO_ID", "");
        MSO_IO = object.getProperty("MSO_IO").toString();
        CAF_NO = object.getProperty("CAF_NO").toString();
        CUSTOMER_ACCT = Function.addDataFromSoap(object, "CUSTOMER_ACCT", " - ");
        // The name is built from two properties, each upper-cased and trimmed separately and then
        // joined with one space. For example, "ab " and " cd" become "AB CD". The joined result
        // itself is not trimmed, so an empty first or last part leaves a leading or trailing
        // space.
        NAME = Function.addDataFromSoap(object, "FIRST_NAME", "").toUpperCase().trim() + " " + Function.addDataFromSoap(object, "LAST_NAME", "").toUpperCase().trim();
        CONTACT_NO = Function.addDataFromSoap(object, "CONTACT_NO", " - ");
        // The address is upper-cased and trimmed here, but the two-argument constructor applies
        // the same steps to the same property, so both list types show it in the same form.
        CUSTOMER_ADDRESS = object.getProperty("CUSTOMER_ADDRESS").toString().toUpperCase().trim();
        EXECUTIVE_ID = object.getProperty("EXECUTIVE_ID").toString().trim();
        // Only some fields are trimmed after addDataFromSoap, such as this one and EMAIL; the rest
        // are stored exactly as returned.
        CR_DATE = Function.addDataFromSoap(object, "CR_DATE", "").trim();
        EXECUTIVE_NAME = Function.addDataFromSoap(object, "EXECUTIVE_NAME", " - ");
        UNIT_NAME = Function.addDataFromSoap(object, "UNIT_NAME", " - ");
        UNIT_ID = Function.addDataFromSoap(object, "UNIT_ID", "");
        UNIT_CODE = Function.addDataFromSoap(object, "UNIT_CODE", "");
        BRANCH_NAME = Function.addDataFromSoap(object, "BRANCH_NAME", " - ");
        TECH_BRANCH_ID = Function.addDataFromSoap(object, "TECH_BRANCH_ID", "");
        CONNECTION_TYPE = Function.addDataFromSoap(object, "CONNECTION_TYPE", "");
        // In this constructor STATUS_DESC and IO_STATUS come from two separate properties. The
        // two-argument constructor instead fills STATUS_DESC from IO_STATUS.
        STATUS_DESC = object.getProperty("STATUS_DESC").toString().trim();
        EMAIL = Function.addDataFromSoap(object, "EMAIL", " - ").trim();
        PLAN_NAME = Function.addDataFromSoap(object, "PLAN_NAME", " - ");
        TECH_TYPE_DESC = Function.addDataFromSoap(object, "TECH_TYPE_DESC", "");
        TECH_MSO_ID = Function.addDataFromSoap(object, "TECH_MSO_ID", "");
        TECHNOLOGY_DESC = Function.addDataFromSoap(object, "TECHNOLOGY_DESC", "");
        TECHNOLOGY_MSO_ID = Function.addDataFromSoap(object, "TECHNOLOGY_MSO_ID", "");
        POPID = Function.addDataFromSoap(object, "POPID", "");
        POP_CODE = Function.addDataFromSoap(object, "POP_CODE", "");
        POPNAME = Function.addDataFromSoap(object, "POPNAME", " - ");
        SUBPOP_CODE = Function.addDataFromSoap(object, "SUBPOP_CODE", "");
        SUB_POPID = Function.addDataFromSoap(object, "SUB_POPID", "");
        SUB_POPNAME = Function.addDataFromSoap(object, "SUB_POPNAME", "");
        DP_CODE = Function.addDataFromSoap(object, "DP_CODE", "");
        DP_ID = Function.addDataFromSoap(object, "DP_ID", "");
        DP_NAME = Function.addDataFromSoap(object, "DP_NAME", " - ");
        DP_TYPE = Function.addDataFromSoap(object, "DP_TYPE", "");
        LCO_ID = Function.addDataFromSoap(object, "LCO_ID", "");
        LCO_NAME = Function.addDataFromSoap(object, "LCO_NAME", "");
        EXECUTIVE_MSO_ID = Function.addDataFromSoap(object, "EXECUTIVE_MSO_ID", "");
        // IO_STEP here is the trimmed IO_STEP property. In the two-argument constructor the same
        // field is filled from IO_STEP_KEY instead, so its meaning depends on which constructor
        // ran.
        IO_STEP = object.getProperty("IO_STEP").toString().trim();
        IO_STATUS = object.getProperty("IO_STATUS").toString().trim();
        TECHNICAL_TYPE = Function.addDataFromSoap(object, "TECHNICAL_TYPE", "");
        TECHNOLOGY_TYPE = Function.addDataFromSoap(object, "TECHNOLOGY_TYPE", "");
        ENG_ID = Function.addDataFromSoap(object, "ENG_ID", "");
        REASON_ID = Function.addDataFromSoap(object, "REASON_ID", "");
        SALESEXECUTIVE_NAME = Function.addDataFromSoap(object, "SALESEXECUTIVE_NAME", " - ");
        CABLER_ID = Function.addDataFromSoap(object, "CABLER_ID", "");
        SPLICER_ID = Function.addDataFromSoap(object, "SPLICER_ID", "");
        ENGINEER_ID = Function.addDataFromSoap(object, "ENGINEER_ID", "");
        FEASIBILITY_ID = Function.addDataFromSoap(object, "FEASIBILITY_ID", "");
        REASON_DESC = Function.addDataFromSoap(object, "REASON_DESC", " - ");
        CITY = Function.addDataFromSoap(object, "CITY", "");
        STATE = Function.addDataFromSoap(object, "STATE", "");
        ZIP_CODE = Function.addDataFromSoap(object, "ZIP_CODE", "");
        // The third argument is " - " for the text fields shown to users in this block. Id fields
        // such as CABLER_ID get "".
        RENEW_USERID = Function.addDataFromSoap(object, "RENEW_USERID", " - ");
        CPE_PLAN = Function.addDataFromSoap(object, "CPE_PLAN", " - ");
        STATIC_IP = Function.addDataFromSoap(object, "STATIC_IP", " - ");
        REMARKS = Function.addDataFromSoap(object, "REMARKS", " - ");
        TRANSFER_REASON_DESC = Function.addDataFromSoap(object, "TRANSFER_REASON_DESC", " - ");
        ALT_MOBILE_NO = Function.addDataFromSoap(object, "ALT_MOBILE_NO", " - ");
        // Latitude and longitude get "-" with no spaces, unlike the " - " used for text fields.
        // Anything that parses these strings as numbers must cope with that.
        LATITUDE = Function.addDataFromSoap(object, "LATITUDE", "-");
        LONGITUDE = Function.addDataFromSoap(object, "LONGITUDE", "-");
        CAB_EXE_ID = Function.addDataFromSoap(object, "CAB_EXE_ID", "");
        CAB_EMP_CODE = Function.addDataFromSoap(object, "CAB_EMP_CODE", "");
        CABLER_NAME = Function.addDataFromSoap(object, "CABLER_NAME", " - ");
        CABLER_CONS = Function.addDataFromSoap(object, "CABLER_CONS", "");
        CABLER_STATUS = Function.addDataFromSoap(object, "CABLER_STATUS", "");
        SPL_EMP_CODE = Function.addDataFromSoap(object, "SPL_EMP_CODE", "");
        SPLICER_NAME = Function.addDataFromSoap(object, "SPLICER_NAME", " - ");
        SPLICER_CONS = Function.addDataFromSoap(object, "SPLICER_CONS", "");
        SPLICER_STATUS = Function.addDataFromSoap(object, "SPLICER_STATUS", "");
        ENG_EMP_CODE = Function.addDataFromSoap(object, "ENG_EMP_CODE", "");
        ENG_NAME = Function.addDataFromSoap(object, "ENG_NAME", " - ");
        ENG_CONS = Function.addDataFromSoap(object, "ENG_CONS", "");
        ENG_STATUS = Function.addDataFromSoap(object, "ENG_STATUS", "");
        // SCREEN is set last and does not come from the response, so it marks which constructor
        // built the instance.
        SCREEN = "ASSIGNED_IO";
    }

    ///// FOR PENDING IO
    public IOModel(SoapObject object, String scr) {

        // IO_ID is read directly here, while the single-argument constructor reads it through
        // addDataFromSoap. In this path a null IO_ID property fails with NullPointerException
        // rather than being replaced.
        IO_ID = object.getProperty("IO_ID").toString();
        MSO_IO = object.getProperty("MSO_IO").toString();
        // This constructor takes a single FULLNAME property instead of joining first and last
        // names, so NAME carries no inserted space.
        NAME = Function.addDataFromSoap(object, "FULLNAME", "").toUpperCase().trim();
        CONTACT_NO = Function.addDataFromSoap(object, "CONTACT_NO", " - ");
        CUSTOMER_ADDRESS = object.getProperty("CUSTOMER_ADDRESS").toString().toUpperCase().trim();
        // EXECUTIVE_NAME is filled from the ASSIGN_TO property here, not from EXECUTIVE_NAME.
        EXECUTIVE_NAME = Function.addDataFromSoap(object, "ASSIGN_TO", " - ");
        // STATUS_DESC takes the IO_STATUS property, while the IO_STATUS field itself stays "" in
        // this path.
        STATUS_DESC = object.getProperty("IO_STATUS").toString().trim();
        CAB_EXE_ID = Function.addDataFromSoap(object, "CAB_EXE_ID", "");
        CAB_EMP_CODE = Function.addDataFromSoap(object, "CAB_EMP_CODE", "");
        CABLER_NAME = Function.addDataFromSoap(object, "CABLER_NAME", " - ");
        CABLER_CONS = Function.addDataFromSoap(object, "CABLER_CONS", "");
        CABLER_STATUS = Function.addDataFromSoap(object, "CABLER_STATUS", "");
        SPL_EMP_CODE = Function.addDataFromSoap(object, "SPL_EMP_CODE", "");
        SPLICER_NAME = Function.addDataFromSoap(object, "SPLICER_NAME", " - ");
        SPLICER_CONS = Function.addDataFromSoap(object, "SPLICER_CONS", "");
        SPLICER_STATUS = Function.addDataFromSoap(object, "SPLICER_STATUS", "");
        ENG_EMP_CODE = Function.addDataFromSoap(object, "ENG_EMP_CODE", "");
        ENG_NAME = Function.addDataFromSoap(object, "ENG_NAME", " - ");
        ENG_CONS = Function.addDataFromSoap(object, "ENG_CONS", "");
        ENG_STATUS = Function.addDataFromSoap(object, "ENG_STATUS", "");
        // PENDING_AT_DESC gets the IO_STEP property, while the next two lines copy IO_STEP_KEY
        // into both PENDING_AT_KEY and IO_STEP. After construction those two fields hold the same
        // value but can drift apart through their setters.
        PENDING_AT_DESC = Function.addDataFromSoap(object, "IO_STEP", " - ");
        PENDING_AT_KEY = Function.addDataFromSoap(object, "IO_STEP_KEY", "");
        IO_STEP = Function.addDataFromSoap(object, "IO_STEP_KEY", "");
        TECHNOLOGY_TYPE = Function.addDataFromSoap(object, "TECHNOLOGY_TYPE", "");
        ALLOW_MOVE = Function.addDataFromSoap(object, "ALLOW_MOVE", "FALSE");

        // The counters are derived in order: cabler first, then splicer, then engineer. A later
        // stage is examined only when every earlier CONS flag differs from "N". The comparison
        // uses equals, so it is case-sensitive and "n" counts as not "N".
        if (CABLER_CONS.equals("N")) {
            // With CABLER_CONS "N", the result is cStatus 1 and the other two counters 0, whatever
            // the splicer and engineer flags say.
            cStatus = 1;
            sStatus = 0;
            eStatus = 0;
        } else {
            // Any cabler value other than "N" marks the cabler stage as 2, and the splicer flag
            // decides next. For example, cabler "Y" with splicer "N" gives 2, 1, 0.
            cStatus = 2;
            if (SPLICER_CONS.equals("N")) {
                sStatus = 1;
                eStatus = 0;
            } else {
                sStatus = 2;
                // This is reached only when both earlier flags differ from "N". Engineer "N" gives
                // 2, 2, 1, and any other engineer value gives 2, 2, 2.
                if (ENG_CONS.equals("N")) {
                    eStatus = 1;
                } else {
                    eStatus = 2;
                }
            }
        }

    }

    /**
     * Built by the single-argument constructor with " - " as the third argument. The two-argument
     * constructor leaves it "".
     */
    public String getALT_MOBILE_NO() {
        return ALT_MOBILE_NO;
    }

    public void setALT_MOBILE_NO(String ALT_MOBILE_NO) {
        this.ALT_MOBILE_NO = ALT_MOBILE_NO;
    }

    /**
     * This returns the string form only. Callers compare it as text, and its value is "" when the
     * single-argument constructor built the instance.
     */
    public String getALLOW_MOVE() {
        return ALLOW_MOVE;
    }

    public void setALLOW_MOVE(String ALLOW_MOVE) {
        this.ALLOW_MOVE = ALLOW_MOVE;
    }

    public String getTRANSFER_REASON_DESC() {
        return TRANSFER_REASON_DESC;
    }

    public void setTRANSFER_REASON_DESC(String TRANSFER_REASON_DESC) {
        this.TRANSFER_REASON_DESC = TRANSFER_REASON_DESC;
    }

    public String getREMARKS() {
        return REMARKS;
    }

    public void setREMARKS(String REMARKS) {
        this.REMARKS = REMARKS;
    }

    public String getCPE_PLAN() {
        return CPE_PLAN;
    }

    public void setCPE_PLAN(String CPE_PLAN) {
        this.CPE_PLAN = CPE_PLAN;
    }

    public String getSTATIC_IP() {
        return STATIC_IP;
    }

    public void setSTATIC_IP(String STATIC_IP) {
        this.STATIC_IP = STATIC_IP;
    }

    public String getRENEW_USERID() {
        return RENEW_USERID;
    }

    public void setRENEW_USERID(String RENEW_USERID) {
        this.RENEW_USERID = RENEW_USERID;
    }

    public String getCABLER_ID() {
        return CABLER_ID;
    }

    public void setCABLER_ID(String CABLER_ID) {
        this.CABLER_ID = CABLER_ID;
    }

    public String getSPLICER_ID() {
        return SPLICER_ID;
    }

    public void setSPLICER_ID(String SPLICER_ID) {
        this.SPLICER_ID = SPLICER_ID;
    }

    public String getENGINEER_ID() {
        return ENGINEER_ID;
    }

    public void setENGINEER_ID(String ENGINEER_ID) {
        this.ENGINEER_ID = ENGINEER_ID;
    }

    public int getcStatus() {
        return cStatus;
    }

    /**
     * The setter stores the value without looking at CABLER_CONS, so a value set here can
     * contradict the flag the constructor derived it from.
     */
    public void setcStatus(int cStatus) {
        this.cStatus = cStatus;
    }

    /**
     * Outside the two-argument constructor this stays 0, unless setsStatus is called.
     */
    public int getsStatus() {
        return sStatus;
    }

    public void setsStatus(int sStatus) {
        this.sStatus = sStatus;
    }

    /**
     * This is 1 or 2 only when both the cabler and splicer CONS flags differed from "N" at
     * construction; otherwise it is 0.
     */
    public int geteStatus() {
        return eStatus;
    }

    public void seteStatus(int eStatus) {
        this.eStatus = eStatus;
    }

    public String getTECHNICAL_TYPE() {
        return TECHNICAL_TYPE;
    }

    public void setTECHNICAL_TYPE(String TECHNICAL_TYPE) {
        this.TECHNICAL_TYPE = TECHNICAL_TYPE;
    }

    public String getTECHNOLOGY_TYPE() {
        return TECHNOLOGY_TYPE;
    }

    public void setTECHNOLOGY_TYPE(String TECHNOLOGY_TYPE) {
        this.TECHNOLOGY_TYPE = TECHNOLOGY_TYPE;
    }

    public String getCAB_EXE_ID() {
        return CAB_EXE_ID;
    }

    public void setCAB_EXE_ID(String CAB_EXE_ID) {
        this.CAB_EXE_ID = CAB_EXE_ID;
    }

    public String getCAB_EMP_CODE() {
        return CAB_EMP_CODE;
    }

    public void setCAB_EMP_CODE(String CAB_EMP_CODE) {
        this.CAB_EMP_CODE = CAB_EMP_CODE;
    }

    public String getCABLER_NAME() {
        return CABLER_NAME;
    }

    public void setCABLER_NAME(String CABLER_NAME) {
        this.CABLER_NAME = CABLER_NAME;
    }

    public String getCABLER_CONS() {
        return CABLER_CONS;
    }

    /**
     * Changing the flag does not recompute cStatus, sStatus or eStatus. Callers that rely on the
     * counters must also update them through their setters.
     */
    public void setCABLER_CONS(String CABLER_CONS) {
        this.CABLER_CONS = CABLER_CONS;
    }

    public String getCABLER_STATUS() {
        return CABLER_STATUS;
    }

    public void setCABLER_STATUS(String CABLER_STATUS) {
        this.CABLER_STATUS = CABLER_STATUS;
    }

    public String getSPL_EMP_CODE() {
        return SPL_EMP_CODE;
    }

    public void setSPL_EMP_CODE(String SPL_EMP_CODE) {
        this.SPL_EMP_CODE = SPL_EMP_CODE;
    }

    public String getSPLICER_NAME() {
        return SPLICER_NAME;
    }

    public void setSPLICER_NAME(String SPLICER_NAME) {
        this.SPLICER_NAME = SPLICER_NAME;
    }

    public String getSPLICER_CONS() {
        return SPLICER_CONS;
    }

    /**
     * Like the cabler setter, this leaves sStatus and eStatus as they were.
     */
    public void setSPLICER_CONS(String SPLICER_CONS) {
        this.SPLICER_CONS = SPLICER_CONS;
    }

    public String getSPLICER_STATUS() {
        return SPLICER_STATUS;
    }

    public void setSPLICER_STATUS(String SPLICER_STATUS) {
        this.SPLICER_STATUS = SPLICER_STATUS;
    }

    public String getENG_EMP_CODE() {
        return ENG_EMP_CODE;
    }

    public void setENG_EMP_CODE(String ENG_EMP_CODE) {
        this.ENG_EMP_CODE = ENG_EMP_CODE;
    }

    public String getENG_NAME() {
        return ENG_NAME;
    }

    public void setENG_NAME(String ENG_NAME) {
        this.ENG_NAME = ENG_NAME;
    }

    public String getENG_CONS() {
        return ENG_CONS;
    }

    /**
     * This leaves eStatus unchanged.
     */
    public void setENG_CONS(String ENG_CONS) {
        this.ENG_CONS = ENG_CONS;
    }

    public String getENG_STATUS() {
        return ENG_STATUS;
    }

    public void setENG_STATUS(String ENG_STATUS) {
        this.ENG_STATUS = ENG_STATUS;
    }

    public String getPENDING_AT_DESC() {
        return PENDING_AT_DESC;
    }

    public void setPENDING_AT_DESC(String PENDING_AT_DESC) {
        this.PENDING_AT_DESC = PENDING_AT_DESC;
    }

    /**
     * Returns null, not "", for an instance made by the single-argument constructor that was never
     * given a key.
     */
    public String getPENDING_AT_KEY() {
        return PENDING_AT_KEY;
    }

    /**
     * Accepts null. This does not update IO_STEP, even though the two-argument constructor filled
     * both from the same property.
     */
    public void setPENDING_AT_KEY(String PENDING_AT_KEY) {
        this.PENDING_AT_KEY = PENDING_AT_KEY;
    }

    public String getIO_ID() {
        return IO_ID;
    }

    public void setIO_ID(String IO_ID) {
        this.IO_ID = IO_ID;
    }

    public String getIO_STATUS() {
        return IO_STATUS;
    }

    public void setIO_STATUS(String IO_STATUS) {
        this.IO_STATUS = IO_STATUS;
    }

    /**
     * This holds the IO_STEP property after the single-argument constructor but the IO_STEP_KEY
     * property after the two-argument one.
     */
    public String getIO_STEP() {
        return IO_STEP;
    }

    public void setIO_STEP(String IO_STEP) {
        this.IO_STEP = IO_STEP;
    }

    public String getMSO_IO() {
        return MSO_IO;
    }

    public void setMSO_IO(String MSO_IO) {
        this.MSO_IO = MSO_IO;
    }

    public String getCAF_NO() {
        return CAF_NO;
    }

    public void setCAF_NO(String CAF_NO) {
        this.CAF_NO = CAF_NO;
    }

    public String getCUSTOMER_ACCT() {
        return CUSTOMER_ACCT;
    }

    public void setCUSTOMER_ACCT(String CUSTOMER_ACCT) {
        this.CUSTOMER_ACCT = CUSTOMER_ACCT;
    }

    /**
     * The value is already upper-cased and trimmed per part by the constructors.
     */
    public String getNAME() {
        return NAME;
    }

    /**
     * The setter stores the value as given. It does not upper-case or trim, so set values can
     * differ in form from values read at construction.
     */
    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getCONTACT_NO() {
        return CONTACT_NO;
    }

    public void setCONTACT_NO(String CONTACT_NO) {
        this.CONTACT_NO = CONTACT_NO;
    }

    public String getCUSTOMER_ADDRESS() {
        return CUSTOMER_ADDRESS;
    }

    public void setCUSTOMER_ADDRESS(String CUSTOMER_ADDRESS) {
        this.CUSTOMER_ADDRESS = CUSTOMER_ADDRESS;
    }

    public String getEXECUTIVE_ID() {
        return EXECUTIVE_ID;
    }

    public void setEXECUTIVE_ID(String EXECUTIVE_ID) {
        this.EXECUTIVE_ID = EXECUTIVE_ID;
    }

    public String getCR_DATE() {
        return CR_DATE;
    }

    public void setCR_DATE(String CR_DATE) {
        this.CR_DATE = CR_DATE;
    }

    public String getEXECUTIVE_NAME() {
        return EXECUTIVE_NAME;
    }

    public void setEXECUTIVE_NAME(String EXECUTIVE_NAME) {
        this.EXECUTIVE_NAME = EXECUTIVE_NAME;
    }

    public String getUNIT_NAME() {
        return UNIT_NAME;
    }

    public void setUNIT_NAME(String UNIT_NAME) {
        this.UNIT_NAME = UNIT_NAME;
    }

    public String getUNIT_ID() {
        return UNIT_ID;
    }

    public void setUNIT_ID(String UNIT_ID) {
        this.UNIT_ID = UNIT_ID;
    }

    public String getUNIT_CODE() {
        return UNIT_CODE;
    }

    public void setUNIT_CODE(String UNIT_CODE) {
        this.UNIT_CODE = UNIT_CODE;
    }

    public String getBRANCH_NAME() {
        return BRANCH_NAME;
    }

    public void setBRANCH_NAME(String BRANCH_NAME) {
        this.BRANCH_NAME = BRANCH_NAME;
    }

    public String getTECH_BRANCH_ID() {
        return TECH_BRANCH_ID;
    }

    public void setTECH_BRANCH_ID(String TECH_BRANCH_ID) {
        this.TECH_BRANCH_ID = TECH_BRANCH_ID;
    }

    public String getCONNECTION_TYPE() {
        return CONNECTION_TYPE;
    }

    public void setCONNECTION_TYPE(String CONNECTION_TYPE) {
        this.CONNECTION_TYPE = CONNECTION_TYPE;
    }

    /**
     * Its source differs by constructor: the STATUS_DESC property in one path and the IO_STATUS
     * property in the other.
     */
    public String getSTATUS_DESC() {
        return STATUS_DESC;
    }

    public void setSTATUS_DESC(String STATUS_DESC) {
        this.STATUS_DESC = STATUS_DESC;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getPLAN_NAME() {
        return PLAN_NAME;
    }

    public void setPLAN_NAME(String PLAN_NAME) {
        this.PLAN_NAME = PLAN_NAME;
    }

    public String getTECH_TYPE_DESC() {
        return TECH_TYPE_DESC;
    }

    public void setTECH_TYPE_DESC(String TECH_TYPE_DESC) {
        this.TECH_TYPE_DESC = TECH_TYPE_DESC;
    }

    public String getTECH_MSO_ID() {
        return TECH_MSO_ID;
    }

    public void setTECH_MSO_ID(String TECH_MSO_ID) {
        this.TECH_MSO_ID = TECH_MSO_ID;
    }

    public String getTECHNOLOGY_DESC() {
        return TECHNOLOGY_DESC;
    }

    public void setTECHNOLOGY_DESC(String TECHNOLOGY_DESC) {
        this.TECHNOLOGY_DESC = TECHNOLOGY_DESC;
    }

    public String getTECHNOLOGY_MSO_ID() {
        return TECHNOLOGY_MSO_ID;
    }

    public void setTECHNOLOGY_MSO_ID(String TECHNOLOGY_MSO_ID) {
        this.TECHNOLOGY_MSO_ID = TECHNOLOGY_MSO_ID;
    }

    public String getPOPID() {
        return POPID;
    }

    public void setPOPID(String POPID) {
        this.POPID = POPID;
    }

    public String getPOP_CODE() {
        return POP_CODE;
    }

    public void setPOP_CODE(String POP_CODE) {
        this.POP_CODE = POP_CODE;
    }

    public String getPOPNAME() {
        return POPNAME;
    }

    public void setPOPNAME(String POPNAME) {
        this.POPNAME = POPNAME;
    }

    public String getSUBPOP_CODE() {
        return SUBPOP_CODE;
    }

    public void setSUBPOP_CODE(String SUBPOP_CODE) {
        this.SUBPOP_CODE = SUBPOP_CODE;
    }

    public String getSUB_POPID() {
        return SUB_POPID;
    }

    public void setSUB_POPID(String SUB_POPID) {
        this.SUB_POPID = SUB_POPID;
    }

    public String getSUB_POPNAME() {
        return SUB_POPNAME;
    }

    public void setSUB_POPNAME(String SUB_POPNAME) {
        this.SUB_POPNAME = SUB_POPNAME;
    }

    public String getDP_CODE() {
        return DP_CODE;
    }

    public void setDP_CODE(String DP_CODE) {
        this.DP_CODE = DP_CODE;
    }

    public String getDP_ID() {
        return DP_ID;
    }

    public void setDP_ID(String DP_ID) {
        this.DP_ID = DP_ID;
    }

    public String getDP_NAME() {
        return DP_NAME;
    }

    public void setDP_NAME(String DP_NAME) {
        this.DP_NAME = DP_NAME;
    }

    public String getDP_TYPE() {
        return DP_TYPE;
    }

    public void setDP_TYPE(String DP_TYPE) {
        this.DP_TYPE = DP_TYPE;
    }

    public String getLCO_ID() {
        return LCO_ID;
    }

    public void setLCO_ID(String LCO_ID) {
        this.LCO_ID = LCO_ID;
    }

    public String getLCO_NAME() {
        return LCO_NAME;
    }

    public void setLCO_NAME(String LCO_NAME) {
        this.LCO_NAME = LCO_NAME;
    }

    public String getEXECUTIVE_MSO_ID() {
        return EXECUTIVE_MSO_ID;
    }

    public void setEXECUTIVE_MSO_ID(String EXECUTIVE_MSO_ID) {
        this.EXECUTIVE_MSO_ID = EXECUTIVE_MSO_ID;
    }

    /**
     * ASSIGNED_IO after the single-argument constructor and "" after the two-argument one, unless
     * overwritten.
     */
    public String getSCREEN() {
        return SCREEN;
    }

    public void setSCREEN(String SCREEN) {
        this.SCREEN = SCREEN;
    }

    /**
     * False for every new instance until setChecked(true) is called.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getENG_ID() {
        return ENG_ID;
    }

    public void setENG_ID(String ENG_ID) {
        this.ENG_ID = ENG_ID;
    }

    public String getSALESEXECUTIVE_NAME() {
        return SALESEXECUTIVE_NAME;
    }

    public void setSALESEXECUTIVE_NAME(String SALESEXECUTIVE_NAME) {
        this.SALESEXECUTIVE_NAME = SALESEXECUTIVE_NAME;
    }

    public String getREASON_ID() {
        return REASON_ID;
    }

    public void setREASON_ID(String REASON_ID) {
        this.REASON_ID = REASON_ID;
    }

    public String getFEASIBILITY_ID() {
        return FEASIBILITY_ID;
    }

    public void setFEASIBILITY_ID(String FEASIBILITY_ID) {
        this.FEASIBILITY_ID = FEASIBILITY_ID;
    }

    public String getREASON_DESC() {
        return REASON_DESC;
    }

    public void setREASON_DESC(String REASON_DESC) {
        this.REASON_DESC = REASON_DESC;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getZIP_CODE() {
        return ZIP_CODE;
    }

    public void setZIP_CODE(String ZIP_CODE) {
        this.ZIP_CODE = ZIP_CODE;
    }

    /**
     * The value may be the "-" placeholder rather than a number, so parse it with care.
     */
    public String getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(String LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    /**
     * This stores any string, including non-numeric text, without validation.
     */
    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }
}
