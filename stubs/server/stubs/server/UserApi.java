// A stand-in for the app's shop server: the endpoints that act on a user's own state (api.md
// §1.1 E2-E5, §1.2, §1.8 to §1.13), each doing its work on the in-memory state.
package stubs.server;

import static stubs.server.ShopServer.answer;
import static stubs.server.ShopServer.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.ShopData.Address;
import stubs.server.ShopData.CartLine;
import stubs.server.ShopData.Order;
import stubs.server.ShopData.OrderLine;
import stubs.server.ShopData.Product;
import stubs.server.ShopData.User;
import stubs.server.ShopServer.Req;

public class UserApi {

    private static final String MOBILE = "[1][3578]\\d{9}";

    private final ShopServer server;

    UserApi(ShopServer server) {
        this.server = server;
    }

    private ShopData d() {
        return server.data();
    }

    void register() {
        server.route("api/common/login", this::login);
        server.route("api/common/register", this::registerUser);
        server.route("api/common/sendscverifysms", this::sendSms);
        server.route("api/common/sendscverifysmsmoibe", this::resendSms);
        server.route("api/ucenter/userinfo", this::userInfo);
        server.route("api/ucenter/uploaduserinfo", this::updateUserInfo);
        server.route("api/cart/getcarlist", this::cart);
        server.route("api/cart/addcartproduct", this::addToCart);
        server.route("api/cart/changeproductcount", this::changeCount);
        server.route("api/cart/deletecart", this::deleteCart);
        server.route("api/ucenter/addproducttofavorite", r -> addFavorite(r, false));
        server.route("api/ucenter/addstoretofavorite", r -> addFavorite(r, true));
        server.route("api/ucenter/delfavoriteproduct", r -> deleteFavorite(r, false));
        server.route("api/ucenter/delfavoritestore", r -> deleteFavorite(r, true));
        server.route("api/ucenter/getfavoriteproducts", this::favoriteProducts);
        server.route("api/ucenter/getfavoritestorelist", this::favoriteStores);
        server.route("api/ucenter/getbrowseproductlist", this::footprints);
        server.route("api/ucenter/getshipaddresslist", this::addresses);
        server.route("api/ucenter/addshipaddress", r -> saveAddress(r, null));
        server.route("api/ucenter/editshipaddress", this::editAddress);
        server.route("api/ucenter/setdefaultshipaddress", this::setDefaultAddress);
        server.route("api/ucenter/delshipaddress", this::deleteAddress);
        server.route("api/order/confirmorder", this::confirmOrder);
        server.route("api/order/submitorder", this::submitOrder);
        server.route("api/ucenter/getorderlistt", this::orders);
        server.route("api/ucenter/completeorder", this::completeOrder);
        server.route("api/ucenter/express/expresscontent", this::express);
        server.route("api/ucenter/reviewproductandstore", this::review);
        server.route("api/ucenter/usermoney", this::balance);
        server.route("api/ucenter/deal/listdec", this::deals);
        server.route("api/ucenter/getremoney", this::rebateTotals);
        server.route("api/ucenter/remoneyarray", this::rebates);
        server.route("api/ucenter/bankaccount", this::cards);
        server.route("api/ucenter/edituserbank", this::addCard);
        server.route("api/ucenter/addfeedbackinfo", this::feedback);
    }

