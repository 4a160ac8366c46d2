/*
 * Robolectric tests for the category tab of MainActivity, the LieBiaoActivity product list, the
 * SouSuoLieBiaoActivity search results and the LocationSettingActivity city picker, all run
 * against the stub server's ShopData. Expected rows are worked out from the same data the stub
 * serves, through children and productsIn, so the tests follow the data rather than fixed counts.
 * Tests that change the data or override an endpoint do so before the screen is built, because the
 * screen's first request goes out during setup. The tap helpers empty the queue of started intents
 * first, so the intent they return is the one the tap started.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.LieBiaoActivity;
import com.brirozo.zhuangshiyigou.activity.LocationSettingActivity;
import com.brirozo.zhuangshiyigou.activity.MainActivity;
import com.brirozo.zhuangshiyigou.activity.SearchActivity;
import com.brirozo.zhuangshiyigou.activity.SouSuoLieBiaoActivity;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ShopData;

public class CategoryAndProductListTest extends AppTestBase {

    @Test
    public void theCategoryTabListsTopCategoriesAndOpensATappedSubCategory() throws Exception {
        // categoryTab taps the tab's radio button and runs the main looper, so the category
        // fragment is showing before any view is looked up.
        MainActivity main = categoryTab();
        final ListView left = (ListView) main.findViewById(R.id.cate_listview);
        // Parent id 0 selects the top-level categories, in the server's order, which the rows
        // below must keep.
        final List<ShopData.Category> top = children(0);
        waitFor(() -> left.getAdapter().getCount() == top.size());
        // The loading frame is hidden once the top-level list has arrived.
        assertEquals(View.GONE, main.findViewById(R.id.cate_progress_fl).getVisibility());
        for (int i = 0; i < top.size(); i++) {
            assertEquals(top.get(i).Name, text(left.getAdapter().getView(i, null, left), R.id.cate_listview_tvitem));
        }

        // The grid opens on the first category's children; tapping another marks it and loads
        // its sub-categories instead.
        final GridView grid = (GridView) main.findViewById(R.id.cate_gridview);
        // Waiting for the initial sub-category reply before tapping matters: otherwise a late
        // first reply could be mistaken for the reply to the tap.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == children(18).size());
        ShopData.Category picked = top.get(1);
        // The view argument is null; the screen only needs the position (1) to pick the second
        // top-level category.
        left.performItemClick(null, 1, 1);
        final List<ShopData.Category> subs = children(picked.CateId);
        // Checking the first cell's name as well as the count tells the new reply apart from the
        // old one when both categories happen to have the same number of children.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == subs.size()
                && text(grid.getAdapter().getView(0, null, grid), R.id.item_cate_grid_name).equals(subs.get(0).Name));
        for (int i = 0; i < top.size(); i++) {
            TextView row = (TextView) left.getAdapter().getView(i, null, left).findViewById(R.id.cate_listview_tvitem);
            // Only the tapped row (position 1) takes the highlight colour; every other row keeps
            // the default dark grey.
            assertEquals(i == 1 ? Color.rgb(129, 216, 208) : Color.rgb(51, 51, 51), row.getCurrentTextColor());
        }

        // The last sub-category is tapped so that a list opened for the wrong position would carry
        // a different id.
        Intent started = clickItem(grid, subs.size() - 1);
        assertEquals(LieBiaoActivity.class.getName(), started.getComponent().getClassName());
        // The category id travels as a string extra, so the expected int is turned into a string
        // with "" + for the comparison.
        assertEquals("" + subs.get(subs.size() - 1).CateId, started.getStringExtra("lie_biao_cateId"));
    }

    @Test
    public void theLocationRowReturnsTheChosenCityToTheBar() throws Exception {
        MainActivity main = categoryTab();
        TextView bar = (TextView) main.findViewById(R.id.cate_tv_showlocation);
        // Tapping the location icon must start the city picker; the returned intent is reused as
        // the request whose result is fed back.
        Intent request = clickAndGetStarted(main.findViewById(R.id.cate_iv_showlocation));
        assertEquals(LocationSettingActivity.class.getName(), request.getComponent().getClassName());

        // setup() creates, starts and resumes the picker with the request intent, as the system
        // would.
        LocationSettingActivity picker = Robolectric.buildActivity(LocationSettingActivity.class, request).setup().get();
        ListView cities = (ListView) picker.findViewById(R.id.location_listview);
        String city = (String) cities.getAdapter().getItem(2);
        // Picking row 2 must finish the picker with RESULT_OK and the chosen city in the result
        // intent.
        cities.performItemClick(null, 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // receiveResult hands the picker's result to MainActivity as the answer to this request,
        // so the bar update runs through the activity's own result handling.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(city, bar.getText().toString());
    }

    @Test
    public void leavingTheCityPickerWithBackKeepsTheBar() throws Exception {
        MainActivity main = categoryTab();
        TextView bar = (TextView) main.findViewById(R.id.cate_tv_showlocation);
        String before = bar.getText().toString();
        // The city text itself opens the picker too, not just the icon.
        Intent request = clickAndGetStarted(bar);
        LocationSettingActivity picker = Robolectric.buildActivity(LocationSettingActivity.class, request).setup().get();
        // The picker's back control finishes it with RESULT_CANCELED; passing that result back
        // must leave the bar text as it was.
        picker.findViewById(R.id.location_back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(before, bar.getText().toString());
    }

    @Test
    public void aCategoryListShowsItsProductsAndOpensOne() throws Exception {
        MainActivity main = categoryTab();
        final GridView grid = (GridView) main.findViewById(R.id.cate_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        Intent toList = clickItem(grid, 0);
        // The id comes from the grid tap, so whatever category the grid shows first is the one
        // checked.
        int cateId = Integer.parseInt(toList.getStringExtra("lie_biao_cateId"));
        // productsIn counts a product when it sits in the category or in one of its direct
        // children, matching the list the screen shows.
        List<ShopData.Product> expected = productsIn(cateId);

        LieBiaoActivity list = Robolectric.buildActivity(LieBiaoActivity.class, toList).setup().get();
        GridView products = products(list, expected.size());
        // With no saved choice, the list opens in one-column list mode.
        assertEquals(1, products.getNumColumns());
        View row = products.getAdapter().getView(0, null, products);
        assertEquals(expected.get(0).Name, text(row, R.id.lie_biao_tv_1));
        // The price is a yen sign followed by the price with two decimals, e.g. 12.5 gives
        // "¥12.50" and 0.5 gives "¥0.50".
        assertEquals("\u00A5" + new DecimalFormat("#0.00").format(expected.get(0).ShopPrice), text(row, R.id.lie_biao_tv_2));
        Intent detail = clickItem(products, 0);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + expected.get(0).Pid, detail.getStringExtra("pro_pid"));
    }

    @Test
    public void theListGridSwitchIsKeptForTheNextVisit() throws Exception {
        // The intent is built by hand with category 18, bypassing the category tab.
        Intent toList = new Intent().putExtra("lie_biao_cateId", "18");
        List<ShopData.Product> expected = productsIn(18);
        LieBiaoActivity list = Robolectric.buildActivity(LieBiaoActivity.class, toList).setup().get();
        CheckBox box = (CheckBox) list.findViewById(R.id.lie_biao_iv_ckbox);
        assertTrue(!box.isChecked());
        // Checking the box switches to the two-column grid, which uses the second item layout's
        // ids.
        box.setChecked(true);
        GridView products = products(list, expected.size());
        assertEquals(2, products.getNumColumns());
        View cell = products.getAdapter().getView(1, null, products);
        assertEquals(expected.get(1).Name, text(cell, R.id.lie_biao_item2_tv_1));
        // In grid mode the cell's inner layout takes the tap and opens the detail page for that
        // cell's product.
        Intent detail = clickAndGetStarted(cell.findViewById(R.id.lie_biao_item2_rl_1));
        assertEquals("" + expected.get(1).Pid, detail.getStringExtra("pro_pid"));

        // The next visit opens as a grid.
        LieBiaoActivity again = Robolectric.buildActivity(LieBiaoActivity.class, toList).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.lie_biao_iv_ckbox)).isChecked());
        assertEquals(2, products(again, expected.size()).getNumColumns());
    }

    @Test
    public void theListsBackAndSearchControlsWork() throws Exception {
        LieBiaoActivity list = Robolectric.buildActivity(LieBiaoActivity.class,
                new Intent().putExtra("lie_biao_cateId", "20")).setup().get();
        // On this screen the view with id lie_biao_tv_1 opens the search screen, and the list
        // stays open behind it.
        Intent search = clickAndGetStarted(list.findViewById(R.id.lie_biao_tv_1));
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(!list.isFinishing());
        list.findViewById(R.id.lie_biao_back_iv).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aCategoryWithoutProductsSaysThereIsNothingMore() throws Exception {
        // Removing every product filed directly under 222 leaves the category empty before the
        // screen asks for it.
        server.data().products.removeIf(p -> p.CateId == 222);
        LieBiaoActivity list = Robolectric.buildActivity(LieBiaoActivity.class,
                new Intent().putExtra("lie_biao_cateId", "222")).setup().get();
        waitForToast("没有更多数据");
        GridView products = (GridView) list.findViewById(R.id.lie_biao_gidview);
        // For an empty reply no adapter is ever set, and the loading frame is still hidden.
        assertEquals(null, products.getAdapter());
        assertEquals(View.GONE, list.findViewById(R.id.progress_fl2).getVisibility());
    }

    @Test
    public void aGridReplyWithAnIncompleteCategoryLeavesTheGridEmpty() throws Exception {
        // One child of category 18 loses its PriceRange before the tab opens, so the first grid
        // reply carries an incomplete category.
        children(18).get(0).PriceRange = null;
        MainActivity main = categoryTab();
        final ListView left = (ListView) main.findViewById(R.id.cate_listview);
        waitFor(() -> left.getAdapter().getCount() == children(0).size());
        // After a second of settling the grid must still have no adapter: the whole reply is
        // dropped, not shown in part.
        settle(1000);
        assertEquals(null, ((GridView) main.findViewById(R.id.cate_gridview)).getAdapter());
    }

    @Test
    public void tappingTwoCategoriesQuicklyShowsOnlyTheSecondOnesSubCategories() throws Exception {
        MainActivity main = categoryTab();
        final ListView left = (ListView) main.findViewById(R.id.cate_listview);
        waitFor(() -> left.getAdapter().getCount() == children(0).size());
        left.performItemClick(null, 1, 1);
        // The second tap comes before the first reply is handled, so two requests are in flight.
        left.performItemClick(null, 2, 2);
        final List<ShopData.Category> subs = children(children(0).get(2).CateId);
        final GridView grid = (GridView) main.findViewById(R.id.cate_gridview);
        // The wait uses >= so that a reply that wrongly adds both categories' children still ends
        // the wait and fails the exact check below.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= subs.size());
        // Settling lets any late reply to the first tap arrive; the grid must still hold only the
        // second category's children, in order.
        settle(1000);
        assertEquals(subs.size(), grid.getAdapter().getCount());
        assertEquals(subs.get(0).Name, text(grid.getAdapter().getView(0, null, grid), R.id.item_cate_grid_name));
    }

    @Test
    public void tappingACategoryEmptiesTheGridUntilItsReplyComes() throws Exception {
        MainActivity main = categoryTab();
        final GridView grid = (GridView) main.findViewById(R.id.cate_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == children(18).size());
        ((ListView) main.findViewById(R.id.cate_listview)).performItemClick(null, 1, 1);
        // The count is read right after the tap, before the looper runs the request, so the grid
        // has to be cleared as part of the tap itself.
        assertEquals(0, grid.getCount());
    }

    @Test
    public void aFailedCategoryRequestEndsTheLoadingAndSaysSo() throws Exception {
        // Every request to this path throws on the stub server, so the screen goes through its
        // network-failure path.
        server.override("api/categorie/getcategorie", r -> {
            throw new IllegalStateException("down");
        });
        MainActivity main = categoryTab();
        waitForToast("网络异常");
        assertEquals(View.GONE, main.findViewById(R.id.cate_progress_fl).getVisibility());
    }

    @Test
    public void aFailedProductListRequestEndsTheLoadingAndSaysSo() throws Exception {
        server.override("api/catalog/category", r -> {
            throw new IllegalStateException("down");
        });
        // The failure check is shared with the search screen, which uses the same loading-frame
        // id.
        failedListEndsLoading(Robolectric.buildActivity(LieBiaoActivity.class,
                new Intent().putExtra("lie_biao_cateId", "18")).setup().get());
    }

    @Test
    public void aFailedSearchRequestEndsTheLoadingAndSaysSo() throws Exception {
        server.override("api/catalog/search", r -> {
            throw new IllegalStateException("down");
        });
        failedListEndsLoading(search());
    }

    @Test
    public void searchResultsLoadingMoreAfterTheGridWasChosenDrawGridCells() throws Exception {
        SouSuoLieBiaoActivity results = search();
        GridView grid = products(results, 1);
        View row = grid.getAdapter().getView(0, null, grid);
        // The grid choice is saved straight into preferences after the first page was drawn as a
        // list, so only the load-more sees it.
        ShareUtil.saveBooleanData(UIUtils.getContext(), "pai_lie_fang_shi2", true);
        pullUp(results.findViewById(R.id.liebiao_springview));
        waitForToast("没有更多数据");
        // The old list row is passed back as convertView; the adapter must still return a grid
        // cell with the grid layout's ids, showing product 5's name.
        View cell = grid.getAdapter().getView(0, row, grid);
        assertEquals(server.data().product(5).Name, text(cell, R.id.lie_biao_item2_tv_1));
    }

    @Test
    public void searchResultsLoadingMoreAfterTheListWasChosenShowOneColumn() throws Exception {
        ShareUtil.saveBooleanData(UIUtils.getContext(), "pai_lie_fang_shi2", true);
        SouSuoLieBiaoActivity results = search();
        GridView grid = products(results, 1);
        assertEquals(2, grid.getNumColumns());
        // The reverse case: the screen opened as a grid, and a load-more after list is saved must
        // drop back to one column.
        ShareUtil.saveBooleanData(UIUtils.getContext(), "pai_lie_fang_shi2", false);
        pullUp(results.findViewById(R.id.liebiao_springview));
        waitForToast("没有更多数据");
        assertEquals(1, grid.getNumColumns());
    }

    // ---------------------------------------------------------------- helpers

    /** The results for "床": one product, one page. */
    private static SouSuoLieBiaoActivity search() {
        // setup() runs the whole create-start-resume cycle, so the search request is sent before
        // this returns.
        return Robolectric.buildActivity(SouSuoLieBiaoActivity.class,
                new Intent().putExtra("searchWordString", "床")).setup().get();
    }

    /**
     * Waits for the network-error toast, then checks that the loading frame was hidden.
     */
    private static void failedListEndsLoading(Activity list) throws Exception {
        waitForToast("网络异常");
        assertEquals(View.GONE, list.findViewById(R.id.progress_fl2).getVisibility());
    }

    private static MainActivity categoryTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_rb_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static GridView products(Activity list, final int count) throws Exception {
        // The grid is looked up inside its frame on every check and again on return, so a grid
        // swapped out by a layout switch is still found.
        final ViewGroup frame = (ViewGroup) list.findViewById(R.id.lie_biao_fl);
        waitFor(() -> {
            GridView g = (GridView) frame.findViewById(R.id.lie_biao_gidview);
            return g.getAdapter() != null && g.getAdapter().getCount() == count;
        });
        return (GridView) frame.findViewById(R.id.lie_biao_gidview);
    }

    /**
     * A linear scan that keeps the server's order; 0 gives the top level, and an unknown parent
     * gives an empty list.
     */
    private static List<ShopData.Category> children(int parent) {
        List<ShopData.Category> list = new ArrayList<>();
        for (ShopData.Category c : server.data().categories) {
            if (c.ParentId == parent) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Only one level down is counted: a product in a grandchild category is left out.
     */
    private static List<ShopData.Product> productsIn(int cateId) {
        List<ShopData.Product> list = new ArrayList<>();
        for (ShopData.Product p : server.data().products) {
            // category returns null for a product whose category is not in the data, and such a
            // product only counts on a direct id match.
            ShopData.Category c = server.data().category(p.CateId);
            if (p.CateId == cateId || (c != null && c.ParentId == cateId)) {
                list.add(p);
            }
        }
        return list;
    }

    private static Intent clickItem(GridView grid, int position) {
        // nextStartedActivity is called until it returns null, which empties every intent queued
        // by earlier steps.
        while (nextStartedActivity() != null) {
            // drop what earlier steps started
        }
        grid.performItemClick(null, position, position);
        // Returns null when the tap started nothing.
        return nextStartedActivity();
    }

    private static Intent clickAndGetStarted(View view) {
        // A missing view id fails here with an assertion instead of a NullPointerException on the
        // click.
        assertNotNull(view);
        while (nextStartedActivity() != null) {
            // drop what earlier steps started
        }
        view.performClick();
        return nextStartedActivity();
    }
}
