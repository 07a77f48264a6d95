/*
 * Holds the server addresses and fixed request values that the rest of the app reads. SERVER is
 * fixed when the class loads, and the SOAP, ERP and material image addresses are built from it
 * once, so they never change afterwards. The JSON API addresses are non-final statics that
 * setMainUrl fills. The static block runs setMainUrl during class loading, so these fields already
 * hold addresses before any screen reads them. A later setMainUrl call repoints every one of them
 * at once.
 */
package com.garrinor.edgeplus.function;

/**
 * Service addresses and fixed values. Every address derives from SERVER, the base address that the
 * system property "edgeplus.server" gives (default http://127.0.0.1:8780/, this machine). The JSON
 * API addresses start from the main URL that the SOAP method Get_MSO_Api_Url returns, set by
 * setMainUrl; until then they start from SERVER + "api/".
 */
public class Constant {
    public static final String SERVER = endWithSlash(System.getProperty("edgeplus.server", "http://127.0.0.1:8780/"));

    // SOAP web service
    public static final String SOAP_URL = SERVER + "service.asmx";
    public static final String NAMESPACE_LOG = "http://tempuri.org/";

    // ERP posting and the material photo page. The ERP account is set by the system properties
    // "edgeplus.erp.user" and "edgeplus.erp.password" (default EDGE, the backend stand-in's account).
    public static final String ERP_URL = SERVER + "erp/post";
    /**
     * Both ERP values are read once, when the class loads, so changing the properties later has no
     * effect.
     */
    public static final String ERP_USERNAME = System.getProperty("edgeplus.erp.user", "EDGE");
    public static final String ERP_PASSWORD = System.getProperty("edgeplus.erp.password", "EDGE");
    public static final String MATERIAL_IMG_URL = SERVER + "material_img.aspx";

