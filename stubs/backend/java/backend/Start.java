package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's methods of the app's start: the JSON API's address, the app version, the
 * sign-in (users, their menus, executive level, staff), the login and request logs, and the
 * password's change and reset.
 */
class Start {

    static void register(Backend b) {
        // The JSON API lives on the same server, under api/.
        b.soap("Get_MSO_Api_Url", in -> b.base + "api/");
        b.soap("AppVersion", in -> b.first("settings", "NAME", "APP_VERSION").get("VALUE"));

        // The user's menu rows, each with the staff's employee code ("0" when none is mapped).
        b.soap("BindMenuscreen_plus", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> user = b.first("users", "USERNAME", in.get("USERNAME"));
            if (user != null) {
                Map<String, String> staff = b.first("staff", "STAFF_ID", user.get("STAFF_ID"));
                String empCode = staff == null || staff.get("EMP_CODE").isEmpty() ? "0" : staff.get("EMP_CODE");
                for (Map<String, String> m : b.where("user_menus", "USERNAME", user.get("USERNAME"))) {
                    rows.add(Backend.row("ID", m.get("ID"), "SCREEN", m.get("SCREEN"), "EMP_CODE", empCode));
                }
            }
            return rows;
        });
        b.soap("Get_Executive_Level", in -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> e : b.where("executives", "USERNAME", in.get("Username"))) {
                rows.add(Backend.row("EXECUTIVE_ID", e.get("EXECUTIVE_ID"), "EXECUTIVE_MSO_ID", e.get("EXECUTIVE_MSO_ID"),
                        "TEAM_ID", e.get("TEAM_ID"), "TEAM_MSO_ID", e.get("TEAM_MSO_ID"), "TEAM_LEVEL", e.get("TEAM_LEVEL"),
                        "EXECUTIVE_TYPE_CODE", e.get("EXECUTIVE_TYPE_CODE"), "ALLOW_MULTI_MOBILE", e.get("ALLOW_MULTI_MOBILE"),
                        "ALLOW_EDGE_PLUS", e.get("ALLOW_EDGE_PLUS")));
            }
            return rows;
        });
        b.soap("GET_USER_SID", in -> {
            Map<String, String> user = b.first("users", "USERNAME", in.get("Username"));
            return user == null ? "User not found." : user.get("SID");
        });
        // The employees and vendors who may fit material in a unit (the material dialogs' list).
        b.soap("Getemployeedetail", in -> b.where("unit_employees", "UNIT_NAME", in.get("UNITNAME")));
        b.soap("App_login_log", in -> log(b, "app_login_log", "USER_NAME", in.get("userName"), "USER_IP", in.get("userIp")));
        b.soap("Insert_App_Log", in -> log(b, "app_log", "LOG_TYPE", in.get("LOG_TYPE"), "REQUEST", in.get("REQUEST"),
                "RESPONSE", in.get("RESPONSE")));

        b.json("login", req -> {
            Map<String, String> user = b.first("users", "USERNAME", req.get("username"));
            if (user == null || !user.get("PASSWORD").equals(req.get("password")) || !user.get("SID").equals(req.get("sId"))) {
                return answer("failure", "Invalid username or password.", Map.of());
            }
            return answer("success", "Login successful.",
                    Map.of("token", user.get("TOKEN"), "staffName", staff(b, user).get("STAFF_NAME")));
        });
        b.json("forgot-password", req -> {
            Map<String, String> user = b.first("users", "USERNAME", req.get("username"));
            if (user == null) {
                return answer("failure", "User not found.", Map.of());
            }
            String mobile = staff(b, user).get("MOBILE");
            log(b, "password_resets", "USER_NAME", user.get("USERNAME"), "REASON", req.get("reason"));
            return answer("success", "Password reset request sent to your registered mobile number ******"
                    + mobile.substring(Math.max(0, mobile.length() - 4)) + ".", Map.of());
        });
        // The staff record of the given staffId, or of the signed-in user when it is empty.
        b.json("staff/view", req -> {
            Map<String, String> user = user(b, req);
            Map<String, String> staff = !req.get("staffId").isEmpty() ? b.first("staff", "STAFF_ID", req.get("staffId"))
                    : user == null ? null : staff(b, user);
            if (user == null || staff == null) {
                return answer("failure", user == null ? "Session expired. Please login again." : "Staff not found.", Map.of());
            }
            return answer("success", "Staff details.", Map.of("staffId", staff.get("STAFF_ID"), "staffName",
                    staff.get("STAFF_NAME"), "employeecode", staff.get("EMP_CODE"), "mobile", staff.get("MOBILE"),
                    "email", staff.get("EMAIL")));
        });
        b.json("change-password", req -> {
            Map<String, String> user = user(b, req);
            if (user == null) {
                return answer("failure", "Session expired. Please login again.", Map.of());
            } else if (!user.get("PASSWORD").equals(req.get("oldPassword"))) {
                return answer("failure", "Old password is incorrect.", Map.of());
            } else if (!req.get("newPassword").equals(req.get("confPassword"))) {
                return answer("failure", "Password does not match.", Map.of());
            }
            synchronized (b) {
                user.put("PASSWORD", req.get("newPassword"));
            }
            return answer("success", "Password changed successfully. Please login again.", Map.of());
        });
    }

    /** The signed-in user: the users row whose TOKEN the request's Authorization header carries, or null. */
    static Map<String, String> user(Backend b, Backend.Request req) {
        String token = req.headers.getOrDefault("Authorization", "");
        return token.isEmpty() ? null : b.first("users", "TOKEN", token);
    }

    static Map<String, String> staff(Backend b, Map<String, String> user) {
        return b.first("staff", "STAFF_ID", user.get("STAFF_ID"));
    }

    /** The JSON API's answer: {"status", "message", "data"}. */
    static Map<String, Object> answer(String status, String message, Object data) {
        return Map.of("status", status, "message", message, "data", data);
    }

    /** Adds a row (LOG_ID, the pairs, LOG_TIME) to a log table; answers its id. */
    static String log(Backend b, String table, String... pairs) {
        synchronized (b) {
            Map<String, String> row = Backend.row("LOG_ID", b.nextId(table, "LOG_ID"));
            row.putAll(Backend.row(pairs));
            row.put("LOG_TIME", LocalDateTime.now().withNano(0).toString());
            b.table(table).add(row);
            return row.get("LOG_ID");
        }
    }
}
