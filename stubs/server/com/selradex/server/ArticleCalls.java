/*
 * Backend stand-in: the technology article calls (c=wxjs: categories, articles of a sub-category,
 * article detail with recommended commodities, favourites; apps/searchs/search_bchjs.php) and the
 * recipe calls (c=wzpf: list, mine, detail, publish with images, like, comment, reply;
 * apps/searchs/search_pf.php). Stands in for the PHP backend's wxjs and wzpf controllers.
 * Tables: article_categories, articles, article_favourites, recipes, recipe_comments,
 * recipe_replies, recipe_likes (stubs/server/data/articles.json); reads users and the shops'
 * commodities.
 */
package com.selradex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ArticleCalls {

    public static void register(Backend b) {
        Store s = b.store;

        // the sub-categories of one big category, each with its first articles
        b.on("wxjs", "getwxjslist", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : s.where("article_categories", "bigclassid", r.get("bigclassid"))) {
                List<Object> zplist = s.where("articles", "twoclassid", c.get("id")).stream().limit(3)
                        .map(ArticleCalls::brief).collect(Collectors.toList());
                out.add(Store.map("twoclassname", c.get("twoclassname"), "twoclassid", c.get("id"), "zplist", zplist));
            }
            return Store.ok("list", out);
        });

        // all articles of one sub-category (MoreTechnologyActivity)
        b.on("wxjs", "getxjslist", r -> {
            Map<String, Object> c = s.byId("article_categories", r.get("twoclassid"));
            if (c == null) return Store.fail("分类不存在");
            List<Object> list = s.where("articles", "twoclassid", c.get("id")).stream()
                    .map(ArticleCalls::brief).collect(Collectors.toList());
            Map<String, Object> out = Store.list(list);
            out.put("twoclassname", c.get("twoclassname"));
            return out;
        });

        // one article, whether the user favourited it, and its recommended commodities
        b.on("wxjs", "getbchinfo", r -> {
            Map<String, Object> a = s.byId("articles", r.get("bchid"));
            if (a == null) return Store.fail("文章不存在");
            Map<String, Object> bchxq = Store.map();
            for (String k : new String[]{"id", "title", "fbwh", "whtz", "fsgl", "fzff", "lbzp", "bigclassid",
                    "bigclassname", "twoclassid", "twoclassname", "zp1", "zp2", "statu"}) {
                bchxq.put(k, a.get(k));
            }
            List<Object> xgyplist = new ArrayList<>();
            for (Object ypid : (List<?>) a.get("ypids")) {
                Map<String, Object> c = s.byId("commodities", ypid);
                if (c != null) xgyplist.add(Store.map("id", c.get("id"), "ypmc", c.get("ypmc"), "ypjg", c.get("ypjg"),
                        "ypdw", c.get("ypdw"), "yppic", c.get("yppic"), "ypgg", c.get("ypgg")));
            }
            return Store.ok("iscoll", favourite(s, r.get("userid"), a.get("id")) != null ? 1 : 0,
                    "bchxq", bchxq, "xgyplist", xgyplist);
        });

        b.on("wxjs", "add_xjs_collection", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            if (s.byId("articles", r.get("xjsid")) == null) return Store.fail("文章不存在");
            if (favourite(s, userid, r.get("xjsid")) == null) {
                s.insert("article_favourites", Store.map("userid", userid, "xjsid", r.get("xjsid")));
            }
            return Store.ok();
        });

        b.on("wxjs", "cancel_xjs_collection", r -> {
            Map<String, Object> fav = favourite(s, r.get("userid", "0"), r.get("xjsid"));
            if (fav == null) return Store.fail("没有收藏");
            s.remove("article_favourites", f -> f == fav);
            return Store.ok();
        });

        // the user's favourited articles, paged by article id
        b.on("wxjs", "get_wxjscollection", r -> {
            List<Map<String, Object>> mine = s.where("articles", a -> favourite(s, r.get("userid", "0"), a.get("id")) != null);
            return Store.list(Store.page(mine, r.get("id")).stream().map(ArticleCalls::brief).collect(Collectors.toList()));
        });

        // articles whose title or tag holds the word
        b.on("/apps/searchs/search_bchjs.php", r -> {
            String wd = r.get("wd", "");
            List<Map<String, Object>> found = s.where("articles",
                    a -> String.valueOf(a.get("title")).contains(wd) || String.valueOf(a.get("tag")).contains(wd));
            return Store.list(found.stream().map(ArticleCalls::brief).collect(Collectors.toList()));
        });

        // recipes, newest first
        b.on("wzpf", "getfplist", r -> Store.list(Store.page(s.rows("recipes"), r.get("id")).stream()
                .map(p -> recipe(s, p, r.get("userid"))).collect(Collectors.toList())));

        b.on("wzpf", "get_userpf", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            return Store.list(Store.page(s.where("recipes", "userid", userid), r.get("id")).stream()
                    .map(p -> recipe(s, p, userid)).collect(Collectors.toList()));
        });

        // one recipe, related recipes of the same crop, and its comments with their replies
        b.on("wzpf", "getpf", r -> {
            Map<String, Object> p = s.byId("recipes", r.get("pfid"));
            if (p == null) return Store.fail("配方不存在");
            List<Object> xgpflist = s.where("recipes", o -> o != p && String.valueOf(o.get("twoclassid")).equals(
                    String.valueOf(p.get("twoclassid")))).stream().limit(3).map(o -> {
                List<?> images = (List<?>) o.get("images");
                return Store.map("id", o.get("id"), "pfmc", o.get("pfmc"), "pfms", o.get("pfms"),
                        "zp1", images.isEmpty() ? "" : images.get(0));
            }).collect(Collectors.toList());
            List<Object> commentlist = new ArrayList<>();
            for (Map<String, Object> c : s.where("recipe_comments", "pf_id", p.get("id"))) {
                Map<String, Object> u = user(s, c.get("user_id"));
                Map<String, Object> row = Store.map();
                row.putAll(c);
                row.put("xm", u.get("xm"));
                row.put("location", u.get("location"));
                row.put("usertx", u.get("usertx"));
                row.put("landlord", String.valueOf(c.get("user_id")).equals(String.valueOf(p.get("userid"))) ? "1" : "0");
                row.put("replaylist", s.where("recipe_replies", "commnet_id", c.get("id")));
                commentlist.add(row);
            }
            return Store.ok("pf", recipe(s, p, r.get("userid")), "xgpflist", xgpflist, "commentlist", commentlist);
        });

        // publish a recipe; its images follow through savepfimage
        b.on("wzpf", "savepf", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            if (r.get("pfmc", "").trim().isEmpty() || r.get("pfms", "").trim().isEmpty()) return Store.fail("配方不完整");
            String id = s.insert("recipes", Store.map("userid", userid, "pfmc", r.get("pfmc"), "pfms", r.get("pfms"),
                    "bigclassid", r.get("bigclassid"), "bigclassname", r.get("bigclassname"),
                    "twoclassid", r.get("classid"), "twoclassname", r.get("classname"), "type", r.get("bchtype"),
                    "tag", r.get("tag"), "pfscsj", now(), "images", new ArrayList<Object>(), "imgcolumns", 3));
            return Store.ok("pfid", Integer.parseInt(id));
        });

        // image number xh of a recipe
        b.on("wzpf", "savepfimage", r -> {
            String pfid = r.get("pfid", r.get("id"));
            Map<String, Object> p = s.byId("recipes", pfid);
            if (p == null) return Store.fail("配方不存在");
            if (r.files.isEmpty()) return Store.fail("没有图片");
            int xh = r.num("xh", 1);
            String name = keep(s, r, "pf" + pfid + "_" + xh);
            @SuppressWarnings("unchecked")
            List<Object> images = (List<Object>) p.get("images");
            while (images.size() < xh) images.add("");
            images.set(xh - 1, name);
            return Store.ok("filename", name);
        });

        // like or unlike a recipe
        b.on("wzpf", "savepfdzcs", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            Map<String, Object> p = s.byId("recipes", r.get("pfid"));
            if (p == null) return Store.fail("配方不存在");
            Map<String, Object> like = like(s, userid, p.get("id"));
            if (like != null) {
                s.remove("recipe_likes", l -> l == like);
            } else {
                s.insert("recipe_likes", Store.map("pfid", p.get("id"), "userid", userid));
            }
            return Store.ok("ddcs", String.valueOf(s.where("recipe_likes", "pfid", p.get("id")).size()),
                    "isdz", like != null ? 0 : 1);
        });

        b.on("wzpf", "savepfcomments", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            if (s.byId("recipes", r.get("pfid")) == null) return Store.fail("配方不存在");
            if (r.get("commenttext", "").trim().isEmpty()) return Store.fail("评论内容不能为空");
            String id = s.insert("recipe_comments", Store.map("pf_id", r.get("pfid"), "user_id", userid,
                    "indatetime", now(), "commenttext", r.get("commenttext")));
            return Store.ok("cmtid", id);
        });

        // reply to a comment, or to a reply in it (rrid/rruserid/rrusername, "0"/"0"/"" for none)
        b.on("wzpf", "saverecomment", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            if (s.byId("recipe_comments", r.get("cmtid")) == null) return Store.fail("评论不存在");
            if (r.get("replytext", "").trim().isEmpty()) return Store.fail("回复内容不能为空");
            Map<String, Object> u = user(s, userid);
            Map<String, Object> rr = user(s, r.get("rruserid"));
            String id = s.insert("recipe_replies", Store.map("commnet_id", r.get("cmtid"), "user_id", userid,
                    "username", r.get("username", String.valueOf(u.get("xm"))),
                    "usertx", r.get("usertx", String.valueOf(u.get("usertx"))),
                    "rr_id", r.get("rrid", "0"), "rr_userid", r.get("rruserid", "0"),
                    "rr_tx", rr.get("usertx"), "rr_name", r.get("rrusername", ""),
                    "replaytime", now(), "replaytext", r.get("replytext"), "dzcs", "0"));
            return Store.ok("hfid", id);
        });

        // recipes whose name or text holds the word
        b.on("/apps/searchs/search_pf.php", r -> {
            String wd = r.get("wd", "");
            List<Map<String, Object>> found = s.where("recipes",
                    p -> String.valueOf(p.get("pfmc")).contains(wd) || String.valueOf(p.get("pfms")).contains(wd));
            return Store.list(Store.page(found, r.get("id")).stream().map(p -> {
                List<?> images = (List<?>) p.get("images");
                return Store.map("id", p.get("id"), "pfmc", p.get("pfmc"), "pfms", p.get("pfms"),
                        "pfzp", images.isEmpty() ? "" : images.get(0), "cfdq", user(s, p.get("userid")).get("location"),
                        "syqzp", "", "syhzp", "", "pfscsj", p.get("pfscsj"), "pfxq", p.get("pfms"), "fxcs", "0",
                        "ddcs", String.valueOf(s.where("recipe_likes", "pfid", p.get("id")).size()));
            }).collect(Collectors.toList()));
        });
    }

    /** An article as a list item (XjszpBean / CollectTechBean). */
    static Map<String, Object> brief(Map<String, Object> a) {
        return Store.map("id", a.get("id"), "bchbt", a.get("title"), "tag", a.get("tag"), "zzzp1", a.get("zp1"));
    }

    static Map<String, Object> favourite(Store s, String userid, Object xjsid) {
        return s.ofUser("article_favourites", userid, "xjsid", xjsid);
    }

    static Map<String, Object> like(Store s, String userid, Object pfid) {
        return s.ofUser("recipe_likes", userid, "pfid", pfid);
    }

    /** The user row, or an empty one for a guest or an unknown id. */
    static Map<String, Object> user(Store s, Object id) {
        Map<String, Object> u = s.byId("users", id);
        return u != null ? u : Store.map("xm", "", "location", "", "usertx", "", "zjid", "0");
    }

    /**
     * A recipe as RecipeBeen: its author's name, avatar, place and expert id, likes and comments.
     * imgcolumns 1 is one big picture (kept under apps_2/uploads), else a grid of the user's photos.
     */
    static Map<String, Object> recipe(Store s, Map<String, Object> p, String userid) {
        Map<String, Object> u = user(s, p.get("userid"));
        Map<String, Object> out = Store.map("xm", u.get("xm"), "usertx", u.get("usertx"), "zjid", u.get("zjid"),
                "location", u.get("location"));
        for (String k : new String[]{"id", "pfmc", "tag", "bigclassid", "bigclassname", "twoclassid", "twoclassname",
                "type", "pfms", "pfscsj", "images", "imgcolumns"}) {
            out.put(k, p.get(k));
        }
        out.put("ddcs", String.valueOf(s.where("recipe_likes", "pfid", p.get("id")).size()));
        out.put("commentcs", String.valueOf(s.where("recipe_comments", "pf_id", p.get("id")).size()));
        out.put("isdz", userid != null && like(s, userid, p.get("id")) != null ? 1 : 0);
        return out;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss"; ShopCalls uses it and keep too. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Keeps the (first) uploaded file under a new name made from the stem, with its extension. */
    static String keep(Store s, Backend.Req r, String stem) {
        Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
        String ext = f.getKey().contains(".") ? f.getKey().substring(f.getKey().lastIndexOf('.')) : ".jpg";
        String name = stem + "_" + System.nanoTime() + ext;
        s.putFile(name, f.getValue());
        return name;
    }
}
