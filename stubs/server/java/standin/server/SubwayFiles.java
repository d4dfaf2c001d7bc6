/*
 * Stand-in for the app's server: writes a made-up city's subway files from the "subway" object of cities.json.
 *
 * <idx>_data.sqlite (schema subway.sql), as SubwayDatabaseManager and the search UNION read it:
 *   lines(line, name_ko, name_en, name_cn, name_jp, color_back = hex without '#', color_text),
 *   SubwayStation(idx, line, name_ko, name_en, name_jp, name_cn, lat, lng, transfers = "id,id" of the same station
 *   on other lines or NULL, cityIndex = city idx), SubwayStationExit(idx, exit = {"<exit>":{"latitude":"..","longitude":".."}}).
 *
 * <idx>_data.json, for the subway page (assets/subway.html), which gets its path from loadSubway(json, svg, lang, center):
 *   {"city": "101", "center": "102", "width": 1000, "height": 800,
 *    "lines": [{"line": "1", "name": {"ko", "en", "ja", "zh"}, "color": "#2E86DE"}],
 *    "stations": [{"id": "101", "line": "1", "name": {"ko", "en", "ja", "zh"}, "lat": 35.0, "lng": -40.04,
 *                  "x": 80, "y": 416}],
 *    "links": [{"from": "101", "to": "102", "line": "1", "minutes": 4}],
 *    "transfers": [{"from": "102", "to": "202", "minutes": 2}]}
 *   Station ids are SubwayStation.idx. A station on two lines has one id per line, at the same x/y. A link joins two
 *   neighbouring stations of one line, a transfer the ids of one station on two lines; both can be ridden either way.
 *   center is the id of the station to show first (also the "center" of the city's subway record in mode=vmaps, which
 *   the app hands to loadSubway as its 4th argument). x/y are in the SVG's user units (viewBox 0 0 width height).
 *
 * <idx>_<lang>.svg (lang ko, en, ja, zh; labels in that language), viewBox "0 0 width height":
 *   <line id="link_<from>_<to>" stroke="<line colour>"> per link, then per station
 *   <circle id="st_<id>" class="station" data-line="<line>" cx cy r> and, once per position,
 *   <text id="label_<id>" class="label">name</text>.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SubwayFiles {

    static final String[] LANGUAGES = {"ko", "en", "ja", "zh"};
    private static final int WIDTH = 1000;
    private static final int HEIGHT = 800;
    private static final int MARGIN = 80;
    private static final int LABEL_ROOM = 200;

    private SubwayFiles() {
    }

    static String sqliteName(String idx) {
        return idx + "_data.sqlite";
    }

    static String jsonName(String idx) {
        return idx + "_data.json";
    }

    static String svgName(String idx, String language) {
        return idx + "_" + language + ".svg";
    }

    static void write(File folder, String idx, JSONObject subway) throws Exception {
        JSONArray lines = subway.getJSONArray("lines");
        JSONArray stations = subway.getJSONArray("stations");
        JSONArray links = subway.getJSONArray("links");
        JSONArray transfers = subway.getJSONArray("transfers");
        Map<String, String> colors = new HashMap<>();
        Map<String, String> transferIds = new HashMap<>();
        for (int i = 0; i < transfers.length(); i++) {
            String from = transfers.getJSONObject(i).getString("from");
            String to = transfers.getJSONObject(i).getString("to");
            transferIds.put(from, transferIds.containsKey(from) ? transferIds.get(from) + "," + to : to);
            transferIds.put(to, transferIds.containsKey(to) ? transferIds.get(to) + "," + from : from);
        }

        try (Connection db = SampleFiles.open(new File(folder, sqliteName(idx)), "subway.sql")) {
            try (PreparedStatement insert = db.prepareStatement("INSERT INTO lines (line, name_ko, name_en, name_cn,"
                    + " name_jp, color_back, color_text) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    colors.put(line.getString("line"), "#" + line.getString("color_back"));
                    SampleFiles.insert(insert, line.getString("line"), line.getString("ko"), line.getString("en"),
                            line.getString("zh"), line.getString("ja"), line.getString("color_back"),
                            line.getString("color_text"));
                }
            }
            try (PreparedStatement insert = db.prepareStatement("INSERT INTO SubwayStation (idx, line, name_ko, name_en,"
                    + " name_jp, name_cn, lat, lng, transfers, cityIndex) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (int i = 0; i < stations.length(); i++) {
                    JSONObject station = stations.getJSONObject(i);
                    String transfer = transferIds.get(station.getString("id"));
                    SampleFiles.insert(insert, station.getString("id"), station.getString("line"),
                            station.getString("ko"), station.getString("en"), station.getString("ja"),
                            station.getString("zh"), station.getDouble("lat"), station.getDouble("lng"),
                            transfer, idx);
                }
            }
            try (PreparedStatement insert = db.prepareStatement("INSERT INTO SubwayStationExit (idx, exit) VALUES (?, ?)")) {
                JSONObject exits = subway.getJSONObject("exits");
                for (Iterator<String> keys = exits.keys(); keys.hasNext(); ) {
                    String station = keys.next();
                    SampleFiles.insert(insert, station, exits.getJSONObject(station).toString());
                }
            }
        }

        // positions: the stations' lat/lng box scaled into the drawing, north up, with room for labels on the right
        double north = -90, south = 90, east = -180, west = 180;
        for (int i = 0; i < stations.length(); i++) {
            north = Math.max(north, stations.getJSONObject(i).getDouble("lat"));
            south = Math.min(south, stations.getJSONObject(i).getDouble("lat"));
            east = Math.max(east, stations.getJSONObject(i).getDouble("lng"));
            west = Math.min(west, stations.getJSONObject(i).getDouble("lng"));
        }
        JSONArray jsonLines = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            jsonLines.put(new JSONObject().put("line", line.getString("line")).put("name", names(line))
                    .put("color", colors.get(line.getString("line"))));
        }
        JSONArray jsonStations = new JSONArray();
        Map<String, JSONObject> byId = new HashMap<>();
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            JSONObject out = new JSONObject().put("id", station.getString("id")).put("line", station.getString("line"))
                    .put("name", names(station)).put("lat", station.getDouble("lat")).put("lng", station.getDouble("lng"))
                    .put("x", (int) Math.round(MARGIN + (station.getDouble("lng") - west) / (east - west) * (WIDTH - 2 * MARGIN - LABEL_ROOM)))
                    .put("y", (int) Math.round(MARGIN + (north - station.getDouble("lat")) / (north - south) * (HEIGHT - 2 * MARGIN)));
            jsonStations.put(out);
            byId.put(station.getString("id"), out);
        }
        JSONObject json = new JSONObject().put("city", idx).put("center", subway.getString("center"))
                .put("width", WIDTH).put("height", HEIGHT).put("lines", jsonLines).put("stations", jsonStations)
                .put("links", links).put("transfers", transfers);
        SampleFiles.write(new File(folder, jsonName(idx)), json.toString(1).getBytes(StandardCharsets.UTF_8));

        for (String language : LANGUAGES) {
            StringBuilder svg = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\""
                    + " width=\"" + WIDTH + "\" height=\"" + HEIGHT + "\" viewBox=\"0 0 " + WIDTH + " " + HEIGHT + "\">\n"
                    + "<!-- Made-up subway map of the stand-in server, city " + idx + " -->\n"
                    + "<rect width=\"100%\" height=\"100%\" fill=\"#FFFFFF\"/>\n");
            for (int i = 0; i < links.length(); i++) {
                JSONObject link = links.getJSONObject(i);
                JSONObject from = byId.get(link.getString("from"));
                JSONObject to = byId.get(link.getString("to"));
                svg.append("<line id=\"link_").append(from.getString("id")).append('_').append(to.getString("id"))
                        .append("\" x1=\"").append(from.getInt("x")).append("\" y1=\"").append(from.getInt("y"))
                        .append("\" x2=\"").append(to.getInt("x")).append("\" y2=\"").append(to.getInt("y"))
                        .append("\" stroke=\"").append(colors.get(link.getString("line"))).append("\" stroke-width=\"8\"/>\n");
            }
            Map<String, String> labelled = new HashMap<>();
            for (int i = 0; i < jsonStations.length(); i++) {
                JSONObject station = jsonStations.getJSONObject(i);
                String id = station.getString("id");
                boolean transfer = transferIds.containsKey(id);
                svg.append("<circle id=\"st_").append(id).append("\" class=\"station\" data-line=\"")
                        .append(station.getString("line")).append("\" cx=\"").append(station.getInt("x"))
                        .append("\" cy=\"").append(station.getInt("y")).append("\" r=\"").append(transfer ? 14 : 10)
                        .append("\" fill=\"#FFFFFF\" stroke=\"").append(transfer ? "#333333" : colors.get(station.getString("line")))
                        .append("\" stroke-width=\"4\"/>\n");
                String position = station.getInt("x") + "," + station.getInt("y");
                if (labelled.put(position, id) == null) {
                    svg.append("<text id=\"label_").append(id).append("\" class=\"label\" x=\"").append(station.getInt("x") + 18)
                            .append("\" y=\"").append(station.getInt("y") - 14).append("\" font-size=\"22\">")
                            .append(xml(station.getJSONObject("name").getString(language))).append("</text>\n");
                }
            }
            svg.append("</svg>\n");
            SampleFiles.write(new File(folder, svgName(idx, language)), svg.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject names(JSONObject source) throws Exception {
        JSONObject names = new JSONObject();
        for (String language : LANGUAGES) {
            names.put(language, source.getString(language));
        }
        return names;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
