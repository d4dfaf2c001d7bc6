/*
 * Stand-in for the app's server (http://mapserver.example/api/?v=2&mode=...), which can't be had here: a small working
 * server with made-up sample data (cities.json, contents.sql, subway.sql beside this package's resources). The app
 * reaches it through the JVM proxy setting -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so requests arrive as
 * absolute URIs (GET http://mapserver.example/api/?v=2&mode=vmaps). Every answer is computed from the sample data and
 * the city files that SampleFiles builds at start; the files are served under http://mapserver.example/files/<name>.
 * It keeps what the app sends (places, heat records, usage logs) and lists it with mode=received.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    static final String FILES_URL = "http://mapserver.example/files/";
    private static final List<String> LOG_MODES = Arrays.asList("city_download", "app_version", "city_search",
            "map_location_user", "map_poi_search", "map_poi_addplace", "search_word", "search_results");
    private static final String[] CITY_FIELDS = {"idx", "country", "city", "subtitle", "startlat", "startlng",
            "endlat", "endlng", "centerlat", "centerlng", "minzoom", "maxzoom"};
    private static final String[] RANKING_LANGUAGES = {"ko", "en", "ja", "zh_cn", "zh_tw"};
    // one colour per place category 0..7, for the place images
    static final int[] CATEGORY_COLORS = {0x888888, 0xE74C3C, 0x9B59B6, 0x3498DB, 0x8E6E53, 0x27AE60, 0xF39C12, 0xD35400};

    private final JSONObject mData;
    private final File mFiles;
    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Map<String, List<Map<String, String>>> mReceived = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("port=" + server.port());
        System.out.flush();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port); the city files are built once per JVM. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("cities.json")) {
            mData = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            mFiles = SampleFiles.folder(mData);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.this.handle(exchange);
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The places received by mode=addcontent, one per checksum (a resent place replaces the earlier one). */
    public List<Map<String, String>> receivedPlaces() {
        return received("addcontent");
    }

    /** The heat records received by mode=addpoilog. */
    public List<Map<String, String>> receivedHeatRecords() {
        return received("addpoilog");
    }

    /** What was received with the given mode (a usage-log mode, download_complete, addcontent or addpoilog). */
    public synchronized List<Map<String, String>> received(String mode) {
        List<Map<String, String>> list = mReceived.get(mode);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(mFiles, path.substring("/files/".length()));
                if (file.getName().equals(path.substring("/files/".length())) && file.isFile()) {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/api/") || path.equals("/api")) {
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                    parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                }
                Object answer = answer(String.valueOf(params.get("mode")), params);
                if (answer instanceof byte[]) {
                    send(exchange, 200, "image/png", (byte[]) answer);
                } else if (answer != null) {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "application/json", "{\"result\":\"ERROR\"}".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The answer to one API call: a JSONObject, a JSONArray, PNG bytes, or null for "not found". */
    private synchronized Object answer(String mode, Map<String, String> p) throws Exception {
        switch (mode) {
            case "vmapsfile": {
                JSONObject files = new JSONObject();
                for (String name : new String[]{"static", "coasts", "resource"}) {
                    String file = SampleFiles.resourceZipName(name);
                    files.put(name + "_file", FILES_URL + file);
                    files.put(name + "_size", size(file));
                }
                return files;
            }
            case "vmaps": {
                JSONArray list = new JSONArray();
                JSONArray cities = mData.getJSONArray("cities");
                for (int i = 0; i < cities.length(); i++) {
                    list.put(cityRecord(cities.getJSONObject(i)));
                }
                return list;
            }
            case "check_update": {
                JSONArray list = new JSONArray();
                for (String idx : String.valueOf(p.get("midx")).split(",")) {
                    if (city(idx.trim()) != null) {
                        list.put(cityRecord(city(idx.trim())));
                    }
                }
                return list;
            }
            case "download_complete":
                record(mode, p);
                return new JSONObject().put("result", city(p.get("idx")) != null ? "OK" : "ERROR");
            case "place_image_check": {
                JSONObject place = place(p.get("idx"));
                boolean hasPhoto = place != null && place.getJSONArray("photos").length() > 0;
                return new JSONObject().put("result", hasPhoto ? "OK" : "ERROR");
            }
            case "place_image": {
                JSONObject place = place(p.get("idx"));
                return place == null ? null : SampleFiles.png(intParam(p, "width", 150), intParam(p, "height", 150),
                        CATEGORY_COLORS[place.getInt("category") % CATEGORY_COLORS.length]);
            }
            case "place_image_list": {
                JSONArray list = new JSONArray();
                JSONObject place = place(p.get("idx"));
                JSONArray photos = place == null ? new JSONArray() : place.getJSONArray("photos");
                for (int i = 0; i < photos.length(); i++) {
                    int photoIdx = Integer.parseInt(p.get("idx").trim()) * 10 + i + 1;
                    list.put(new JSONObject().put("idx", String.valueOf(photoIdx))
                            .put("url", FILES_URL + SampleFiles.photoName(photoIdx)).put("source", photos.getString(i)));
                }
                return list;
            }
            case "place_rank_list": {
                JSONArray list = new JSONArray();
                JSONObject place = place(p.get("idx"));
                JSONArray rankings = place == null ? new JSONArray() : place.getJSONArray("rankings");
                for (int i = 0; i < rankings.length(); i++) {
                    JSONObject ranking = rankings.getJSONObject(i);
                    JSONObject provider = mData.getJSONObject("providers").getJSONObject(ranking.getString("provider"));
                    JSONObject byLanguage = new JSONObject();
                    for (String language : RANKING_LANGUAGES) {
                        byLanguage.put(language, ranking.has(language) ? ranking.get(language) : JSONObject.NULL);
                    }
                    list.put(new JSONObject().put("CpNameKO", provider.getString("ko"))
                            .put("CpNameEN", provider.getString("en")).put("CpNameJA", provider.getString("ja"))
                            .put("CpNameZH_CN", provider.getString("zh_cn")).put("CpNameZH_TW", provider.getString("zh_tw"))
                            .put("CpRanking", byLanguage).put("CpPlaceUrl", provider.getString("url") + p.get("idx").trim()));
                }
                return list;
            }
            case "addcontent":
                return addContent(p);
            case "addpoilog":
                record(mode, p);
                return new JSONObject().put("idx", text(p, "idx")).put("containeridx", text(p, "containeridx"))
                        .put("usercontent", "true".equals(p.get("usercontent")) || "1".equals(p.get("usercontent")))
                        .put("createdate", text(p, "createdate"));
            case "received": {
                JSONObject all = new JSONObject();
                for (Map.Entry<String, List<Map<String, String>>> entry : mReceived.entrySet()) {
                    JSONArray list = new JSONArray();
                    for (Map<String, String> one : entry.getValue()) {
                        list.put(new JSONObject(one));
                    }
                    all.put(entry.getKey(), list);
                }
                return all;
            }
            default:
                if (!LOG_MODES.contains(mode)) {
                    return null;
                }
                record(mode, p);
                return new JSONObject().put("status", 200);
        }
    }

    /** Keeps one place per checksum and gives it back as stored, with the server's idx, tags and insertdate. */
    private JSONObject addContent(Map<String, String> p) throws JSONException {
        Map<String, String> place = new LinkedHashMap<>(p);
        List<Map<String, String>> places = mReceived.get("addcontent");
        String idx = String.valueOf(places == null ? 1 : places.size() + 1);
        String insertDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int i = 0; places != null && i < places.size(); i++) {
            if (places.get(i).get("checksum").equals(text(p, "checksum"))) {
                idx = places.get(i).get("idx");
                insertDate = places.get(i).get("insertdate");
                places.remove(i);
            }
        }
        place.put("checksum", text(p, "checksum"));
        place.put("idx", idx);
        place.put("insertdate", insertDate);
        place.put("tags", text(p, "tags"));
        record("addcontent", place);
        JSONObject reply = new JSONObject().put("idx", idx);
        for (String key : new String[]{"languagecode", "containeridx", "category", "title", "contents", "address",
                "tags", "lat", "lng", "user_key", "insertdate", "createdate", "checksum"}) {
            String value = text(place, key);
            try {
                if (key.equals("category")) {
                    reply.put(key, Integer.parseInt(value));
                } else if (key.equals("lat") || key.equals("lng")) {
                    reply.put(key, Double.parseDouble(value));
                } else {
                    reply.put(key, value);
                }
            } catch (NumberFormatException e) {
                // a number the app did not send is left out: the app keeps its own value
            }
        }
        return reply;
    }

    /** A city as the app's Container reads it: the sample fields plus the URLs and byte sizes of its files. */
    private JSONObject cityRecord(JSONObject city) throws JSONException {
        String idx = city.getString("idx");
        JSONObject record = new JSONObject();
        for (String key : CITY_FIELDS) {
            record.put(key, city.get(key));
        }
        record.put("icon", FILES_URL + SampleFiles.iconName(idx, "icon"));
        record.put("icon_landscape", FILES_URL + SampleFiles.iconName(idx, "land"));
        record.put("map", FILES_URL + SampleFiles.mapName(idx));
        record.put("routing", FILES_URL + SampleFiles.routingName(idx));
        record.put("content", FILES_URL + SampleFiles.contentsName(idx));
        record.put("price", city.getString("price"));
        record.put("insertdate", city.getString("insertdate"));
        record.put("updatedate", city.getString("updatedate"));
        record.put("mapsize", size(SampleFiles.mapName(idx)));
        record.put("routingsize", size(SampleFiles.routingName(idx)));
        record.put("contentsize", size(SampleFiles.contentsName(idx)));
        JSONObject subway = city.optJSONObject("subway");
        if (subway == null) {
            record.put("subway", JSONObject.NULL);
            return record;
        }
        JSONObject svg = new JSONObject();
        for (String language : SubwayFiles.LANGUAGES) {
            svg.put(language, file(SubwayFiles.svgName(idx, language)));
        }
        record.put("subway", new JSONObject().put("center", subway.getString("center"))
                .put("json", file(SubwayFiles.jsonName(idx))).put("sqlite", file(SubwayFiles.sqliteName(idx)))
                .put("svg", svg));
        return record;
    }

    private JSONObject file(String name) throws JSONException {
        return new JSONObject().put("file", FILES_URL + name).put("size", size(name));
    }

    private int size(String name) {
        return (int) new File(mFiles, name).length();
    }

    private JSONObject city(String idx) throws JSONException {
        JSONArray cities = mData.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString("idx").equals(idx)) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    /** The place whose placeidx is given: city idx * 100 + its position in the city's list (see cities.json). */
    private JSONObject place(String placeIdx) throws JSONException {
        int idx;
        try {
            idx = Integer.parseInt(String.valueOf(placeIdx).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        JSONObject city = city(String.valueOf(idx / 100));
        JSONArray places = city == null ? new JSONArray() : city.getJSONArray("places");
        return idx % 100 >= 1 && idx % 100 <= places.length() ? places.getJSONObject(idx % 100 - 1) : null;
    }

    private void record(String mode, Map<String, String> params) {
        if (!mReceived.containsKey(mode)) {
            mReceived.put(mode, new ArrayList<Map<String, String>>());
        }
        Map<String, String> copy = new LinkedHashMap<>(params);
        copy.remove("v");
        copy.remove("mode");
        mReceived.get(mode).add(copy);
    }

    private static String text(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".svg")) {
            return "image/svg+xml";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return name.endsWith(".png") || name.startsWith("icon=") ? "image/png" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
