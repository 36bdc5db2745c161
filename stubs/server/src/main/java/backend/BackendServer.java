// Stand-in for the app's own backend (not the real server): answers the app's API paths from in-memory state.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;

public class BackendServer {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    interface Api { Object call(Req q) throws Exception; }
    /** Raw answer body (files, plain text). */
    static class Raw { final byte[] b; final String type; Raw(byte[] b, String type) { this.b = b; this.type = type; } }

    final State st = new State();
    final Map<String, Api> routes = new HashMap<>();
    private final HttpServer http;

    private BackendServer(int port) throws IOException {
        UserApi.register(this);
        MomentApi.register(this);
        RoomApi.register(this);
        ShopApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }
    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8083).port());
    }

    void on(String path, Api a) { routes.put(path, a); }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object out = null;
        int code = 200;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/images/")) path = "/files/pic1.png";
            Api a = routes.get(path);
            synchronized (st) {
                if (path.startsWith("/files/")) {
                    byte[] f = st.file(path.substring(7));
                    if (f == null) code = 404; else out = new Raw(f, State.type(path));
                } else if (a == null) code = 404;
                else out = a.call(new Req(ex.getRequestHeaders().getFirst("Content-Type"), in));
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = null;
        }
        byte[] b = out == null ? null : out instanceof Raw ? ((Raw) out).b : G.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof Raw ? ((Raw) out).type : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, b == null ? -1 : b.length);
        if (b != null) ex.getResponseBody().write(b);
        ex.close();
    }

    /** A request: the JSON body (or multipart text fields) and any uploaded files. */
    static class Req {
        JsonObject b = new JsonObject();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String type, byte[] in) {
            String t = type == null ? "" : type;
            if (t.startsWith("multipart/")) { multipart(in, t.substring(t.indexOf("boundary=") + 9).split(";")[0].trim()); return; }
            try {
                JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
                if (e.isJsonObject()) b = e.getAsJsonObject();
            } catch (Exception ignored) { }
        }

        private void multipart(byte[] in, String boundary) {
            String s = new String(in, StandardCharsets.ISO_8859_1), sep = "--" + boundary.replace("\"", "");
            for (String part : s.split(java.util.regex.Pattern.quote(sep))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), body = part.substring(h + 4);
                if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
                if (file != null) files.put(file, bytes);
                else if (name != null) b.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        String s(String k) {
            JsonElement e = b.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        /** A value the app sent URL-encoded. */
        String d(String k) {
            try { return URLDecoder.decode(s(k), "UTF-8"); } catch (Exception e) { return s(k); }
        }
        int i(String k) { return (int) l(k); }
        long l(String k) {
            try { return (long) Double.parseDouble(s(k).trim()); } catch (Exception e) { return 0; }
        }
        int page() { return Math.max(1, i("page")); }
    }
}
