package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Stand-in for the game's app server, which is not rebuilt here: a small HTTP server on loopback.
 * GET /user_info?access_token=T answers the 360 user that T belongs to, a user made from T.
 */
public class AppServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/user_info", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String token = "";
                for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
                    if (param.startsWith("access_token=")) {
                        token = URLDecoder.decode(param.substring(13), "UTF-8");
                    }
                }
                String id = token.replace("\\", "\\\\").replace("\"", "\\\"");
                byte[] body = ("{\"id\":\"" + id + "\",\"name\":\"player " + id + "\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
