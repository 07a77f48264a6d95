/*
 * Holds the six lead counts of a dashboard SOAP reply as trimmed strings, copied once in the
 * constructor.
 */
package com.garrinor.edgeplus.model;

import org.ksoap2.serialization.SoapObject;

public class LeadDashboardModel {
    String totalLead = "";
    String inprogressLead = "";
    String openLead = "";
    String closedLead = "";
    String convertLead = "";
    String refusedLead = "";

    /**
     * Every property is read unconditionally, so the reply must carry all six names. The counts
     * stay strings and are never parsed.
     */
    public LeadDashboardModel(SoapObject dashboardObj) {
        totalLead = dashboardObj.getProperty("TOTAL_LEAD").toString().trim();
        inprogressLead = dashboardObj.getProperty("IN_PROGRESS").toString().trim();
        openLead = dashboardObj.getProperty("OPEN").toString().trim();
        closedLead = dashboardObj.getProperty("CLOSED").toString().trim();
        convertLead = dashboardObj.getProperty("CONVERT_TO_ECAF").toString().trim();
        refusedLead = dashboardObj.getProperty("REFUSED").toString().trim();
    }
}
