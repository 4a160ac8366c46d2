/*
 * Robolectric tests for the order screen's tabs (all, topay, tosend, toaccept, toeua), the
 * logistics screen and reviews, checked against the server data in `server`. The `orders` field
 * holds the current order screen, set by open() or by the first test. waitForRows, pullUp,
 * remakeView and openReview all look their views up in it, so a screen must be opened first.
 * openReview keeps the intent it started in lastReviewIntent, so a test can hand
 * EvaluateActivity's result back to that screen. pickPhoto stands in for the gallery with a
 * RoboCursor whose DATA column names a real 8×8 PNG, and line() and addOrder() add order data
 * before a screen is opened.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.EvaluateActivity;
import com.brirozo.zhuangshiyigou.activity.MainActivity;
import com.brirozo.zhuangshiyigou.activity.OrderStageActivity;
import com.brirozo.zhuangshiyigou.activity.ShipInfoActivity;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubs.server.ShopData;
import stubs.server.ShopServer;

/** Issue 13: the orders screen and its five tabs, confirm receipt, logistics and reviews. */
public class OrdersLogisticsAndReviewsTest extends AppTestBase {

    /**
     * Set by open() or by the first test, and read by every helper that looks up tab views.
     */
    private OrderStageActivity orders;

    // ---- the tabs ----

    @Test
    public void theMePageOpensAllOrdersAndEachLineShowsItsStoreProductFeesAndStateAndToPayListsUnpaid() throws Exception {
        logInDemoUser();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_rb_setting).performClick();
        // Runs pending main-thread work so the "me" tab is built before its order row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_my_order).performClick();
        orders = Robolectric.buildActivity(OrderStageActivity.class, nextStartedActivity()).setup().get();

        // Index 0 is order 1005, so rows run newest first.
        View newest = waitForRows(R.id.orderAll_listview, 6).get(0); // five orders, 1004 with two lines
        ShopData.Order o = server.data().order(1005);
        ShopData.OrderLine l = o.lines.get(0);
        assertEquals(server.data().store(o.storeid).Name, text(newest, R.id.shopname));
        assertEquals(l.Name, text(newest, R.id.goodsinfo));
        assertEquals("¥" + l.ShopPrice, text(newest, R.id.goodsprice));
        assertEquals("x" + l.BuyCount, text(newest, R.id.goodscount));
        // The shipping fee is shown as the number's plain string.
        assertEquals("" + o.shipfee, text(newest, R.id.orderstage_all_shipfee));
        // The line total is BuyCount × ShopPrice to two decimals, without the shipping fee. For
        // example, 2 × 19.9 shows as "39.80".
        assertEquals(String.format("%.2f", l.BuyCount * l.ShopPrice), text(newest, R.id.orderstage_all_totalfee));
        assertEquals("交易成功", text(newest, R.id.orderstage));
        assertEquals("等待买家评价", text(waitForRows(R.id.orderAll_listview, 6).get(1), R.id.orderstage));

