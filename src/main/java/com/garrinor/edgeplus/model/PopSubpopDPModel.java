package com.garrinor.edgeplus.model;

import com.garrinor.edgeplus.function.Function;

import org.ksoap2.serialization.SoapObject;

/**
 * One POP, SUB-POP or DP row, filled by setPop, setSubPop or setDP from a Get_POP, Get_SUBPOP or
 * Get_DP (also Get_CASCADE_DP) table row. Each setter reads its level's id and name columns, which
 * must be there, and the optional columns through Function.checkProperty, so a missing one reads
 * "". Fields a setter does not fill stay "". The lists show toString(): the name, or for a DP its
 * display name.
 */
public class PopSubpopDPModel {
    private String popID = "", subPopID = "", dpId = "";
    private String name = "", dpDisplayName = "";
    private String address = "", ipAddress = "", latitude = "", longitude = "", status = "";
    private String image1 = "", image2 = "", image1Date = "", image2Date = "", imagePath = "";
    private String unitId = "";

    // POP only
    private String stateID = "", stateName = "", branchId = "", branchName = "", techBranchID = "";
    private String unitName = "", districtID = "", districtName = "", cityID = "", cityName = "";

    // DP only
    private String dpType = "", dpLocality = "", readyHome = "", connectedCust = "", switches = "";
    private String executiveID = "", ioEecutiveID = "", netExecutiveID = "";
    private String isCascade = "", isNotAllowCascade = "", cascadeLevel = "", cascadeDPId = "", dpLevelUpdateDate = "";

    public PopSubpopDPModel() {

    }

    /**
     * Columns shared by the three levels: IP address, position, status ("A" is active), the two
     * stored photo names with their dates, and IMAGE_PATH, the address the photo names are
     * appended to.
     */
    private void setCommon(SoapObject object) {
        ipAddress = Function.checkProperty(object, "IP_ADDRESS");
        latitude = Function.checkProperty(object, "LATITUDE");
        longitude = Function.checkProperty(object, "LONGITUDE");
        status = Function.checkProperty(object, "STATUS");
        image1 = Function.checkProperty(object, "IMAGE1");
        image2 = Function.checkProperty(object, "IMAGE2");
        image1Date = Function.checkProperty(object, "IMAGE1_DATE");
        image2Date = Function.checkProperty(object, "IMAGE2_DATE");
        imagePath = Function.checkProperty(object, "IMAGE_PATH");
    }

    public void setPop(SoapObject object) {
        popID = object.getProperty("POPID").toString().trim();
        name = object.getProperty("POPNAME").toString().trim();
        address = Function.checkProperty(object, "POP_ADDRESS");
        setCommon(object);
        stateID = Function.checkProperty(object, "STATE_ID");
        stateName = Function.checkProperty(object, "STATE_NAME");
        branchId = Function.checkProperty(object, "BRANCH_ID");
        branchName = Function.checkProperty(object, "BRANCH_NAME");
        techBranchID = Function.checkProperty(object, "TECH_BRANCH_ID");
        unitId = Function.checkProperty(object, "UNIT_ID");
        unitName = Function.checkProperty(object, "UNIT_NAME");
        districtID = Function.checkProperty(object, "DISTRICT_ID");
        districtName = Function.checkProperty(object, "DISTRICT_NAME");
        cityID = Function.checkProperty(object, "CITY_ID");
        cityName = Function.checkProperty(object, "CITY_NAME");
    }

    public void setSubPop(SoapObject object) {
        subPopID = object.getProperty("SUB_POPID").toString().trim();
        name = object.getProperty("SUB_POPNAME").toString().trim();
        address = Function.checkProperty(object, "SUB_POP_ADDRESS");
        setCommon(object);
        unitId = Function.checkProperty(object, "UNIT_ID");
    }

    /**
     * The display name is DP_DISPLAY_NAME, or the DP name when the row has none. The executive ids
     * are those of the DP's executive, IO executive (IO_EXECUTIVE) and network executive (NET_EXE).
     */
    public void setDP(SoapObject object) {
        dpId = object.getProperty("DP_ID").toString().trim();
        name = object.getProperty("DP_NAME").toString().trim();
        dpDisplayName = Function.addDataFromSoap(object, "DP_DISPLAY_NAME", name).trim();
        address = Function.checkProperty(object, "DP_ADDRESS");
        setCommon(object);
        unitId = Function.checkProperty(object, "UNIT_ID");
        dpType = Function.checkProperty(object, "DP_TYPE");
        dpLocality = Function.checkProperty(object, "DP_LOCALITY");
        readyHome = Function.checkProperty(object, "READY_HOME");
        connectedCust = Function.checkProperty(object, "CONNECTED_CUST");
        switches = Function.checkProperty(object, "NO_OF_SWITCH");
        executiveID = Function.checkProperty(object, "EXECUTIVE_ID");
        ioEecutiveID = Function.checkProperty(object, "IO_EXECUTIVE");
        netExecutiveID = Function.checkProperty(object, "NET_EXE");
        isCascade = Function.checkProperty(object, "IS_CASCADE");
        isNotAllowCascade = Function.checkProperty(object, "IS_NOT_ALLOW_CASCADE");
        cascadeLevel = Function.checkProperty(object, "CASCADE_LEVEL");
        cascadeDPId = Function.checkProperty(object, "CASCADE_DP_ID");
        dpLevelUpdateDate = Function.checkProperty(object, "DP_LEVEL_UPDT_DATE");
    }

    public String getPopID() {
        return popID;
    }

    public String getSubPopID() {
        return subPopID;
    }

    public String getDpId() {
        return dpId;
    }

    public String getName() {
        return name;
    }

    public String getDpDisplayName() {
        return dpDisplayName;
    }

    public String getAddress() {
        return address;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStatus() {
        return status;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage1Date() {
        return image1Date;
    }

    public String getImage2Date() {
        return image2Date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getStateID() {
        return stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getTechBranchID() {
        return techBranchID;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getDistrictID() {
        return districtID;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDpType() {
        return dpType;
    }

    public String getDpLocality() {
        return dpLocality;
    }

    public String getReadyHome() {
        return readyHome;
    }

    public String getConnectedCust() {
        return connectedCust;
    }

    /**
     * NO_OF_SWITCH, the switch count "1" to "5".
     */
    public String getSwitches() {
        return switches;
    }

    public String getExecutiveID() {
        return executiveID;
    }

    public String getIoEecutiveID() {
        return ioEecutiveID;
    }

    public String getNetExecutiveID() {
        return netExecutiveID;
    }

    /**
     * "Y" when the DP is cascaded.
     */
    public String getIsCascade() {
        return isCascade;
    }

    /**
     * "1" when the DP may not be cascaded.
     */
    public String getIsNotAllowCascade() {
        return isNotAllowCascade;
    }

    public String getCascadeLevel() {
        return cascadeLevel;
    }

    public String getCascadeDPId() {
        return cascadeDPId;
    }

    public String getDpLevelUpdateDate() {
        return dpLevelUpdateDate;
    }

    @Override
    public String toString() {
        return dpId.isEmpty() ? name : dpDisplayName;
    }
}
