// Stand-in back end: the embedded H2 database (stubs/schema.sql + stubs/data.sql) and small JDBC helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

final class Db {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    final Connection con;

    private Db(Connection con) {
        this.con = con;
    }

    static Db open() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "sa");
        props.setProperty("password", "");
        Connection c = new org.h2.Driver().connect("jdbc:h2:mem:cyvod;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE", props);
        org.h2.tools.RunScript.execute(c, new StringReader(text("schema.sql")));
        org.h2.tools.RunScript.execute(c, new StringReader(text("data.sql")));
        return new Db(c);
    }

    /** A file of the stubs directory: from the classpath root if there, else from stubs/ above the working directory. */
    static String text(String name) throws Exception {
        try (InputStream in = Db.class.getResourceAsStream("/" + name)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path dir = stubsDir();
        if (dir == null) throw new IllegalStateException("stubs/" + name + " not found");
        return Files.readString(dir.resolve(name));
    }

    static Path stubsDir() {
        for (Path p = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.isRegularFile(p.resolve("stubs/schema.sql"))) return p.resolve("stubs");
        }
        return null;
    }

    private PreparedStatement prepare(String sql, Object[] args, boolean keys) throws SQLException {
        PreparedStatement ps = keys ? con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : con.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    /** Rows as JSON objects keyed by column label, every value a string (timestamps as yyyy-MM-ddTHH:mm:ss), NULL as null. */
    JsonArray rows(String sql, Object... args) throws SQLException {
        JsonArray out = new JsonArray();
        try (PreparedStatement ps = prepare(sql, args, false); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                JsonObject o = new JsonObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String v;
                    if (md.getColumnType(i) == Types.TIMESTAMP) {
                        Timestamp t = rs.getTimestamp(i);
                        v = t == null ? null : t.toLocalDateTime().format(TIME);
                    } else {
                        v = rs.getString(i);
                    }
                    if (v == null) o.add(md.getColumnLabel(i), JsonNull.INSTANCE);
                    else o.addProperty(md.getColumnLabel(i), v);
                }
                out.add(o);
            }
        }
        return out;
    }

    /** First column of the first row, or null. */
    String one(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args, false); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    List<String> column(String sql, Object... args) throws SQLException {
        List<String> out = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, args, false); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) out.add(rs.getString(1));
        }
        return out;
    }

    boolean exists(String sql, Object... args) throws SQLException {
        return one(sql, args) != null;
    }

    int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args, false)) {
            return ps.executeUpdate();
        }
    }

    /** Runs an INSERT and returns the generated id. */
    int insert(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args, true)) {
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }
}
