/*
 * These tests drive DetailActivity under Robolectric and check its views and the fake server's
 * records against the ShopData seed. Each test calls open with a product id, after logInDemoUser
 * when it needs a signed-in user. It then reads text views, list adapters and popups, and checks
 * server state such as cart lines, favourites and footprints. Popups are found through the latest
 * PopupWindow recorded by the application shadow, so openSpecPopup and shareTo read it right after
 * the click that shows it. Pages are switched through the static DetailActivity.view_pager, where
 * index 1 is the details page and 2 the reviews page.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.MakeSureOrderActivityOne;
import com.brirozo.zhuangshiyigou.activity.ManagementMyAddressActivity;
import com.brirozo.zhuangshiyigou.activity.ShoppingCartActivity;
import com.brirozo.zhuangshiyigou.activity.StoreHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.List;

import stubs.server.ShopData;

/** Issue 10: the product detail screen, its three pages, its bar, the spec popup and sharing. */
public class ProductDetailTest extends AppTestBase {

    /**
     * Set by open and read by every helper; a second open in the same test replaces it, so later
     * lookups hit the newest screen.
     */
    private DetailActivity detail;

    // ---- goods page ----

    @Test
    public void theGoodsPageShowsTheProductItsReviewsAndItsStoreAndRecordsTheFootprint() throws Exception {
        // Signing in before open lets the visit be recorded; the footprint is read later from
        // server user 1.
        logInDemoUser();
        ShopData.Product p = server.data().product(1);
        ShopData.Store store = server.data().store(p.StoreId);
        open(1);

        waitForText(R.id.detai_fragment_tv_1, p.Name);
        // The expected price goes through the same formatting as the screen, e.g. 12.5 becomes
        // "¥12.50".
        assertEquals(price(p.ShopPrice), text(R.id.detai_fragment_tv_2));
        assertEquals("交易数量" + p.SaleCount + "笔", text(R.id.detail_sale_count));
        android.support.v4.view.ViewPager images = (android.support.v4.view.ViewPager) detail.findViewById(R.id.detail_fragment_layout_viewpager);
        assertEquals(p.Images.size(), images.getAdapter().getCount());

        List<ShopData.Review> reviews = server.reviews(1);
        waitForText(R.id.detail_conmment_tv1, "商品评价(" + reviews.size() + ")");
        // A review counts as good at 4 stars or more; reviews must not be empty or the percentage
        // below divides by zero.
        int good = 0;
        for (ShopData.Review r : reviews) {
            good += r.star >= 4 ? 1 : 0;
        }
        // Multiplying before dividing keeps integer precision, e.g. 2 good of 3 gives 200 / 3 =
        // 66, not 2 / 3 * 100 = 0.
        assertEquals("好评" + good * 100 / reviews.size() + "%", text(R.id.detail_conmment_tv2));
        ListView firstReviews = (ListView) detail.findViewById(R.id.detail_conment_listview);
        assertEquals(reviews.size(), firstReviews.getAdapter().getCount());

        waitForText(R.id.detail_fragment_text_1, store.Name);
        // Summing IsNew over the store's products gives the number compared with the store block's
        // third text.
        int newCount = 0;
        for (ShopData.Product x : server.data().storeProducts(store.StoreId)) {
            newCount += x.IsNew;
        }
        assertEquals("" + server.data().storeProducts(store.StoreId).size(), text(R.id.detail_fragment_text_2));
        assertEquals("" + newCount, text(R.id.detail_fragment_text_3));
        // The visit must appear at index 0 of user 1's footprints.
        assertEquals(p.Pid, (int) server.user(1).footprints.get(0));

        // "to store" in the store block opens that store's home.
        detail.findViewById(R.id.detail_go_into_store).performClick();
        Intent store1 = nextStartedActivity();
        assertEquals(StoreHomeActivity.class.getName(), store1.getComponent().getClassName());
        // The store id travels as a string extra, so the int is turned into a string before
        // comparing.
        assertEquals("" + store.StoreId, store1.getStringExtra("storeId"));
    }

