/*
 * Stand-in for the backend's question calls (index.php?c=tw&m=.., c=message&m=.. and
 * apps/searchs/search_home.php), working on the tables of stubs/server/data/questions.json:
 * questions {id, userid, wtms, zwmc, twsj "yyyy-MM-dd HH:mm", zjid ("" = to everyone), location,
 * images [file names], zfcs, fxcs, status}; answers {id, wtid, userid, hdnr, hdsj epoch ms, fdzp,
 * iscn "1" = accepted}; replies {id, hfid, user_id, username, usertx, rr_id ("0" = to the answer),
 * rr_userid, rr_name, replaytext, replaytime}; likes {hfid, userid}; question_favourites {userid, wtid};
 * messages {id, userid, title, content, time, isread "0"/"1"}.
 * A question's answer count, accepted flag and asker's name/avatar are worked out from the tables.
 * Accepting an answer and replying leave a message for the user concerned.
 * The question-detail call is c=tw&m=gettw4wtid (wtid, userid): {code, msg, tw:{question with the
 * user's iscoll}, count, list:[answers with reList]}; c=tw&m=add_wt_collection and cancel_wt_collection
 * (wtid, userid) collect a question and drop it; the message list is c=message&m=get_msg_list (userid):
 * {code, msg, count, list:[messages]} and marks them read.
 */
package com.selradex.server;

