/*
 * The shared config: one instance, held by b_2. The entry class's setters and start fill it; the
 * exporter writes its values into every event, and the log reads its level.
 */
package com.tordenix.rum.android.sdk.o0;

import android.content.Context;
import android.net.Uri;

import com.tordenix.rum.core.ResourceSnapshotProvider;
import com.tordenix.rum.logger.LoggerLevelEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class g_2 {
    public static final class b_2 {
        private static final g_2 a = new g_2();

        public static g_2 a() {
            return a;
        }
    }

    // service id, workspace, endpoint, app name, app version (from the package and from the app),
    // channel, framework, environment, flutter mark, view id and name, session, user id and name,
    // net ip and model, device id
    private String sId, ws, ep, an, av, ver, ch, fw, env, fl, vId, vName, ses, uId, uName, ip, nm, dId;
    private JSONObject uTags, props;
    private Context ctx;
    private com.tordenix.rum.android.sdk.q0.g_2 rc;
    private volatile boolean on, off;
    private ResourceSnapshotProvider hp, o2, o3;
    private LoggerLevelEnum lv = LoggerLevelEnum.ALIBABACLOUD_RUM_LEVEL_INFO;

    public void s(String v) { sId = v; }
    public String A() { return sId; }
    public void v(String v) { ws = v; }
    public String F() { return ws; }

    /** Keeps an http(s) URL with a host; anything else leaves h() empty. */
    public void h(String v) {
        Uri u = Uri.parse(v);
        ep = ("http".equals(u.getScheme()) || "https".equals(u.getScheme())) && u.getHost() != null && !u.getHost().isEmpty() ? v : "";
    }
    public String h() { return ep; }
    public void a(Context v) { ctx = v; }
    public Context f() { return ctx; }
    public void c(String v) { an = v; }
    public void d(String v) { av = v; }
    public void e(String v) { fl = v; }
    public void q(String v) { vId = v; }
    public String s() { return vId; }
    public void r(String v) { vName = v; }
    public String t() { return vName; }
    public void m(String v) { ses = v; }
    public String o() { return ses; }
    public void n(String v) { uId = v; }
    public String p() { return uId; }
    public void o(String v) { uName = v; }
    public void u(String v) { uName = v; }
    public String q() { return uName; }
    public String D() { return uName; }

    /** User tags from their saved JSON. */
    public void p(String v) { uTags = x(v); }
    public void d(Map<String, Object> v) { uTags = v == null ? null : new JSONObject(v); }
    public void b(Map<String, Object> v) { uTags = z(uTags, v); }
    public String r() { return uTags == null ? null : uTags.toString(); }
    public String B() { return r(); }

    /** Properties from their saved JSON. */
    public void l(String v) { props = x(v); }
    public void c(Map<String, Object> v) { props = v == null ? null : new JSONObject(v); }
    public void a(Map<String, Object> v) { props = z(props, v); }
    public String y() { return props == null ? null : props.toString(); }

    public void j(String v) { ip = v; }
    public void k(String v) { nm = v; }
    public void g(String v) { dId = v; }
    public String g() { return dId; }
    public void a(String v) { ch = v; }
    public void f(String v) { ver = v; }
    public void b(String v) { fw = v; }
    public void i(String v) { env = v; }
    public void a(com.tordenix.rum.android.sdk.q0.g_2 v) { rc = v; }
    public void a(boolean v) { on = v; }
    public boolean E() { return on; }
    public void b(boolean v) { off = v; }
    public boolean C() { return off; }
    public void a(ResourceSnapshotProvider v) { hp = v; }
    public void b(ResourceSnapshotProvider v) { o2 = v; }
    public void c(ResourceSnapshotProvider v) { o3 = v; }
    public void a(LoggerLevelEnum v) { lv = v; }
    public LoggerLevelEnum G() { return lv; }

    /** Puts the values that every event carries into e. */
    public void w(JSONObject e) throws JSONException {
        e.put("service.id", sId).put("workspace", ws).put("app.name", an).put("app.version", ver != null ? ver : av)
                .put("app.channel", ch).put("app.framework", fw).put("app.env", env).put("app.type", fl)
                .put("session.id", ses).put("user.id", uId).put("user.name", uName).put("user.tags", uTags)
                .put("properties", props).put("view.id", vId).put("view.name", vName)
                .put("net.ip", ip).put("net.model", nm);
    }

    private static JSONObject x(String v) {
        try {
            return v == null ? null : new JSONObject(v);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject z(JSONObject o, Map<String, Object> v) {
        JSONObject r = o == null ? new JSONObject() : o;
        if (v != null) {
            for (Map.Entry<String, Object> e : v.entrySet()) {
                try {
                    r.put(e.getKey(), JSONObject.wrap(e.getValue()));
                } catch (JSONException ignored) {
                    // a key that JSON can't hold is left out
                }
            }
        }
        return r;
    }
}