    /** The user named by userID or uid; none for absent, "", a bare name or "null". */
    private User user(Req r) {
        return d().user(r.i("userid", r.i("uid", 0)));
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- account ----

    private Object login(Req r) {
        String name = r.p("loginname").trim();
        for (User u : d().users) {
            if (name.equals(u.Mobile) || name.equals(u.UserName)) {
                if (!u.Password.equals(r.p("password"))) {
                    return answer(0, "密码错误");
                }
                u.LastVisitTime = ShopData.now("yyyy-MM-dd HH:mm:ss");
                u.LastVisitIP = r.remote;
                return answer(1, "登录成功", "userinfo", obj("Uid", u.Uid, "UserName", u.UserName, "Avatar", u.Avatar));
            }
        }
        return answer(0, "用户不存在");
    }

    private Object registerUser(Req r) {
        String mobile = r.p("mobile").trim();
        if (!mobile.matches(MOBILE)) {
            return answer(0, "手机号格式不正确");
        }
        if (d().userByMobile(mobile) != null) {
            return answer(0, "手机号已存在");
        }
        if (r.p("password").isEmpty()) {
            return answer(0, "密码不能为空");
        }
        User u = new User();
        for (User x : d().users) {
            u.Uid = Math.max(u.Uid, x.Uid);
        }
        u.Uid++;
        u.Mobile = mobile;
        u.UserName = mobile;
        u.Password = r.p("password");
        u.NickName = r.p("nickname");
        u.Avatar = r.p("avatar");
        u.RegisterTime = ShopData.now("yyyy-MM-dd HH:mm:ss");
        u.RegisterIP = r.remote;
        d().users.add(u);
        return answer(1, "注册成功");
    }

    /** E4: refuses a mobile that is already registered; otherwise the SMS stand-in sends the app's code. */
    private Object sendSms(Req r) {
        String mobile = r.p("mobile").trim();
        if (!mobile.matches(MOBILE)) {
            return answer(0, "手机号格式不正确");
        }
        if (d().userByMobile(mobile) != null) {
            return answer(0, "手机号已存在");
        }
        server.sms().send(mobile, r.p("moiblecode"));
        return answer(1, "发送成功");
    }

    private Object resendSms(Req r) {
        String mobile = r.p("mobile").trim();
        if (!mobile.matches(MOBILE)) {
            return answer(0, "手机号格式不正确");
        }
        server.sms().send(mobile, r.p("moiblecode"));
        return answer(1, "发送成功");
    }

    private Object userInfo(Req r) {
        User u = d().user(r.segInt(0, 0));
        if (u == null) {
            return answer(0, "用户不存在");
        }
        return answer(1, "成功", "listbank", obj("LastVisitTime", u.LastVisitTime, "LastVisitIP", u.LastVisitIP,
                "RegisterTime", u.RegisterTime, "RegisterIP", u.RegisterIP, "RealName", u.RealName, "Bday", u.Bday, "IdCard", u.IdCard,
                "Address", u.Address, "Bio", u.Bio, "withdrawpass", "", "UserName", u.UserName, "Mobile", u.Mobile, "Email", u.Email,
                "Password", "", "NickName", u.NickName, "Avatar", u.Avatar, "LiftBanTime", "", "Salt", "",
                "LastVisitRgId", 0, "RegisterRgId", 0, "Gender", u.Gender, "RegionId", u.RegionId, "Uid", u.Uid, "ifcompany", 0,
                "reviewstate", 0, "UserRid", 1, "StoreId", 0, "MallAGid", 0, "PayCredits", u.PayCredits, "RankCredits", u.RankCredits,
                "VerifyEmail", 0, "VerifyMobile", 1));
    }

    /**
     * E8 always sends all ten fields (uid, avatar, nickname, realname, gender, idCard, bday, regionid,
     * address, bio); only those with a value ("" and "0" mean unchanged) are written.
     */
    private Object updateUserInfo(Req r) {
        User u = user(r);
        if (u == null) {
            return answer(0, "用户不存在");
        }
        if (changed(r, "avatar")) {
            u.Avatar = r.p("avatar");
        }
        if (changed(r, "nickname")) {
            u.NickName = r.p("nickname");
        }
        if (changed(r, "realname")) {
            u.RealName = r.p("realname");
        }
        if (changed(r, "gender")) {
            u.Gender = r.i("gender", u.Gender);
        }
        if (changed(r, "idcard")) {
            u.IdCard = r.p("idcard");
        }
        if (changed(r, "bday")) {
            u.Bday = r.p("bday");
        }
        if (changed(r, "regionid")) {
            u.RegionId = r.i("regionid", u.RegionId);
        }
        if (changed(r, "address")) {
            u.Address = r.p("address");
        }
        if (changed(r, "bio")) {
            u.Bio = r.p("bio");
        }
        return answer(1, "修改成功");
    }

    private static boolean changed(Req r, String name) {
        return !r.p(name).isEmpty() && !r.p(name).equals("0");
    }

    // ---- cart ----

    private static CartLine line(User u, int pid) {
        for (CartLine c : u.cart) {
            if (c.pid == pid) {
                return c;
            }
        }
        return null;
    }

    /** The pids of "0_<pid>" keys joined by ",". */
    private static List<Integer> keys(String list) {
        List<Integer> pids = new ArrayList<>();
        for (String key : list.split(",")) {
            int pid = ShopServer.toInt(key.substring(key.indexOf('_') + 1), 0);
            if (pid > 0) {
                pids.add(pid);
            }
        }
        return pids;
    }

    private Object cart(Req r) {
        User u = user(r);
        Map<Integer, List<Object>> byStore = new LinkedHashMap<>();
        for (CartLine c : u == null ? new ArrayList<CartLine>() : u.cart) {
            Product p = d().product(c.pid);
            byStore.computeIfAbsent(p.StoreId, k -> new ArrayList<>()).add(obj("OrderProductInfo", obj("Pid", p.Pid, "StoreId", p.StoreId,
                    "Name", p.Name, "ShowImg", p.ShowImg, "ShopPrice", p.ShopPrice, "BuyCount", c.count)));
        }
        List<Object> stores = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> e : byStore.entrySet()) {
            stores.add(obj("StoreInfo", obj("StoreId", e.getKey(), "Name", d().store(e.getKey()).Name), "CartProductList", e.getValue()));
        }
        return answer(u == null ? 0 : 1, u == null ? "用户不存在" : "成功", "list", obj("StoreCartList", stores));
    }

