/*
 * Stand-in for the game server, which is not rebuilt here: it answers GET /api/get_tp_user_info
 * with the ad and module flags of the apps that apps.tsv beside this file lists, and 404 for others.
 * Run: GameServer PORT [TABLE]; the app reaches it through http.proxyHost/http.proxyPort.
 */
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class GameServer {

    public static final Path TABLE = Paths.get("stubs/gameserver/apps.tsv");

    /** Starts on the loopback address at the given port, 0 for a free one. */
    public static HttpServer start(int port, Path table) throws IOException {
        Map<String, String> answers = new HashMap<>();
        for (String line : Files.readAllLines(table)) {
            String[] fields = line.trim().split("\\s+");
            if (!line.startsWith("#") && fields.length == 4) {
                answers.put(fields[0] + "/" + fields[1],
                        "{\"ad_flag\": " + fields[2] + ", \"module_flag\": " + fields[3] + "}");
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/get_tp_user_info", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
            String answer = answers.get(query.get("app_id") + "/" + query.get("platform_id"));
            byte[] body = (answer != null ? answer : "{\"error\": \"unknown app\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : TABLE);
        System.out.println("game server on port " + server.getAddress().getPort());
    }
}
