// A plain stand-in for the app's ad server, for tests and the launcher only.
// It is not the real service: it answers from the small files in stubs/data/
// and listens on 127.0.0.1 only.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer {
    private static final int PAGE_SIZE = 8;
    private static final int LIST_SIZE = 5;
    private static final int APK_SIZE = 48 * 1024;
    private static final Set<Integer> INT_TAGS =
            new HashSet<>(Arrays.asList(0x0d, 0x08, 0x0b, 0x10, 0x11, 0x14));
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    private final int port;
    private final List<Map<Integer, String>> packets = Collections.synchronizedList(new ArrayList<>());
    private final List<String> vids = Collections.synchronizedList(new ArrayList<>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;
    private File dataDir;
    private JSONArray items;
    private JSONObject books;
    private JSONArray messages;

    /** @param port the port to listen on, 0 for any free port */
    public AdServer(int port) {
        this.port = port;
    }

    public synchronized void start() {
        if (server != null) return;
        dataDir = new File(System.getProperty("adserver.data", "stubs/data"));
        try {
            items = new JSONArray(readText("items.json"));
            books = new JSONObject(readText("books.json"));
            messages = new JSONArray(readText("messages.json"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) { // org.json's JSONException is checked on Android
            throw new IllegalStateException("bad data in " + dataDir, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public synchronized int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public List<Map<Integer, String>> packets() { return packets; }
    public List<String> vids() { return vids; }
    public List<String> reports() { return reports; }
    public List<String> requests() { return requests; }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> q = parseQuery(rawQuery);
            byte[] body = ex.getRequestBody().readAllBytes();
            String m = ex.getRequestMethod();
            boolean get = m.equals("GET"), post = m.equals("POST");
            if (post && path.equals("/message")) message(ex, q, body);
            else if (post && path.equals("/report")) report(ex, body);
            else if (get && path.equals("/page")) page(ex, q);
            else if (get && path.equals("/detail")) detail(ex, q);
            else if (get && path.equals("/list")) list(ex, q);
            else if (get && path.startsWith("/files/")) file(ex, path.substring(7));
            else if (get && path.matches("/item/\\d+\\.apk")) apk(ex, idOf(path));
            else if (get && path.matches("/book/\\d+\\.txt")) chapterText(ex, idOf(path));
            else if (get && path.matches("/web/\\d+\\.html")) web(ex, idOf(path));
            else send(ex, 404, TEXT, "not found\n");
        } catch (BadRequest e) {
            send(ex, 400, TEXT, "bad request: " + e.getMessage() + "\n");
        } catch (Exception e) {
            send(ex, 500, TEXT, "error: " + e + "\n");
        } finally {
            ex.close();
        }
    }

    private void message(HttpExchange ex, Map<String, String> q, byte[] body) throws Exception {
        String vid = q.get("vid");
        if (vid == null) throw new BadRequest("missing vid");
        Map<Integer, String> packet = decodePacket(body);
        if (packet == null) throw new BadRequest("bad packet");
        packets.add(Collections.unmodifiableMap(packet));
        vids.add(vid);
        JSONArray out = new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject msg = messages.getJSONObject(i);
            JSONObject o = copy(msg, "id", "title", "text", "mode", "channel", "bookId", "name");
            o.put("cover", fileUrl(msg.optString("cover")));
            out.put(o);
        }
        sendJson(ex, new JSONObject().put("messages", out));
    }

    private void report(HttpExchange ex, byte[] body) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            new JSONObject(text);
        } catch (Exception e) {
            throw new BadRequest("report is not a JSON object");
        }
        reports.add(text);
        sendJson(ex, new JSONObject().put("ok", true));
    }

    private void page(HttpExchange ex, Map<String, String> q) throws Exception {
        int offset = intParam(q, "offset");
        int channel = intParam(q, "channel");
        List<JSONObject> inChannel = channelItems(channel);
        JSONArray out = new JSONArray();
        for (int i = Math.max(offset, 0); offset >= 0 && i < inChannel.size() && i < offset + PAGE_SIZE; i++) {
            out.put(card(inChannel.get(i)));
        }
        sendJson(ex, new JSONObject().put("items", out));
    }

    private void detail(HttpExchange ex, Map<String, String> q) throws Exception {
        int id = intParam(q, "id");
        JSONObject it = null;
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optInt("id") == id) it = items.getJSONObject(i);
        }
        if (it == null) {
            send(ex, 404, TEXT, "no item " + id + "\n");
            return;
        }
        JSONObject o = copy(it, "id", "title", "label", "hint", "summary", "date");
        o.put("size", it.optInt("size"));
        o.put("count", it.optInt("count"));
        o.put("description", it.optString("description"));
        o.put("icon", fileUrl(it.optString("icon", it.optString("cover"))));
        o.put("url", getBaseUrl() + "/web/" + id + ".html");
        JSONArray shots = new JSONArray();
        JSONArray names = it.optJSONArray("screenshots");
        for (int i = 0; names != null && i < names.length(); i++) shots.put(fileUrl(names.getString(i)));
        o.put("screenshots", shots);
        JSONArray related = new JSONArray();
        for (JSONObject other : channelItems(it.optInt("channel"))) {
            if (related.length() == 3) break;
            if (other.optInt("id") == id) continue;
            JSONObject r = copy(other, "id", "title");
            r.put("info", other.optString("subtitle"));
            r.put("summary", other.optString("description"));
            r.put("icon", fileUrl(other.optString("cover")));
            related.put(r);
        }
        o.put("related", related);
        sendJson(ex, o);
    }

    private void list(HttpExchange ex, Map<String, String> q) throws Exception {
        String book = String.valueOf(intParam(q, "book"));
        int page = intParam(q, "page");
        JSONArray chapters = books.optJSONArray(book);
        int n = chapters == null ? 0 : chapters.length();
        JSONArray out = new JSONArray();
        for (int i = page * LIST_SIZE; page >= 0 && i < n && i < (page + 1) * LIST_SIZE; i++) {
            out.put(card(chapters.getJSONObject(i)));
        }
        sendJson(ex, new JSONObject().put("pageCount", (n + LIST_SIZE - 1) / LIST_SIZE).put("items", out));
    }

    private void file(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) {
            throw new BadRequest("bad file name");
        }
        File f = new File(new File(dataDir, "files"), name);
        if (!f.isFile()) {
            send(ex, 404, TEXT, "no file " + name + "\n");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private void apk(HttpExchange ex, long id) throws IOException {
        byte[] data = new byte[APK_SIZE];
        new Random(id).nextBytes(data);
        byte[] head = ("stub app file for item " + id + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, data, 0, head.length);
        send(ex, 200, "application/vnd.android.package-archive", data);
    }

    private void chapterText(HttpExchange ex, long id) throws IOException {
        send(ex, 200, TEXT, "Chapter " + id + "\n\n"
                + "This is the stand-in text of chapter " + id + ".\n"
                + "It was made by the test server, not written by an author.\n"
                + "End of chapter " + id + ".\n");
    }

    private void web(HttpExchange ex, long id) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><title>Item " + id
                + "</title></head><body>\n<h1>Item " + id + "</h1>\n<p><a href=\"" + getBaseUrl()
                + "/item/" + id + ".apk\">Download</a></p>\n</body></html>\n");
    }

    // ---- helpers ----

    /** Decodes a device packet, or returns null if it is malformed in any way. */
    static Map<Integer, String> decodePacket(byte[] b) {
        if (b.length < 3 || (b[0] & 0xff) != 17) return null;
        if (u16(b, 1) != b.length - 3) return null;
        Map<Integer, String> out = new LinkedHashMap<>();
        int p = 3;
        while (p < b.length) {
            if (p + 3 > b.length) return null;
            int tag = b[p] & 0xff;
            int n = u16(b, p + 1);
            p += 3;
            if (p + n > b.length) return null;
            if (INT_TAGS.contains(tag)) {
                if (n != 4) return null;
                out.put(tag, String.valueOf(ByteBuffer.wrap(b, p, 4).getInt()));
            } else {
                try {
                    out.put(tag, StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b, p, n)).toString());
                } catch (CharacterCodingException e) {
                    return null;
                }
            }
            p += n;
        }
        return out;
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xff) << 8) | (b[at + 1] & 0xff);
    }

    /** The fields shared by wall items and book chapters, with the cover as an absolute URL. */
    private JSONObject card(JSONObject src) throws Exception {
        JSONObject o = copy(src, "id", "title", "subtitle", "description", "bookId", "name");
        o.put("cover", fileUrl(src.optString("cover")));
        o.put("badge", src.optBoolean("badge"));
        return o;
    }

    private List<JSONObject> channelItems(int channel) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optInt("channel") == channel) out.add(items.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject copy(JSONObject src, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            Object v = src.opt(k);
            if (v != null) o.put(k, v);
        }
        return o;
    }

    private String fileUrl(String name) {
        return name.isEmpty() ? "" : getBaseUrl() + "/files/" + name;
    }

    private static long idOf(String path) {
        return Long.parseLong(path.replaceAll("\\D", ""));
    }

    private static int intParam(Map<String, String> q, String name) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            throw new BadRequest("missing or bad " + name);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    private String readText(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, JSON, o.toString());
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    private static class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String why) {
            super(why);
        }
    }
}
