/*
 * Stands in for the account part of the app's PHP backend (index.php?c=user&m=.., c=set&m=save_problem,
 * apps/getzwclasslist.php): SMS codes, register, login, password reset, profile, avatar upload, follows
 * between users, invitation codes, location and feedback. Works on the tables users, vcodes, friends,
 * invites, problems and crops (seed: data/users.json, data/account.json); it reads answers (questions) and
 * experts, expert_follows (experts) for a user's page. No SMS is sent: the issued code
 * is kept in the vcodes table.
 */
package com.selradex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountCalls {
    private static final Random RANDOM = new Random();

    /** Profile fields edit_personal may change: nickname, crops, area, job. */
    private static final String[] EDITABLE = {"xm", "zzzw", "zzmj", "jsylx"};

    public static void register(Backend b) {
        Store s = b.store;

        b.on("user", "sendvcode", r -> {
            String mobile = r.get("mobile", "");
            if (mobile.isEmpty()) return Store.fail("请输入手机号码");
            if (!s.where("users", "mobile", mobile).isEmpty()) return Store.fail("该手机号已注册");
            issueCode(s, mobile, "register");
            return Store.ok("msg", "验证码已发送");
        });

        b.on("user", "register", r -> {
            String mobile = r.get("mobile", "");
            String password = r.get("password", "");
            if (mobile.isEmpty() || password.isEmpty()) return Store.fail("手机号码和密码不能为空");
            if (!password.equals(r.get("repassword", ""))) return Store.fail("两次密码输入不一致");
            if (!s.where("users", "mobile", mobile).isEmpty()) return Store.fail("该手机号已注册");
            if (!takeCode(s, mobile, "register", r.get("yzm", ""))) return Store.fail("验证码错误");
            Map<String, Object> u = Store.map("mobile", mobile, "password", password, "xm", "", "location", "",
                    "usertx", "", "icode", "", "vicode", "", "grade", "0", "zjid", "0", "nzdid", "0", "point", "0",
                    "jsylx", "", "zzmj", "", "zzzw", "", "lat", "", "lng", "", "address", "");
            String id = s.insert("users", u);
            u.put("icode", "A" + (10000 + Store.num(id)));
            return Store.ok("msg", "注册成功", "rows", rows(u));
        });

        b.on("user", "login", r -> {
            List<Map<String, Object>> found = s.where("users", "mobile", r.get("mobile", ""));
            if (found.isEmpty() || !String.valueOf(found.get(0).get("password")).equals(r.get("password")))
                return Store.fail("手机号码或密码错误");
            return Store.ok("msg", "登录成功", "rows", rows(found.get(0)));
        });

        b.on("user", "sendczvcode", r -> {
            String mobile = r.get("mobile", "");
            if (s.where("users", "mobile", mobile).isEmpty()) return Store.fail("该手机号未注册");
            issueCode(s, mobile, "reset");
            return Store.ok("msg", "验证码已发送");
        });

        b.on("user", "passwordcz", r -> {
            String mobile = r.get("mobile", "");
            String password = r.get("password", "");
            List<Map<String, Object>> found = s.where("users", "mobile", mobile);
            if (found.isEmpty()) return Store.fail("该手机号未注册");
            if (password.isEmpty() || !password.equals(r.get("repassword", ""))) return Store.fail("两次密码输入不一致");
            if (!takeCode(s, mobile, "reset", r.get("yzm", ""))) return Store.fail("验证码错误");
            found.get(0).put("password", password);
            return Store.ok("msg", "密码修改成功，请重新登录");
        });

        b.on("user", "personal_data", r -> {
            Map<String, Object> u = s.byId("users", r.get("userid"));
            if (u == null) return Store.fail("用户不存在");
            return Store.ok("xm", text(u, "xm"), "icode", text(u, "icode"), "zzzw", text(u, "zzzw"),
                    "zzmj", text(u, "zzmj"), "jsylx", text(u, "jsylx"), "usertx", text(u, "usertx"));
        });

        b.on("user", "edit_personal", r -> {
            Map<String, Object> u = s.byId("users", r.get("userid"));
            String field = r.get("fieldname", "");
            if (u == null) return Store.fail("用户不存在");
            for (String f : EDITABLE) {
                if (f.equals(field)) {
                    u.put(field, r.get("fieldvalue", ""));
                    return Store.ok("msg", "修改成功");
                }
            }
            return Store.fail("不能修改此项");
        });

        b.on("user", "edit_usertx", r -> {
            Map<String, Object> u = s.byId("users", r.get("userid"));
            if (u == null) return Store.fail("用户不存在");
            if (r.files.isEmpty()) return Store.fail("没有上传图片");
            Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
            String name = file.getKey();
            String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String stored = "tx" + u.get("id") + "_" + System.currentTimeMillis() + suffix;
            s.putFile(stored, file.getValue());
            u.put("usertx", stored);
            return Store.ok("fiename", stored);
        });

        b.on("user", "get_center_userinfo", r -> {
            Map<String, Object> u = s.byId("users", r.get("userid"));
            if (u == null) return Store.fail("用户不存在");
            Map<String, Object> out = Store.ok("icode", text(u, "icode"), "grade", text(u, "grade"),
                    "jsylx", text(u, "jsylx"), "point", text(u, "point"), "zjid", text(u, "zjid"),
                    "xm", text(u, "xm"), "usertx", text(u, "usertx"));
            Map<String, Object> zj = expert(s, u);
            if (zj != null) out.put("zjlxms", text(zj, "zjlxms"));
            return out;
        });

        b.on("user", "get_user_info", r -> {
            Map<String, Object> u = s.byId("users", r.get("userid"));
            if (u == null) return Store.fail("用户不存在");
            Map<String, Object> out = Store.ok();
            for (String f : new String[]{"xm", "location", "usertx", "zzzw", "jsylx", "icode", "point", "grade", "zjid"})
                out.put(f, text(u, f));
            String local = r.get("local_userid", "0");
            out.put("hfcns", String.valueOf(s.where("answers", "userid", u.get("id")).size()));
            out.put("friends", String.valueOf(s.where("friends", "friendid", u.get("id")).size()));
            out.put("isgz", following(s, local, u.get("id")) ? 1 : 0);
            Map<String, Object> zj = expert(s, u);
            if (zj != null && !zj.isEmpty()) {
                // an expert's page: the expert profile, its followers and whether I follow the expert
                out.putAll(zj);
                Object zjid = zj.get("id");
                out.put("zjid", String.valueOf(zjid));
                out.put("friends", String.valueOf(s.where("expert_follows", "zjid", zjid).size()));
                out.put("isgz", s.where("expert_follows", f -> local.equals(text(f, "userid"))
                        && String.valueOf(zjid).equals(text(f, "zjid"))).isEmpty() ? 0 : 1);
            }
            out.put("code", 1);
            out.put("msg", "成功");
            return out;
        });

        b.on("user", "gz_friend", r -> {
            String me = r.get("local_userid", "0");
            String other = r.get("userid", "0");
            if (s.byId("users", me) == null || s.byId("users", other) == null) return Store.fail("用户不存在");
            if (me.equals(other)) return Store.fail("你不能关注自己");
            if (following(s, me, other)) {
                s.remove("friends", f -> me.equals(text(f, "userid")) && other.equals(text(f, "friendid")));
                return Store.ok("isgz", 0);
            }
            s.insert("friends", Store.map("userid", me, "friendid", other));
            return Store.ok("isgz", 1);
        });

        b.on("user", "get_myfriend_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : Store.page(s.where("friends", "userid", r.get("userid", "0")), r.get("id"))) {
                Map<String, Object> u = s.byId("users", f.get("friendid"));
                if (u == null) continue;
                list.add(Store.map("id", text(u, "id"), "username", name(u), "usertx", text(u, "usertx"),
                        "location", text(u, "location")));
            }
            return Store.list(list);
        });

        b.on("user", "get_vicode", r -> {
            Map<String, Object> u = s.byId("users", r.get("userid"));
            if (u == null) return Store.map("code", 0, "msg", "用户不存在", "icode", "");
            if (text(u, "vicode").isEmpty()) return Store.map("code", 0, "msg", "您还没有填写邀请码", "icode", "");
            return Store.ok("icode", text(u, "vicode"));
        });

        b.on("user", "save_vicode", r -> {
            Map<String, Object> u = s.byId("users", r.get("userid"));
            String code = r.get("icode", "");
            if (u == null) return Store.fail("用户不存在");
            if (!text(u, "vicode").isEmpty()) return Store.fail("您已经填写过邀请码");
            if (code.equals(text(u, "icode"))) return Store.fail("不能填写自己的邀请码");
            if (s.where("users", "icode", code).isEmpty()) return Store.fail("邀请码不存在");
            u.put("vicode", code);
            return Store.ok("msg", "邀请码填写成功");
        });

        b.on("user", "invite_friends", r -> {
            s.insert("invites", Store.map("userid", r.get("userid", "0"), "ivcode", r.get("ivcode", ""),
                    "inviteinfo", r.get("inviteinfo", ""), "username", r.get("username", "")));
            return Store.ok();
        });

        b.on("user", "saveuserlnglat", r -> {
            Map<String, Object> u = s.byId("users", r.get("userid"));
            if (u == null) return Store.fail("用户不存在");
            u.put("lat", r.get("lat", ""));
            u.put("lng", r.get("lng", ""));
            u.put("address", r.get("address", ""));
            u.put("location", r.get("location", text(u, "location")));
            return Store.ok();
        });

        b.on("set", "save_problem", r -> {
            String text = r.get("prolemtext", "");
            if (text.length() < 10) return Store.fail("反馈意见不能少于10个字");
            s.insert("problems", Store.map("userid", r.get("userid", "0"), "prolemtext", text,
                    "mobile", r.get("mobile", "")));
            return Store.ok("msg", "提交成功");
        });

        b.on("/apps/getzwclasslist.php", r -> {
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Map<String, Object> c : s.rows("crops"))
                groups.computeIfAbsent(text(c, "bigclassname"), k -> new ArrayList<>()).add(c);
            return Store.ok("sczw", groups);
        });
    }

    /** The user as login and register answer it (rows). */
    private static Map<String, Object> rows(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[]{"id", "mobile", "xm", "location", "usertx", "nzdid", "zjid", "zzzw", "zzmj", "jsylx"})
            m.put(f, text(u, f));
        m.put("username", text(u, "xm"));
        return m;
    }

    private static void issueCode(Store s, String mobile, String kind) {
        s.remove("vcodes", v -> mobile.equals(text(v, "mobile")) && kind.equals(text(v, "kind")));
        s.insert("vcodes", Store.map("mobile", mobile, "kind", kind, "code", String.valueOf(100000 + RANDOM.nextInt(900000))));
    }

    /** True (and the code is used up) when the code is the one last issued to that mobile for that purpose. */
    private static boolean takeCode(Store s, String mobile, String kind, String code) {
        List<Map<String, Object>> v = s.where("vcodes", x -> mobile.equals(text(x, "mobile")) && kind.equals(text(x, "kind")));
        if (v.isEmpty() || !code.equals(text(v.get(0), "code"))) return false;
        s.remove("vcodes", x -> x == v.get(0));
        return true;
    }

    private static boolean following(Store s, Object me, Object other) {
        return !s.where("friends", f -> String.valueOf(me).equals(text(f, "userid"))
                && String.valueOf(other).equals(text(f, "friendid"))).isEmpty();
    }

    /** The user's expert row (experts table, by zjid), or null when the user is no expert. */
    private static Map<String, Object> expert(Store s, Map<String, Object> u) {
        String zjid = text(u, "zjid");
        if (zjid.isEmpty() || zjid.equals("0")) return null;
        Map<String, Object> zj = s.byId("experts", zjid);
        return zj != null ? zj : new LinkedHashMap<>();
    }

    private static String name(Map<String, Object> u) {
        String xm = text(u, "xm");
        return xm.isEmpty() ? text(u, "mobile") : xm;
    }

    /** A field as text, "" when absent; QuestionCalls and ExpertCalls use it too. */
    static String text(Map<String, Object> row, String field) {
        Object v = row.get(field);
        return v == null ? "" : String.valueOf(v);
    }
}
