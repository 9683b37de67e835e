// Stand-in for the app's server, which is not in this code, with its data.
// Run: java stubs/ApiServer.java [port] (default 8765).
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.StringJoiner;

public class ApiServer {
    static final String[] MENU = {"Pizza", "Sushi", "Salads", "Drinks"};
    static final String[] STREETS = {"Lenina", "Leninskiy prospekt", "Pushkina", "Gagarina", "Sadovaya",
            "Mira", "Lesnaya", "Sovetskaya", "Naberezhnaya", "Tverskaya"};
    static final String HISTORY = "[{\"id\":101,\"state\":0},{\"id\":102,\"state\":2},{\"id\":103,\"state\":3}]";

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost",
                args.length > 0 ? Integer.parseInt(args[0]) : 8765), 0);
        server.createContext("/menu", ex -> send(ex, names(MENU, "")));
        server.createContext("/streets", ex -> send(ex, names(STREETS, ex.getRequestURI().getQuery().substring(6).toLowerCase())));
        server.createContext("/history", ex -> send(ex, HISTORY));
        server.createContext("/rate", ex -> {
            System.out.println("rated: " + ex.getRequestURI().getQuery());
            send(ex, "[]");
        });
        server.start();
    }

    static String names(String[] all, String query) {
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (String name : all)
            if (name.toLowerCase().contains(query)) json.add("\"" + name + "\"");
        return json.toString();
    }

    static void send(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