    private Object addToCart(Req r) {
        User u = user(r);
        Product p = d().product(r.i("pid", 0));
        int count = r.i("buycount", 0);
        if (u == null || p == null || count < 1) {
            return answer(0, "商品不存在");
        }
        CartLine c = line(u, p.Pid);
        if ((c == null ? 0 : c.count) + count > p.Stock) {
            return answer(0, "商品库存不足");
        }
        if (c == null) {
            c = new CartLine();
            c.pid = p.Pid;
            u.cart.add(c);
        }
        c.count += count;
        return answer(1, "添加成功");
    }

    private Object changeCount(Req r) {
        User u = user(r);
        Product p = d().product(r.i("pid", 0));
        CartLine c = u == null || p == null ? null : line(u, p.Pid);
        int count = r.i("buycount", 0);
        if (c == null) {
            return answer(0, "购物车中没有该商品");
        }
        if (count < 1 || count > p.Stock) {
            return answer(0, "商品库存不足");
        }
        c.count = count;
        return answer(1, "修改成功");
    }

    private Object deleteCart(Req r) {
        User u = user(r);
        if (u == null) {
            return answer(0, "用户不存在");
        }
        List<Integer> pids = keys(r.p("selectedcartitemkeylist"));
        u.cart.removeIf(c -> pids.contains(c.pid));
        return answer(1, "删除成功");
    }

    // ---- favourites and footprints ----

    private Object addFavorite(Req r, boolean store) {
        User u = user(r);
        int id = r.i(store ? "storeid" : "pid", 0);
        if (u == null || (store ? d().store(id) == null : d().product(id) == null)) {
            return answer(0, store ? "店铺不存在" : "商品不存在");
        }
        List<Integer> list = store ? u.favoriteStores : u.favoriteProducts;
        if (list.contains(id)) {
            return answer(0, store ? "店铺已经存在" : "商品已经存在");
        }
        list.add(0, id);
        return answer(1, "收藏成功");
    }

