// Stands in for the app's content server, reached through the JVM proxy setting (http.proxyHost/http.proxyPort).
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers by the end of the request path, whatever the host: the headline list, the info list,
 * the version check and placeholder images. Everything comes from content.json, with
 * placeholder.png beside it.
 */
public class ContentServer {

    public static final int LIST_PAGE_SIZE = 4;
    public static final int INFO_PAGE_SIZE = 4;
    /** The data, relative to the project folder. */
    public static final String DEFAULT_DATA = "stubs/contentserver/content.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final File placeholder;

    public ContentServer(File dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(in).getAsJsonObject();
        }
        this.placeholder = new File(dataFile.getAbsoluteFile().getParentFile(), "placeholder.png");
    }

    /** Starts a server on DEFAULT_DATA, on a free port of 127.0.0.1, and points http.proxyHost/http.proxyPort at it. */
    public static void startAsProxy() throws IOException {
        ContentServer cs = new ContentServer(new File(DEFAULT_DATA));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", cs::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path == null ? "" : path;
            String lower = path.toLowerCase(Locale.ROOT);
            if (path.endsWith("/v1/toutiao/app_toutiao.php")) {
                sendJson(ex, page(ex, "list", LIST_PAGE_SIZE));
            } else if (path.endsWith("/v1/toutiao/app_toutiao_info.php")) {
                sendJson(ex, page(ex, "info", INFO_PAGE_SIZE));
            } else if (path.endsWith("/version.php")) {
                sendJson(ex, data.get("version"));
            } else if ((lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                    || lower.endsWith(".gif")) && placeholder.isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(placeholder.toPath()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** One page of the section's model, or a fail answer. */
    private JsonObject page(HttpExchange ex, String section, int pageSize) throws IOException {
        Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        String model = form.get("model");
        JsonObject models = data.getAsJsonObject(section);
        if (model == null || !models.has(model)) {
            return fail("unknown model: " + model);
        }
        int pageNum = Integer.parseInt(form.get("pageNum"));
        JsonArray items = models.getAsJsonArray(model);
        int pageCount = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        JsonArray pageItems = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(items.size(), pageNum * pageSize); i++) {
            pageItems.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        answer.addProperty("pageCount", pageCount);
        answer.add("data", pageItems);
        return answer;
    }

    private static JsonObject fail(String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "fail");
        answer.addProperty("exp", reason);
        return answer;
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return form;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
