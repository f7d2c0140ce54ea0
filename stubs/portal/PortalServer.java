/*
 * Stand-in for the school portal API (BaseURL.BASE_URL), which cannot be reached from here: an
 * HTTP server on 127.0.0.1 that answers the three routes of MyApiInterface from the users in
 * stubs/users.json. GenrateToken checks the user name, password and permission id and issues a
 * fresh random token; CheckToken accepts only a token that it issued and has not removed;
 * RemoveToken forgets one. A refusal is a false Status with a plain Message.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=portal.PortalServer -Dexec.classpathScope=test
 */
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PortalServer implements HttpHandler {

    private static final String TOKEN_REFUSED = "Token is not valid or has expired";

    private final Map<String, JsonObject> users = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public PortalServer(Path usersFile) throws IOException {
        for (JsonElement user : JsonParser.parseString(Files.readString(usersFile)).getAsJsonArray()) {
            users.put(user.getAsJsonObject().get("UserName").getAsString(), user.getAsJsonObject());
        }
    }

    /**
     * Serves the routes under /login/ on 127.0.0.1 at the given port; 0 takes a free one.
     */
    public HttpServer serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login/", this);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String token = field(request, "Designation");
        JsonObject answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/login/GenrateToken":
                answer = generateToken(request);
                break;
            case "/login/CheckToken":
                answer = tokens.contains(token) ? answer(true, "Token is valid") : answer(false, TOKEN_REFUSED);
                break;
            case "/login/RemoveToken":
                answer = tokens.remove(token) ? answer(true, "Token removed") : answer(false, TOKEN_REFUSED);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject generateToken(JsonObject request) {
        JsonObject user = users.get(field(request, "UserName"));
        if (user == null || !user.get("Password").getAsString().equals(field(request, "Password"))) {
            return answer(false, "Wrong user name or password");
        }
        if (!user.get("PermissionID").getAsString().equals(field(request, "PermissionID"))) {
            return answer(false, "No access with permission " + field(request, "PermissionID"));
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.add(token);
        JsonObject answer = answer(true, "Login successful");
        answer.addProperty("Token", token);
        answer.add("User", user.get("User"));
        return answer;
    }

    private static JsonObject answer(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Message", message);
        return answer;
    }

    private static String field(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = new PortalServer(Paths.get("stubs/users.json"))
                .serve(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School portal stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