    private Object deleteFavorite(Req r, boolean store) {
        User u = user(r);
        Integer id = r.i(store ? "storeid" : "pid", 0);
        if (u == null || !(store ? u.favoriteStores : u.favoriteProducts).remove(id)) {
            return answer(0, "没有该收藏");
        }
        return answer(1, "取消收藏成功");
    }

    private Object favoriteProducts(Req r) {
        User u = user(r);
        List<Object> list = new ArrayList<>();
        for (int pid : u == null ? new ArrayList<Integer>() : u.favoriteProducts) {
            Product p = d().product(pid);
            list.add(obj("name", p.Name, "storeid", p.StoreId, "showimg", p.ShowImg, "shopprice", p.ShopPrice, "pid", p.Pid));
        }
        return answer(u == null ? 0 : 1, u == null ? "用户不存在" : "成功",
                "list", obj("ProductList", CatalogApi.page(list, r.i("page", 1) - 1, CatalogApi.PAGE_SIZE)));
    }

    private Object favoriteStores(Req r) {
        User u = user(r);
        List<Object> list = new ArrayList<>();
        for (int id : u == null ? new ArrayList<Integer>() : u.favoriteStores) {
            ShopData.Store s = d().store(id);
            list.add(obj("name", s.Name, "storeid", s.StoreId, "logo", s.Logo));
        }
        return answer(u == null ? 0 : 1, u == null ? "用户不存在" : "成功",
                "list", obj("StoreList", CatalogApi.page(list, r.i("page", 1) - 1, CatalogApi.PAGE_SIZE)));
    }

    private Object footprints(Req r) {
        User u = user(r);
        List<Object> list = new ArrayList<>();
        for (int pid : u == null ? new ArrayList<Integer>() : u.footprints) {
            list.add(CatalogApi.item(d().product(pid)));
        }
        return answer(u == null ? 0 : 1, u == null ? "用户不存在" : "成功",
                "list", obj("ProductList", CatalogApi.page(list, r.i("page", 1) - 1, CatalogApi.PAGE_SIZE)));
    }

    // ---- addresses ----

    private static Address address(User u, int said) {
        for (Address a : u.addresses) {
            if (a.SAId == said) {
                return a;
            }
        }
        return null;
    }

    /** Province, city and district names come from the app's own regions db. */
    private Object addresses(Req r) {
        User u = user(r);
        List<Object> list = new ArrayList<>();
        for (Address a : u == null ? new ArrayList<Address>() : u.addresses) {
            String[] region = ShopData.region(a.RegionId);
            list.add(obj("SAId", a.SAId, "Consignee", a.Consignee, "Mobile", a.Mobile, "ProvinceName", region == null ? "" : region[2],
                    "CityName", region == null ? "" : region[1], "CountyName", region == null ? "" : region[0], "Address", a.Address,
                    "RegionId", a.RegionId, "IsDefault", a.IsDefault));
        }
        return answer(u == null ? 0 : 1, u == null ? "用户不存在" : "成功", "list", obj("ShipAddressCount", list.size(), "ShipAddressList", list));
    }

    private Object editAddress(Req r) {
        User u = user(r);
        Address a = u == null ? null : address(u, r.i("said", 0));
        if (a == null) {
            return answer(0, "地址不存在");
        }
        return saveAddress(r, a);
    }

    /** Adds (a == null) or updates an address; isDefault=1 clears the other defaults. */
    private Object saveAddress(Req r, Address a) {
        User u = user(r);
        if (u == null) {
            return answer(0, "用户不存在");
        }
        int region = r.i("regionid", 0);
        if (ShopData.region(region) == null) {
            return answer(0, "请选择所在地区");
        }
        if (r.p("consignee").isEmpty() || r.p("mobile").isEmpty() || r.p("address").isEmpty()) {
            return answer(0, "请填写完整的收货信息");
        }
        if (a == null) {
            a = new Address();
            for (User x : d().users) {
                for (Address y : x.addresses) {
                    a.SAId = Math.max(a.SAId, y.SAId);
                }
            }
            a.SAId++;
            u.addresses.add(a);
        }
        a.RegionId = region;
        a.Consignee = r.p("consignee");
        a.Mobile = r.p("mobile");
        a.Address = r.p("address");
        a.Alias = r.p("alias");
        a.Phone = r.p("phone");
        a.Email = r.p("email");
        a.ZipCode = r.p("zipcode");
        a.IsDefault = r.i("isdefault", 0) == 1 ? 1 : 0;
        if (a.IsDefault == 1) {
            for (Address other : u.addresses) {
                other.IsDefault = other == a ? 1 : 0;
            }
        }
        return answer(1, "保存成功", "SAId", a.SAId);
    }

