// Stand-in back end: the web pages the app shares or opens (.aspx), as small HTML pages built from the database.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Pages {
    private Pages() {
    }

    static String aspx(Db db, String page, Map<String, String> q) throws Exception {
        String id = q.getOrDefault("id", "");
        switch (page) {
            case "view.aspx":
                return item(db.rows("SELECT title, summary FROM media WHERE CAST(id AS VARCHAR) = ?", id), "title", "summary");
            case "viewdemand.aspx":
                return item(db.rows("SELECT name, zhaiyao FROM demand WHERE CAST(id AS VARCHAR) = ?", id), "name", "zhaiyao");
            case "viewnotice.aspx":
                return item(db.rows("SELECT title, summary FROM policy WHERE CAST(id AS VARCHAR) = ?", id), "title", "summary");
            case "search.aspx":
                if (q.containsKey("two")) {
                    return html("分类 " + q.get("two") + "/" + q.getOrDefault("three", ""), "", db.rows("SELECT title FROM media "
                            + "WHERE second_id = ? AND third_id = ? ORDER BY create_time DESC LIMIT 20", q.get("two"), q.getOrDefault("three", "")));
                }
                return html("门类 " + id, "", db.rows("SELECT title FROM media WHERE menlei = ? ORDER BY create_time DESC LIMIT 20", id));
            case "searchnotice.aspx":
                return html("政策通", "", db.rows("SELECT title FROM policy ORDER BY fabu_time DESC LIMIT 20"));
            case "demand.aspx":
                return html("供需", "", db.rows("SELECT name AS title FROM demand ORDER BY create_time DESC LIMIT 20"));
            default:
                return html(page.substring(0, page.length() - 5), "", db.rows("SELECT title FROM media ORDER BY create_time DESC LIMIT 20"));
        }
    }

    private static String item(JsonArray rows, String title, String text) {
        if (rows.size() == 0) return html("未找到", "", null);
        JsonObject o = rows.get(0).getAsJsonObject();
        return html(o.get(title).getAsString(), o.get(text).isJsonNull() ? "" : o.get(text).getAsString(), null);
    }

    /** A page with the title in both <title> and <h2>, a paragraph and an optional list of rows' "title". */
    static String html(String title, String text, JsonArray list) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(StubServer.xml(title)).append("</title><meta name=\"description\" content=\"")
                .append(StubServer.xml(text)).append("\"></head><body><h2>").append(StubServer.xml(title)).append("</h2><p>")
                .append(StubServer.xml(text)).append("</p>");
        if (list != null) {
            sb.append("<ul>");
            for (JsonElement e : list) sb.append("<li>").append(StubServer.xml(e.getAsJsonObject().get("title").getAsString())).append("</li>");
            sb.append("</ul>");
        }
        return sb.append("</body></html>").toString();
    }
}
