/*
 * Stand-in for the two web APIs the app calls, which cannot be reached here:
 * - the rubbish-classification API at api.tianapi.com:
 *   GET /txapi/anslajifenlei/index answers one random item as a quiz question,
 *   GET /txapi/lajifenlei/index?word=... answers every item whose name contains the word
 *   (code 250 "数据返回为空" when none does);
 * - Baidu's image-recognition API at aip.baidubce.com (advanced_general image classifier):
 *   POST /rest/2.0/image-classify/v2/advanced_general with a base64 image answers the 5 items
 *   whose colour is nearest the picture's mean colour. This recognition is a plain stand-in.
 * The items come from the classpath resource /webapi.json. The server listens on 127.0.0.1;
 * useAsProxy(port) makes the JVM send the app's absolute http URLs to it. It runs inside the
 * tests' Robolectric sandbox, whose android-all jar brings org.json.
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class WebApiServer {

    private static final String[] TYPE_LABELS = {"可回收垃圾", "有害垃圾", "厨余(湿)垃圾", "其他(干)垃圾"};
    private static final List<Item> ITEMS = loadItems();
    private static final Random RANDOM = new Random();

    private record Item(String name, int type, String explain, String contain, String tip, int rgb) {
    }

    private final HttpServer server;

    private WebApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 at a free port. */
    public static WebApiServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", WebApiServer::handle);
            server.start();
            return new WebApiServer(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends the JVM's plain http requests through the server at this port. */
    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The key and access_token parameters that the real services require are not checked, so
        // no request is refused for its credentials.
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        switch (path) {
            case "/txapi/anslajifenlei/index":
                answer = quiz();
                break;
            case "/txapi/lajifenlei/index":
                answer = search(query.get("word"));
                break;
            case "/rest/2.0/image-classify/v2/advanced_general":
                String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
                answer = recognise(parseForm(body).get("image"));
                break;
            default:
                answer = null;
        }
        int status = answer == null ? 404 : 200;
        byte[] bytes = (answer == null ? json("error_msg", "not found") : answer).toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject quiz() {
        Item item = ITEMS.get(RANDOM.nextInt(ITEMS.size()));
        return json("code", 200, "msg", "success", "newslist",
                new JSONArray().put(json("name", item.name, "type", item.type)));
    }

    private static JSONObject search(String word) {
        JSONArray found = new JSONArray();
        for (Item item : ITEMS) {
            if (word != null && !word.isEmpty() && item.name.contains(word)) {
                found.put(json("name", item.name, "type", item.type, "explain", item.explain,
                        "contain", item.contain, "tip", item.tip));
            }
        }
        if (found.length() == 0) {
            return json("code", 250, "msg", "数据返回为空");
        }
        return json("code", 200, "msg", "success", "newslist", found);
    }

    private static JSONObject recognise(String image) {
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (Exception e) {
            picture = null;
        }
        if (picture == null) {
            return json("error_code", 216201, "error_msg", "image format error");
        }
        double r = 0, g = 0, b = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int p = picture.getRGB(x, y);
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
        }
        double n = (double) picture.getWidth() * picture.getHeight();
        double[] mean = {r / n, g / n, b / n};
        List<Item> ranked = new ArrayList<>(ITEMS);
        ranked.sort(Comparator.comparingDouble(item -> distance(item.rgb, mean)));
        JSONArray result = new JSONArray();
        for (Item item : ranked.subList(0, Math.min(5, ranked.size()))) {
            // Score is 1 minus the colour distance over the largest possible one (255 times the
            // square root of 3), rounded to four places, so an exact colour match gives 1.0;
            // Baidu's score is the classifier's confidence.
            double score = Math.round((1 - distance(item.rgb, mean) / (255 * Math.sqrt(3))) * 10000) / 10000.0;
            // baike_info is always filled, with empty links, whereas Baidu returns it only when
            // the request asks for it through baike_num.
            result.put(json("keyword", item.name, "score", score, "root", "垃圾-" + TYPE_LABELS[item.type],
                    "baike_info", json("description", item.explain, "baike_url", "", "image_url", "")));
        }
        return json("log_id", Math.abs(RANDOM.nextLong() >> 1), "result_num", result.length(), "result", result);
    }

    private static double distance(int rgb, double[] mean) {
        double dr = ((rgb >> 16) & 0xff) - mean[0];
        double dg = ((rgb >> 8) & 0xff) - mean[1];
        double db = (rgb & 0xff) - mean[2];
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /** Parses "a=1&b=2" (a query string or a form body), URL-decoding names and values. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null) {
            return fields;
        }
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], UTF_8) : "");
        }
        return fields;
    }

    private static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<Item> loadItems() {
        try (InputStream in = WebApiServer.class.getResourceAsStream("/webapi.json")) {
            JSONArray array = new JSONArray(new String(in.readAllBytes(), UTF_8));
            List<Item> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject m = array.getJSONObject(i);
                items.add(new Item(m.getString("name"), m.getInt("type"), m.getString("explain"),
                        m.getString("contain"), m.getString("tip"),
                        Integer.parseInt(m.getString("colour").substring(1), 16)));
            }
            return items;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot read /webapi.json", e);
        }
    }
}
