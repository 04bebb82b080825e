/*
 * Stand-in for the Twitter API, for runs and tests: a local HTTP server on 127.0.0.1 answering what
 * twitter4j calls to log in and tweet (OAuth 1.0a request token, authenticate, access token,
 * statuses/update.json). It issues tokens and verifiers, accepts only those it issued, and keeps the
 * posted statuses. start() points twitter4j at it through twitter4j's own system properties; call it
 * before the app's TwitterUtil is first used.
 */
package twitter4j;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Merges query, form body and OAuth header parameters into one map, later ones winning, then
 * dispatches on path; unknown paths get 404, refused tokens or verifiers 401.
 */
public final class TwitterApiStandIn {
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer server;
    /** request token -> callback URL */
    private final Map<String, String> requestTokens = new ConcurrentHashMap<>();
    /** request token -> verifier issued when the user "authorized" it */
    private final Map<String, String> verifiers = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    /** Texts of the posted statuses, in order. */
    public final List<String> statuses = new CopyOnWriteArrayList<>();

    private TwitterApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static TwitterApiStandIn start() throws IOException {
        TwitterApiStandIn api = new TwitterApiStandIn();
        String base = "http://127.0.0.1:" + api.server.getAddress().getPort() + "/";
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) {
                // oauth_signature is never checked here, whereas Twitter rejects a request whose
                // signature does not match.
                Matcher m = OAUTH_PARAM.matcher(auth);
                while (m.find())
                    p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
            }
            String token = p.get("oauth_token");
            switch (ex.getRequestURI().getPath()) {
                case "/oauth/request_token": {
                    String t = UUID.randomUUID().toString();
                    // With no oauth_callback the token maps to "oob", so authenticate redirects
                    // there instead of showing a PIN as Twitter does.
                    requestTokens.put(t, p.getOrDefault("oauth_callback", "oob"));
                    send(ex, 200, "oauth_token=" + t + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
                    return;
                }
                case "/oauth/authorize":
                case "/oauth/authenticate": {
                    // Issues the verifier at once, with no page where Twitter would have the user
                    // sign in.
                    String callback = token == null ? null : requestTokens.get(token);
                    if (callback == null) break;
                    String v = UUID.randomUUID().toString();
                    verifiers.put(token, v);
                    ex.getResponseHeaders().add("Location", callback + "?oauth_token=" + token + "&oauth_verifier=" + v);
                    send(ex, 302, "");
                    return;
                }
                case "/oauth/access_token": {
                    String v = token == null ? null : verifiers.get(token);
                    if (v == null || !v.equals(p.get("oauth_verifier"))) break;
                    verifiers.remove(token);
                    requestTokens.remove(token);
                    String t = "1-" + UUID.randomUUID();
                    accessTokens.add(t);
                    send(ex, 200, "oauth_token=" + t + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=1&screen_name=user");
                    return;
                }
                case "/1.1/statuses/update.json": {
                    String text = p.get("status");
                    // Unlike Twitter, repeated texts are accepted; the id is the number of
                    // statuses kept, so the first post gets 1 and later ones count up.
                    if (token == null || !accessTokens.contains(token) || text == null) break;
                    statuses.add(text);
                    SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
                    send(ex, 200, "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size() + "\",\"text\":\"" + json(text)
                            + "\",\"created_at\":\"" + f.format(new Date()) + "\"}");
                    return;
                }
                default:
                    send(ex, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
                    return;
            }
            send(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        return m;
    }

    private static String json(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0)
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
    }
}
