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
 * useAsProxy(port) makes the JVM send the app's absolute http URLs to it.
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Object answer;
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
        byte[] bytes = toJson(answer == null ? map("error_msg", "not found") : answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> quiz() {
        Item item = ITEMS.get(RANDOM.nextInt(ITEMS.size()));
        return map("code", 200, "msg", "success", "newslist", List.of(map("name", item.name, "type", item.type)));
    }

    private static Map<String, Object> search(String word) {
        List<Object> found = new ArrayList<>();
        for (Item item : ITEMS) {
            if (word != null && !word.isEmpty() && item.name.contains(word)) {
                found.add(map("name", item.name, "type", item.type, "explain", item.explain,
                        "contain", item.contain, "tip", item.tip));
            }
        }
        if (found.isEmpty()) {
            return map("code", 250, "msg", "数据返回为空");
        }
        return map("code", 200, "msg", "success", "newslist", found);
    }

    private static Map<String, Object> recognise(String image) {
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (Exception e) {
            picture = null;
        }
        if (picture == null) {
            return map("error_code", 216201, "error_msg", "image format error");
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
        List<Object> result = new ArrayList<>();
        for (Item item : ranked.subList(0, Math.min(5, ranked.size()))) {
            BigDecimal score = BigDecimal.valueOf(1 - distance(item.rgb, mean) / (255 * Math.sqrt(3)))
                    .setScale(4, RoundingMode.HALF_UP);
            result.add(map("keyword", item.name, "score", score, "root", "垃圾-" + TYPE_LABELS[item.type],
                    "baike_info", map("description", item.explain, "baike_url", "", "image_url", "")));
        }
        return map("log_id", Math.abs(RANDOM.nextLong() >> 1), "result_num", result.size(), "result", result);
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

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static List<Item> loadItems() {
        try (InputStream in = WebApiServer.class.getResourceAsStream("/webapi.json")) {
            List<Item> items = new ArrayList<>();
            for (Object o : (List<Object>) new JsonReader(new String(in.readAllBytes(), UTF_8)).value()) {
                Map<String, Object> m = (Map<String, Object>) o;
                items.add(new Item((String) m.get("name"), ((Number) m.get("type")).intValue(),
                        (String) m.get("explain"), (String) m.get("contain"), (String) m.get("tip"),
                        Integer.parseInt(((String) m.get("colour")).substring(1), 16)));
            }
            return items;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    private static String toJson(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof String) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.append('"').toString();
        }
        if (value instanceof Map) {
            List<String> members = new ArrayList<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                members.add(toJson(e.getKey()) + ":" + toJson(e.getValue()));
            }
            return "{" + String.join(",", members) + "}";
        }
        if (value instanceof List) {
            List<String> elements = new ArrayList<>();
            for (Object e : (List<?>) value) {
                elements.add(toJson(e));
            }
            return "[" + String.join(",", elements) + "]";
        }
        return value.toString();
    }

    /** A small recursive-descent JSON reader: objects, arrays, strings, numbers, true/false/null. */
    private static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skipSpace();
            char c = s.charAt(i);
            if (c == '{') {
                return object();
            } else if (c == '[') {
                return array();
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            return number();
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            i++;
            skipSpace();
            if (s.charAt(i) == '}') {
                i++;
                return map;
            }
            while (true) {
                skipSpace();
                String key = string();
                skipSpace();
                i++; // ':'
                map.put(key, value());
                skipSpace();
                if (s.charAt(i++) == '}') {
                    return map;
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            i++;
            skipSpace();
            if (s.charAt(i) == ']') {
                i++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                if (s.charAt(i++) == ']') {
                    return list;
                }
            }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++;
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                c = s.charAt(i++);
                switch (c) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(c); // \" \\ \/
                }
            }
        }

        private Number number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String text = s.substring(start, i);
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return Double.parseDouble(text);
            }
            return Long.parseLong(text);
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
