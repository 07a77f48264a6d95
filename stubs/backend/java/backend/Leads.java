package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The backend stand-in's methods of leads, the e-CAF and the lead dashboard. A lead's place (city,
 * unit, branch) follows from its area; users see the leads of their branches (branch_users), and an
 * executive of level "1" only his own, others those of his team.
 */
class Leads {

    /** The lead's columns that update_lead_dtl writes as sent. */
    static final String[] FORM = {"TITLE", "FIRST_NAME", "LAST_NAME", "MOBILE", "ALT_MOBILE", "EMAIL", "SOURCE_ID",
            "CUST_CATEGORY_ID", "LEAD_PRIORITY", "REMARKS", "VALIDITY", "SPEED", "BLOCK_NO", "FLAT_HOUSE",
            "BUILDING_SOCIETY", "ADDRESS_LINE", "LANDMARK", "PINCODE", "AREA_ID", "LATITUDE", "LONGITUDE", "LATLONG_UNIT"};
    static final String[] COUNTS = {"OPEN", "IN_PROGRESS", "CLOSED", "REFUSED", "CONVERT_TO_ECAF"};
    static final String CAF = "CONVERT_TO_ECAF";
    /** The service's time zone: its dates carry +0530. */
    static final ZoneOffset ZONE = ZoneOffset.ofHoursMinutes(5, 30);

