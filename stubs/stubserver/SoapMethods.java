// Stand-in back end: the SOAP 1.1 methods of WebService2.asmx (friend requests and assessment tasks).
// A result is either a text or a list of texts (sent as repeated <string> elements, read as triples).
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SoapMethods {
    private final Db db;
    private final JsonMethods json;

    SoapMethods(Db db, JsonMethods json) {
        this.db = db;
        this.json = json;
    }

    /** The user named by e-mail or user name (the app sends either under "useremail"/"email"). */
    private Integer user(String emailOrName) throws Exception {
        String v = emailOrName == null ? "" : emailOrName.trim();
        String id = db.one("SELECT id FROM users WHERE (email = ? AND email <> '') OR username = ? ORDER BY id", v, v);
        return id == null ? null : Integer.valueOf(id);
    }

    private List<String> triples(String sql, Object... args) throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement row : db.rows(sql, args)) {
            for (Map.Entry<String, JsonElement> e : row.getAsJsonObject().entrySet()) {
                out.add(e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        }
        return out;
    }

    private Object answer(Map<String, String> p, String status) throws Exception {
        Integer me = user(p.get("email"));
        Integer other;
        try {
            other = Integer.valueOf(String.valueOf(p.get("friendid")).trim());
        } catch (NumberFormatException e) {
            return "false";
        }
        return String.valueOf(me != null && json.answer(me, other, status));
    }

    /** Null for an unknown method. */
    Object call(String method, Map<String, String> p) throws Exception {
        switch (method) {
            case "getNewFriends":
                return triples("""
                        SELECT u.id AS a, u.username AS b, u.image_name AS c FROM friend f JOIN users u ON u.id = f.user_id
                        WHERE f.friend_id = ? AND f.status = '0' ORDER BY f.create_time, u.id""", user(p.get("useremail")));
            case "getNewMsgFriends":
                return triples("""
                        SELECT u.username AS a, CASE f.status WHEN '0' THEN '等待验证' WHEN '1' THEN '已同意' WHEN '2' THEN '已忽略' ELSE '已拒绝' END AS b,
                          u.image_name AS c
                        FROM friend f JOIN users u ON u.id = f.friend_id WHERE f.user_id = ? ORDER BY f.create_time DESC, u.id""",
                        user(p.get("useremail")));
            case "FriendAgree":
                return answer(p, "1");
            case "FriendIgnore":
                return answer(p, "2");
            case "FriendRefuse":
                return answer(p, "3");
            case "getAssignJudge":
                return String.valueOf(db.exists("SELECT a.id FROM assignment a WHERE a.user_email = ? "
                        + "AND NOT EXISTS (SELECT 1 FROM assign_grade g WHERE g.assign_id = a.id)", p.get("useremail")));
            case "getAssignDownJudge":
                return String.valueOf(db.exists("SELECT a.id FROM assignment a WHERE a.user_email = ? "
                        + "AND EXISTS (SELECT 1 FROM assign_grade g WHERE g.assign_id = a.id)", p.get("useremail")));
            case "getAssignContent":
                return triples("""
                        SELECT a.id AS a, a.type_name AS b, a.deadline AS c FROM assignment a
                        WHERE a.user_email = ? AND NOT EXISTS (SELECT 1 FROM assign_grade g WHERE g.assign_id = a.id)
                        ORDER BY a.deadline, a.id""", p.get("userid"));
            case "getAssignDownContent":
                return triples("""
                        SELECT a.id AS a, a.type_name AS b, a.deadline AS c FROM assignment a
                        WHERE a.user_email = ? AND EXISTS (SELECT 1 FROM assign_grade g WHERE g.assign_id = a.id)
                        ORDER BY a.deadline, a.id""", p.get("userid"));
            case "getAddAssign": {
                String assign = db.one("SELECT a.id FROM assignment a WHERE CAST(a.id AS VARCHAR) = ? AND a.user_email = ? "
                        + "AND NOT EXISTS (SELECT 1 FROM assign_grade g WHERE g.assign_id = a.id)",
                        String.valueOf(p.get("assignid")).trim(), p.get("username"));
                if (assign == null || p.get("score") == null) return "false";
                db.insert("INSERT INTO assign_grade (assign_id, username, score, assign_time, submit_time, userfit) VALUES (?, ?, ?, ?, ?, ?)",
                        Integer.valueOf(assign), p.get("username"), p.get("score"), p.get("assigntime"), p.get("submittime"), p.get("userfit"));
                return "true";
            }
            case "appMonitor":
                db.insert("INSERT INTO app_monitor (useremail, numone, numtwo, datetime_text) VALUES (?, ?, ?, ?)",
                        p.get("useremail"), p.get("numone"), p.get("numtwo"), p.get("datetime"));
                return "true";
            default:
                return null;
        }
    }
}