    private Object setDefaultAddress(Req r) {
        User u = user(r);
        Address a = u == null ? null : address(u, r.i("said", 0));
        if (a == null) {
            return answer(0, "地址不存在");
        }
        for (Address other : u.addresses) {
            other.IsDefault = other == a ? 1 : 0;
        }
        return answer(1, "设置成功");
    }

    private Object deleteAddress(Req r) {
        User u = user(r);
        Address a = u == null ? null : address(u, r.i("said", 0));
        if (a == null) {
            return answer(0, "地址不存在");
        }
        u.addresses.remove(a);
        return answer(1, "删除成功");
    }

    // ---- orders ----

    private Object confirmOrder(Req r) {
        if (user(r) == null) {
            return answer(0, "用户不存在", "list", obj("PayPluginList", new ArrayList<>()));
        }
        List<Object> plugins = new ArrayList<>();
        for (ShopData.PayPlugin p : d().payPlugins) {
            plugins.add(obj("SystemName", p.SystemName, "FriendlyName", p.FriendlyName, "Description", p.Description));
        }
        return answer(1, "成功", "list", obj("PayPluginList", plugins));
    }

    /** Turns the selected cart lines into unpaid orders (state 30), one per store. */
    private Object submitOrder(Req r) {
        User u = user(r);
        if (u == null) {
            return answer(0, "用户不存在");
        }
        Address address = null;
        for (Address a : u.addresses) {
            if (r.i("said", 0) > 0 ? a.SAId == r.i("said", 0) : a.IsDefault == 1) {
                address = a;
            }
        }
        if (address == null) {
            return answer(0, "请选择收货地址");
        }
        boolean knownPlugin = false;
        for (ShopData.PayPlugin p : d().payPlugins) {
            knownPlugin |= p.SystemName.equalsIgnoreCase(r.p("payname"));
        }
        if (!knownPlugin) {
            return answer(0, "请选择支付方式");
        }
        List<CartLine> chosen = new ArrayList<>();
        for (int pid : keys(r.p("selectedcartitemkeylist"))) {
            CartLine c = line(u, pid);
            if (c == null) {
                return answer(0, "购物车中没有该商品");
            }
            if (c.count > d().product(pid).Stock) {
                return answer(0, "商品库存不足");
            }
            chosen.add(c);
        }
        if (chosen.isEmpty()) {
            return answer(0, "请选择商品");
        }
        int oid = 0;
        int recordId = 0;
        for (Order o : d().orders) {
            oid = Math.max(oid, o.oid);
            for (OrderLine l : o.lines) {
                recordId = Math.max(recordId, l.RecordId);
            }
        }
        Map<Integer, Order> byStore = new LinkedHashMap<>();
        String time = ShopData.now("yyyy-MM-dd HH:mm:ss");
        for (CartLine c : chosen) {
            Product p = d().product(c.pid);
            Order o = byStore.get(p.StoreId);
            if (o == null) {
                o = new Order();
                o.oid = ++oid;
                o.uid = u.Uid;
                o.storeid = p.StoreId;
                o.osn = ShopData.now("yyyyMMdd") + o.oid;
                o.paysn = "P" + o.osn;
                o.orderstate = 30;
                o.shipfee = d().store(p.StoreId).ShipFee;
                o.said = address.SAId;
                o.addtime = time;
                byStore.put(p.StoreId, o);
                d().orders.add(o);
            }
            OrderLine l = new OrderLine();
            l.RecordId = ++recordId;
            l.Pid = p.Pid;
            l.Name = p.Name;
            l.ShopPrice = p.ShopPrice;
            l.ShowImg = p.ShowImg;
            l.BuyCount = c.count;
            o.lines.add(l);
            p.Stock -= c.count;
            p.SaleCount += c.count;
            u.cart.remove(c);
        }
        List<String> oids = new ArrayList<>();
        List<String> osns = new ArrayList<>();
        List<String> times = new ArrayList<>();
        for (Order o : byStore.values()) {
            oids.add(String.valueOf(o.oid));
            osns.add(o.osn);
            times.add(o.addtime);
        }
        return answer(1, "提交成功", "oidLists", String.join(",", oids), "osnLists", String.join(",", osns), "timeLists", String.join(",", times));
    }

