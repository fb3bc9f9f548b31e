/*
 * Stand-in for the game server, which is not rebuilt here: it answers GET /api/get_tp_user_info
 * with the ad and module flags of the apps that apps.tsv beside this file lists, and 404 for others.
 * Its https side is a proxy that answers CONNECT, then TLS with server.p12, a self-signed certificate
 * for game. and test.game-server.example. The app reaches it through https.proxyHost/https.proxyPort.
 */
package gameserver;

import com.sun.net.httpserver.HttpServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

public class GameServer {

    public static final Path TABLE = Paths.get("stubs/gameserver/apps.tsv");

    private static final char[] PASSWORD = "gameserver".toCharArray();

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

    /** TLS with server.p12, which clients also trust. */
    public static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance(TABLE.resolveSibling("server.p12").toFile(), PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX");
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    /** Starts the https proxy to a started server, as start does. */
    public static ServerSocket startTls(int port, HttpServer server) throws Exception {
        SSLContext tls = tls();
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    BufferedReader connect = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    while (!connect.readLine().isEmpty()) {
                        // the client sends no more until answered
                    }
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
                    secure.setUseClientMode(false);
                    Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                    pipe(secure, plain);
                    pipe(plain, secure);
                } catch (Exception stopped) {
                    // closed
                }
            }
        }).start();
        return proxy;
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException closed) {
                // so is the other way
            }
        }).start();
    }
}
