package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's methods of the installation orders' later steps: sales orders (SO) and
 * their posting to the ERP, IO assignment and transfer, the estimated material and the network
 * mapping sheets. The SO lists, Get_SO_SUMMARY, Insert_IO_SO_DTL, the ERP (erp/post) and
 * Get_IO_ALLOCATE_EXECUTIVE, which the IO update screen shares, are in Orders.
 */
class SalesOrders {

    static void register(Backend b) {
        // A team's executives (TeamID), but the one the IO is with.
        b.soap("Get_IO_TeamMember", in -> {
            Map<String, String> io = b.first("ios", "IO_ID", in.get("IO_ID"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> e : io == null ? List.<Map<String, String>>of() : b.where("executives", "TEAM_ID", in.get("TeamID"))) {
                if (!e.get("EXECUTIVE_ID").equals(io.get("EXECUTIVE_ID"))) {
                    rows.add(Backend.row("EXECUTIVE_ID", e.get("EXECUTIVE_ID"), "EXECUTIVE_NAME", e.get("EXECUTIVE_NAME"), "EMP_CODE",
                            e.get("EMP_CODE"), "EXECUTIVE_MSO_ID", e.get("EXECUTIVE_MSO_ID"), "EXECUTIVE_NAME_EMP_CODE", nameCode(e)));
                }
            }
            return rows;
        });

        // ---- transfer
        b.soap("Get_IO_TRANSFER_PARENT_TYPE", in -> in.get("IO_STEP").endsWith("_TRANSFER") ? b.table("io_transfer_parent_types") : List.of());
        // The transfer types but the one to the step the IO is at; under a parent type that sends the IO back
        // (NEW_STEP N), that one alone, whose reasons the return gives.
        b.soap("Get_IO_TRANSFER_TYPE", in -> {
            Map<String, String> parent = b.first("io_transfer_parent_types", "TRANS_ID", in.get("PARENT_TYPE_ID"));
            boolean back = parent != null && parent.get("NEW_STEP").equals("N");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> t : b.table("io_transfer_types")) {
                if (t.get("IO_STEP").equals(in.get("IO_STEP")) == back) {
                    rows.add(Backend.row("TRANS_ID", t.get("TRANS_ID"), "TRANS_TYPE", t.get("TRANS_TYPE")));
                }
            }
            return rows;
        });
        // A renewal transfer names the customer's existing user id.
        b.soap("VerifyUser", in -> b.first("customers", "USERNAME", in.get("UserID")) == null
                ? "User " + in.get("UserID") + " not found." : "User verified successfully.");
        // The sales executive's team leader.
        b.soap("GET_IO_SALES_MANAGER", in -> {
            Map<String, String> io = b.first("ios", "IO_ID", in.get("IO_ID"));
            Map<String, String> sales = io == null ? Map.of() : Orders.exe(b, io.get("SALES_EXE_ID"));
            return sales.isEmpty() ? List.of() : b.where("executives", "TEAM_ID", sales.get("TEAM_ID"), "TEAM_LEVEL", "1");
        });
        // The step and executive that the IO left for its first transfer (Orders.update keeps them).
        b.soap("Get_IO_LAST_EXECUTIVE", in -> {
            Map<String, String> io = b.first("ios", "IO_ID", in.get("IO_ID"));
            return io == null || io.get("LAST_STEP").isEmpty() ? List.of()
                    : List.of(Backend.row("EXECUTIVE_ID", io.get("LAST_EXECUTIVE_ID"), "IO_STEP", io.get("LAST_STEP")));
        });
        // The IO moves to the step (and executive, when given) with its transfer reason.
        b.soap("Transfer_IO_dtl", in -> {
            Map<String, String> io = b.first("ios", "IO_ID", in.get("IO_ID"));
            if (io == null || in.get("IO_STEP").isEmpty()) {
                return "IO not found or no step given.";
            }
            Map<String, String> reason = b.first("io_reasons", "RES_ID", in.get("TRANSFER_REASON"));
            List<String> pairs = new ArrayList<>(List.of("IO_STEP", in.get("IO_STEP"), "TRANSFER_REASON_DESC", reason == null ? "" : reason.get("REASON_DESC")));
            for (String col : List.of("EXECUTIVE_ID", "RENEW_USERID", "CONNECTION_TYPE")) {
                if (!in.getOrDefault(col, "").isEmpty()) {
                    pairs.addAll(List.of(col, in.get(col)));
                }
            }
            pairs.addAll("CLOSED".equals(in.get("IO_STATUS")) ? List.of("IO_STATUS", "5", "STATUS_DESC", "Closed") : List.of());
            Orders.update(b, io, in.get("UPDATED_BY"), in.get("REMARKS"), pairs.toArray(new String[0]));
            return "IO " + io.get("MSO_IO") + " transferred successfully.";
        });

        // ---- estimated material and network mapping
        // The material that an IO of the technology usually takes at the step, with the items' ERP details.
        b.soap("Get_IO_EASTIMATED_MATERIAL", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> item : Orders.stepItems(b, in.get("IO_STEP"))) {
                if (b.first("io_technology_materials", "TECHNOLOGY_TYPE", in.get("technology_type"), "ITEM_CODE", item.get("ITEM_CODE")) != null) {
                    rows.add(item);
                }
            }
            return rows;
        });
        // A network drawn on the map by its first five points.
        b.soap("INSERT_BB_NETWORK_MAPPING", in -> {
            if (!in.get("NO_OF_BLOCKS").matches("\\d+") || !in.get("NO_OF_HOUSES").matches("\\d+")) {
                return "Blocks and houses must be numbers.";
            }
            synchronized (b) {
                Map<String, String> row = Backend.row("MAPPING_ID", b.nextId("network_mappings", "MAPPING_ID"));
                for (String col : List.of("FEASIBILITY_TYPE", "NO_OF_BLOCKS", "NO_OF_HOUSES", "LATITUDE1", "LONGITUDE1", "LATITUDE2", "LONGITUDE2",
                        "LATITUDE3", "LONGITUDE3", "LATITUDE4", "LONGITUDE4", "LATITUDE5", "LONGITUDE5", "CREATED_BY")) {
                    row.put(col, in.get(col));
                }
                b.table("network_mappings").add(row);
            }
            return "Success";
        });
    }

    static String nameCode(Map<String, String> exe) {
        return exe.getOrDefault("EXECUTIVE_NAME", "") + " - " + exe.getOrDefault("EMP_CODE", "");
    }
}
