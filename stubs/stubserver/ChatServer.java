// Stand-in for the chat server that the app's chat client (im/Common) logs in to, started with the
// stand-in back end (StubServer) at http://chat.videohub.example/chat/. JSON over HTTP: "login" (the app
// account's UserId and Password) gives a token; "send" (token, to, text) keeps a message for the receiver
// until the receiver's "fetch" (token) takes it. Tokens and waiting messages are kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ChatServer {
    private final Db db;
    private final Map<String, String> users = new HashMap<>(); // token -> user id
    private final Map<String, List<JsonObject>> waiting = new HashMap<>(); // user id -> messages not yet fetched

    ChatServer(Db db) {
        this.db = db;
    }

    /** The reply to /chat/{method}, or null when the call is refused (wrong password, unknown token or method). */
    JsonObject call(String method, Map<String, String> p) throws Exception {
        JsonObject reply = new JsonObject();
        if (method.equals("login")) {
            if (!db.exists("SELECT id FROM users WHERE CAST(id AS VARCHAR) = ? AND password = ?", p.get("UserId"), p.get("Password"))) return null;
            String token = UUID.randomUUID().toString();
            users.put(token, p.get("UserId"));
            reply.addProperty("token", token);
            return reply;
        }
        String user = users.get(p.get("token"));
        if (user == null) return null;
        if (method.equals("send")) {
            JsonObject msg = new JsonObject();
            msg.addProperty("from", user);
            msg.addProperty("text", p.get("text"));
            msg.addProperty("time", System.currentTimeMillis());
            waiting.computeIfAbsent(p.get("to"), k -> new ArrayList<>()).add(msg);
        } else if (method.equals("fetch")) {
            JsonArray messages = new JsonArray();
            for (JsonObject msg : waiting.getOrDefault(user, new ArrayList<>())) messages.add(msg);
            waiting.remove(user);
            reply.add("messages", messages);
        } else {
            return null;
        }
        return reply;
    }
}
