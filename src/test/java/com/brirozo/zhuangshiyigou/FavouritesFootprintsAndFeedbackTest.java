/*
 * Robolectric tests for the favourites, footprints and feedback screens, each reached the way a
 * user would, by tapping a row of the "me" page's bottom holder. The rows shown are checked
 * against the stub server's user 1, and each action is confirmed on the server side: removed
 * favourites are gone, an opened product is first in the footprints, and a feedback record is
 * stored with the expected category and type. open logs the demo user in before building anything,
 * so every screen here runs logged in. The footprint paging test drives load-more through pullUp,
 * which feeds the SpringView a synthetic drag.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.MyFeedbackActivity;
import com.brirozo.zhuangshiyigou.activity.MyFootActivity;
import com.brirozo.zhuangshiyigou.activity.MyKeepActivity;
import com.brirozo.zhuangshiyigou.activity.StoreDeatilActivity;
import com.brirozo.zhuangshiyigou.holder.MyFragmentBottomHolder;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;

import stubs.server.ShopData;

public class FavouritesFootprintsAndFeedbackTest extends AppTestBase {

    @Test
    public void theFavouriteProductsAndStoresOpenTheirPagesAndCanBeRemoved() throws Exception {
        MyKeepActivity keep = open(R.id.my_bottom_rl_1, MyKeepActivity.class);
        final ListView rows = (ListView) keep.findViewById(R.id.my_keep_pull_refresh);
        // This is the server's live list, so a removal made through the screen shows up in it
        // directly.
        final List<Integer> pids = server.user(1).favoriteProducts;
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == pids.size());
        for (int i = 0; i < pids.size(); i++) {
            ShopData.Product p = server.data().product(pids.get(i));
            View row = row(rows, i);
            assertEquals(p.Name, text(row, R.id.goodsinfo));
            // Favourite prices are a full-width yen sign plus the double's plain string, e.g. 12.5
            // gives "￥12.5", unlike the two-decimal format on the list screens.
            assertEquals("￥" + p.ShopPrice, text(row, R.id.shopprice));
        }
        rows.performItemClick(row(rows, 1), 1, 1);
        Intent detail = nextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + pids.get(1), detail.getStringExtra("pro_pid"));

        int removed = pids.get(0);
        row(rows, 0).findViewById(R.id.del_favorite).performClick();
        // The row disappears from the adapter at once, before the server's success toast is seen.
        assertEquals(1, rows.getAdapter().getCount());
        waitForToast("取消收藏成功");
        // The server must no longer list the removed product among user 1's favourites.
        assertFalse(server.user(1).favoriteProducts.contains(removed));

        // The stores tab.
        final List<Integer> stores = server.user(1).favoriteStores;
        // The view with this id switches the screen to the stores tab.
        keep.findViewById(R.id.orderstage_tv_topay).performClick();
        // Matching the first item to the first store id tells the stores list apart from the
        // products list when both have the same size.
        waitFor(() -> rows.getAdapter().getCount() == stores.size() && rows.getAdapter().getItem(0).equals("" + stores.get(0)));
        assertEquals(server.data().store(stores.get(0)).Name, text(row(rows, 0), R.id.goodsinfo));
        rows.performItemClick(row(rows, 0), 0, 0);
        Intent store = nextStartedActivity();
        assertEquals(StoreDeatilActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("" + stores.get(0), store.getStringExtra("storeid"));

        int removedStore = stores.get(0);
        // Clearing the recorded toasts keeps the earlier removal toast from satisfying the next
        // wait.
        ShadowToast.reset();
        row(rows, 0).findViewById(R.id.del_favorite).performClick();
        waitForToast("取消收藏成功");
        assertFalse(server.user(1).favoriteStores.contains(removedStore));
        // Removing the only store leaves the list empty.
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void aProductOpenedComesFirstInTheFootprintsAndOpensAgain() throws Exception {
        logInDemoUser();
        final int pid = 5;
        // Product 5 must not be in the footprints yet, so only the detail visit below can put it
        // there.
        assertFalse(server.user(1).footprints.contains(pid));
        Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("pro_pid", "" + pid)).setup();
        // Opening a detail page must record the product at the head of the footprints list.
        waitFor(() -> !server.user(1).footprints.isEmpty() && server.user(1).footprints.get(0) == pid);

        MyFootActivity foot = open(R.id.my_bottom_rl_3, MyFootActivity.class);
        final ListView rows = (ListView) foot.findViewById(R.id.my_footer_listview);
        final List<Integer> seen = server.user(1).footprints;
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == seen.size());
        for (int i = 0; i < seen.size(); i++) {
            ShopData.Product p = server.data().product(seen.get(i));
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(p.Name, text(row, R.id.lie_biao_tv_1));
            // Footprint prices use a half-width yen sign and two decimals, e.g. 12.5 gives
            // "¥12.50".
            assertEquals("¥" + new DecimalFormat("#0.00").format(p.ShopPrice), text(row, R.id.lie_biao_tv_2));
        }
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent detail = nextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + pid, detail.getStringExtra("pro_pid"));
    }

    @Test
    public void loadMoreAddsTheNextPageOfFootprintsUntilNoneAreLeft() throws Exception {
        List<Integer> seen = server.user(1).footprints;
        // The footprints are replaced with every product id, so there is more than one page to
        // load.
        seen.clear();
        for (ShopData.Product p : server.data().products) {
            seen.add(p.Pid);
        }
        MyFootActivity foot = open(R.id.my_bottom_rl_3, MyFootActivity.class);
        final ListView rows = (ListView) foot.findViewById(R.id.my_footer_listview);
        // The first page shows 10 rows.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);

        SpringView spring = (SpringView) foot.findViewById(R.id.my_footer_spring_view);
        pullUp(spring, rows);
        final int all = seen.size();
        waitFor(() -> rows.getAdapter().getCount() == all);
        assertEquals(server.data().product(seen.get(all - 1)).Name,
                text(rows.getAdapter().getView(all - 1, null, rows), R.id.lie_biao_tv_1));

        // A second pull finds nothing left: the no-more-data toast appears and the count stays at
        // the full total.
        pullUp(spring, rows);
        waitForToast("没有更多数据");
        assertEquals(all, rows.getAdapter().getCount());
    }

    @Test
    public void feedbackFromEitherTabIsSentWithItsCategoryAndType() throws Exception {
        MyFeedbackActivity feedback = open(R.id.my_bottom_rl_7, MyFeedbackActivity.class);
        TabHost tabs = (TabHost) feedback.findViewById(R.id.tabhost);
        assertEquals("tab1", tabs.getCurrentTabTag());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.LinearLayout01).getVisibility());
        // Choosing this problem type on the first tab is what gives type 2 in the stored record.
        feedback.findViewById(R.id.other_problem).performClick();
        type(feedback, R.id.my_problem_tv_1, "下单后页面卡住");
        feedback.findViewById(R.id.bt_my_feedback_1).performClick();
        waitForToast("上传成功");
        // A successful upload also closes the screen.
        assertTrue(feedback.isFinishing());
        assertFeedback(1, 2, "下单后页面卡住");

        // The second tab's form. (Robolectric's TabHost calls the change listener again on every
        // tab set, which this screen's listener answers by setting the tab, so the switch itself
        // cannot be run here; the form is in the tab content all the same.)
        MyFeedbackActivity again = open(R.id.my_bottom_rl_7, MyFeedbackActivity.class);
        // Both tab forms are built into the tab content, so the second form can be used without
        // switching tabs.
        assertEquals(2, ((TabHost) again.findViewById(R.id.tabhost)).getTabContentView().getChildCount());
        type(again, R.id.my_problem_tv_2, "商品颜色与图片不符");
        again.findViewById(R.id.bt_my_feedback_2).performClick();
        waitFor(again::isFinishing);
        // The second tab's form is sent with category 2 and, with no type chosen, type 1.
        assertFeedback(2, 1, "商品颜色与图片不符");
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndThePictureRowIsNotOpenYet() throws Exception {
        MyFeedbackActivity feedback = open(R.id.my_bottom_rl_7, MyFeedbackActivity.class);
        feedback.findViewById(R.id.bt_my_feedback_1).performClick();
        // An empty text is refused at once with a toast, before any request.
        assertEquals("请填写问题和意见", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.my_feedback_add_pic).performClick();
        assertEquals("尚未开通", ShadowToast.getTextOfLatestToast());
        // Settling gives any stray request time to land; the screen must stay open and the server
        // must have no feedback.
        settle(300);
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedback().isEmpty());
    }

    // ---- helpers ----

    /** Opens a row of the "me" page (shown in a resumed screen) for the demo user and builds the screen it starts. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        logInDemoUser();
        // A bare resumed activity hosts the holder's view, so the rows can start activities
        // without MainActivity around them.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        me.setContentView(new MyFragmentBottomHolder().getRootView());
        me.findViewById(row).performClick();
        Intent intent = nextStartedActivity();
        // Fails when the row starts nothing or starts a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list is scrolled to its end, then a finger drags it further up and lets go; the load-more runs a second later. */
    private static void pullUp(SpringView spring, ListView rows) {
        // Selecting the last row and letting layout run brings the list to its end, which is
        // needed before the spring view will take an upward drag as load-more.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(rows.canScrollVertically(1));
        // The first 100 px move gets past the touch slop; the second move adds 200 dp, e.g. 200 px
        // at density 1 or 400 px at density 2, taking y from 1000 to 700 or 500.
        float slop = 100;
        float far = 200 * spring.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        spring.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        spring.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 1000 - slop, 0));
        spring.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 1000 - slop - far, 0));
        spring.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 1000 - slop - far, 0));
        // One second of clock lets the delayed load-more run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static void assertFeedback(int category, int qtype, String opinion) {
        List<ShopData.Feedback> sent = server.feedback();
        // Only the newest record is checked, so earlier submissions in the same test do not
        // interfere.
        ShopData.Feedback last = sent.get(sent.size() - 1);
        assertEquals(1, last.uid);
        assertEquals(category, last.category);
        assertEquals(qtype, last.qtype);
        assertEquals(opinion, last.opinion);
    }

    private static View row(ListView rows, int i) {
        // A fresh row view with no convertView, so each call reflects the adapter's current data.
        return rows.getAdapter().getView(i, null, rows);
    }
}
