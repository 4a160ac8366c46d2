/*
 * Robolectric tests for the store home with its four tabs, the store details screen and
 * favouriting a store from a product page. Expected values come from the test server's data for
 * the same store, filtered by the products helper into all or only new products. Tabs swap
 * fragments into one container, which current reads back; shownList waits until a tab's list is
 * both filled and laid out. storeHomeFromProduct records the product page in lastDetail so a test
 * can tap that page's favourite button afterwards. Native graphics mode is used so the store logo
 * test can read real pixels from the loaded bitmap.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.SearchActivity;
import com.brirozo.zhuangshiyigou.activity.StoreDeatilActivity;
import com.brirozo.zhuangshiyigou.activity.StoreHomeActivity;
import com.brirozo.zhuangshiyigou.fragment.storehomeFragments.AllGoodsFragment;
import com.brirozo.zhuangshiyigou.fragment.storehomeFragments.NewGoodsFragment;
import com.brirozo.zhuangshiyigou.fragment.storehomeFragments.StoreActivitiesFragment;
import com.brirozo.zhuangshiyigou.fragment.storehomeFragments.StoreHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.server.ShopData;
import stubs.server.ShopServer;

/** Issue 11: the store home with its four tabs, the store details and favouriting a store. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoresTest extends AppTestBase {

    // ---- store home ----

    @Test
    public void theProductPagesStoreBlockOpensTheStoreHomeWithItsCountsAndPickedProducts() throws Exception {
        logInDemoUser();
        final StoreHomeActivity home = storeHomeFromProduct(11);
        ShopData.Store store = server.data().store(2);
        waitFor(() -> store.Name.equals(text(home, R.id.store_name)));
        // The header counts are all of store 2's products, only its new ones, and zero activities.
        assertEquals("" + products(2, false).size(), text(home, R.id.storehome_allgoods_count));
        assertEquals("" + products(2, true).size(), text(home, R.id.storehome_newgoods_count));
        assertEquals("0", text(home, R.id.storehome_storeactivities_count));

        // The home tab shows the store's best sellers (at most six), each opening its product.
        List<ShopData.Product> bySales = products(2, false);
        // Sorting by SaleCount descending gives the order the home tab's grid is expected to use.
        bySales.sort((a, b) -> b.SaleCount - a.SaleCount);
        final GridView picked = (GridView) home.findViewById(R.id.storehomegragment_GV_hot);
        waitFor(() -> picked.getAdapter().getCount() == Math.min(6, bySales.size()));
        View first = picked.getAdapter().getView(0, null, picked);
        assertEquals(bySales.get(0).Name, ((TextView) first.findViewById(R.id.produename)).getText().toString());
        assertEquals("¥" + bySales.get(0).ShopPrice, ((TextView) first.findViewById(R.id.shopprice)).getText().toString());
        // Clicking the first grid item must start the product page for the best seller.
        picked.performItemClick(first, 0, 0);
        assertOpensProduct(bySales.get(0).Pid);
    }

    @Test
    public void theTabsSwapAllGoodsNewGoodsActivitiesAndHomeIntoTheContainerAndTheListsShowTheirRows() throws Exception {
        StoreHomeActivity home = storeHome("1");
        waitFor(() -> current(home) instanceof StoreHomeFragment);

        home.findViewById(R.id.storehome_LL_allgoods).performClick();
        List<ShopData.Product> all = products(1, false);
        // The all-goods tab shows at most ten rows at first, so a store with more products still
        // expects ten.
        ListView list = shownList(home, AllGoodsFragment.class, R.id.allgoods_listyview, Math.min(10, all.size()));
        // The selected tab's label takes this teal colour; it returns to black once another tab is
        // chosen.
        assertEquals(Color.rgb(129, 216, 208), ((TextView) home.findViewById(R.id.storehome_allgoods_name)).getCurrentTextColor());
        View row = list.getChildAt(0);
        assertEquals(all.get(0).Name, ((TextView) row.findViewById(R.id.allgoods_name)).getText().toString());
        assertEquals(all.get(0).ShopPrice + "", ((TextView) row.findViewById(R.id.allgoods_price)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertOpensProduct(all.get(0).Pid);

        home.findViewById(R.id.storehome_LL_newgoods).performClick();
        List<ShopData.Product> fresh = products(1, true);
        list = shownList(home, NewGoodsFragment.class, R.id.newgoods_listview, fresh.size());
        // New-goods rows reuse the all-goods row layout, so the same name id is read.
        assertEquals(fresh.get(0).Name, ((TextView) list.getChildAt(0).findViewById(R.id.allgoods_name)).getText().toString());

        home.findViewById(R.id.storehome_LL_storeactivities).performClick();
        waitFor(() -> current(home) instanceof StoreActivitiesFragment);
        home.findViewById(R.id.storehome_LL_home).performClick();
        waitFor(() -> current(home) instanceof StoreHomeFragment);
        assertEquals(Color.rgb(0, 0, 0), ((TextView) home.findViewById(R.id.storehome_allgoods_name)).getCurrentTextColor());
    }

    @Test
    public void aRecreatedStoreHomeKeepsTheOneTabItShowed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreHomeActivity.class).putExtra("storeId", "1");
        ActivityController<StoreHomeActivity> controller = Robolectric.buildActivity(StoreHomeActivity.class, intent).setup();
        controller.get().findViewById(R.id.storehome_LL_allgoods).performClick();
        // Each settle lets the fragment transaction finish before the next step.
        settle(100);
        controller.recreate();
        settle(100);
        int inContainer = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            inContainer += f.getId() == R.id.storehome_container ? 1 : 0;
        }
        // After recreation the container must hold a single fragment, not a restored one plus a
        // freshly added home tab.
        assertEquals(1, inContainer);
        assertTrue(current(controller.get()) instanceof AllGoodsFragment);
    }

    // ---- favourite, back, search, details ----

    @Test
    public void aStoreFavouritedFromTheProductPageShowsAsFavouriteInItsDetails() throws Exception {
        logInDemoUser();
        // Product 11 belongs to store 2, which user 1 has not favourited yet.
        assertFalse(server.user(1).favoriteStores.contains(2));
        StoreHomeActivity home = storeHomeFromProduct(11);
        // The favourite button is on the product page, not on the store home.
        lastDetail.findViewById(R.id.detail_save_store).performClick();
        waitForToast("收藏成功");
        assertTrue(server.user(1).favoriteStores.contains(2));

        final StoreDeatilActivity details = storeDetailsFrom(home);
        waitFor(() -> "已收藏".equals(text(details, R.id.storedeatil_store_collet)));
        // A store home opened afterwards must read the new state and show the filled star.
        final ImageView star = (ImageView) storeHome("2").findViewById(R.id.store_collet);
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == android.R.drawable.btn_star_big_on);
    }

    @Test
    public void theStoreHomesBackSearchAndDetailsControlsWork() throws Exception {
        StoreHomeActivity home = storeHome("2");
        home.findViewById(R.id.storeHome_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.storeDeatils).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(StoreDeatilActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen gets the store id under "storeid", a different key from the "storeId"
        // the store home itself receives.
        assertEquals("2", intent.getStringExtra("storeid"));
        home.findViewById(R.id.storeHome_back).performClick();
        assertTrue(home.isFinishing());
    }

    // ---- store details ----

    @Test
    public void theStoreDetailsShowTheLogoNameCountsCompanyAreaAndCreationTime() throws Exception {
        logInDemoUser();
        final StoreDeatilActivity details = storeDetailsFrom(storeHome("2"));
        ShopData.Store store = server.data().store(2);
        waitFor(() -> store.Name.equals(text(details, R.id.storedeatil_store_name)));
        int hot = 0;
        for (ShopData.Product p : products(2, false)) {
            // IsHot counts as 0 or 1, so the sum is the number of hot products.
            hot += p.IsHot;
        }
        assertEquals("" + products(2, false).size(), text(details, R.id.storedeatil_allgoods_count));
        assertEquals("" + hot, text(details, R.id.storedeatil_hot_count));
        assertEquals("" + products(2, true).size(), text(details, R.id.storedeatil_newgoods_count));
        assertEquals(store.CompanyName, text(details, R.id.storedeatil_companyname));
        assertEquals(store.Region, text(details, R.id.storedeatil_area));
        // The creation time from the server has a "T" between date and time, which the screen
        // replaces with a space.
        assertEquals(store.CreateTime.replace("T", " "), text(details, R.id.storedeatil_createTime));
        assertEquals("未收藏", text(details, R.id.storedeatil_store_collet));

        // The logo is the store's own logo file, as the stand-in draws it for that name.
        BufferedImage expected = ImageIO.read(new ByteArrayInputStream(ShopServer.placeholder(store.Logo)));
        // The alpha byte is masked off so only the colour is compared, whatever transparency the
        // decoded bitmap has.
        final int colour = expected.getRGB(60, 60) & 0xffffff;
        final ImageView logo = (ImageView) details.findViewById(R.id.storedeatil_store_logo);
        waitFor(() -> {
            Drawable d = logo.getDrawable();
            if (!(d instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            // The centre pixel is used because the loaded bitmap may be scaled to a size other
            // than the source image.
            return (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff) == colour;
        });
    }

    @Test
    public void aGuestsStoreDetailsStayUnfilled() throws Exception {
        // No login here, so the details screen is opened as a guest.
        StoreDeatilActivity details = storeDetailsFrom(storeHome("2"));
        CharSequence before = text(details, R.id.storedeatil_store_name);
        settle(500);
        assertEquals(before, text(details, R.id.storedeatil_store_name));
        // The guest's name text must still differ from the store's real name after waiting, so no
        // store data was filled in.
        assertFalse(server.data().store(2).Name.equals(before));
    }

    // ---- helpers ----

    private DetailActivity lastDetail;

    /** Opens the product, waits for its store block and taps "to store". */
    private StoreHomeActivity storeHomeFromProduct(int pid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("pro_pid", "" + pid);
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        lastDetail = detail;
        // The store name is looked up through the product's StoreId; waiting for it proves the
        // product page's store block has loaded before "to store" is tapped.
        final String name = server.data().store(server.data().product(pid).StoreId).Name;
        waitFor(() -> name.equals(text(detail, R.id.detail_fragment_text_1)));
        detail.findViewById(R.id.detail_go_into_store).performClick();
        Intent toStore = nextStartedActivity();
        assertEquals(StoreHomeActivity.class.getName(), toStore.getComponent().getClassName());
        // The store home is built from the intent the product page started, so it receives
        // whatever extras that page set.
        return Robolectric.buildActivity(StoreHomeActivity.class, toStore).setup().get();
    }

    private static StoreHomeActivity storeHome(String storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreHomeActivity.class);
        intent.putExtra("storeId", storeId);
        return Robolectric.buildActivity(StoreHomeActivity.class, intent).setup().get();
    }

    /** Taps "store details" on the store home and opens what it starts. */
    private static StoreDeatilActivity storeDetailsFrom(StoreHomeActivity home) {
        home.findViewById(R.id.storeDeatils).performClick();
        Intent intent = nextStartedActivity();
        return Robolectric.buildActivity(StoreDeatilActivity.class, intent).setup().get();
    }

    /** Waits until the container holds that tab with its rows laid out on screen. */
    private static ListView shownList(final StoreHomeActivity home, final Class<? extends Fragment> tab, final int listId, final int rows)
            throws Exception {
        waitFor(() -> {
            // Each check idles the main looper for 20 ms so pending fragment transactions, loading
            // and layout can move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ListView list = (ListView) home.findViewById(listId);
            // The list must belong to the expected tab, hold the expected row count and have at
            // least one laid-out child before tests read rows from it.
            return tab.isInstance(current(home)) && list != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0;
        });
        ListView list = (ListView) home.findViewById(listId);
        // A zero height would mean the list is in the container but not visible on screen.
        assertTrue(list.getHeight() > 0);
        return list;
    }

    private static Fragment current(StoreHomeActivity home) {
        // The fragment in the container is the tab being shown; null when no tab has been added
        // yet.
        return home.getSupportFragmentManager().findFragmentById(R.id.storehome_container);
    }

    private static void assertOpensProduct(int pid) {
        Intent intent = nextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // The product id travels as a string under "pro_pid".
        assertEquals("" + pid, intent.getStringExtra("pro_pid"));
    }

    private static List<ShopData.Product> products(int storeId, boolean onlyNew) {
        List<ShopData.Product> list = new ArrayList<>();
        for (ShopData.Product p : server.data().storeProducts(storeId)) {
            // With onlyNew false every product is kept; otherwise only those with IsNew equal to
            // 1, in the server's order.
            if (!onlyNew || p.IsNew == 1) {
                list.add(p);
            }
        }
        return list;
    }
}
