// A stand-in for the app's shop server: its data. Loaded from seed.json at start and kept in
// memory; every answer of the stand-in is computed from this state.
package stubs.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ShopData {

    /** Paths relative to the working directory (Maven runs from the project root). */
    public static final String SEED = "stubs/server/seed.json";
    public static final String REGIONS_DB = "src/main/assets/aball360.db";

    public static class Category {
        public int CateId, ParentId, DisplayOrder;
        public String Name, PriceRange = "";
    }

    public static class Store {
        public int StoreId;
        public String Name, CompanyName, Region, CreateTime, Banner, Logo;
        public double ShipFee;
    }

    public static class Brand {
        public int BrandId;
        public String Name, Logo;
    }

    public static class Attr {
        public int AttrId, AttrValueId;
        public String AttrName, AttrValue;
    }

    public static class Product {
        public int Pid, StoreId, CateId, BrandId, SKUGid, Stock, SaleCount, VisitCount, IsBest, IsHot, IsNew, DisplayOrder, Weight;
        public String Name, PSN, AddTime, ShowImg, Description, AfterSale;
        public double ShopPrice, MarketPrice, CostPrice;
        public List<String> Images = new ArrayList<>();
        public List<Attr> Attrs = new ArrayList<>();
    }

    public static class Review {
        public int pid, uid, oid, recordId, star, isanonymous, descriptionstar, servicestar, shipstar;
        public String nickname, reviewtime, message, images = "";
    }

    public static class Home {
        public List<String> banner, style, stylepro;
        public List<Integer> like;
    }

    public static class Mall {
        public List<String> banner;
        public List<Integer> hot;
    }

    public static class PayPlugin {
        public String SystemName, FriendlyName, Description;
    }

    public static class ShipCompany {
        public int ShipCoId, DisplayOrder;
        public String Name, Typecom, Shipmobile;
    }

    public static class TrackEvent {
        public String time, context;
    }

    public static class Tracking {
        public String state;
        public List<TrackEvent> events = new ArrayList<>();
    }

    public static class Bank {
        public String bin, bankname, banktype, Ico;
    }

    public static class Page {
        public String title, body;
    }

    public static class Address {
        public int SAId, RegionId, IsDefault;
        public String Consignee, Mobile, Address, Alias = "", Phone = "", Email = "", ZipCode = "";
    }

    public static class CartLine {
        public int pid, count;
    }

    public static class Card {
        public int bankid;
        public String bankaccount, bankname, banktype, Ico;
    }

    public static class User {
        public int Uid, Gender, RegionId, PayCredits, RankCredits;
        public String UserName, Mobile, Password, NickName, Avatar = "", RealName = "", Bday = "", Email = "", IdCard = "",
                Address = "", Bio = "", RegisterTime = "", RegisterIP = "", LastVisitTime = "", LastVisitIP = "";
        public double Money;
        public List<Address> addresses = new ArrayList<>();
        public List<Integer> favoriteProducts = new ArrayList<>();
        public List<Integer> favoriteStores = new ArrayList<>();
        /** Newest first. */
        public List<Integer> footprints = new ArrayList<>();
        public List<CartLine> cart = new ArrayList<>();
        public List<Card> cards = new ArrayList<>();
    }

    public static class OrderLine {
        public int RecordId, Pid, BuyCount, IsReview;
        public String Name, ShowImg;
        public double ShopPrice;
    }

    public static class Order {
        public int oid, uid, storeid, orderstate, said, shipcoid;
        public String osn, paysn, addtime, shipsn = "";
        public double shipfee;
        public List<OrderLine> lines = new ArrayList<>();
    }

    public static class Deal {
        public int reid, uid, oid, pid, storeid, countnum;
        public String osn, updateTime, moenytype;
        public double remoney;
    }

    public static class Instalment {
        public int countnum, remoney;
        public String updateTime;
    }

    public static class Rebate {
        public int uid, pid, ruleDate;
        public String orderNo, payTime;
        public double remoney;
        public List<Instalment> paid = new ArrayList<>();
    }

    public static class Feedback {
        public int uid, category, qtype;
        public String opinion, pic, time;
    }

    /** A message the SMS stand-in would have sent. */
    public static class Sms {
        public String mobile, code, time;
    }

    public List<Category> categories;
    public List<Store> stores;
    public List<Brand> brands;
    public List<Product> products;
    public List<Review> reviews;
    public Home home;
    public Mall furniture, build;
    public List<PayPlugin> payPlugins;
    public List<ShipCompany> shipCompanies;
    public Map<String, Tracking> tracking;
    public List<Bank> banks;
    public Map<String, Page> pages;
    public List<User> users;
    public List<Order> orders;
    public List<Deal> deals;
    public List<Rebate> rebates;
    public List<Feedback> feedback = new ArrayList<>();
    public List<Sms> smsLog = new ArrayList<>();
    /** Uploaded files by their relative path. */
    public Map<String, byte[]> uploads = new HashMap<>();
    /** Tokens handed out by gettoken. */
    public List<String> tokens = new ArrayList<>();

    private static Map<Integer, String[]> regions;

    public static ShopData load() {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, ShopData.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + new File(SEED).getAbsolutePath(), e);
        }
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public User user(int uid) {
        for (User u : users) {
            if (u.Uid == uid) {
                return u;
            }
        }
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (u.Mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public Product product(int pid) {
        for (Product p : products) {
            if (p.Pid == pid) {
                return p;
            }
        }
        return null;
    }

    public Store store(int storeid) {
        for (Store s : stores) {
            if (s.StoreId == storeid) {
                return s;
            }
        }
        return null;
    }

    public Category category(int cateid) {
        for (Category c : categories) {
            if (c.CateId == cateid) {
                return c;
            }
        }
        return null;
    }

    public Brand brand(int brandid) {
        for (Brand b : brands) {
            if (b.BrandId == brandid) {
                return b;
            }
        }
        return null;
    }

    public ShipCompany shipCompany(int id) {
        for (ShipCompany c : shipCompanies) {
            if (c.ShipCoId == id) {
                return c;
            }
        }
        return null;
    }

    public Order order(int oid) {
        for (Order o : orders) {
            if (o.oid == oid) {
                return o;
            }
        }
        return null;
    }

    public List<Product> storeProducts(int storeid) {
        List<Product> list = new ArrayList<>();
        for (Product p : products) {
            if (p.StoreId == storeid) {
                list.add(p);
            }
        }
        return list;
    }

    public List<Review> productReviews(int pid) {
        List<Review> list = new ArrayList<>();
        for (Review r : reviews) {
            if (r.pid == pid) {
                list.add(r);
            }
        }
        list.sort((a, b) -> b.reviewtime.compareTo(a.reviewtime));
        return list;
    }

    public int storeFavoriteCount(int storeid) {
        int n = 0;
        for (User u : users) {
            if (u.favoriteStores.contains(storeid)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The district row of the app's own regions db: {district, city, province}, or null when the
     * id is not a district. The db is read on first use.
     */
    public static synchronized String[] region(int regionid) {
        if (regions == null) {
            if (!new File(REGIONS_DB).isFile()) {
                throw new IllegalStateException("missing " + new File(REGIONS_DB).getAbsolutePath());
            }
            Map<Integer, String[]> map = new LinkedHashMap<>();
            try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + REGIONS_DB, new Properties());
                 PreparedStatement st = c.prepareStatement("select regionid, name, cityname, provincename from bma_regions where layer = ?")) {
                st.setInt(1, 3);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    map.put(rs.getInt(1), new String[]{rs.getString(2), rs.getString(3), rs.getString(4)});
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + new File(REGIONS_DB).getAbsolutePath(), e);
            }
            regions = map;
        }
        return regions.get(regionid);
    }
}
