package backend;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's methods of tickets and their dashboards. One table, tickets, holds every
 * ticket (KIND RETAIL, OUTAGE or DPOUTAGE); the JSON API knows a ticket by its MSO number
 * (MSO_REQ_NO), the SOAP service by SRV_REQ_NUMBER. Each change adds a ticket_history row.
 */
class Tickets {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Backend b) {
        // ---- JSON API: masters, geo group, natures, create, search, view, update

        // Each list the request names (with "0") is answered, as {id, alias, name} items.
        b.json("ticket/masters", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            String[][] lists = {{"masterSource", "ticket_sources"}, {"ticketTypes", "ticket_types"},
                    {"ticketPriorities", "ticket_priorities"}, {"ticketStatus", "ticket_statuses"},
                    {"serviceTypes", "service_types"}, {"problemRootCategories", "ticket_categories"},
                    {"resolutionRootCategories", "resolution_categories"}, {"cafNationality", "nationalities"}};
            for (String[] l : lists) {
                if (!req.get(l[0]).isEmpty()) {
                    List<Object> items = new ArrayList<>();
                    for (Map<String, String> r : b.table(l[1])) {
                        items.add(item(r));
                    }
                    data.put(l[0], items);
                }
            }
            return Start.answer("success", "Masters.", data);
        });
        b.json("geo-group/id", req -> {
            Map<String, String> g = b.first("geo_groups", "GEO_ID", req.get("id"));
            return g == null ? Start.answer("failure", "Geo group not found.", Map.of())
                    : Start.answer("success", "Geo group.", Map.of("geogrpid", g.get("GEO_GROUP_ID")));
        });
        // Saved query 31: the natures of a ticket type in a geo group (and of a category, when sent).
        Backend.Json natures = req -> {
            Map<String, String> p = params(req);
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> n : b.table("ticket_natures")) {
                if (n.get("GEO_GROUP_ID").equals(p.getOrDefault("geoGrp", "")) && n.get("TYPE_ID").equals(p.getOrDefault("problemTicketType", ""))
                        && (p.getOrDefault("problemParentCategory", "").isEmpty() || n.get("CATEGORY_ID").equals(p.get("problemParentCategory")))) {
                    rows.add(Map.of("problemCategoryId", n.get("ID"), "name", n.get("NAME"), "parentCategoryId", n.get("CATEGORY_ID"),
                            "topicId", n.get("TOPIC_ID")));
                }
            }
            return Start.answer("success", "Natures.", Map.of("result", rows));
        };
        b.json("ticket/category-search", natures);
        b.json("ticket/categories", natures);
        // Saved query 11: the resolution descriptions under a resolution category.
        b.json("ticket/resolutions", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> r : b.where("resolution_descs", "CATEGORY_ID", params(req).getOrDefault("resParentCategory", ""))) {
                rows.add(Map.of("id", r.get("ID"), "name", r.get("NAME")));
            }
            return Start.answer("success", "Resolutions.", Map.of("result", rows));
        });

        // A multipart form: createTicketVO (JSON text) and isNotificationFlag, maybe a file.
        b.json("ticket/create", req -> {
            Map<?, ?> vo = (Map<?, ?>) new Backend.JsonReader(part(req.body(), "createTicketVO")).value();
            if (Start.user(b, req) == null) {
                return Start.answer("failure", "Session expired. Please login again.", Map.of());
            }
            String account = String.valueOf(vo.get("legalEntityRefNumber"));
            Map<String, String> cust = customer(b, account);
            Map<String, String> nature = b.first("ticket_natures", "ID", id(vo, "problemSubRootCategory"));
            if (cust == null) {
                return Start.answer("failure", "Customer not found.", Map.of());
            } else if (nature == null || !nature.get("CATEGORY_ID").equals(id(vo, "problemRootCategory"))) {
                return Start.answer("failure", "Invalid nature of problem.", Map.of());
            }
            Map<String, String> t = add(b, "RETAIL", account, cust.getOrDefault("USERNAME", ""), id(vo, "ticketType"),
                    nature, id(vo, "priority"), id(vo, "source"), String.valueOf(vo.get("ticketSummary")), Start.user(b, req).get("USERNAME"));
            Map<String, String> me = b.first("executives", "USERNAME", t.get("CREATED_BY"));
            t.put("GEO_GROUP_ID", String.valueOf(vo.get("geoGroupId")));
            t.put("TEAM_ID", me == null ? "" : me.get("TEAM_ID"));
            return Start.answer("success", "Ticket created successfully. Ticket No: " + t.get("MSO_REQ_NO"), Map.of("ticketNo", t.get("MSO_REQ_NO")));
        });
        // Saved queries 17 (search) and 52 (a customer's tickets): rows matching every filter sent, the page asked for
        // (OFFSETSTART to OFFSETEND) of them; count counts them all.
        Backend.Json search = req -> {
            Map<String, String> p = params(req);
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> t : b.table("tickets")) {
                if (match(p, "ticketNo", t.get("MSO_REQ_NO")) && match(p, "accountNumber", t.get("CUSTOMER_NBR"))
                        && match(p, "ticketType", t.get("TYPE_ID")) && match(p, "status", t.get("STATUS_ID"))
                        && match(p, "serviceType", "1") && match(p, "priority", t.get("PRIORITY_ID"))) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("ticketNo", t.get("MSO_REQ_NO"));
                    r.put("accountNumber", t.get("CUSTOMER_NBR"));
                    r.put("problemCategory", name(b, "ticket_categories", t.get("CATEGORY_ID")));
                    r.put("subRootCategory", name(b, "ticket_natures", t.get("NATURE_ID")));
                    r.put("status", name(b, "ticket_statuses", t.get("STATUS_ID")));
                    r.put("createdDate", String.valueOf(LocalDateTime.parse(t.get("CREATED"), TIME)
                            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                    rows.add(r);
                }
            }
            return Start.answer("success", "Tickets.", Map.of("result", page(p, rows), "count", rows.size()));
        };
        b.json("ticket/search", search);
        b.json("ticket/details", search);
        b.json("ticket/view", req -> {
            Map<String, String> t = b.first("tickets", "MSO_REQ_NO", req.get("id"));
            if (t == null) {
                return Start.answer("failure", "Ticket not found.", Map.of());
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", t.get("MSO_REQ_NO"));
            d.put("source", item(b.first("ticket_sources", "ID", t.get("SOURCE_ID"))));
            d.put("ticketType", item(b.first("ticket_types", "ID", t.get("TYPE_ID"))));
            d.put("serviceType", item(b.first("service_types", "ID", "1")));
            d.put("priority", item(b.first("ticket_priorities", "ID", t.get("PRIORITY_ID"))));
            d.put("problemRootCategory", item(b.first("ticket_categories", "ID", t.get("CATEGORY_ID"))));
            d.put("problemSubRootCategory", item(b.first("ticket_natures", "ID", t.get("NATURE_ID"))));
            d.put("legalEntityType", "Customer");
            d.put("legalEntityId", t.get("CUSTOMER_NBR"));
            d.put("legalEntityRefNumber", t.get("CUSTOMER_NBR"));
            d.put("ticketSummary", t.get("SUMMARY"));
            Map<String, String> exe = b.first("executives", "EXECUTIVE_ID", t.get("EXECUTIVE_ID"));
            Map<String, Object> wf = new LinkedHashMap<>();
            wf.put("orderId", t.get("SRV_REQ_NUMBER"));
            wf.put("currentAssignmentLevel", "1");
            wf.put("createdByUser", t.get("CREATED_BY"));
            wf.put("assignedToGroup", Map.of("id", t.get("TEAM_ID"), "name", team(b, t.get("TEAM_ID"))));
            wf.put("assignedTo", exe == null ? null : Map.of("id", exe.get("EXECUTIVE_ID"), "name", exe.get("EXECUTIVE_NAME")));
            wf.put("topicVO", Map.of("topicId", t.get("TOPIC_ID"), "name", "Ticket", "wfModule", Map.of("id", "1")));
            wf.put("moduleStatusVO", item(b.first("ticket_statuses", "ID", t.get("STATUS_ID"))));
            wf.put("reason", Map.of("id", "", "name", ""));
            d.put("wfOrder", wf);
            return Start.answer("success", "Ticket details.", d);
        });
        // The ticket sent back with its new status (wfOrder.moduleStatusVO), resolution and notes.
        b.json("ticket/update", req -> {
            Map<?, ?> body = (Map<?, ?>) req.body;
            Map<String, String> t = b.first("tickets", "MSO_REQ_NO", req.get("id"));
            Map<String, String> st = b.first("ticket_statuses", "ID", id((Map<?, ?>) body.get("wfOrder"), "moduleStatusVO"));
            Map<String, String> user = Start.user(b, req);
            String failure = user == null ? "Session expired. Please login again." : t == null ? "Ticket not found."
                    : st == null ? "Invalid ticket status." : closed(t) ? "Ticket is already " + name(b, "ticket_statuses", t.get("STATUS_ID")) + "."
                    : st.get("CODE").equals("RESOLVED") && b.first("resolution_descs", "ID", id(body, "resolutionSubRootCategory"),
                    "CATEGORY_ID", id(body, "resolutionRootCategory")) == null ? "Invalid resolution." : null;
            if (failure != null) {
                return Map.of("code", "400", "status", "failure", "message", failure);
            }
            update(b, t, st.get("CODE"), id(body, "resolutionRootCategory"), id(body, "resolutionSubRootCategory"),
                    String.valueOf(body.get("notes")), user.get("USERNAME"));
            return Map.of("code", "200", "status", "success", "message", "Ticket updated successfully.");
        });
        // ---- SOAP: the masters of the retail screens, by code

        b.soap("Get_Ticket_type", in -> rows(b.table("ticket_types"), "MSO_ID", "ID", "REQ_TYPE_DESC", "NAME", "REQ_TYPE_CODE", "CODE"));
        b.soap("Get_Service_Category", in -> rows(b.where("ticket_categories", "TYPE_ID", id(b, "ticket_types", in.get("type_id"))),
                "MSO_ID", "ID", "SRV_REQ_CAT_DESCR", "NAME", "SRV_REQ_CAT_CODE", "CODE"));
        b.soap("Get_Service_Nature", in -> rows(b.where("ticket_natures", "CATEGORY_ID", id(b, "ticket_categories", in.get("categoryID"))),
                "MSO_ID", "ID", "NATURE_DESCR", "NAME", "NATURE_CODE", "CODE", "TOPIC_ID", "TOPIC_ID"));
        b.soap("Get_Service_Priority", in -> rows(b.table("ticket_priorities"), "MSO_ID", "ID", "PRIORITY_DESCR", "NAME", "PRIORITY_CODE", "CODE"));
        b.soap("Get_Complaint_Source", in -> rows(b.table("ticket_sources"), "MSO_ID", "ID", "SOURCE_DESCR", "NAME", "SOURCE_CODE", "CODE"));
        b.soap("Get_Service_Status", in -> rows(b.table("ticket_statuses"), "MSO_ID", "ID", "STATUS_DESCR", "DESCR", "STATUS_CODE", "CODE",
                "MSO_NAME", "NAME"));
        b.soap("Get_Service_Resolution_Category", in -> rows(b.table("resolution_categories"), "MSO_ID", "ID", "SRV_REQ_RES_DESCR", "NAME",
                "SRV_REQ_RES_CODE", "CODE"));
        b.soap("Get_Service_Resolution_Description", in -> rows(b.where("resolution_descs", "CATEGORY_ID",
                id(b, "resolution_categories", in.get("SRV_RES_CODE"))), "MSO_ID", "ID", "SRV_DESC_DESC", "NAME", "SRV_DESC_CODE", "CODE"));
        b.soap("Get_Reason", in -> b.where("ticket_reasons", "REASON_TYPE", in.get("Reasontype")));
        b.soap("Get_ETR_Master", in -> b.table("etr_master"));

        // ---- SOAP: raising retail and DP outage tickets, and the outage notices

        // The executive (and team) of the DP that the customer hangs on.
        b.soap("Get_Executive_Dtl", in -> {
            Map<String, String> dp = dp(b, b.first("customers", "USERNAME", in.get("Username")));
            Map<String, String> e = dp == null ? null : b.first("executives", "EXECUTIVE_ID", dp.getOrDefault("EXECUTIVE_ID", ""));
            return e == null ? List.of() : List.of(Backend.row("TEAM_ID", e.get("TEAM_ID"), "EXECUTIVE_ID", e.get("EXECUTIVE_ID"),
                    "TEAM_MSO_ID", e.get("TEAM_MSO_ID"), "EXECUTIVE_MSO_ID", e.get("EXECUTIVE_MSO_ID"), "DP_ID", dp.get("DP_ID"),
                    "EXECUTIVE_NAME", e.get("EXECUTIVE_NAME"), "TEAM_NAME", e.get("TEAM_NAME")));
        });
        b.soap("CreateRetailTicket", in -> {
            Map<String, String> cust = customer(b, in.get("ACNO"));
            Map<String, String> nature = b.first("ticket_natures", "CODE", in.get("NATURE"));
            Map<String, String> cat = b.first("ticket_categories", "CODE", in.get("TICKET_CATEGORY"));
            if (cust == null) {
                return "Customer not found.";
            } else if (nature == null || cat == null || !nature.get("CATEGORY_ID").equals(cat.get("ID"))) {
                return "Invalid nature of problem.";
            }
            Map<String, String> t = add(b, "RETAIL", in.get("ACNO"), in.get("USERID"), id(b, "ticket_types", in.get("TICKET_TYPE")), nature,
                    id(b, "ticket_priorities", in.get("PRIORITY")), id(b, "ticket_sources", in.get("SOURCE")), in.get("DESCRIPTION"), in.get("UID"));
            t.put("TEAM_ID", in.get("TEAM"));
            t.put("DP_ID", in.get("DPID"));
            assign(b, t, in.get("TEAMMEMBER"), "");
            return "Ticket created successfully. Ticket No: " + t.get("MSO_REQ_NO");
        });
        b.soap("InsertTicket_DPOUTAGE", in -> {
            Map<String, String> dp = b.first("dps", "DP_ID", in.get("DP_ID"));
            Map<String, String> nature = b.first("ticket_natures", "CODE", in.get("Nature_code"));
            Map<String, String> open = dp == null ? null : outage(b, "DPOUTAGE", dp.get("DP_NAME"));
            if (dp == null || nature == null) {
                return dp == null ? "DP not found." : "Invalid nature of problem.";
            } else if (open != null) {
                return "DP outage ticket " + open.get("MSO_REQ_NO") + " is already open on " + dp.get("DP_NAME") + ".";
            }
            Map<String, String> t = add(b, "DPOUTAGE", "", "", nature.get("TYPE_ID"), nature, "1", id(b, "ticket_sources", "EDGE"),
                    in.get("ticket_desc"), in.get("username"));
            Map<String, String> unit = b.first("units", "UNIT_ID", dp.get("UNIT_ID"));
            t.putAll(Backend.row("UNIT_NAME", unit == null ? "" : unit.get("UNIT_NAME"), "DP_ID", dp.get("DP_ID"), "LOCATION_TYPE", "DP", "LOCATION_NAME", dp.get("DP_NAME"),
                    "LOCATION_CODE", dp.get("DP_ID"), "OUTAGE_FROM", in.get("Outagedate_from")));
            assign(b, t, dp.getOrDefault("EXECUTIVE_ID", ""), "");
            return "DP outage ticket created successfully. Ticket No: " + t.get("MSO_REQ_NO");
        });
        b.soap("GetExecutiveNameWithCustomerCnt", in -> {
            Map<String, String> dp = b.first("dps", "DP_ID", in.get("DP_ID"));
            Map<String, String> e = dp == null ? null : b.first("executives", "EXECUTIVE_ID", dp.getOrDefault("EXECUTIVE_ID", ""));
            return e == null ? List.of() : List.of(Backend.row("EXECUTIVE_NAME", e.get("EXECUTIVE_NAME"),
                    "CUST_CNT", String.valueOf(b.where("customer_dp", "DP_NAME", dp.get("DP_NAME")).size())));
        });
        // The open outage on the customer's DP (getOutageTicket) or on the sub-POP above it
        // (getinterfaceOutageTicket), as a notice; "" when there is none.
        b.soap("getOutageTicket", in -> notice(b, "DPOUTAGE", in.get("cust_user_id")));
        b.soap("getinterfaceOutageTicket", in -> notice(b, "OUTAGE", in.get("cust_user_id")));

        // ---- SOAP: the open and unassigned lists, accept, assign, transfer

        b.soap("Get_Open_Ticket", in -> list(b, in.get("TicketType"), in.get("EmpCode"), true));
        b.soap("Get_UnAssign_Ticket", in -> list(b, in.get("TicketType"), in.get("EmpCode"), false));
        b.soap("Accept_SR_Request", in -> {
            Map<String, String> t = open(b, in.get("SRV_REQ_ID"));
            if (t == null) {
                return "Ticket not found.";
            } else if (!t.get("EXECUTIVE_ID").equals(in.get("EXECUTIVE_ID"))) {
                return "Ticket is not assigned to this executive.";
            } else if (t.get("IS_ACCEPTED").equals("Y")) {
                return "Ticket " + t.get("MSO_REQ_NO") + " is already accepted.";
            }
            synchronized (b) {
                t.put("IS_ACCEPTED", "Y");
                history(b, t, in.get("USERNAME"));
            }
            return "Ticket " + t.get("MSO_REQ_NO") + " accepted successfully.";
        });
        b.soap("ReAssign_Executive_New", in -> {
            Map<String, String> t = open(b, in.get("SRV_REQ_ID"));
            Map<String, String> e = b.first("executives", "EXECUTIVE_ID", in.get("EXECUTIVE_ID"));
            if (t == null || e == null) {
                return t == null ? "Ticket not found." : "Executive not found.";
            } else if (t.get("EXECUTIVE_ID").equals(e.get("EXECUTIVE_ID"))) {
                return "Ticket " + t.get("MSO_REQ_NO") + " is already assigned to " + e.get("EXECUTIVE_NAME") + ".";
            }
            assign(b, t, e.get("EXECUTIVE_ID"), in.get("TRANSFER_REMARKS"));
            history(b, t, in.get("USERNAME"));
            return "Ticket " + t.get("MSO_REQ_NO") + " assigned to " + e.get("EXECUTIVE_NAME") + " successfully.";
        });
        b.soap("GET_LASTASSIGNEDEXECUTIVE_DTL", in -> {
            Map<String, String> t = b.first("tickets", "SRV_REQ_NUMBER", in.get("TicketNo"));
            Map<String, String> e = t == null ? null : b.first("executives", "EXECUTIVE_ID", t.get("EXECUTIVE_ID"));
            return e == null ? List.of() : List.of(Backend.row("EXECUTIVE_ID", e.get("EXECUTIVE_ID"), "TEAM_ID", e.get("TEAM_ID"),
                    "TEAM_TYPE", e.get("EXECUTIVE_TYPE_CODE")));
        });
        // The team types that the action (Type) may send a ticket to, for a known employee.
        b.soap("Get_Team_Type", in -> b.first("executives", "EMP_CODE", in.get("EmpCode")) == null ? List.of()
                : rows(b.where("executive_types", "TYPE", in.get("Type")), "EXECUTIVE_TYPE_CODE", "EXECUTIVE_TYPE_CODE",
                "EXECUTIVE_TYPE_DESC", "EXECUTIVE_TYPE_DESC"));
        b.soap("Get_TeamMember", in -> rows(b.where("executives", "TEAM_ID", in.get("TeamID")), "EXECUTIVE_ID", "EXECUTIVE_ID",
                "EXECUTIVE_NAME", "EXECUTIVE_NAME", "EXECUTIVE_MSO_ID", "EXECUTIVE_MSO_ID"));

        // ---- SOAP: view, history, update and resolve

        b.soap("ViewTicketDetails", in -> {
            Map<String, String> t = b.first("tickets", "MSO_REQ_NO", in.get("MSOTicketNo"));
            if (t == null) {
                return List.of();
            }
            Map<String, String> r = soapRow(b, t);
            r.put("DESCR", t.get("SUMMARY"));
            return List.of(r);
        });
        b.soap("ViewTicketTransactionDetails", in -> b.where("ticket_history", "MSO_REQ_NO", in.get("MSOTicketNo")));
        // Status, resolution (by codes), the in-progress reason and notes; resolving a retail
        // ticket takes the customer's OTP or a reason for going without.
        b.soap("ModifyServiceRequestDtl", in -> {
            Map<String, String> t = open(b, in.get("Service_Req_ID"));
            String code = in.get("SRV_REQ_STATUS");
            String resCat = id(b, "resolution_categories", in.get("RESOLUTION_CODE"));
            Map<String, String> res = b.first("resolution_descs", "CODE", in.get("RESOLUTION_DESC_CODE"), "CATEGORY_ID", resCat);
            if (t == null || b.first("ticket_statuses", "CODE", code) == null) {
                return t == null ? "Ticket not found." : "Invalid ticket status.";
            } else if (code.equals("RESOLVED") && res == null) {
                return "Invalid resolution.";
            } else if (code.equals("RESOLVED") && t.get("KIND").equals("RETAIL") && !t.get("OTP").equals(in.get("OTP"))
                    && b.first("ticket_reasons", "REASON_TYPE", "OTP", "REASON_CODE", in.get("OTP_REASON_ID")) == null) {
                return "Invalid OTP.";
            }
            update(b, t, code, resCat, res == null ? "" : res.get("ID"), (in.get("COMMENTS") + " " + in.get("TECH_NOTES")).trim(), in.get("USERNAME"));
            return "Ticket " + t.get("MSO_REQ_NO") + " updated successfully.";
        });
        // Resolving a DP outage resolves the open retail tickets of the customers on that DP.
        b.soap("ModifyDPOutageServiceRequestDtl", in -> {
            Map<String, String> t = b.first("tickets", "SRV_REQ_NUMBER", in.get("Service_Req_ID"), "KIND", "DPOUTAGE");
            if (t == null || b.first("ticket_statuses", "CODE", in.get("SRV_REQ_STATUS")) == null) {
                return t == null ? "Ticket not found." : "Invalid ticket status.";
            }
            List<Map<String, String>> under = underDp(b, t);
            String resCat = id(b, "resolution_categories", in.get("RESOLUTION_CODE"));
            Map<String, String> res = b.first("resolution_descs", "CODE", in.get("RESOLUTION_DESC_CODE"), "CATEGORY_ID", resCat);
            for (Map<String, String> c : under) {
                update(b, c, in.get("SRV_REQ_STATUS"), resCat, res == null ? "" : res.get("ID"), "DP OUTAGE " + t.get("MSO_REQ_NO") + " RESOLVED",
                        in.get("USERNAME"));
            }
            return under.size() + " customer tickets of DP outage " + t.get("MSO_REQ_NO") + " updated successfully.";
        });
        b.soap("GetTicketCount_On_DPOUTAGE", in -> {
            Map<String, String> t = b.first("tickets", "SRV_REQ_NUMBER", in.get("Service_Req_ID"), "KIND", "DPOUTAGE");
            return t == null ? "0" : String.valueOf(underDp(b, t).size());
        });

        // ---- dashboards: counts of the tickets of the caller's own (a field executive, level 1) or
        // of his team (others), per executive, unit or outage location

        b.soap("Get_Retail_Dashboard_new", in -> dashboard(b, in, "RETAIL", "EXE"));
        b.soap("Get_Retail_Dashboard", in -> dashboard(b, in, "RETAIL", in.get("type").equals("TICKETPENDANCY") ? "UNIT" : "EXE"));
        b.soap("Get_BulkOutage_Dashboard", in -> dashboard(b, in, "OUTAGE", in.get("type").equals("HOUR_PORT") ? "DEVICE" : "LOCATION"));
        b.soap("Get_DP_Outage_Dashboard", in -> dashboard(b, in, "DPOUTAGE", "LOCATION"));
        // Saved query 5: per status, the tickets by priority.
        b.json("ticket/status", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> st : b.table("ticket_statuses")) {
                Map<String, Object> r = new LinkedHashMap<>(Map.of("STATUSID", st.get("ID"), "STATUSTYPE", st.get("NAME")));
                for (String pr : new String[]{"HIGH", "MEDIUM", "LOW", "OTHER"}) {
                    r.put(pr, String.valueOf(b.where("tickets", "STATUS_ID", st.get("ID")).stream().filter(t -> pr.equals("OTHER")
                            ? b.first("ticket_priorities", "ID", t.get("PRIORITY_ID")) == null : id(b, "ticket_priorities", pr).equals(t.get("PRIORITY_ID"))).count()));
                }
                rows.add(r);
            }
            return Start.answer("success", "Ticket status.", Map.of("result", rows));
        });

        // ---- SOAP: ETR and the SMS that tell of it

        b.soap("Get_ETR_History", in -> etrs(b, in.get("SRV_REQ_ID"), in.get("EXECUTIVE_ID")));
        b.soap("Update_SR_ETR", in -> etr(b, in, false));
        b.soap("SR_ETR_Reshedule", in -> etr(b, in, true));
        // A ticket's SMS to its customer (RESOLVED, ETR, the reschedule), or, naming no ticket, the renewal reminder of
        // RenewViaSMSActivity (RENEWAL: the plan and its expiry).
        b.soap("Send_SMS_To_Customer", in -> {
            String type = in.get("SMS_TYPE");
            Map<String, String> t = b.first("tickets", "MSO_REQ_NO", in.get("MSO_TICKET_NO"));
            Map<String, String> cust = b.first("customers", "USERNAME", in.get("USER_ID"));
            if (cust == null || (t == null && !type.equals("RENEWAL"))) {
                return cust == null ? "Customer not found." : "Ticket not found.";
            } else if (type.equals("RENEWAL")) {
                sms(b, cust.get("USERNAME"), cust.get("MOBILE"), type, "Dear " + cust.get("CUSTNAME") + ", your plan "
                        + b.first("plans", "PLAN_ID", cust.get("PLAN_ID")).get("PLAN_NAME") + (cust.get("ACCOUNTSTATUS").equals("Active")
                        ? " expires on " : " expired on ") + Customers.dmy(cust.get("VALID_TO")) + ". Renew now to stay connected.", in.get("EXECUTIVE_NAME"));
                return "Renewal SMS sent successfully to ******" + cust.get("MOBILE").substring(6) + ".";
            }
            String text = type.equals("RESOLVED") ? "Your ticket " + t.get("MSO_REQ_NO") + " has been resolved."
                    : type.equals("ETR") ? "Your ticket " + t.get("MSO_REQ_NO") + " will be resolved within " + t.get("ETR") + " hours by "
                    + in.get("EXECUTIVE_NAME") + "." : "The resolution time of your ticket " + t.get("MSO_REQ_NO")
                    + " is rescheduled; " + in.get("EXECUTIVE_NAME") + " will share the new time.";
            return sms(b, in.get("USER_ID"), cust.get("MOBILE"), type, text, in.get("EXECUTIVE_NAME"));
        });
        b.soap("Send_SMS_To_Executive", in -> {
            Map<String, String> e = b.first("executives", "EXECUTIVE_ID", in.get("EXECUTIVE_ID"));
            return e == null ? "Executive not found." : sms(b, e.get("USERNAME"), e.get("MOBILE"), in.get("SMS_TYPE"),
                    "You have accepted ticket " + in.get("MSO_TICKET_NO") + ".", "");
        });
    }

    // ---- tickets

    /** Raises a ticket: OPEN, on the customer's team and executive; answers the new row. */
    static Map<String, String> add(Backend b, String from, String account, String userId, String type, Map<String, String> nature,
                                   String priority, String source, String summary, String by) {
        synchronized (b) {
            Map<String, String> t = Backend.row("SRV_REQ_NUMBER", b.nextId("tickets", "SRV_REQ_NUMBER"),
                    "MSO_REQ_NO", b.nextId("tickets", "MSO_REQ_NO"), "KIND", from, "CUSTOMER_NBR", account, "USER_ID", userId,
                    "TYPE_ID", type, "CATEGORY_ID", nature.get("CATEGORY_ID"), "NATURE_ID", nature.get("ID"), "TOPIC_ID", nature.get("TOPIC_ID"),
                    "PRIORITY_ID", priority, "SOURCE_ID", source, "GEO_GROUP_ID", "", "STATUS_ID", status(b, "OPEN"),
                    "RES_CATEGORY_ID", "", "RES_DESC_ID", "", "SUMMARY", summary, "NOTES", "", "CREATED", now(), "CREATED_BY", by,
                    "TEAM_ID", "", "EXECUTIVE_ID", "", "IS_ACCEPTED", "N", "ETR", "", "IS_RESHEDULE", "N", "DP_ID", "", "LAST_EXECUTIVE", "",
                    "TRAN_REASON_ID", "", "CLOSED", "", "LOCATION_TYPE", "", "LOCATION_NAME", "", "LOCATION_CODE", "", "OUTAGE_FROM", "",
                    "DEVICE_ID", "", "DEVICE_NAME", "", "UNIT_NAME", customer(b, account) == null ? "" : customer(b, account).get("UNIT_NAME"), "OTP", from.equals("RETAIL") ? String.valueOf(1000 + new java.util.Random().nextInt(9000)) : "");
            b.table("tickets").add(t);
            history(b, t, by);
            return t;
        }
    }

    /** Moves a ticket to a status (by code); a resolution closes its ETR. */
    static void update(Backend b, Map<String, String> t, String statusCode, String resCat, String resDesc, String notes, String by) {
        synchronized (b) {
            t.put("STATUS_ID", status(b, statusCode));
            if (statusCode.equals("RESOLVED") || statusCode.equals("CLOSED")) {
                t.put("RES_CATEGORY_ID", resCat);
                t.put("RES_DESC_ID", resDesc);
                t.put("CLOSED", now());
            }
            if (!notes.isEmpty()) {
                t.put("NOTES", notes);
            }
            history(b, t, by);
        }
    }

    /** One ticket_history row: the status the ticket now has, who has it and who changed it. */
    static void history(Backend b, Map<String, String> t, String by) {
        Map<String, String> exe = b.first("executives", "EXECUTIVE_ID", t.get("EXECUTIVE_ID"));
        String at = LocalDateTime.now().withNano(0) + "+0530";
        for (Map<String, String> h : b.where("ticket_history", "MSO_REQ_NO", t.get("MSO_REQ_NO"), "ENDDATE", "")) {
            h.put("ENDDATE", at);
        }
        b.table("ticket_history").add(Backend.row("MSO_REQ_NO", t.get("MSO_REQ_NO"), "STARTDATE", at, "ENDDATE", "",
                "MODULESTATUSVO", b.first("ticket_statuses", "ID", t.get("STATUS_ID")).get("DESCR"),
                "ASSIGNEDTOGROUP", team(b, t.get("TEAM_ID")), "ASSIGNEDTO", exe == null ? "" : exe.get("EXECUTIVE_NAME"),
                "LASTMODIFIEDBY", by));
    }

    static boolean closed(Map<String, String> t) {
        return !t.get("CLOSED").isEmpty();
    }

    static String status(Backend b, String code) {
        return b.first("ticket_statuses", "CODE", code).get("ID");
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(TIME);
    }

    static String team(Backend b, String teamId) {
        Map<String, String> e = b.first("executives", "TEAM_ID", teamId);
        return e == null ? "" : e.get("TEAM_NAME");
    }

    /** A customer's DP (the dps row) by the customer_dp mapping, or null. */
    static Map<String, String> dp(Backend b, Map<String, String> cust) {
        Map<String, String> at = cust == null ? null : b.first("customer_dp", "CUST_ACC", cust.get("CUST_ACC"));
        return at == null ? null : b.first("dps", "DP_NAME", at.get("DP_NAME"));
    }

    /** The customer of an account number (the customers table is the Customers area's). */
    static Map<String, String> customer(Backend b, String account) {
        return b.first("customers", "CUST_ACC", account);
    }

    /** The ticket (by SRV_REQ_NUMBER) when it is still open, else null. */
    static Map<String, String> open(Backend b, String srvReqId) {
        Map<String, String> t = b.first("tickets", "SRV_REQ_NUMBER", srvReqId);
        return t == null || closed(t) ? null : t;
    }

    /** The open retail tickets of the customers on a DP outage ticket's DP. */
    static List<Map<String, String>> underDp(Backend b, Map<String, String> outage) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> at : b.where("customer_dp", "DP_NAME", outage.get("LOCATION_NAME"))) {
            for (Map<String, String> t : b.where("tickets", "KIND", "RETAIL", "CUSTOMER_NBR", at.get("CUST_ACC"))) {
                if (!closed(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** Puts the ticket on an executive (and his team), not yet accepted; "" leaves it unassigned. */
    static void assign(Backend b, Map<String, String> t, String exeId, String remarks) {
        Map<String, String> e = b.first("executives", "EXECUTIVE_ID", exeId);
        Map<String, String> last = b.first("executives", "EXECUTIVE_ID", t.get("EXECUTIVE_ID"));
        synchronized (b) {
            if (last != null) {
                t.put("LAST_EXECUTIVE", last.get("EXECUTIVE_NAME"));
                t.put("TRAN_REASON_ID", remarks);
            }
            t.put("EXECUTIVE_ID", e == null ? "" : e.get("EXECUTIVE_ID"));
            if (e != null) {
                t.put("TEAM_ID", e.get("TEAM_ID"));
            }
            t.put("IS_ACCEPTED", "N");
            t.put("ETR", "");
            t.put("IS_RESHEDULE", "N");
        }
    }

    /** The open outage ticket of a kind on a DP (DPOUTAGE) or sub-POP (OUTAGE) of that name, or null. */
    static Map<String, String> outage(Backend b, String kind, String location) {
        for (Map<String, String> t : b.where("tickets", "KIND", kind, "LOCATION_NAME", location)) {
            if (!closed(t)) {
                return t;
            }
        }
        return null;
    }

    static String notice(Backend b, String kind, String userId) {
        Map<String, String> cust = b.first("customers", "USERNAME", userId);
        Map<String, String> at = cust == null ? null : b.first("customer_dp", "CUST_ACC", cust.get("CUST_ACC"));
        Map<String, String> t = at == null ? null : outage(b, kind, at.get(kind.equals("DPOUTAGE") ? "DP_NAME" : "SUB_POPNAME"));
        return t == null ? "" : (kind.equals("DPOUTAGE") ? "DP outage" : "Network outage") + " at " + t.get("LOCATION_NAME") + " since "
                + (t.get("OUTAGE_FROM").isEmpty() ? t.get("CREATED") : t.get("OUTAGE_FROM")) + ": " + name(b, "ticket_natures", t.get("NATURE_ID"))
                + ". Ticket No: " + t.get("MSO_REQ_NO");
    }

    /**
     * The open tickets of a kind on the team of the executive with that employee code: the ones
     * assigned to someone (Get_Open_Ticket) or to no one (Get_UnAssign_Ticket).
     */
    static List<Map<String, String>> list(Backend b, String kind, String empCode, boolean assigned) {
        Map<String, String> me = b.first("executives", "EMP_CODE", empCode);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : b.where("tickets", "KIND", kind)) {
            if (me != null && !closed(t) && t.get("TEAM_ID").equals(me.get("TEAM_ID")) && t.get("EXECUTIVE_ID").isEmpty() != assigned) {
                rows.add(soapRow(b, t));
            }
        }
        return rows;
    }

    /** A ticket as the SOAP lists give it; ETR, ASSIGN_TO and LAST_EXECUTIVE only when there are. */
    static Map<String, String> soapRow(Backend b, Map<String, String> t) {
        Map<String, String> cat = b.first("ticket_categories", "ID", t.get("CATEGORY_ID"));
        Map<String, String> nat = b.first("ticket_natures", "ID", t.get("NATURE_ID"));
        Map<String, String> st = b.first("ticket_statuses", "ID", t.get("STATUS_ID"));
        Map<String, String> e = b.first("executives", "EXECUTIVE_ID", t.get("EXECUTIVE_ID"));
        Map<String, String> cust = customer(b, t.get("CUSTOMER_NBR"));
        long left = 24 * 60 - java.time.Duration.between(LocalDateTime.parse(t.get("CREATED"), TIME), LocalDateTime.now()).toMinutes();
        Map<String, String> r = Backend.row("SRV_REQ_NUMBER", t.get("SRV_REQ_NUMBER"), "MSO_REQ_NO", t.get("MSO_REQ_NO"),
                "SRV_REQ_DATE", LocalDateTime.parse(t.get("CREATED"), TIME).format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")),
                "SRV_REQ_CATEGORY", cat.get("CODE"), "SRV_REQ_CAT_DESCR", cat.get("NAME"), "NATURE", nat.get("CODE"),
                "NATURE_DESCR", nat.get("NAME"), "SRV_REQ_STATUS", st.get("CODE"), "STATUS_DESCR", st.get("DESCR"),
                "CUSTOMER_NBR", t.get("CUSTOMER_NBR"), "USER_ID", t.get("USER_ID"), "DP_ID", t.get("DP_ID"),
                "EXECUTIVE_ID", t.get("EXECUTIVE_ID"), "IS_ACCEPTED", t.get("IS_ACCEPTED"), "EMP_CODE", e == null ? "" : e.get("EMP_CODE"),
                "MSO_STATUS_NAME", st.get("NAME"), "MSO_STATUS_ID", st.get("ID"), "OTP", t.get("OTP"),
                "REMAIN_TAT_TIME", left <= 0 ? "TAT over" : left / 60 + ":" + String.format("%02d", left % 60) + " Hr",
                "IS_RESHEDULE", t.get("IS_RESHEDULE"), "COMMENTS", t.get("NOTES"),
                "ADDRESS", cust == null ? " - " : cust.getOrDefault("ADDRESS", " - "), "TRAN_REASON_ID", t.get("TRAN_REASON_ID"));
        if (!t.get("KIND").equals("RETAIL")) {
            r.putAll(Backend.row("DEVICE_ID", t.get("DEVICE_ID"), "DEVICE_NAME", t.get("DEVICE_NAME"), "NAME", t.get("LOCATION_NAME"),
                    "LOCATION_TYPE", t.get("LOCATION_TYPE"), "CODE", t.get("LOCATION_CODE"),
                    "DEVICE_TOTAL_CUST", String.valueOf(b.where("customer_dp", t.get("KIND").equals("DPOUTAGE") ? "DP_NAME" : "SUB_POPNAME",
                            t.get("LOCATION_NAME")).size())));
        }
        r.put("UNIT_NAME", t.get("UNIT_NAME"));
        for (String[] opt : new String[][]{{"ETR", t.get("ETR")}, {"ASSIGN_TO", e == null ? "" : e.get("EXECUTIVE_NAME")},
                {"LAST_EXECUTIVE", t.get("LAST_EXECUTIVE")}}) {
            if (!opt[1].isEmpty()) {
                r.put(opt[0], opt[1]);
            }
        }
        return r;
    }

    /**
     * Gives (or, rescheduling, withdraws) the ETR of an accepted ticket of that executive. He gives
     * it at most three ETR entries and one reschedule, which needs an ETR given before (a
     * reassigned ticket starts afresh: assign clears its ETR and reschedule).
     */
    static String etr(Backend b, Map<String, String> in, boolean reschedule) {
        Map<String, String> t = open(b, in.get("SRV_REQ_ID"));
        if (t == null) {
            return "Ticket not found.";
        } else if (!t.get("EXECUTIVE_ID").equals(in.get("EXECUTIVE_ID")) || !t.get("IS_ACCEPTED").equals("Y")) {
            return "Ticket is not accepted by this executive.";
        }
        List<Map<String, String>> history = etrs(b, t.get("SRV_REQ_NUMBER"), t.get("EXECUTIVE_ID"));
        if (history.size() >= 3) {
            return "ETR can not be changed any more.";
        } else if (reschedule && (t.get("IS_RESHEDULE").equals("Y") || t.get("ETR").isEmpty())) {
            return t.get("ETR").isEmpty() ? "Please provide ETR first." : "ETR is already rescheduled.";
        }
        synchronized (b) {
            t.put("ETR", reschedule ? "" : in.get("ETR"));
            if (reschedule) {
                t.put("IS_RESHEDULE", "Y");
            }
            b.table("etr_history").add(Backend.row("SRV_REQ_NUMBER", t.get("SRV_REQ_NUMBER"), "ETR", in.get("ETR"),
                    "GENERATE_DATE", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")),
                    "EXECUTIVE_NAME", b.first("executives", "EXECUTIVE_ID", t.get("EXECUTIVE_ID")).get("EXECUTIVE_NAME"),
                    "IS_RESHEDULE", reschedule ? "Y" : "N"));
        }
        return reschedule ? "ETR rescheduled successfully." : "ETR of " + in.get("ETR") + " hours saved successfully.";
    }

    /** The ETR entries that the executive gave on the ticket. */
    static List<Map<String, String>> etrs(Backend b, String srvReqId, String exeId) {
        Map<String, String> e = b.first("executives", "EXECUTIVE_ID", exeId);
        return b.where("etr_history", "SRV_REQ_NUMBER", srvReqId, "EXECUTIVE_NAME", e == null ? null : e.get("EXECUTIVE_NAME"));
    }

    /**
     * A dashboard's rows: the tickets of a kind that the caller sees, grouped (by executive, unit or
     * outage location), each group with its counts. Open tickets count by status and age; FTD is
     * from today, MTD / LMTD from this / last month; a ticket open past its 24-hour TAT is
     * escalated. With type ESCALATE only groups with escalated tickets are listed, SR_COUNT being
     * those; else SR_COUNT is the open ones.
     */
    static List<Map<String, String>> dashboard(Backend b, Map<String, String> in, String kind, String by) {
        Map<String, String> me = b.first("executives", "EMP_CODE", in.get("EMP_CODE"));
        me = me != null ? me : b.first("executives", "EXECUTIVE_ID", in.get("EMP_CODE"));
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        LocalDateTime now = LocalDateTime.now();
        for (Map<String, String> t : b.where("tickets", "KIND", kind)) {
            boolean mine = me != null && (in.get("EMP_LEVEL").equals("1") ? t.get("EXECUTIVE_ID").equals(me.get("EXECUTIVE_ID"))
                    : t.get("TEAM_ID").equals(me.get("TEAM_ID")));
            if (mine && (!closed(t) || t.get("CLOSED").startsWith(now.toLocalDate().toString()))) {
                String key = by.equals("UNIT") ? t.get("UNIT_NAME") : by.equals("EXE") ? t.get("EXECUTIVE_ID")
                        : (by.equals("DEVICE") ? t.get("DEVICE_NAME") : t.get("LOCATION_NAME")) + "|" + t.get("EXECUTIVE_ID");
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(t);
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (List<Map<String, String>> g : groups.values()) {
            Map<String, String> first = g.get(0);
            Map<String, String> e = b.first("executives", "EXECUTIVE_ID", first.get("EXECUTIVE_ID"));
            long[] n = new long[20];
            for (Map<String, String> t : g) {
                LocalDateTime at = LocalDateTime.parse(t.get("CREATED"), TIME);
                long hours = java.time.Duration.between(at, now).toHours();
                boolean open = !closed(t);
                n[0] += open ? 1 : 0;
                n[1] += open && status(b, "IN_PROGRESS").equals(t.get("STATUS_ID")) ? 1 : 0;
                n[2] += at.toLocalDate().equals(now.toLocalDate()) ? 1 : 0;
                n[3] += !open ? 1 : 0;
                n[4] += open && at.getMonth() == now.getMonth() && at.getYear() == now.getYear() ? 1 : 0;
                n[5] += open && at.plusMonths(1).getMonth() == now.getMonth() ? 1 : 0;
                n[6] += open && t.get("IS_ACCEPTED").equals("N") && hours >= 2 ? 1 : 0;
                n[7] += open && hours >= 24 ? 1 : 0;
                long[] upTo = {4, 6, 8, 16, 24, Long.MAX_VALUE};
                for (int i = 0; open && i < upTo.length; i++) {
                    if (hours < upTo[i]) {
                        n[8 + i]++;
                        break;
                    }
                }
                long[] upTo2 = {4, 6, 8, 24, 72, Long.MAX_VALUE};
                for (int i = 0; open && i < upTo2.length; i++) {
                    if (hours < upTo2[i]) {
                        n[14 + i]++;
                        break;
                    }
                }
            }
            boolean escalate = in.get("type").equals("ESCALATE");
            if (escalate && n[7] == 0) {
                continue;
            }
            String[] cols = {"TOTAL_OPEN", "IN_PROGRESS", "FTD_OPEN", "FTD_RESOLVED", "MTD_OPEN", "LMTD_OPEN", "NOT_ACPGRE2HRS", "ESCALATE_TKT",
                    "HR_0_4", "HR_4_6", "HR_6_8", "HR_8_16", "HR_16_24", "GRT_24_HR",
                    "ZERO_FOUR_HR", "FOUR_SIX_HR", "SIX_EIGHT_HR", "GRT_EIGHT_HR", "ONE_TWO_DAY", "GRT_THREE_DAY"};
            Map<String, String> r = Backend.row("UNIT_NAME", first.get("UNIT_NAME"), "EMP_CODE", e == null ? "" : e.get("EMP_CODE"),
                    "EXECUTIVE_NAME", e == null ? "-" : e.get("EXECUTIVE_NAME"), "NAME", first.get("LOCATION_NAME"),
                    "DP_NAME", first.get("LOCATION_NAME"), "DEVICE_NAME", first.get("DEVICE_NAME"), "DEVICE_TYPE", first.get("LOCATION_TYPE"),
                    "SR_COUNT", String.valueOf(escalate ? n[7] : n[0]));
            for (int i = 0; i < cols.length; i++) {
                r.put(cols[i], String.valueOf(n[i]));
            }
            rows.add(r);
        }
        return rows;
    }

    /** Queues an SMS (sms_log stands for the gateway); answers what the server would. */
    static String sms(Backend b, String to, String mobile, String type, String text, String by) {
        if (mobile.isEmpty()) {
            return "Mobile number not found.";
        }
        Start.log(b, "sms_log", "USER_ID", to, "MOBILE", mobile, "SMS_TYPE", type, "TEXT", text, "SENT_BY", by);
        return "SMS sent successfully.";
    }

    // ---- helpers
    /** Rows of a table with columns renamed: pairs of (answer's column, table's column). */
    static List<Map<String, String>> rows(List<Map<String, String>> from, String... cols) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : from) {
            Map<String, String> o = new LinkedHashMap<>();
            for (int i = 0; i + 1 < cols.length; i += 2) {
                o.put(cols[i], r.getOrDefault(cols[i + 1], ""));
            }
            out.add(o);
        }
        return out;
    }

    /** The ID of a master row by its CODE; "-" when there is none (so it matches nothing). */
    static String id(Backend b, String table, String code) {
        Map<String, String> r = b.first(table, "CODE", code);
        return r == null ? "-" : r.get("ID");
    }


    static Map<String, Object> item(Map<String, String> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r == null ? "" : r.get("ID"));
        m.put("alias", r == null ? "" : r.getOrDefault("CODE", ""));
        m.put("name", r == null ? "" : r.get("NAME"));
        return m;
    }

    static String name(Backend b, String table, String id) {
        Map<String, String> r = b.first(table, "ID", id);
        return r == null ? "" : r.get("NAME");
    }

    /** The "id" of an object member, as the app sends {"id": ...}. */
    static String id(Map<?, ?> m, String key) {
        Object o = m == null ? null : m.get(key);
        return o instanceof Map && ((Map<?, ?>) o).get("id") != null ? String.valueOf(((Map<?, ?>) o).get("id")) : "";
    }

    /** A saved query's parameters ("paremeterList", as the app spells it). */
    static Map<String, String> params(Backend.Request req) {
        Map<String, String> p = new LinkedHashMap<>();
        if (req.body instanceof Map && ((Map<?, ?>) req.body).get("paremeterList") instanceof Map) {
            ((Map<?, ?>) ((Map<?, ?>) req.body).get("paremeterList")).forEach((k, v) -> p.put(String.valueOf(k), String.valueOf(v)));
        }
        return p;
    }

    /** The rows OFFSETSTART to OFFSETEND (counted from 1) of a saved query's answer; all when they are not sent. */
    static <T> List<T> page(Map<String, String> p, List<T> rows) {
        int from = Math.max(1, Customers.num(p.get("OFFSETSTART"), 1)), to = Math.min(rows.size(), Customers.num(p.get("OFFSETEND"), rows.size()));
        return from > to ? List.of() : rows.subList(from - 1, to);
    }

    static boolean match(Map<String, String> p, String key, String value) {
        return p.getOrDefault(key, "").isEmpty() || p.get(key).equalsIgnoreCase(value);
    }

    /** The value of a text part of a multipart/form-data body. */
    static String part(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return "{}";
        }
        int start = body.indexOf("\r\n\r\n", at) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }
}
