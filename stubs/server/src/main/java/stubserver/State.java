// Replacement server for the app's back end (stubs/server): the in-memory state, seeded from seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Everything the server holds, as plain JSON objects a test can read. Task status: "1" running, "3" paused,
 * "2" finished, "0" discarded. Event status: "0" new, "1" in progress, "2" done. Survey status: "1" active,
 * "2" ended, "0" deleted. Stored file paths are relative ("file/up/..."); answers turn them into absolute URLs.
 */
public class State {
    public final JSONObject config, version, transitions, reportRecipients, sjclr;
    public final JSONArray eventLx, kclx;
    public final List<JSONObject> users, rivers, reaches, tasks, events, surveys, messages, notices;
    /** user ids whose session was ended by logout or a password change; login clears the mark */
    public final Set<String> revoked = new HashSet<>();
    /** route name → answer given once in place of the handler's (a test's way to a failing back end) */
    public final Map<String, JSONObject> failOnce = new HashMap<>();
    /** user id → device id of the latest login */
    public final Map<String, String> sessions = new HashMap<>();
    /** uploaded files: relative path → bytes */
    public final Map<String, byte[]> files = new HashMap<>();
    public final File seedDir;
    private final AtomicInteger seq = new AtomicInteger(100);

    public State(String seedPath) throws IOException {
        File f = new File(seedPath).getAbsoluteFile();
        seedDir = f.getParentFile();
        JSONObject s = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        config = obj(s, "config");
        version = obj(s, "version");
        transitions = obj(s, "transitions");
        reportRecipients = obj(s, "reportRecipients");
        sjclr = obj(s, "sjclr");
        eventLx = arr(s, "eventLx");
        kclx = arr(s, "kclx");
        users = list(s, "users");
        rivers = list(s, "rivers");
        reaches = list(s, "reaches");
        tasks = list(s, "tasks");
        events = list(s, "events");
        surveys = list(s, "surveys");
        messages = list(s, "messages");
        notices = list(s, "notices");
    }

    private static JSONObject obj(JSONObject s, String k) {
        JSONObject o = s.getJSONObject(k);
        return o == null ? new JSONObject() : o;
    }

    private static JSONArray arr(JSONObject s, String k) {
        JSONArray a = s.getJSONArray(k);
        return a == null ? new JSONArray() : a;
    }

    private static List<JSONObject> list(JSONObject s, String k) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : arr(s, k)) r.add((JSONObject) o);
        return r;
    }

    public String newId(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject find(List<JSONObject> l, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject o : l) if (value.equals(o.getString(key))) return o;
        return null;
    }

    public JSONObject user(String id) { return find(users, "id", id); }
    public JSONObject reach(String hdbm) { return find(reaches, "hdbm", hdbm); }
    public JSONObject river(String rvcd) { return find(rivers, "rvcd", rvcd); }
    public JSONObject task(String id) { return find(tasks, "id", id); }
    public JSONObject event(String id) { return find(events, "id", id); }
    public JSONObject survey(String id) { return find(surveys, "id", id); }

    public JSONObject userByLogin(String name) {
        JSONObject u = find(users, "loginname", name);
        return u != null ? u : find(users, "telphone", name);
    }

    /** the user's running or paused patrol, if any */
    public JSONObject openTask(String userid) {
        for (JSONObject t : tasks)
            if (t.getString("userid").equals(userid) && ("1".equals(t.getString("status")) || "3".equals(t.getString("status"))))
                return t;
        return null;
    }

    public JSONObject activeSurvey(String userid) {
        for (JSONObject v : surveys)
            if (userid.equals(v.getString("userId")) && "1".equals(v.getString("status"))) return v;
        return null;
    }

    public void message(String to, String title, String content, String eventid) {
        messages.add(Api.o("id", newId("m"), "userid", to, "title", title, "content", content, "createtime", now(),
                "eventid", eventid, "type", eventid.isEmpty() ? "0" : "1", "read", false));
    }

    // ---- geometry (lng/lat degrees, metres) ----

    static double dist(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** distance from a point to the reach polyline (segments of ["lng","lat"] pairs); MAX_VALUE without geometry */
    static double toLine(double lng, double lat, JSONArray segments) {
        double best = Double.MAX_VALUE, kx = 111320 * Math.cos(Math.toRadians(lat)), ky = 110540;
        for (Object so : segments) {
            JSONArray seg = (JSONArray) so;
            for (int i = 0; i < seg.size(); i++) {
                JSONArray a = seg.getJSONArray(i), b = seg.getJSONArray(Math.min(i + 1, seg.size() - 1));
                double ax = (a.getDoubleValue(0) - lng) * kx, ay = (a.getDoubleValue(1) - lat) * ky;
                double dx = (b.getDoubleValue(0) - lng) * kx - ax, dy = (b.getDoubleValue(1) - lat) * ky - ay;
                double len = dx * dx + dy * dy;
                double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
                best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy));
            }
        }
        return best;
    }

    /** length of a task's stored track, not counting the gap after each pause */
    static double trackLength(JSONArray points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) {
            JSONObject a = points.getJSONObject(i - 1), b = points.getJSONObject(i);
            if (!a.getBooleanValue("suspend"))
                sum += dist(a.getDoubleValue("lgtd"), a.getDoubleValue("lttd"), b.getDoubleValue("lgtd"), b.getDoubleValue("lttd"));
        }
        return sum;
    }
}
