/*
 * Stands in for the cart, address, order and points-mall part of the app's PHP backend:
 * apps/cart/*.php (cart, checkout, delivery addresses, placing an order), apps/cart/myorders,
 * index.php?c=goods (mall list, product, can-I-afford, redeem) and c=user&m=get_point_log.
 * Tables: cart, addresses, orders, mall_goods, mall_exchanges, point_log (seed: data/cart.json);
 * it reads commodities and shops (shops) and users (account; redeeming lowers users.point).
 * An order row is one shop's part of one checkout: orderno, userid, nzdid, nzdmc, orderdate
 * (yyyyMMddHHmmss), status ("1" 待接单, "2" 待收货, "3" 已完成), sjname, receiveaddress, phone,
 * payway, carryway, yf, xj (that shop's total) and list (the OrderFormBean items).
 */
package com.selradex.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CartCalls {

    public static void register(Backend b) {
        Store s = b.store;

        b.on("/apps/cart/getcartlist.php", r -> cart(s, r.get("userid", "0")));

        // add a commodity to the cart (or more of one already there)
        b.on("/apps/cart/addyp2cart.php", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            Map<String, Object> yp = s.byId("commodities", r.get("ypid"));
            if (yp == null) return Store.fail("商品不存在");
            int quantity = r.num("quantity", 1);
            Map<String, Object> row = cartRow(s, userid, r.get("ypid"));
            int total = quantity + (row == null ? 0 : (int) Store.num(row.get("quantity")));
            if (quantity < 1 || total > Store.num(yp.get("ypkc"))) return Store.fail("库存量不够了");
            if (row == null) {
                s.insert("cart", Store.map("userid", userid, "ypid", yp.get("id"), "quantity", total, "ischeck", "1"));
            } else {
                row.put("quantity", total);
            }
            return Store.ok("msg", "添加成功");
        });

        // a row's quantity and check mark, or (ischeck 2/3) check / uncheck all rows
        b.on("/apps/cart/updateypnum4cart.php", r -> {
            String userid = r.get("userid", "0");
            String ischeck = r.get("ischeck", "");
            if ("2".equals(ischeck) || "3".equals(ischeck)) {
                for (Map<String, Object> row : s.where("cart", "userid", userid)) {
                    row.put("ischeck", "2".equals(ischeck) ? "1" : "0");
                }
                return cart(s, userid);
            }
            Map<String, Object> row = cartRow(s, userid, r.get("ypid"));
            if (row == null) return Store.fail("购物车中没有该商品");
            Map<String, Object> yp = s.byId("commodities", row.get("ypid"));
            int quantity = r.num("quantity", (int) Store.num(row.get("quantity")));
            row.put("quantity", Math.max(1, Math.min(quantity, (int) Store.num(yp.get("ypkc")))));
            row.put("ischeck", "1".equals(ischeck) ? "1" : "0");
            return cart(s, userid);
        });

        b.on("/apps/cart/deleteyp2cart.php", r -> {
            String userid = r.get("userid", "0");
            s.remove("cart", row -> userid.equals(row.get("userid")) && String.valueOf(row.get("ypid")).equals(r.get("ypid")));
            return cart(s, userid);
        });

        // checkout summary of the checked rows, with the chosen (else default) address
        b.on("/apps/cart/preOrder.php", r -> {
            String userid = r.get("userid", "0");
            List<Map<String, Object>> rows = checked(s, userid);
            int count = 0;
            double zje = 0;
            List<String> prepics = new ArrayList<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                Map<String, Object> yp = s.byId("commodities", row.get("ypid"));
                int q = (int) Store.num(row.get("quantity"));
                count += q;
                zje += price(yp) * q;
                prepics.add(String.valueOf(yp.get("yppic")));
                list.add(Store.map("ypmc", yp.get("ypmc"), "ypgn", yp.get("ypgn"), "ypjg", yp.get("ypjg"),
                        "quantity", String.valueOf(q), "yppic", yp.get("yppic")));
            }
            Map<String, Object> a = deliveryAddress(s, userid);
            return Store.ok("count", String.valueOf(count), "zje", money(zje), "prepics", prepics,
                    "xm", a == null ? "" : a.get("xm"), "mobile", a == null ? "" : a.get("mobile"),
                    "address", a == null ? "" : "" + a.get("area") + a.get("address"), "list", list);
        });

        // the checked rows become one order per shop under one order number and leave the cart
        b.on("/apps/cart/submitorders.php", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            if (r.get("name", "").isEmpty() || r.get("phone", "").isEmpty()) return Store.fail("请编辑配送信息");
            List<Map<String, Object>> rows = checked(s, userid);
            if (rows.isEmpty()) return Store.fail("购物车中没有选中的商品");
            Date now = new Date();
            String orderdate = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
            String orderno = orderdate + String.format("%04d", s.rows("orders").size() + 1);
            Map<String, List<Map<String, Object>>> byShop = new LinkedHashMap<>();
            for (Map<String, Object> row : rows) {
                Map<String, Object> yp = s.byId("commodities", row.get("ypid"));
                byShop.computeIfAbsent(String.valueOf(yp.get("nzdid")), k -> new ArrayList<>()).add(row);
            }
            double zje = 0;
            for (Map.Entry<String, List<Map<String, Object>>> e : byShop.entrySet()) {
                Map<String, Object> shop = s.byId("shops", e.getKey());
                String dpmc = shop == null ? "" : String.valueOf(shop.get("dpmc"));
                double xj = 0;
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> row : e.getValue()) {
                    Map<String, Object> yp = s.byId("commodities", row.get("ypid"));
                    int q = (int) Store.num(row.get("quantity"));
                    double sum = price(yp) * q;
                    xj += sum;
                    items.add(Store.map("id", yp.get("id"), "productID", yp.get("id"), "ypmc", yp.get("ypmc"),
                            "dpmc", dpmc, "unitCost", yp.get("ypjg"), "ypjg", yp.get("ypjg"), "ypgg", yp.get("ypgg"),
                            "orderno", orderno, "yppic", yp.get("yppic"), "quantity", q, "nzdid", e.getKey(), "xj", sum));
                }
                zje += xj;
                s.insert("orders", Store.map("orderno", orderno, "userid", userid, "nzdid", e.getKey(), "nzdmc", dpmc,
                        "orderdate", orderdate, "status", "1", "sjname", r.get("name"),
                        "receiveaddress", r.get("xxdz", ""), "phone", r.get("phone"), "payway", r.get("payway", ""),
                        "carryway", r.get("carryway", ""), "yf", r.get("yf", ""), "xj", xj, "list", items));
            }
            s.remove("cart", rows::contains);
            return Store.ok("order", Store.map("orderno", orderno, "sjname", r.get("name"),
                    "receiveaddress", r.get("xxdz", ""), "zje", money(zje), "phone", r.get("phone")));
        });

        // my orders: order number -> shop -> that shop's part; an optional status picks one tab
        b.on("/apps/cart/myorders/getmyorderslist.php", r -> {
            String status = r.get("status", "");
            List<Map<String, Object>> mine = s.where("orders", o -> String.valueOf(o.get("userid")).equals(r.get("userid"))
                    && (status.isEmpty() || status.equals(o.get("status"))));
            if (mine.isEmpty()) return Store.fail("暂无订单");
            Map<String, Object> orders = new LinkedHashMap<>();
            for (Map<String, Object> o : mine) {
                @SuppressWarnings("unchecked")
                Map<String, Object> shops = (Map<String, Object>) orders.computeIfAbsent(
                        String.valueOf(o.get("orderno")), k -> new LinkedHashMap<String, Object>());
                shops.put(String.valueOf(o.get("nzdid")), Store.map("orderno", o.get("orderno"), "nzdid", o.get("nzdid"),
                        "nzdmc", o.get("nzdmc"), "orderdate", o.get("orderdate"), "status", o.get("status"),
                        "list", o.get("list")));
            }
            return Store.ok("orders", orders);
        });

        b.on("/apps/cart/getaddresslist.php", r -> Store.list(s.where("addresses", "userid", r.get("userid", "0"))));

        b.on("/apps/cart/selectaddress.php", r -> {
            String userid = r.get("userid", "0");
            if (address(s, userid, r.get("id")) == null) return Store.fail("地址不存在");
            for (Map<String, Object> a : s.where("addresses", "userid", userid)) {
                a.put("ischeck", String.valueOf(a.get("id")).equals(r.get("id")) ? "1" : "0");
            }
            return Store.ok();
        });

        b.on("/apps/cart/deleteaddress.php", r -> {
            String userid = r.get("userid", "0");
            Map<String, Object> a = address(s, userid, r.get("id"));
            s.remove("addresses", row -> row == a);
            return Store.list(s.where("addresses", "userid", userid));
        });

        // a new address (id "") or an edit of one of mine; type "1" makes it the only default
        b.on("/apps/cart/saveaddress.php", r -> {
            String userid = r.get("userid", "0");
            if ("0".equals(userid)) return Store.fail("请先登录");
            if (r.get("xm", "").isEmpty() || r.get("mobile", "").isEmpty() || r.get("area", "").isEmpty()
                    || r.get("address", "").isEmpty()) return Store.fail("请填写完整的收货地址");
            Map<String, Object> a;
            if (r.get("id", "").isEmpty()) {
                a = Store.map("userid", userid, "ischeck", "0");
                s.insert("addresses", a);
            } else {
                a = address(s, userid, r.get("id"));
                if (a == null) return Store.fail("地址不存在");
            }
            String type = "1".equals(r.get("type")) ? "1" : "0";
            if ("1".equals(type)) {
                for (Map<String, Object> other : s.where("addresses", "userid", userid)) other.put("type", "0");
            }
            a.put("xm", r.get("xm"));
            a.put("mobile", r.get("mobile"));
            a.put("area", r.get("area"));
            a.put("address", r.get("address"));
            a.put("type", type);
            return Store.ok("id", a.get("id"));
        });

        // mall home: my points, the four header goods, the others in rows of five
        b.on("goods", "pro_list", r -> {
            List<Map<String, Object>> head = new ArrayList<>();
            List<List<Map<String, Object>>> rows = new ArrayList<>();
            for (Map<String, Object> g : s.rows("mall_goods")) {
                Map<String, Object> item = Store.map("id", g.get("id"), "img", g.get("img"));
                if ("1".equals(g.get("head"))) {
                    head.add(item);
                } else {
                    if (rows.isEmpty() || rows.get(rows.size() - 1).size() == 5) rows.add(new ArrayList<>());
                    rows.get(rows.size() - 1).add(item);
                }
            }
            return Store.ok("point", points(s, r.get("userid")), "headlist", head, "list", rows);
        });

        b.on("goods", "product", r -> {
            Map<String, Object> g = s.byId("mall_goods", r.get("id"));
            if (g == null) return Store.fail("商品不存在");
            List<Map<String, Object>> photo = new ArrayList<>();
            for (Object img : (List<?>) g.get("photo")) photo.add(Store.map("img", img));
            return Store.ok("id", g.get("id"), "name", g.get("name"), "sell_price", g.get("sell_price"),
                    "market_price", g.get("market_price"), "content", g.get("content"), "photo", photo);
        });

        // can I afford it
        b.on("goods", "dh_product", r -> {
            Map<String, Object> g = s.byId("mall_goods", r.get("id"));
            if (g == null) return Store.fail("商品不存在");
            if (s.byId("users", r.get("userid")) == null) return Store.fail("请先登录");
            long point = points(s, r.get("userid"));
            return Store.ok("exchange_pass", point >= Store.num(g.get("sell_price")) ? 1 : 0,
                    "userpoint", String.valueOf(point));
        });

        // redeem: deducts the price from my points, logs it and keeps the delivery details
        b.on("goods", "submit_dh_goods", r -> {
            Map<String, Object> g = s.byId("mall_goods", r.get("id"));
            Map<String, Object> user = s.byId("users", r.get("userid"));
            if (g == null) return Store.fail("商品不存在");
            if (user == null) return Store.fail("请先登录");
            if (r.get("receiver", "").isEmpty() || r.get("receivertel", "").isEmpty()
                    || r.get("receiveraddress", "").isEmpty()) return Store.fail("请填写收货信息");
            long price = Store.num(g.get("sell_price"));
            long point = points(s, r.get("userid"));
            if (point < price) return Store.fail("农人币不足");
            user.put("point", String.valueOf(point - price));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            s.insert("mall_exchanges", Store.map("userid", user.get("id"), "username", r.get("username", ""),
                    "goodsid", g.get("id"), "name", g.get("name"), "price", price, "receiver", r.get("receiver"),
                    "receivertel", r.get("receivertel"), "receiveraddress", r.get("receiveraddress"), "addtime", now));
            s.insert("point_log", Store.map("userid", user.get("id"), "note", "兑换" + g.get("name"),
                    "point", "-" + price, "addtime", now));
            return Store.ok();
        });

        // my points and their history, newest first
        b.on("user", "get_point_log", r -> {
            if (s.byId("users", r.get("userid")) == null) return Store.fail("请先登录");
            List<Map<String, Object>> log = s.where("point_log", "userid", r.get("userid")).stream()
                    .sorted(Comparator.comparingLong((Map<String, Object> l) -> Store.num(l.get("id"))).reversed())
                    .collect(Collectors.toList());
            return Store.ok("point", String.valueOf(points(s, r.get("userid"))), "list", log);
        });
    }

    /** The whole cart of a user as the cart screen reads it. */
    static Map<String, Object> cart(Store s, String userid) {
        List<Map<String, Object>> list = new ArrayList<>();
        double heji = 0;
        int count = 0;
        boolean all = true;
        for (Map<String, Object> row : s.where("cart", "userid", userid)) {
            Map<String, Object> yp = s.byId("commodities", row.get("ypid"));
            if (yp == null) continue;
            Map<String, Object> shop = s.byId("shops", yp.get("nzdid"));
            int q = (int) Store.num(row.get("quantity"));
            double xj = price(yp) * q;
            boolean on = "1".equals(row.get("ischeck"));
            if (on) {
                heji += xj;
                count += q;
            }
            all &= on;
            list.add(Store.map("cartID", row.get("id"), "quantity", String.valueOf(q), "userid", userid,
                    "productID", yp.get("id"), "ypmc", yp.get("ypmc"), "yppic", yp.get("yppic"), "ypgg", yp.get("ypgg"),
                    "ypjg", yp.get("ypjg"), "xj", money(xj), "nzdid", yp.get("nzdid"),
                    "dpmc", shop == null ? "" : shop.get("dpmc"), "IsCheck", on ? "1" : "0",
                    "ypkc", String.valueOf(Store.num(yp.get("ypkc")))));
        }
        return Store.ok("allcheck", all && !list.isEmpty() ? 1 : 0, "heji", heji, "count", count, "list", list);
    }

    private static Map<String, Object> cartRow(Store s, String userid, String ypid) {
        List<Map<String, Object>> l = s.where("cart", row -> userid.equals(String.valueOf(row.get("userid")))
                && String.valueOf(row.get("ypid")).equals(ypid));
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<Map<String, Object>> checked(Store s, String userid) {
        return s.where("cart", row -> userid.equals(String.valueOf(row.get("userid"))) && "1".equals(row.get("ischeck"))
                && s.byId("commodities", row.get("ypid")) != null);
    }

    private static Map<String, Object> address(Store s, String userid, String id) {
        List<Map<String, Object>> l = s.where("addresses", a -> userid.equals(String.valueOf(a.get("userid")))
                && String.valueOf(a.get("id")).equals(id));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The address chosen last, else the default one, else none. */
    private static Map<String, Object> deliveryAddress(Store s, String userid) {
        for (String field : new String[]{"ischeck", "type"}) {
            List<Map<String, Object>> l = s.where("addresses", a -> userid.equals(String.valueOf(a.get("userid")))
                    && "1".equals(a.get(field)));
            if (!l.isEmpty()) return l.get(0);
        }
        return null;
    }

    private static long points(Store s, String userid) {
        Map<String, Object> u = s.byId("users", userid);
        return u == null ? 0 : Store.num(u.get("point"));
    }

    private static double price(Map<String, Object> yp) {
        try {
            return Double.parseDouble(String.valueOf(yp.get("ypjg")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }
}
