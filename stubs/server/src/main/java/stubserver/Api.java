// Replacement server for the app's back end (stubs/server): one handler per endpoint, doing the work on State.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Req;
import stubserver.StubServer.Up;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Api {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    final Map<String, Handler> routes = new HashMap<>();
    private final State s;
    /** no session needed; track and survey points never answer "-1" */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("LoginApp-loginYanTai.do", "LoginApp-register.do",
            "LoginApp-forgetPassword.do", "LoginApp-checkVersionXh.do", "LoginApp-getUserVideoInfo.do",
            "UserPosition-addUserPosition.do", "SurveyApp-addLocus.do"));

    Api(State s) {
        this.s = s;
        on("LoginApp-loginYanTai.do", this::login);
        on("LoginApp-register.do", this::register);
        on("LoginApp-forgetPassword.do", this::forgetPassword);
        on("LoginApp-editPassword.do", this::editPassword);
        on("LoginApp-telPhoneEdit.do", this::telPhoneEdit);
        on("LoginApp-logout.do", this::logout);
        on("LoginApp-checkVersionXh.do", this::checkVersion);
        on("LoginApp-getUserVideoInfo.do", this::userVideoInfo);
        on("LoginApp-queryAssessByUserId.do", this::assess);
        on("LoginApp-uploadHeadImg.do", this::uploadHead);
        on("IndexApp-getMyRiverList.do", this::myRivers);
        on("RiverApp-loadRiver.do", this::loadRiver);
        on("XmhhApp-selectRvList.do", this::selectRvList);
        on("TaskApp-faceRecognition.do", this::faceRecognition);
        on("TaskApp-queryFaceParam.do", this::faceParam);
        on("TaskApp-turnOnTask.do", this::turnOnTask);
        on("TaskApp-queryTaskParam.do", this::taskParam);
        on("TaskApp-breakTask.do", this::breakTask);
        on("TaskApp-reopenTask.do", this::reopenTask);
        on("TaskApp-validateLocus.do", this::validateLocus);
        on("TaskApp-endTask.do", this::endTask);
        on("TaskApp-finishTask.do", this::finishTask);
        on("TaskApp-discardTask.do", this::discardTask);
        on("UserPosition-addUserPosition.do", this::addPosition);
        on("TaskApp-uploadTaskPicture.do", this::uploadTaskPicture);
        on("TaskApp-queryYscImg.do", this::taskPhotos);
        on("TaskApp-delTaskImg.do", this::delTaskPhoto);
        on("TaskApp-queryTaskList.do", this::taskList);
        on("TaskApp-queryTaskDetails.do", this::taskDetails);
        on("CyGzApp-addXhLog.do", this::addXhLog);
        on("TaskApp-queryTaskLog.do", this::taskLog);
        on("TaskApp-updateXhbz.do", this::updateXhbz);
        on("TaskApp-queryEventByTaskid.do", this::eventsByTask);
        on("EventApp-reportEvent.do", this::reportEvent);
        on("EventApp-queryEventLogList.do", this::eventList);
        on("EventApp-queryEventLogDetails.do", this::eventDetail);
        on("EventApp-queryEventDetails.do", this::eventMedia);
        on("EventApp-deleteEvent.do", this::deleteEvent);
        on("EventApp-getEventByUserStatus.do", this::processingEvents);
        on("EventApp-querySjclr.do", this::sjclr);
        on("EventApp-querySbClr.do", this::sbClr);
        on("EventApp-getEventLx.do", r -> with(ok(), "listbig", s.eventLx));
        on("EventApp-queryPost.do", this::queryPost);
        on("EventApp-queryClr.do", this::queryClr);
        on("EventApp-queryGztsClr.do", this::queryClr);
        on("EventApp-disposeEvents.do", this::dispose);
        on("EventApp-handleEvents.do", this::dispose);
        on("gzgl-Dbsx-disposeGzts.do", this::dispose);
        on("EventApp-queryNewMessage.do", this::newMessage);
        on("EventApp-queryMessageList.do", this::messageList);
        on("NoticeApp-queryNoticeList.do", this::noticeList);
        on("NoticeApp-queryTzDetails.do", this::noticeDetail);
        on("SurveyApp-addSurvey.do", this::addSurvey);
        on("SurveyApp-addLocus.do", this::addLocus);
        on("SurveyApp-endSurvey.do", this::endSurvey);
        on("SurveyApp-delSurvey.do", this::delSurvey);
        on("SurveyApp-queryKclx.do", r -> with(ok(), "list", s.kclx));
        on("SurveyApp-addSurveyDetail.do", this::addSurveyDetail);
    }

    private void on(String key, Handler h) {
        routes.put(key, h);
    }

    /** "-1" for an unknown user or an ended session, then the handler */
    Object call(String key, Handler h, Req r) throws Exception {
        JSONObject fail = s.failOnce.remove(key);
        if (fail != null) return fail;
        if (!r.p("userDevBean.telphone").isEmpty()) r.me = s.user(r.p("userDevBean.telphone"));
        else for (String k : new String[]{"userBean.id", "taskBean.userid", "eventBean.reporterid", "surveyBean.userId",
                "xhLogBean.userid", "assessBean.userid", "tzAppBean.userid"})
            if (r.me == null && !r.p(k).isEmpty()) r.me = s.user(r.p(k));
        if (!OPEN.contains(key) && (r.me == null || s.revoked.contains(r.me.getString("id"))))
            return st("-1", "登录已失效，请重新登录");
        return h.handle(r);
    }

    // ---- helpers ----

    static JSONObject st(String status, String message) {
        return o("status", status, "message", message);
    }

    static JSONObject ok() { return st("1", "操作成功"); }

    static JSONObject err(String m) { return st("0", m); }

    /** a JSON object from key, value pairs */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject with(JSONObject o, String k, Object v) {
        o.put(k, v);
        return o;
    }

    static String str(JSONObject o, String k) {
        String v = o == null ? null : o.getString(k);
        return v == null ? "" : v;
    }

    static JSONObject copy(JSONObject o, String keys) {
        JSONObject c = new JSONObject();
        for (String k : keys.split(",")) c.put(k, str(o, k));
        return c;
    }

    static double dbl(String v) {
        try { return Double.parseDouble(v); } catch (Exception e) { return 0; }
    }

    static <T> List<T> page(List<T> all, Req r) {
        int no = Math.max(1, (int) dbl(r.p("pager.pageNo"))), size = (int) dbl(r.p("pager.pageSize"));
        if (size <= 0) size = 10;
        int from = Math.min(all.size(), (no - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<String> ids(String v) {
        List<String> l = new ArrayList<>();
        for (String x : v.split("[,;]")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    /** stores an upload and returns its relative path */
    String store(Up u) {
        int dot = u.filename.lastIndexOf('.');
        String rel = "file/up/" + s.newId("f") + (dot < 0 ? "" : u.filename.substring(dot).toLowerCase());
        s.files.put(rel, u.data);
        return rel;
    }

    static JSONArray urls(Req r, List<?> rels) {
        JSONArray a = new JSONArray();
        if (rels != null) for (Object o : rels) if (!String.valueOf(o).isEmpty()) a.add(r.url(String.valueOf(o)));
        return a;
    }

    String rvnm(String rvcd) {
        JSONObject v = s.river(rvcd);
        return v == null ? "" : str(v, "rvnm");
    }

    List<String> reachesOf(JSONObject u) {
        List<String> l = new ArrayList<>();
        JSONArray a = u.getJSONArray("reaches");
        if (a != null) for (Object o : a) l.add(String.valueOf(o));
        return l;
    }

    JSONObject person(String id, String flowto) {
        JSONObject u = s.user(id);
        return o("userid", id, "userId", id, "name", str(u, "realname"), "adminduty", str(u, "adminduty"),
                "duty", str(u, "duty"), "xzcj", str(u, "xzcj"), "flowto", flowto);
    }

    /** a role-keyed seed table: the user's flag, else "*" */
    static JSONArray byKey(JSONObject table, String key) {
        JSONArray a = table.getJSONArray(key);
        if (a == null) a = table.getJSONArray("*");
        return a == null ? new JSONArray() : a;
    }

    // ---- account ----

    Object login(Req r) {
        JSONObject u = s.userByLogin(r.p("userBean.loginname"));
        if (u == null || !str(u, "password").equalsIgnoreCase(r.p("userBean.password"))) return err("用户名或密码错误");
        String id = u.getString("id");
        s.revoked.remove(id);
        s.sessions.put(id, r.p("userDevBean.deviceid"));
        JSONObject res = st("1", "登录成功");
        res.put("token", "");
        int unread = 0, pending = 0;
        for (JSONObject m : s.messages) if (id.equals(m.getString("userid")) && !m.getBooleanValue("read")) unread++;
        for (JSONObject e : s.events) if (id.equals(e.getString("sprid")) && !"2".equals(e.getString("status"))) pending++;
        res.put("num", unread);
        res.put("count", pending);
        res.put("cuiban", s.config.getString("cuiban") == null ? "0" : s.config.getString("cuiban"));
        res.put("duban", s.config.getString("duban") == null ? "0" : s.config.getString("duban"));
        JSONArray rv = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (String hdbm : reachesOf(u)) {
            JSONObject h = s.reach(hdbm);
            if (h != null && seen.add(str(h, "rvcd"))) rv.add(o("rvcd", str(h, "rvcd"), "rvnm", rvnm(str(h, "rvcd"))));
        }
        res.put("rvList", rv);
        JSONObject ub = new JSONObject(new HashMap<>(u));
        ub.remove("password");
        ub.remove("reaches");
        res.put("userBean", ub);
        JSONObject t = s.openTask(id);
        if (t != null) {
            if (!r.p("totalTime").isEmpty()) t.put("zongtime", Math.max(t.getIntValue("zongtime"), (int) dbl(r.p("totalTime"))));
            if (!r.p("totalLength").isEmpty()) t.put("zonglength", Math.max(t.getDoubleValue("zonglength"), dbl(r.p("totalLength"))));
            JSONObject tb = taskRow(t);
            JSONArray pos = new JSONArray();
            for (Object o : t.getJSONArray("points")) {
                JSONObject p = (JSONObject) o, q = copy(p, "lgtd,lttd");
                q.put("suspend", p.getBooleanValue("suspend") ? "1" : "");
                pos.add(q);
            }
            tb.put("userPosition", pos);
            res.put("taskBean", tb);
        }
        JSONObject v = s.activeSurvey(id);
        res.put("surveyBean", o("id", v == null ? "" : v.getString("id"), "locus", v == null ? new JSONArray() : v.getJSONArray("locus")));
        return res;
    }

    Object register(Req r) {
        String phone = r.p("userBean.telphone");
        if (phone.isEmpty() || r.p("userBean.password").isEmpty()) return err("手机号和密码不能为空");
        if (s.userByLogin(phone) != null) return err("该手机号已注册");
        String id = s.newId("u");
        JSONObject u = o("id", id, "loginname", phone, "telphone", phone, "realname", phone, "password", r.p("userBean.password"),
                "flag", "2", "hzflag", "0", "createtime", State.now(), "tsid", id, "reaches", new JSONArray());
        for (String k : "duty,adminduty,xzqh,xzcj,headUrl,email,position".split(",")) u.put(k, "");
        s.users.add(u);
        return st("1", "注册成功");
    }

    Object forgetPassword(Req r) {
        JSONObject u = State.find(s.users, "telphone", r.p("userBean.telphone"));
        if (u == null) return err("该手机号未注册");
        u.put("password", r.p("userBean.password"));
        s.revoked.add(u.getString("id"));
        return st("1", "密码已重置，请重新登录");
    }

    Object editPassword(Req r) {
        if (!str(r.me, "password").equalsIgnoreCase(r.p("userBean.password"))) return err("原密码错误");
        r.me.put("password", r.p("userBean.newpassword"));
        s.revoked.add(r.me.getString("id"));
        return st("1", "密码修改成功，请重新登录");
    }

    Object telPhoneEdit(Req r) {
        String old = r.p("userBean.telphone"), nw = r.p("userBean.newtelphone");
        if (!old.equals(str(r.me, "telphone"))) return err("原手机号不正确");
        if (!nw.matches("1\\d{10}")) return err("请输入正确的手机号");
        JSONObject other = s.userByLogin(nw);
        if (other != null && other != r.me) return err("该手机号已被使用");
        r.me.put("telphone", nw);
        if (old.equals(str(r.me, "loginname"))) r.me.put("loginname", nw);
        return st("1", "手机号修改成功，请重新登录");
    }

    Object logout(Req r) {
        s.revoked.add(r.me.getString("id"));
        s.sessions.remove(r.me.getString("id"));
        return st("1", "退出成功");
    }

    Object checkVersion(Req r) {
        JSONObject o = ok();
        for (String k : "version,remark,isupdate".split(",")) o.put(k, str(s.version, k));
        o.put("versionurl", r.url(str(s.version, "versionurl")));
        return o;
    }

    Object userVideoInfo(Req r) {
        JSONObject u = s.user(r.p("userBean.id"));
        if (u == null) return err("用户不存在");
        return with(with(ok(), "code", "200"), "result",
                o("id", u.getString("id"), "nickname", str(u, "realname"), "portraitUri", r.url(str(u, "headUrl"))));
    }

    Object assess(Req r) {
        JSONObject u = s.user(r.p("assessBean.userid"));
        if (u == null) u = r.me;
        JSONObject a = copy(u, "realname,telphone,adminduty,duty");
        a.put("userid", u.getString("id"));
        a.put("headUrl", r.url(str(u, "headUrl")));
        return with(ok(), "assessBean", a);
    }

    Object uploadHead(Req r) {
        if (r.ups.isEmpty()) return err("请选择头像");
        r.me.put("headUrl", store(r.ups.get(0)));
        JSONObject o = st("1", "头像上传成功");
        o.put("headUrl", r.url(r.me.getString("headUrl")));
        o.put("url", o.getString("headUrl"));
        return o;
    }

    // ---- rivers and reaches ----

    Object myRivers(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (String hdbm : reachesOf(r.me)) {
            JSONObject h = s.reach(hdbm);
            if (h == null) continue;
            JSONObject o = copy(h, "id,hdbm,hdmc,rvcd,startpos,endpos,chiefname,adminduty,lxdw,xzqh,sjhd");
            o.put("rvnm", rvnm(str(h, "rvcd")));
            o.put("length", h.getDoubleValue("length"));
            JSONArray photos = urls(r, ids(str(h, "photo")));
            o.put("photoArray", photos);
            o.put("photo", String.join(",", photos.toJavaList(String.class)));
            String last = "";
            for (JSONObject t : s.tasks)
                if (hdbm.equals(t.getString("hdbm")) && !"0".equals(t.getString("status")) && str(t, "starttime").compareTo(last) > 0)
                    last = str(t, "starttime");
            o.put("newxhtime", last);
            rows.add(o);
        }
        JSONObject res = with(ok(), "totalrows", rows.size());
        return with(res, "rows", page(rows, r));
    }

    Object loadRiver(Req r) {
        JSONObject h = s.reach(r.p("taskBean.hdbm")), hd = new JSONObject();
        if (h == null) return with(with(err("河段不存在"), "hdBean", hd), "point", new JSONArray());
        JSONObject st = h.getJSONObject("start"), en = h.getJSONObject("end");
        hd = o("id", str(h, "id"), "rvnm", rvnm(str(h, "rvcd")), "hdmc", str(h, "hdmc"), "startx", str(st, "x"),
                "starty", str(st, "y"), "endx", str(en, "x"), "endy", str(en, "y"));
        for (String k : "areaid,cityid,provid,townid,villid".split(",")) hd.put(k, str(h, k));
        JSONArray seg = h.getJSONArray("segments");
        return with(with(ok(), "hdBean", hd), "point", seg == null ? new JSONArray() : seg);
    }

    Object selectRvList(Req r) {
        List<String> mine = reachesOf(r.me);
        JSONArray ft = new JSONArray();
        for (JSONObject v : s.rivers) {
            JSONArray sd = new JSONArray();
            for (JSONObject h : s.reaches)
                if (str(v, "rvcd").equals(h.getString("rvcd")) && (mine.isEmpty() || mine.contains(h.getString("hdbm"))))
                    sd.add(o("id", h.getString("hdbm"), "name", str(h, "hdmc"), "rvcd", str(v, "rvcd")));
            if (sd.isEmpty()) continue;
            JSONObject o = copy(v, "rvnm,rvcd");
            o.put("id", str(v, "rvcd"));
            o.put("name", "");
            o.put("rvSdBean", sd);
            ft.add(o);
        }
        JSONObject res = with(ok(), "rvFt", ft);
        return with(res, "rvcd", ft.isEmpty() ? "" : ft.getJSONObject(0).getString("rvcd"));
    }

    // ---- patrol ----

    Object faceRecognition(Req r) {
        JSONObject res = (JSONObject) faceParam(r), h = s.reach(r.p("taskBean.hdbm"));
        JSONArray seg = h == null ? null : h.getJSONArray("segments");
        if (seg != null && !seg.isEmpty() && !r.p("taskBean.lgtd").isEmpty()
                && State.toLine(dbl(r.p("taskBean.lgtd")), dbl(r.p("taskBean.lttd")), seg) > s.config.getDoubleValue("startRadius")) {
            res.put("status", "-2");
            res.put("message", "当前位置不在河段范围内");
        }
        return res;
    }

    Object faceParam(Req r) {
        return with(with(ok(), "headUrl", r.url(str(r.me, "headUrl"))), "faceParam",
                s.config.getJSONObject("faceParam") == null ? new JSONObject() : s.config.getJSONObject("faceParam"));
    }

    Object turnOnTask(Req r) {
        String hdbm = r.p("taskBean.hdbm"), uid = r.me.getString("id");
        JSONObject h = s.reach(hdbm);
        if (h == null) return err("河段不存在");
        if (!reachesOf(r.me).contains(hdbm)) return err("您无权巡查该河段");
        if (s.openTask(uid) != null) return err("您有未结束的巡河任务");
        JSONObject t = o("id", s.newId("t"), "userid", uid, "username", str(r.me, "realname"), "telphone", str(r.me, "telphone"),
                "hdbm", hdbm, "hdmc", str(h, "hdmc"), "rvcd", str(h, "rvcd"), "rvnm", rvnm(str(h, "rvcd")), "rvlength", str(h, "length"),
                "weather", r.p("taskBean.weather"), "standard", r.p("taskBean.standard"), "lgtd", r.p("taskBean.lgtd"),
                "lttd", r.p("taskBean.lttd"), "endtime", "", "status", "1", "zongtime", 0, "zonglength", 0.0, "xhbz", "",
                "starttime", r.p("taskBean.starttime").isEmpty() ? State.now() : r.p("taskBean.starttime"));
        for (String k : "points,breaks,photos,files".split(",")) t.put(k, new JSONArray());
        s.tasks.add(t);
        return with(st("1", "开始巡河"), "taskid", t.getString("id"));
    }

    Object taskParam(Req r) {
        JSONObject t = s.task(r.p("taskBean.id")), p = new JSONObject(), ph = s.config.getJSONObject("photo");
        boolean head = !str(r.me, "headUrl").isEmpty();
        p.put("id", r.p("taskBean.id"));
        p.put("img", head ? "1" : "0");
        p.put("info", head ? "" : "请上传头像");
        p.put("log", "");
        p.put("yscnum", String.valueOf(t == null ? 0 : t.getJSONArray("photos").size()));
        p.put("xzqh", str(r.me, "xzqh"));
        for (String k : "imgnum,sctm,tpbz".split(",")) p.put(k, ph == null ? "" : str(ph, k));
        return with(ok(), "param", p);
    }

    Object breakTask(Req r) {
        JSONObject t = s.task(r.p("taskBean.id"));
        if (t == null || !"1".equals(t.getString("status"))) return err("巡河未在进行中");
        t.put("status", "3");
        t.put("zongtime", (int) dbl(r.p("taskBean.zongtime")));
        t.put("zonglength", dbl(r.p("taskBean.zonglength")));
        JSONObject b = o("breaktime", r.p("taskBean.breaktime").isEmpty() ? State.now() : r.p("taskBean.breaktime"),
                "lgtd", r.p("taskBean.lgtd"), "lttd", r.p("taskBean.lttd"));
        t.getJSONArray("breaks").add(b);
        JSONArray pts = t.getJSONArray("points");
        JSONObject last = pts.isEmpty() ? null : pts.getJSONObject(pts.size() - 1);
        if (!r.p("taskBean.lgtd").isEmpty() && (last == null
                || dbl(str(last, "lgtd")) != dbl(r.p("taskBean.lgtd")) || dbl(str(last, "lttd")) != dbl(r.p("taskBean.lttd")))) {
            pts.add(last = o("lgtd", r.p("taskBean.lgtd"), "lttd", r.p("taskBean.lttd"), "datatime", b.getString("breaktime")));
        }
        if (last != null) last.put("suspend", true);
        return st("1", "已暂停");
    }

    Object reopenTask(Req r) {
        JSONObject t = s.task(r.p("taskBean.id"));
        if (t == null || !"3".equals(t.getString("status"))) return err("巡河未暂停");
        t.put("status", "1");
        JSONArray br = t.getJSONArray("breaks");
        if (!br.isEmpty()) br.getJSONObject(br.size() - 1).put("resumetime", r.p("taskBean.starttime").isEmpty() ? State.now() : r.p("taskBean.starttime"));
        return st("1", "已继续");
    }

    Object validateLocus(Req r) {
        JSONObject t = s.task(r.p("taskBean.id"));
        if (t == null || "0".equals(t.getString("status"))) return err("巡河任务不存在");
        JSONArray pts = t.getJSONArray("points");
        double len = Math.max(dbl(r.p("taskBean.zonglength")), State.trackLength(pts));
        if (len < s.config.getDoubleValue("minLength")) return with(st("-2", "巡河里程太短"), "standard", "");
        JSONObject h = s.reach(t.getString("hdbm"));
        JSONArray seg = h == null ? null : h.getJSONArray("segments");
        String standard = "1";
        if (seg != null && !seg.isEmpty() && !pts.isEmpty()) {
            int in = 0;
            for (Object o : pts) {
                JSONObject p = (JSONObject) o;
                if (State.toLine(p.getDoubleValue("lgtd"), p.getDoubleValue("lttd"), seg) <= s.config.getDoubleValue("corridorWidth")) in++;
            }
            if (in < s.config.getDoubleValue("corridorRatio") * pts.size()) standard = "2";
        }
        t.put("validatedStandard", standard);
        return with(st("1", "1".equals(standard) ? "轨迹有效" : "轨迹偏差较大"), "standard", standard);
    }

    /** endTask and finishTask: RUNNING/PAUSED → finished (again finished: no change) */
    private JSONObject finish(Req r) {
        JSONObject t = s.task(r.p("taskBean.id"));
        if (t == null || "0".equals(t.getString("status"))) return err("巡河任务不存在");
        if (!"2".equals(t.getString("status"))) {
            t.put("status", "2");
            t.put("endtime", r.p("taskBean.endtime").isEmpty() ? State.now() : r.p("taskBean.endtime"));
            t.put("elgtd", r.p("taskBean.lgtd"));
            t.put("elttd", r.p("taskBean.lttd"));
            if (!r.p("taskBean.zongtime").isEmpty()) t.put("zongtime", (int) dbl(r.p("taskBean.zongtime")));
            if (!r.p("taskBean.zonglength").isEmpty()) t.put("zonglength", dbl(r.p("taskBean.zonglength")));
            int z = t.getIntValue("zongtime");
            t.put("zongtimestr", r.p("taskBean.zongtimestr").isEmpty() ? String.format("%02d:%02d:%02d", z / 3600, z / 60 % 60, z % 60) : r.p("taskBean.zongtimestr"));
            if (!r.p("taskBean.standard").isEmpty()) t.put("standard", r.p("taskBean.standard"));
            t.put("updatetime", State.now());
        }
        JSONObject res = st("1", "巡河已结束");
        res.put("zongtimestr", t.getString("zongtimestr"));
        res.put("zonglength", String.valueOf(Math.round(t.getDoubleValue("zonglength"))));
        return res;
    }

    Object endTask(Req r) {
        return finish(r);
    }

    Object finishTask(Req r) {
        JSONObject res = finish(r), t = s.task(r.p("taskBean.id"));
        if (!"1".equals(res.getString("status"))) return res;
        setLog(t, r.me, r.p("xhLogBean.title"), r.p("xhLogBean.description"), r.p("xhLogBean.updatetime"));
        for (Up u : r.ups) {
            String rel = store(u);
            t.getJSONArray("files").add(o("name", u.filename, "url", rel));
            if ("image".equals(u.kind)) t.getJSONArray("photos").add(photo(t, rel, r.p("taskBean.lgtd"), r.p("taskBean.lttd")));
        }
        return res;
    }

    Object discardTask(Req r) {
        JSONObject t = s.task(r.p("taskBean.id"));
        if (t != null) {
            t.put("status", "0");
            t.put("points", new JSONArray());
            t.put("photos", new JSONArray());
        }
        return st("1", "已删除");
    }

    // ---- track points ----

    Object addPosition(Req r) {
        JSONObject t = s.task(r.p("userPositionBean.taskid"));
        String time = r.p("userPositionBean.datatime").isEmpty() ? State.now() : r.p("userPositionBean.datatime");
        if (t == null || r.p("userPositionBean.lgtd").isEmpty()) return ok();
        JSONArray pts = t.getJSONArray("points"), br = t.getJSONArray("breaks");
        boolean take = "1".equals(t.getString("status")) || "3".equals(t.getString("status"))
                && !br.isEmpty() && time.compareTo(str(br.getJSONObject(br.size() - 1), "breaktime")) < 0;
        for (Object o : pts) {
            JSONObject p = (JSONObject) o;
            if (time.equals(p.getString("datatime")) && r.p("userPositionBean.lgtd").equals(p.getString("lgtd"))
                    && r.p("userPositionBean.lttd").equals(p.getString("lttd"))) take = false;
        }
        if (take) {
            JSONObject p = new JSONObject();
            for (String k : "lgtd,lttd,hdbm,rvcd,username,flag,hzFlag,city_id,month_id".split(","))
                p.put(k, r.p("userPositionBean." + k));
            for (String k : "hdbm,rvcd,username".split(",")) if (str(p, k).isEmpty()) p.put(k, str(t, k));
            p.put("datatime", time);
            p.put("suspend", false);
            pts.add(p);
            pts.sort(Comparator.comparing(o -> ((JSONObject) o).getString("datatime")));
        }
        return ok();
    }

    // ---- patrol photos ----

    JSONObject photo(JSONObject t, String rel, String lgtd, String lttd) {
        return o("id", s.newId("p"), "url", rel, "lgtd", lgtd, "lttd", lttd, "createtime", State.now(), "address", "", "decription", "");
    }

    Object uploadTaskPicture(Req r) {
        JSONObject t = s.task(r.p("taskBean.id"));
        if (t == null || !("1".equals(t.getString("status")) || "3".equals(t.getString("status")))) return err("巡河未在进行中");
        if (r.ups.isEmpty()) return err("请选择照片");
        JSONObject ph = s.config.getJSONObject("photo");
        int max = ph == null ? 20 : (int) dbl(str(ph, "imgnum"));
        if (t.getJSONArray("photos").size() + r.ups.size() > max) return err("照片数量已达上限");
        for (Up u : r.ups) t.getJSONArray("photos").add(photo(t, store(u), r.p("taskBean.lgtd"), r.p("taskBean.lttd")));
        return with(st("1", "上传成功"), "sjclrBean", new JSONArray());
    }

    Object taskPhotos(Req r) {
        JSONObject t = s.task(r.p("taskBean.id"));
        JSONArray img = new JSONArray();
        if (t != null) for (Object o : t.getJSONArray("photos")) img.add(r.url(((JSONObject) o).getString("url")));
        return with(ok(), "img", img);
    }

    Object delTaskPhoto(Req r) {
        String id = r.p("taskBean.id"), ip = r.p("taskBean.ipPort");
        if (!ip.isEmpty() && id.startsWith(ip)) id = id.substring(ip.length());
        for (JSONObject t : s.tasks) {
            JSONArray ph = t.getJSONArray("photos");
            for (int i = 0; ph != null && i < ph.size(); i++) {
                JSONObject p = ph.getJSONObject(i);
                String url = p.getString("url");
                if (!id.isEmpty() && (id.equals(p.getString("id")) || id.endsWith(url) || url.endsWith(id))) {
                    ph.remove(i);
                    s.files.remove(url);
                    return st("1", "删除成功");
                }
            }
        }
        return err("照片不存在");
    }

    // ---- history, logs, remarks ----

    JSONObject taskRow(JSONObject t) {
        JSONObject o = copy(t, "id,userid,username,telphone,rvcd,rvnm,hdbm,hdmc,rvlength,weather,starttime,endtime,status,updatetime,lgtd,lttd,xhbz,standard");
        int z = t.getIntValue("zongtime");
        o.put("zongtime", z);
        o.put("zonglength", (int) Math.round(t.getDoubleValue("zonglength")));
        o.put("zongtimestr", t.getString("zongtimestr") != null ? t.getString("zongtimestr") : String.format("%02d:%02d:%02d", z / 3600, z / 60 % 60, z % 60));
        String start = str(t, "starttime"), end = str(t, "endtime");
        o.put("taskname", str(t, "rvnm") + " " + (start.length() >= 16 ? start.substring(0, 16) : start) + "~" + (end.length() >= 16 ? end.substring(11, 16) : ""));
        int n = 0;
        for (JSONObject e : s.events) if (str(t, "id").equals(e.getString("taskid"))) n++;
        o.put("sbsjnum", n);
        o.put("hasDailyRecord", t.get("xhLog") != null ? "Y" : "N");
        o.put("my", "");
        o.put("keyword", "");
        return o;
    }

    Object taskList(Req r) {
        String uid = r.me.getString("id"), kw = r.p("taskBean.keyword"), sort = r.p("sort");
        boolean my = !r.p("taskBean.my").isEmpty();
        List<String> mine = reachesOf(r.me);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : s.tasks) {
            if (!"2".equals(t.getString("status"))) continue;
            if (!uid.equals(t.getString("userid")) && (my || !mine.contains(t.getString("hdbm")))) continue;
            JSONObject o = taskRow(t);
            if (!kw.isEmpty() && !(o.getString("rvnm") + o.getString("hdmc") + o.getString("username") + o.getString("taskname")).contains(kw)) continue;
            rows.add(o);
        }
        String key = sort.isEmpty() || sort.equals("tempstarttime") ? "starttime" : sort;
        Comparator<JSONObject> c = key.equals("zonglength") ? Comparator.comparingInt(o -> o.getIntValue("zonglength"))
                : Comparator.comparing(o -> str(o, key));
        rows.sort("asc".equals(r.p("direction")) ? c : c.reversed());
        for (JSONObject o : rows) o.put("starttime", o.getString("starttime").length() >= 16 ? o.getString("starttime").substring(0, 16) : o.getString("starttime"));
        return with(with(ok(), "totalrows", rows.size()), "rows", page(rows, r));
    }

    Object taskDetails(Req r) {
        JSONObject t = s.task(r.p("taskBean.id"));
        if (t == null || "0".equals(t.getString("status"))) return err("巡河记录不存在");
        JSONObject o = taskRow(t);
        JSONArray ev = new JSONArray(), pos = new JSONArray();
        for (JSONObject e : s.events) if (t.getString("id").equals(e.getString("taskid"))) ev.add(eventRow(e, r));
        for (Object x : t.getJSONArray("points")) {
            JSONObject p = (JSONObject) x, q = copy(p, "lgtd,lttd,datatime,hdbm,rvcd,username");
            q.put("taskid", t.getString("id"));
            q.put("userid", t.getString("userid"));
            q.put("status", "");
            q.put("suspend", p.getBooleanValue("suspend") ? "Y" : "N");
            pos.add(q);
        }
        o.put("event", ev);
        o.put("userPosition", pos);
        return with(ok(), "taskBean", o);
    }

    void setLog(JSONObject t, JSONObject u, String title, String desc, String time) {
        JSONObject l = t.getJSONObject("xhLog");
        if (l == null) l = new JSONObject();
        l.put("id", l.getString("id") == null ? s.newId("l") : l.getString("id"));
        l.put("taskid", t.getString("id"));
        l.put("userid", u.getString("id"));
        l.put("username", str(u, "realname"));
        l.put("xzqh", str(u, "xzqh"));
        l.put("xzcj", str(u, "xzcj"));
        l.put("title", title);
        l.put("description", desc);
        l.put("updatetime", time.isEmpty() ? State.now() : time);
        l.put("timelength", String.valueOf(t.getIntValue("zongtime")));
        l.put("pathlength", String.valueOf(Math.round(t.getDoubleValue("zonglength"))));
        t.put("xhLog", l);
    }

    Object addXhLog(Req r) {
        JSONObject t = s.task(r.p("xhLogBean.taskid"));
        if (t == null || "0".equals(t.getString("status"))) return err("巡河任务不存在");
        setLog(t, r.me, r.p("xhLogBean.title"), r.p("xhLogBean.description"), r.p("xhLogBean.updatetime"));
        return st("1", "提交成功");
    }

    Object taskLog(Req r) {
        JSONObject t = s.task(r.p("taskid")), l = t == null ? null : t.getJSONObject("xhLog");
        if (l == null) return err("暂无巡河日志");
        JSONObject o = new JSONObject(new HashMap<>(l));
        for (String k : "my,searchParam,userIdList,starttimesearch,endtimesearch,remark".split(",")) o.put(k, "");
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(l.getString("updatetime")));
            o.put("weekday", "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1));
        } catch (Exception e) {
            o.put("weekday", "");
        }
        return with(ok(), "XhLogBean", o);
    }

    Object updateXhbz(Req r) {
        JSONObject t = s.task(r.p("taskBean.id"));
        if (t == null) return err("巡河任务不存在");
        t.put("xhbz", r.p("taskBean.xhbz"));
        return st("1", "保存成功");
    }

    Object eventsByTask(Req r) {
        JSONArray l = new JSONArray();
        String id = r.p("taskBean.id");
        for (JSONObject e : s.events) if (!id.isEmpty() && id.equals(e.getString("taskid"))) l.add(eventRow(e, r));
        return with(ok(), "eventList", l);
    }

    // ---- events ----

    JSONObject step(JSONObject e, JSONObject u, String status, String statusname, String opinion, List<String> photos, List<Up> docs) {
        JSONArray fu = new JSONArray(), fn = new JSONArray();
        for (Up d : docs) {
            fu.add(store(d));
            fn.add(d.filename);
        }
        return o("id", s.newId("s"), "eventid", e.getString("id"), "eventname", str(e, "eventnamemc"), "status", status,
                "statusname", statusname, "handlpersonid", u.getString("id"), "handlperson", str(u, "realname"),
                "adminduty", str(u, "adminduty"), "opinion", opinion, "description", opinion, "handldate", State.now(),
                "photoArray", new JSONArray(new ArrayList<>(photos)), "fileUrlArray", fu, "fileNameArray", fn);
    }

    String typeName(String code, boolean child) {
        for (Object o : s.eventLx) {
            JSONObject t = (JSONObject) o;
            if (!child && code.equals(t.getString("value"))) return str(t, "key");
            JSONArray ch = t.getJSONArray("children");
            if (child && ch != null) for (Object c : ch) if (code.equals(((JSONObject) c).getString("value"))) return str((JSONObject) c, "key");
        }
        return "";
    }

    void route(JSONObject e, List<String> to, String label, JSONObject from) {
        List<String> names = new ArrayList<>();
        for (String id : to) names.add(str(s.user(id), "realname"));
        e.put("sprid", to.get(0));
        e.put("zxclrid", new JSONArray(new ArrayList<>(to)));
        e.put("handlperson", String.join(",", names));
        for (String id : to)
            if (!id.equals(from.getString("id")))
                s.message(id, "事件" + label, str(from, "realname") + label + "事件：" + str(e, "eventnamemc"), e.getString("id"));
    }

    Object reportEvent(Req r) {
        String rid = r.p("eventBean.reporterid").isEmpty() ? r.me.getString("id") : r.p("eventBean.reporterid");
        String date = r.p("eventBean.reportdate").isEmpty() ? State.now() : r.p("eventBean.reportdate");
        for (JSONObject e : s.events)
            if (rid.equals(e.getString("reporterid")) && date.equals(e.getString("reportdate"))
                    && str(e, "taskid").equals(r.p("eventBean.taskid")) && str(e, "eventcontent").equals(r.p("eventBean.eventcontent")))
                return st("1", "上报成功"); // a resend of the same event
        JSONObject rep = s.user(rid) != null ? s.user(rid) : r.me, e = new JSONObject();
        for (String k : r.p.keySet()) if (k.startsWith("eventBean.") && !r.p(k).isEmpty()) e.put(k.substring(10), r.p(k));
        String id = s.newId("e");
        e.put("id", id);
        e.put("eventcode", "SJ" + date.replaceAll("\\D", "") + id.substring(1));
        e.put("reportdate", date);
        e.put("reporterid", rep.getString("id"));
        e.put("reporter", str(rep, "realname"));
        JSONObject h = s.reach(str(e, "hdbm"));
        if (h != null) {
            e.put("hdmc", str(h, "hdmc"));
            if (str(e, "rvcd").isEmpty()) e.put("rvcd", str(h, "rvcd"));
            e.put("xzqh", str(h, "xzqh"));
        }
        e.put("rvnm", rvnm(str(e, "rvcd")));
        e.put("eventtypemc", typeName(str(e, "eventtype"), false));
        String nm = typeName(str(e, "eventname"), true);
        e.put("eventnamemc", !nm.isEmpty() ? nm : !str(e, "eventNameStr").isEmpty() ? str(e, "eventNameStr") : str(e, "eventname"));
        if (str(e, "eventsource").isEmpty()) e.put("eventsource", str(e, "taskid").isEmpty() ? "拍照上报" : "控源巡河");
        List<String> before = new ArrayList<>(ids(str(e, "photobefore")));
        List<Up> docs = new ArrayList<>();
        for (Up u : r.ups) {
            if ("image".equals(u.kind)) before.add(store(u));
            else if ("video".equals(u.kind) && str(e, "videoUrl").isEmpty()) e.put("videoUrl", store(u));
            else if ("audio".equals(u.kind) && str(e, "voiceUrl").isEmpty()) e.put("voiceUrl", store(u));
            else docs.add(u);
        }
        if (!str(e, "videoUrl").isEmpty() && str(e, "videoPicUrl").isEmpty()) e.put("videoPicUrl", "file/seed/video.png"); // no frame grabber: a still
        e.put("before", new JSONArray(new ArrayList<>(before)));
        e.put("after", new JSONArray());
        e.put("status", "0");
        e.put("statusname", "待处理");
        e.put("workflowId", s.newId("w"));
        e.put("workversion", "3");
        if (str(e, "sfsc").isEmpty()) e.put("sfsc", "0");
        List<String> to = new ArrayList<>();
        for (String k : new String[]{"zxclr", "handlperson", "sprid"})
            for (String x : ids(str(e, k))) if (s.user(x) != null && !to.contains(x)) to.add(x);
        e.put("clfscode", str(e, "clfs"));
        e.put("clfs", to.isEmpty() ? "自行处理" : "上报");
        e.put("steps", new JSONArray());
        e.getJSONArray("steps").add(step(e, rep, "0", "上报", str(e, "eventcontent"), before, docs));
        if (to.isEmpty()) {
            e.put("sprid", rep.getString("id"));
            e.put("zxclrid", new JSONArray());
            e.put("handlperson", str(rep, "realname"));
        } else {
            route(e, to, "上报", rep);
        }
        s.events.add(e);
        return st("1", "上报成功");
    }

    /** one event in the list/detail shape; counts are ints, image lists absolute URLs, steps newest first */
    JSONObject eventRow(JSONObject e, Req r) {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> en : e.entrySet())
            if (!(en.getValue() instanceof List) && !(en.getValue() instanceof Map)) o.put(en.getKey(), en.getValue());
        JSONArray before = urls(r, e.getJSONArray("before")), after = urls(r, e.getJSONArray("after"));
        o.put("beforeImgArray", before);
        o.put("afterImgArray", after);
        o.put("photobefore", String.join(",", e.getJSONArray("before").toJavaList(String.class)));
        o.put("photoafter", String.join(",", e.getJSONArray("after").toJavaList(String.class)));
        o.put("beforeImg", before.isEmpty() ? "" : before.getString(0));
        o.put("afterImg", after.isEmpty() ? "" : after.getString(0));
        for (String k : "videoUrl,videoPicUrl,voiceUrl".split(",")) o.put(k, r.url(str(e, k)));
        o.put("eventname", str(e, "eventnamemc"));
        o.put("zxclrid", String.join(",", e.getJSONArray("zxclrid").toJavaList(String.class)));
        JSONArray proc = new JSONArray(), sl = new JSONArray();
        List<Object> steps = new ArrayList<>(e.getJSONArray("steps"));
        Collections.reverse(steps);
        for (Object x : steps) {
            JSONObject p = new JSONObject(new HashMap<>((JSONObject) x));
            JSONObject u = s.user(p.getString("handlpersonid"));
            p.put("photoArray", urls(r, p.getJSONArray("photoArray")));
            p.put("fileUrlArray", urls(r, p.getJSONArray("fileUrlArray")));
            p.put("photo", p.getJSONArray("photoArray").isEmpty() ? "" : p.getJSONArray("photoArray").getString(0));
            p.put("headUrl", u == null ? "" : r.url(str(u, "headUrl")));
            p.put("note", p.getString("opinion"));
            p.put("handperson", p.getString("handlperson"));
            p.put("rvcd", str(e, "rvcd"));
            proc.add(p);
            sl.add(p.getString("status"));
        }
        o.put("eventProcess", proc);
        o.put("statusList", sl);
        boolean done = "2".equals(e.getString("status"));
        o.put("count", steps.size());
        o.put("ycount", done ? 1 : 0);
        o.put("wcount", done ? 0 : 1);
        o.put("ccount", 0);
        o.put("sub", 0);
        o.put("ipPort", "");
        return o;
    }

    boolean visible(JSONObject e, JSONObject u) {
        String id = u.getString("id");
        if (id.equals(e.getString("reporterid")) || id.equals(e.getString("sprid")) || e.getJSONArray("zxclrid").contains(id)
                || reachesOf(u).contains(e.getString("hdbm"))) return true;
        for (Object x : e.getJSONArray("steps")) if (id.equals(((JSONObject) x).getString("handlpersonid"))) return true;
        return false;
    }

    Object eventList(Req r) {
        String id = r.me.getString("id"), rvcd = r.p("eventBean.rvcd"), status = r.p("eventBean.status");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : s.events) {
            if (!visible(e, r.me) || !r.p("eventBean.my").isEmpty() && !id.equals(e.getString("reporterid"))) continue;
            if (!rvcd.isEmpty() && !rvcd.equals(e.getString("rvcd")) || !status.isEmpty() && !status.equals(e.getString("status"))) continue;
            rows.add(eventRow(e, r));
        }
        rows.sort(Comparator.comparing((JSONObject o) -> str(o, "reportdate")).reversed());
        return with(with(ok(), "totalrows", rows.size()), "rows", page(rows, r));
    }

    Object eventDetail(Req r) {
        JSONObject e = s.event(r.p("eventBean.id"));
        if (e == null) return err("事件不存在");
        JSONObject o = eventRow(e, r);
        o.put("eventtypecode", str(e, "eventtype"));
        o.put("eventtype", str(e, "eventtypemc").isEmpty() ? str(e, "eventtype") : str(e, "eventtypemc"));
        return with(ok(), "eventBean", o);
    }

    Object eventMedia(Req r) {
        JSONObject e = s.event(r.p("eventBean.id"));
        if (e == null) return err("事件不存在");
        JSONObject o = new JSONObject();
        List<String> before = e.getJSONArray("before").toJavaList(String.class);
        JSONArray names = new JSONArray(), video = new JSONArray(), voice = new JSONArray();
        for (String b : before) names.add(b.substring(b.lastIndexOf('/') + 1));
        o.put("photobefore", String.join(",", before));
        o.put("beforeImg", before.isEmpty() ? "" : r.url(before.get(0)));
        o.put("beforeImgArray", names);
        for (String k : "videoUrl,videoPicUrl,voiceUrl".split(",")) o.put(k, r.url(str(e, k)));
        if (!str(e, "videoUrl").isEmpty()) video.add(r.url(str(e, "videoUrl")));
        if (!str(e, "voiceUrl").isEmpty()) voice.add(r.url(str(e, "voiceUrl")));
        o.put("videoId", "");
        o.put("voiceId", "");
        o.put("voiceTime", str(e, "voiceTime"));
        o.put("videoArray", video);
        o.put("voiceArray", voice);
        o.put("voiceNames", new JSONArray());
        return with(ok(), "eventBean", o);
    }

    Object deleteEvent(Req r) {
        JSONObject e = s.event(r.p("eventBean.id"));
        if (e == null) return err("事件不存在");
        if (!r.me.getString("id").equals(e.getString("reporterid")) || !"0".equals(e.getString("status"))) return err("事件已受理，无法撤销");
        s.events.remove(e);
        s.messages.removeIf(m -> e.getString("id").equals(m.getString("eventid")));
        return st("1", "撤销成功");
    }

    Object processingEvents(Req r) {
        JSONArray rows = new JSONArray(), list = new JSONArray();
        String hdbm = r.p("eventBean.hdbm");
        for (JSONObject e : s.events)
            if (!hdbm.isEmpty() && hdbm.equals(e.getString("hdbm")) && !"2".equals(e.getString("status")) && dbl(str(e, "lgtd")) != 0 && dbl(str(e, "lttd")) != 0)
                rows.add(eventRow(e, r));
        JSONObject t = s.task(r.p("eventBean.taskid"));
        if (t != null) {
            for (Object x : t.getJSONArray("photos")) {
                JSONObject p = (JSONObject) x, o = copy(p, "id,address,createtime,decription");
                String lg = str(p, "lgtd").isEmpty() ? str(t, "lgtd") : str(p, "lgtd"), lt = str(p, "lttd").isEmpty() ? str(t, "lttd") : str(p, "lttd");
                if (dbl(lg) == 0 || dbl(lt) == 0) continue;
                o.put("lgtd", lg);
                o.put("lttd", lt);
                o.put("xingming", str(t, "username"));
                o.put("userid", str(t, "userid"));
                o.put("telphone", str(t, "telphone"));
                o.put("rvnm", str(t, "rvnm"));
                o.put("taskid", str(t, "id"));
                o.put("photo", r.url(p.getString("url")));
                o.put("photoArrays", urls(r, Collections.singletonList(p.getString("url"))));
                o.put("plcount", 0);
                o.put("zancount", 0);
                for (String k : "ipPort,zanflag,zanusername".split(",")) o.put(k, "");
                list.add(o);
            }
        }
        return with(with(ok(), "rows", rows), "list", list);
    }

    List<String> filtered(JSONArray people, String search, String me) {
        List<String> l = new ArrayList<>();
        for (Object o : people) {
            JSONObject u = s.user(String.valueOf(o));
            if (u == null || u.getString("id").equals(me)) continue;
            if (search.isEmpty() || str(u, "realname").contains(search) || str(u, "adminduty").contains(search)) l.add(u.getString("id"));
        }
        return l;
    }

    Object sjclr(Req r) {
        JSONArray a = new JSONArray();
        for (String id : filtered(byKey(s.sjclr, r.p("eventBean.hdbm")), r.p("eventBean.searchParam"), r.me.getString("id")))
            a.add(person(id, ""));
        return with(ok(), "sjclrBean", a);
    }

    Object sbClr(Req r) {
        JSONArray groups = new JSONArray();
        for (Object o : byKey(s.reportRecipients, r.p("eventBean.hdbm"))) {
            JSONObject g = (JSONObject) o, out = new JSONObject();
            JSONArray l = new JSONArray();
            for (String id : filtered(g.getJSONArray("people"), r.p("eventBean.searchParam"), r.me.getString("id")))
                l.add(person(id, str(g, "transition")));
            if (l.isEmpty()) continue;
            out.put("transition", str(g, "transition"));
            out.put("list", l);
            groups.add(out);
        }
        return with(with(ok(), "sbList", groups), "jbList", new JSONArray());
    }

    Object queryPost(Req r) {
        JSONArray gov = new JSONArray();
        for (Object o : byKey(s.transitions, str(r.me, "flag"))) {
            JSONObject g = (JSONObject) o, out = new JSONObject();
            JSONArray data = new JSONArray();
            for (String id : filtered(g.getJSONArray("people"), "", r.me.getString("id"))) data.add(person(id, str(g, "transition")));
            out.put("transition", str(g, "transition"));
            out.put("variable", new JSONObject());
            out.put("data", data);
            gov.add(out);
        }
        JSONObject post = with(ok(), "govlist", gov);
        return with(ok(), "appPost", post);
    }

    Object queryClr(Req r) {
        JSONArray clr = new JSONArray();
        for (Object o : byKey(s.transitions, str(r.me, "flag"))) {
            JSONObject g = (JSONObject) o, out = new JSONObject();
            JSONArray l = new JSONArray();
            for (String id : filtered(g.getJSONArray("people"), "", r.me.getString("id"))) l.add(person(id, str(g, "transition")));
            out.put("transition", str(g, "transition"));
            out.put("list", l);
            clr.add(out);
        }
        return with(ok(), "clrlist", clr);
    }

    Object dispose(Req r) {
        JSONObject e = s.event(r.p("eventProcessBean.eventid")), u = r.me;
        if (e == null) return err("事件不存在");
        if ("2".equals(e.getString("status"))) return err("事件已办结");
        String uid = u.getString("id"), reporter = e.getString("reporterid");
        if (!uid.equals(e.getString("sprid")) && !uid.equals(reporter)) return err("您无权处理该事件");
        String flowto = r.p("eventProcessBean.flowto");
        List<String> to = new ArrayList<>();
        for (String x : ids(r.p("eventProcessBean.zxclr"))) if (s.user(x) != null) to.add(x);
        boolean finish = "完结".equals(flowto) || "2".equals(r.p("eventProcessBean.status")) && to.isEmpty();
        List<String> imgs = new ArrayList<>();
        List<Up> docs = new ArrayList<>();
        for (Up x : r.ups) if ("image".equals(x.kind)) imgs.add(store(x)); else docs.add(x);
        e.getJSONArray("steps").add(step(e, u, finish ? "2" : "1", flowto.isEmpty() ? "处理意见" : flowto,
                r.p("eventProcessBean.opinion"), imgs, docs));
        if (finish) {
            e.put("status", "2");
            e.put("statusname", "已办结");
            e.put("sprid", "");
            e.getJSONArray("after").addAll(imgs);
            if (!uid.equals(reporter)) s.message(reporter, "事件办结", "您上报的事件已办结：" + str(e, "eventnamemc"), e.getString("id"));
        } else if ("反馈".equals(flowto)) {
            e.put("status", "1");
            e.put("statusname", "反馈");
            route(e, Collections.singletonList(reporter), "反馈", u);
        } else if (!flowto.isEmpty()) {
            e.put("status", "1");
            e.put("statusname", flowto);
            if (!to.isEmpty()) {
                if ("上报".equals(flowto) || "派发".equals(flowto)) e.put("clfs", flowto);
                if (!r.p("eventProcessBean.wctime").isEmpty()) e.put("endtime", r.p("eventProcessBean.wctime"));
                e.put("workflowId", s.newId("w"));
                route(e, to, flowto, u);
            }
        }
        return st("1", "提交成功");
    }

    // ---- messages and notices ----

    List<JSONObject> messagesOf(String uid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : s.messages) if (uid.equals(m.getString("userid"))) l.add(m);
        l.sort(Comparator.comparing((JSONObject m) -> str(m, "createtime")));
        Collections.reverse(l);
        return l;
    }

    Object newMessage(Req r) {
        List<JSONObject> l = messagesOf(r.me.getString("id"));
        JSONObject m = l.isEmpty() ? with(new JSONObject(), "content", "") : copy(l.get(0), "id,title,content,createtime,eventid");
        return with(ok(), "messageBean", m);
    }

    Object messageList(Req r) {
        List<JSONObject> l = messagesOf(r.me.getString("id")), rows = new ArrayList<>();
        for (JSONObject m : page(l, r)) {
            JSONObject o = copy(m, "id,title,content,createtime,eventid,type");
            o.put("sendname", "系统");
            o.put("isread", m.getBooleanValue("read") ? "1" : "0");
            rows.add(0, o);
        }
        for (JSONObject m : l) m.put("read", true);
        return with(ok(), "rows", rows);
    }

    Object noticeList(Req r) {
        List<JSONObject> l = new ArrayList<>(s.notices), rows = new ArrayList<>();
        l.sort(Comparator.comparing((JSONObject n) -> str(n, "newstime")).reversed());
        for (JSONObject n : page(l, r)) {
            JSONObject o = copy(n, "tzid,title,content,source,newstime");
            o.put("id", str(n, "tzid"));
            JSONArray rb = n.getJSONArray("readBy");
            o.put("isread", rb != null && rb.contains(r.me.getString("id")) ? "1" : "0");
            rows.add(o);
        }
        return with(ok(), "list", rows);
    }

    Object noticeDetail(Req r) {
        JSONObject n = State.find(s.notices, "tzid", r.p("tzAppBean.tzid"));
        if (n == null) return err("通知不存在");
        JSONObject tz = copy(n, "tzid,title,content,source,newstime");
        JSONArray names = new JSONArray(), urls = new JSONArray(), files = n.getJSONArray("files");
        if (files != null) for (Object o : files) {
            names.add(str((JSONObject) o, "name"));
            urls.add(r.url(str((JSONObject) o, "url")));
        }
        tz.put("filenames", names);
        tz.put("fileurls", urls);
        if (n.getJSONArray("readBy") == null) n.put("readBy", new JSONArray());
        if (!n.getJSONArray("readBy").contains(r.me.getString("id"))) n.getJSONArray("readBy").add(r.me.getString("id"));
        return with(ok(), "tz", tz);
    }

    // ---- surveys ----

    Object addSurvey(Req r) {
        String uid = r.me.getString("id");
        if (s.activeSurvey(uid) != null) return err("您有未结束的勘测");
        JSONObject v = survey(r.me, "1");
        for (String k : "slgtd,slttd,saddress".split(",")) v.put(k, r.p("surveyBean." + k));
        return with(with(st("1", "开始勘测"), "surveyId", v.getString("id")), "taskid", v.getString("id"));
    }

    JSONObject survey(JSONObject u, String status) {
        JSONObject v = o("id", s.newId("k"), "userId", u.getString("id"), "userName", str(u, "realname"), "starttime", State.now(),
                "status", status, "locus", new JSONArray(), "items", new JSONArray());
        s.surveys.add(v);
        return v;
    }

    Object addLocus(Req r) {
        JSONObject v = s.survey(r.p("locusBean.surveyId"));
        if (v != null && "1".equals(v.getString("status")) && !r.p("locusBean.lgtd").isEmpty())
            v.getJSONArray("locus").add(o("lgtd", r.p("locusBean.lgtd"), "lttd", r.p("locusBean.lttd"), "datatime", State.now(),
                    "surveyId", v.getString("id"), "userId", v.getString("userId")));
        return ok();
    }

    Object endSurvey(Req r) {
        JSONObject v = s.survey(r.p("surveyBean.id"));
        if (v == null || "0".equals(v.getString("status"))) return err("勘测不存在");
        if ("1".equals(v.getString("status"))) {
            for (String k : "elgtd,elttd,eaddress,hdbm,rvcd,rvnm".split(",")) v.put(k, r.p("surveyBean." + k));
            v.put("endtime", State.now());
            v.put("status", "2");
        }
        return st("1", "勘测已结束");
    }

    Object delSurvey(Req r) {
        JSONObject v = s.survey(r.p("surveyBean.id"));
        if (v != null) v.put("status", "0");
        return st("1", "已删除");
    }

    Object addSurveyDetail(Req r) {
        JSONObject v = s.survey(r.p("surveyBean.id"));
        if (v == null) v = s.activeSurvey(r.me.getString("id"));
        if (v == null) v = survey(r.me, "2");
        JSONObject item = new JSONObject();
        for (String k : r.p.keySet()) if (k.startsWith("surveyBean.") && !k.equals("surveyBean.id")) item.put(k.substring(11), r.p(k));
        item.put("id", s.newId("ki"));
        item.put("createtime", State.now());
        JSONArray imgs = new JSONArray();
        for (Up u : r.ups) imgs.add(store(u));
        item.put("images", imgs);
        v.getJSONArray("items").add(item);
        return with(st("1", "提交成功"), "surveyId", v.getString("id"));
    }
}