    // At least 8 characters with no spaces, holding an upper and a lower case letter, a digit and
    // one of @#$%^&+=!*_.-
    public static final String PASSWORD_REJX = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=!*_.-])(?=\\S+$).{8,}$";

    // CustType sent to Get_ERP_MaterialDTL
    public static final String gtpl_custType = "RETAIL";
    /**
     * The CustType is chosen from these values by the caller; it is not derived here.
     */
    public static final String enterprise_custType = "ENTERPRISE";
    // SCREENCODE sent to Get_ERP_MaterialDTL
    public static final String ioStr = "IO";
    public static final String ticketStr = "TICKET";
    public static final String shiftingStr = "SHIFTING";
    public static final String networkDP = "NETWORK_DP";

    // JSON API, set by setMainUrl
    public static String loginurl, forgotpassword_url, changePassword_URL, viewStaff;
    /**
     * These fields are not final because setMainUrl reassigns them.
     */
    public static String CUST_SEARCH, CUST_DETAIL, getCustDetails, GetPersonalData, FUP_Details_URL, getGst, getInventory,
            viewPassiveInventoryLeafDetails, getCustomerUnit, verifyUsername;
    public static String USAGE_URL, view_srvc_blanc, accnt_statment_url, search_bill, getReceipt, DOWNLOAD_BILL_URL,
            DOWNLOAD_RECEIPT_URL, downloadInvoiceUrl;
    public static String GET_MAC_DETAILS, UPDATE_MAC;
    public static String URL, PlanUrl, SUBTYPE_URL, AMOUT_URL, getPackageID, checkTopUpPolicy, futureDatedURL, TopUp_URL,
            Bank_URL, getDepositbank, PAYMENT_MODE;
    public static String ticket_url, searchTicket, viewTicket_URL, ticketDetail_URL, ticketStatus, ticketCategory_url,
            searchCategory, resDesc_URL, updateTicket, CreateTicket_URL, geoGroupid_URL, GEO_GROUP;
    public static String updateOrder, SearchInstallionOrder, LoadConfig, getPartner, feasibility_url, ASSIGNTOME,
            ASSIGNTOGROUP, ADD_NOTES, LIST_WORK_NOTES;
    public static String searchInventory, getPassiveID, SearchPassiveID;
    public static String shiftingUrl, loadShifting, searchShifting, viewShifting, UPDATE_SHIFTING, getState, getDist,
            DIST_URL;

    static {
        setMainUrl(SERVER + "api/");
    }

    /**
     * A string that is already slash-ended is returned as it is. Only one slash is ever added.
     */
    private static String endWithSlash(String address) {
        return address.endsWith("/") ? address : address + "/";
    }

    /**
     * Points every JSON API address at mainUrl, which is used as given.
     */
    public static void setMainUrl(String mainUrl) {
        loginurl = mainUrl + "login";
        forgotpassword_url = mainUrl + "forgot-password";
        changePassword_URL = mainUrl + "change-password";
        viewStaff = mainUrl + "staff/view";

        // The customer-side screens pair these addresses with the account held in Globalclass.
        CUST_SEARCH = mainUrl + "customer/search";
        CUST_DETAIL = mainUrl + "customer/detail";
        getCustDetails = mainUrl + "customer/by-order";
        GetPersonalData = mainUrl + "customer/personal-data";
        FUP_Details_URL = mainUrl + "customer/fup";
        getGst = mainUrl + "customer/gst";
        getInventory = mainUrl + "customer/inventory";
        viewPassiveInventoryLeafDetails = mainUrl + "customer/passive-leaf";
        getCustomerUnit = mainUrl + "customer/unit";
        verifyUsername = mainUrl + "customer/verify-username";

        USAGE_URL = mainUrl + "usage/details";
        view_srvc_blanc = mainUrl + "usage/balance";
        // The statement, bill and receipt paths share this group, although their path prefixes
        // differ.
        accnt_statment_url = mainUrl + "account/statement";
        search_bill = mainUrl + "bill/search";
        getReceipt = mainUrl + "bill/receipts";
        DOWNLOAD_BILL_URL = mainUrl + "bill/download";
        DOWNLOAD_RECEIPT_URL = mainUrl + "bill/receipt-download";
        downloadInvoiceUrl = mainUrl + "bill/invoice-download";

        GET_MAC_DETAILS = mainUrl + "mac/details";
        UPDATE_MAC = mainUrl + "mac/update";

        // LimitedActivity and UnlimitedActivity read the plan list as URL.
        URL = mainUrl + "plan/list";
        // PlanUrl holds the same address as URL, and each is set separately. Changing one path
        // here leaves the other pointing at "plan/list".
        PlanUrl = mainUrl + "plan/list";
        SUBTYPE_URL = mainUrl + "plan/subtypes";
        AMOUT_URL = mainUrl + "plan/amount";
        getPackageID = mainUrl + "plan/package";
        // The top-up and payment lookups are grouped with the plan calls, even though their path
        // prefixes differ.
        checkTopUpPolicy = mainUrl + "topup/policy";
        futureDatedURL = mainUrl + "topup/future-dated";
        TopUp_URL = mainUrl + "topup/create";
        Bank_URL = mainUrl + "payment/banks";
        getDepositbank = mainUrl + "payment/deposit-banks";
        PAYMENT_MODE = mainUrl + "payment/modes";

        ticket_url = mainUrl + "ticket/masters";
        searchTicket = mainUrl + "ticket/search";
        viewTicket_URL = mainUrl + "ticket/view";
        ticketDetail_URL = mainUrl + "ticket/details";
        ticketStatus = mainUrl + "ticket/status";
        ticketCategory_url = mainUrl + "ticket/categories";
        searchCategory = mainUrl + "ticket/category-search";
        resDesc_URL = mainUrl + "ticket/resolutions";
        updateTicket = mainUrl + "ticket/update";
        CreateTicket_URL = mainUrl + "ticket/create";
        // The geo-group lookups sit with the ticket addresses but use their own "geo-group/"
        // prefix.
        geoGroupid_URL = mainUrl + "geo-group/id";
        GEO_GROUP = mainUrl + "geo-group/view";

        // The installation order addresses, including the assign and notes calls, all share the
        // "order/" prefix.
        updateOrder = mainUrl + "order/update";
        SearchInstallionOrder = mainUrl + "order/search";
        LoadConfig = mainUrl + "order/config";
        getPartner = mainUrl + "order/partners";
        feasibility_url = mainUrl + "order/feasibility";
        ASSIGNTOME = mainUrl + "order/assign-to-me";
        ASSIGNTOGROUP = mainUrl + "order/assign-to-group";
        ADD_NOTES = mainUrl + "order/add-notes";
        LIST_WORK_NOTES = mainUrl + "order/notes";

        // The inventory search addresses are separate from customer/inventory, which is set above.
        searchInventory = mainUrl + "inventory/search";
        getPassiveID = mainUrl + "inventory/passive";
        SearchPassiveID = mainUrl + "inventory/passive-search";

        // "shifting/by-customer" lists one customer's shifting requests, while searchShifting
        // searches across them.
        shiftingUrl = mainUrl + "shifting/by-customer";
        loadShifting = mainUrl + "shifting/masters";
        searchShifting = mainUrl + "shifting/search";
        viewShifting = mainUrl + "shifting/view";
        UPDATE_SHIFTING = mainUrl + "shifting/update";
        // The location lookups used by the shifting forms close the list. Any address added to
        // this class must also be assigned here, or it stays null.
        getState = mainUrl + "location/states";
        getDist = mainUrl + "location/country-districts";
        DIST_URL = mainUrl + "location/districts";
    }
}
