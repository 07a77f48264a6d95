package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The backend stand-in's methods of network masters (POP, sub-POP, DP, customer-DP mapping),
 * inventory mapping and its photo page, material consumption.
 */
class Masters {

    static void register(Backend b) {
        // The location cascade: each level's rows under the chosen parent.
        b.soap("Get_State", in -> copy(b.table("states")));
        b.soap("Get_Branch", in -> copy(b.where("branches", "STATE_ID", in.get("STATE_ID"))));
        b.soap("Get_Branch_Tech", in -> copy(b.where("tech_branches", "STATE_ID", in.get("STATE_ID"),
                "BRANCH_ID", in.get("BRANCH_ID"))));
        b.soap("Get_Unit", in -> copy(b.where("units", "TECH_BRANCH_ID", in.get("TECH_BRANCH_ID"))));
        b.soap("Get_District", in -> copy(b.where("districts", "UNIT_ID", in.get("UNIT_ID"))));
        b.soap("Get_City", in -> copy(b.where("cities", "DISTRICT_ID", in.get("DISTRICT_ID"))));

        // All POPs, or the one whose id is sent.
        b.soap("Get_POP", in -> withImagePath(b, in.get("POP_ID").isEmpty() ? b.table("pops")
                : b.where("pops", "POPID", in.get("POP_ID"))));
        b.soap("INSERT_UPDATE_POP_MASTER", in -> save(b, in, "pops", "POPID", "POPNAME", in.get("POPID"),
                "POPNAME", "POP_ADDRESS", "IP_ADDRESS", "LATITUDE", "LONGITUDE", "STATUS", "STATE_ID", "STATE_NAME",
                "BRANCH_ID", "BRANCH_NAME", "TECH_BRANCH_ID", "UNIT_ID", "UNIT_NAME", "DISTRICT_ID", "DISTRICT_NAME",
                "CITY_ID", "CITY_NAME"));

        // The sub-POPs of a POP (all when none is sent), or the one whose id is sent.
        b.soap("Get_SUBPOP", in -> withImagePath(b, b.table("subpops").stream()
                .filter(r -> in.get("POP_ID").isEmpty() || r.get("POP_ID").equals(in.get("POP_ID")))
                .filter(r -> in.get("SUBPOP_ID").isEmpty() || r.get("SUB_POPID").equals(in.get("SUBPOP_ID")))
                .collect(Collectors.toList())));
        // The units a POP serves: those of its tech branch.
        b.soap("Get_pop_user_Unit_Dtl", in -> {
            Map<String, String> pop = b.first("pops", "POPID", in.get("pop_id"));
            return pop == null ? List.of() : copy(b.where("units", "TECH_BRANCH_ID", pop.get("TECH_BRANCH_ID")));
        });
        b.soap("INSERT_UPDATE_SUB_POP_MASTER_NEW", in -> save(b, in, "subpops", "SUB_POPID", "SUB_POPNAME",
                in.get("SUBPOPID"), "SUB_POPNAME", "SUB_POP_ADDRESS", "POP_ID", "IP_ADDRESS", "LATITUDE", "LONGITUDE",
                "STATUS", "UNIT_ID"));

        // The DPs of a sub-POP (all when none is sent), or the one whose id is sent. A DP that
        // others cascade from may not be cascaded itself (IS_NOT_ALLOW_CASCADE "1").
        b.soap("Get_DP", in -> dps(b, b.table("dps").stream()
                .filter(r -> in.get("SUBPOP_ID").isEmpty() || r.get("SUBPOP_ID").equals(in.get("SUBPOP_ID")))
                .filter(r -> in.get("DP_ID").isEmpty() || r.get("DP_ID").equals(in.get("DP_ID")))
                .collect(Collectors.toList())));
        // The active DPs of the sub-POP that a DP of the sent level can cascade from: one level up.
        b.soap("Get_CASCADE_DP", in -> dps(b, b.where("dps", "SUBPOP_ID", in.get("SUB_POPID"), "STATUS", "A",
                "CASCADE_LEVEL", String.valueOf(Integer.parseInt(in.get("LEVEL_CODE")) - 1))));
        b.soap("Get_DP_type", in -> copy(b.table("dp_types")));
        b.soap("Get_CASCADE_LEVEL", in -> copy(b.table("cascade_levels")));
        b.soap("bindUnitExecutive", in -> executives(b, in.get("UNIT_ID"), "UNIT"));
        b.soap("bindIOExecutive", in -> executives(b, in.get("UNIT_ID"), "IO"));
        b.soap("bindNETExecutive", in -> executives(b, in.get("UNIT_ID"), "NET"));
        // The screen sends the level date as dd/MM/yyyy and reads it back as yyyy-MM-dd.
        b.soap("INSERT_UPDATE_DP_MASTER", in -> {
            Map<String, String> sent = new LinkedHashMap<>(in);
            sent.put("DP_LEVEL_UPDT_DATE", in.get("DP_LEVEL_UPDT_DATE").replaceAll("^(\\d\\d)/(\\d\\d)/(\\d{4})$", "$3-$2-$1"));
            return save(b, sent, "dps", "DP_ID", "DP_NAME", in.get("DPID"), "DP_NAME", "DP_ADDRESS", "SUBPOP_ID",
                    "IP_ADDRESS", "LATITUDE", "LONGITUDE", "STATUS", "UNIT_ID", "DP_TYPE", "DP_LOCALITY", "READY_HOME",
                    "CONNECTED_CUST", "NO_OF_SWITCH", "EXECUTIVE_ID", "IO_EXECUTIVE", "NET_EXE", "IS_CASCADE",
                    "CASCADE_LEVEL", "CASCADE_DP_ID", "DP_LEVEL_UPDT_DATE");
        });

        b.soap("Get_CUSTOMER_DP", in -> customerDp(b, in));
        b.soap("UPDATE_CUSTOMER_MASTER", in -> mapCustomer(b, in));
        consumption(b);

        // Item masters: the makes of a type, the models of a make and type, the items of a make and model.
        b.soap("GET_ITEM_TYPE", in -> copy(b.table("item_types")));
        b.soap("GET_ITEM_MAKE", in -> distinct(b, b.where("item_masters", "TYPE_ID", in.get("ITEM_TYPE")), "MAKE_ID", "item_makes"));
        b.soap("GET_ITEM_MODEL", in -> distinct(b, b.where("item_masters", "TYPE_ID", in.get("ITEM_TYPE"),
                "MAKE_ID", in.get("makeid")), "MODEL_ID", "item_models"));
        b.soap("GET_ITEM_MASTERS", in -> copy(b.where("item_masters", "MAKE_ID", in.get("makeid"), "MODEL_ID", in.get("modelid"))));

        // The items mapped to a POP, sub-POP or DP, with their type and description.
        b.soap("GET_EXISTING_ITEM", in -> {
            List<Map<String, String>> out = copy(b.where("material_mappings", "MATERIAL_TYPE", in.get("material_type"),
                    "MATERIAL_ID", in.get("material_id")));
            for (Map<String, String> r : out) {
                Map<String, String> item = b.first("item_masters", "ITEM_ID", r.get("ITEM_ID"));
                r.put("ITEM_TYPE", b.first("item_types", "TYPE_ID", item.get("TYPE_ID")).get("ITEM_TYPE"));
                r.put("ITEM_DESCRIPTION", item.get("ITEM_DESCRIPTION"));
            }
            return out;
        });
        b.soap("ADD_MATERIAL_MAPPING", in -> addMapping(b, in));
        b.soap("UPDATE_MATERIAL_MAPPING", in -> {
            synchronized (b) {
                Map<String, String> r = b.first("material_mappings", "TBL_ID", in.get("tbl_id"), "ITEM_ID", in.get("item_id"));
                if (r == null) {
                    return "Item not found.";
                }
                r.putAll(Backend.row("SERIAL_NUMBER", in.get("serial"), "MAC_ID", in.get("mac"),
                        "LAST_UPD_BY", in.get("user_id"), "LAST_UPD_DATE", now()));
                return "Success";
            }
        });
        b.soap("REMOVE_MATERIAL_MAPPING", in -> {
            synchronized (b) {
                return b.table("material_mappings").removeIf(r -> r.get("TBL_ID").equals(in.get("tbl_id"))
                        && r.get("ITEM_ID").equals(in.get("item_id"))) ? "Success" : "Item not found.";
            }
        });

        // The photo page: a post stores a master's two photos (names and Base64 data) and answers
        // the first; ?name= answers a stored photo.
        b.json("material_img.aspx", req -> {
            if (!req.get("name").isEmpty()) {
                Map<String, String> img = b.first("material_images", "NAME", req.get("name"));
                return img == null ? new byte[0] : Base64.getMimeDecoder().decode(img.get("DATA"));
            }
            synchronized (b) {
                Map<String, String> master = master(b, req.get("MATERIAL_TYPE"), req.get("MATERIAL_ID"));
                for (String n : new String[]{"1", "2"}) {
                    if (master != null && !req.get("IMAGE" + n + "_BASE").isEmpty()) {
                        b.table("material_images").removeIf(r -> r.get("NAME").equals(req.get("IMAGE" + n)));
                        b.table("material_images").add(Backend.row("NAME", req.get("IMAGE" + n), "MATERIAL_TYPE",
                                req.get("MATERIAL_TYPE"), "MATERIAL_ID", req.get("MATERIAL_ID"), "DATA", req.get("IMAGE" + n + "_BASE")));
                        master.put("IMAGE" + n, req.get("IMAGE" + n));
                        master.put("IMAGE" + n + "_DATE", now());
                    }
                }
                return master == null || master.getOrDefault("IMAGE1", "").isEmpty() ? new byte[0]
                        : Base64.getMimeDecoder().decode(b.first("material_images", "NAME", master.get("IMAGE1")).get("DATA"));
            }
        });
    }