    static void register(Backend b) {
        // The lead form's look-ups.
        b.soap("getCustomerTitle", in -> b.table("lead_titles"));
        b.soap("getCustomerType", in -> b.table("customer_types"));
        b.soap("get_Lead_Source", in -> b.table("lead_sources"));
        b.soap("get_lead_priority", in -> b.table("lead_priorities"));
        b.soap("get_Validty", in -> b.table("plan_validities"));
        b.soap("get_plan_speed", in -> b.table("plan_speeds"));
        b.soap("get_Area", in -> b.where("areas", "CITY_ID", in.get("city_id")));
        b.soap("get_Lead_Status", in -> b.where("lead_statuses", "ON_UPDATE", "Y"));
        b.soap("get_Lead_Reason", in -> filter(b.where("lead_reasons", "STATUS_CODE", in.get("status_code")),
                r -> r.get("EXE_LEVEL").isEmpty() || r.get("EXE_LEVEL").equals(in.get("exe_level"))));

        // The lists: assigned (open and in progress), returned, ready for the e-CAF (closed), unassigned.
        b.soap("Get_Assigned_Lead", in -> leads(b, in.get("EmpCode"), in.get("exe_level"),
                l -> !"Y".equals(l.get("RETURNED")) && (l.get("STATUS").equals("OPEN") || l.get("STATUS").equals("IN_PROGRESS"))));
        b.soap("Get_Return_Lead", in -> leads(b, in.get("EmpCode"), in.get("exe_level"), l -> "Y".equals(l.get("RETURNED"))));
        b.soap("Get_Ready_Lead", in -> leads(b, in.get("EmpCode"), in.get("exe_level"), l -> l.get("STATUS").equals("CLOSED")));
        b.soap("Get_UnAssign_Lead", in -> {
            Set<String> branches = branches(b, username(b, in.get("EmpCode")));
            return views(b, filter(b.table("leads"), l -> l.get("EXECUTIVE_ID").isEmpty() && branches.contains(branch(b, l))));
        });
        b.soap("Get_Lead_Dtl", in -> {
            Map<String, String> lead = b.first("leads", "LEAD_ID", in.get("LeadId"));
            boolean seen = lead != null && branches(b, username(b, in.get("EmpCode"))).contains(branch(b, lead));
            return seen ? views(b, List.of(lead)) : List.of();
        });

        b.soap("update_lead_dtl", in -> {
            synchronized (b) {
                Map<String, String> lead = b.first("leads", "LEAD_ID", in.get("LEAD_ID"));
                String status = in.get("STATUS"), cafNo = in.get("CAF_NO");
                Map<String, String> reason = b.first("lead_reasons", "STATUS_CODE", status, "REASON_CODE", in.get("REASON_DESC"));
                if (lead == null) {
                    return "Invalid Lead ID.";
                } else if (b.first("lead_statuses", "STATUS_CODE", status) == null) {
                    return "Invalid Lead Status.";
                } else if (!status.equals(CAF) && !status.equals("OPEN") && reason == null) {
                    return "Invalid Status Reason.";
                } else if (b.first("areas", "AREA_ID", in.get("AREA_ID")) == null) {
                    return "Invalid Area.";
                } else if (status.equals(CAF) && !lead.get("STATUS").equals("CLOSED")) {
                    return "Lead " + lead.get("LEAD_ID") + " is not ready for e-CAF.";
                } else if (status.equals(CAF) && (cafNo.isEmpty() || b.first("leads", "CAF_NO", cafNo) != null)) {
                    return cafNo.isEmpty() ? "Please enter CAF No." : "CAF No. " + cafNo + " already exists.";
                }
                for (String column : FORM) {
                    lead.put(column, in.getOrDefault(column, ""));
                }
                String followUp = in.getOrDefault("FOLLOW_UP_DATE", "");
                lead.put("FOLLOW_UP_DATE", followUp.isEmpty() ? "" : stamp(LocalDateTime.parse(followUp,
                        DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))));
                if (status.equals(CAF)) {
                    lead.put("CAF_NO", cafNo);
                } else {
                    lead.put("REASON_CODE", in.get("REASON_DESC"));
                }
                lead.put("STATUS", status);
                lead.put("RETURNED", reason != null && reason.get("RETURNS").equals("Y") ? "Y" : "N");
                change(b, lead, in.get("EXECUTIVE_ID"), in.get("USERNAME"), in.get("REMARKS"));
                return status.equals(CAF) ? "Lead " + lead.get("LEAD_ID") + " converted to e-CAF successfully. CAF No. " + cafNo
                        : "Lead " + lead.get("LEAD_ID") + " updated successfully.";
            }
        });
        b.soap("Assign_LEAD_Executive", in -> {
            synchronized (b) {
                Map<String, String> lead = b.first("leads", "LEAD_ID", in.get("LEAD_ID"));
                Map<String, String> exe = b.first("executives", "EXECUTIVE_ID", in.get("EXECUTIVE_ID"));
                if (lead == null || exe == null) {
                    return lead == null ? "Invalid Lead ID." : "Invalid Executive.";
                } else if (exe.get("EXECUTIVE_ID").equals(lead.get("EXECUTIVE_ID")) && !"Y".equals(lead.get("RETURNED"))) {
                    return "Lead " + lead.get("LEAD_ID") + " is already assigned to " + exe.get("EXECUTIVE_NAME") + ".";
                }
                lead.put("EXECUTIVE_ID", exe.get("EXECUTIVE_ID"));
                lead.put("RETURNED", "N");
                change(b, lead, exe.get("EXECUTIVE_ID"), in.get("USERNAME"), "");
                return "Lead " + lead.get("LEAD_ID") + " assigned to " + exe.get("EXECUTIVE_NAME") + " successfully.";
            }
        });