import static com.selradex.server.AccountCalls.text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class QuestionCalls {

    public static void register(Backend b) {
        Store s = b.store;

        b.on("tw", "gettwlist", r -> Store.list(questions(s, Store.page(s.rows("questions"), r.get("id", "0")), r.get("userid"))));

        b.on("tw", "gettw4userid", r -> Store.list(questions(s,
                Store.page(s.where("questions", "userid", r.get("userid")), r.get("id", "0")), r.get("userid"))));

        b.on("tw", "gethdtw4userid", r -> {
            List<String> wtids = s.where("answers", "userid", r.get("userid")).stream()
                    .map(a -> String.valueOf(a.get("wtid"))).collect(Collectors.toList());
            List<Map<String, Object>> rows = s.where("questions", q -> wtids.contains(String.valueOf(q.get("id"))));
            return Store.list(questions(s, Store.page(rows, r.get("id", "0")), r.get("userid")));
        });

        b.on("tw", "get_wtcollection", r -> {
            List<String> wtids = s.where("question_favourites", "userid", r.get("userid")).stream()
                    .map(f -> String.valueOf(f.get("wtid"))).collect(Collectors.toList());
            List<Map<String, Object>> rows = s.where("questions", q -> wtids.contains(String.valueOf(q.get("id"))));
            return Store.list(questions(s, Store.page(rows, r.get("id", "0")), r.get("userid")));
        });

        b.on("tw", "add_wt_collection", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            if (s.byId("questions", r.get("wtid")) == null) return Store.fail("问题不存在");
            if (favourite(s, userid, r.get("wtid")) == null) {
                s.insert("question_favourites", Store.map("userid", userid, "wtid", r.get("wtid")));
            }
            return Store.ok();
        });

        b.on("tw", "cancel_wt_collection", r -> {
            Map<String, Object> fav = favourite(s, r.get("userid", "0"), r.get("wtid"));
            if (fav == null) return Store.fail("没有收藏");
            s.remove("question_favourites", f -> f == fav);
            return Store.ok();
        });

        b.on("tw", "gettw4wtid", r -> {
            Map<String, Object> q = s.byId("questions", r.get("wtid"));
            if (q == null) return Store.fail("问题不存在");
            List<Map<String, Object>> answers = s.where("answers", "wtid", q.get("id")).stream()
                    .sorted((x, y) -> Long.compare(Store.num(x.get("id")), Store.num(y.get("id"))))
                    .map(a -> answer(s, a, r.get("userid"))).collect(Collectors.toList());
            Map<String, Object> out = Store.list(answers);
            out.put("tw", question(s, q, r.get("userid")));
            return out;
        });

        b.on("tw", "savetw", r -> {
            Map<String, Object> u = s.byId("users", r.get("userid"));
            if (u == null) return Store.fail("请先登录");
            if (r.get("wtms", "").isEmpty()) return Store.fail("请填写问题描述");
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("userid", u.get("id"));
            q.put("wtms", r.get("wtms"));
            q.put("zwmc", r.get("zwmc", ""));
            q.put("twsj", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            q.put("zjid", r.get("zjid", ""));
            q.put("location", text(u, "location"));
            q.put("images", new ArrayList<String>());
            q.put("zfcs", "0");
            q.put("fxcs", "0");
            q.put("status", "1");
            String wtid = s.insert("questions", q);
            Map<String, Object> expert = s.byId("experts", q.get("zjid"));
            if (expert != null) {
                message(s, expert.get("userid"), "新的提问", text(u, "xm") + "向你提问：" + q.get("wtms"));
            }
            return Store.ok("wtid", Integer.parseInt(wtid));
        });

        // one photo of a question: id (or wtid) and its place xh (1..n); the file is kept under a new name
        b.on("tw", "do_uploadtw", r -> {
            Map<String, Object> q = s.byId("questions", r.get("wtid", r.get("id")));
            if (q == null || r.files.isEmpty()) return Store.fail("上传失败");
            String name = "tw_" + q.get("id") + "_" + r.num("xh", 1) + ".jpg";
            s.putFile(name, r.files.values().iterator().next());
            List<Object> images = new ArrayList<>(images(q));
            images.remove(name);
            images.add(Math.max(0, Math.min(images.size(), r.num("xh", 1) - 1)), name);
            q.put("images", images);
            return Store.ok("filename", name);
        });

        b.on("tw", "savetwhf_re", r -> {
            Map<String, Object> a = s.byId("answers", r.get("hfid"));
            if (a == null) return Store.fail("回答不存在");
            if (r.get("replytext", "").isEmpty()) return Store.fail("回复内容不能为空");
            Map<String, Object> re = new LinkedHashMap<>();
            re.put("hfid", a.get("id"));
            re.put("user_id", r.get("userid"));
            re.put("username", r.get("username", ""));
            re.put("usertx", r.get("usertx", ""));
            re.put("rr_id", r.get("rrid", "0"));
            re.put("rr_userid", r.get("rruserid", "0"));
            re.put("rr_name", r.get("rrusername", ""));
            re.put("replaytext", r.get("replytext"));
            re.put("replaytime", String.valueOf(System.currentTimeMillis()));
            String id = s.insert("replies", re);
            String to = "0".equals(re.get("rr_userid")) ? String.valueOf(a.get("userid")) : String.valueOf(re.get("rr_userid"));
            if (!to.equals(r.get("userid"))) {
                message(s, to, "新的回复", re.get("username") + "回复了你：" + re.get("replaytext"));
            }
            return Store.ok("id", id);
        });

        // accept: only the question's owner, once per question
        b.on("tw", "save_cn", r -> {
            Map<String, Object> a = s.byId("answers", r.get("id"));
            if (a == null) return Store.fail("回答不存在");
            Map<String, Object> q = s.byId("questions", a.get("wtid"));
            if (q == null || !String.valueOf(q.get("userid")).equals(r.get("userid"))) return Store.fail("只有提问者可以采纳");
            if (accepted(s, q.get("id"))) return Store.fail("已经采纳过了");
            a.put("iscn", "1");
            message(s, a.get("userid"), "回答被采纳", "你对“" + q.get("wtms") + "”的回答被采纳了");
            return Store.ok();
        });

        // like toggle
        b.on("tw", "saveuserdzhf", r -> {
            Map<String, Object> a = s.byId("answers", r.get("hfid"));
            if (a == null || s.byId("users", r.get("userid")) == null) return Store.fail("点赞失败");
            boolean liked = liked(s, a.get("id"), r.get("userid"));
            if (liked) {
                s.remove("likes", l -> String.valueOf(l.get("hfid")).equals(String.valueOf(a.get("id")))
                        && String.valueOf(l.get("userid")).equals(r.get("userid")));
            } else {
                s.rows("likes").add(Store.map("hfid", a.get("id"), "userid", r.get("userid")));
            }
            return Store.ok("dzcs", String.valueOf(s.where("likes", "hfid", a.get("id")).size()), "isdz", liked ? 0 : 1);
        });

        b.on("/apps/searchs/search_home.php", r -> {
            String wd = r.get("wd", "");
            List<Map<String, Object>> rows = s.where("questions", q -> !wd.isEmpty()
                    && (text(q, "wtms").contains(wd) || text(q, "zwmc").contains(wd)));
            return Store.list(questions(s, Store.page(rows, r.get("id", "0")), null));
        });

        b.on("message", "get_noread_msg", r -> Store.ok("notreads",
                s.where("messages", m -> String.valueOf(m.get("userid")).equals(r.get("userid")) && "0".equals(m.get("isread"))).size()));

        // all of the user's messages, newest first; listing them marks them read
        b.on("message", "get_msg_list", r -> {
            List<Map<String, Object>> rows = s.where("messages", "userid", r.get("userid")).stream()
                    .sorted((x, y) -> Long.compare(Store.num(y.get("id")), Store.num(x.get("id"))))
                    .map(LinkedHashMap::new).collect(Collectors.toList());
            for (Map<String, Object> m : s.where("messages", "userid", r.get("userid"))) m.put("isread", "1");
            return Store.list(rows);
        });
    }

    private static List<Map<String, Object>> questions(Store s, List<Map<String, Object>> rows, String viewer) {
        return rows.stream().map(q -> question(s, q, viewer)).collect(Collectors.toList());
    }

    /** A question as the app's QuestionBeen reads it. */
    private static Map<String, Object> question(Store s, Map<String, Object> q, String viewer) {
        Map<String, Object> u = s.byId("users", q.get("userid"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", String.valueOf(q.get("id")));
        out.put("wtms", text(q, "wtms"));
        out.put("twsj", text(q, "twsj"));
        out.put("userid", String.valueOf(q.get("userid")));
        out.put("hdcs", String.valueOf(s.where("answers", "wtid", q.get("id")).size()));
        out.put("zfcs", text(q, "zfcs"));
        out.put("xm", u == null ? "" : text(u, "xm"));
        out.put("fxcs", text(q, "fxcs"));
        out.put("status", text(q, "status"));
        out.put("usertx", u == null ? "" : text(u, "usertx"));
        out.put("iscn", accepted(s, q.get("id")) ? "1" : "0");
        out.put("location", text(q, "location"));
        out.put("mobile", u == null ? "" : text(u, "mobile"));
        out.put("zjid", text(q, "zjid"));
        out.put("zwmc", text(q, "zwmc"));
        out.put("iscoll", viewer != null && favourite(s, viewer, q.get("id")) != null ? 1 : 0);
        out.put("images", images(q));
        return out;
    }

    /** The user's favourite-question row of the question, or null. */
    private static Map<String, Object> favourite(Store s, String userid, Object wtid) {
        return s.ofUser("question_favourites", userid, "wtid", wtid);
    }

    /** An answer as AnswerBeen reads it, with its replies. */
    private static Map<String, Object> answer(Store s, Map<String, Object> a, String viewer) {
        Map<String, Object> u = s.byId("users", a.get("userid"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", String.valueOf(a.get("id")));
        out.put("userid", String.valueOf(a.get("userid")));
        out.put("zjid", u == null ? "0" : text(u, "zjid").isEmpty() ? "0" : text(u, "zjid"));
        out.put("grade", u == null ? "0" : text(u, "grade").isEmpty() ? "0" : text(u, "grade"));
        out.put("xm", u == null ? "" : text(u, "xm"));
        out.put("usertx", u == null ? "" : text(u, "usertx"));
        out.put("dzcs", String.valueOf(s.where("likes", "hfid", a.get("id")).size()));
        out.put("isdz", viewer != null && liked(s, a.get("id"), viewer) ? 1 : 0);
        out.put("hdsj", text(a, "hdsj"));
        out.put("hdnr", text(a, "hdnr"));
        out.put("iscn", "1".equals(text(a, "iscn")) ? "1" : "0");
        out.put("fdzp", text(a, "fdzp"));
        out.put("reList", s.where("replies", "hfid", a.get("id")).stream()
                .sorted((x, y) -> Long.compare(Store.num(x.get("id")), Store.num(y.get("id"))))
                .map(LinkedHashMap::new).collect(Collectors.toList()));
        return out;
    }

    private static boolean accepted(Store s, Object wtid) {
        return s.where("answers", a -> String.valueOf(wtid).equals(String.valueOf(a.get("wtid"))) && "1".equals(text(a, "iscn"))).size() > 0;
    }

    private static boolean liked(Store s, Object hfid, String userid) {
        return s.where("likes", l -> String.valueOf(hfid).equals(String.valueOf(l.get("hfid")))
                && String.valueOf(userid).equals(String.valueOf(l.get("userid")))).size() > 0;
    }

    private static void message(Store s, Object userid, String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", String.valueOf(userid));
        m.put("title", title);
        m.put("content", content);
        m.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.put("isread", "0");
        s.insert("messages", m);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> images(Map<String, Object> q) {
        Object o = q.get("images");
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}