    /** orderState 0 = all; isreview 0 = only orders and lines not yet reviewed. Newest first. */
    private Object orders(Req r) {
        User u = user(r);
        int state = r.i("orderstate", 0);
        boolean unreviewed = r.i("isreview", -1) == 0;
        List<Order> selected = new ArrayList<>();
        for (Order o : d().orders) {
            boolean open = false;
            for (OrderLine l : o.lines) {
                open |= l.IsReview == 0;
            }
            if (u != null && o.uid == u.Uid && (state == 0 || o.orderstate == state) && (!unreviewed || open)) {
                selected.add(o);
            }
        }
        selected.sort((a, b) -> b.oid - a.oid);
        List<Object> orders = new ArrayList<>();
        List<Object> lines = new ArrayList<>();
        for (Order o : CatalogApi.page(selected, r.i("page", 1) - 1, CatalogApi.PAGE_SIZE)) {
            orders.add(obj("oid", o.oid, "osn", o.osn, "storename", d().store(o.storeid).Name, "orderstate", o.orderstate, "storeid", o.storeid,
                    "shipfee", o.shipfee, "paysn", o.paysn, "shipcoid", o.shipcoid, "shipsn", o.shipsn, "addtime", o.addtime));
            for (OrderLine l : o.lines) {
                if (!unreviewed || l.IsReview == 0) {
                    lines.add(obj("Oid", o.oid, "RecordId", l.RecordId, "Pid", l.Pid, "Name", l.Name, "ShopPrice", l.ShopPrice,
                            "ShowImg", l.ShowImg, "BuyCount", l.BuyCount, "IsReview", l.IsReview));
                }
            }
        }
        int pages = (selected.size() + CatalogApi.PAGE_SIZE - 1) / CatalogApi.PAGE_SIZE;
        return answer(u == null ? 0 : 1, u == null ? "用户不存在" : "成功",
                "list", obj("PageModel", obj("TotalPages", pages), "OrderList", orders, "OrderProductList", lines));
    }

    /** Confirm receipt: a shipped order (110) of this user becomes "to evaluate" (140). */
    private Object completeOrder(Req r) {
        User u = user(r);
        Order o = d().order(r.i("oid", 0));
        if (u == null || o == null || o.uid != u.Uid) {
            return answer(0, "订单不存在");
        }
        if (o.orderstate != 110) {
            return answer(0, "订单当前不能确认收货");
        }
        o.orderstate = 140;
        return answer(1, "确认收货成功");
    }

