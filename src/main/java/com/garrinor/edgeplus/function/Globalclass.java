package com.garrinor.edgeplus.function;

/**
 * The application object: the screens reach it through (Globalclass) getApplicationContext() and
 * keep the signed-in session here. Values live in memory only, so they last as long as the
 * process; LoginActivity sets them and MenuActivity blanks them on logout or exit.
 */
public class Globalclass extends AppController {
    private String token = "";
    private String userID = "";
    private String password = "";
    private String staffName = "";
    private String emp_code = "";
    private String accountNo = "";
    private String mobileNo = "";
    private boolean login = false;

    // From Get_Executive_Level
    private String level = "";
    private String loginExeID = "";
    private String loginMsoExeID = "";
    private String loginTeamID = "";
    private String loginMsoTeamID = "";
    private String loginExeTeamType = "";
    private String allowMultipleMobile = "";
    private String allowEdgePlus = "N";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getEmp_code() {
        return emp_code;
    }

    public void setEmp_code(String emp_code) {
        this.emp_code = emp_code;
    }

    /**
     * The customer account last searched, shared by the customer screens.
     */
    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLoginExeID() {
        return loginExeID;
    }

    public void setLoginExeID(String loginExeID) {
        this.loginExeID = loginExeID;
    }

    public void setLoginMsoExeID(String loginMsoExeID) {
        this.loginMsoExeID = loginMsoExeID;
    }

    public void setLoginTeamID(String loginTeamID) {
        this.loginTeamID = loginTeamID;
    }

    public void setLoginMsoTeamID(String loginMsoTeamID) {
        this.loginMsoTeamID = loginMsoTeamID;
    }

    public void setLoginExeTeamType(String loginExeTeamType) {
        this.loginExeTeamType = loginExeTeamType;
    }

    public void setAllowMultipleMobile(String allowMultipleMobile) {
        this.allowMultipleMobile = allowMultipleMobile;
    }

    /**
     * "Y" or "N"; LoginActivity stores "N" when the level row has no ALLOW_EDGE_PLUS.
     */
    public String getAllowEdgePlus() {
        return allowEdgePlus;
    }

    public void setAllowEdgePlus(String allowEdgePlus) {
        this.allowEdgePlus = allowEdgePlus;
    }
}
