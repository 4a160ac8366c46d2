/*
 * Drives the cart, both on the main screen's cart tab and on its own screen, through checkout,
 * order confirmation and the payment choice against the shared shop server. Afterwards it checks
 * the server's cart and orders and the app's prefs. Each test logs the demo user in (or clears the
 * user), builds activities with Robolectric and waits on the main looper for answers. The helpers
 * at the end open the cart, find store rows and the line rows inside them, and read a product's
 * count straight from user 1's server cart. After reset the cart has two stores: product 1 twice
 * in the first, product 15 once in the second.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.MainActivity;
import com.brirozo.zhuangshiyigou.activity.MakeSureOrderActivity;
import com.brirozo.zhuangshiyigou.activity.MakeSureOrderActivityOne;
import com.brirozo.zhuangshiyigou.activity.ManagementMyAddressActivity;
import com.brirozo.zhuangshiyigou.activity.OrderStageActivity;
import com.brirozo.zhuangshiyigou.activity.PayStyleActivity;
import com.brirozo.zhuangshiyigou.activity.ShoppingCartActivity;
import com.brirozo.zhuangshiyigou.activity.StoreHomeActivity;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.util.List;

import stubs.server.ShopData;
import stubs.server.ShopServer;

/** Issue 12: the cart (tab and screen), checkout, order confirmation and the payment choice. */
public class CartCheckoutAndPaymentTest extends AppTestBase {

    /**
     * The activity the helpers read views from: a MainActivity on its cart tab or a
     * ShoppingCartActivity. openCartTab, openUnloadedCartScreen or the test itself assigns it.
     */
    private Activity screen;

    // ---- the cart ----