    private Object express(Req r) {
        ShopData.ShipCompany c = d().shipCompany(r.i("shipcoid", 0));
        if (c == null) {
            return answer(0, "物流公司不存在");
        }
        String shipsn = r.p("shipsn");
        ShopData.Tracking t = d().tracking.get(shipsn);
        List<Object> images = new ArrayList<>();
        Order o = d().order(r.i("oid", 0));
        if (o != null) {
            for (OrderLine l : o.lines) {
                images.add(obj("ShowImg", l.ShowImg, "StoreId", o.storeid));
            }
        }
        List<Object> events = new ArrayList<>();
        for (ShopData.TrackEvent e : t == null ? new ArrayList<ShopData.TrackEvent>() : t.events) {
            events.add(obj("time", e.time, "ftime", e.time, "context", e.context));
        }
        String state = t == null ? "0" : t.state;
        return answer(1, "成功",
                "shipcompanyinfo", obj("ShipCoId", c.ShipCoId, "DisplayOrder", c.DisplayOrder, "Name", c.Name, "Typecom", c.Typecom, "Shipmobile", c.Shipmobile),
                "showimag", images,
                "list", obj("message", t == null ? "暂无物流信息" : "ok", "nu", shipsn, "ischeck", state.equals("3") ? "1" : "0",
                        "condition", "", "com", c.Typecom, "status", t == null ? "0" : "200", "state", state, "data", events));
    }

    /** Marks the order line reviewed and adds the review (with the store ratings) to the product. */
    private Object review(Req r) {
        User u = user(r);
        Order o = d().order(r.i("oid", 0));
        if (u == null || o == null || o.uid != u.Uid || o.orderstate != 140) {
            return answer(0, "订单不存在");
        }
        OrderLine line = null;
        for (OrderLine l : o.lines) {
            if (l.RecordId == r.i("recordid", 0)) {
                line = l;
            }
        }
        if (line == null) {
            return answer(0, "订单商品不存在");
        }
        if (line.IsReview == 1) {
            return answer(0, "该商品已评价");
        }
        for (String star : new String[]{"star", "descriptionstar", "servicestar", "shipstar"}) {
            if (r.i(star, 0) < 1 || r.i(star, 0) > 5) {
                return answer(0, "请评分");
            }
        }
        ShopData.Review v = new ShopData.Review();
        v.pid = line.Pid;
        v.uid = u.Uid;
        v.oid = o.oid;
        v.recordId = line.RecordId;
        v.nickname = u.NickName;
        v.reviewtime = ShopData.now("yyyy-MM-dd HH:mm:ss");
        v.message = r.p("message");
        v.star = r.i("star", 5);
        v.isanonymous = r.i("isanonymous", 0) == 1 ? 1 : 0;
        v.descriptionstar = r.i("descriptionstar", 5);
        v.servicestar = r.i("servicestar", 5);
        v.shipstar = r.i("shipstar", 5);
        v.images = r.p("reviewavatar");
        d().reviews.add(v);
        line.IsReview = 1;
        return answer(1, "评价成功");
    }

    // ---- wallet ----

    private Object balance(Req r) {
        User u = user(r);
        return answer(u == null ? 0 : 1, u == null ? "用户不存在" : "成功", "usermoeny", u == null ? 0.0 : u.Money);
    }

    /** deal/listdec/{uid}/{page}: the money records, newest first. */
    private Object deals(Req r) {
        User u = d().user(r.segInt(0, 0));
        if (u == null) {
            return answer(0, "用户不存在", "list", new ArrayList<>());
        }
        List<ShopData.Deal> mine = new ArrayList<>();
        for (ShopData.Deal x : d().deals) {
            if (x.uid == u.Uid) {
                mine.add(x);
            }
        }
        mine.sort((a, b) -> b.updateTime.compareTo(a.updateTime));
        List<Object> list = new ArrayList<>();
        for (ShopData.Deal x : CatalogApi.page(mine, r.segInt(1, 1) - 1, CatalogApi.PAGE_SIZE)) {
            Product p = d().product(x.pid);
            list.add(obj("reid", x.reid, "uid", x.uid, "ordedrID", x.oid, "countnum", x.countnum, "pid", x.pid, "storeid", x.storeid,
                    "remoney", money(x.remoney), "updateTime", x.updateTime, "osn", x.osn, "name", p.Name, "showimg", p.ShowImg, "moenytype", x.moenytype));
        }
        return answer(1, "成功", "list", list);
    }