    /** Material consumption against an IO or a ticket, from the employee's ERP stock (Orders' tables). */
    static void consumption(Backend b) {
        b.soap("Get_ERP_MaterialDTL", in -> copy(b.where("erp_material_types", "SCREENCODE", in.get("SCREENCODE"),
                "CUST_TYPE", in.get("CustType"))));
        // The items the employee holds stock of.
        b.soap("Get_ERP_Items", in -> {
            List<Map<String, String>> out = new ArrayList<>();
            b.where("erp_stock", "LOC_CODE", in.get("EmpCode")).stream().map(r -> r.get("ITEM_CODE")).distinct().forEach(code -> {
                Map<String, String> item = new LinkedHashMap<>(b.first("erp_items", "ITEM_CODE", code));
                item.put("SITE_NAME", item.get("DESCR"));
                out.add(item);
            });
            return out;
        });
        b.soap("GetSerializeMaterial_NEW", in -> lots(b, in, "Y"));
        b.soap("GetNonSerializeMaterial_NEW", in -> lots(b, in, "N"));
        b.soap("INSERT_MATERIAL_CONSUMPTION", in -> {
            synchronized (b) {
                Map<String, String> lot = b.first("erp_stock", "LOC_CODE", in.get("emp_code"), "ITEM_CODE", in.get("item_code"),
                        "LOT_NO", in.get("lot_no"), "LOT_SL", in.get("lot_sl"));
                // An IO (number or id), a DP (the IO's network steps) or a ticket (number or id).
                boolean ref = "IO".equals(in.get("TYPE")) ? b.first("ios", "MSO_IO", in.get("REF_ID")) != null
                        || b.first("ios", "IO_ID", in.get("REF_ID")) != null
                        : "NETWORK_DP".equals(in.get("TYPE")) ? b.first("dps", "DP_ID", in.get("REF_ID")) != null
                        : b.first("tickets", "MSO_REQ_NO", in.get("REF_ID")) != null || b.first("tickets", "SRV_REQ_NUMBER", in.get("REF_ID")) != null;
                // STATUS carries the ERP's answer where the material was already booked there, which
                // took it off the stock.
                boolean booked = !in.getOrDefault("STATUS", "").isEmpty();
                if (!ref) {
                    return "Invalid " + in.get("TYPE") + " number " + in.get("REF_ID") + ".";
                } else if (lot == null) {
                    return "Material not found in your stock.";
                } else if (!booked && Integer.parseInt(in.get("quantity")) > Integer.parseInt(lot.get("QUANTITY"))) {
                    return "Only " + lot.get("QUANTITY") + " of " + in.get("item_code") + " in your stock.";
                }
                if (!booked) {
                    lot.put("QUANTITY", String.valueOf(Integer.parseInt(lot.get("QUANTITY")) - Integer.parseInt(in.get("quantity"))));
                }
                b.table("material_consumption").add(Backend.row("TYPE", in.get("TYPE"), "REF_ID", in.get("REF_ID"), "EMP_CODE",
                        in.get("emp_code"), "ITEM_CODE", in.get("item_code"), "LOT_NO", in.get("lot_no"), "LOT_SL", in.get("lot_sl"),
                        "QUANTITY", in.get("quantity"), "FBK_TYPE", in.get("fbk_type"), "CUST_ACC", in.get("udf_str1"),
                        "ADDRESS", in.get("udf_str2"), "READING", in.get("udf_str4"), "CREATED_BY", in.get("UserName"), "CREATED", now()));
                return "success";
            }
        });
    }

