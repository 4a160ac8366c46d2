/*
 * Robolectric tests for the shipping-address screens: the address list reached from the "me" page,
 * the add screen, the edit screen and the district picker both forms open. Each test drives the
 * real activities by clicks, hands started intents and activity results between them by hand, and
 * then checks both the rows on screen and the addresses the test server holds for user 1. The seed
 * user has two addresses; the first is the default and has SAId 1. The helpers at the bottom open
 * the list, run the three-spinner picker and build rows or edit intents, so most tests share one
 * path through the UI.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.brirozo.zhuangshiyigou.activity.AddNewAddress;
import com.brirozo.zhuangshiyigou.activity.DistrictsActivity;
import com.brirozo.zhuangshiyigou.activity.ManagementMyAddressActivity;
import com.brirozo.zhuangshiyigou.activity.ModifyMyAddressActivity;
import com.brirozo.zhuangshiyigou.holder.MyFragmentBottomHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.ShopData;
import stubs.server.ShopServer;

public class ShippingAddressesTest extends AppTestBase {

    @Test
    public void theMePageListsTheAddressesAndSetsTheDefaultAndDeletes() throws Exception {
        ManagementMyAddressActivity list = openList();
        final ListView rows = (ListView) list.findViewById(R.id.management_my_address_pull_refresh);
        List<ShopData.Address> seed = server.user(1).addresses;
        // The list must show exactly one row per seed address.
        assertEquals(seed.size(), rows.getAdapter().getCount());
        for (int i = 0; i < seed.size(); i++) {
            ShopData.Address a = seed.get(i);
            // ShopData.region gives the names from district at index 0 up to province at index 2,
            // so a row reads province, city, district, then street, as in "广东省深圳市福田区深南大道6001号 8栋".
            String[] region = ShopData.region(a.RegionId);
            View row = row(rows, i);
            assertEquals(a.Consignee, text(row, R.id.management_my_address_name));
            assertEquals(a.Mobile, text(row, R.id.management_my_address_number));
            assertEquals(region[2] + region[1] + region[0] + a.Address, text(row, R.id.management_my_address_my_home));
            // The same text view holds "默认地址" for the default row and "设为默认地址" as the action on
            // every other row.
            assertEquals(a.IsDefault == 1 ? "默认地址" : "设为默认地址", text(row, R.id.management_my_address_defaulting_address));
        }

        // The second address becomes the default on the stand-in, and the reloaded list shows it.
        row(rows, 1).findViewById(R.id.management_my_address_defaulting).performClick();
        waitForToast("设为默认地址成功");
        // row() builds a fresh view from the adapter, so re-reading row 1 inside the wait sees the
        // reloaded data rather than a view built before the reload.
        waitFor(() -> "默认地址".equals(text(row(rows, 1), R.id.management_my_address_defaulting_address)));
        // Setting one default must also clear the old one, so exactly one of the two server rows
        // has IsDefault 1.
        assertEquals(0, server.user(1).addresses.get(0).IsDefault);
        assertEquals(1, server.user(1).addresses.get(1).IsDefault);
        assertEquals("设为默认地址", text(row(rows, 0), R.id.management_my_address_defaulting_address));

        // Deleting the first one leaves the other.
        int keptSaId = server.user(1).addresses.get(1).SAId;
        row(rows, 0).findViewById(R.id.management_my_address_delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, server.user(1).addresses.size());
        assertEquals(keptSaId, server.user(1).addresses.get(0).SAId);
        assertEquals(server.user(1).addresses.get(0).Consignee, text(row(rows, 0), R.id.management_my_address_name));
    }

    @Test
    public void aNewAddressTakesTheRegionPickedFromTheDistrictsAndBecomesTheDefault() throws Exception {
        ManagementMyAddressActivity list = openList();
        list.findViewById(R.id.bt_add_new_address).performClick();
        // The list's add button starts the add screen; the same intent is used below as the
        // request code carrier when the result is handed back.
        Intent addIntent = nextStartedActivity();
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class, addIntent).setup().get();

        // The returned picker result is kept so its districtRegionid extra can be compared with
        // what the server stored.
        Intent picked = pick(add, R.id.add_new_address_city, "广东省", "深圳市", "福田区");
        assertEquals("广东省深圳市福田区", text(add.getWindow().getDecorView(), R.id.text_add_new_address_city));

        type(add, R.id.add_new_address_name, "王五");
        type(add, R.id.add_new_address_number, "13700137000");
        type(add, R.id.add_new_address_address, "深南大道6001号 8栋");
        add.findViewById(R.id.save_new_address).performClick();
        waitFor(add::isFinishing);

        List<ShopData.Address> now = server.user(1).addresses;
        assertEquals(3, now.size());
        ShopData.Address added = now.get(2);
        // The extra is a string, so the stored numeric RegionId is turned into text before
        // comparing.
        assertEquals(picked.getStringExtra("districtRegionid"), "" + added.RegionId);
        assertEquals("福田区", ShopData.region(added.RegionId)[0]);
        assertEquals("王五", added.Consignee);
        assertEquals("13700137000", added.Mobile);
        assertEquals("深南大道6001号 8栋", added.Address);
        // A newly added address ends up as the default even though the form's switch was never
        // touched, and the old default is cleared.
        assertEquals(1, added.IsDefault);
        assertEquals(0, now.get(0).IsDefault);

        // Back on the list, which reloads.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        final ListView rows = (ListView) list.findViewById(R.id.management_my_address_pull_refresh);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("广东省深圳市福田区深南大道6001号 8栋", text(row(rows, 2), R.id.management_my_address_my_home));
        assertEquals("默认地址", text(row(rows, 2), R.id.management_my_address_defaulting_address));
    }

    @Test
    public void editingAnAddressStartsFromItsFieldsAndSavesTheChangesAndTheDefault() throws Exception {
        ManagementMyAddressActivity list = openList();
        // The add screen, once opened, has copied the region database the picker reads.
        list.findViewById(R.id.bt_add_new_address).performClick();
        Robolectric.buildActivity(AddNewAddress.class, nextStartedActivity()).setup();
        ListView rows = (ListView) list.findViewById(R.id.management_my_address_pull_refresh);
        // The compile button on row 1 starts the edit screen for the second seed address.
        row(rows, 1).findViewById(R.id.management_my_address_compile).performClick();
        ModifyMyAddressActivity edit = Robolectric.buildActivity(ModifyMyAddressActivity.class, nextStartedActivity()).setup().get();

        ShopData.Address second = server.user(1).addresses.get(1);
        String[] region = ShopData.region(second.RegionId);
        assertEquals(second.Consignee, ((EditText) edit.findViewById(R.id.modify_address_name)).getText().toString());
        assertEquals(second.Mobile, ((EditText) edit.findViewById(R.id.modify_address_number)).getText().toString());
        // The city line is built in the same province, city, district order as the list rows,
        // without the street.
        assertEquals(region[2] + region[1] + region[0], text(edit.getWindow().getDecorView(), R.id.tv_modify_address_city));
        assertEquals(second.Address, ((EditText) edit.findViewById(R.id.modify_address_address)).getText().toString());
        Switch isDefault = (Switch) edit.findViewById(R.id.switch_modify_address);
        // The second seed address is not the default, so the switch starts off.
        assertFalse(isDefault.isChecked());

        pick(edit, R.id.modify_address_city, "上海市", "上海市", "浦东新区");
        assertEquals("上海市上海市浦东新区", text(edit.getWindow().getDecorView(), R.id.tv_modify_address_city));
        type(edit, R.id.modify_address_name, "李四四");
        // Turning the switch on must make this address the default and clear the first one.
        isDefault.performClick();
        edit.findViewById(R.id.save_modify_address).performClick();
        waitFor(edit::isFinishing);

        ShopData.Address saved = server.user(1).addresses.get(1);
        // An edit keeps the same SAId and position instead of adding a new address.
        assertEquals(second.SAId, saved.SAId);
        assertEquals("李四四", saved.Consignee);
        assertEquals("浦东新区", ShopData.region(saved.RegionId)[0]);
        assertEquals(1, saved.IsDefault);
        assertEquals(0, server.user(1).addresses.get(0).IsDefault);
    }

    @Test
    public void aNewAddressIsRefusedWhenThePickerComesBackWithoutADistrict() throws Exception {
        logInDemoUser();
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class).setup().get();
        type(add, R.id.add_new_address_name, "王五");
        type(add, R.id.add_new_address_number, "13700137000");
        type(add, R.id.add_new_address_address, "深南大道6001号");
        // The picker is closed at once, before its lists were laid out and a district selected.
        add.findViewById(R.id.add_new_address_city).performClick();
        Intent request = nextStartedActivity();
        // Only create() runs here, not setup().
        DistrictsActivity picker = Robolectric.buildActivity(DistrictsActivity.class, request).create().get();
        picker.findViewById(R.id.finish_choose_button).performClick();
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        add.findViewById(R.id.save_new_address).performClick();
        // The toast is read at once with no waiting, so the refusal happens on the screen itself
        // without a server answer.
        assertEquals("请完善内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEditWithoutACityIsRefused() throws Exception {
        logInDemoUser();
        // A row whose region has no names on the stand-in passes an empty city.
        ModifyMyAddressActivity edit = Robolectric.buildActivity(ModifyMyAddressActivity.class, editIntent("", "999")).setup().get();
        edit.findViewById(R.id.save_modify_address).performClick();
        assertEquals("请完善内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aRowTappedWhileTheListReloadsStillActsOnItsAddress() throws Exception {
        ManagementMyAddressActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.management_my_address_pull_refresh);
        // This row view is built before the reload and is kept across it, so its delete button
        // acts on whatever address it was bound to.
        View second = row(rows, 1);
        // Coming back from the add screen without saving reloads the list; before the answer
        // arrives the rows are laid out again and one is tapped.
        list.findViewById(R.id.bt_add_new_address).performClick();
        // A cancelled result with no data still makes the list reload.
        shadowOf(list).receiveResult(nextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
        // A forced measure and layout at 1080 by 1920 lets the ListView rebuild its rows while the
        // reload is pending.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        second.findViewById(R.id.management_my_address_delete).performClick();
        waitForToast("删除成功");
        assertEquals(1, server.user(1).addresses.size());
        // Only SAId 1 remains, so the stale second row deleted the second address and not the row
        // now at its index.
        assertEquals(1, server.user(1).addresses.get(0).SAId);
    }

    @Test
    public void aDefaultOrDeleteTheServerRefusesShowsItsMessage() throws Exception {
        // Both endpoints answer with code 0 and a message; the list must toast the server's
        // message text.
        server.override("api/ucenter/setdefaultshipaddress", r -> ShopServer.answer(0, "设置失败"));
        server.override("api/ucenter/delshipaddress", r -> ShopServer.answer(0, "删除失败"));
        ManagementMyAddressActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.management_my_address_pull_refresh);
        row(rows, 1).findViewById(R.id.management_my_address_defaulting).performClick();
        waitForToast("设置失败");
        row(rows, 0).findViewById(R.id.management_my_address_delete).performClick();
        waitForToast("删除失败");
    }

    @Test
    public void aCityWithoutDistrictsPickedAfterOneWithDistrictsReturnsNoDistrict() throws Exception {
        logInDemoUser();
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class).setup().get();
        // The copied region database has a city without districts: 深圳市 loses its own.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(add.getFilesDir() + "/aball360.db", null, SQLiteDatabase.OPEN_READWRITE);
        // Removing every region whose parentid is "32" leaves a city with an empty district list
        // in the copied database.
        db.delete("bma_regions", "parentid = ?", new String[]{"32"});
        db.close();
        add.findViewById(R.id.add_new_address_city).performClick();
        Intent request = nextStartedActivity();
        DistrictsActivity picker = Robolectric.buildActivity(DistrictsActivity.class, request).setup().get();
        select(picker, R.id.sp_province, "广东省");
        select(picker, R.id.sp_city, "广州市");
        // A district is selected first so the test can check it does not survive the later city
        // change.
        select(picker, R.id.sp_districts, "天河区");
        select(picker, R.id.sp_city, "深圳市");
        picker.findViewById(R.id.finish_choose_button).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // With no district under the new city the result carries no districtRegionid at all, and
        // the address text stops at province and city.
        assertNull(result.getStringExtra("districtRegionid"));
        assertEquals("广东省深圳市", result.getStringExtra("address"));
    }

    @Test
    public void aNewAddressTheServerRefusesKeepsTheScreenOpenWithItsMessage() throws Exception {
        // The server refuses the add with its own message, which must reach the user as a toast.
        server.override("api/ucenter/addshipaddress", r -> ShopServer.answer(0, "收货地址已达上限"));
        logInDemoUser();
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class).setup().get();
        pick(add, R.id.add_new_address_city, "广东省", "深圳市", "福田区");
        type(add, R.id.add_new_address_name, "王五");
        type(add, R.id.add_new_address_number, "13700137000");
        type(add, R.id.add_new_address_address, "深南大道6001号");
        add.findViewById(R.id.save_new_address).performClick();
        waitForToast("收货地址已达上限");
        // A refused add must not finish the screen, so the user can retry.
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEditTheServerRefusesKeepsTheScreenOpenWithItsMessage() throws Exception {
        server.override("api/ucenter/editshipaddress", r -> ShopServer.answer(0, "收货地址不存在"));
        logInDemoUser();
        ShopData.Address a = server.user(1).addresses.get(1);
        // The edit starts from the second seed address with a real region, so only the server's
        // refusal can stop the save.
        ModifyMyAddressActivity edit = Robolectric.buildActivity(ModifyMyAddressActivity.class, editIntent("上海市上海市浦东新区", "" + a.RegionId)).setup().get();
        type(edit, R.id.modify_address_address, "世纪大道100号");
        edit.findViewById(R.id.save_modify_address).performClick();
        waitForToast("收货地址不存在");
        assertFalse(edit.isFinishing());
    }

    // ---- helpers ----

    private ManagementMyAddressActivity openList() throws Exception {
        // The list is reached as a user would: log in, show the "me" page bottom block in a plain
        // activity and tap its address entry.
        logInDemoUser();
        android.app.Activity me = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        me.setContentView(new MyFragmentBottomHolder().getRootView());
        me.findViewById(R.id.my_bottom_rl_4).performClick();
        // The click only starts an intent; the list activity is built from that intent by hand.
        ManagementMyAddressActivity list = Robolectric.buildActivity(ManagementMyAddressActivity.class, nextStartedActivity()).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.management_my_address_pull_refresh);
        // The adapter may be null until the first answer arrives, so it is checked before its
        // count.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == server.user(1).addresses.size());
        return list;
    }

    /** Opens the district picker from this screen, selects the three names and hands its result back. */
    private static Intent pick(android.app.Activity screen, int opener, String province, String city, String district) throws Exception {
        screen.findViewById(opener).performClick();
        Intent request = nextStartedActivity();
        // The opener must start the district picker and nothing else, or the rest of the helper
        // would drive the wrong screen.
        assertEquals(DistrictsActivity.class.getName(), request.getComponent().getClassName());
        DistrictsActivity picker = Robolectric.buildActivity(DistrictsActivity.class, request).setup().get();
        // Spinners are set in order because each wait only passes once the previous choice has
        // filled the next spinner with its names.
        select(picker, R.id.sp_province, province);
        select(picker, R.id.sp_city, city);
        select(picker, R.id.sp_districts, district);
        picker.findViewById(R.id.finish_choose_button).performClick();
        // Tapping finish must close the picker; its result is then handed back to the screen that
        // opened it.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), result);
        return result;
    }

    private static void select(DistrictsActivity picker, int spinnerId, final String name) throws Exception {
        final Spinner spinner = (Spinner) picker.findViewById(spinnerId);
        // The name may not be in the adapter yet, so the helper waits for it before selecting.
        waitFor(() -> position(spinner, name) >= 0);
        spinner.setSelection(position(spinner, name));
        // The wait makes sure the selection took effect before the helper moves on.
        waitFor(() -> name.equals(spinner.getSelectedItem()));
        // The extra 50 ms lets the selection's follow-up work run before the next spinner is read.
        settle(50);
    }

    private static int position(Spinner spinner, String name) {
        // The loop ends at once when the adapter is null, so a spinner without data gives -1, as
        // does a name not in the list.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The second seed address, as its row's edit passes it, with the given city text and region. */
    private static Intent editIntent(String county, String regionId) {
        ShopData.Address a = server.user(1).addresses.get(1);
        // Every extra is a string; IsDefault and SAId are numbers in the seed data and are turned
        // into text here.
        return new Intent().putExtra("consignee", a.Consignee).putExtra("mobile", a.Mobile).putExtra("RegionId", regionId)
                .putExtra("County", county).putExtra("Address", a.Address).putExtra("IsDefault", "" + a.IsDefault)
                .putExtra("SAId", "" + a.SAId);
    }

    private static View row(ListView rows, int i) {
        // Passing null as the convert view makes the adapter build a new row each call, detached
        // from what the ListView shows.
        return rows.getAdapter().getView(i, null, rows);
    }
}
