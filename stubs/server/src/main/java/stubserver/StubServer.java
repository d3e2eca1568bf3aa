// Replacement server for the app's back end (stubs/server): HTTP listener, request parsing, router, file serving.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /ythzsys/[app-|yantai-app-]&lt;Name&gt;.do answers JSON (HTTP 200); GET /ythzsys/file/... serves uploads
 * (kept in memory) and the seed files (file/seed/x = stubs/server/files/x). Requests are handled one at a time.
 */
public class StubServer {
    private final HttpServer http;
    private final State state;
    private final Api api;

    private StubServer(int port, String seedPath) throws IOException {
        state = new State(seedPath);
        api = new Api(state);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/ythzsys/", this::handle);
        http.start();
    }

    public static StubServer start(int port, String seedPath) {
        try {
            return new StubServer(port, seedPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String root() { return "http://127.0.0.1:" + port(); }

    public State state() { return state; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8001,
                args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("stub server listening on " + s.root() + "/ythzsys/");
        Thread.currentThread().join();
    }

    /** one request: form fields and uploaded files */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Up> ups = new ArrayList<>();
        String host;
        JSONObject me;

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        /** absolute URL of a stored relative path ("" stays "") */
        String url(String rel) {
            if (rel == null || rel.isEmpty() || rel.startsWith("http")) return rel == null ? "" : rel;
            return "http://" + host + "/ythzsys/" + rel;
        }
    }

    static class Up {
        String name, filename, kind;
        byte[] data;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/ythzsys/".length());
            Req r = new Req();
            r.host = ex.getRequestHeaders().getFirst("Host");
            if (r.host == null) r.host = "127.0.0.1:" + port();
            if (path.startsWith("file/")) {
                serveFile(ex, path);
                return;
            }
            String key = path.startsWith("yantai-app-") ? path.substring(11) : path.startsWith("app-") ? path.substring(4) : path;
            Api.Handler h = api.routes.get(key);
            if (h == null) {
                send(ex, 404, "application/json;charset=UTF-8", "{\"status\":\"0\",\"message\":\"no route\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            parse(ex, r);
            Object res;
            synchronized (state) {
                res = api.call(key, h, r);
            }
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject o = new JSONObject();
            o.put("status", "0");
            o.put("message", String.valueOf(e));
            send(ex, 500, "application/json;charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] b = state.files.get(path);
        if (b == null && path.startsWith("file/seed/") && !path.contains("..")) {
            java.io.File f = new java.io.File(state.seedDir, "files/" + path.substring(10));
            if (f.isFile()) b = Files.readAllBytes(f.toPath());
        }
        if (b == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches() && Long.parseLong(m.group(1)) < b.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Integer.parseInt(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            send(ex, 206, contentType(path), Arrays.copyOfRange(b, from, to + 1));
        } else {
            send(ex, 200, contentType(path), b);
        }
    }

    static String kind(String name) {
        String e = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (e.matches("jpg|jpeg|png|gif|bmp")) return "image";
        if (e.matches("mp4|3gp|mov|avi")) return "video";
        if (e.matches("amr|aac|mp3|m4a|wav")) return "audio";
        return "doc";
    }

    static String contentType(String name) {
        String e = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (e) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "bmp": return "image/" + e;
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "amr": return "audio/amr";
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/mp4";
            case "wav": return "audio/wav";
            case "txt": return "text/plain;charset=UTF-8";
            case "pdf": return "application/pdf";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static void parse(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, r);
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        }
    }

    private static void parseForm(String s, Req r) throws IOException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** every part with a filename is a file, whatever its name; the others are form fields */
    private static void parseMultipart(byte[] b, byte[] delim, Req r) {
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start), hdrEnd = indexOf(b, crlf2, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher n = NAME.matcher(headers), f = FILE.matcher(headers);
            String name = n.find() ? n.group(1) : "";
            if (f.find()) {
                Up u = new Up();
                u.name = name;
                u.filename = f.group(1).isEmpty() ? "file.bin" : f.group(1);
                u.kind = kind(u.filename);
                u.data = data;
                r.ups.add(u);
            } else {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }
}