    /** The employee's lots of an item with stock left, when the item's serial need is the given one; SER_REQ the service request that issued the lot. */
    static List<Map<String, String>> lots(Backend b, Map<String, String> in, String serialised) {
        Map<String, String> item = b.first("erp_items", "ITEM_CODE", in.get("ItemCode"), "INV_SRNO_REQD", serialised);
        Map<String, String> emp = b.first("erp_employees", "EMP_CODE", in.get("EmpCode"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : item == null ? List.<Map<String, String>>of() : b.where("erp_stock", "LOC_CODE", in.get("EmpCode"),
                "ITEM_CODE", in.get("ItemCode"))) {
            if (Integer.parseInt(r.get("QUANTITY")) > 0) {
                out.add(Backend.row("ITEM_CODE", r.get("ITEM_CODE"), "SITE_NAME", item.get("DESCR"), "LOT_NO", r.get("LOT_NO"),
                        "LOT_SL", r.get("LOT_SL"), "EMP_LOC", r.get("LOC_CODE"), "SER_REQ", r.get("SER_REQ"), "SITE_CODE", r.get("SITE_CODE"),
                        "SITE_DESCR", emp == null ? "" : emp.get("SITE_NAME"), "QUANTITY", r.get("QUANTITY")));
            }
        }
        return out;
    }

    /** The POP, sub-POP or DP row of a material type and id, or null. */
    static Map<String, String> master(Backend b, String type, String id) {
        String[] t = "POP".equals(type) ? new String[]{"pops", "POPID"} : "SUBPOP".equals(type)
                ? new String[]{"subpops", "SUB_POPID"} : new String[]{"dps", "DP_ID"};
        return b.first(t[0], t[1], id);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
    }

    /**
     * Maps an item to a POP, sub-POP or DP. A serialised item goes one at a time with a serial
     * number that no other mapping has. With is_update "Y" the master takes the sent position,
     * and a DP its ready homes and connected customers.
     */
    static String addMapping(Backend b, Map<String, String> in) {
        synchronized (b) {
            Map<String, String> master = master(b, in.get("material_type"), in.get("material_id"));
            Map<String, String> item = b.first("item_masters", "ITEM_ID", in.get("item_id"));
            if (master == null || item == null) {
                return master == null ? "Invalid material." : "Invalid item.";
            } else if ("Y".equals(item.get("IS_SERIALISED")) && (!"1".equals(in.get("qty")) || in.get("serial_no").isEmpty())) {
                return "Serialised item " + item.get("ITEM_DESCRIPTION") + " needs quantity 1 and a serial number.";
            } else if (!in.get("serial_no").isEmpty() && b.first("material_mappings", "SERIAL_NUMBER", in.get("serial_no")) != null) {
                return "Serial number " + in.get("serial_no") + " is already mapped.";
            }
            b.table("material_mappings").add(Backend.row("TBL_ID", b.nextId("material_mappings", "TBL_ID"),
                    "MATERIAL_TYPE", in.get("material_type"), "MATERIAL_ID", in.get("material_id"), "ITEM_ID", in.get("item_id"),
                    "QTY", in.get("qty"), "SERIAL_NUMBER", in.get("serial_no"), "MAC_ID", in.get("mac_id"), "STATUS", "A",
                    "LATITUDE", in.get("latitude"), "LONGITUDE", in.get("longitude"), "LAST_UPD_BY", in.get("created_by"),
                    "LAST_UPD_DATE", now()));
            if ("Y".equals(in.get("is_update"))) {
                master.put("LATITUDE", in.get("latitude"));
                master.put("LONGITUDE", in.get("longitude"));
                if ("DP".equals(in.get("material_type"))) {
                    master.put("READY_HOME", in.get("ready_home").isEmpty() ? master.get("READY_HOME") : in.get("ready_home"));
                    master.put("CONNECTED_CUST", in.get("conn_cust").isEmpty() ? master.get("CONNECTED_CUST") : in.get("conn_cust"));
                }
            }
            return "Success";
        }
    }

    /** The rows of a master table (id column ID) whose ids the given rows name in a column, once each. */
    static List<Map<String, String>> distinct(Backend b, List<Map<String, String>> rows, String col, String table) {
        List<Map<String, String>> out = new ArrayList<>();
        rows.stream().map(r -> r.get(col)).distinct().forEach(id -> out.add(new LinkedHashMap<>(b.first(table, "ID", id))));
        return out;
    }

    /**
     * A customer (the Customers area's rows) by account number or user id, with the city and
     * state of its unit and tech branch, the PIN code from its address and, when it hangs on a DP
     * (customer_dp, by the DP's name), that DP with its sub-POP and POP.
     */
    static List<Map<String, String>> customerDp(Backend b, Map<String, String> in) {
        Map<String, String> c = b.first("customers", "ACCOUNT".equals(in.get("VALUETYPE")) ? "CUST_ACC" : "USERNAME", in.get("VALUE"));
        if (c == null) {
            return List.of();
        }
        Map<String, String> district = b.first("districts", "UNIT_ID", c.get("UNIT_ID"));
        Map<String, String> city = district == null ? null : b.first("cities", "DISTRICT_ID", district.get("DISTRICT_ID"));
        Map<String, String> tech = b.first("tech_branches", "BRANCH_NAME", c.get("TECH_BRANCH"));
        Map<String, String> state = tech == null ? null : b.first("states", "STATE_ID", tech.get("STATE_ID"));
        Matcher pin = Pattern.compile("\\b\\d{6}\\b").matcher(c.get("ADDRESS"));
        Map<String, String> row = Backend.row("CUST_ACCNO", c.get("CUST_ACC"), "USERNAME", c.get("USERNAME"),
                "CUSTOMER_NAME", c.get("CUSTNAME"), "ADDRESS", c.get("ADDRESS"), "UNIT_NAME", c.get("UNIT_NAME"),
                "BRANCH_NAME", c.get("BRANCH"), "CITY", city == null ? "" : city.get("CITY_NAME"),
                "STATE", state == null ? "" : state.get("STATE_NAME"), "ZIP_CODE", pin.find() ? pin.group() : "");
        Map<String, String> at = b.first("customer_dp", "CUST_ACC", c.get("CUST_ACC"));
        Map<String, String> dp = at == null ? null : b.first("dps", "DP_NAME", at.get("DP_NAME"));
        if (dp != null) {
            row.putAll(Backend.row("DP_ID1", dp.get("DP_ID"), "POPNAME", at.get("POPNAME"), "SUB_POPNAME",
                    at.get("SUB_POPNAME"), "DP_NAME", dp.get("DP_NAME")));
        }
        return List.of(row);
    }

    /** Hangs a customer on an active DP: its customer_dp row names the DP, sub-POP and POP. */
    static String mapCustomer(Backend b, Map<String, String> in) {
        synchronized (b) {
            Map<String, String> dp = b.first("dps", "DP_ID", in.get("DPID"), "STATUS", "A");
            Map<String, String> sub = dp == null ? null : b.first("subpops", "SUB_POPID", dp.get("SUBPOP_ID"));
            if (b.first("customers", "CUST_ACC", in.get("CUST_ACCNO"), "USERNAME", in.get("USERNAME")) == null) {
                return "Customer not found.";
            } else if (sub == null) {
                return "DP not found.";
            }
            b.table("customer_dp").removeIf(r -> r.get("CUST_ACC").equals(in.get("CUST_ACCNO")));
            b.table("customer_dp").add(Backend.row("CUST_ACC", in.get("CUST_ACCNO"), "POPNAME",
                    b.first("pops", "POPID", sub.get("POP_ID")).get("POPNAME"), "SUB_POPNAME", sub.get("SUB_POPNAME"),
                    "DP_NAME", dp.get("DP_NAME")));
            return "Success";
        }
    }

    static List<Map<String, String>> dps(Backend b, List<Map<String, String>> rows) {
        List<Map<String, String>> out = withImagePath(b, rows);
        for (Map<String, String> r : out) {
            r.put("IS_NOT_ALLOW_CASCADE", b.first("dps", "CASCADE_DP_ID", r.get("DP_ID")) == null ? "0" : "1");
        }
        return out;
    }

    /** The executives of a unit in a role, with their names. */
    static List<Map<String, String>> executives(Backend b, String unitId, String role) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : b.where("unit_executives", "UNIT_ID", unitId, "ROLE", role)) {
            Map<String, String> e = b.first("executives", "EXECUTIVE_ID", r.get("EXECUTIVE_ID"));
            out.add(Backend.row("EXECUTIVE_ID", r.get("EXECUTIVE_ID"), "EXECUTIVE_NAME", e.get("EXECUTIVE_NAME")));
        }
        return out;
    }

    /** Copies of the rows, so that an answer being written never sees a later change. */
    static List<Map<String, String>> copy(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            out.add(new LinkedHashMap<>(r));
        }
        return out;
    }

    /** Copies of master rows with IMAGE_PATH, the address that their photo names are appended to. */
    static List<Map<String, String>> withImagePath(Backend b, List<Map<String, String>> rows) {
        List<Map<String, String>> out = copy(rows);
        for (Map<String, String> r : out) {
            r.put("IMAGE_PATH", b.base + "material_img.aspx?name=");
        }
        return out;
    }

    /**
     * Adds ("Insert") or edits ("Update", the row whose id column equals id) a master row from the
     * sent columns; the name must not be another row's. Answers "Success" or the reason.
     */
    static String save(Backend b, Map<String, String> in, String table, String idCol, String nameCol, String id,
                       String... cols) {
        synchronized (b) {
            boolean insert = "Insert".equalsIgnoreCase(in.get("InsertUpdate"));
            Map<String, String> row = insert ? Backend.row(idCol, b.nextId(table, idCol)) : b.first(table, idCol, id);
            if (row == null) {
                return "Record not found.";
            }
            Map<String, String> same = b.first(table, nameCol, in.getOrDefault(nameCol, ""));
            if (same != null && same != row) {
                return "Name already exists.";
            }
            for (String c : cols) {
                row.put(c, in.getOrDefault(c, ""));
            }
            row.put("CREATED_BY", in.getOrDefault("UserName", ""));
            if (insert) {
                b.table(table).add(row);
            }
            return "Success";
        }
    }
}