        // A team's executives, but the one the lead is with.
        b.soap("Get_Lead_TeamMember", in -> {
            Map<String, String> lead = b.first("leads", "LEAD_ID", in.get("lead_id"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> e : b.where("executives", "TEAM_ID", in.get("TeamID"))) {
                if (lead != null && !e.get("EXECUTIVE_ID").equals(lead.get("EXECUTIVE_ID"))) {
                    rows.add(Backend.row("EXECUTIVE_ID", e.get("EXECUTIVE_ID"), "EXECUTIVE_NAME", e.get("EXECUTIVE_NAME"),
                            "EMP_CODE", e.get("EMP_CODE")));
                }
            }
            return rows;
        });

        // A lead's changes, newest first, each with the lead's customer and place; by lead id or mobile.
        b.soap("GET_BB_LEAD_HISTORY", in -> {
            List<Map<String, String>> found = in.get("LEAD_ID").isEmpty() ? b.where("leads", "MOBILE", in.get("MOBILENO"))
                    : b.where("leads", "LEAD_ID", in.get("LEAD_ID"));
            List<Map<String, String>> rows = new ArrayList<>();
            if (found.isEmpty() || !branches(b, in.get("USER_NAME")).contains(branch(b, found.get(found.size() - 1)))) {
                return rows;
            }
            Map<String, String> lead = views(b, found.subList(found.size() - 1, found.size())).get(0);
            for (Map<String, String> h : b.where("lead_history", "LEAD_ID", lead.get("LEAD_ID"))) {
                Map<String, String> exe = b.first("executives", "EXECUTIVE_ID", h.get("EXECUTIVE_ID"));
                Map<String, String> reason = b.first("lead_reasons", "STATUS_CODE", h.get("STATUS"), "REASON_CODE", h.get("REASON_CODE"));
                Map<String, String> row = Backend.row("FULLNAME", lead.get("TITLE") + ". " + lead.get("FIRST_NAME") + " " + lead.get("LAST_NAME"),
                        "MOBILE", lead.get("MOBILE"), "CITY_NAME", lead.get("CITY_NAME"), "BRANCH_NAME", lead.get("BRANCH_NAME"),
                        "UNIT_NAME", lead.get("UNIT_NAME"), "DISTRICT_NAME", lead.get("DISTRICT_NAME"), "STATE_NAME", lead.get("STATE_NAME"),
                        "ADDRESS", lead.get("FULL_ADDRESS"), "STATUS", b.first("lead_statuses", "STATUS_CODE", h.get("STATUS")).get("STATUS_DESCR"),
                        "LAST_UPD_DATE", h.get("LAST_UPD_DATE"), "EXECUTIVE_NAME", exe == null ? "" : exe.get("EXECUTIVE_NAME"),
                        "LAST_UPD_BY", h.get("LAST_UPD_BY"), "REASON_DESCR", reason == null ? "" : reason.get("REASON_DESCR"),
                        "CC_REMARKS", h.get("CC_REMARKS"), "CAF_NO", h.get("CAF_NO"));
                if (!lead.get("FEASIBILITY").isEmpty()) {
                    row.put("FEASIBILITY", lead.get("FEASIBILITY"));
                }
                rows.add(0, row);
            }
            return rows;
        });

        // Dashboards: a totals row, then a row per executive (his own for level "1", else his team's) or per unit.
        b.soap("Get_Lead_Dashboard_Old", in -> exeDashboard(b, in.get("EXECUTIVE_ID"), l -> true));
        b.soap("Get_Lead_Dashboard_FTD_Old", in -> exeDashboard(b, in.get("EXECUTIVE_ID"),
                l -> l.get("LAST_UPD_DATE").startsWith(LocalDate.now(ZONE).toString())));
        b.soap("Get_Tech_Branch_By_Username", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String id : branches(b, in.get("USER_NAME"))) {
                rows.add(Backend.row("TECH_BRANCH_ID", id, "BRANCH_NAME", b.first("tech_branches", "TECH_BRANCH_ID", id).get("BRANCH_NAME")));
            }
            return rows;
        });
        b.soap("Get_Lead_Dashboard_Branch_Unit", in -> {
            Map<String, String> exe = b.first("executives", "EXECUTIVE_ID", in.get("EXECUTIVE_ID"));
            Set<String> branches = exe == null ? Set.of() : branches(b, exe.get("USERNAME"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> u : b.table("units")) {
                String branch = u.get("TECH_BRANCH_ID");
                if (branches.contains(branch) && (in.get("BRANCH_ID").equals("ALL") || in.get("BRANCH_ID").equals(branch))) {
                    Map<String, String> row = counts(filter(b.table("leads"), l -> unit(b, l).equals(u.get("UNIT_ID"))));
                    row.put("BRANCH_NAME", b.first("tech_branches", "TECH_BRANCH_ID", branch).get("BRANCH_NAME"));
                    row.put("UNIT_NAME", u.get("UNIT_NAME"));
                    rows.add(row);
                }
            }
            return total(rows);
        });
    }

    static List<Map<String, String>> filter(List<Map<String, String>> rows, Predicate<Map<String, String>> keep) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (keep.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The leads of the executive with this employee code that pass keep: his own at level "1", else his team's. */
    static List<Map<String, String>> leads(Backend b, String empCode, String level, Predicate<Map<String, String>> keep) {
        Map<String, String> exe = b.first("executives", "EMP_CODE", empCode);
        if (exe == null) {
            return List.of();
        }
        return views(b, filter(b.table("leads"), l -> keep.test(l) && (level.equals("1") ? l.get("EXECUTIVE_ID").equals(exe.get("EXECUTIVE_ID"))
                : b.first("executives", "EXECUTIVE_ID", l.get("EXECUTIVE_ID"), "TEAM_ID", exe.get("TEAM_ID")) != null)));
    }

    static String username(Backend b, String empCode) {
        Map<String, String> exe = b.first("executives", "EMP_CODE", empCode);
        return exe == null ? "" : exe.get("USERNAME");
    }

    static Set<String> branches(Backend b, String username) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> r : b.where("branch_users", "USERNAME", username)) {
            ids.add(r.get("TECH_BRANCH_ID"));
        }
        return ids;
    }

    static String unit(Backend b, Map<String, String> lead) {
        return b.first("areas", "AREA_ID", lead.get("AREA_ID")).get("UNIT_ID");
    }

    static String branch(Backend b, Map<String, String> lead) {
        return b.first("units", "UNIT_ID", unit(b, lead)).get("TECH_BRANCH_ID");
    }

    /** Leads as the lists and the detail answer them: the lead's columns with its place, status and executive. */
    static List<Map<String, String>> views(Backend b, List<Map<String, String>> leads) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> l : leads) {
            Map<String, String> area = b.first("areas", "AREA_ID", l.get("AREA_ID"));
            Map<String, String> city = b.first("cities", "CITY_ID", area.get("CITY_ID"));
            Map<String, String> district = b.first("districts", "DISTRICT_ID", city.get("DISTRICT_ID"));
            Map<String, String> unit = b.first("units", "UNIT_ID", area.get("UNIT_ID"));
            Map<String, String> branch = b.first("tech_branches", "TECH_BRANCH_ID", unit.get("TECH_BRANCH_ID"));
            Map<String, String> state = b.first("states", "STATE_ID", branch.get("STATE_ID"));
            Map<String, String> exe = b.first("executives", "EXECUTIVE_ID", l.get("EXECUTIVE_ID"));
            Map<String, String> type = b.first("customer_types", "TYPE_ID", l.get("CUST_CATEGORY_ID"));
            Map<String, String> row = new LinkedHashMap<>(l);
            row.putAll(Backend.row("AREA_NAME", area.get("AREA_NAME"), "CITY_ID", city.get("CITY_ID"), "CITY_NAME", city.get("CITY_NAME"),
                    "DISTRICT_ID", district.get("DISTRICT_ID"), "DISTRICT_NAME", district.get("DISTRICT_NAME"), "STATE_ID",
                    state.get("STATE_ID"), "STATE_NAME", state.get("STATE_NAME"), "UNIT_ID", unit.get("UNIT_ID"), "UNIT_NAME",
                    unit.get("UNIT_NAME"), "BRANCH_NAME", branch.get("BRANCH_NAME"),
                    "CUSTOMER_TYPE_DESCR", type == null ? "" : type.get("CUSTOMER_TYPE_DESCR"),
                    "STATUS_DESCR", b.first("lead_statuses", "STATUS_CODE", l.get("STATUS")).get("STATUS_DESCR"),
                    "REASON_DESC", l.get("REASON_CODE"), "EXECUTIVE_NAME", exe == null ? "" : exe.get("EXECUTIVE_NAME")));
            List<String> address = new ArrayList<>();
            for (String part : new String[]{l.get("BLOCK_NO"), l.get("FLAT_HOUSE"), l.get("BUILDING_SOCIETY"), l.get("ADDRESS_LINE"),
                    l.get("LANDMARK"), area.get("AREA_NAME"), city.get("CITY_NAME") + " - " + l.get("PINCODE")}) {
                if (!part.isEmpty()) {
                    address.add(part);
                }
            }
            row.put("FULL_ADDRESS", String.join(", ", address));
            // A follow-up date that was never set is null in the service's answer: the column is left out.
            if (l.get("FOLLOW_UP_DATE").isEmpty()) {
                row.remove("FOLLOW_UP_DATE");
            }
            rows.add(row);
        }
        return rows;
    }

    /** A date-time as the service answers it. */
    static String stamp(LocalDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) + "+0530";
    }

    /** Records a change of the lead (its history row) by the given executive and user. */
    static void change(Backend b, Map<String, String> lead, String exeId, String user, String remarks) {
        String now = stamp(LocalDateTime.now(ZONE));
        lead.put("LAST_UPD_DATE", now);
        lead.put("LAST_UPD_BY", user);
        b.table("lead_history").add(Backend.row("LEAD_ID", lead.get("LEAD_ID"), "STATUS", lead.get("STATUS"), "REASON_CODE",
                lead.get("REASON_CODE"), "EXECUTIVE_ID", exeId, "CAF_NO", lead.get("CAF_NO"), "CC_REMARKS", remarks,
                "LAST_UPD_BY", user, "LAST_UPD_DATE", now));
    }

    /** TOTAL_LEAD and the count of each status. */
    static Map<String, String> counts(List<Map<String, String>> leads) {
        Map<String, String> row = Backend.row("TOTAL_LEAD", String.valueOf(leads.size()));
        for (String status : COUNTS) {
            row.put(status, String.valueOf(leads.stream().filter(l -> l.get("STATUS").equals(status)).count()));
        }
        return row;
    }

    /** The rows with their sum as the first row; no rows, no answer. */
    static List<Map<String, String>> total(List<Map<String, String>> rows) {
        if (rows.isEmpty()) {
            return rows;
        }
        Map<String, String> sum = new LinkedHashMap<>();
        for (String column : List.of("TOTAL_LEAD", "OPEN", "IN_PROGRESS", "CLOSED", "REFUSED", CAF)) {
            sum.put(column, String.valueOf(rows.stream().mapToInt(r -> Integer.parseInt(r.get(column))).sum()));
        }
        rows.add(0, sum);
        return rows;
    }

    static List<Map<String, String>> exeDashboard(Backend b, String exeId, Predicate<Map<String, String>> keep) {
        Map<String, String> exe = b.first("executives", "EXECUTIVE_ID", exeId);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> e : exe == null ? Collections.<Map<String, String>>emptyList() : exe.get("TEAM_LEVEL").equals("1")
                ? List.of(exe) : b.where("executives", "TEAM_ID", exe.get("TEAM_ID"))) {
            Map<String, String> row = Backend.row("EXECUTIVE_NAME", e.get("EXECUTIVE_NAME"), "EMP_CODE", e.get("EMP_CODE"));
            row.putAll(counts(filter(b.table("leads"), l -> keep.test(l) && l.get("EXECUTIVE_ID").equals(e.get("EXECUTIVE_ID")))));
            rows.add(row);
        }
        return total(rows);
    }
}
