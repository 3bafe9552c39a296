/*
 * Stand-in for the backend's expert calls (index.php?c=wwzj&m=.., the expert parts of c=user, and
 * apps/searchs/search_zj.php), working on the tables of stubs/server/data/experts.json:
 * expert_types {lxbh, lxnc}; experts (ExpertBeen fields plus lat/lng of the expert; userid links a
 * user); expert_follows {userid, zjid}; applications (one expert application per row, status as the
 * app reads it: 1 under review, 2 rejected, 3 approved with zjid = the experts row; page_one..four
 * are the reviewer's marks per step, 1 = ok).
 * Seed: user 2 is approved (expert 1), user 3 has a rejected application (id 2), user 1 none.
 * Experts 1..5 lie due north of the stand-in location 34.7466/113.6253 at about 5004, 1001, 222,
 * 2002 and 667 metres.
 */
package com.selradex.server;

import static com.selradex.server.AccountCalls.text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExpertCalls {
    /** Fields a client may change with edit_zjinfo / edit_applyzj. */
    private static final List<String> FIELDS = Arrays.asList("xm", "zjnl", "lxdh", "gzdw", "dz", "zjjs", "zjlxms", "sczwms");

    public static void register(Backend b) {
        Store s = b.store;

        b.on("wwzj", "get_zjlx_list", r -> Store.list(s.rows("expert_types")));

        // first load: newest first by id, zjlx 0000 = every type
        b.on("wwzj", "getzjlist4lx", r -> {
            List<Map<String, Object>> rows = Store.page(ofType(s, r.get("zjlx", "0000")), r.get("id", "0"));
            return Store.list(out(s, rows, r, null));
        });

        // pxlx 1 by distance (cursor juli), 2 by follows (cursor dzcs), 3 smart = newest first (cursor id)
        b.on("wwzj", "getzjlist4znpx", r -> {
            int pxlx = r.num("pxlx", 3);
            List<Map<String, Object>> rows = ofType(s, r.get("zjlx", "0000"));
            String cursor = r.get("id", "0");
            if (pxlx == 1 || pxlx == 2) {
                String key = pxlx == 1 ? "juli" : "dzcs";
                List<Map<String, Object>> all = out(s, rows, r, null);
                Comparator<Map<String, Object>> by = Comparator.comparingLong(m -> Store.num(m.get(key)));
                all.sort(pxlx == 1 ? by : by.reversed());
                long c = Store.num(cursor);
                boolean first = "0".equals(cursor);
                return Store.list(all.stream()
                        .filter(m -> first || (pxlx == 1 ? Store.num(m.get(key)) > c : Store.num(m.get(key)) < c))
                        .limit(r.num("pagesize", Store.PAGE)).collect(Collectors.toList()));
            }
            return Store.list(out(s, Store.page(rows, cursor), r, null));
        });

        b.on("/apps/searchs/search_zj.php", r -> {
            String wd = r.get("wd", "");
            List<Map<String, Object>> rows = s.where("experts", e -> text(e, "xm").contains(wd)
                    || text(e, "zjlxms").contains(wd) || text(e, "sczwms").contains(wd));
            return Store.list(out(s, Store.page(rows, r.get("id", "0")), r, null));
        });

        // follow / unfollow toggle; answers the new state
        b.on("user", "gzzj", r -> {
            String userid = r.get("userid"), zjid = r.get("zjid");
            if (s.byId("experts", zjid) == null) return Store.fail("专家不存在");
            if (follows(s, userid, zjid)) {
                s.remove("expert_follows", f -> userid.equals(f.get("userid")) && zjid.equals(f.get("zjid")));
                return Store.ok("isgz", 0);
            }
            s.insert("expert_follows", Store.map("userid", userid, "zjid", zjid));
            return Store.ok("isgz", 1);
        });

        b.on("user", "get_mygzzj_list", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : s.where("expert_follows", "userid", r.get("userid"))) {
                Map<String, Object> e = s.byId("experts", f.get("zjid"));
                if (e != null) rows.add(e);
            }
            return Store.list(out(s, rows, r, r.get("userid")));
        });

        b.on("user", "get_zjinf", r -> {
            Map<String, Object> e = s.byId("experts", r.get("id"));
            if (e == null) return Store.fail("专家不存在");
            return Store.ok("zj", out(s, Arrays.asList(e), r, null).get(0));
        });

        b.on("wwzj", "edit_zjinfo", r -> edit(s, s.byId("experts", r.get("id")), r));

        // the app's status codes: 0 none, 1 under review, 2 rejected, 3 approved (zjid = expert id)
        b.on("wwzj", "get_zj_status", r -> {
            Map<String, Object> a = application(s, r.get("userid"));
            if (a == null) return Store.ok("status", "0", "zjid", "0");
            String status = text(a, "status");
            return Store.ok("status", status, "zjid", "3".equals(status) ? text(a, "zjid") : text(a, "id"));
        });

        b.on("wwzj", "apply_zjinfo", r -> {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("userid", r.get("userid"));
            a.put("zjid", "0");
            a.put("status", "1");
            a.put("xm", r.get("zjxm"));
            for (String f : new String[]{"zjlxid", "zjlxms", "sczwid", "sczwms", "gzdw", "lxdh", "dz", "mobile", "zjnl", "zjjs"}) {
                a.put(f, r.get(f, ""));
            }
            a.put("zjzmzp", "");
            a.put("zjfmzp", "");
            a.put("usertx", "");
            a.put("sqsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            for (String p : new String[]{"page_one", "page_two", "page_three", "page_four"}) a.put(p, 1);
            return Store.ok("zjid", s.insert("applications", a));
        });

        b.on("wwzj", "save_zj_front_pic", r -> picture(s, r, "zjzmzp"));
        b.on("wwzj", "save_zj_back_pic", r -> picture(s, r, "zjfmzp"));
        b.on("wwzj", "save_zj_zp", r -> picture(s, r, "usertx"));

        b.on("wwzj", "get_applyzj", r -> {
            Map<String, Object> a = application(s, r.get("userid"));
            if (a == null) return Store.fail("没有申请");
            return Store.ok("zj", a, "page_one", Store.num(a.get("page_one")), "page_two", Store.num(a.get("page_two")),
                    "page_three", Store.num(a.get("page_three")), "page_four", Store.num(a.get("page_four")));
        });

        b.on("wwzj", "edit_applyzj", r -> {
            Map<String, Object> a = s.byId("applications", r.get("id"));
            // status 0 from the app sends the corrected application back for review
            if (a != null && "status".equals(r.get("fieldname"))) {
                if (!"0".equals(r.get("fieldvalue"))) return Store.fail("状态无效");
                a.put("status", "1");
                return Store.ok();
            }
            return edit(s, a, r);
        });
    }

    /** The user's latest application, or null. */
    private static Map<String, Object> application(Store s, String userid) {
        List<Map<String, Object>> l = s.where("applications", "userid", userid);
        l.sort(Comparator.comparingLong(a -> Store.num(a.get("id"))));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static Map<String, Object> edit(Store s, Map<String, Object> row, Backend.Req r) {
        String field = r.get("fieldname", "");
        String value = r.get("fieldvalue", "");
        if (row == null) return Store.fail("记录不存在");
        if (!FIELDS.contains(field)) return Store.fail("字段无效");
        row.put(field, value);
        if ("zjlxms".equals(field)) {
            List<Map<String, Object>> t = s.where("expert_types", "lxnc", value);
            if (!t.isEmpty()) row.put("zjlxid", t.get(0).get("lxbh"));
        }
        return Store.ok();
    }

    /** Keeps the uploaded picture under a new name and records that name in the application's field. */
    private static Map<String, Object> picture(Store s, Backend.Req r, String field) {
        Map<String, Object> a = s.byId("applications", r.get("id"));
        if (a == null || r.files.isEmpty()) return Store.fail("上传失败");
        Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
        int dot = f.getKey().lastIndexOf('.');
        String name = field + a.get("id") + "_" + System.currentTimeMillis() + (dot > f.getKey().lastIndexOf('/') ? f.getKey().substring(dot) : ".jpg");
        s.putFile(name, f.getValue());
        a.put(field, name);
        return Store.ok();
    }

    private static List<Map<String, Object>> ofType(Store s, String zjlx) {
        return "0000".equals(zjlx) ? new ArrayList<>(s.rows("experts")) : s.where("experts", "zjlxid", zjlx);
    }

    private static boolean follows(Store s, String userid, Object zjid) {
        return !s.where("expert_follows", f -> String.valueOf(userid).equals(f.get("userid")) && String.valueOf(zjid).equals(f.get("zjid"))).isEmpty();
    }

    /** Copies of the rows with juli (metres from the lat/lng sent, 0 without them), dzcs and friends
     *  (follower count) and isgz (whether the given user follows). */
    private static List<Map<String, Object>> out(Store s, List<Map<String, Object>> rows, Backend.Req r, String userid) {
        double lat = r.dbl("lat", Double.NaN), lng = r.dbl("lng", Double.NaN);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> e : rows) {
            Map<String, Object> m = new LinkedHashMap<>(e);
            double elat = dbl(e.get("lat")), elng = dbl(e.get("lng"));
            long juli = Double.isNaN(lat + lng + elat + elng) ? 0 : metres(lat, lng, elat, elng);
            m.put("juli", juli);
            String fans = String.valueOf(s.where("expert_follows", "zjid", e.get("id")).size());
            m.put("dzcs", fans);
            m.put("friends", fans);
            m.put("zjid", e.get("id"));
            m.put("isgz", userid != null && follows(s, userid, e.get("id")) ? 1 : 0);
            l.add(m);
        }
        return l;
    }

    private static long metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static double dbl(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
