/*
 * Runs LoggingAsyncTask against a local server and checks what arrives. The first test builds each
 * log with log(), sets its type-specific fields and passes it to check(). check() executes the
 * task and polls through CityInstaller.waitFor until the server holds one more record under the
 * expected mode, then compares that record's uuid, logdate and listed parameters. The second test
 * answers every request with a refusal and waits until CityInstaller.count for UserLog returns 1.
 */
package com.allerel.main.utils;

import static org.junit.Assert.assertEquals;

import com.allerel.main.AppTestSupport;
import com.allerel.main.CityInstaller;
import com.allerel.main.model.Logging;
import com.allerel.main.utils.LoggingAsyncTask.loggingType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Usage logs: the eight log types reach the server with their parameters; one it does not accept is kept in UserLog. */
@RunWith(RobolectricTestRunner.class)
public class LoggingAsyncTaskTest {

    @Test
    public void everyLogTypeReachesTheServerWithItsParameters() throws Exception {
        StandInServer server = AppTestSupport.server();
        // The database is opened so that UserLog can be counted at the end.
        CityInstaller.openDatabase(RuntimeEnvironment.getApplication());
        // The second argument is sent as containeridx: this download of city 101 must arrive under
        // mode city_download with containeridx=101 and useridx=0.
        Logging download = log(loggingType.MAP_DOWNLOAD_COMPLETE, "101", null);
        download.setUserIdx("0");
        Logging version = log(loggingType.APP_VERSION, null, null);
        version.setAppVersion("3.1.1");
        Logging location = log(loggingType.MAP_LOCATION_USER, null, null);
        location.setLatitude(33.5);
        location.setLongitude(-45.45);
        Logging addPlace = log(loggingType.MAP_POI_ADD_PLACE, "102", null);
        addPlace.setAllow(true);

        check(server, download, "city_download", "containeridx=101", "useridx=0");
        check(server, version, "app_version", "app_version=3.1.1");
        check(server, log(loggingType.CITY_SEARCH, null, "Bri"), "city_search", "keywords=Bri");
        check(server, location, "map_location_user", "lat=33.5", "lon=-45.45");
        check(server, log(loggingType.MAP_POI_SEARCH, "102", null), "map_poi_search", "containeridx=102");
        // setAllow(true) must arrive as allow=1, not as true.
        check(server, addPlace, "map_poi_addplace", "containeridx=102", "allow=1");
        // The keyword holds an ampersand, and the server must still see the whole value, so it
        // cannot be split off as a separate parameter.
        check(server, log(loggingType.SEARCH_WORD, "102", "castle & co"), "search_word", "containeridx=102", "keywords=castle & co");
        check(server, log(loggingType.SEARCH_RESULTS, "102", "tides"), "search_results", "containeridx=102", "keywords=tides");
        CityInstaller.waitForBackgroundWork(); // the last answer handled too
        assertEquals(0, CityInstaller.count("UserLog", "1"));
    }

    @Test
    public void aLogTheServerDoesNotAcceptIsKeptInUserLog() throws Exception {
        CityInstaller.openDatabase(RuntimeEnvironment.getApplication());
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The HTTP status is 200 and the refusal is only in the JSON body, so the task
                // must read the body to learn that the log was not accepted.
                byte[] body = "{\"status\":500}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        refusing.start();
        // Plain-HTTP requests made through the JVM's URL connections then go to this server as a
        // proxy, whatever host the task names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        try {
            new LoggingAsyncTask(log(loggingType.SEARCH_WORD, "102", "castle")).execute();
            CityInstaller.waitFor("the log kept", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return CityInstaller.count("UserLog", "1") == 1;
                }
            });
        } finally {
            refusing.stop(0);
            AppTestSupport.server();
        }
    }

    /**
     * The uuid and date are fixed because check() compares them with every received record; city
     * idx and keywords are passed as null for types that send none.
     */
    private static Logging log(loggingType type, String cityIdx, String keywords) {
        Logging log = new Logging();
        log.setLogType(type);
        log.setCurrentUUID("uuid-1");
        log.setDate("2026-12-18 01:02:03.004");
        log.setCityIdx(cityIdx);
        log.setKeywords(keywords);
        return log;
    }

    /** Sends the log with the app's task and waits until the server has it with these parameters. */
    private static void check(final StandInServer server, Logging log, final String mode, String... params) throws Exception {
        // Counted before execute, so a record of this mode from an earlier send cannot end the
        // wait.
        final int before = server.received(mode).size();
        new LoggingAsyncTask(log).execute();
        CityInstaller.waitFor(mode + " received", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.received(mode).size() > before;
            }
        });
        List<Map<String, String>> received = server.received(mode);
        Map<String, String> got = received.get(received.size() - 1);
        assertEquals("uuid-1", got.get("uuid"));
        assertEquals("2026-12-18 01:02:03.004", got.get("logdate"));
        for (String param : params) {
            // The limit of 2 keeps any later '=' inside the value; lat=33.5 gives key lat and
            // value 33.5, and the whole param serves as the failure message.
            String[] pair = param.split("=", 2);
            assertEquals(param, pair[1], got.get(pair[0]));
        }
    }
}
