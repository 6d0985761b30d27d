/*
 * Stand-in for the app's servers (feeds, configs, cards, sign-on, ads), none of which is here: one
 * small HTTP server on this machine's loopback that the app's server URL resources point at. It
 * answers a GET or POST with the file at the request's path in its data folder (a folder's
 * index.json or index.xml for a folder's path), and keeps what a PUT
 * sends so that the next GET of that path returns it (with the status the PUT's X-Status header
 * gives, else 200). The location check (a GET with lat and long whose path's file is a Geofence)
 * is answered with whether that place lies within the venue's and the market's radius.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FeedServer {
    /** The data folder used when the setting standin.data is not given. */
    public static final String DEFAULT_DATA = "stubs/data";

    private final HttpServer server;
    private final File dataFolder;
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final Map<String, Integer> storedStatus = new ConcurrentHashMap<>();

    private FeedServer(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the folder named by the setting standin.data (default stubs/data) on the port. */
    public static FeedServer start(int port) throws IOException {
        return new FeedServer(port, new File(System.getProperty("standin.data", DEFAULT_DATA)));
    }

    /**
     * Serves on the port of the app's server URLs, read from their resource file (the one place
     * the port is set), so that it can start before the app reads its resources.
     */
    public static FeedServer startOnAppPort() throws IOException {
        String servers = new String(Files.readAllBytes(new File("src/main/res/values/servers.xml").toPath()));
        Matcher port = Pattern.compile("\"config_base_url\">http://[^:/]+:(\\d+)").matcher(servers);
        if (!port.find()) throw new IOException("No port in servers.xml");
        return start(Integer.parseInt(port.group(1)));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body;
        int status = 200;
        if (method.equals("PUT")) {
            body = exchange.getRequestBody().readAllBytes();
            stored.put(path, body);
            String keptStatus = exchange.getRequestHeaders().getFirst("X-Status");
            storedStatus.put(path, keptStatus == null ? 200 : Integer.parseInt(keptStatus));
        } else if (stored.containsKey(path)) {
            body = stored.get(path);
            status = storedStatus.get(path);
        } else {
            File file = new File(dataFolder, path);
            if (file.isDirectory()) {
                // A path that is also a folder of other paths answers with the folder's index file.
                file = new File(file, new File(file, "index.json").isFile() ? "index.json" : "index.xml");
            }
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                String query = exchange.getRequestURI().getQuery();
                if (query != null && new String(body).contains("<Geofence")) body = locationCheck(new String(body), query);
            } else {
                body = new byte[0];
                status = 404;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") || looksLikeJson(body)
                ? "application/json" : "text/xml");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The location check's answer for the query's lat and long: InVenue within the Geofence's
     * VenueRadius (metres) of its Latitude and Longitude, InMarket within its MarketRadius.
     */
    private static byte[] locationCheck(String geofence, String query) {
        Matcher lat = Pattern.compile("(?:^|&)lat=([-0-9.]+)").matcher(query);
        Matcher lon = Pattern.compile("(?:^|&)long=([-0-9.]+)").matcher(query);
        if (!lat.find() || !lon.find()) return geofence.getBytes();
        double venueLat = Math.toRadians(attribute(geofence, "Latitude")), venueLon = Math.toRadians(attribute(geofence, "Longitude"));
        double userLat = Math.toRadians(Double.parseDouble(lat.group(1))), userLon = Math.toRadians(Double.parseDouble(lon.group(1)));
        // The great-circle distance in metres (haversine, on a sphere of the earth's mean radius).
        double h = Math.pow(Math.sin((userLat - venueLat) / 2), 2)
                + Math.cos(venueLat) * Math.cos(userLat) * Math.pow(Math.sin((userLon - venueLon) / 2), 2);
        double metres = 2 * 6_371_000 * Math.asin(Math.sqrt(h));
        return ("<YinzNode><InVenue>" + (metres <= attribute(geofence, "VenueRadius")) + "</InVenue><InMarket>"
                + (metres <= attribute(geofence, "MarketRadius")) + "</InMarket></YinzNode>").getBytes();
    }

    private static double attribute(String xml, String name) {
        Matcher value = Pattern.compile(name + "=\"([-0-9.]+)\"").matcher(xml);
        return value.find() ? Double.parseDouble(value.group(1)) : 0;
    }

    private static boolean looksLikeJson(byte[] body) {
        return body.length > 0 && (body[0] == '{' || body[0] == '[');
    }
}