    @Test
    public void theCartTabListsTheLinesByStoreAndPlusAndMinusSetTheCountOnTheServer() throws Exception {
        ListView list = openCartTab(2);
        ShopData.Product p = server.data().product(1);
        View store = row(list, 0);
        assertEquals(server.data().store(p.StoreId).Name, text(store, R.id.shop_store_name));
        View line = line(list, 0, 0);
        assertEquals(p.Name, text(line, R.id.shopping_cart_top_tv1));
        assertEquals(money(p.ShopPrice), text(line, R.id.shopping_cart_top_tv2));
        assertEquals("2", text(line, R.id.shopping_cart_subtract_text_number));

        // The shown count changes at once. The server's count follows asynchronously, hence the
        // waitFor.
        line.findViewById(R.id.shopping_cart_add).performClick();
        assertEquals("3", text(line, R.id.shopping_cart_subtract_text_number));
        waitFor(() -> cartCount(1) == 3);
        // The total is count times price: three units of product 1 give money(3 * ShopPrice).
        assertEquals(money(3 * p.ShopPrice), text(screen, R.id.money_count));
        line.findViewById(R.id.shopping_cart_subtract).performClick();
        waitFor(() -> cartCount(1) == 2);
        assertEquals(money(2 * p.ShopPrice), text(screen, R.id.money_count));
        // The bracketed number counts units, not lines: here the two units of product 1.
        assertEquals("(2)", text(screen, R.id.shoppingCart_ling));
        // Checking the other store's line (one unit) adds its units to the count.
        line(list, 1, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        assertEquals("(3)", text(screen, R.id.shoppingCart_ling));

        // The store row's link opens that store's home with the store id as a string extra.
        store.findViewById(R.id.shop_cart_to_store).performClick();
        Intent started = nextStartedActivity();
        assertEquals(StoreHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("" + p.StoreId, started.getStringExtra("storeId"));
    }

    @Test
    public void onTheCartScreenCheckingALineAStoreOrAllUpdatesTheTotalAndTheCount() throws Exception {
        // Adding product 2 at index 1 puts a second line in the first store row. The cart still
        // has two store rows.
        server.user(1).cart.add(1, cartLine(2, 1));
        logInDemoUser();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("pro_pid", "1")).setup().get();
        detail.findViewById(R.id.detail_to_cart).performClick();
        // The cart screen is built from the intent started by the detail screen's cart button.
        screen = Robolectric.buildActivity(ShoppingCartActivity.class, nextStartedActivity()).setup().get();
        ListView list = waitForCart(2);
        double p1 = server.data().product(1).ShopPrice, p2 = server.data().product(2).ShopPrice, p15 = server.data().product(15).ShopPrice;

        line(list, 0, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        assertEquals(money(2 * p1), text(screen, R.id.money_count));
        assertEquals("(2)", text(screen, R.id.shoppingCart_ling));

        // Checking the second store's title checks its only line, adding p15 and one unit to the
        // earlier 2 × p1.
        row(list, 1).findViewById(R.id.check_top_title).performClick();
        assertEquals(money(2 * p1 + p15), text(screen, R.id.money_count));
        assertEquals("(3)", text(screen, R.id.shoppingCart_ling));

        // Select-all adds the still unchecked product 2 line, giving four units, and checks the
        // store titles as well.
        screen.findViewById(R.id.shopping_cart_iv_1).performClick();
        assertEquals(money(2 * p1 + p2 + p15), text(screen, R.id.money_count));
        assertEquals("(4)", text(screen, R.id.shoppingCart_ling));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.check_top_title)).isChecked());
    }

    @Test
    public void editModeDeletesOnlyTheChosenLinesAndNeverSendsEarlierDeletedKeysAgain() throws Exception {
        final ListView list = openCartTab(2);
        ((CheckBox) screen.findViewById(R.id.shopping_cart_bianji)).setChecked(true);
        // In edit mode the delete button takes the place of the checkout button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shopping_cart_delete).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shopping_cart_tv_1).getVisibility());

        // Delete with nothing chosen answers only with the no-selection toast.
        screen.findViewById(R.id.shopping_cart_delete).performClick();
        waitForToast("您还没有选择商品哦!");

        line(list, 1, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        screen.findViewById(R.id.shopping_cart_delete).performClick();
        // Deleting product 15's line removes its whole store row, leaving one, and zeroes it on
        // the server, while product 1 stays at 2.
        waitFor(() -> list.getAdapter().getCount() == 1 && cartCount(15) == 0);
        assertEquals(2, cartCount(1));

        // Meanwhile the line comes back (added elsewhere); deleting another line leaves it.
        server.user(1).cart.add(cartLine(15, 1));
        // Product 15 is back on the server but not in this list. The delete of product 1 must send
        // only product 1's key, so product 15 keeps its count of 1.
        line(list, 0, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        screen.findViewById(R.id.shopping_cart_delete).performClick();
        waitFor(() -> cartCount(1) == 0);
        assertEquals(1, cartCount(15));
    }

    @Test
    public void aRefusedOrFailedDeleteDropsTheOverlayAndSaysSoOnTheScreenAndTheTab() throws Exception {
        logInDemoUser();
        screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // The same failing deletes run first on the cart screen, then on the cart tab. openCartTab
        // reassigns screen, so failedDeletes reads that screen's overlay.
        failedDeletes(waitForCart(2));
        failedDeletes(openCartTab(2));
    }

    @Test
    public void beforeTheCartScreenHasLoadedSelectAllDeleteAndCheckoutDoNotCrash() throws Exception {
        logInDemoUser();
        screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitForCart(2); // an earlier visit left its cart behind
        // The second screen's fetch fails, so select-all, delete and checkout find no lines of its
        // own. Checkout showing the no-selection toast and starting nothing shows it did not use
        // the lines left from the first visit.
        openUnloadedCartScreen();
        screen.findViewById(R.id.shopping_cart_iv_1).performClick();
        screen.findViewById(R.id.shopping_cart_delete).performClick();
        screen.findViewById(R.id.shopping_cart_tv_1).performClick();
        waitForToast("您还没有选择商品哦!");
        assertNull(nextStartedActivity());
    }

    @Test
    public void leavingEditModeBeforeTheCartScreenHasLoadedKeepsTheZeroTotal() throws Exception {
        logInDemoUser();
        openUnloadedCartScreen();
        CheckBox edit = (CheckBox) screen.findViewById(R.id.shopping_cart_bianji);
        edit.setChecked(true);
        edit.setChecked(false);
        // Leaving edit mode recomputes the total; with nothing loaded it must still read ¥0.00.
        assertEquals(money(0), text(screen, R.id.money_count));
    }

    @Test
    public void anEmptyCartHidesItsBarsAndItsLikeGridOpensAProductAndAGuestSeesTheSame() throws Exception {
        // Clears only user 1's server cart, so the tab gets zero store rows and hides the edit box
        // and the bottom bar.
        server.user(1).cart.clear();
        openCartTab(0);
        assertEquals(View.GONE, screen.findViewById(R.id.shopping_cart_bianji).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relativeLayout).getVisibility());
        final GridView like = (GridView) screen.findViewById(R.id.shopping_cart_gridview);
        waitFor(() -> like.getAdapter() != null && like.getAdapter().getCount() > 0);
        View cell = like.getAdapter().getView(0, null, like);
        String title = text(cell, R.id.lie_biao_item2_tv_1);
        cell.findViewById(R.id.lie_biao_item2_rl_1).performClick();
        Intent started = nextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the product id as a string in pro_pid; that product's name
        // must match the cell's title.
        assertEquals(title, server.data().product(Integer.parseInt(started.getStringExtra("pro_pid"))).Name);

        // An empty user_id makes the next main screen a guest's, whose cart tab must look like an
        // empty cart.
        ShareUtil.saveStringData(UIUtils.getContext(), "user_id", "");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_rb_shopping_cart).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final GridView guestLike = (GridView) main.findViewById(R.id.shopping_cart_gridview);
        waitFor(() -> guestLike.getAdapter() != null && guestLike.getAdapter().getCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.shopping_cart_bianji).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayout).getVisibility());
    }

    // ---- checkout ----

    @Test
    public void checkoutNeedsAChosenLineAndWithADefaultAddressOpensTheConfirmationWithItsKey() throws Exception {
        ListView list = openCartTab(2);
        screen.findViewById(R.id.shopping_cart_tv_1).performClick();
        waitForToast("您还没有选择商品哦!");
        assertNull(nextStartedActivity());

        line(list, 0, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        Intent started = checkout();
        assertEquals(MakeSureOrderActivity.class.getName(), started.getComponent().getClassName());
        // A checkout key is "0_" followed by the product id, so checking product 1's line gives
        // 0_1.
        assertEquals("0_1", started.getStringExtra("select"));
    }

    @Test
    public void aRepeatedCheckoutSendsEachChosenKeyOnceAndAnUncheckedPidKeepsLongerPids() throws Exception {
        List<ShopData.CartLine> cart = server.user(1).cart;
        cart.clear();
        cart.add(cartLine(5, 1));
        cart.add(cartLine(10, 1));
        cart.add(cartLine(1, 1));
        // Products 5, 10 and 1 fall in one store row, hence the 1 passed. Checking the first two
        // lines leaves product 1 unchecked.
        ListView list = openCartTab(1);
        line(list, 0, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        line(list, 0, 1).findViewById(R.id.shopping_cart_top_iv1).performClick();

        // The same string on both runs rules out a key repeated on the second checkout. It also
        // rules out losing 0_10, whose pid begins with the unchecked pid 1.
        assertEquals("0_5,0_10", checkout().getStringExtra("select"));
        assertEquals("0_5,0_10", checkout().getStringExtra("select"));
    }

    @Test
    public void onTheCartScreenARepeatedCheckoutSendsTheChosenKeyOnce() throws Exception {
        logInDemoUser();
        screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        line(waitForCart(2), 0, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        assertEquals("0_1", checkout().getStringExtra("select"));
        assertEquals("0_1", checkout().getStringExtra("select"));
    }

    @Test
    public void withoutADefaultAddressCheckoutAsksAndLeadsToAddressManagement() throws Exception {
        // With IsDefault cleared on every address of user 1, checkout finds no default address.
        for (ShopData.Address a : server.user(1).addresses) {
            a.IsDefault = 0;
        }
        ListView list = openCartTab(2);
        line(list, 0, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        screen.findViewById(R.id.shopping_cart_tv_1).performClick();
        // The app asks in an AlertDialog; its positive button must lead to address management.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有添加默认收货地址，是否添加默认地址？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ManagementMyAddressActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedAddressCallShowsTheServersMessage() throws Exception {
        ListView list = openCartTab(2);
        line(list, 0, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        // The account is gone by the time the addresses are asked for.
        ShareUtil.saveStringData(UIUtils.getContext(), "user_id", "999");
        // The address request now names user 999, which the server refuses. Its message is toasted
        // and no confirmation opens.
        screen.findViewById(R.id.shopping_cart_tv_1).performClick();
        waitForToast("用户不存在");
        assertNull(nextStartedActivity());
    }

    // ---- confirmation and payment ----

    @Test
    public void theConfirmationShowsTheChosenLinesTheTotalAndTheDefaultAddressAndConfirmingOpensPayment() throws Exception {
        // confirmWholeCart checks every line, so the keys are 0_1 and 0_15.
        MakeSureOrderActivity sure = confirmWholeCart();
        ShopData.Product p1 = server.data().product(1), p15 = server.data().product(15);
        final ListView rows = (ListView) sure.findViewById(R.id.makesure_listview);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Each confirmation row is one store's block. The first holds product 1, with its price as
        // ¥ plus the raw double, count x2 and a store subtotal formatted with %.2f.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(server.data().store(1).Name, text(row, R.id.makesure_storename));
        assertEquals(p1.Name, text(row, R.id.makesureitem_name));
        assertEquals("¥" + p1.ShopPrice, text(row, R.id.makesureitem_price));
        assertEquals("x2", text(row, R.id.makesureitem_count));
        assertEquals(String.format("%.2f", 2 * p1.ShopPrice), text(row, R.id.makesure_totalprice));
        assertEquals(p15.Name, text(rows.getAdapter().getView(1, null, rows), R.id.makesureitem_name));
        assertEquals(money(2 * p1.ShopPrice + p15.ShopPrice), text(sure, R.id.makesure_total));
        ShopData.Address home = server.user(1).addresses.get(0);
        // The address has to be waited for because it fills in after the rows. The detail line
        // only has to end with the address field, whatever comes before it.
        waitFor(() -> home.Consignee.equals(text(sure, R.id.makesure_address_name)));
        assertEquals(home.Mobile, text(sure, R.id.makesure_address_mobile));
        assertTrue(text(sure, R.id.makesure_address_detail).endsWith(home.Address));

        // Confirming leaves the chosen keys and the address id in prefs and starts the payment
        // screen.
        sure.findViewById(R.id.makesure_confirm).performClick();
        assertEquals("0_1,0_15", ShareUtil.getStringData(UIUtils.getContext(), "SelectedCartItemKeyList", ""));
        assertEquals("" + home.SAId, ShareUtil.getStringData(UIUtils.getContext(), "SAId", ""));
        assertEquals(PayStyleActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyNowConfirmsTheBoughtCountAndSetsTheCartLineToItBeforePaying() throws Exception {
        logInDemoUser();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("pro_pid", "1")).setup().get();
        waitFor(() -> detail.findViewById(R.id.choose_color_and_count) != null);
        detail.findViewById(R.id.choose_color_and_count).performClick();
        // Choosing colour and count opens a PopupWindow, found as Robolectric's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final View content = popup.getContentView();
        waitFor(() -> ((ListView) content.findViewById(R.id.buy_rightnow_listview)).getAdapter() != null);
        content.findViewById(R.id.buy_rightnow_liji).performClick();
        final Intent[] started = new Intent[1];
        // The intent is assigned inside the lambda so the one found on the passing poll is kept. A
        // one-element array is used because lambdas capture only effectively final locals.
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(3, cartCount(1)); // the line held 2; buy-now added 1

        MakeSureOrderActivityOne one = Robolectric.buildActivity(MakeSureOrderActivityOne.class, started[0]).setup().get();
        final ListView rows = (ListView) one.findViewById(R.id.makesure_listview);
        waitFor(() -> rows.getAdapter().getCount() == 1 && text(one, R.id.makesure_address_name).length() > 0);
        // The confirmation shows the bought count 1, not the cart's 3, and totals one unit.
        assertEquals("x1", text(rows.getAdapter().getView(0, null, rows), R.id.makesureitem_count));
        assertEquals(money(server.data().product(1).ShopPrice), text(one, R.id.makesure_total));

        one.findViewById(R.id.makesure_confirm).performClick();
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(PayStyleActivity.class.getName(), started[0].getComponent().getClassName());
        // After confirming, the server's line for product 1 holds the bought count, 1, and the
        // saved key is only 0_1.
        assertEquals(1, cartCount(1));
        assertEquals("0_1", ShareUtil.getStringData(UIUtils.getContext(), "SelectedCartItemKeyList", ""));
    }

    @Test
    public void choosingAPaymentSubmitsTheOrderTheLinesLeaveTheCartAndItWaitsInTheToPayTab() throws Exception {
        MakeSureOrderActivity sure = confirmWholeCart();
        waitFor(() -> text(sure, R.id.makesure_address_name).length() > 0);
        sure.findViewById(R.id.makesure_confirm).performClick();
        PayStyleActivity pay = Robolectric.buildActivity(PayStyleActivity.class, nextStartedActivity()).setup().get();
        final ListView plugins = (ListView) pay.findViewById(R.id.paystyle);
        // One list row per payment plugin the server offers; the first is compared field by field.
        waitFor(() -> plugins.getAdapter().getCount() == server.data().payPlugins.size());
        ShopData.PayPlugin cod = server.data().payPlugins.get(0);
        View first = plugins.getAdapter().getView(0, null, plugins);
        assertEquals(cod.FriendlyName, text(first, R.id.item_pay_style_name));
        assertEquals(cod.Description, text(first, R.id.item_pay_style_description));

        int before = server.orders(1, 30).size();
        // Tapping a plugin submits the order for the saved keys 0_1 and 0_15. The two stores give
        // two new orders, and the cart empties.
        plugins.performItemClick(first, 0, 0);
        waitFor(() -> server.user(1).cart.isEmpty());
        assertEquals(before + 2, server.orders(1, 30).size()); // one order per store
        waitForToast("提交订单成功！");
        // Success closes the payment screen.
        assertTrue(pay.isFinishing());

        // The id extra "topay" picks the awaiting-payment stage.
        OrderStageActivity orders = Robolectric.buildActivity(OrderStageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderStageActivity.class).putExtra("id", "topay")).setup().get();
        waitFor(() -> {
            ListView l = (ListView) orders.findViewById(R.id.orderAll_listview);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == before + 2;
        });
        ListView list = (ListView) orders.findViewById(R.id.orderAll_listview);
        // Row 0 is the newest order, here the second store's, holding product 15.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals(server.data().product(15).Name, text(newest, R.id.goodsinfo));
        assertEquals("等待买家付款", text(newest, R.id.orderstage));
    }

    @Test
    public void aFailedOrderSubmissionSaysSoAndStaysOnThePaymentChoice() throws Exception {
        logInDemoUser();
        // The keys are put in prefs directly, without the cart, because the payment screen reads
        // them from there.
        ShareUtil.saveStringData(UIUtils.getContext(), "SelectedCartItemKeyList", "0_1");
        // Throwing in the override makes the submit request fail, which the app reports with its
        // failure toast.
        server.override("api/order/submitorder", r -> { throw new IllegalStateException("down"); });
        PayStyleActivity pay = Robolectric.buildActivity(PayStyleActivity.class).setup().get();
        final ListView plugins = (ListView) pay.findViewById(R.id.paystyle);
        waitFor(() -> plugins.getAdapter().getCount() > 0);
        plugins.performItemClick(plugins.getAdapter().getView(0, null, plugins), 0, 0);
        waitForToast("请求失败！");
        assertFalse(pay.isFinishing());
        // The screen stays open and product 1 keeps its 2 units.
        assertEquals(2, cartCount(1));
    }

    // ---- helpers ----

    /** Deletes the first line while the server refuses and then fails: the line stays, the overlay goes. */
    private void failedDeletes(ListView list) throws Exception {
        // Found through screen, so it is the overlay of whichever screen, cart screen or main
        // screen, is being tested.
        View overlay = screen.findViewById(R.id.progress_fl);
        line(list, 0, 0).findViewById(R.id.shopping_cart_top_iv1).performClick();
        // answer(0, message) makes the server refuse with that message, which the app toasts. The
        // overlay must be hidden again.
        server.override("api/cart/deletecart", r -> ShopServer.answer(0, "删除失败"));
        screen.findViewById(R.id.shopping_cart_delete).performClick();
        waitForToast("删除失败");
        assertEquals(View.GONE, overlay.getVisibility());
        // Second round: the request itself fails, which gives the app's failure toast.
        server.override("api/cart/deletecart", r -> { throw new IllegalStateException("down"); });
        screen.findViewById(R.id.shopping_cart_delete).performClick();
        waitForToast("请求失败！");
        assertEquals(View.GONE, overlay.getVisibility());
        // Neither attempt removed product 1's two units.
        assertEquals(2, cartCount(1));
    }

    /** Opens the cart screen while the cart cannot be fetched. */
    private void openUnloadedCartScreen() throws Exception {
        // Every cart fetch from here on fails, so the new screen never gets lines.
        server.override("api/cart/getcarlist", r -> { throw new IllegalStateException("down"); });
        screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // No state changes that could be waited on, so the looper runs for half a second to let
        // the failure arrive.
        settle(500);
    }

    /** Logs in, opens the cart tab of the main screen and waits for its stores. */
    private ListView openCartTab(int stores) throws Exception {
        logInDemoUser();
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.findViewById(R.id.icon_rb_shopping_cart).performClick();
        // Idling once after the tab switch lets the tab start its cart request before waiting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return waitForCart(stores);
    }

    /** The cart loads when built and again on resume; waits for the stores and both answers. */
    private ListView waitForCart(final int stores) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.shopping_cart_pull_refresh);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == stores);
        // The first answer alone can reach the expected count; the settle lets the second answer
        // land before the test clicks.
        settle(500);
        return list;
    }

    /** Selects the whole cart on the tab, checks out and builds the confirmation it opens. */
    private MakeSureOrderActivity confirmWholeCart() throws Exception {
        openCartTab(2);
        // Select-all before checkout, so the keys are 0_1,0_15.
        screen.findViewById(R.id.shopping_cart_iv_1).performClick();
        return Robolectric.buildActivity(MakeSureOrderActivity.class, checkout()).setup().get();
    }

    private Intent checkout() throws Exception {
        screen.findViewById(R.id.shopping_cart_tv_1).performClick();
        final Intent[] started = new Intent[1];
        // Checkout may ask the server for addresses first, so the started intent is polled rather
        // than read at once.
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    private static View row(ListView list, int i) {
        // Draws row i with no view to reuse, so it works whether or not the row is on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** Line j of store i, drawn by that store's own product list. */
    private static View line(ListView list, int i, int j) {
        // Each store row holds its own ListView of lines, so j counts within store i.
        ListView products = (ListView) row(list, i).findViewById(R.id.lv_product);
        return products.getAdapter().getView(j, null, products);
    }

    private static int cartCount(int pid) {
        for (ShopData.CartLine c : server.user(1).cart) {
            if (c.pid == pid) {
                return c.count;
            }
        }
        // 0 when the pid has no line in user 1's server cart, as after a delete.
        return 0;
    }

    private static ShopData.CartLine cartLine(int pid, int count) {
        ShopData.CartLine c = new ShopData.CartLine();
        c.pid = pid;
        c.count = count;
        return c;
    }

    private static String money(double v) {
        // Matches the app's price text, ¥ with two decimals: 2 × 12.5 gives ¥25.00, and 0 gives
        // ¥0.00.
        return "¥" + new DecimalFormat("#0.00").format(v);
    }
}
