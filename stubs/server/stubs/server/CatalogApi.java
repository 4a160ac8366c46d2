// A stand-in for the app's shop server: token, upload, home, malls, catalog, product and store
// endpoints (api.md §1.1 E1/E6, §1.3 to §1.7), computed from the in-memory state.
package stubs.server;

import static stubs.server.ShopServer.answer;
import static stubs.server.ShopServer.obj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubs.server.ShopData.Attr;
import stubs.server.ShopData.Category;
import stubs.server.ShopData.Product;
import stubs.server.ShopData.Review;
import stubs.server.ShopData.Store;
import stubs.server.ShopServer.Req;

public class CatalogApi {

    static final int PAGE_SIZE = 10;
    static final int HOT_PAGE_SIZE = 4;

    private final ShopServer server;

    CatalogApi(ShopServer server) {
        this.server = server;
    }

    private ShopData d() {
        return server.data();
    }

    void register() {
        server.route("api/common/gettoken", this::token);
        server.route("api/common/imgupload", this::upload);
        server.route("api/home/getbanner", r -> images(d().home.banner));
        server.route("api/home/getstyle", r -> images(d().home.style));
        server.route("api/home/getstylepro", r -> images(d().home.stylepro));
        server.route("api/home/getbrand", r -> {
            List<String> logos = new ArrayList<>();
            for (ShopData.Brand b : d().brands) {
                logos.add("upload/brand/" + b.Logo);
            }
            return images(logos);
        });
        server.route("api/home/getlike", this::homeLike);
        server.route("api/furniture/getbanner", r -> images(d().furniture.banner));
        server.route("api/build/getbanner", r -> images(d().build.banner));
        server.route("api/furniture/gethotpro", r -> hot(d().furniture.hot, r.segInt(0, 1)));
        server.route("api/build/gethotpro", r -> hot(d().build.hot, r.segInt(0, 1)));
        server.route("api/categorie/getcategorie", this::categories);
        server.route("api/catalog/category", this::category);
        server.route("api/catalog/search", this::search);
        server.route("api/catalog/youlike", r -> answer(1, "成功", "list", like()));
        server.route("api/catalog/like", r -> answer(1, "成功", "list", like()));
        server.route("api/product/getproduct", this::product);
        server.route("api/product/getproductdetail", this::productDetail);
        server.route("api/product/getproductattribute", this::productAttribute);
        server.route("api/product/getproductreview", this::productReviews);
        server.route("api/product/getproductnew", this::browse);
        server.route("api/store/getstoreinfo", this::storeInfo);
        server.route("api/store/getstoredetail", this::storeDetail);
        server.route("api/store/getstoreproductlist", r -> storeProducts(r, false));
        server.route("api/store/getstorenewproductlist", r -> storeProducts(r, true));
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** {Pid, Name, ShowImg, ShopPrice, StoreId}: the catalog, footprint and search item. */
    static Map<String, Object> item(Product p) {
        return obj("Pid", p.Pid, "Name", p.Name, "ShowImg", p.ShowImg, "ShopPrice", p.ShopPrice, "StoreId", p.StoreId);
    }

    private Object token(Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        d().tokens.add(token);
        return answer(1, "成功", "token", token);
    }

    private Object upload(Req r) {
        Object[] part = ShopServer.firstFilePart(r);
        if (part == null) {
            return answer(0, "没有文件", "path", "");
        }
        String name = (String) part[0];
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String path = "upload/user/" + UUID.randomUUID().toString().replace("-", "") + ext;
        d().uploads.put(path, (byte[]) part[1]);
        return answer(1, "上传成功", "path", path);
    }

    private Object images(List<String> paths) {
        List<Object> list = new ArrayList<>();
        for (String p : paths) {
            list.add(obj("image", p));
        }
        return answer(1, "成功", "list", list);
    }

    private Object homeLike(Req r) {
        List<Object> list = new ArrayList<>();
        for (int pid : d().home.like) {
            Product p = d().product(pid);
            list.add(obj("image", "upload/store/" + p.StoreId + "/product/show/thumb350_350/" + p.ShowImg, "title", p.Name,
                    "moeny", p.ShopPrice, "counts", p.SaleCount, "mark", String.valueOf(p.Pid)));
        }
        return answer(1, "成功", "list", list);
    }

    /** Page n (1..) of the hot products, wrapping around so that every n has items. */
    private Object hot(List<Integer> pids, int n) {
        int pages = (pids.size() + HOT_PAGE_SIZE - 1) / HOT_PAGE_SIZE;
        List<Object> list = new ArrayList<>();
        for (int pid : page(pids, Math.floorMod(n - 1, Math.max(1, pages)), HOT_PAGE_SIZE)) {
            Product p = d().product(pid);
            list.add(obj("storeid", p.StoreId, "showimg", p.ShowImg, "title", p.Name, "money", p.ShopPrice, "icounts", p.SaleCount, "pid", p.Pid));
        }
        return answer(1, "成功", "list", list);
    }

    private Object categories(Req r) {
        int parent = r.i("cateid", 0);
        List<Object> list = new ArrayList<>();
        for (Category c : d().categories) {
            if (c.ParentId != parent) {
                continue;
            }
            boolean hasChild = false;
            for (Category x : d().categories) {
                hasChild |= x.ParentId == c.CateId;
            }
            list.add(obj("Name", c.Name, "CateId", c.CateId, "DisplayOrder", c.DisplayOrder, "PriceRange", c.PriceRange,
                    "ParentId", c.ParentId, "Layer", c.ParentId == 0 ? 1 : 2, "HasChild", hasChild ? 1 : 0,
                    "Path", c.ParentId == 0 ? "" + c.CateId : c.ParentId + "," + c.CateId, "Navid", 0));
        }
        return answer(1, "成功", "CategorieInfo", list);
    }

    /** Products of the category or its children; an empty cateId means all. */
    private Object category(Req r) {
        String cate = r.p("cateid");
        int id = ShopServer.toInt(cate, 0);
        List<Object> list = new ArrayList<>();
        for (Product p : d().products) {
            Category c = d().category(p.CateId);
            if (cate.isEmpty() || p.CateId == id || (c != null && c.ParentId == id)) {
                list.add(item(p));
            }
        }
        return answer(1, "成功", "list", obj("ProductList", page(list, r.i("page", 1) - 1, PAGE_SIZE)));
    }

    private Object search(Req r) {
        String word = r.p("word").trim().toLowerCase();
        List<Object> list = new ArrayList<>();
        for (Product p : d().products) {
            if (p.Name.toLowerCase().contains(word)) {
                list.add(item(p));
            }
        }
        return answer(1, "成功", "list", obj("ProductList", page(list, r.i("page", 1) - 1, PAGE_SIZE)));
    }

    /** Recommendations: the best sellers. */
    List<Object> like() {
        List<Product> all = new ArrayList<>(d().products);
        all.sort((a, b) -> b.SaleCount - a.SaleCount);
        List<Object> list = new ArrayList<>();
        for (Product p : page(all, 0, 6)) {
            list.add(obj("pid", p.Pid, "storeid", p.StoreId, "showimg", p.ShowImg, "title", p.Name, "money", p.ShopPrice, "icounts", p.SaleCount));
        }
        return list;
    }

    static Map<String, Object> review(Review v) {
        return obj("nickname", v.nickname, "reviewtime", v.reviewtime, "message", v.message, "star", v.star, "isanonymous", v.isanonymous);
    }

    private Object product(Req r) {
        Product p = d().product(r.i("pid", 0));
        if (p == null) {
            return answer(0, "商品不存在");
        }
        Store s = d().store(p.StoreId);
        int isNew = 0;
        for (Product x : d().storeProducts(s.StoreId)) {
            isNew += x.IsNew;
        }
        List<Object> images = new ArrayList<>();
        for (String img : p.Images) {
            images.add(obj("StoreId", p.StoreId, "ShowImg", img));
        }
        List<Review> reviews = d().productReviews(p.Pid);
        int good = 0;
        List<Object> list = new ArrayList<>();
        for (Review v : reviews) {
            good += v.star >= 4 ? 1 : 0;
            list.add(review(v));
        }
        ShopData.Brand brand = d().brand(p.BrandId);
        return answer(1, "成功",
                "StoreInfo", obj("Store", obj("StoreId", s.StoreId, "Name", s.Name), "ProductCount", d().storeProducts(s.StoreId).size(),
                        "NewProduct", isNew, "Favoritestores", d().storeFavoriteCount(s.StoreId)),
                "ProductDetail", obj("ProductInfo", obj("Pid", p.Pid, "Name", p.Name, "ShopPrice", p.ShopPrice, "MarketPrice", p.MarketPrice,
                                "SaleCount", p.SaleCount, "Description", p.Description),
                        "ProductImageList", images, "BrandInfo", obj("Logo", brand == null ? "" : brand.Logo)),
                "ReviewInfo", obj("ReviewCount", reviews.size(), "ReviewB", (reviews.isEmpty() ? 0 : good * 100 / reviews.size()) + "%", "ReviewList", list));
    }

    private static int recordId(Product p, Attr a) {
        return p.Pid * 100 + a.AttrId;
    }

    private Object productDetail(Req r) {
        Product p = d().product(r.i("pid", 0));
        if (p == null) {
            return answer(0, "商品不存在");
        }
        List<Object> ext = new ArrayList<>();
        for (Attr a : p.Attrs) {
            ext.add(obj("AttrGroupId", a.AttrId, "AttrGroupName", a.AttrName, "AttrId", a.AttrId, "AttrName", a.AttrName, "AttrValue", a.AttrValue,
                    "AttrValueId", a.AttrValueId, "InputValue", "", "IsInput", 0, "Pid", p.Pid, "RecordId", recordId(p, a)));
        }
        return answer(1, "成功", "ProductDesc", p.Description, "AfterSale", p.AfterSale, "ExtProductInfo", ext);
    }

    private List<Product> siblings(Product p) {
        List<Product> list = new ArrayList<>();
        for (Product q : d().products) {
            if (q == p || (p.SKUGid != 0 && q.SKUGid == p.SKUGid)) {
                list.add(q);
            }
        }
        return list;
    }

    private static Attr attr(Product p, int attrId) {
        for (Attr a : p.Attrs) {
            if (a.AttrId == attrId) {
                return a;
            }
        }
        return null;
    }

    /** True when q has p's values for every attribute but attrId. */
    private static boolean agrees(Product q, Product p, int attrId) {
        for (Attr a : p.Attrs) {
            Attr b = attr(q, a.AttrId);
            if (a.AttrId != attrId && (b == null || b.AttrValueId != a.AttrValueId)) {
                return false;
            }
        }
        return true;
    }

    /** Each attribute of the product with the values of its SKU siblings; each value names the sibling pid. */
    private Object productAttribute(Req r) {
        Product p = d().product(r.i("pid", 0));
        if (p == null) {
            return answer(0, "商品不存在");
        }
        List<Product> siblings = siblings(p);
        List<Object> ext = new ArrayList<>();
        for (Attr a : p.Attrs) {
            List<Object> values = new ArrayList<>();
            Set<Integer> seen = new HashSet<>();
            for (Product q : siblings) {
                Attr qa = attr(q, a.AttrId);
                if (qa == null || !seen.add(qa.AttrValueId)) {
                    continue;
                }
                Product target = q;
                for (Product t : siblings) {
                    Attr ta = attr(t, a.AttrId);
                    if (ta != null && ta.AttrValueId == qa.AttrValueId && agrees(t, p, a.AttrId)) {
                        target = t;
                        break;
                    }
                }
                values.add(obj("AttrValue", qa.AttrValue, "RecordId", recordId(target, qa), "Pid", target.Pid, "AttrValueId", qa.AttrValueId));
            }
            ext.add(obj("AttrName", a.AttrName, "AttrList", values));
        }
        return answer(1, "成功", "StoreId", p.StoreId, "ProductImg", p.ShowImg, "ProductPrice", p.ShopPrice, "ExtProductInfo", ext);
    }

    private Object productReviews(Req r) {
        List<Object> list = new ArrayList<>();
        for (Review v : d().productReviews(r.i("pid", 0))) {
            list.add(review(v));
        }
        return answer(1, "成功", "ProductReviews", page(list, r.i("pagenumber", 1) - 1, r.i("pagesize", PAGE_SIZE)));
    }

    /** GetProductnew/{pid}/{uid}: counts the visit and records the footprint (newest first). */
    private Object browse(Req r) {
        Product p = d().product(r.segInt(0, 0));
        if (p == null) {
            return answer(0, "商品不存在");
        }
        p.VisitCount++;
        ShopData.User u = d().user(r.segInt(1, -1));
        if (u != null) {
            u.footprints.remove(Integer.valueOf(p.Pid));
            u.footprints.add(0, p.Pid);
        }
        return answer(1, "成功");
    }

    private boolean favorite(Req r, int storeid) {
        ShopData.User u = d().user(r.i("uid", 0));
        return u != null && u.favoriteStores.contains(storeid);
    }

    private Object storeInfo(Req r) {
        Store s = d().store(r.i("storeid", 0));
        if (s == null) {
            return answer(0, "店铺不存在");
        }
        List<Product> products = d().storeProducts(s.StoreId);
        int isNew = 0;
        for (Product p : products) {
            isNew += p.IsNew;
        }
        List<Product> bySales = new ArrayList<>(products);
        bySales.sort((a, b) -> b.SaleCount - a.SaleCount);
        List<Object> part = new ArrayList<>();
        for (Product p : page(bySales, 0, 6)) {
            part.add(obj("Pid", p.Pid, "ProductName", p.Name, "ShowImg", p.ShowImg, "ShopPrice", p.ShopPrice));
        }
        List<Object> info = new ArrayList<>();
        info.add(obj("StoreId", s.StoreId, "Banner", s.Banner, "Logo", s.Logo, "StoreName", s.Name, "IsFavorite", favorite(r, s.StoreId),
                "ProductCount", products.size(), "NewProductCount", isNew, "ActiveCount", 0, "PartProduct", part));
        return answer(1, "成功", "StoreInfo", info);
    }

    private Object storeDetail(Req r) {
        Store s = d().store(r.i("storeid", 0));
        if (s == null) {
            return answer(0, "店铺不存在");
        }
        List<Product> products = d().storeProducts(s.StoreId);
        int isNew = 0;
        int isHot = 0;
        for (Product p : products) {
            isNew += p.IsNew;
            isHot += p.IsHot;
        }
        int n = 0;
        int de = 0;
        int se = 0;
        int sh = 0;
        for (Review v : d().reviews) {
            Product p = d().product(v.pid);
            if (p != null && p.StoreId == s.StoreId && v.descriptionstar > 0) {
                n++;
                de += v.descriptionstar;
                se += v.servicestar;
                sh += v.shipstar;
            }
        }
        List<Object> info = new ArrayList<>();
        info.add(obj("StoreId", s.StoreId, "Logo", s.Logo, "StoreName", s.Name, "CompanyName", s.CompanyName, "Region", s.Region, "CreateTime", s.CreateTime,
                "IsFavorite", favorite(r, s.StoreId), "ProductCount", products.size(), "HotProductCount", isHot, "NewProductCount", isNew,
                "ActiveCount", 0, "DePoint", n == 0 ? 0 : Math.round((float) de / n), "SePoint", n == 0 ? 0 : Math.round((float) se / n),
                "ShPoint", n == 0 ? 0 : Math.round((float) sh / n)));
        return answer(1, "成功", "StoreInfo", info);
    }

    /** The store's products (or only the new ones), pageNumber 0-based. */
    private Object storeProducts(Req r, boolean onlyNew) {
        Store s = d().store(r.i("storeid", 0));
        if (s == null) {
            return answer(0, "店铺不存在", "ProductList", new ArrayList<>());
        }
        List<Object> list = new ArrayList<>();
        for (Product p : d().storeProducts(s.StoreId)) {
            if (onlyNew && p.IsNew == 0) {
                continue;
            }
            int[] stars = new int[6];
            List<Review> reviews = d().productReviews(p.Pid);
            for (Review v : reviews) {
                stars[Math.max(1, Math.min(5, v.star))]++;
            }
            Map<String, Object> m = obj("ServiceTempId", 0, "CommitTempId", 0, "Pid", p.Pid, "StoreId", p.StoreId, "CateId", p.CateId,
                    "BrandId", p.BrandId, "StoreCid", 0, "StoreSTid", 0, "SKUGid", p.SKUGid, "State", 0, "IsBest", p.IsBest, "IsHot", p.IsHot,
                    "IsNew", p.IsNew, "DisplayOrder", p.DisplayOrder, "Weight", p.Weight, "SaleCount", p.SaleCount, "VisitCount", p.VisitCount,
                    "ReviewCount", reviews.size(), "Star1", stars[1], "Star2", stars[2], "Star3", stars[3], "Star4", stars[4], "Star5", stars[5],
                    "PSN", p.PSN, "Name", p.Name, "ShowImg", p.ShowImg, "AddTime", p.AddTime,
                    "ShopPrice", p.ShopPrice, "MarketPrice", p.MarketPrice, "CostPrice", p.CostPrice);
            list.add(m);
        }
        return answer(1, "成功", "ProductList", page(list, r.i("pagenumber", 0), r.i("pagesize", PAGE_SIZE)));
    }
}
