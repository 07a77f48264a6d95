package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's methods of customers and billing (search, top-up and renewal, usage,
 * invoices, account statement, MAC reset, shifting; the renewal SMS is Tickets' Send_SMS_To_Customer).
 * A customer (customers) has one billing account (BILL_ACC) and one service (SERVICE_NO) on a plan (plans).
 */
class Customers {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    static void register(Backend b) {
        // ---- search and details

        // Saved query 92: customers matching every filter sent (account, mobile, user id, name, status), each with the
        // DP it hangs on (LEAFID, which the ticket screens read).
        b.json("customer/search", req -> {
            Map<String, String> p = Tickets.params(req);
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> c : b.table("customers")) {
                if (Tickets.match(p, "CUSTNUMBER", c.get("CUST_ACC")) && Tickets.match(p, "PHONENUMBER", c.get("MOBILE"))
                        && Tickets.match(p, "username", c.get("USERNAME")) && Tickets.match(p, "STATUS", c.get("ACCOUNTSTATUS"))
                        && c.get("CUSTNAME").toLowerCase().contains(p.getOrDefault("CUSTNAME", "").toLowerCase())) {
                    Map<String, String> dp = Tickets.dp(b, c);
                    rows.add(Backend.row("CUST_ACC", c.get("CUST_ACC"), "CUSTNAME", c.get("CUSTNAME"), "ACCOUNTSTATUS", c.get("ACCOUNTSTATUS"),
                            "USERNAME", c.get("USERNAME"), "LEAFID", dp == null ? "" : dp.get("DP_ID"), "ACCOUNTID", c.get("CUST_ACC")));
                }
            }
            return Start.answer("success", "Customers.", Map.of("result", Tickets.page(p, rows), "totalRecords", String.valueOf(rows.size())));
        });
        b.json("customer/detail", req -> {
            Map<String, String> c = b.first("customers", "CUST_ACC", req.get("customerAccountNumber"));
            return c == null ? fail("Customer not found.") : Start.answer("success", "Customer details.", details(b, c));
        });
        b.json("customer/unit", req -> {
            Map<String, String> c = b.first("customers", "CUST_ACC", req.get("customerAccountNumber"));
            return c == null ? fail("Customer not found.") : Start.answer("success", "Customer unit.", c.get("UNIT_ID"));
        });
        // The account's status and address details (customer_addresses).
        b.json("customer/personal-data", req -> {
            Map<String, String> c = b.first("customers", "CUST_ACC", req.get("customerAccountNumber"));
            Map<String, String> a = c == null ? null : b.first("customer_addresses", "CUST_ACC", c.get("CUST_ACC"));
            return a == null ? fail("Customer not found.") : Start.answer("success", "Personal data.", Map.of("status", c.get("ACCOUNTSTATUS"),
                    "addressDetails", Backend.row("city", a.get("CITY"), "state", a.get("STATE"), "country", a.get("COUNTRY"), "zipPostalCode", a.get("ZIP"))));
        });
        // The login session, from the service's latest usage session.
        b.json("customer/fup", req -> {
            Map<String, String> last = null;
            for (Map<String, String> u : b.where("usage", "SERVICE_NO", req.get("serviceInstanceNumber"))) {
                last = last == null || u.get("START").compareTo(last.get("START")) > 0 ? u : last;
            }
            String session = last == null ? "-" : last.get("END").isEmpty() ? "Online since " + last.get("START")
                    + " (MAC " + last.get("MAC") + ")" : "Offline, last logout " + last.get("END");
            return Start.answer("success", "Session details fetched successfully.", Map.of("loginSessionStatus", session));
        });
        b.json("customer/gst", req -> {
            List<Object> docs = new ArrayList<>();
            for (Map<String, String> d : b.where("customer_documents", "CUST_ACC", req.get("accountNumber"))) {
                docs.add(Map.of("documentType", d.get("DOC_TYPE"), "documentId", d.get("DOC_ID")));
            }
            return Start.answer("success", "Documents.", docs);
        });
        b.json("customer/inventory", req -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, String> i : b.where("customer_inventory", "SERVICE_NO", req.get("serviceInstanceNumber"))) {
                items.add(Map.of("inventoryName", i.get("NAME"), "inventoryNumber", i.get("NUMBER")));
            }
            return Start.answer("success", "Inventory.", items);
        });
        // POP, sub-POP and DP of the service, in that order; {} when it hangs from none.
        b.json("customer/passive-leaf", req -> {
            Map<String, String> c = b.first("customers", "SERVICE_NO", req.get("serviceInstanceNumber"));
            Map<String, String> dp = c == null ? null : b.first("customer_dp", "CUST_ACC", c.get("CUST_ACC"));
            return Start.answer("success", "Passive inventory.", dp == null ? Map.of() : Map.of("passiveInventoryList",
                    List.of(Map.of("name", dp.get("POPNAME")), Map.of("name", dp.get("SUB_POPNAME")), Map.of("name", dp.get("DP_NAME")))));
        });
        b.soap("Get_CUSTOMER_DETAILS", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> c : b.where("customers", "USERNAME", in.get("USERNAME"))) {
                rows.add(Backend.row("USERNAME", c.get("USERNAME"), "CUST_ACC", c.get("CUST_ACC"), "CUSTNAME", c.get("CUSTNAME"),
                        "ADDRESS", c.get("ADDRESS"), "MOBILE_NO", c.get("MOBILE"), "TECH_BRANCH", c.get("TECH_BRANCH")));
            }
            return rows;
        });
        // CustomerNo: the account (or service, or billing account) number.
        b.soap("Get_Pop_Subpop_Dp_Dtl", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> c : b.table("customers")) {
                if (List.of(c.get("CUST_ACC"), c.get("SERVICE_NO"), c.get("BILL_ACC")).contains(in.get("CustomerNo"))) {
                    for (Map<String, String> dp : b.where("customer_dp", "CUST_ACC", c.get("CUST_ACC"))) {
                        rows.add(Backend.row("POPNAME", dp.get("POPNAME"), "SUB_POPNAME", dp.get("SUB_POPNAME"), "DP_NAME", dp.get("DP_NAME")));
                    }
                }
            }
            return rows;
        });

        // ---- top-up and renewal

        // The price of each package with 18% GST.
        b.json("plan/amount", req -> {
            List<Object> rows = new ArrayList<>();
            for (Object o : (List<?>) ((Map<?, ?>) req.body).get("chargeDetails")) {
                double price = Double.parseDouble(String.valueOf(((Map<?, ?>) o).get("price")));
                rows.add(Map.of("packageName", String.valueOf(((Map<?, ?>) o).get("packageName")), "price", money(price),
                        "taxAmount", money(price * 0.18), "totalAmount", money(price * 1.18)));
            }
            return Start.answer("success", "Amount.", rows);
        });
        b.json("plan/package", req -> {
            Map<String, String> c = b.first("customers", "CUST_ACC", req.get("customerAccountNumber"), "SERVICE_NO", req.get("serviceInstanceNumber"));
            return c == null ? fail("Customer not found.") : Start.answer("success", "Package.", Map.of("planId", c.get("PLAN_ID")));
        });
        b.json("topup/policy", req -> {
            Map<String, String> p = b.first("plans", "PLAN_ID", req.get("packageId"));
            if (p == null) {
                return fail("Plan not found.");
            }
            boolean allow = p.get("ALLOW_RENEW").equals("Y");
            return Start.answer("success", "Top-up policy.", Map.of("isAllow", String.valueOf(allow),
                    "reason", allow ? "" : p.get("PLAN_NAME") + " is a promotional plan and can't be renewed. Please change the plan."));
        });
        b.json("topup/future-dated", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> f : b.where("plan_changes", "SERVICE_NO", req.get("serviceInstNumber"), "STATUS", "PENDING")) {
                rows.add(Map.of("packageName", b.first("plans", "PLAN_ID", f.get("PLAN_ID")).get("PLAN_NAME"), "futureEventDate", dmy(f.get("EFFECTIVE"))));
            }
            return Start.answer("success", "Future dated plans.", rows);
        });
        // Each list the request names: the payment modes (cafPaymentMode), the order system's technology types (technologyType).
        b.json("plan/subtypes", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            if (!req.get("cafPaymentMode").isEmpty()) {
                data.put("cafPaymentMode", items(b, "payment_modes"));
            }
            if (!req.get("technologyType").isEmpty()) {
                data.put("technologyType", b.table("order_technology_types"));
            }
            return Start.answer("success", "Sub types.", data);
        });
        // The banks and their branches, for a payment mode paid through a bank (BANKS Y).
        b.json("payment/banks", req -> {
            if (b.first("payment_modes", "ALIAS", req.get("paymentMode"), "BANKS", "Y") == null) {
                return fail("No banks for payment mode " + req.get("paymentMode") + ".");
            }
            Map<String, Object> branches = new LinkedHashMap<>();
            for (Map<String, String> bank : b.table("banks")) {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> br : b.where("bank_branches", "BANK_ID", bank.get("ID"))) {
                    list.add(Map.of("id", br.get("ID"), "name", br.get("NAME"), "alias", br.get("NAME"), "visibilityFlag", "0"));
                }
                branches.put(bank.get("ID"), list);
            }
            return Start.answer("success", "Banks.", Map.of("instituteList", items(b, "banks"), "branchListMap", branches));
        });
        // The operator's accounts of the unit for the payment mode: branchName carries the account number.
        b.json("payment/deposit-banks", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> d : b.where("deposit_banks", "UNIT_ID", req.get("unitId"), "PAYMENT_MODE", req.get("paymentModeName"))) {
                list.add(Map.of("bankName", d.get("BANK_NAME"), "branchName", d.get("ACCOUNT_NO"), "param1", d.get("ID"),
                        "depositBankDetailId", d.get("ID"), "unitId", d.get("UNIT_ID")));
            }
            return Start.answer("success", "Deposit banks.", list.isEmpty() ? Map.of() : Map.of(req.get("unitId"), list));
        });
        // A multipart form whose changeServicePlan is the renewal (JSON text): the payment is
        // billed and received; the plan changes now, or is booked for its date when in advance.
        b.json("topup/create", req -> {
            Map<?, ?> vo = (Map<?, ?>) new Backend.JsonReader(Tickets.part(req.body(), "changeServicePlan")).value();
            Map<?, ?> pay = (Map<?, ?>) vo.get("paymentModeRequestVO");
            Map<String, String> c = b.first("customers", "CUST_ACC", str(vo, "customerAccountNumber"), "SERVICE_NO", str(vo, "serviceInstanceNumber"));
            Map<String, String> plan = b.first("plans", "PLAN_ID", str(vo, "packageId"));
            if (Start.user(b, req) == null) {
                return fail("Session expired. Please login again.");
            } else if (c == null || plan == null) {
                return fail(c == null ? "Customer not found." : "Plan not found.");
            } else if (b.first("receipts", "MANUAL_NO", str(pay, "manualRecieptNumber")) != null) {
                return fail("Receipt number " + str(pay, "manualRecieptNumber") + " already exists.");
            }
            LocalDate from = LocalDate.parse(str(vo, "effectiveDate").trim().substring(0, 10));
            synchronized (b) {
                if (str(vo, "isAdvance").equals("true")) {
                    b.table("plan_changes").add(Backend.row("SERVICE_NO", c.get("SERVICE_NO"), "PLAN_ID", plan.get("PLAN_ID"),
                            "EFFECTIVE", from.toString(), "STATUS", "PENDING"));
                } else {
                    c.put("PLAN_ID", plan.get("PLAN_ID"));
                    c.put("VALID_FROM", from.toString());
                    c.put("VALID_TO", from.plusDays(Long.parseLong(plan.get("VALIDITY_DAYS")) - 1).toString());
                    c.put("ACCOUNTSTATUS", "Active");
                }
                String amount = str(pay, "totalTransactionAmount");
                b.table("bills").add(Backend.row("BILL_NO", next(b, "bills", "BILL_NO", "INV"), "BILL_ACC", c.get("BILL_ACC"),
                        "BILL_DATE", LocalDate.now().toString(), "AMOUNT", amount, "REMARKS", plan.get("PLAN_NAME")));
                Map<?, ?> cheque = pay.get("chequeMethodRequest") instanceof Map ? (Map<?, ?>) pay.get("chequeMethodRequest") : Map.of();
                b.table("receipts").add(Backend.row("RECEIPT_NO", next(b, "receipts", "RECEIPT_NO", "RCP"), "BILL_ACC", c.get("BILL_ACC"),
                        "PAY_DATE", OffsetDateTime.now().withNano(0).format(STAMP), "AMOUNT", amount, "MODE", str(pay, "paymentMode"),
                        "MANUAL_NO", str(pay, "manualRecieptNumber"), "REMARKS", str(vo, "remarks"), "CHEQUE_NO", str(cheque, "chequeNumber"),
                        "BANK_BRANCH_ID", str(cheque, "instituteMasterId"), "DEPOSIT_BANK_ID", str(pay, "depositBankName")));
            }
            return Start.answer("success", str(vo, "isAdvance").equals("true")
                    ? "Advance renewal booked successfully. " + plan.get("PLAN_NAME") + " starts on " + from.format(DMY) + "."
                    : "Plan renewed successfully. " + plan.get("PLAN_NAME") + " is valid till " + dmy(c.get("VALID_TO")) + ".", Map.of());
        });

        // ---- usage, bills, receipts, statement

        b.json("usage/balance", req -> {
            Map<String, String> c = b.first("customers", "SERVICE_NO", req.get("serviceInstanceNumber"));
            if (c == null) {
                return fail("Service not found.");
            }
            Map<String, String> plan = b.first("plans", "PLAN_ID", c.get("PLAN_ID"));
            double total = Double.parseDouble(plan.get("QUOTA_MB")), used = 0;
            for (Map<String, String> u : sessions(b, c.get("SERVICE_NO"), c.get("VALID_FROM"), c.get("VALID_TO"))) {
                used += Double.parseDouble(u.get("DOWNLOAD_MB")) + Double.parseDouble(u.get("UPLOAD_MB"));
            }
            String type = plan.get("PLAN_TYPE").substring(0, 1).toUpperCase() + plan.get("PLAN_TYPE").substring(1);
            return Start.answer("success", "Service balance.", Map.of("nonMonentryBalance", List.of(Map.of("usageLimitType", type,
                    "totalBalance", money(total), "balanceConsumed", money(used), "balanceAvailable", money(Math.max(0, total - used))))));
        });
        b.json("usage/details", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> u : sessions(b, req.get("serviceInstanceNumber"), req.get("fromDate"), req.get("toDate"))) {
                rows.add(Map.of("startTime", u.get("START"), "endTime", u.get("END"), "downloadMB", u.get("DOWNLOAD_MB"),
                        "uploadMB", u.get("UPLOAD_MB"), "macAddress", u.get("MAC")));
            }
            return Start.answer("success", "Usage.", rows);
        });
        b.json("bill/search", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> r : b.where("bills", "BILL_ACC", req.get("billingAccountNumber"))) {
                if (within(r.get("BILL_DATE"), req.get("fromDate"), req.get("toDate"))) {
                    rows.add(Map.of("billNumber", r.get("BILL_NO"), "billDate", String.valueOf(millis(r.get("BILL_DATE"))), "amount", r.get("AMOUNT")));
                }
            }
            return Start.answer("success", "Bills.", rows);
        });
        b.json("bill/receipts", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> r : b.where("receipts", "BILL_ACC", req.get("billingAccountNumber"))) {
                if (within(r.get("PAY_DATE"), req.get("fromDate"), req.get("toDate"))) {
                    rows.add(Map.of("creditDocumentNumber", r.get("RECEIPT_NO"), "date", r.get("PAY_DATE"), "amount", r.get("AMOUNT"),
                            "paymentMode", r.get("MODE")));
                }
            }
            return Start.answer("success", "Receipts.", Map.of("paymentDetail", rows));
        });
        b.json("bill/download", req -> {
            Map<String, String> r = b.first("bills", "BILL_NO", req.get("billNumber"));
            return r == null ? fail("Bill not found.") : pdf("INVOICE " + r.get("BILL_NO"), "Billing account: " + r.get("BILL_ACC"),
                    "Date: " + dmy(r.get("BILL_DATE")), r.get("REMARKS"), "Amount (incl. GST): INR " + r.get("AMOUNT"));
        });
        b.json("bill/receipt-download", req -> {
            Map<String, String> r = b.first("receipts", "RECEIPT_NO", req.get("creditDocumentNumber"));
            return r == null ? fail("Receipt not found.") : pdf("RECEIPT " + r.get("RECEIPT_NO"), "Billing account: " + r.get("BILL_ACC"),
                    "Date: " + dmy(r.get("PAY_DATE").substring(0, 10)), "Mode: " + r.get("MODE"), "Amount received: INR " + r.get("AMOUNT"));
        });
        // Bills (DEBIT) and receipts (CREDIT) in date order, each with the running balance (credit positive).
        b.json("account/statement", req -> {
            List<Map<String, String>> all = new ArrayList<>();
            for (Map<String, String> r : b.where("bills", "BILL_ACC", req.get("billingAccountNumber"))) {
                all.add(Backend.row("postDate", r.get("BILL_DATE"), "documentnumber", r.get("BILL_NO"), "documentType", "INVOICE",
                        "remarks", r.get("REMARKS"), "type", "DEBIT", "amount", r.get("AMOUNT")));
            }
            for (Map<String, String> r : b.where("receipts", "BILL_ACC", req.get("billingAccountNumber"))) {
                all.add(Backend.row("postDate", r.get("PAY_DATE").substring(0, 10), "documentnumber", r.get("RECEIPT_NO"),
                        "documentType", "PAYMENT", "remarks", r.get("REMARKS"), "type", "CREDIT", "amount", r.get("AMOUNT")));
            }
            all.sort((x, y) -> x.get("postDate").compareTo(y.get("postDate")));
            List<Object> rows = new ArrayList<>();
            double balance = 0;
            for (Map<String, String> e : all) {
                balance += (e.get("type").equals("CREDIT") ? 1 : -1) * Double.parseDouble(e.get("amount"));
                e.put("balance", money(balance));
                if (within(e.get("postDate"), req.get("fromDate"), req.get("toDate"))) {
                    rows.add(e);
                }
            }
            return Start.answer("success", "Account statement.", Map.of("accountStatementVO", rows));
        });

        // ---- MAC reset (the renewal SMS is Tickets' Send_SMS_To_Customer)

        b.json("mac/details", req -> {
            Map<String, String> c = b.first("customers", "SERVICE_NO", req.get("serviceInstanceNumber"));
            return c == null ? fail("Service not found.") : Start.answer("success", "MAC details.",
                    Map.of("macIds", c.get("MACS"), "retTemplate", c.get("RET_TEMPLATE")));
        });
        b.json("mac/update", req -> {
            Map<String, String> c = b.first("customers", "SERVICE_NO", req.get("serviceInstanceNumber"));
            if (c == null || !c.get("RET_TEMPLATE").equals(req.get("template"))) {
                return fail(c == null ? "Service not found." : "Invalid template.");
            }
            synchronized (b) {
                c.put("MACS", req.get("macIds"));
            }
            return Start.answer("success", "MAC reset successfully.", Map.of());
        });
        shifting(b);
    }

    /** Shifting orders (activity topic 32): masters, searches, the order's view and its update. */
    static void shifting(Backend b) {
        // Each list the request names (activityTopic, activityStatus).
        b.json("shifting/masters", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            for (String[] l : new String[][]{{"activityTopic", "shifting_topics"}, {"activityStatus", "shifting_statuses"}}) {
                if (!req.get(l[0]).isEmpty()) {
                    data.put(l[0], items(b, l[1]));
                }
            }
            return Start.answer("success", "Shifting masters.", data);
        });
        // Saved queries 90 (a customer's orders) and 72 (the search): orders matching every filter sent.
        // The page asked for (OFFSETSTART to OFFSETEND) of them; totalRecords counts them all.
        Backend.Json search = req -> {
            Map<String, String> p = Tickets.params(req);
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> o : b.table("shifting_orders")) {
                Map<String, String> c = b.first("customers", "CUST_ACC", o.get("CUST_ACC"));
                if (Tickets.match(p, "accountNo", o.get("CUST_ACC")) && Tickets.match(p, "topic", o.get("TOPIC_ID"))
                        && Tickets.match(p, "status", o.get("STATUS_ID")) && o.get("CREATED").startsWith(p.getOrDefault("dateCreated", ""))) {
                    rows.add(Map.of("activityNo", o.get("ACTIVITY_NO"), "ORDERID", o.get("ACTIVITY_NO"), "accountNumber", o.get("CUST_ACC"),
                            "accountType", c == null ? "" : c.get("MOBILE"), "status", b.first("shifting_statuses", "ID", o.get("STATUS_ID")).get("NAME"),
                            "assignGroup", Tickets.team(b, o.get("TEAM_ID")), "assignTo", o.get("ASSIGN_TO"), "ALIASNAME", "SHIFTING",
                            "createdDate", String.valueOf(LocalDateTime.parse(o.get("CREATED"), Tickets.TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())));
                }
            }
            return Start.answer("success", "Shifting orders.", Map.of("result", Tickets.page(p, rows), "totalRecords", String.valueOf(rows.size())));
        };
        b.json("shifting/by-customer", search);
        b.json("shifting/search", search);
        b.json("shifting/view", req -> {
            Map<String, String> o = b.first("shifting_orders", "ACTIVITY_NO", req.get("id"));
            return o == null ? fail("Shifting order not found.") : Start.answer("success", "Shifting order.", view(b, o));
        });
        // The order as the view gave it, edited: the new address, LCO, network point, reason (and its status) and payment.
        b.json("shifting/update", req -> {
            Map<?, ?> v = (Map<?, ?>) req.body;
            Map<String, String> o = b.first("shifting_orders", "ACTIVITY_NO", str(v, "id"));
            Map<String, String> reason = o == null ? null : b.first("shifting_reasons", "REASON_ID", str((Map<?, ?>) ((Map<?, ?>) v.get("orderVO")).get("reason"), "id"));
            if (Start.user(b, req) == null || o == null || reason == null) {
                return fail(o == null ? "Shifting order not found." : reason == null ? "Invalid reason." : "Session expired. Please login again.");
            }
            synchronized (b) {
                String[][] fields = {{"custParam4", "HOUSE_NO"}, {"custParam5", "BUILDING"}, {"custParam6", "LANDMARK"}, {"custParam7", "PINCODE"},
                        {"custParam8", "ADDRESS_LINE"}, {"custParam9", "CITY"}, {"custParam10", "DISTRICT"}, {"custParam13", "LCO_ACC"},
                        {"custParam15", "LEAF_CODE"}, {"strParam1", "LEAF_ID"}, {"lastModifiedByUser", "MODIFIED_BY"}};
                for (String[] f : fields) {
                    if (v.get(f[0]) != null) {
                        o.put(f[1], str(v, f[0]));
                    }
                }
                o.put("REASON_ID", reason.get("REASON_ID"));
                o.put("STATUS_ID", reason.get("STATUS_ID"));
                if (v.get("paymentModeRequestVO") instanceof Map) {
                    Map<?, ?> pay = (Map<?, ?>) v.get("paymentModeRequestVO");
                    Map<?, ?> cheque = pay.get("chequeMethodRequest") instanceof Map ? (Map<?, ?>) pay.get("chequeMethodRequest") : Map.of();
                    o.putAll(Backend.row("PAY_TYPE", str(pay, "paymentMode"), "AMOUNT", str(pay, "totalTransactionAmount"),
                            "PAY_DESC", str(pay, "description"), "PAY_DATE", str(pay, "paymentDate"), "RECEIPT_NO", next(b, "shifting_orders", "RECEIPT_NO", "SHF"),
                            "CHEQUE_NO", str(cheque, "chequeNumber"), "CHEQUE_DATE", str(cheque, "chequeDate").isEmpty() ? ""
                            : LocalDate.parse(str(cheque, "chequeDate"), DateTimeFormatter.ofPattern("u-M-d")).toString(),
                            "BANK_ID", str(cheque, "instituteMasterId"), "DEPOSIT_BANK_ID", str(pay, "depositBankName")));
                }
            }
            return Start.answer("success", "Shifting order " + o.get("ACTIVITY_NO") + " updated successfully.", Map.of());
        });
        // The geo group (io_leafs' GEO_GROUP) of an order's geo code, for the network point picker.
        b.json("geo-group/view", req -> {
            Map<String, String> g = b.first("geo_codes", "GEO_CODE", req.get("id"));
            return g == null ? fail("Geo group not found.") : Start.answer("success", "Geo group.", Map.of("geogrpid", g.get("GEO_GROUP")));
        });
        // The notes added to an order (order/add-notes), oldest first.
        b.json("order/notes", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> n : b.where("order_notes", "ORDER_ID", req.get("orderId"))) {
                rows.add(Map.of("id", n.get("LOG_ID"), "notes", n.get("NOTES"), "lastModifiedBy", n.getOrDefault("CREATED_BY", ""),
                        "lastModifiedDate", String.valueOf(LocalDateTime.parse(n.get("LOG_TIME")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())));
            }
            return Start.answer("success", "Notes.", rows);
        });
        b.soap("INSERT_SHIFTING_DETAILS", in -> {
            Map<String, String> c = b.first("customers", "CUST_ACC", in.get("cust_acct"), "USERNAME", in.get("username"));
            if (c == null) {
                return "Customer not found.";
            }
            Start.log(b, "shifting_details", "CUST_ACC", c.get("CUST_ACC"), "ADDRESS", in.get("address"), "ZIPCODE", in.get("zipcode"),
                    "LEAF_ID", in.get("leaf_id"), "DP_ID", in.get("dp_id"), "SUBPOP_ID", in.get("subpopid"));
            return "Shifting details inserted successfully.";
        });
        // Locations: states; the districts of a state (countryId); the cities of a district (stateId: its id or name).
        b.json("location/states", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> st : b.table("shifting_states")) {
                list.add(Map.of("id", st.get("ID"), "name", st.get("NAME"), "alias", st.get("NAME"), "visibilityFlag", "0"));
            }
            return Start.answer("success", "States.", list);
        });
        b.json("location/country-districts", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> d : b.where("shifting_districts", "STATE_ID", req.get("countryId"))) {
                list.add(Map.of("id", d.get("ID"), "name", d.get("NAME"), "countryId", d.get("STATE_ID"), "visibilityFlag", "0"));
            }
            return Start.answer("success", "Districts.", list);
        });
        b.json("location/districts", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> d : b.table("shifting_districts")) {
                if (d.get("ID").equals(req.get("stateId")) || d.get("NAME").equalsIgnoreCase(req.get("stateId"))) {
                    Map<String, String> st = b.first("shifting_states", "ID", d.get("STATE_ID"));
                    for (Map<String, String> city : b.where("shifting_cities", "DISTRICT_ID", d.get("ID"))) {
                        list.add(Map.of("id", city.get("ID"), "cityName", city.get("NAME"), "stateId", d.get("ID"), "stateName", d.get("NAME"),
                                "countryId", st.get("ID"), "countryName", st.get("NAME"), "visibilityFlag", "0"));
                    }
                }
            }
            return Start.answer("success", "Cities.", list);
        });
        b.json("payment/modes", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> m : b.table("payment_modes")) {
                list.add(Map.of("id", m.get("ALIAS"), "name", m.get("NAME"), "alias", m.get("ALIAS"), "visibilityFlag", "0"));
            }
            return Start.answer("success", "Payment modes.", list);
        });
        // The plans whose name holds the text searched for (the shifting charge), or a customer's
        // plans of a type (unlimited / limited) for the customer type (renewal); an empty field
        // filters nothing.
        b.json("plan/list", req -> {
            if (!req.get("customerAccountNumber").isEmpty()
                    && b.first("customers", "CUST_ACC", req.get("customerAccountNumber"), "SERVICE_NO", req.get("serviceInstanceNumber")) == null) {
                return fail("Customer not found.");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, String> p : b.table("plans")) {
                if (p.get("PLAN_NAME").contains(req.get("searchPlan").toUpperCase())
                        && (req.get("addServiceValue").isEmpty() || p.get("PLAN_TYPE").equalsIgnoreCase(req.get("addServiceValue")))
                        && (req.get("customerTypeValue").isEmpty() || p.get("CUSTOMER_TYPE").equalsIgnoreCase(req.get("customerTypeValue")))) {
                    list.add(Map.of("planId", p.get("PLAN_ID"), "planName", p.get("PLAN_NAME"), "packageValidityDays", p.get("VALIDITY_DAYS"),
                            "amount", p.get("AMOUNT")));
                }
            }
            return Start.answer("success", "Plans.", list);
        });
    }

    /** A shifting order as the screen reads it: customer and payment fields, and its workflow (orderVO). */
    static Map<String, Object> view(Backend b, Map<String, String> o) {
        Map<String, Object> v = new LinkedHashMap<>();
        String[][] fields = {{"custParam2", "OLD_ADDRESS"}, {"custParam4", "HOUSE_NO"}, {"custParam5", "BUILDING"}, {"custParam6", "LANDMARK"},
                {"custParam7", "PINCODE"}, {"custParam8", "ADDRESS_LINE"}, {"custParam9", "CITY"}, {"custParam10", "DISTRICT"}, {"custParam11", "STATE"},
                {"custParam12", "GROUP_ID"}, {"custParam13", "LCO_ACC"}, {"custParam15", "LEAF_CODE"}, {"strParam1", "LEAF_ID"},
                {"strParam2", "AMOUNT"}, {"strParam6", "RECEIPT_NO"}, {"strParam7", "PAY_DESC"}, {"strParam8", "PAY_TYPE"},
                {"strParam11", "CHEQUE_NO"}, {"strParam14", "BANK_ID"}, {"strParam15", "TRANSACTION_NO"}};
        v.put("id", o.get("ACTIVITY_NO"));
        v.put("accountNumber", o.get("CUST_ACC"));
        for (String[] f : fields) {
            v.put(f[0], o.getOrDefault(f[1], "").isEmpty() ? null : o.get(f[1]));
        }
        for (String[] f : new String[][]{{"strParam5", "PAY_DATE"}, {"strParam12", "CHEQUE_DATE"}}) {
            v.put(f[0], o.getOrDefault(f[1], "").isEmpty() ? null : String.valueOf(millis(o.get(f[1]))));
        }
        Map<String, String> reason = b.first("shifting_reasons", "REASON_ID", o.get("REASON_ID"));
        List<Object> reasons = new ArrayList<>();
        for (Map<String, String> r : b.table("shifting_reasons")) {
            reasons.add(Backend.row("moduleId", "32", "statusId", r.get("STATUS_ID"), "reasonId", r.get("REASON_ID"), "reason", r.get("REASON"),
                    "reasonAlias", r.get("ALIAS"), "level", r.get("LEVEL"), "visibilityFlag", "0", "reasonIdentity", r.get("ALIAS")));
        }
        v.put("orderVO", new LinkedHashMap<>(Map.of("orderId", o.get("ACTIVITY_NO"), "assignedToGroup", Map.of("id", o.get("TEAM_ID"), "name", Tickets.team(b, o.get("TEAM_ID"))),
                "reason", Map.of("id", reason.get("REASON_ID"), "name", reason.get("REASON")), "currentAssignmentLevel", o.get("LEVEL"),
                "workflowReasonList", reasons)));
        return v;
    }

    /** The details objects of a customer, each keyed by its own number (the ticket screens read geoId, technologyType and the installation address). */
    static Map<String, Object> details(Backend b, Map<String, String> c) {
        Map<String, String> plan = b.first("plans", "PLAN_ID", c.get("PLAN_ID"));
        Map<String, Object> cust = new LinkedHashMap<>(Backend.row("customerAccountNumber", c.get("CUST_ACC"), "name", c.get("CUSTNAME"),
                "emailAddress", c.get("EMAIL"),
                "creationDate", c.get("CREATED"), "lco", c.get("LCO"), "lcoCode", c.get("LCO_CODE"),
                "registeredMobileNumber", c.get("MOBILE"), "contactAddress", c.get("ADDRESS"), "connectionType", c.get("CONNECTION_TYPE"),
                "partnerAccountNumber", c.get("PARTNER_ACC"), "organizationId", c.get("ORG_ID"), "customerBranch", c.get("BRANCH"),
                "customerUnit", c.get("UNIT_NAME"), "customerLastLogin", c.get("LAST_LOGIN")));
        Map<String, Object> bill = new LinkedHashMap<>(Backend.row("billingAccountNumber", c.get("BILL_ACC"), "name", c.get("CUSTNAME"),
                "currency", c.get("CURRENCY"), "currentAccountBalance", String.format("%.2f", balance(b, c.get("BILL_ACC")))));
        Map<String, Object> service = new LinkedHashMap<>(Backend.row("serviceInstanceNumber", c.get("SERVICE_NO"),
                "customerAccountNumber", c.get("CUST_ACC"), "userId", c.get("USERNAME"), "name", plan.get("PLAN_NAME"),
                "speed", plan.get("SPEED"), "status", c.get("ACCOUNTSTATUS"), "customerType", c.get("CUSTOMER_TYPE"),
                "currencyId", c.get("CURRENCY_ID"), "planValidityFrom", dmy(c.get("VALID_FROM")), "planValidityTo", dmy(c.get("VALID_TO"))));
        Map<String, String> next = b.first("plan_changes", "SERVICE_NO", c.get("SERVICE_NO"), "STATUS", "PENDING");
        service.put("pendingChangePlan", next == null ? null : Map.of("packageName", b.first("plans", "PLAN_ID", next.get("PLAN_ID"))
                .get("PLAN_NAME"), "futureEventDate", String.valueOf(millis(next.get("EFFECTIVE")))));
        Map<String, String> g = b.first("customer_geo", "CUST_ACC", c.get("CUST_ACC"));
        if (g != null) {
            cust.putAll(Backend.row("geoId", g.get("GEO_ID"), "technologyType", g.get("TECHNOLOGY")));
        }
        return Map.of("customerAccountDetails", Map.of(c.get("CUST_ACC"), cust), "billingAccountDetails", Map.of(c.get("BILL_ACC"), bill),
                "serviceInstanceDetails", Map.of(c.get("SERVICE_NO"), service),
                "serviceAccountDetails", Map.of(c.get("SERVICE_NO"), Map.of("installationAddress", c.get("ADDRESS"))));
    }

    /** What the account owes: its bills less its receipts (a credit is negative). */
    static double balance(Backend b, String billAcc) {
        double sum = 0;
        for (Map<String, String> r : b.where("bills", "BILL_ACC", billAcc)) {
            sum += Double.parseDouble(r.get("AMOUNT"));
        }
        for (Map<String, String> r : b.where("receipts", "BILL_ACC", billAcc)) {
            sum -= Double.parseDouble(r.get("AMOUNT"));
        }
        return sum;
    }

    /** The service's usage sessions that start between the two dates (yyyy-MM-dd, both included). */
    static List<Map<String, String>> sessions(Backend b, String service, String from, String to) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> u : b.where("usage", "SERVICE_NO", service)) {
            if (within(u.get("START"), from, to)) {
                rows.add(u);
            }
        }
        return rows;
    }

    static boolean within(String date, String from, String to) {
        String day = date.substring(0, 10);
        return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
    }

    /** {id, name} items of a master table. */
    static List<Object> items(Backend b, String table) {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> r : b.table(table)) {
            items.add(Map.of("id", r.get("ID"), "name", r.get("NAME"), "alias", r.get("NAME"), "visibilityFlag", "0"));
        }
        return items;
    }

    /** The next number of a "PREFIX/yyyy/nnnn" column. */
    static String next(Backend b, String table, String column, String prefix) {
        int max = 0;
        for (Map<String, String> r : b.table(table)) {
            max = Math.max(max, num(r.get(column).substring(r.get(column).lastIndexOf('/') + 1), 0));
        }
        return String.format("%s/%d/%04d", prefix, LocalDate.now().getYear(), max + 1);
    }

    static String str(Map<?, ?> m, String key) {
        return m.get(key) == null ? "" : String.valueOf(m.get(key));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** A one-page PDF document with the lines as text. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL");
        for (String l : lines) {
            text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    static Map<String, Object> fail(String message) {
        return Start.answer("failure", message, Map.of());
    }

    static String dmy(String ymd) {
        return LocalDate.parse(ymd).format(DMY);
    }

    static long millis(String ymd) {
        return LocalDate.parse(ymd).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
