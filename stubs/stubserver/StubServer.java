// Stand-in for the app's back end (WebService.asmx / clientService.asmx JSON methods, WebService2.asmx
// SOAP methods, the .ashx upload handlers, stored files and .aspx pages), over an in-memory H2 database,
// and the chat server (ChatServer) under /chat/.
// Listens on 127.0.0.1 ports 80 and 8080 for every host name (a hosts file maps them to 127.0.0.1).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StubServer {
    private static final int[] PORTS = {80, 8080};
    private static Db db;
    private static JsonMethods json;
    private static SoapMethods soap;
    private static ChatServer chat;
    private static Path uploads;
    private static Path files;
    private static final List<Integer> bound = new ArrayList<>();

    private StubServer() {
    }

    /** Starts the server once per JVM (a system property marks it, so class loaders of test sandboxes share it). */
    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null) return;
        try {
            db = Db.open();
            System.getProperties().put("stubserver.connection", db.con);
            json = new JsonMethods(db);
            soap = new SoapMethods(db, json);
            chat = new ChatServer(db);
            uploads = Files.createTempDirectory("cyvod-files");
            Path dir = Db.stubsDir();
            files = dir == null ? null : dir.resolve("files");
        } catch (Exception e) {
            throw new IllegalStateException("stubserver: cannot set up the database", e);
        }
        for (int port : PORTS) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                server.createContext("/", StubServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                bound.add(port);
            } catch (IOException e) {
                System.err.println("stubserver: cannot listen on 127.0.0.1:" + port + ": " + e);
            }
        }
        System.setProperty("stubserver.started", "true");
    }

    /** The database, for test set-up that no app call makes; kept in the system properties so that every test sandbox reaches the one server. */
    public static java.sql.Connection connection() {
        return (java.sql.Connection) System.getProperties().get("stubserver.connection");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stubserver: listening on 127.0.0.1 ports " + bound);
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            int asmx = lower.indexOf(".asmx/");
            if (post && asmx >= 0) {
                String method = path.substring(asmx + 6).trim();
                if (method.equals("UploadQuanZi")) uploadQuanZi(ex);
                else jsonCall(ex, method);
            } else if (post && lower.startsWith("/chat/")) {
                chatCall(ex, path.substring(6));
            } else if (post && lower.endsWith(".asmx")) {
                soapCall(ex);
            } else if (post && lower.endsWith("/handlerupload.ashx")) {
                send(ex, 200, "text/plain; charset=utf-8", String.join("|", store(ex, "MyVideo")));
            } else if (post && lower.endsWith("/handleruploadimg.ashx")) {
                send(ex, 200, "text/plain; charset=utf-8", String.join("|", store(ex, "MyPicture")));
            } else if (ex.getRequestMethod().equalsIgnoreCase("GET")) {
                get(ex, path);
            } else {
                send(ex, 405, "text/plain", "method not allowed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("Message", String.valueOf(e));
            send(ex, 500, "application/json; charset=utf-8", o.toString());
        }
    }

    // ---------------------------------------------------------------- JSON methods

    private static void jsonCall(HttpExchange ex, String method) throws Exception {
        JsonMethods.Method m = json.all.get(method);
        if (m == null) {
            System.err.println("stubserver: unknown web method " + method);
            JsonObject o = new JsonObject();
            o.addProperty("Message", "Unknown web method " + method + ".");
            send(ex, 500, "application/json; charset=utf-8", o.toString());
            return;
        }
        // The request Content-Type is never checked here, so every such POST gets a JSON reply.
        // ASP.NET answers an .asmx method call with JSON only when the request is sent as
        // application/json.
        Map<String, String> p = info(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String d;
        synchronized (db) {
            d = m.call(p);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("d", d);
        send(ex, 200, "application/json; charset=utf-8", reply.toString());
    }

    private static void chatCall(HttpExchange ex, String method) throws Exception {
        Map<String, String> p = info(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject reply;
        synchronized (db) {
            reply = chat.call(method, p);
        }
        if (reply == null) send(ex, 403, "application/json; charset=utf-8", "{\"error\":\"refused\"}");
        else send(ex, 200, "application/json; charset=utf-8", reply.toString());
    }

    /** The fields of {'info':{...}} (single or double quotes; an empty body gives none) as strings. */
    static Map<String, String> info(String body) {
        Map<String, String> p = new HashMap<>();
        if (body.isBlank()) return p;
        JsonReader reader = new JsonReader(new StringReader(body));
        reader.setLenient(true);
        JsonElement root = JsonParser.parseReader(reader);
        if (!root.isJsonObject()) return p;
        JsonObject o = root.getAsJsonObject();
        if (o.has("info") && o.get("info").isJsonObject()) o = o.getAsJsonObject("info");
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return p;
    }

    // ---------------------------------------------------------------- SOAP methods

    private static void soapCall(HttpExchange ex) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
        Element call = null;
        Node body = doc.getElementsByTagNameNS("*", "Body").item(0);
        for (Node n = body == null ? null : body.getFirstChild(); n != null && call == null; n = n.getNextSibling()) {
            if (n instanceof Element) call = (Element) n;
        }
        if (call == null) {
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "No method element in the SOAP body"));
            return;
        }
        String method = call.getLocalName();
        Map<String, String> p = new HashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                p.put(e.getLocalName(), nil ? null : e.getTextContent());
            }
        }
        Object result;
        synchronized (db) {
            result = soap.call(method, p);
        }
        if (result == null) {
            System.err.println("stubserver: unknown SOAP method " + method);
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "Unknown method " + method));
            return;
        }
        String ns = call.getNamespaceURI() == null ? "http://tempuri.org/" : call.getNamespaceURI();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                .append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
                .append("<soap:Body><").append(method).append("Response xmlns=\"").append(xml(ns)).append("\"><")
                .append(method).append("Result>");
        if (result instanceof List) {
            for (Object s : (List<?>) result) sb.append("<string>").append(xml(String.valueOf(s))).append("</string>");
        } else {
            sb.append(xml(result.toString()));
        }
        sb.append("</").append(method).append("Result></").append(method).append("Response></soap:Body></soap:Envelope>");
        send(ex, 200, "text/xml; charset=utf-8", sb.toString());
    }

    private static String fault(String code, String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(text)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    // ---------------------------------------------------------------- uploads and stored files

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Saves the multipart parts of the given field under their (URL-decoded) file names; returns the names. */
    private static List<String> store(HttpExchange ex, String field) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        List<String> names = new ArrayList<>();
        if (b < 0) return names;
        String boundary = type.substring(b + 9).replace("\"", "").trim();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, delim, start);
            if (next < 0 || body.length - start < 2 || (body[start] == '-' && body[start + 1] == '-')) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher n = NAME.matcher(headers), fn = FILENAME.matcher(headers);
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            if (n.find() && n.group(1).equals(field) && fn.find()) {
                String name = safeName(URLDecoder.decode(fn.group(1), StandardCharsets.UTF_8));
                Files.write(uploads.resolve(name), Arrays.copyOfRange(body, headersEnd + 4, Math.max(end, headersEnd + 4)));
                names.add(name);
            }
            pos = next;
        }
        return names;
    }

    private static String safeName(String name) {
        String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        n = n.replaceAll("[\\x00-\\x1f:*?\"<>|]", "_");
        return n.isEmpty() || n.equals(".") || n.equals("..") ? "upload-" + System.nanoTime() : n;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Circle/topic pictures: the reply text minus its first 8 characters is the '|'-joined list of paths. */
    private static void uploadQuanZi(HttpExchange ex) throws IOException {
        List<String> paths = new ArrayList<>();
        for (String name : store(ex, "MyPicture")) paths.add("Upload/QuanZi/" + name);
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
                + "<string xmlns=\"http://tempuri.org/\">" + (paths.isEmpty() ? "fail" : "success:" + xml(String.join("|", paths))) + "</string>");
    }

    /** Stored files by file name (any host, any directory), .aspx pages, and a plain page for other page addresses. */
    private static void get(HttpExchange ex, String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1).trim();
        for (Path dir : new Path[]{uploads, files}) {
            Path f = dir == null || name.isEmpty() ? null : dir.resolve(safeName(name));
            if (f != null && Files.isRegularFile(f)) {
                sendBytes(ex, 200, contentType(name), Files.readAllBytes(f));
                return;
            }
        }
        try (InputStream in = name.isEmpty() ? null : StubServer.class.getResourceAsStream("/files/" + safeName(name))) {
            if (in != null) {
                sendBytes(ex, 200, contentType(name), in.readAllBytes());
                return;
            }
        }
        String lower = name.toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        String ext = dot < 0 ? "" : lower.substring(dot + 1);
        if (ext.equals("aspx")) {
            String html;
            synchronized (db) {
                html = Pages.aspx(db, lower, query(ex.getRequestURI().getRawQuery()));
            }
            send(ex, 200, "text/html; charset=utf-8", html);
        } else if (ext.isEmpty() || ext.equals("htm") || ext.equals("html")) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            send(ex, 200, "text/html; charset=utf-8", Pages.html(host, "This page is served by the local stand-in server.", null));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found: " + name);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- replies

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        sendBytes(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
