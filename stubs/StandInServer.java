/*
 * Stand-in for the servers the app talks to (platform licence and device-info host, expiry check,
 * blacklist host, the site's real-address file). The app reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the code's own URLs stay as they are.
 *
 *   java stubs/StandInServer.java PORT FOLDER
 *
 * /app/authority  the licence check: always a refusal (code 403, the force-cancel code)
 * /app/device     the device-info upload: printed, answered with 200
 * /check          the expiry check: always a date that has passed
 * anything else   the file FOLDER/<path> (e.g. /disable_url.txt), or 404
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StandInServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args.length > 1 ? args[1] : ".").getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, folder));
        server.start();
        System.out.println("stand-in server on 127.0.0.1:" + port + ", files from " + folder);
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        switch (path) {
            case "/app/authority":
                send(exchange, 200, "{\"code\":403,\"msg\":\"refused\"}");
                break;
            case "/app/device":
                System.out.println("device info: " + URLDecoder.decode(query == null ? "" : query, StandardCharsets.UTF_8));
                send(exchange, 200, "{\"code\":200}");
                break;
            case "/check":
                send(exchange, 200, "{\"date\":\"2000-01-01\",\"status\":0}");
                break;
            default:
                File file = new File(folder, path).getCanonicalFile();
                if (file.isFile() && file.toPath().startsWith(folder.toPath())) {
                    send(exchange, 200, Files.readString(file.toPath()));
                } else {
                    send(exchange, 404, "not found");
                }
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