    private List<ShopData.Rebate> rebatesOf(Req r) {
        List<ShopData.Rebate> mine = new ArrayList<>();
        for (ShopData.Rebate x : d().rebates) {
            if (x.uid == r.segInt(0, 0)) {
                mine.add(x);
            }
        }
        return mine;
    }

    /** RemoneyOk: the instalments paid; RemoneyAll: the whole schedules. */
    private Object rebateTotals(Req r) {
        double ok = 0;
        double all = 0;
        for (ShopData.Rebate x : rebatesOf(r)) {
            all += x.ruleDate * x.remoney;
            for (ShopData.Instalment i : x.paid) {
                ok += i.remoney;
            }
        }
        return answer(1, "成功", "RemoneyOk", ok, "RemoneyAll", all);
    }

    private Object rebates(Req r) {
        List<Object> list = new ArrayList<>();
        for (ShopData.Rebate x : CatalogApi.page(rebatesOf(r), r.segInt(1, 1) - 1, CatalogApi.PAGE_SIZE)) {
            Product p = d().product(x.pid);
            List<Object> paid = new ArrayList<>();
            for (ShopData.Instalment i : x.paid) {
                paid.add(obj("countnum", i.countnum, "remoney", i.remoney, "updateTime", i.updateTime));
            }
            list.add(obj("ShowImg", p.ShowImg, "Storeid", p.StoreId, "ProductName", p.Name, "Shopprice", p.ShopPrice, "OrderNo", x.orderNo,
                    "PayTime", x.payTime, "RuleDate", x.ruleDate, "Remoney", x.remoney, "RemoneyInfoList", paid));
        }
        return answer(1, "成功", "Remoney", obj("RemoneyList", list));
    }

    private Object cards(Req r) {
        User u = d().user(r.segInt(0, 0));
        List<Object> list = new ArrayList<>();
        for (ShopData.Card c : u == null ? new ArrayList<ShopData.Card>() : u.cards) {
            list.add(obj("Ico", c.Ico, "bankname", c.bankname, "banktype", c.banktype, "bankaccount", c.bankaccount));
        }
        return answer(u == null ? 0 : 1, u == null ? "用户不存在" : "成功", "listbank", list);
    }

    /** Adds a card; the bank comes from the longest matching card BIN (the app sends no bank name). */
    private Object addCard(Req r) {
        User u = user(r);
        String account = r.p("bankaccount").trim();
        if (u == null) {
            return answer(0, "用户不存在");
        }
        if (!r.p("state").equals("add")) {
            return answer(0, "不支持的操作");
        }
        if (!account.matches("\\d{16,19}")) {
            return answer(0, "银行卡号不正确");
        }
        ShopData.Bank bank = null;
        for (ShopData.Bank b : d().banks) {
            if (account.startsWith(b.bin) && (bank == null || b.bin.length() > bank.bin.length())) {
                bank = b;
            }
        }
        ShopData.Card c = new ShopData.Card();
        for (User x : d().users) {
            for (ShopData.Card y : x.cards) {
                c.bankid = Math.max(c.bankid, y.bankid);
            }
        }
        c.bankid++;
        c.bankaccount = account;
        c.bankname = bank.bankname;
        c.banktype = bank.banktype;
        c.Ico = bank.Ico;
        u.cards.add(c);
        return answer(1, "添加银行卡成功");
    }

    private Object feedback(Req r) {
        User u = user(r);
        if (u == null) {
            return answer(0, "用户不存在");
        }
        if (r.p("opinion").trim().isEmpty()) {
            return answer(0, "请填写意见");
        }
        ShopData.Feedback f = new ShopData.Feedback();
        f.uid = u.Uid;
        f.category = r.i("category", 0);
        f.qtype = r.i("qtype", 0);
        f.opinion = r.p("opinion");
        f.pic = r.p("pic");
        f.time = ShopData.now("yyyy-MM-dd HH:mm:ss");
        d().feedback.add(f);
        return answer(1, "提交成功");
    }
}
