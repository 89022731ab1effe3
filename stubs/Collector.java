/*
 * Stand-in for the RUM collector server, which can't be had here. Run: java stubs/Collector.java PORT [config.json]
 * It listens on 127.0.0.1 (port 0 picks a free one), prints "listening PORT", answers GET .../config with the
 * given file (or {}), and prints each POSTed event body on a line of its own.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Collector {
    public static void main(String[] args) throws Exception {
        byte[] config = args.length > 1 ? Files.readAllBytes(Path.of(args[1])) : "{}".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", x -> {
            byte[] out = new byte[0];
            int code = 200;
            if ("POST".equals(x.getRequestMethod())) {
                System.out.println(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace('\n', ' '));
                System.out.flush();
            } else if (x.getRequestURI().getPath().endsWith("/config")) {
                out = config;
            } else {
                code = 404;
            }
            x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        System.out.println("listening " + server.getAddress().getPort());
        System.out.flush();
    }
}
