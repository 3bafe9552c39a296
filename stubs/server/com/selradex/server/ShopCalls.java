/*
 * Backend stand-in: the shop calls (pesticide shops and their commodities, favourites, opening and
 * editing a shop, adding a commodity, orders placed at a shop). Stands in for the PHP backend's
 * apps/yp, apps/grzx, apps/searchs/search_yp.php, apps/cart/shoporders and c=shop calls.
 * Tables: shops, commodities, shop_favourites, commodity_favourites (stubs/server/data/shops.json);
 * reads the cart's orders table for the orders of a shop.
 */
package com.selradex.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ShopCalls {
    /** "Near" is within this many metres of the user. */
    static final double NEAR = 50000;

    public static void register(Backend b) {
        Store s = b.store;

        // commodities of shops near the user, newest first, paged by id
        b.on("/apps/yp/getyplist.php", r -> {
            double lat = r.dbl("lat", 0), lng = r.dbl("lng", 0);
            List<Map<String, Object>> near = s.where("commodities", c -> {
                Map<String, Object> shop = s.byId("shops", c.get("nzdid"));
                return shop != null && (!located(lat) || distance(shop, lat, lng) <= NEAR);
            });
            return list(s, Store.page(near, r.get("id")), r.get("userid"), lat, lng);
        });

        // the commodities of one shop
        b.on("/apps/yp/getyplistByNzdId.php", r -> list(s,
                Store.page(s.where("commodities", "nzdid", r.get("nzdid")), r.get("id")), r.get("userid"), 0, 0));

        // a shop's header, with whether the user favourited it
        b.on("/apps/yp/getNzdById.php", r -> {
            Map<String, Object> shop = s.byId("shops", r.get("nzdid"));
            if (shop == null) return Store.fail("店铺不存在");
            Map<String, Object> nzd = new LinkedHashMap<>(shop);
            nzd.put("gznzd", favourite(s, r.get("userid"), shop.get("id")) != null ? "1" : "0");
            return Store.ok("nzd", nzd);
        });

        // favourite / unfavourite a shop
        b.on("/apps/yp/savegznzd.php", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            if (s.byId("shops", r.get("nzdid")) == null) return Store.fail("店铺不存在");
            Map<String, Object> fav = favourite(s, userid, r.get("nzdid"));
            if (fav != null) {
                s.remove("shop_favourites", f -> f == fav);
                return Store.ok("statu", 0);
            }
            s.insert("shop_favourites", Store.map("userid", userid, "nzdid", r.get("nzdid")));
            return Store.ok("statu", 1);
        });

        // one commodity: its fields, its description pictures and its shop
        b.on("/apps/yp/getypById.php", r -> {
            Map<String, Object> c = s.byId("commodities", r.get("ypid"));
            if (c == null) return Store.fail("商品不存在");
            Map<String, Object> shop = s.byId("shops", c.get("nzdid"));
            return Store.ok("yp", item(s, c, r.get("userid"), 0, 0), "pics", pics(c), "nzd", shop);
        });

        // shops nearest first; the cursor is the distance of the last one
        b.on("shop", "get_around_shoplist", r -> {
            double lat = r.dbl("lat", 0), lng = r.dbl("lng", 0);
            if (!located(lat)) return Store.fail("无法获取您的位置");
            double after = r.dbl("distance", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> shop : s.rows("shops")) {
                long d = Math.round(distance(shop, lat, lng));
                if (d > NEAR || (after > 0 && d <= after)) continue;
                Map<String, Object> row = intro(shop);
                row.put("distance", String.valueOf(d));
                row.put("juli", d);
                out.add(row);
            }
            out.sort(Comparator.comparingLong(m -> (Long) m.get("juli")));
            return Store.list(out.subList(0, Math.min(Store.PAGE, out.size())));
        });

        // open my shop, or save its edited details
        b.on("/apps/grzx/savedpsq.php", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            String[] latlng = r.get("latlng", "").split(",");
            if (latlng.length != 2) return Store.fail("请标注店铺位置");
            Map<String, Object> shop = myShop(s, userid);
            if (shop == null) {
                shop = Store.map("userid", userid, "dpzp", "", "dpadpic", "", "sqsj", ArticleCalls.now(), "status", "1");
                s.insert("shops", shop);
                Map<String, Object> user = s.byId("users", userid);
                if (user != null) user.put("nzdid", shop.get("id"));
            }
            shop.put("dpmc", r.get("dpmc"));
            shop.put("dpdz", r.get("dpdz"));
            shop.put("dpdh", r.get("dpdh"));
            shop.put("lat", latlng[0].trim());
            shop.put("lng", latlng[1].trim());
            shop.put("jwd", "经度：" + latlng[1].trim() + " 纬度：" + latlng[0].trim());
            return Store.map("code", "1", "msg", "提交成功", "ydid", shop.get("id"));
        });
        b.on("/apps/grzx/savedpadpicimage.php", r -> shopPicture(s, r, "dpadpic"));
        b.on("/apps/grzx/savedpzpimage.php", r -> shopPicture(s, r, "dpzp"));

        // my shop's details for the edit screen
        b.on("/apps/grzx/getNzdInfo.php", r -> {
            Map<String, Object> shop = myShop(s, r.get("userid"));
            if (shop == null) return Store.fail("您还没有开通店铺");
            return Store.ok("nzd", Store.map("dpmc", shop.get("dpmc"), "dpdz", shop.get("dpdz"), "dpdh", shop.get("dpdh"),
                    "ccjpp", shop.get("lat") + "," + shop.get("lng"), "jwd", shop.get("jwd"),
                    "dpzp", shop.get("dpzp"), "dpadpic", shop.get("dpadpic")));
        });

        // add a commodity to my shop; its pictures follow
        b.on("/apps/yp/saveypinfo.php", r -> {
            Map<String, Object> shop = s.byId("shops", r.get("nzdid"));
            if (shop == null || !String.valueOf(shop.get("userid")).equals(r.get("userid"))) return Store.fail("店铺不存在");
            Map<String, Object> c = Store.map("nzdid", shop.get("id"), "userid", r.get("userid"), "ypmc", r.get("ypmc"),
                    "yppic", "", "pics", new ArrayList<String>(), "ypjg", r.get("ypjg"), "ypdw", r.get("ypdw"),
                    "ypgg", r.get("ypgg"), "sccj", r.get("sccj"), "ypgn", r.get("ypjs"), "ypkc", "100", "tag", "");
            return Store.ok("ypid", s.insert("commodities", c));
        });
        b.on("/apps/yp/saveypzmimage.php", r -> commodityPicture(s, r));
        b.on("/apps/yp/saveypJSimages.php", r -> commodityPicture(s, r));

        // orders placed at a shop, keyed by order number
        b.on("/apps/cart/shoporders/getshoporders.php", r -> {
            Map<String, Object> orders = new LinkedHashMap<>();
            for (Map<String, Object> o : s.where("orders", "nzdid", r.get("nzdid"))) {
                orders.put(String.valueOf(o.get("orderno")), Store.map("orderno", o.get("orderno"), "xj", o.get("xj"),
                        "sjname", o.get("sjname"), "receiveaddress", o.get("receiveaddress"), "phone", o.get("phone"),
                        "list", o.get("list")));
            }
            return Store.ok("order_count", orders.size(), "order", orders);
        });

        // my favourite shops (id = the favourite, the cursor) and commodities (id = the commodity)
        b.on("/apps/grzx/getmygznzd.php", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : Store.page(s.where("shop_favourites", "userid", r.get("userid")), r.get("id"))) {
                Map<String, Object> shop = s.byId("shops", f.get("nzdid"));
                if (shop == null) continue;
                Map<String, Object> row = intro(shop);
                row.put("id", f.get("id"));
                out.add(row);
            }
            return Store.ok("count", out.size(), "nzdlist", out);
        });
        b.on("/apps/grzx/getmygzyp.php", r -> {
            List<Object> ids = s.where("commodity_favourites", "userid", r.get("userid")).stream()
                    .map(f -> String.valueOf(f.get("ypid"))).collect(Collectors.toList());
            List<Map<String, Object>> mine = s.where("commodities", c -> ids.contains(String.valueOf(c.get("id"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : Store.page(mine, r.get("id"))) out.add(item(s, c, r.get("userid"), 0, 0));
            return Store.ok("count", out.size(), "yplist", out);
        });

        // commodities whose name, function, spec or maker holds the words
        b.on("/apps/searchs/search_yp.php", r -> {
            String wd = r.get("wd", "").trim();
            List<Map<String, Object>> found = s.where("commodities", c -> {
                for (String f : new String[]{"ypmc", "ypgn", "ypgg", "sccj"}) {
                    if (String.valueOf(c.get(f)).contains(wd)) return true;
                }
                return false;
            });
            return list(s, Store.page(found, r.get("id")), r.get("userid"), r.dbl("lat", 0), r.dbl("lng", 0));
        });
    }

    /** A page of commodities as the list screens read them. */
    static Map<String, Object> list(Store s, List<Map<String, Object>> page, String userid, double lat, double lng) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : page) out.add(item(s, c, userid, lat, lng));
        return Store.list(out);
    }

    /** One commodity with gzyp (the user favourited it) and juli (metres from the user, 0 = unknown). */
    static Map<String, Object> item(Store s, Map<String, Object> c, String userid, double lat, double lng) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.remove("pics");
        m.put("ypsm", c.get("ypgn"));
        m.put("gzyp", s.ofUser("commodity_favourites", userid, "ypid", c.get("id")) == null ? 0 : 1);
        Map<String, Object> shop = s.byId("shops", c.get("nzdid"));
        m.put("juli", shop != null && located(lat) ? Math.round(distance(shop, lat, lng)) : 0);
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Object> pics(Map<String, Object> c) {
        Object p = c.get("pics");
        return p instanceof List ? (List<Object>) p : new ArrayList<>();
    }

    /** A shop as the nearby and favourite lists read it (MedicamentariusIntroBeen). */
    static Map<String, Object> intro(Map<String, Object> shop) {
        Map<String, Object> m = new LinkedHashMap<>(shop);
        m.put("nzdid", shop.get("id"));
        return m;
    }

    static Map<String, Object> favourite(Store s, String userid, Object nzdid) {
        return s.ofUser("shop_favourites", userid, "nzdid", nzdid);
    }

    static Map<String, Object> myShop(Store s, String userid) {
        List<Map<String, Object>> l = s.where("shops", "userid", userid);
        return userid == null || "0".equals(userid) || l.isEmpty() ? null : l.get(0);
    }

    /** The shop's ad picture or photo: the shop id comes as id (or ydid / nzdid). */
    static Object shopPicture(Store s, Backend.Req r, String field) {
        String id = r.get("id", r.get("ydid", r.get("nzdid")));
        Map<String, Object> shop = s.byId("shops", id);
        if (shop == null || r.files.isEmpty()) return Store.fail("上传失败");
        String name = ArticleCalls.keep(s, r, "nzd" + id + field);
        shop.put(field, name);
        return Store.ok("filename", name);
    }

    /** The main picture (xh 0) or description picture xh of a commodity. */
    static Object commodityPicture(Store s, Backend.Req r) {
        Map<String, Object> c = s.byId("commodities", r.get("id"));
        if (c == null || r.files.isEmpty()) return Store.fail("上传失败");
        int xh = r.num("xh", 0);
        String name = ArticleCalls.keep(s, r, "yp" + c.get("id") + "_" + xh);
        if (xh == 0) {
            c.put("yppic", name);
        } else {
            List<Object> pics = new ArrayList<>(pics(c));
            while (pics.size() < xh) pics.add("");
            pics.set(xh - 1, name);
            c.put("pics", pics);
        }
        return Store.ok("filename", name);
    }

    /** Double.MIN_VALUE (no fix) and 0 mean the app has no location. */
    static boolean located(double lat) {
        return Math.abs(lat) > 1e-9;
    }

    /** Metres between the shop and the point, great circle. */
    static double distance(Map<String, Object> shop, double lat, double lng) {
        double lat1 = Math.toRadians(Double.parseDouble(String.valueOf(shop.get("lat"))));
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(lng - Double.parseDouble(String.valueOf(shop.get("lng"))));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
