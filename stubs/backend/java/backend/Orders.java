package backend;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The backend stand-in's methods of installation orders, sales orders and the ERP.
 */
class Orders {

    static void register(Backend b) {
        // View IO: the IOs matching every search field that is filled in (IO number, CAF, mobile).
        b.soap("Get_IO_DTL_APP", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> io : b.table("ios")) {
                if (matches(io.get("MSO_IO"), in.get("IO_ID")) && matches(io.get("CAF_NO"), in.get("CAF_NO"))
                        && matches(io.get("CONTACT_NO"), in.get("Mobile"))) {
                    rows.add(ioRow(b, io));
                }
            }
            return rows;
        });
        b.soap("Get_IO_HISTORY", in -> b.where("io_history", "IO_ID", in.get("IO_ID")));
        // The open IOs of the employee's team.
        b.soap("Get_IO_DTL", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> exe = b.first("executives", "EMP_CODE", in.get("EmpCode"));
            for (Map<String, String> io : exe == null ? List.<Map<String, String>>of() : b.where("ios", "TEAM_ID", exe.get("TEAM_ID"))) {
                if (!io.get("IO_STEP").equals("CLOSED") && !io.get("IO_STEP").equals("CANCELLED")) {
                    rows.add(ioRow(b, io));
                }
            }
            return rows;
        });
        b.soap("IO_Assign_Executive", in -> {
            Map<String, String> io = b.first("ios", "IO_ID", in.get("IO_ID"));
            Map<String, String> exe = b.first("executives", "EXECUTIVE_ID", in.get("EXECUTIVE_ID"));
            if (io == null || exe == null) {
                return "IO or executive not found.";
            }
            update(b, io, in.get("UPDATED_BY"), "Assigned to " + exe.get("EXECUTIVE_NAME"), "EXECUTIVE_ID", exe.get("EXECUTIVE_ID"));
            return "IO " + io.get("MSO_IO") + " assigned successfully.";
        });

        // The IO masters: connection types, technologies of a connection type (FLEX1), technical types.
        b.soap("Get_IO_MASTERS", in -> {
            switch (in.get("TYPE")) {
                case "IO_CONNECTION":
                    return b.table("io_connections");
                case "IO_TECHNOLOGY":
                    return in.get("FLEX1").isEmpty() ? b.table("io_technologies") : b.where("io_technologies", "CONNECTION_TYPE", in.get("FLEX1"));
                case "IO_TECH_TYPE":
                    return b.table("io_tech_types");
                default:
                    return List.of();
            }
        });
        b.soap("Get_IO_REASON", in -> b.where("io_status_reasons", "FEASIBILITY_ID", in.get("feasibility_id")));
        b.soap("Get_IO_TRANSFER_REASON", in -> b.where("io_reasons", "TRANS_TYPE", in.get("trans_type")));
        b.soap("Get_IO_FIBER_MATERIAL", in -> b.table("io_fiber_materials"));
        b.soap("GET_LCO_6040_SHARE", in -> b.where("partners", "partnerAccountNumber", in.get("LCO_ID")));
        // The team leader of the executive's team.
        b.soap("Get_Parent_Executive", in -> {
            Map<String, String> exe = exe(b, in.get("Executive_id"));
            return exe.isEmpty() ? List.of() : b.where("executives", "TEAM_ID", exe.get("TEAM_ID"), "TEAM_LEVEL", "1");
        });
        // The network team leader of the IO's unit.
        b.soap("Get_IO_NETWORK_TL", in -> {
            Map<String, String> unit = b.first("io_network_teams", "UNIT_ID", in.get("UNIT_ID"));
            return unit == null || exe(b, unit.get("EXECUTIVE_ID")).isEmpty() ? List.of() : List.of(exe(b, unit.get("EXECUTIVE_ID")));
        });
        // The engineer who serves the DP.
        b.soap("Get_DP_IO_EXECUTIVE", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> dp : b.where("io_dp_engineers", "DP_ID", in.get("DP_ID"))) {
                rows.add(Backend.row("ENG_EXE_ID", dp.get("EXECUTIVE_ID"), "ENG_NAME", exe(b, dp.get("EXECUTIVE_ID")).get("EXECUTIVE_NAME")));
            }
            return rows;
        });
        // An IO's update at any step: the filled-in columns are written (update names them), IO_STEP / EXECUTIVE_ID move it on.
        b.soap("update_IO_dtl", in -> {
            Map<String, String> io = b.first("ios", "IO_ID", in.get("IO_ID"));
            if (io == null) {
                return "IO not found.";
            }
            List<String> pairs = new ArrayList<>();
            for (String col : List.of("CONNECTION_TYPE", "LCO_ID", "LCO_NAME", "FEASIBILITY_ID", "REASON_ID", "DP_ID", "TECHNICAL_TYPE",
                    "TECHNOLOGY_TYPE", "LATITUDE", "LONGITUDE", "IO_STEP", "EXECUTIVE_ID", "INVENTORY_NO")) {
                if (in.get(col) != null && !in.get(col).isEmpty()) {
                    pairs.add(col);
                    pairs.add(in.get(col));
                }
            }
            Map<String, String> reason = b.first("io_status_reasons", "RES_ID", in.getOrDefault("REASON_ID", ""));
            if (reason != null) {
                pairs.addAll(List.of("REASON_DESC", reason.get("REASON_DESC")));
            }
            String step = in.getOrDefault("IO_STEP", "");
            if (!step.isEmpty()) {
                pairs.addAll(step.equals("CLOSED") ? List.of("IO_STATUS", "5", "STATUS_DESC", "Closed") : List.of("IO_STATUS", "2", "STATUS_DESC", "In-Progress"));
                String stage = step.replace("NETWORK_", "");
                if (List.of("CABLER", "SPLICER", "ENGINEER").contains(stage) && !in.getOrDefault("EXECUTIVE_ID", "").isEmpty()) {
                    pairs.addAll(List.of(stage.equals("CABLER") ? "CABLER_ID" : stage.equals("SPLICER") ? "SPLICER_ID" : "ENGINEER_ID", in.get("EXECUTIVE_ID")));
                }
            }
            update(b, io, in.get("UPDATED_BY"), in.getOrDefault("REMARKS", ""), pairs.toArray(new String[0]));
            return "IO " + io.get("MSO_IO") + " updated successfully.";
        });

        // ---- raising an IO from an order of the order system
        // The order system's configuration: each asked key's list (installationStatus).
        b.json("order/config", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            if (!req.get("installationStatus").isEmpty()) {
                data.put("installationStatus", b.table("order_statuses"));
            }
            return Start.answer("success", "Configuration.", data);
        });
        // Query 19: the orders of an id or a customer mobile in a status, the page asked for of them (count: all).
        b.json("order/search", req -> {
            Map<?, ?> p = (Map<?, ?>) ((Map<?, ?>) req.body).get("paremeterList");
            Map<String, String> status = b.first("order_statuses", "id", String.valueOf(p.get("ORDERSTATUS")));
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map<String, String> o : b.table("orders")) {
                if (matches(o.get("MSO_IO"), String.valueOf(p.get("ORDERID"))) && matches(o.get("CONTACT_NO"), String.valueOf(p.get("CUSTOMERRMNNO")))
                        && (status == null || status.get("name").equals(o.get("STATUS")))) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("installationId", o.get("MSO_IO"));
                    r.put("orderId", o.get("ORDER_ID"));
                    r.put("custName", o.get("FIRST_NAME") + " " + o.get("LAST_NAME"));
                    r.put("customerAccNo", o.get("CUSTOMER_ACCT"));
                    r.put("orderStatus", o.get("STATUS"));
                    r.put("assignTo", o.get("ASSIGNED_TO").isEmpty() ? null : o.get("ASSIGNED_TO"));
                    r.put("installationAssignDate", String.valueOf(LocalDate.parse(o.get("CREATED")).atStartOfDay(ZoneOffset.ofHoursMinutes(5, 30)).toInstant().toEpochMilli()));
                    result.add(r);
                }
            }
            return Start.answer("success", result.size() + " orders.", Map.of("result", Tickets.page(Tickets.params(req), result), "count", result.size()));
        });
        // An order is updated here (the older process) until its IO is raised.
        b.soap("Get_IO_ALLOWED", in -> b.first("orders", "MSO_IO", in.get("MSO_IO")) == null ? List.of()
                : List.of(Backend.row("MSO_IO", in.get("MSO_IO"), "ALLOW_IO", b.first("ios", "MSO_IO", in.get("MSO_IO")) == null ? "TRUE" : "FALSE")));
        // The orders of the other (GIGA HD) line, which the IO screens leave alone.
        b.soap("GetIONumber", in -> b.table("bb_ios"));
        // Feasibility answers and fiber material (materialInforamtion), or the status reasons of each asked feasibility answer.
        b.json("order/feasibility", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            if (!req.get("feasibility").isEmpty()) {
                data.put("feasibility", b.table("order_feasibility"));
            }
            if (!req.get("materialInforamtion").isEmpty()) {
                data.put("materialInforamtion", b.table("order_fiber_materials"));
            }
            for (Map<String, String> f : b.table("order_feasibility")) {
                if (!req.get(f.get("statusReason")).isEmpty()) {
                    data.put(f.get("statusReason"), b.where("order_feasibility_reasons", "feasibility", f.get("statusReason")));
                }
            }
            return Start.answer("success", "Feasibility.", data);
        });
        // A user name is free when no other order or customer holds it.
        b.json("customer/verify-username", req -> {
            Map<String, String> o = b.first("orders", "USERNAME", req.get("name"));
            boolean free = req.get("name").isEmpty() || o == null && b.first("customers", "USERNAME", req.get("name")) == null
                    || o != null && o.get("USERNAME").equals(req.get("id"));
            return Start.answer("success", free ? "Available." : "Taken.", free);
        });
        // An order nobody holds yet is taken by the signed-in user.
        b.json("order/assign-to-me", req -> {
            Map<String, String> o = b.first("orders", "ORDER_ID", req.get("orderId")), user = Start.user(b, req);
            if (user == null || o == null) {
                return Start.answer("failure", user == null ? "Session expired. Please login again." : "Order not found.", Map.of());
            }
            o.put("ASSIGNED_TO", Start.staff(b, user).get("STAFF_NAME"));
            return Start.answer("success", "Assigned to " + o.get("ASSIGNED_TO") + ".", Map.of("orderId", o.get("ORDER_ID")));
        });
        b.json("order/assign-to-group", req -> {
            Map<String, String> o = b.first("orders", "ORDER_ID", req.get("orderId"));
            if (o == null) {
                return Start.answer("failure", "Order not found.", Map.of());
            }
            o.put("ASSIGNED_TO", o.get("GEO_GROUP"));
            return Start.answer("success", "Assigned to group.", Map.of());
        });

        // ---- field steps (cabler, splicer, engineer)
        // The passive network leaf of a geo group, which a connection's user is attached to.
        b.soap("Get_LEAF_DTL", in -> b.where("io_leafs", "GEO_GROUP", in.get("GeogroupId")));
        b.soap("Get_Executive_Details", in -> {
            Map<String, String> e = exe(b, in.get("ExecutiveId"));
            return e.isEmpty() ? List.of() : List.of(e);
        });

        // The executives of the IO's unit who take its cabling, splicing or a transfer (EXE_TYPE),
        // with the columns both the update and the assignment screens read.
        b.soap("Get_IO_ALLOCATE_EXECUTIVE", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> a : b.where("io_allocate_executives", "UNIT_ID", in.get("UNIT_ID"), "EXE_TYPE", in.get("EXE_TYPE"))) {
                Map<String, String> e = exe(b, a.get("EXECUTIVE_ID"));
                rows.add(Backend.row("EXECUTIVE_ID", a.get("EXECUTIVE_ID"), "EXECUTIVE_NAME", e.getOrDefault("EXECUTIVE_NAME", ""),
                        "EMP_CODE", e.getOrDefault("EMP_CODE", ""), "EXECUTIVE_MSO_ID", e.getOrDefault("EXECUTIVE_MSO_ID", ""),
                        "EXECUTIVE_NAME_EMP_CODE", e.getOrDefault("EXECUTIVE_NAME", "") + " - " + e.getOrDefault("EMP_CODE", ""), "TYPE", a.get("TYPE")));
            }
            return rows;
        });

        // ---- network step: the estimate and where the IO goes next
        // An estimate up to the unit's limit is passed by the network team; a larger one needs the BTH's approval.
        b.soap("Validate_IO_Amount", in -> String.valueOf(Double.parseDouble(in.get("AMOUNT").isEmpty() ? "0" : in.get("AMOUNT"))
                <= Double.parseDouble(b.first("io_settings", "NAME", "APPROX_AMOUNT_LIMIT").get("VALUE"))));
        // The IO's estimated material ({"ItemList":[{IO_ID, ITEM_CODE, QUANTITY...}]}) replaces what it had.
        b.soap("Insert_IO_estimated_material", in -> {
            List<?> items = (List<?>) ((Map<?, ?>) new Backend.JsonReader(in.get("str_material")).value()).get("ItemList");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Object o : items) {
                Map<?, ?> m = (Map<?, ?>) o;
                String io = String.valueOf(m.get("IO_ID")), item = String.valueOf(m.get("ITEM_CODE")), qty = String.valueOf(m.get("QUANTITY"));
                if (b.first("ios", "IO_ID", io) == null || b.first("erp_items", "ITEM_CODE", item) == null || !qty.matches("[1-9]\\d*")) {
                    return "Invalid material " + item + " or quantity " + qty + ".";
                }
                rows.add(Backend.row("IO_ID", io, "ITEM_CODE", item, "QUANTITY", qty));
            }
            if (rows.isEmpty()) {
                return "No material given.";
            }
            synchronized (b) {
                b.table("io_estimated_materials").removeIf(r -> r.get("IO_ID").equals(rows.get(0).get("IO_ID")));
                b.table("io_estimated_materials").addAll(rows);
            }
            return "Success";
        });
        // Not feasible for the network team: the IO goes back to the sales executive's team leader with the reason.
        b.soap("ASSIGN_IO_TO_FEASIBILITY_NO", in -> {
            Map<String, String> io = b.first("ios", "IO_ID", in.get("IO_ID"));
            Map<String, String> reason = b.first("io_reasons", "RES_ID", in.get("REASON_ID"));
            Map<String, String> sales = io == null ? Map.of() : exe(b, io.get("SALES_EXE_ID"));
            Map<String, String> manager = sales.isEmpty() ? null : b.first("executives", "TEAM_ID", sales.get("TEAM_ID"), "TEAM_LEVEL", "1");
            if (manager == null || reason == null) {
                return "IO or reason not found.";
            }
            update(b, io, in.get("USER_NAME"), in.get("REMARKS"), "IO_STEP", "SALES_TRANSFER", "EXECUTIVE_ID", manager.get("EXECUTIVE_ID"),
                    "TRANSFER_REASON_DESC", reason.get("REASON_DESC"));
            return "Success";
        });
        // An estimate over the limit goes to the unit's BTH (branch technical head) for approval.
        b.soap("ASSIGN_IO_TO_NETWORK_BTH", in -> {
            Map<String, String> io = b.first("ios", "IO_ID", in.get("IO_ID"));
            Map<String, String> bth = b.first("io_bths", "UNIT_ID", in.get("UNIT_ID"));
            if (io == null || bth == null) {
                return "No BTH found for the unit.";
            }
            update(b, io, in.get("USER_NAME"), in.get("REMARKS"), "IO_STEP", "BTH_APPROVAL", "EXECUTIVE_ID", bth.get("EXECUTIVE_ID"));
            return "Success";
        });

        // ---- assignment and allocation (the lists and transfers are in SalesOrders)
        // The teams an IO, a lead or a ticket may go to: for an assignment (ASSIGN, IOASSIGN) the employee's own
        // team, for a transfer every team; only those with executives of the team type, when one is sent.
        b.soap("Get_Team", in -> {
            Map<String, Map<String, String>> teams = new LinkedHashMap<>();
            Map<String, String> me = b.first("executives", "EMP_CODE", in.get("EmpCode"));
            for (Map<String, String> e : me == null ? List.<Map<String, String>>of() : b.table("executives")) {
                if ((in.get("Type").equals("TRANSFER") || e.get("TEAM_ID").equals(me.get("TEAM_ID")))
                        && (in.get("TeamType").isEmpty() || e.get("EXECUTIVE_TYPE_CODE").equals(in.get("TeamType")))) {
                    teams.putIfAbsent(e.get("TEAM_ID"), Backend.row("TEAM_ID", e.get("TEAM_ID"), "TEAM_NAME", e.get("TEAM_NAME"), "TEAM_CODE",
                            e.get("TEAM_MSO_ID"), "MSO_ID", e.get("TEAM_MSO_ID")));
                }
            }
            return new ArrayList<>(teams.values());
        });
        // The IO's cabler, splicer and engineer ("-" for none); the IO then waits for its SO, and may be ticked for it (ALLOW_MOVE).
        b.soap("Allocate_IO_Executive", in -> {
            String[] ioDp = in.get("IO_ID").split("\\|", -1);
            Map<String, String> io = b.first("ios", "IO_ID", ioDp[0]);
            // Without a step it only records the cabler's or splicer's helper.
            if (io != null && in.getOrDefault("IO_STEP", "").isEmpty()) {
                String helper = in.getOrDefault("CABLER_HELPER", "").isEmpty() ? in.getOrDefault("SPLPICER_HELPER", "") : in.get("CABLER_HELPER");
                update(b, io, in.get("UPDATED_BY"), "Helper " + exe(b, helper).getOrDefault("EXECUTIVE_NAME", helper), "HELPER_ID", helper);
                return "Helper allocated success.";
            }
            if (io == null || !io.get("IO_STEP").endsWith("IO_ALLOCATE")) {
                return "IO can not be allocated.";
            }
            List<String> pairs = new ArrayList<>(List.of("CABLER_ID", in.get("CABLER_ID"), "IO_STEP", in.get("IO_STEP").replace("IO_ALLOCATE", "SO"),
                    "ALLOW_MOVE", "TRUE"));
            for (String col : List.of("SPLICER_ID", "ENGINEER_ID")) {
                if (!in.getOrDefault(col, "-").equals("-") && !in.get(col).isEmpty()) {
                    pairs.addAll(List.of(col, in.get(col)));
                }
            }
            if (ioDp.length > 1 && !ioDp[1].isEmpty()) {
                pairs.addAll(List.of("DP_ID", ioDp[1]));
            }
            update(b, io, in.get("UPDATED_BY"), "Allocated", pairs.toArray(new String[0]));
            return "IO " + io.get("MSO_IO") + " allocated success.";
        });
        // The order system's update of an order: its assignee, reason, LCO, technology, location and custom fields. A leaf
        // sent (passiveInventoryId) puts its DP, sub-POP and POP on the order's IO when the IO has no DP yet.
        b.json("order/update", req -> {
            Map<String, String> o = b.first("orders", "ORDER_ID", req.get("installationOrderId"));
            if (Start.user(b, req) == null || o == null) {
                return Start.answer("failure", o == null ? "Installation order not found." : "Session expired. Please login again.", Map.of());
            }
            Map<?, ?> body = (Map<?, ?>) req.body, order = (Map<?, ?>) body.get("order");
            synchronized (b) {
                Object to = field(order, "assignedTo", "id"), status = field(order, "moduleStatusVO", "name"), reason = field(order, "reason", "name");
                Map<String, String> exe = to == null ? null : b.first("executives", "EXECUTIVE_MSO_ID", String.valueOf(to));
                if (exe != null) {
                    o.put("ASSIGNED_TO", exe.get("EXECUTIVE_NAME"));
                }
                if (status != null) {
                    o.put("STATUS", String.valueOf(status));
                }
                if (reason != null) {
                    o.put("REASON", String.valueOf(reason));
                }
                if (field(body, "lcoDetails", "id") != null && !String.valueOf(field(body, "lcoDetails", "id")).isEmpty()) {
                    o.put("LCO_ID", String.valueOf(field(body, "lcoDetails", "id")));
                    o.put("LCO_NAME", String.valueOf(field(body, "lcoDetails", "name")));
                }
                if (field(body, "technologyType", "id") != null && !String.valueOf(field(body, "technologyType", "id")).isEmpty()) {
                    o.put("TECHNOLOGY_TYPE", String.valueOf(field(body, "technologyType", "id")));
                }
                for (String[] k : new String[][]{{"latitude", "LATITUDE"}, {"longitude", "LONGITUDE"}, {"userName", "USERNAME"},
                        {"feasibility", "FEASIBILITY"}, {"customField7", "CUSTOM_FIELD7"}, {"customField8", "CUSTOM_FIELD8"}}) {
                    if (body.get(k[0]) != null && !String.valueOf(body.get(k[0])).isEmpty()) {
                        o.put(k[1], String.valueOf(body.get(k[0])));
                    }
                }
                // The order's first update from the app raises its IO, with the updater's team.
                if (b.first("ios", "MSO_IO", o.get("MSO_IO")) == null) {
                    Map<String, String> me = b.first("executives", "USERNAME", Start.user(b, req).get("USERNAME"));
                    Map<String, String> unit = b.first("geo_units", "GEO_CODE", o.get("GEO_CODE"));
                    Map<String, String> io = new LinkedHashMap<>();
                    for (String col : b.table("ios").get(0).keySet()) {
                        io.put(col, o.getOrDefault(col, unit == null ? "" : unit.getOrDefault(col, "")));
                    }
                    io.putAll(Backend.row("IO_ID", b.nextId("ios", "IO_ID"), "CUSTOMER_ADDRESS", o.get("ADDRESS"), "PLAN_NAME", o.get("PLAN_NAME"),
                            "TEAM_ID", me == null ? "" : me.get("TEAM_ID"), "EXECUTIVE_ID", me == null ? "" : me.get("EXECUTIVE_ID"),
                            "SALES_EXE_ID", me == null ? "" : me.get("EXECUTIVE_ID"), "CR_DATE", LocalDate.now().toString(), "CPE_PLAN", "",
                            "STATIC_IP", "", "IO_STEP", "FEASIBILITY", "IO_STATUS", "1", "STATUS_DESC", "Open", "ALLOW_MOVE", "FALSE"));
                    b.table("ios").add(io);
                    update(b, io, Start.user(b, req).get("USERNAME"), "IO raised from order " + o.get("ORDER_ID"));
                }
                Map<String, String> leaf = b.first("order_passive_leafs", "LEAFID", String.valueOf(field(body, "passiveInventoryId", "id")));
                Map<String, String> io = b.first("ios", "MSO_IO", o.get("MSO_IO"));
                if (leaf != null && io.get("DP_ID").isEmpty()) {
                    network(b, io, b.first("dps", "DP_NAME", b.first("order_passive", "id", leaf.get("PILEVEL3")).get("name")));
                }
            }
            return Start.answer("success", "Installation Order updated successfully. IO # " + o.get("MSO_IO"), Map.of("installationId", o.get("MSO_IO")));
        });

        // ---- sales orders for IOs
        b.soap("Get_ExecutiveIO_Level", in -> b.where("io_so_levels", "USERNAME", in.get("Username")));
        // The team's IOs waiting for their SO or at a field stage, as the SO screen lists them.
        b.soap("Get_IO_FOR_SO", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> me = b.first("executives", "EMP_CODE", in.get("EmpCode"));
            for (Map<String, String> io : me == null ? List.<Map<String, String>>of() : b.where("ios", "TEAM_ID", me.get("TEAM_ID"))) {
                String step = io.get("IO_STEP").replace("NETWORK_", "");
                if (List.of("SO", "CABLER", "SPLICER", "ENGINEER").contains(step)) {
                    Map<String, String> row = ioRow(b, io);
                    row.put("FULLNAME", io.get("FIRST_NAME") + " " + io.get("LAST_NAME"));
                    row.put("ASSIGN_TO", row.get("EXECUTIVE_NAME"));
                    row.put("IO_STATUS", io.get("STATUS_DESC"));
                    row.put("IO_STEP", "PENDING AT " + step);
                    row.put("IO_STEP_KEY", io.get("IO_STEP"));
                    rows.add(row);
                }
            }
            return rows;
        });
        // The IOs (comma separated) whose SO is done go to their cablers.
        b.soap("Assign_IO_Cabler", in -> {
            List<Map<String, String>> ios = new ArrayList<>();
            for (String id : in.get("IO_ID").split(",")) {
                Map<String, String> io = b.first("ios", "IO_ID", id.trim());
                if (io == null || !io.get("IO_STEP").endsWith("SO") || !io.get("ALLOW_MOVE").equals("TRUE") || io.get("CABLER_ID").isEmpty()) {
                    return "IO " + (io == null ? id : io.get("MSO_IO")) + " can not move to cabler.";
                }
                ios.add(io);
            }
            for (Map<String, String> io : ios) {
                update(b, io, in.get("UPDATED_BY"), "Moved to cabler", "IO_STEP", io.get("IO_STEP").replace("SO", "CABLER"),
                        "EXECUTIVE_ID", io.get("CABLER_ID"));
            }
            return "Success";
        });
        // The estimated material of the IOs, summed per cabler and item, with the cabler's and the store's stock.
        b.soap("Get_SO_SUMMARY", in -> {
            Map<String, Map<String, String>> lines = new LinkedHashMap<>();
            for (String id : in.get("IO_NOS").split(",")) {
                Map<String, String> io = b.first("ios", "IO_ID", id.trim());
                Map<String, String> cabler = io == null ? Map.of() : exe(b, io.get("CABLER_ID"));
                Map<String, String> emp = cabler.isEmpty() ? null : b.first("erp_employees", "EMP_CODE", cabler.get("EMP_CODE"));
                for (Map<String, String> m : emp == null ? List.<Map<String, String>>of() : b.where("io_estimated_materials", "IO_ID", io.get("IO_ID"))) {
                    Map<String, String> item = b.first("erp_items", "ITEM_CODE", m.get("ITEM_CODE"));
                    Map<String, String> line = lines.computeIfAbsent(emp.get("EMP_CODE") + "/" + m.get("ITEM_CODE"), k -> Backend.row(
                            "EMP_CODE", emp.get("EMP_CODE"), "EXECUTIVE_NAME", cabler.get("EXECUTIVE_NAME"), "EXECUTIVE_ID", cabler.get("EXECUTIVE_ID"),
                            "ERP_SITE", emp.get("SITE_CODE"), "CONFIRMED", emp.get("CONFIRMED"), "ITEM_CODE", m.get("ITEM_CODE"),
                            "ITEM_NAME", item == null ? "" : item.get("DESCR"), "QUANTITY", "0",
                            "AVLQTY", stock(b, emp.get("EMP_CODE"), m.get("ITEM_CODE")), "AVLQTY_STORE", stock(b, emp.get("STORE_CODE"), m.get("ITEM_CODE"))));
                    line.put("QUANTITY", String.valueOf(Long.parseLong(line.get("QUANTITY")) + Long.parseLong(m.get("QUANTITY"))));
                }
            }
            return new ArrayList<>(lines.values());
        });
        // The ERP's items that may be added to an IO of the technology at the step, or to an SO (neither sent): those the
        // technology's estimate lacks.
        b.soap("Get_IO_OTHER_MATERIAL", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> item : stepItems(b, in.get("IO_STEP"))) {
                if (b.first("io_technology_materials", "TECHNOLOGY_TYPE", in.get("technology_type"), "ITEM_CODE", item.get("ITEM_CODE")) == null) {
                    rows.add(item);
                }
            }
            return rows;
        });
        b.soap("Insert_IO_SO_DTL", in -> {
            Start.log(b, "io_sos", "SO_NO", in.get("SO_NO"), "EXECUTIVE_ID", in.get("EXECUTIVE_ID"), "SO_REQUEST", in.get("SO_REQUEST"),
                    "SO_RESPONSE", in.get("SO_RESPONSE"), "CREATED_BY", in.get("CREATED_BY"));
            return "Success";
        });
        // The SO lines of the employee's team raised between two dates (dd-MM-yyyy).
        b.soap("Get_SO_LIST", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> me = b.first("executives", "EMP_CODE", in.get("EmpCode"));
            DateTimeFormatter day = DateTimeFormatter.ofPattern("dd-MM-yyyy");
            LocalDate from = LocalDate.parse(in.get("FromDate"), day), to = LocalDate.parse(in.get("ToDate"), day);
            for (Map<String, String> so : b.table("sos")) {
                Map<String, String> exe = b.first("executives", "EMP_CODE", so.get("EMP_CODE"));
                LocalDate on = LocalDate.parse(so.get("CREATED").substring(0, 10));
                if (me != null && exe != null && exe.get("TEAM_ID").equals(me.get("TEAM_ID")) && !on.isBefore(from) && !on.isAfter(to)) {
                    Map<String, String> item = b.first("erp_items", "ITEM_CODE", so.get("ITEM_CODE"));
                    rows.add(Backend.row("SO_x0023_", so.get("SO_NO"), "EMPCODE", so.get("EMP_CODE"), "EMPNAME", exe.get("EXECUTIVE_NAME"),
                            "ITEMCODE", so.get("ITEM_CODE"), "ITEMNAME", item == null ? "" : item.get("DESCR"), "UNIT", item == null ? "" : item.get("UNIT"),
                            "QUANTITY", so.get("QUANTITY"), "CREATEDBY", so.get("CREATED_BY"), "CREATEDDATE", so.get("CREATED")));
                }
            }
            return rows;
        });
        // The ERP: DATA_XML of a service request (an SO: ser_request) or of material used (ser_req_feedbks).
        b.json("erp/post", req -> {
            if (!"EDGE".equals(req.get("USERNAME")) || !"EDGE".equals(req.get("PASSWORD"))) {
                return erp("failure", "", "Invalid ERP user or password.");
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(req.get("DATA_XML").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element head = (Element) root.getElementsByTagName("Detail1").item(0);
            NodeList details = root.getElementsByTagName("Detail2");
            boolean so = head.getAttribute("objName").equals("ser_request");
            String emp = text(head, so ? "emp_code__assign" : "emp_code");
            if (b.first("erp_employees", "EMP_CODE", emp) == null) {
                return erp("failure", "", "Employee " + emp + " not found.");
            }
            List<Map<String, String>> lines = new ArrayList<>();
            for (int i = 0; i < details.getLength(); i++) {
                Element d = (Element) details.item(i);
                String item = text(d, "item_code"), qty = text(d, "quantity");
                if (b.first("erp_items", "ITEM_CODE", item) == null || !qty.matches("\\d+") || Long.parseLong(qty) <= 0) {
                    return erp("failure", "", "Line " + (i + 1) + ": invalid item " + item + " or quantity " + qty + ".");
                }
                if (!so) {
                    Map<String, String> lot = b.first("erp_stock", "LOC_CODE", text(d, "loc_code"), "ITEM_CODE", item, "LOT_NO", text(d, "lot_no"),
                            "LOT_SL", text(d, "lot_sl"));
                    if (lot == null || Long.parseLong(lot.get("QUANTITY")) < Long.parseLong(qty)) {
                        return erp("failure", "", "Line " + (i + 1) + ": stock of " + item + " not available.");
                    }
                }
                lines.add(Backend.row("ITEM_CODE", item, "QUANTITY", qty, "LOT_NO", text(d, "lot_no"), "LOT_SL", text(d, "lot_sl"), "LOC_CODE", text(d, "loc_code")));
            }
            synchronized (b) {
                String tran = (so ? "SO" : "FB") + String.format("%06d", Long.parseLong(b.nextId(so ? "sos" : "erp_feedbacks", "SO_NO")));
                String now = OffsetDateTime.now(ZoneOffset.ofHoursMinutes(5, 30)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
                for (Map<String, String> l : lines) {
                    if (so) {
                        b.table("sos").add(Backend.row("SO_NO", tran, "EMP_CODE", emp, "SITE_CODE", text(head, "site_code"), "ITEM_CODE",
                                l.get("ITEM_CODE"), "QUANTITY", l.get("QUANTITY"), "CREATED_BY", "EDGE", "CREATED", now));
                    } else {
                        Map<String, String> lot = b.first("erp_stock", "LOC_CODE", l.get("LOC_CODE"), "ITEM_CODE", l.get("ITEM_CODE"),
                                "LOT_NO", l.get("LOT_NO"), "LOT_SL", l.get("LOT_SL"));
                        lot.put("QUANTITY", String.valueOf(Long.parseLong(lot.get("QUANTITY")) - Long.parseLong(l.get("QUANTITY"))));
                        b.table("erp_feedbacks").add(Backend.row("SO_NO", tran, "REQ_ID", text(head, "req_id"), "EMP_CODE", emp,
                                "ITEM_CODE", l.get("ITEM_CODE"), "QUANTITY", l.get("QUANTITY"), "CREATED", now));
                    }
                }
                return erp("success", tran, so ? "Service request created." : "Feedback saved.");
            }
        });

        // ---- engineer step: feasibility answers, the new user name, the add-on plan's inventory
        b.soap("Get_IO_FEASIBILITY", in -> b.table("io_feasibilities"));
        b.soap("CrossVerifyUsername", in -> taken(b, in.get("USER_NAME")) ? "Username " + in.get("USER_NAME") + " is not available." : "Success");
        // The inventory items of a number, status and sub type; one kept for another account is not offered.
        b.json("inventory/search", req -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> i : b.where("inventory", "INVENTORY_NO", req.get("inventoryNumber"), "STATUS", req.get("inventoryStatus"),
                    "SUB_TYPE", req.get("inventorySubType"))) {
                if (i.get("CUSTOMER_ACCT").isEmpty() || i.get("CUSTOMER_ACCT").equals(req.get("customerAccountNumber"))) {
                    found.add(Backend.row("inventoryNumber", i.get("INVENTORY_NO"), "inventoryStatus", i.get("STATUS"), "inventorySubType", i.get("SUB_TYPE")));
                }
            }
            return Start.answer("success", found.isEmpty() ? "Inventory " + req.get("inventoryNumber") + " not available." : "Inventory found.", found);
        });

        // The order of the installation (MSO_IO), as the order system keeps it.
        b.json("customer/by-order", req -> {
            Map<String, String> o = b.first("orders", "MSO_IO", req.get("installationId"));
            return o == null ? Start.answer("failure", "Installation order not found.", Map.of()) : Start.answer("success", "Order details.", order(b, o));
        });
        // The partners (LCOs) of a geo code.
        b.json("order/partners", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> p : b.where("partners", "GEO_CODE", req.get("id"))) {
                Map<String, String> c = b.first("customers", "LCO", p.get("partnerName")); // the organization of the LCO's customers
                list.add(Map.of("partnerAccountNumber", p.get("partnerAccountNumber"), "partnerName", p.get("partnerName"),
                        "partnerCode", p.get("partnerCode"), "id", p.get("partnerAccountNumber"), "name", p.get("partnerName"),
                        "organizationId", c == null ? "" : c.get("ORG_ID"), "partnerType", "LCO"));
            }
            return Start.answer("success", "Partners.", list);
        });
        b.json("order/add-notes", req -> {
            Map<String, String> user = Start.user(b, req);
            if (user == null) {
                return Start.answer("failure", "Session expired. Please login again.", Map.of());
            }
            Start.log(b, "order_notes", "ORDER_ID", req.get("orderId"), "NOTES", req.get("notes"), "CREATED_BY", user.get("USERNAME"));
            return Start.answer("success", "Notes added successfully.", Map.of());
        });

        // ---- raising an IO: ready for activation (the connection's passive leaf and user name)
        // The order system's passive inventory: the POPs of a geo group, or what hangs from a passive id.
        b.json("inventory/passive", req -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> p : req.get("parentPassiveInvId").isEmpty() ? b.where("order_passive", "geoGroupId", req.get("geoGroupId"),
                    "parentPassiveInvId", "") : b.where("order_passive", "parentPassiveInvId", req.get("parentPassiveInvId"))) {
                rows.add(Backend.row("id", p.get("id"), "name", p.get("name")));
            }
            return Start.answer(rows.isEmpty() ? "failure" : "success", rows.isEmpty() ? "No passive inventory found." : "Passive inventory.", rows);
        });
        // Query 71: the leaves at the POP, sub-POP and DP sent (PILEVEL1-3), the page asked for of them (count: all).
        b.json("inventory/passive-search", req -> {
            Map<?, ?> p = (Map<?, ?>) ((Map<?, ?>) req.body).get("paremeterList");
            List<Map<String, String>> result = new ArrayList<>();
            for (Map<String, String> leaf : b.table("order_passive_leafs")) {
                if (matches(leaf.get("PILEVEL1"), String.valueOf(p.get("PILEVEL1"))) && matches(leaf.get("PILEVEL2"), String.valueOf(p.get("PILEVEL2")))
                        && matches(leaf.get("PILEVEL3"), String.valueOf(p.get("PILEVEL3")))) {
                    result.add(Backend.row("LEAFID", leaf.get("LEAFID"), "LEAFCODE", leaf.get("LEAFCODE"), "USERLEAFCODE", leaf.get("USERLEAFCODE")));
                }
            }
            return Start.answer("success", result.size() + " leaves.", Map.of("result", Tickets.page(Tickets.params(req), result), "count", result.size()));
        });
        // The IO system's customer master of an activated connection, under its (free) user name; the IO of the order
        // that holds the user name is hung on the DP sent.
        b.soap("INSERT_CUSTOMER_MASTER", in -> {
            Map<String, String> dp = b.first("dps", "DP_ID", in.get("dp_id"));
            Map<String, String> o = b.first("orders", "USERNAME", in.get("username"));
            Map<String, String> io = o == null ? null : b.first("ios", "MSO_IO", o.get("MSO_IO"));
            synchronized (b) {
                if (taken(b, in.get("username"))) {
                    return "Username " + in.get("username") + " is not available.";
                }
                b.table("io_customer_master").add(new LinkedHashMap<>(in));
                if (dp != null && io != null) {
                    network(b, io, dp);
                }
            }
            return "Customer " + in.get("username") + " inserted successfully.";
        });
    }

    /** The ERP's IO items of the material types that the step's screen takes (NETWORK_DP for a network step, else IO). */
    static List<Map<String, String>> stepItems(Backend b, String step) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> item : b.where("erp_items", "PHY_ATTRIB_8", "IO")) {
            if (b.first("erp_material_types", "SCREENCODE", step.startsWith("NETWORK") ? "NETWORK_DP" : "IO", "CUST_TYPE", "RETAIL",
                    "MATERIAL_TYPE", item.get("MATERIAL_TYPE")) != null) {
                rows.add(item);
            }
        }
        return rows;
    }

    /** A user name is free while no customer's service or connection of the customer master holds it (an empty one never is). */
    static boolean taken(Backend b, String username) {
        return username.isEmpty() || b.first("customers", "USERNAME", username) != null || b.first("io_customer_master", "username", username) != null;
    }

    /** Hangs an IO on a DP of the masters, with the DP's sub-POP and POP. */
    static void network(Backend b, Map<String, String> io, Map<String, String> dp) {
        Map<String, String> sub = b.first("subpops", "SUB_POPID", dp.get("SUBPOP_ID")), pop = b.first("pops", "POPID", sub.get("POP_ID"));
        synchronized (b) {
            io.putAll(Backend.row("POPID", pop.get("POPID"), "POPNAME", pop.get("POPNAME"), "SUB_POPID", sub.get("SUB_POPID"),
                    "SUB_POPNAME", sub.get("SUB_POPNAME"), "DP_ID", dp.get("DP_ID"), "DP_NAME", dp.get("DP_NAME"), "DP_TYPE", dp.get("DP_TYPE")));
        }
    }

    /** An order as the order system answers it (customer/by-order): every field that the IO screens read or post back. */
    static Map<String, Object> order(Backend b, Map<String, String> o) {
        Map<String, Object> d = new LinkedHashMap<>();
        String[][] fields = {{"installationOrderId", "ORDER_ID"}, {"installationId", "MSO_IO"}, {"cafId", "CAF_NO"}, {"customerAccNo", "CUSTOMER_ACCT"},
                {"customerAccountId", "CUSTOMER_ACCT"}, {"customerFirstName", "FIRST_NAME"}, {"customerLastName", "LAST_NAME"},
                {"customerContactNo", "CONTACT_NO"}, {"installationAddress", "ADDRESS"}, {"geoCode", "GEO_CODE"}, {"geoGroup", "GEO_GROUP"},
                {"technicalType", "TECHNICAL_TYPE"}, {"latitude", "LATITUDE"}, {"longitude", "LONGITUDE"}, {"userName", "USERNAME"},
                {"serviceInstanceNumber", "USERNAME"}, {"workOrderStatus", "STATUS"}, {"assignTo", "ASSIGNED_TO"},
                {"workOrderAssignDate", "CREATED"}, {"cafRefOrderId", "ORDER_ID"}};
        for (String[] f : fields) {
            d.put(f[0], o.get(f[1]));
        }
        d.put("feasibility", o.get("FEASIBILITY").isEmpty() ? null : o.get("FEASIBILITY"));
        for (String k : List.of("appointmentDateTime", "workOrderEndDate", "passiveInventoryId", "discountedAmount", "ownerGroup")) {
            d.put(k, null);
        }
        for (String k : List.of("appointmentIsChanged", "userNameChange", "autoClosure", "customerOwned", "isOnline")) {
            d.put(k, "N");
        }
        d.put("source", "EDGE");
        d.put("subscriberIdentifier", Map.of("id", o.get("USERNAME"), "name", "userName"));
        for (int i = 1; i <= 10; i++) {
            d.put("customField" + i, o.getOrDefault("CUSTOM_FIELD" + i, ""));
        }
        Map<String, String> tech = b.first("order_technology_types", "id", o.get("TECHNOLOGY_TYPE"));
        d.put("technologyType", tech == null ? Map.of("id", "", "name", "") : tech);
        d.put("lcoDetails", Map.of("id", o.get("LCO_ID"), "name", o.get("LCO_NAME")));
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("id", o.get("ORDER_ID"));
        plan.put("planId", Map.of("id", o.get("PLAN_ID"), "name", o.get("PLAN_NAME")));
        plan.put("addOnType", Map.of("id", "1", "name", "Base Plan", "alias", "BASE"));
        plan.put("addOnSubType", Map.of("id", "1", "name", "Internet"));
        plan.put("inventoryNumber", o.get("INVENTORY_NO"));
        for (String k : List.of("cafId", "orderId")) {
            plan.put(k, o.get(k.equals("cafId") ? "CAF_NO" : "ORDER_ID"));
        }
        for (String k : List.of("visibilityFlag", "createdBy", "createdDate", "lastModifiedBy", "lastModifiedDate", "customerOwnInventory",
                "serialNumber", "basePrice")) {
            plan.put(k, "");
        }
        d.put("customerBasePlan", plan);
        d.put("planDetailList", o.get("INVENTORY_NO").isEmpty() ? List.of() : List.of(plan));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", o.get("ORDER_ID"));
        order.put("action", "");
        order.put("createdByUser", o.get("CREATED_BY"));
        order.put("createdDate", o.get("CREATED"));
        order.put("currentAssignmentLevel", "1");
        order.put("legalEnityId", "1");
        order.put("msoSchedular", "");
        order.put("reasonOtherText", "");
        order.put("wfHierarchyId", "1");
        List<Map<String, String>> reasons = new ArrayList<>();
        for (Map<String, String> r : b.table("order_workflow_reasons")) {
            reasons.add(Backend.row("reason", r.get("reason"), "statusId", r.get("statusId"), "reasonId", r.get("reasonId"), "reasonAlias", r.get("reasonAlias")));
        }
        order.put("workflowReasonList", reasons);
        order.put("assignedTo", Map.of("id", o.get("ASSIGNED_TO"), "name", o.get("ASSIGNED_TO")));
        order.put("assignedToGroup", Map.of("id", o.get("GEO_GROUP"), "name", o.get("GEO_GROUP")));
        Map<String, String> status = b.first("order_statuses", "name", o.get("STATUS"));
        order.put("moduleStatusVO", status == null ? Map.of("id", "", "name", o.get("STATUS")) : status);
        order.put("reason", Map.of("id", "", "name", o.getOrDefault("REASON", "").isEmpty() ? "null" : o.get("REASON")));
        order.put("topicVO", Map.of("topicId", "1", "name", "Installation", "wfModule", Map.of("id", "1")));
        d.put("order", order);
        return d;
    }

    /** The ERP's answer, which the app reads with Jsoup (result, tran_id, msg_descr). */
    static String erp(String result, String tranId, String message) {
        return "<Root><result>" + result + "</result><tran_id>" + tranId + "</tran_id><msg_descr>" + Backend.escapeXml(message)
                + "</msg_descr></Root>";
    }

    static String text(Element e, String tag) {
        NodeList n = e.getElementsByTagName(tag);
        return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
    }

    /** The quantity of an item held at a location (an employee code or a store). */
    static String stock(Backend b, String loc, String item) {
        long qty = 0;
        for (Map<String, String> lot : b.where("erp_stock", "LOC_CODE", loc, "ITEM_CODE", item)) {
            qty += Long.parseLong(lot.get("QUANTITY"));
        }
        return String.valueOf(qty);
    }

    /** A field of a JSON object inside a JSON object, or null. */
    static Object field(Map<?, ?> m, String object, String key) {
        return m == null || !(m.get(object) instanceof Map) ? null : ((Map<?, ?>) m.get(object)).get(key);
    }

    /** An empty search field matches every row. */
    static boolean matches(String value, String wanted) {
        return wanted == null || wanted.trim().isEmpty() || wanted.equals("null") || wanted.trim().equalsIgnoreCase(value);
    }

    /** An IO's row as the IO screens read it: its own columns plus the names of its executives. */
    static Map<String, String> ioRow(Backend b, Map<String, String> io) {
        Map<String, String> row = new LinkedHashMap<>(io);
        Map<String, String> exe = exe(b, io.get("EXECUTIVE_ID"));
        row.put("EXECUTIVE_NAME", exe.getOrDefault("EXECUTIVE_NAME", ""));
        row.put("EXECUTIVE_MSO_ID", exe.getOrDefault("EXECUTIVE_MSO_ID", ""));
        row.put("SALESEXECUTIVE_NAME", exe(b, io.get("SALES_EXE_ID")).getOrDefault("EXECUTIVE_NAME", ""));
        Map<String, String> cabler = exe(b, io.get("CABLER_ID"));
        row.put("CAB_EXE_ID", io.get("CABLER_ID"));
        row.put("CAB_EMP_CODE", cabler.getOrDefault("EMP_CODE", ""));
        row.put("CABLER_NAME", cabler.getOrDefault("EXECUTIVE_NAME", ""));
        Map<String, String> splicer = exe(b, io.get("SPLICER_ID"));
        row.put("SPL_EMP_CODE", splicer.getOrDefault("EMP_CODE", ""));
        row.put("SPLICER_NAME", splicer.getOrDefault("EXECUTIVE_NAME", ""));
        Map<String, String> eng = exe(b, io.get("ENGINEER_ID"));
        row.put("ENG_ID", io.get("ENGINEER_ID"));
        row.put("ENG_EMP_CODE", eng.getOrDefault("EMP_CODE", ""));
        row.put("ENG_NAME", eng.getOrDefault("EXECUTIVE_NAME", ""));
        return row;
    }

    static Map<String, String> exe(Backend b, String id) {
        Map<String, String> exe = id == null || id.isEmpty() ? null : b.first("executives", "EXECUTIVE_ID", id);
        return exe == null ? Map.of() : exe;
    }

    /**
     * Sets the IO's columns (pairs), with the names of the technical type, technology and DP (and its
     * sub-POP and POP) that they name, and adds the step it now stands at to its history. The step
     * and executive that an IO leaves for its first *_TRANSFER step are kept (LAST_STEP, LAST_EXECUTIVE_ID).
     */
    static void update(Backend b, Map<String, String> io, String by, String remarks, String... pairs) {
        synchronized (b) {
            Map<String, String> set = Backend.row(pairs);
            if (set.getOrDefault("IO_STEP", "").endsWith("_TRANSFER") && !io.get("IO_STEP").endsWith("_TRANSFER")) {
                io.putAll(Backend.row("LAST_STEP", io.get("IO_STEP"), "LAST_EXECUTIVE_ID", io.get("EXECUTIVE_ID")));
            }
            io.putAll(set);
            Map<String, String> tech = b.first("io_tech_types", "TECH_ID", io.get("TECHNICAL_TYPE"));
            Map<String, String> technology = b.first("io_technologies", "TECH_ID", io.get("TECHNOLOGY_TYPE"));
            Map<String, String> dp = b.first("dps", "DP_ID", io.get("DP_ID"));
            if (tech != null) {
                io.putAll(Backend.row("TECH_TYPE_DESC", tech.get("TECH_TYPE_DESC"), "TECH_MSO_ID", tech.get("MSO_ID")));
            }
            if (technology != null) {
                io.putAll(Backend.row("TECHNOLOGY_DESC", technology.get("TECHNOLOGY_DESC"), "TECHNOLOGY_MSO_ID", technology.get("MSO_ID")));
            }
            if (dp != null) {
                network(b, io, dp);
            }
            Map<String, String> exe = exe(b, io.get("EXECUTIVE_ID"));
            Map<String, String> user = b.first("users", "USERNAME", by == null ? "" : by);
            Map<String, String> staff = user == null ? null : b.first("staff", "STAFF_ID", user.get("STAFF_ID"));
            b.table("io_history").add(Backend.row("IO_ID", io.get("IO_ID"), "ASSIGN_TO", exe.getOrDefault("EXECUTIVE_NAME", ""),
                    "STAFF_GROUP", exe.getOrDefault("TEAM_NAME", ""), "IO_STATUS", io.get("STATUS_DESC"),
                    "CONNECTION_TYPE", io.get("TECH_TYPE_DESC"), "LAST_MODIFIED", staff == null ? by : staff.get("STAFF_NAME"),
                    "LAST_DATE", OffsetDateTime.now(ZoneOffset.ofHoursMinutes(5, 30)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")),
                    "IO_STEP", io.get("IO_STEP"), "REMARKS", remarks));
        }
    }
}
