/*
 * Turns one lead record from a SOAP reply into trimmed display strings, with the name and address
 * uppercased.
 */
package com.garrinor.edgeplus.model;

import org.ksoap2.serialization.SoapObject;

public class LeadModel {
    String leadID = "", name = "", mobile = "", email = "", address = "", unitName = "";
    String branchName = "";
    String createdDate = "", status = "";
     String exeID = "", exeName = "";

    public LeadModel(String type, SoapObject datObject) {
        leadID = datObject.getProperty("LEAD_ID").toString().trim();
        // Builds the display name as the title, a dot, then the first and last names uppercased.
        // For example, TITLE "Mr", FIRST_NAME "ravi" and LAST_NAME "kumar" give "Mr. RAVI KUMAR".
        name = datObject.getProperty("TITLE").toString().trim() + ". " +
                datObject.getProperty("FIRST_NAME").toString().toUpperCase().trim() + " " +
                datObject.getProperty("LAST_NAME").toString().toUpperCase().trim();
        mobile = datObject.getProperty("MOBILE").toString().trim();
        email = datObject.getProperty("EMAIL").toString().trim();
        address = datObject.getProperty("FULL_ADDRESS").toString().toUpperCase().trim();
        unitName = datObject.getProperty("UNIT_NAME").toString().trim();
        branchName = datObject.getProperty("BRANCH_NAME").toString().trim();
        createdDate = datObject.getProperty("CR_DATE").toString().trim();
        status = datObject.getProperty("STATUS_DESCR").toString().trim();
        // Only the exact type "unassign" skips the executive properties and leaves them empty. Any
        // other type requires EXECUTIVE_NAME and EXECUTIVE_ID in the record.
        if (type.equals("unassign")) {
            exeID = "";
            exeName = "";
        } else {
            exeName = datObject.getProperty("EXECUTIVE_NAME").toString().trim();
            exeID = datObject.getProperty("EXECUTIVE_ID").toString().trim();
        }
    }

}
