/*
 * Robolectric tests for MainActivity's home tab, the location bars, the mall, company and
 * logistics entries, keyword search and every message entry point. The banner, style images,
 * "guess you like" grid, mall grids and search results are checked against the stub server's data,
 * and a cart add is confirmed in the demo user's cart lines. home() returns only after the like
 * grid has loaded, so each test that starts from it begins with the home data in place. The
 * clickAndGetStarted here empties the started-intent queue, clicks, then runs the main looper
 * before reading the new intent, so a start posted from the click is caught too. Location tests
 * set and then clear a system property around the screen's life.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.FujinWuLiuActivity;
import com.brirozo.zhuangshiyigou.activity.FurnitureShopMallActivity;
import com.brirozo.zhuangshiyigou.activity.LieBiaoActivity;
import com.brirozo.zhuangshiyigou.activity.MainActivity;
import com.brirozo.zhuangshiyigou.activity.MaterialShopMallActivity;
import com.brirozo.zhuangshiyigou.activity.MessageActivity;
import com.brirozo.zhuangshiyigou.activity.MyKeepActivity;
import com.brirozo.zhuangshiyigou.activity.OrderStageActivity;
import com.brirozo.zhuangshiyigou.activity.SearchActivity;
import com.brirozo.zhuangshiyigou.activity.SouSuoLieBiaoActivity;
import com.brirozo.zhuangshiyigou.activity.StoreHomeActivity;
import com.brirozo.zhuangshiyigou.activity.ZhuangShiGongSiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.ShopData;

public class HomeMallsSearchAndMessagesTest extends AppTestBase {

    // ---------------------------------------------------------------- home tab

    @Test
    public void theHomeBannerTurnsEveryThreeSecondsAndStylesAndLikesShow() throws Exception {
        MainActivity main = home();
        final ViewPager pager = pager(main);
        waitFor(() -> pager.getAdapter() != null);
        // One banner page per banner entry in the home data, starting on page 0.
        assertEquals(server.data().home.banner.size(), pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The first turn's three seconds began when the adapter was set, before the test saw it.
        waitForTurn(pager, 0, 1);
        int count = pager.getAdapter().getCount();
        // A worked case with three pages: turns go 0→1, then 1→2 for i=2, then 2→0 for i=3,
        // because i % count wraps the last turn back to the first page.
        for (int i = 2; i <= count; i++) {
            // Each later page stays for most of three seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            // After two seconds the page must not have moved yet, so a turn that comes too early
            // fails here.
            assertEquals(i - 1, pager.getCurrentItem());
            waitForTurn(pager, i - 1, i % count);
        }

        // The style image and the four style products are fetched and shown.
        final int[] styles = {R.id.test, R.id.img_home_fengge_1, R.id.img_home_fengge_2, R.id.img_home_fengge_3, R.id.img_home_fengge_4};
        for (final int id : styles) {
            final ImageView image = (ImageView) main.findViewById(id);
            // Each of the five images must get a drawable; a slot left empty would never satisfy
            // the wait.
            waitFor(() -> image.getDrawable() != null);
        }

        // Each "guess you like" cell shows the title, price and sales of its product.
        GridView like = likeGrid(main);
        for (int i = 0; i < like.getAdapter().getCount(); i++) {
            ShopData.Product p = server.data().product(server.data().home.like.get(i));
            View cell = like.getAdapter().getView(i, null, like);
            assertEquals(p.Name, text(cell, R.id.like_name));
            // The price text is parsed and compared as a number within 0.001, so any decimal
            // format that gives the right value passes.
            assertEquals(Double.parseDouble(text(cell, R.id.like_price)), p.ShopPrice, 0.001);
            assertEquals("月销 " + p.SaleCount + "笔", text(cell, R.id.counts));
        }
    }

    @Test
    public void tappingALikedItemOpensItsDetail() throws Exception {
        GridView like = likeGrid(home());
        // The queue is emptied by hand because this tap goes through performItemClick, not the
        // click helper.
        drainStarted();
        like.performItemClick(null, 2, 2);
        Intent started = nextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(String.valueOf(server.data().home.like.get(2)), started.getStringExtra("pro_pid"));
    }

    @Test
    public void theHomeHeaderFadesInOverHalfTheBannerHeight() throws Exception {
        MainActivity main = home();
        View head = main.findViewById(R.id.view_head);
        // The header starts fully transparent.
        assertEquals(0, Color.alpha(((ColorDrawable) head.getBackground()).getColor()));
        settle(200);
        // Settling first lets layout give the banner a real height; half of it is the scroll span
        // of the fade.
        int half = main.findViewById(R.id.heard_view).getHeight() / 2;
        assertTrue(half > 0);
        View scroll = main.findViewById(R.id.scrollView);
        scroll.scrollTo(0, half / 2);
        // Alpha is 255 times scroll over half, cut to an int: with half = 200, scrolling to 100
        // gives (int)(127.5) = 127.
        assertEquals((int) (255 * ((float) (half / 2) / half)), Color.alpha(((ColorDrawable) head.getBackground()).getColor()));
        scroll.scrollTo(0, half * 2);
        // Scrolling past the span holds the alpha at 255.
        assertEquals(255, Color.alpha(((ColorDrawable) head.getBackground()).getColor()));
    }

    @Test
    public void withFewerThanFourStyleProductsTheLastSlotsShowThem() throws Exception {
        List<String> stylepro = server.data().home.stylepro;
        // Only the first two style products are kept.
        stylepro.subList(2, stylepro.size()).clear();
        MainActivity main = home();
        final ImageView fourth = (ImageView) main.findViewById(R.id.img_home_fengge_4);
        final ImageView third = (ImageView) main.findViewById(R.id.img_home_fengge_3);
        waitFor(() -> fourth.getDrawable() != null && third.getDrawable() != null);
        // With two products, slots 3 and 4 get images and slot 1 stays empty, so the slots are
        // filled from the end.
        assertNull(((ImageView) main.findViewById(R.id.img_home_fengge_1)).getDrawable());
    }

    @Test
    public void addingALikedItemPutsItInTheUsersCart() throws Exception {
        logInDemoUser();
        GridView like = likeGrid(home());
        int pid = server.data().home.like.get(0);
        int before = cartCount(pid);
        like.getAdapter().getView(0, null, like).findViewById(R.id.add_cart).performClick();
        waitForToast("添加成功");
        // The cart line for that product grows by exactly one.
        assertEquals(before + 1, cartCount(pid));
    }

    @Test
    public void addingALikedItemWhenLoggedOutAsksForALogin() throws Exception {
        GridView like = likeGrid(home());
        int pid = server.data().home.like.get(1);
        int before = cartCount(pid);
        like.getAdapter().getView(1, null, like).findViewById(R.id.add_cart).performClick();
        // The logged-out refusal toast appears at once, before any request.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        settle(300);
        // After settling, the cart must be unchanged.
        assertEquals(before, cartCount(pid));
    }

    // ---------------------------------------------------------------- location

    @Test
    public void theHomeAndCategoryBarsShowTheLocatedCity() throws Exception {
        System.setProperty("location.city", "杭州市");
        try {
            MainActivity main = home();
            // Both bars show the city named in the location.city property; the finally block
            // clears it so later tests run without it.
            settle(100);
            assertEquals("杭州市", text(main.getWindow().getDecorView(), R.id.hom_tv_showLocation));
            main.findViewById(R.id.icon_rb_category).performClick();
            settle(100);
            assertEquals("杭州市", text(main.getWindow().getDecorView(), R.id.cate_tv_showlocation));
        } finally {
            System.clearProperty("location.city");
        }
    }

    @Test
    public void aHomeTabClosedBeforeItsFixArrivesGetsNoFix() throws Exception {
        System.setProperty("location.city", "杭州市");
        try {
            // The activity is only created and started, never resumed, then stopped and destroyed
            // before the clock moves.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
            TextView city = (TextView) controller.get().findViewById(R.id.hom_tv_showLocation);
            String before = city.getText().toString();
            controller.stop().destroy();
            // A fix arriving after destroy must not change the bar text read before.
            settle(100);
            assertEquals(before, city.getText().toString());
        } finally {
            System.clearProperty("location.city");
        }
    }

    @Test
    public void withoutALocationFixTheHomeBarKeepsItsText() throws Exception {
        MainActivity main = home();
        TextView city = (TextView) main.findViewById(R.id.hom_tv_showLocation);
        String before = city.getText().toString();
        settle(100);
        assertEquals(before, city.getText().toString());
    }

    // ---------------------------------------------------------------- entries and malls

    @Test
    public void homeCategoryTilesOpenTheListOfACategoryWithProducts() throws Exception {
        MainActivity main = home();
        // Each of the eight tiles must open a list for a different category that has at least one
        // product.
        int[] tiles = {R.id.hot_good_chair, R.id.hot_good_table, R.id.hot_good_bed, R.id.hot_good_bookcase,
                R.id.hot_good_tea, R.id.hot_good_box, R.id.hot_good_wardrobe, R.id.hot_good_sofa};
        List<String> seen = new ArrayList<>();
        for (int tile : tiles) {
            Intent started = clickAndGetStarted(main.findViewById(tile));
            assertEquals(LieBiaoActivity.class.getName(), started.getComponent().getClassName());
            String cateId = started.getStringExtra("lie_biao_cateId");
            assertTrue(!seen.contains(cateId));
            seen.add(cateId);
            assertTrue(productsIn(Integer.parseInt(cateId)) > 0);
        }
    }

    @Test
    public void theFurnitureMallShowsItsBannerCategoriesAndHotProducts() throws Exception {
        checkMall(R.id.furniture_shop_mall_path, FurnitureShopMallActivity.class, R.id.furniture_fragment_roll_pager,
                R.id.furniture_kitchen_path, server.data().furniture.hot);
    }

    @Test
    public void theMaterialMallShowsItsBannerCategoriesAndHotProducts() throws Exception {
        checkMall(R.id.material_shop_mall_path, MaterialShopMallActivity.class, R.id.material_fragment_roll_pager,
                R.id.material_hardware_path, server.data().build.hot);
    }

    @Test
    public void aMallWithoutBannersStillShowsItsHotProducts() throws Exception {
        server.data().furniture.banner.clear();
        server.data().build.banner.clear();
        for (Class<? extends Activity> mall : Arrays.asList(FurnitureShopMallActivity.class, MaterialShopMallActivity.class)) {
            // With no banners, each mall must still fill its hot-product grid.
            final GridView grid = (GridView) build(mall, new Intent()).findViewById(R.id.gv_youlike);
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
            // Settling keeps the clock running so any banner step queued on the empty list runs
            // inside the test, where an exception would fail it.
            settle(500);
        }
    }

    private void checkMall(int entry, Class<? extends Activity> mallClass, int banner, int tile, List<Integer> hot) throws Exception {
        // The mall is reached from its home entry so the real intent is used.
        Intent started = clickAndGetStarted(home().findViewById(entry));
        assertEquals(mallClass.getName(), started.getComponent().getClassName());
        Activity mall = Robolectric.buildActivity(mallClass, started).setup().get();
        final ImageView bannerView = (ImageView) mall.findViewById(banner);
        final GridView grid = (GridView) mall.findViewById(R.id.gv_youlike);
        // The wait needs both the grid adapter and the banner image.
        waitFor(() -> grid.getAdapter() != null && bannerView.getDrawable() != null);
        assertTrue(grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // LikeAdapter.getId gives the product id as a string; every one must be from the
            // mall's hot list and show that product's name.
            int pid = Integer.parseInt(((com.brirozo.zhuangshiyigou.adapter.LikeAdapter) grid.getAdapter()).getId(i));
            assertTrue(hot.contains(pid));
            assertEquals(server.data().product(pid).Name, text(grid.getAdapter().getView(i, null, grid), R.id.like_name));
        }
        drainStarted();
        grid.performItemClick(null, 0, 0);
        assertEquals(((com.brirozo.zhuangshiyigou.adapter.LikeAdapter) grid.getAdapter()).getId(0),
                nextStartedActivity().getStringExtra("pro_pid"));

        // The category tile inside the mall must open a list for a category with products.
        Intent list = clickAndGetStarted(mall.findViewById(tile));
        assertEquals(LieBiaoActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(productsIn(Integer.parseInt(list.getStringExtra("lie_biao_cateId"))) > 0);
    }

    @Test
    public void theCompanyAndLogisticsEntriesOpenTheirTitledScreens() throws Exception {
        MainActivity main = home();
        int[] entries = {R.id.company_shop_mall_path, R.id.logistics_shop_mall_path};
        String[] titles = {"装饰公司", "附近物流"};
        Class<?>[] screens = {ZhuangShiGongSiActivity.class, FujinWuLiuActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Intent started = clickAndGetStarted(main.findViewById(entries[i]));
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started).setup().get();
            // Both screens share a layout, so the same title and close ids serve both; only the
            // title text differs.
            assertEquals(titles[i], text(screen.getWindow().getDecorView(), R.id.endless_title));
            screen.findViewById(R.id.endless_close).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    // ---------------------------------------------------------------- search

    @Test
    public void everySearchBarOpensTheSearchScreen() throws Exception {
        // Logging in first lets the order and favourites screens build for the demo user.
        logInDemoUser();
        MainActivity main = home();
        List<View> bars = new ArrayList<>();
        bars.add(main.findViewById(R.id.home_search_bar));
        bars.add(build(FurnitureShopMallActivity.class, new Intent()).findViewById(R.id.furniture_fragment_category_search));
        bars.add(build(MaterialShopMallActivity.class, new Intent()).findViewById(R.id.material_fragment_category_search));
        // On the results screen the search bar has the same id as the list row title.
        bars.add(build(SouSuoLieBiaoActivity.class, new Intent().putExtra("searchWordString", "床")).findViewById(R.id.lie_biao_tv_1));
        bars.add(build(StoreHomeActivity.class, new Intent().putExtra("storeId", "1")).findViewById(R.id.storeHome_search));
        bars.add(build(OrderStageActivity.class, new Intent().putExtra("id", "all")).findViewById(R.id.order_search));
        bars.add(build(MyKeepActivity.class, new Intent().putExtra("id", "all")).findViewById(R.id.order_search));
        for (View bar : bars) {
            assertEquals(SearchActivity.class.getName(), clickAndGetStarted(bar).getComponent().getClassName());
        }
        // The category tab's bar only exists after the tab has been switched to.
        main.findViewById(R.id.icon_rb_category).performClick();
        settle(100);
        assertEquals(SearchActivity.class.getName(),
                clickAndGetStarted(main.findViewById(R.id.category_search_bar)).getComponent().getClassName());
    }

    @Test
    public void aKeywordListsTheMatchingProductsAsAListOrAGridAndOpensOne() throws Exception {
        Intent toSearch = clickAndGetStarted(home().findViewById(R.id.home_search_bar));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        String word = "餐";
        ((EditText) search.findViewById(R.id.search_et_word)).setText(" " + word + " ");
        Intent toResults = clickAndGetStarted(search.findViewById(R.id.search_btn));
        assertEquals(SouSuoLieBiaoActivity.class.getName(), toResults.getComponent().getClassName());
        // Starting the results also closes the search screen.
        assertTrue(search.isFinishing());

        List<ShopData.Product> expected = new ArrayList<>();
        for (ShopData.Product p : server.data().products) {
            // Expected results are the products whose name contains the word as a substring, in
            // server order.
            if (p.Name.contains(word)) {
                expected.add(p);
            }
        }
        SouSuoLieBiaoActivity results = Robolectric.buildActivity(SouSuoLieBiaoActivity.class, toResults).setup().get();
        GridView grid = resultsGrid(results, expected.size());
        assertEquals(1, grid.getNumColumns());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals(expected.get(0).Name, text(row, R.id.lie_biao_tv_1));
        drainStarted();
        grid.performItemClick(row, 0, 0);
        assertEquals("" + expected.get(0).Pid, nextStartedActivity().getStringExtra("pro_pid"));

        // The switch rebuilds the results as a two-column grid whose cells open the product.
        ((android.widget.CheckBox) results.findViewById(R.id.lie_biao_iv_ckbox)).setChecked(true);
        grid = resultsGrid(results, expected.size());
        assertEquals(2, grid.getNumColumns());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(expected.get(1).Name, text(cell, R.id.lie_biao_item2_tv_1));
        Intent detail = clickAndGetStarted(cell.findViewById(R.id.lie_biao_item2_rl_1));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + expected.get(1).Pid, detail.getStringExtra("pro_pid"));
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        SearchActivity search = build(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search_et_word)).setText("   ");
        // A keyword of spaces only starts nothing, shows the enter-a-keyword toast and leaves the
        // screen open.
        assertNull(clickAndGetStarted(search.findViewById(R.id.search_btn)));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(!search.isFinishing());
    }

    @Test
    public void aKeywordWithoutMatchesSaysThereIsNothingMore() throws Exception {
        build(SouSuoLieBiaoActivity.class, new Intent().putExtra("searchWordString", "不存在的商品"));
        // A keyword no product matches ends with the no-more-data toast.
        waitForToast("没有更多数据");
    }

    // ---------------------------------------------------------------- messages

    @Test
    public void everyMessageIconOpensTheMessages() throws Exception {
        logInDemoUser();
        MainActivity main = home();
        List<View> icons = new ArrayList<>();
        icons.add(main.findViewById(R.id.message_path));
        icons.add(build(OrderStageActivity.class, new Intent().putExtra("id", "all")).findViewById(R.id.order_message));
        for (View icon : icons) {
            assertEquals(MessageActivity.class.getName(), clickAndGetStarted(icon).getComponent().getClassName());
        }
        main.findViewById(R.id.icon_rb_category).performClick();
        settle(100);
        assertEquals(MessageActivity.class.getName(),
                clickAndGetStarted(main.findViewById(R.id.cate_ll_message)).getComponent().getClassName());
        // The settings tab's message icon only exists after switching to that tab.
        main.findViewById(R.id.icon_rb_setting).performClick();
        settle(100);
        Intent toMessages = clickAndGetStarted(main.findViewById(R.id.my_fragment_message));
        assertEquals(MessageActivity.class.getName(), toMessages.getComponent().getClassName());

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, toMessages).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.message_pull_refresh);
        // The message screen shows a fixed four rows.
        assertEquals(4, list.getAdapter().getCount());
        messages.findViewById(R.id.message_close).performClick();
        assertTrue(messages.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Runs the clock 10 ms at a time until the banner leaves this page, for at most a few frames past
     * three seconds: a smooth scroll ends a frame or two late, and under Robolectric the clock at
     * times moves on by more than a step, so the steps are counted rather than read from the clock.
     */
    private static void waitForTurn(ViewPager pager, int from, int to) {
        // At most 330 steps of 10 ms, about 3.3 seconds; the loop also stops as soon as the page
        // changes.
        for (int waited = 0; waited < 3300 && pager.getCurrentItem() == from; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails when the page never moved or moved to the wrong page.
        assertEquals(to, pager.getCurrentItem());
    }

    private static MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the like grid makes the home data load part of building the screen.
        likeGrid(main);
        return main;
    }

    private static GridView likeGrid(MainActivity main) throws Exception {
        final GridView like = (GridView) main.findViewById(R.id.gv_youlike);
        // The grid must hold every like entry, not just some of them.
        waitFor(() -> like.getAdapter() != null && like.getAdapter().getCount() == server.data().home.like.size());
        return like;
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static GridView resultsGrid(Activity results, final int count) throws Exception {
        final ViewGroup frame = (ViewGroup) results.findViewById(R.id.lie_biao_fl);
        // The grid is looked up on each check and again on return, so a grid replaced by the
        // list/grid switch is still found.
        waitFor(() -> {
            GridView g = (GridView) frame.findViewById(R.id.lie_biao_gidview);
            return g.getAdapter() != null && g.getAdapter().getCount() == count;
        });
        return (GridView) frame.findViewById(R.id.lie_biao_gidview);
    }

    private static ViewPager pager(MainActivity main) {
        // The banner's ViewPager is a child of the roll container; the first ViewPager child is
        // used.
        ViewGroup roll = (ViewGroup) main.findViewById(R.id.roll_view_pager);
        for (int i = 0; i < roll.getChildCount(); i++) {
            if (roll.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) roll.getChildAt(i);
            }
        }
        throw new AssertionError("no pager in the banner");
    }

    private static void drainStarted() {
        while (nextStartedActivity() != null) {
            // drop what earlier steps started
        }
    }

    private static Intent clickAndGetStarted(View view) {
        assertNotNull(view);
        drainStarted();
        view.performClick();
        // Running the looper after the click catches a start that the click posts rather than runs
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStartedActivity();
    }

    private static int cartCount(int pid) {
        // The demo user's id is stored as a string and parsed for the server lookup.
        for (ShopData.CartLine line : server.user(Integer.parseInt(DEMO_UID)).cart) {
            if (line.pid == pid) {
                return line.count;
            }
        }
        // A product with no cart line counts as 0, so a first add is seen as 0 → 1.
        return 0;
    }

    private static int productsIn(int cateId) {
        int n = 0;
        for (ShopData.Product p : server.data().products) {
            ShopData.Category c = server.data().category(p.CateId);
            // Counts products in the category or in a direct child, the same rule as the list
            // screen's expected rows.
            if (p.CateId == cateId || (c != null && c.ParentId == cateId)) {
                n++;
            }
        }
        return n;
    }
}
