/*
 * Stand-in for the app's server: builds the made-up city files that the stand-in serves under
 * http://mapserver.example/files/<name>, from cities.json and the SQL schemas beside it. Built once per JVM into a
 * temp folder whose path is kept in the system property "standin.server.files", so that servers started later, also
 * from other class loaders (each Robolectric sandbox has its own), reuse the files and never load the SQLite driver's
 * native library a second time. Files (all names are the last URL segment, which the app saves them under):
 *   static.zip, coasts.zip, resource.zip       map-engine resources of mode=vmapsfile (a text file each)
 *   <idx>.map, <idx>.routing                    map and routing data (opaque bytes, for the stand-in map engine)
 *   _dmap_<idx>_contents.sqlite                 the city's places: tables contents and usercontent (contents.sql)
 *   icon=<idx>_icon, icon=<idx>_land            city icons (PNG; the app names them after the text after '=')
 *   photo_<photoIdx>.png                        place photos of mode=place_image_list
 *   <idx>_data.sqlite/.json, <idx>_<lang>.svg   the subway files (SubwayFiles)
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SampleFiles {

    private static final String FOLDER_PROPERTY = "standin.server.files";
    private static final String READY = "ready";

    private SampleFiles() {
    }

    static String resourceZipName(String kind) {
        return kind + ".zip";
    }

    static String mapName(String idx) {
        return idx + ".map";
    }

    static String routingName(String idx) {
        return idx + ".routing";
    }

    static String contentsName(String idx) {
        return "_dmap_" + idx + "_contents.sqlite";
    }

    static String iconName(String idx, String kind) {
        return "icon=" + idx + "_" + kind;
    }

    static String photoName(int photoIdx) {
        return "photo_" + photoIdx + ".png";
    }

    /** The folder of the built files; builds them if no server of this JVM has done so yet. */
    static File folder(JSONObject data) throws IOException {
        // A string literal is one object for the whole JVM, so this locks across class loaders too.
        synchronized (FOLDER_PROPERTY) {
            String built = System.getProperty(FOLDER_PROPERTY);
            if (built != null && new File(built, READY).isFile()) {
                return new File(built);
            }
            final File folder = Files.createTempDirectory("standin-server").toFile();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(folder)));
            try {
                build(folder, data);
            } catch (Exception e) {
                throw new IOException("building the sample files failed", e);
            }
            write(new File(folder, READY), new byte[0]);
            System.setProperty(FOLDER_PROPERTY, folder.getPath());
            return folder;
        }
    }

    private static void build(File folder, JSONObject data) throws Exception {
        for (String kind : new String[]{"static", "coasts", "resource"}) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, resourceZipName(kind))))) {
                ZipEntry entry = new ZipEntry(kind + "/standin.txt");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(("Stand-in map-engine " + kind + " resources (made-up)\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        JSONArray cities = data.getJSONArray("cities");
        for (int c = 0; c < cities.length(); c++) {
            JSONObject city = cities.getJSONObject(c);
            String idx = city.getString("idx");
            String bounds = city.getString("startlat") + "," + city.getString("startlng") + ","
                    + city.getString("endlat") + "," + city.getString("endlng");
            write(new File(folder, mapName(idx)), ("STANDIN-MAP city=" + idx + " bounds=" + bounds + "\n").getBytes(StandardCharsets.UTF_8));
            write(new File(folder, routingName(idx)), ("STANDIN-ROUTING city=" + idx + "\n").getBytes(StandardCharsets.UTF_8));
            int color = StandInServer.CATEGORY_COLORS[(c + 1) % StandInServer.CATEGORY_COLORS.length];
            write(new File(folder, iconName(idx, "icon")), png(96, 96, color));
            write(new File(folder, iconName(idx, "land")), png(320, 180, color));
            JSONArray places = city.getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                JSONArray photos = places.getJSONObject(i).getJSONArray("photos");
                for (int n = 0; n < photos.length(); n++) {
                    int photoIdx = (Integer.parseInt(idx) * 100 + i + 1) * 10 + n + 1;
                    write(new File(folder, photoName(photoIdx)), png(500, 500, StandInServer.CATEGORY_COLORS[(i + n) % 8]));
                }
            }
            try (Connection db = open(new File(folder, contentsName(idx)), "contents.sql")) {
                insertPlaces(db, city);
            }
            if (city.optJSONObject("subway") != null) {
                SubwayFiles.write(folder, idx, city.getJSONObject("subway"));
            }
        }
    }

    private static void insertPlaces(Connection db, JSONObject city) throws Exception {
        String idx = city.getString("idx");
        JSONArray places = city.getJSONArray("places");
        try (PreparedStatement insert = db.prepareStatement("INSERT INTO contents (containeridx, idx, placeidx,"
                + " languagecode, category, title, contents, address, tags, lat, lng, landmark, operating_time, contacts,"
                + " contacts2, homepage, istop, insertdate, updatedate, user_key, rank, point)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                insert(insert, idx, String.valueOf(i + 1), Integer.parseInt(idx) * 100 + i + 1,
                        place.getString("languagecode"), place.getInt("category"), place.getString("title"),
                        place.getString("contents"), place.getString("address"), place.getString("tags"),
                        place.getDouble("lat"), place.getDouble("lng"), "", place.getString("operating_time"),
                        place.getString("contacts"), "", place.getString("homepage"), place.getInt("istop"),
                        city.getString("insertdate"), city.getString("updatedate"), "", place.getInt("rank"),
                        place.getInt("point"));
            }
        }
    }

    /** Opens a new SQLite file through the driver itself (not DriverManager, which filters by class loader). */
    static Connection open(File file, String schemaResource) throws Exception {
        Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.getPath(), new Properties());
        String schema;
        try (InputStream in = SampleFiles.class.getResourceAsStream(schemaResource)) {
            schema = new String(StandInServer.readAll(in), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        }
        try (Statement statement = db.createStatement()) {
            for (String sql : schema.split(";")) {
                if (!sql.trim().isEmpty()) {
                    statement.executeUpdate(sql);
                }
            }
        }
        return db;
    }

    static void insert(PreparedStatement insert, Object... values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            insert.setObject(i + 1, values[i]);
        }
        insert.executeUpdate();
    }

    static void write(File file, byte[] bytes) throws IOException {
        Files.write(file.toPath(), bytes);
    }

    /** A PNG of one solid colour (8-bit RGB, no filter), written with the JDK's CRC32 and Deflater. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