    @Test
    public void toCommentOpensTheReviewsPageWithEachReviewsNameDateTextAndStars() throws Exception {
        open(1);
        waitForText(R.id.detail_fragment_text_1, server.data().store(1).Name);
        detail.findViewById(R.id.detail_to_comment).performClick();
        // Index 2 of the static pager is the reviews page, reached through the to-comment control.
        assertEquals(2, DetailActivity.view_pager.getCurrentItem());

        final List<ShopData.Review> reviews = server.reviews(1);
        // The list or its adapter may still be null when the page first shows, so both are checked
        // before the count.
        waitFor(() -> {
            ListView list = (ListView) detail.findViewById(R.id.detail_commnet_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == reviews.size();
        });
        ListView list = (ListView) detail.findViewById(R.id.detail_commnet_listview);
        for (int i = 0; i < reviews.size(); i++) {
            ShopData.Review r = reviews.get(i);
            View row = list.getAdapter().getView(i, null, list);
            String name = r.nickname.trim();
            // An anonymous name shows its first and last characters around "***", e.g. "alice"
            // becomes "a***e"; a one-letter name repeats that letter.
            String shown = r.isanonymous == 1 ? name.substring(0, 1) + "***" + name.substring(name.length() - 1) : name;
            assertEquals(shown, ((TextView) row.findViewById(R.id.detail_conment_nicheng)).getText().toString());
            // Only the first ten characters of reviewtime are shown as the date.
            assertEquals(r.reviewtime.substring(0, 10), ((TextView) row.findViewById(R.id.detail_conment_date)).getText().toString());
            assertEquals(r.message, ((TextView) row.findViewById(R.id.detail_conment_msg)).getText().toString());
            // The star value is compared with getNumStars, the number of stars the bar draws, not
            // its rating.
            assertEquals(r.star, ((RatingBar) row.findViewById(R.id.detail_conment_rating)).getNumStars());
        }
        // The seed has one anonymous review, so the masking was exercised.
        boolean anonymous = false;
        // The seed must hold at least one anonymous review so the masking branch above was
        // checked.
        for (ShopData.Review r : reviews) {
            anonymous |= r.isanonymous == 1;
        }
        assertTrue(anonymous);
    }

    @Test
    public void aProductWithoutReviewsShowsTheNoReviewsViewsOnBothPages() throws Exception {
        // Product 3 must have no reviews in the seed, or the empty-state checks would not apply.
        assertTrue(server.reviews(3).isEmpty());
        open(3);
        waitFor(() -> visible(R.id.tv_zan_wu_pingjia));
        assertEquals("商品评价(0)", text(R.id.detail_conmment_tv1));
        // The reviews page has its own empty-state view, checked after moving the pager to index
        // 2.
        DetailActivity.view_pager.setCurrentItem(2);
        waitFor(() -> visible(R.id.zan_wu_ping_jia));
    }

    // ---- details page ----

    @Test
    public void theDetailsPageSwitchesDescriptionSpecificationsAndAfterSaleByItsRadioButtons() throws Exception {
        ShopData.Product p = server.data().product(1);
        open(1);
        DetailActivity.view_pager.setCurrentItem(1);
        waitFor(() -> detail.findViewById(R.id.description_fragment_fl) != null);
        final FrameLayout frame = (FrameLayout) detail.findViewById(R.id.description_fragment_fl);
        final WebView web = (WebView) frame.findViewById(R.id.web_view);
        // The shadow records the last loadDataWithBaseURL call and stays null until the
        // description is loaded.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(p.Description));

        detail.findViewById(R.id.description_fragment_rb2).performClick();
        waitFor(() -> {
            ListView params = (ListView) frame.findViewById(R.id.params_listview);
            return params != null && params.getAdapter() != null;
        });
        ListView params = (ListView) frame.findViewById(R.id.params_listview);
        assertEquals(p.Attrs.size(), params.getAdapter().getCount());
        View group = params.getAdapter().getView(0, null, params);
        assertEquals(p.Attrs.get(0).AttrName, ((TextView) group.findViewById(R.id.buy_now_listitem_tv)).getText().toString());

        detail.findViewById(R.id.description_fragment_rb3).performClick();
        // After the third radio button the frame's first child is the after-sale text, and a child
        // count of 1 shows the earlier content was replaced rather than stacked.
        final TextView afterSale = (TextView) frame.getChildAt(0);
        waitFor(() -> p.AfterSale.equals(afterSale.getText().toString()));
        assertEquals(1, frame.getChildCount());
    }

    // ---- the bar: favourite, store, contact, cart ----

    @Test
    public void favouriteAddsTheProductOnceAndTheBarOpensTheStoreAndTellsOfTheSeller() throws Exception {
        logInDemoUser();
        open(3);
        detail.findViewById(R.id.to_collection).performClick();
        waitForToast("收藏成功");
        // The first favourite click stores product 3 at index 0; the second click must report that
        // it already exists.
        assertEquals(3, (int) server.user(1).favoriteProducts.get(0));
        // Resetting the shadow's toasts keeps the next wait from matching the earlier success
        // toast.
        ShadowToast.reset();
        detail.findViewById(R.id.to_collection).performClick();
        waitForToast("商品已经存在");

        detail.findViewById(R.id.to_solder).performClick();
        // The seller button's toast is read straight after the click, with no wait.
        assertEquals("商家", ShadowToast.getTextOfLatestToast());

        // The store id arrives with the product; until then the button passes "0".
        final String storeId = "" + server.data().product(3).StoreId;
        // Each round clicks again and takes the next started activity, so it passes only once the
        // intent carries the loaded store id instead of "0".
        waitFor(() -> {
            detail.findViewById(R.id.to_store).performClick();
            Intent i = nextStartedActivity();
            return i != null && StoreHomeActivity.class.getName().equals(i.getComponent().getClassName())
                    && storeId.equals(i.getStringExtra("storeId"));
        });
    }

    @Test
    public void addToCartFromTheBarAddsOneAndToCartOpensTheCart() throws Exception {
        logInDemoUser();
        // Product 3 must start with no cart line, so the count after one add is exactly 1.
        assertNull(line(3));
        open(3);
        detail.findViewById(R.id.detail_add_cart).performClick();
        waitForToast("添加成功");
        assertEquals(1, line(3).count);

        detail.findViewById(R.id.detail_to_cart).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsAskedToLogInAndASoldOutProductIsNotAdded() throws Exception {
        open(3);
        int favourites = server.user(1).favoriteProducts.size();
        // As a guest, add-to-cart, favourite and store each show the login toast; toasts are reset
        // each round so every match is fresh.
        for (int id : new int[]{R.id.detail_add_cart, R.id.to_collection, R.id.to_store}) {
            ShadowToast.reset();
            detail.findViewById(id).performClick();
            waitForToast("请先登录");
        }
        // None of the three guest clicks may start an activity.
        assertNull(nextStartedActivity());

        logInDemoUser();
        // Product 18 has zero stock in the seed, which leads to the stock toast.
        assertEquals(0, server.data().product(18).Stock);
        open(18);
        detail.findViewById(R.id.detail_add_cart).performClick();
        waitForToast("商品库存不足");
        assertNull(line(18));
        assertNull(line(3));
        // The guest favourite click earlier must not have added anything.
        assertEquals(favourites, server.user(1).favoriteProducts.size());
    }

    // ---- the spec popup ----

    @Test
    public void theSpecPopupChecksTheCurrentValueKeepsTheCountWithin1To200AndAddsThatCount() throws Exception {
        logInDemoUser();
        open(3);
        final View popup = openSpecPopup();
        ShopData.Product p = server.data().product(3);
        assertEquals(price(p.ShopPrice), ((TextView) popup.findViewById(R.id.buy_rightnow_tv)).getText().toString());
        ListView groups = (ListView) popup.findViewById(R.id.buy_rightnow_listview);
        View group = groups.getAdapter().getView(0, null, groups);
        assertEquals(p.Attrs.get(0).AttrName, ((TextView) group.findViewById(R.id.buy_now_listitem_tv)).getText().toString());
        // The value of the product being shown, the first value of the first group, starts
        // checked, and its neighbour does not.
        assertTrue(value(popup, 0, 0).isChecked());
        assertEquals(p.Attrs.get(0).AttrValue, value(popup, 0, 0).getText().toString());
        assertFalse(value(popup, 0, 1).isChecked());

        TextView number = (TextView) popup.findViewById(R.id.text_number);
        // Subtracting at 1 keeps 1, the lower bound.
        popup.findViewById(R.id.btn_subtract).performClick();
        assertEquals("1", number.getText().toString());
        // 199 adds take the count from 1 to 200; the next add stays at 200 and shows the limit
        // toast.
        for (int i = 0; i < 199; i++) {
            popup.findViewById(R.id.btn_add).performClick();
        }
        assertEquals("200", number.getText().toString());
        popup.findViewById(R.id.btn_add).performClick();
        assertEquals("200", number.getText().toString());
        assertEquals("库存紧张,最多只能买200件哦", ShadowToast.getTextOfLatestToast());
        // 197 subtracts bring 200 down to 3, the count then added to the cart.
        for (int i = 0; i < 197; i++) {
            popup.findViewById(R.id.btn_subtract).performClick();
        }
        assertEquals("3", number.getText().toString());

        popup.findViewById(R.id.buy_rightnow_jiaru).performClick();
        waitForToast("添加成功");
        assertEquals(3, line(3).count);
    }

    @Test
    public void pickingAnotherValueSwitchesTheProductAndTheCopiedLinkFollowsIt() throws Exception {
        open(3);
        View popup = openSpecPopup();
        // The second value of the first group belongs to product 4; clicking it switches the whole
        // screen to that product.
        final CheckBox other = value(popup, 0, 1);
        final ShopData.Product q = server.data().product(4);
        assertEquals(q.Attrs.get(0).AttrValue, other.getText().toString());
        other.performClick();

        final TextView popupPrice = (TextView) popup.findViewById(R.id.buy_rightnow_tv);
        waitFor(() -> price(q.ShopPrice).equals(popupPrice.getText().toString()));
        waitForText(R.id.detai_fragment_tv_1, q.Name);
        assertEquals(price(q.ShopPrice), text(R.id.detai_fragment_tv_2));
        assertTrue(value(popup, 0, 1).isChecked());

        shareTo(R.id.share_copy_href);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is built from the current pid, e.g. pid 4 gives ".../4.html", so it
        // follows the switch.
        assertEquals("http://www.decor-store.example/" + q.Pid + ".html", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void buyNowWithADefaultAddressAddsTheCountAndOpensTheOrderScreen() throws Exception {
        logInDemoUser();
        open(3);
        View popup = openSpecPopup();
        // One add turns the count from 1 into 2, which shows up as buyCount "2" and a cart line of
        // 2.
        popup.findViewById(R.id.btn_add).performClick();
        popup.findViewById(R.id.buy_rightnow_liji).performClick();
        // A one-slot array lets the lambda store the intent it polls for, since a lambda cannot
        // assign a local.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(MakeSureOrderActivityOne.class.getName(), started[0].getComponent().getClassName());
        // The "select" extra carries the product id as a string.
        assertEquals("3", started[0].getStringExtra("select"));
        assertEquals("2", started[0].getStringExtra("buyCount"));
        assertEquals(2, line(3).count);
    }

    @Test
    public void buyNowWithoutADefaultAddressAsksForOneAndOpensAddressManagement() throws Exception {
        logInDemoUser();
        // Clearing IsDefault on every address of user 1 in the fake server leaves the demo user
        // with no default address.
        for (ShopData.Address a : server.user(1).addresses) {
            a.IsDefault = 0;
        }
        open(3);
        openSpecPopup().findViewById(R.id.buy_rightnow_liji).performClick();
        waitForToast("请添加默认地址");
        assertEquals(ManagementMyAddressActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // With no default address, buy-now must not add the product to the cart.
        assertNull(line(3));
    }

    // ---- sharing ----

    @Test
    public void qqAndQzoneShareThroughTheShareSheetAndTheOthersAreInDevelopment() throws Exception {
        ShopData.Product p = server.data().product(1);
        open(1);
        waitForText(R.id.detai_fragment_tv_1, p.Name);
        // Sharing is started only once the name and the image pager show the loaded product, so
        // the shared subject can match p.Name.
        waitFor(() -> ((android.support.v4.view.ViewPager) detail.findViewById(R.id.detail_fragment_layout_viewpager)).getAdapter() != null);

        shareTo(R.id.share_qq);
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
        // The started intent is a chooser, so the actual share intent is read from its
        // EXTRA_INTENT.
        Intent sent = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(p.Name, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.decor-store.example/1.html"));

        shareTo(R.id.share_qq_zone);
        assertEquals("QZONE 分享成功啦", ShadowToast.getTextOfLatestToast());
        sent = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(p.Name, sent.getStringExtra(Intent.EXTRA_SUBJECT));

        for (int id : new int[]{R.id.share_wechat, R.id.share_peng_you_quan, R.id.share_xin_lang}) {
            ShadowToast.reset();
            shareTo(id);
            assertEquals("正在开发中...", ShadowToast.getTextOfLatestToast());
        }
        // The three in-development targets only show a toast and start nothing.
        assertNull(nextStartedActivity());
    }

    // ---- helpers ----

    private void open(int pid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        // The product id is passed as a string extra under "pro_pid".
        intent.putExtra("pro_pid", "" + pid);
        // setup drives the activity through create, start and resume, so its views exist on
        // return.
        detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Opens the spec popup from "choose colour and count" and waits for its attribute groups. */
    private View openSpecPopup() throws Exception {
        waitFor(() -> detail.findViewById(R.id.choose_color_and_count) != null);
        detail.findViewById(R.id.choose_color_and_count).performClick();
        // The latest popup is taken from the application shadow, so this read must come straight
        // after the click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        final View content = popup.getContentView();
        // The groups list gets its adapter only after the popup's data is in place, so the helper
        // waits for it before returning.
        waitFor(() -> ((ListView) content.findViewById(R.id.buy_rightnow_listview)).getAdapter() != null);
        return content;
    }

    /** The check box of value v in attribute group g of the spec popup, as its adapter draws it. */
    private static CheckBox value(View popup, int g, int v) {
        ListView groups = (ListView) popup.findViewById(R.id.buy_rightnow_listview);
        // Passing null as convertView asks the adapter for a new row, so checks read what the
        // adapter draws rather than rows on screen.
        View group = groups.getAdapter().getView(g, null, groups);
        GridView grid = (GridView) group.findViewById(R.id.buy_now_gridview);
        ListAdapter values = grid.getAdapter();
        return (CheckBox) values.getView(v, null, grid).findViewById(R.id.grid_radio_button);
    }

    /** Opens the share popup from the goods page and taps one of its targets. */
    private void shareTo(int target) {
        detail.findViewById(R.id.detail_top_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(target).performClick();
        // Idling the main looper runs work posted by the click, such as toasts and activity
        // starts, before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Linear search of user 1's cart by pid; returns null when the product has no line.
     */
    private ShopData.CartLine line(int pid) {
        for (ShopData.CartLine c : server.user(1).cart) {
            if (c.pid == pid) {
                return c;
            }
        }
        return null;
    }

    private static String price(double value) {
        // "#0.00" always prints two decimals and at least one integer digit, e.g. 0.5 becomes
        // "¥0.50".
        return "¥" + new DecimalFormat("#0.00").format(value);
    }

    private boolean visible(int id) {
        View v = detail.findViewById(id);
        // A missing view counts as not visible, so waits can start before the view is inflated.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        TextView v = (TextView) detail.findViewById(id);
        // Returns null rather than throwing when the view is absent, so it can be polled.
        return v == null ? null : v.getText().toString();
    }

    private void waitForText(final int id, final String expected) throws Exception {
        // expected.equals(null) is false, so an absent view simply keeps the wait going.
        waitFor(() -> expected.equals(text(id)));
    }
}