        // The to-pay tab reuses orderAll_listview and holds only order 1001.
        orders.findViewById(R.id.orderstage_tv_topay).performClick();
        View unpaid = waitForRows(R.id.orderAll_listview, 1).get(0);
        assertEquals(server.data().order(1001).lines.get(0).Name, text(unpaid, R.id.goodsinfo));
        assertEquals("等待买家付款", text(unpaid, R.id.orderstage));
    }

    /** 3 × 19.90 is 59.699999999999996 in doubles. */
    @Test
    public void eachTabShowsALinesTotalToTheCent() throws Exception {
        // Changes the first line of orders 1002–1005, one for each tab checked after "all".
        for (int oid = 1002; oid <= 1005; oid++) {
            server.data().order(oid).lines.get(0).ShopPrice = 19.9;
            server.data().order(oid).lines.get(0).BuyCount = 3;
        }
        open("all");
        // Every tab's total field must round the same product to cents.
        assertEquals("59.70", text(waitForRows(R.id.orderAll_listview, 6).get(0), R.id.orderstage_all_totalfee));
        orders.findViewById(R.id.orderstage_tv_tosend).performClick();
        assertEquals("59.70", text(waitForRows(R.id.listview_tosend, 1).get(0), R.id.orderstage_tosend_totalfee));
        orders.findViewById(R.id.orderstage_tv_toaccept).performClick();
        assertEquals("59.70", text(waitForRows(R.id.listview_toaccept, 1).get(0), R.id.orderstage_toaccept_totalfee));
        orders.findViewById(R.id.orderstage_tv_toevaluate).performClick();
        // Two rows here, because the to-evaluate tab lists both lines of order 1004.
        assertEquals("59.70", text(waitForRows(R.id.listview_toevalute, 2).get(0), R.id.orderstage_toaeua_totalfee));
    }

    /** As a back stack or pager does: the same fragment gets a new view. */
    @Test
    public void aTabsViewMadeAgainListsEachOrderOnce() throws Exception {
        open("all");
        waitForRows(R.id.orderAll_listview, 6);
        // The row count must stay 6 after the view is rebuilt, not grow to 12.
        remakeView(R.id.orderAll_listview, 6);
        orders.findViewById(R.id.orderstage_tv_tosend).performClick();
        waitForRows(R.id.listview_tosend, 1);
        remakeView(R.id.listview_tosend, 1);
    }

    /** The hidden all tab and the tabs left at once still get their answers. */
    @Test
    public void aRefusedRecommendationAfterTheTabWasLeftShowsTheServersMessage() throws Exception {
        // With no orders, every tab is empty and asks for recommendations.
        server.data().orders.clear();
        // Counts recommendation requests, including answers that arrive after their tab was left.
        final java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        server.override("api/catalog/like", r -> {
            asked.incrementAndGet();
            return ShopServer.answer(0, "暂无推荐");
        });
        open("tosend");
        orders.findViewById(R.id.orderstage_tv_toaccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        orders.findViewById(R.id.orderstage_tv_toevaluate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        orders.findViewById(R.id.orderstage_tv_topay).performClick();
        // All five requests must be answered before the toast is checked.
        waitFor(() -> asked.get() == 5);
        // Gives late answers time to post their toasts.
        settle(500);
        assertEquals("暂无推荐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAllAndToSendTabsLoadTheNextPageOnLoadMoreUntilTheLastOne() throws Exception {
        // Ten orders in state 90 for product 2. With the six seeded rows the all tab holds 16, so
        // the first page shows 10 rows and one pull loads the remaining 6.
        for (int i = 0; i < 10; i++) {
            addOrder(2001 + i, 90, 2);
        }
        open("all");
        waitForRows(R.id.orderAll_listview, 10);
        pullUp(R.id.orderall_spring_view);
        waitForRows(R.id.orderAll_listview, 16);
        pullUp(R.id.orderall_spring_view);
        // A third pull finds no further page.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        // Cleared so the to-send check cannot match the toast left by the all tab.
        ShadowToast.reset();
        orders.findViewById(R.id.orderstage_tv_tosend).performClick();
        waitForRows(R.id.listview_tosend, 10);
        pullUp(R.id.ordertosend_spring_view);
        // 11 rows: the ten added state-90 orders plus order 1002.
        waitForRows(R.id.listview_tosend, 11);
        pullUp(R.id.ordertosend_spring_view);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    /** The to-pay tab is the all-orders tab on state 30, which is opened hidden first; each keeps its own page count. */
    @Test
    public void theToPayTabsLoadMoreStopsAtItsOwnLastPageNotTheAllTabs() throws Exception {
        for (int i = 0; i < 10; i++) {
            addOrder(2001 + i, 90, 2);
        }
        open("topay");
        waitForRows(R.id.orderAll_listview, 1);
        // The hidden all tab stores its two pages as TotalPagesAll. The to-pay tab's single row
        // fits one page, so its first pull must already report no more.
        waitFor(() -> "2".equals(pref("TotalPagesAll")));
        pullUp(R.id.orderall_spring_view);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theToSendTabShowsEachProductOfAnOrderWithItsFeeAndItsLogisticsNewestFirst() throws Exception {
        ShopData.Order o = server.data().order(1002);
        // A second line, record 7 for product 18 with count 2, so the tab must show two rows for
        // one order.
        o.lines.add(line(7, 18, 2));
        // Company 1 and this tracking number have events in the server's tracking data.
        o.shipcoid = 1;
        o.shipsn = "SF1000000003";
        ShipInfoActivity ship = openLogistics(2);
        ShopData.Tracking t = server.data().tracking.get(o.shipsn);
        final ListView events = (ListView) ship.findViewById(R.id.shipinfolistview);
        // Waits for the list to hold exactly one row per tracking event.
        waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == t.events.size());
        assertEquals(server.data().shipCompany(1).Name, text(ship, R.id.chengyunlaiyuanvalue));
        assertEquals(o.shipsn, text(ship, R.id.yundanbianhaovalue));
        assertEquals(server.data().shipCompany(1).Shipmobile, text(ship, R.id.guanfangdainhuacalue));
        assertEquals("在途中", text(ship, R.id.shipstagevalue));
        for (int i = 0; i < t.events.size(); i++) {
            View row = events.getAdapter().getView(i, null, events);
            assertEquals(t.events.get(i).context, text(row, R.id.shipinfolistviewitem_context));
            assertEquals(t.events.get(i).time, text(row, R.id.shipinfolistviewitem_time));
        }
        // Times are compared as strings, so the first event's time must sort after the second's.
        assertTrue(t.events.get(0).time.compareTo(t.events.get(1).time) > 0);
    }

    @Test
    public void aShipmentWithoutTrackingEventsShowsTheNoInfoView() throws Exception {
        ShopData.Order o = server.data().order(1002);
        // Company 2 with a number that has no tracking events.
        o.shipcoid = 2;
        o.shipsn = "ZT0000000000";
        final ShipInfoActivity ship = openLogistics(1);
        waitFor(() -> ship.findViewById(R.id.defultShipInfo).getVisibility() == View.VISIBLE);
        // With no events, the stage and carrier rows are hidden while the no-info view shows.
        assertEquals(View.INVISIBLE, ship.findViewById(R.id.shipstagetitle).getVisibility());
        assertEquals(View.INVISIBLE, ship.findViewById(R.id.chengyunlaiyuan).getVisibility());
    }

    @Test
    public void confirmingReceiptMovesEachOrderToEvaluateAndTheEmptyTabsLikesOpenAProduct() throws Exception {
        ShopData.Order o = server.data().order(1003);
        // Record 8 for product 6, so a single confirm has to clear two rows.
        o.lines.add(line(8, 6, 1));
        open("toaccept");
        java.util.List<View> rows = waitForRows(R.id.listview_toaccept, 2);
        assertEquals(o.lines.get(0).Name, text(rows.get(0), R.id.goodsinfo));
        assertEquals(o.lines.get(1).Name, text(rows.get(1), R.id.goodsinfo));
        assertEquals("卖家已发货", text(rows.get(0), R.id.orderstage));

        // Confirming from the first row must confirm the whole order, both lines included.
        rows.get(0).findViewById(R.id.accept_ok).performClick();
        waitForToast("确认收货成功！");
        // The server moves the order to state 140.
        assertEquals(140, o.orderstate);
        waitForRows(R.id.listview_toaccept, 0);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.defultempty).getVisibility());
        final GridView like = (GridView) orders.findViewById(R.id.orderstage_gv_recommend);
        // The emptied tab loads recommendations into its grid.
        waitFor(() -> like.getAdapter() != null && like.getAdapter().getCount() > 0);
        like.performItemClick(like.getAdapter().getView(0, null, like), 0, 0);
        Intent started = nextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // The product id travels as a string extra and must parse to a positive number.
        assertTrue(Integer.parseInt(started.getStringExtra("pro_pid")) > 0);
    }

    @Test
    public void theToEvaluateTabListsTheUnreviewedLinesWithTheirFeeAndNoRecommendationsBesideThem() throws Exception {
        open("toeua");
        // The existing note gives the reason for two rows: order 1004's two lines.
        java.util.List<View> rows = waitForRows(R.id.listview_toevalute, 2); // 1004's two lines; 1005 is reviewed
        ShopData.Order o = server.data().order(1004);
        assertEquals(o.lines.get(0).Name, text(rows.get(0), R.id.goodsinfo));
        assertEquals("" + o.shipfee, text(rows.get(0), R.id.orderstage_toaeua_shipfee));
        assertEquals("等待买家评价", text(rows.get(1), R.id.orderstage));
        settle(300);
        // A tab with rows never gets a recommendation adapter.
        assertNull(((GridView) orders.findViewById(R.id.orderstage_gv_recommend)).getAdapter());
    }

    // ---- reviews ----

    @Test
    public void aReviewWithStarsTextAndAPhotoMarksTheLineReviewedAndShowsOnTheProductsReviews() throws Exception {
        EvaluateActivity eva = openReview();
        Intent toReview = lastReviewIntent;
        ShopData.OrderLine l = server.data().order(1004).lines.get(0);
        assertEquals(1004, toReview.getIntExtra("oid", 0));
        assertEquals(l.RecordId, toReview.getIntExtra("recordid", 0));
        // The image passed on is the 230×230 thumbnail of the line's picture.
        assertTrue(toReview.getStringExtra("url").endsWith("/thumb230_230/" + l.ShowImg));

        // Each value is the star tapped in the rating row at that position.
        rate(eva, 5, 4, 2, 3); // product, description, 物流服务, 服务态度
        ((EditText) eva.findViewById(R.id.edittext)).setText("做工扎实，包装很好");
        eva.findViewById(R.id.anonymous).performClick();
        byte[] photo = addPhoto(eva);
        findText(eva.getWindow().getDecorView(), "提交").performClick();
        waitForToast("提交评价成功！");

        assertEquals(1, l.IsReview);
        // The newest review of the product is the one just submitted.
        ShopData.Review v = server.reviews(l.Pid).get(server.reviews(l.Pid).size() - 1);
        assertEquals("做工扎实，包装很好", v.message);
        assertEquals(5, v.star);
        assertEquals(4, v.descriptionstar);
        assertEquals(2, v.shipstar);
        assertEquals(3, v.servicestar);
        assertEquals(0, v.isanonymous);
        // The review's images field holds the upload path, and the file stored there must match
        // the picked PNG.
        assertTrue(java.util.Arrays.equals(photo, server.upload(v.images)));

        // Back on the tab the row's button goes; a recycled row for an open line shows it again.
        assertEquals(1, shadowOf(eva).getResultCode());
        // Result code 1 is handed back against the intent that opened the review screen.
        shadowOf(orders).receiveResult(toReview, 1, shadowOf(eva).getResultIntent());
        ListView list = (ListView) orders.findViewById(R.id.listview_toevalute);
        View done = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, done.findViewById(R.id.toeua2).getVisibility());
        assertEquals("交易成功", text(done, R.id.orderstage));
        View recycled = list.getAdapter().getView(1, done, list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.toeua2).getVisibility());

        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("pro_pid", "" + l.Pid)).setup().get();
        // The store name is taken as the sign that the product page has loaded.
        waitFor(() -> detail.findViewById(R.id.detail_fragment_text_1) != null
                && text(detail, R.id.detail_fragment_text_1).equals(server.data().store(server.data().order(1004).storeid).Name));
        detail.findViewById(R.id.detail_to_comment).performClick();
        // Searches every review row for the submitted text, since its position in the list is not
        // fixed.
        waitFor(() -> {
            ListView reviews = (ListView) detail.findViewById(R.id.detail_commnet_listview);
            if (reviews == null || reviews.getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < reviews.getAdapter().getCount(); i++) {
                if ("做工扎实，包装很好".equals(text(reviews.getAdapter().getView(i, null, reviews), R.id.detail_conment_msg))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void deletingAPhotoWhoseUploadFailedKeepsTheOtherPhotoOnTheReview() throws Exception {
        EvaluateActivity eva = openReview();
        byte[] photo = addPhoto(eva);
        // From here on uploads fail, so the second photo is not uploaded.
        server.override("api/common/imgupload", r -> ShopServer.answer(0, "上传失败"));
        // Gallery item 8, so its URI differs from the first photo's item 7.
        pickPhoto(eva, 8);
        waitForToast("上传失败！");
        GridView grid = (GridView) eva.findViewById(R.id.add_photo);
        // Cell 1 is the failed photo, and its close button removes it.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.close).performClick();
        // Two cells remain: the uploaded photo and the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        rate(eva, 5, 5, 5, 5);
        ((EditText) eva.findViewById(R.id.edittext)).setText("很好");
        findText(eva.getWindow().getDecorView(), "提交").performClick();
        waitForToast("提交评价成功！");
        ShopData.OrderLine l = server.data().order(1004).lines.get(0);
        ShopData.Review v = server.reviews(l.Pid).get(server.reviews(l.Pid).size() - 1);
        // Only the uploaded photo is sent with the review.
        assertTrue(java.util.Arrays.equals(photo, server.upload(v.images)));
    }

    @Test
    public void anEmptyReviewTextIsRefused() throws Exception {
        EvaluateActivity eva = openReview();
        rate(eva, 5, 5, 5, 5);
        ((EditText) eva.findViewById(R.id.edittext)).setText("  ");
        findText(eva.getWindow().getDecorView(), "提交").performClick();
        // A text of only spaces is rejected before anything is sent.
        waitForToast("请填写评价喔~");
        // The line stays unreviewed.
        assertEquals(0, server.data().order(1004).lines.get(0).IsReview);
    }

    // ---- helpers ----

    private Intent lastReviewIntent;

    private void open(String id) {
        logInDemoUser();
        // The "id" extra picks the tab that opens first.
        orders = Robolectric.buildActivity(OrderStageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderStageActivity.class).putExtra("id", id)).setup().get();
    }

    /** Waits until the tab's list shows n rows, and returns them as its adapter draws them. */
    private java.util.List<View> waitForRows(final int listId, final int n) throws Exception {
        // Waits on the adapter's count, so rows still arriving from a later page keep the wait
        // going.
        waitFor(() -> {
            ListView l = (ListView) orders.findViewById(listId);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == n;
        });
        ListView l = (ListView) orders.findViewById(listId);
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each row is drawn fresh with a null convertView and is not attached to the list.
            rows.add(l.getAdapter().getView(i, null, l));
        }
        return rows;
    }

    /** Scrolls the tab's list to its bottom and pulls it up there. */
    private void pullUp(int springId) {
        SpringView spring = (SpringView) orders.findViewById(springId);
        // The SpringView's first child is a ScrollView, and its single child is the content.
        ScrollView content = (ScrollView) spring.getChildAt(0);
        // Scrolling to the full content height puts the list at its bottom before the pull.
        content.scrollTo(0, content.getChildAt(0).getHeight());
        pullUp(spring);
    }

    /** Takes the shown tab's view down and makes it again, and checks its list once loaded. */
    private void remakeView(int listId, int rows) throws Exception {
        FragmentManager fm = orders.getSupportFragmentManager();
        Fragment tab = fm.findFragmentById(R.id.orderstage_FrameLayout);
        // Detach and attach keep the same fragment object but destroy and recreate its view,
        // committed at once.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        waitFor(() -> ((ListView) orders.findViewById(listId)).getAdapter() != null);
        // Gives any repeated load time to land, which would add duplicate rows.
        settle(300);
        assertEquals(rows, ((ListView) orders.findViewById(listId)).getAdapter().getCount());
    }

    /** Opens the to-send tab and the logistics of its first row. */
    private ShipInfoActivity openLogistics(int rows) throws Exception {
        open("tosend");
        View row = waitForRows(R.id.listview_tosend, rows).get(0);
        ShopData.Order o = server.data().order(1002);
        assertEquals(o.lines.get(0).Name, text(row, R.id.goodsinfo));
        // The tab shows order 1002's shipping fee as a plain number string.
        assertEquals("" + o.shipfee, text(row, R.id.orderstage_tosend_shipfee));
        assertEquals("买家已付款", text(row, R.id.orderstage));
        if (rows > 1) {
            // With extra lines, the second row shows the order's second line.
            assertEquals(o.lines.get(1).Name, text(waitForRows(R.id.listview_tosend, rows).get(1), R.id.goodsinfo));
        }
        // check_wuliu3 is the row's logistics button.
        row.findViewById(R.id.check_wuliu3).performClick();
        Intent started = nextStartedActivity();
        assertEquals(o.shipcoid, started.getIntExtra("shipcoid", -1));
        assertEquals(o.shipsn, started.getStringExtra("shipsn"));
        // The logistics intent carries the company, the tracking number and the order id.
        assertEquals(o.oid, started.getIntExtra("oid", -1));
        return Robolectric.buildActivity(ShipInfoActivity.class, started).setup().get();
    }

    /** Opens the to-evaluate tab and the review screen of its first line. */
    private EvaluateActivity openReview() throws Exception {
        open("toeua");
        // The to-evaluate tab holds two rows before the first row's review button is tapped.
        waitForRows(R.id.listview_toevalute, 2).get(0);
        ListView list = (ListView) orders.findViewById(R.id.listview_toevalute);
        list.getAdapter().getView(0, null, list).findViewById(R.id.toeua2).performClick();
        // Kept so a test can later hand the review result back to `orders`.
        lastReviewIntent = nextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), lastReviewIntent.getComponent().getClassName());
        return Robolectric.buildActivity(EvaluateActivity.class, lastReviewIntent).setup().get();
    }

    /** Taps the given star of each of the four rating rows. */
    private static void rate(EvaluateActivity eva, int... stars) {
        // Star ids for values 1–5, so a value v taps ids[v-1]. For example, rate(eva, 5, 4, 2, 3)
        // taps start5 in row 0, start4 in row 1, start2 in row 2 and start3 in row 3.
        int[] ids = {R.id.start1, R.id.start2, R.id.start3, R.id.start4, R.id.start5};
        ViewGroup rows = (ViewGroup) eva.findViewById(R.id.add_starts);
        for (int i = 0; i < stars.length; i++) {
            // Child i of add_starts is rating row i.
            rows.getChildAt(i).findViewById(ids[stars[i] - 1]).performClick();
        }
    }

    /** Picks a real PNG from the gallery through the add cell and waits for its upload; returns its bytes. */
    private static byte[] addPhoto(EvaluateActivity eva) throws Exception {
        // The upload count before the pick, used to tell when this photo's upload has arrived.
        final int before = server.data().uploads.size();
        byte[] photo = pickPhoto(eva, 7);
        waitFor(() -> server.data().uploads.size() == before + 1);
        // The existing note says the screen learns the path through its handler, which takes a
        // moment.
        settle(300); // the upload thread hands the path to the screen through its handler
        return photo;
    }

    /** Picks a real PNG as gallery image n through the add cell; returns its bytes. */
    private static byte[] pickPhoto(EvaluateActivity eva, int n) throws Exception {
        final GridView grid = (GridView) eva.findViewById(R.id.add_photo);
        // The last cell is the add cell, so taps go to index cells − 1.
        int cells = grid.getAdapter().getCount();
        grid.performItemClick(grid.getAdapter().getView(cells - 1, null, grid), cells - 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the dialog is the gallery choice.
        shadowOf(dialog).clickOnItem(0);
        Intent pick = nextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Each pick overwrites the same file, and its bytes are read straight after writing.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "review.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        // Each n gives its own content URI, so several picks do not share a cursor.
        Uri uri = Uri.parse("content://gallery.test/images/" + n);
        RoboCursor row = new RoboCursor();
        // The cursor's single row gives the file path in the column the page queries.
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{file.getAbsolutePath()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, row);
        // The pick's result is delivered by hand, as the system would on return from the gallery.
        shadowOf(eva).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // A successful pick adds exactly one cell.
        assertEquals(cells + 1, grid.getAdapter().getCount());
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private static ShopData.OrderLine line(int recordId, int pid, int count) {
        // The line copies the product's name, picture and price, so the screens show matching
        // data.
        ShopData.Product p = server.data().product(pid);
        ShopData.OrderLine l = new ShopData.OrderLine();
        l.RecordId = recordId;
        l.Pid = pid;
        l.Name = p.Name;
        l.ShowImg = p.ShowImg;
        l.ShopPrice = p.ShopPrice;
        l.BuyCount = count;
        return l;
    }

    private static void addOrder(int oid, int state, int pid) {
        ShopData.Order o = new ShopData.Order();
        o.oid = oid;
        // Uid 1 owns the new order, so the logged-in user's tabs list it.
        o.uid = 1;
        // The store comes from the product, so the order's shop name matches its line.
        o.storeid = server.data().product(pid).StoreId;
        o.orderstate = state;
        o.osn = "S" + oid;
        o.paysn = "P" + oid;
        o.addtime = "2024-06-01 10:00:00";
        // The record id is 100 plus the order id, which keeps it apart from the seeded lines.
        o.lines.add(line(100 + oid, pid, 1));
        server.data().orders.add(o);
    }
}
