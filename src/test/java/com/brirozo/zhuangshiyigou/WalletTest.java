/*
 * Checks the wallet screens against the shop server's data under Robolectric: the balance, the
 * transaction records, the refund records and the bank cards, plus the three-step flow that adds a
 * card. Most tests go through open(), which logs in the demo user, clicks a purse row of the "me"
 * page in a bare host activity and builds the screen that click started. The failure tests build a
 * step screen directly from a hand-made intent instead. Screens fill only after the server
 * answers, so checks on loaded views sit inside waitFor polls. Checks that expect nothing to
 * happen run after settle.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brirozo.zhuangshiyigou.activity.AddNewBankCardStep1;
import com.brirozo.zhuangshiyigou.activity.AddNewBankCardStep2;
import com.brirozo.zhuangshiyigou.activity.AddNewBankCardStep3;
import com.brirozo.zhuangshiyigou.activity.MyBalanceActivity;
import com.brirozo.zhuangshiyigou.activity.MyBankCardActivity;
import com.brirozo.zhuangshiyigou.activity.MyReturnRecordActivity;
import com.brirozo.zhuangshiyigou.activity.MyTransactionRecordActivity;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.holder.MyPurseHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.ShopData;
import stubs.server.ShopServer;

/**
 * The checks read server.user(1) as the account of the demo user that logInDemoUser signs in, so
 * the two must name the same user.
 */
public class WalletTest extends AppTestBase {

    @Test
    public void theBalanceIsTheUsersMoney() throws Exception {
        // The value is set before the screen opens so that its load picks it up; 2345.6 must
        // appear with two decimals, as "2345.60".
        server.user(1).Money = 2345.6;
        final MyBalanceActivity balance = open(R.id.my_purse_rl_1, MyBalanceActivity.class);
        waitFor(() -> "2345.60".equals(text(balance.getWindow().getDecorView(), R.id.tx_my_balance)));
    }

    @Test
    public void theTransactionsShowDateTimeAmountTypeAndProductNewestFirst() throws Exception {
        MyTransactionRecordActivity records = open(R.id.my_purse_rl_2, MyTransactionRecordActivity.class);
        final ListView rows = (ListView) records.findViewById(R.id.my_transaction_record_pull_refresh);
        final List<ShopData.Deal> deals = new ArrayList<>(server.data().deals);
        // updateTime strings have the form "yyyy-MM-dd HH:mm:ss" with zero-padded fields, so
        // comparing them as text orders them by time; b before a puts the newest first.
        deals.sort((a, b) -> b.updateTime.compareTo(a.updateTime));
        // Waiting for the full count, not just a non-null adapter, makes sure every deal is loaded
        // before any row is read.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == deals.size());
        for (int i = 0; i < deals.size(); i++) {
            ShopData.Deal d = deals.get(i);
            View row = rows.getAdapter().getView(i, null, rows);
            // Characters 5-6 and 8-9 of updateTime are month and day, so the date column must read
            // "MM.dd".
            assertEquals(d.updateTime.substring(5, 7) + "." + d.updateTime.substring(8, 10), text(row, R.id.tv_data));
            // The whole hour: "2024-04-15 16:05:00" shows 16:05.
            assertEquals(d.updateTime.substring(11, 16), text(row, R.id.tv_time));
            // Locale.ROOT keeps the decimal point a dot whatever the default locale is, so 12.5
            // must show as "12.50".
            assertEquals(String.format(Locale.ROOT, "%.2f", d.remoney), text(row, R.id.tv_money));
            assertEquals(d.moenytype, text(row, R.id.type));
            assertEquals(server.data().product(d.pid).Name, text(row, R.id.goods_name));
        }
        // Requires at least one deal at hour 10 or later; the text comparison is valid because
        // hours are zero-padded, so "09" sorts before "10".
        assertTrue(deals.stream().anyMatch(d -> d.updateTime.substring(11, 13).compareTo("10") >= 0));
    }

    @Test
    public void theRefundRecordsShowTheTotalsAndEachProductsInstalmentsExpandingAndCollapsing() throws Exception {
        final MyReturnRecordActivity refunds = open(R.id.my_purse_rl_3, MyReturnRecordActivity.class);
        // The list is expected to hold a single group below, so only the first rebate is checked.
        ShopData.Rebate rebate = server.data().rebates.get(0);
        double paid = 0;
        // The amount already returned is the sum of the paid instalments.
        for (ShopData.Instalment i : rebate.paid) {
            paid += i.remoney;
        }
        DecimalFormat money = new DecimalFormat("0.00");
        final String returned = money.format(paid) + "元";
        // The total is the number of periods times the monthly amount; 12 periods of 100 give
        // "1200.00元".
        final String total = money.format(rebate.ruleDate * rebate.remoney) + "元";
        final View screen = refunds.getWindow().getDecorView();
        waitFor(() -> returned.equals(text(screen, R.id.return_money)) && total.equals(text(screen, R.id.total_return_money)));

        final ExpandableListView list = (ExpandableListView) refunds.findViewById(R.id.my_return_record_pull_refresh);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        // The group view is built as collapsed here, and its instalment list must then be GONE.
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals(server.data().product(rebate.pid).Name, text(group, R.id.return_record_product));
        assertEquals(rebate.orderNo, text(group, R.id.return_record_product_orderNum));
        // Only the date part before the first space is shown, with slashes turned into dots.
        assertEquals(rebate.payTime.split(" ")[0].replace('/', '.'), text(group, R.id.return_record_product_payTime));
        // This line uses Java's own string of each number, not the 0.00 form used for the totals.
        assertEquals("此产品返款周期为" + rebate.ruleDate + "期，每月返款" + rebate.remoney + "元", text(group, R.id.return_money_cycle_count));
        assertEquals(View.GONE, group.findViewById(R.id.return_record_expandlist).getVisibility());

        // A tap on the product opens its instalments, a second tap closes them.
        list.performItemClick(group, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // Expanding must give exactly one child row per paid instalment, in the same order.
        assertEquals(rebate.paid.size(), list.getExpandableListAdapter().getChildrenCount(0));
        for (int c = 0; c < rebate.paid.size(); c++) {
            ShopData.Instalment i = rebate.paid.get(c);
            View child = list.getExpandableListAdapter().getChildView(0, c, false, null, list);
            assertEquals("第" + i.countnum + "期", text(child, R.id.return_money_countNum));
            // The amount is compared as Java's plain string of the value, with no fixed decimals.
            assertEquals("" + i.remoney, text(child, R.id.return_money_howMuch));
            // The first ten characters of updateTime are the date, shown with dashes turned into
            // dots.
            assertEquals(i.updateTime.substring(0, 10).replace('-', '.'), text(child, R.id.return_money_time));
        }
        // A fresh view built with isExpanded true must show the list, so visibility follows the
        // expanded flag passed to the adapter.
        View open = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals(View.VISIBLE, open.findViewById(R.id.return_record_expandlist).getVisibility());
        // Clicking the same group a second time must collapse it again.
        list.performItemClick(group, 0, 0);
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void theBankCardsListTheUsersCards() throws Exception {
        MyBankCardActivity cards = open(R.id.my_purse_rl_4, MyBankCardActivity.class);
        assertCards(cards);
    }

    @Test
    public void aNewCardIsNamedFromItsNumberConfirmedBySmsAndListed() throws Exception {
        MyBankCardActivity cards = open(R.id.my_purse_rl_4, MyBankCardActivity.class);
        cards.findViewById(R.id.add_new_bank_card).performClick();
        // Each step screen is built from the intent the previous click started, so extras set by
        // one step reach the next.
        AddNewBankCardStep1 step1 = Robolectric.buildActivity(AddNewBankCardStep1.class, nextStartedActivity()).setup().get();
        type(step1, R.id.card_keeper_name, "张三");
        type(step1, R.id.card_number, "6228481234567890123");
        step1.findViewById(R.id.add_bank_card_step_2).performClick();

        AddNewBankCardStep2 step2 = Robolectric.buildActivity(AddNewBankCardStep2.class, nextStartedActivity()).setup().get();
        // Step 1 names the bank from the card number; this number must give 农业银行 on step 2.
        assertEquals("农业银行", text(step2.getWindow().getDecorView(), R.id.card_name));
        final String phone = "13612345678";
        type(step2, R.id.bank_card_phone_number, phone);
        step2.findViewById(R.id.add_bank_card_step_3).performClick();
        assertTrue(step1.isFinishing());
        // Leaving step 2 must close step 1 as well, so Back cannot return into the flow.
        assertTrue(step2.isFinishing());
        waitFor(() -> server.lastSmsCode(phone) != null);
        // The app keeps the code it had sent under "cardRandomString"; step 3 compares the typed
        // code against this saved value.
        assertEquals(ShareUtil.getStringData(UIUtils.getContext(), "cardRandomString", ""), server.lastSmsCode(phone));

        AddNewBankCardStep3 step3 = Robolectric.buildActivity(AddNewBankCardStep3.class, nextStartedActivity()).setup().get();
        assertEquals(phone, text(step3.getWindow().getDecorView(), R.id.add_bank_card_phone_number));
        // A resent code replaces the first one.
        final String first = server.lastSmsCode(phone);
        step3.findViewById(R.id.one_more_time).performClick();
        // Resending must send a different code; the test then types the latest one.
        waitFor(() -> !first.equals(server.lastSmsCode(phone)));
        type(step3, R.id.bank_card_yanzhengma, server.lastSmsCode(phone));
        step3.findViewById(R.id.add_bank_card_step_end).performClick();
        waitForToast("添加银行卡成功");
        // Finishing the flow also closes the card list that started it; a new list is opened and
        // checked below.
        assertTrue(cards.isFinishing());
        assertTrue(step3.isFinishing());

        List<ShopData.Card> saved = server.user(1).cards;
        // The demo user is expected to start with one card, and the new card is appended after it.
        assertEquals(2, saved.size());
        assertEquals("6228481234567890123", saved.get(1).bankaccount);
        // The server stores the full bank name, while step 2 showed the short form.
        assertEquals("中国农业银行", saved.get(1).bankname);
        MyBankCardActivity again = Robolectric.buildActivity(MyBankCardActivity.class, nextStartedActivity()).setup().get();
        assertCards(again);
    }

    @Test
    public void theAddCardStepsRefuseAShortNumberAWrongPhoneAndAWrongCode() throws Exception {
        // Building a screen directly skips open(), so the login has to happen here.
        logInDemoUser();
        AddNewBankCardStep1 step1 = Robolectric.buildActivity(AddNewBankCardStep1.class).setup().get();
        type(step1, R.id.card_keeper_name, "张三");
        // This number has 15 digits, against 19 in the accepted case; it must be refused with a
        // toast and no next screen.
        type(step1, R.id.card_number, "622848123456789");
        step1.findViewById(R.id.add_bank_card_step_2).performClick();
        assertEquals("请填写完整正确的信息", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());

        // Step 2 reads the bank name and number from the extras "CardName" and "CardNumber".
        Intent toStep2 = new Intent().putExtra("CardName", "农业银行").putExtra("CardNumber", "6228481234567890123");
        AddNewBankCardStep2 step2 = Robolectric.buildActivity(AddNewBankCardStep2.class, toStep2).setup().get();
        // This number has eleven digits yet must still be refused, so the check is on more than
        // length.
        type(step2, R.id.bank_card_phone_number, "12345678901");
        step2.findViewById(R.id.add_bank_card_step_3).performClick();
        settle(100);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());

        Intent toStep3 = new Intent().putExtra("phoneNum", "13612345678").putExtra("bankaccount", "6228481234567890123");
        AddNewBankCardStep3 step3 = Robolectric.buildActivity(AddNewBankCardStep3.class, toStep3).setup().get();
        // The expected code is written where step 2 saves it, so step 3 can be tested without
        // sending an SMS.
        ShareUtil.saveStringData(UIUtils.getContext(), "cardRandomString", "246810");
        type(step3, R.id.bank_card_yanzhengma, "135791");
        step3.findViewById(R.id.add_bank_card_step_end).performClick();
        settle(100);
        assertEquals("请核实验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(step3.isFinishing());
        settle(300);
        // The refused code must send nothing to the server, so after further waiting the user
        // still has only the one card.
        assertEquals(1, server.user(1).cards.size());
    }

    @Test
    public void aCardTheServerRefusesShowsItsMessageAndStaysOnTheCodeStep() throws Exception {
        logInDemoUser();
        // The server's answer for saving a card is replaced by a failure whose message the app
        // must show as it is.
        server.override("api/ucenter/edituserbank", r -> ShopServer.answer(0, "该银行卡已绑定"));
        Intent toStep3 = new Intent().putExtra("phoneNum", "13612345678").putExtra("bankaccount", "6228481234567890123");
        AddNewBankCardStep3 step3 = Robolectric.buildActivity(AddNewBankCardStep3.class, toStep3).setup().get();
        ShareUtil.saveStringData(UIUtils.getContext(), "cardRandomString", "246810");
        // The typed code matches the saved one, so the local check passes and the request reaches
        // the server.
        type(step3, R.id.bank_card_yanzhengma, "246810");
        step3.findViewById(R.id.add_bank_card_step_end).performClick();
        waitForToast("该银行卡已绑定");
        settle(300);
        // After a refusal the code step stays open and no next screen is started.
        assertFalse(step3.isFinishing());
        assertNull(nextStartedActivity());
    }

    // ---- helpers ----

    /** Opens a wallet row of the "me" page (shown in a resumed screen) for the demo user and builds the screen it starts. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        logInDemoUser();
        // A bare activity hosts the purse holder's view, so a row click starts its screen as the
        // real page would.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        me.setContentView(new MyPurseHolder().getRootView());
        me.findViewById(row).performClick();
        Intent intent = nextStartedActivity();
        // Checking the started class first makes a wrong row fail here with both class names,
        // before the screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertCards(MyBankCardActivity cards) throws Exception {
        final ListView rows = (ListView) cards.findViewById(R.id.my_card_list);
        final List<ShopData.Card> mine = server.user(1).cards;
        // Rows are compared with the server's card list in the same order: bank name, type and
        // account.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == mine.size());
        for (int i = 0; i < mine.size(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(mine.get(i).bankname, text(row, R.id.my_card_bank_name));
            assertEquals(mine.get(i).banktype, text(row, R.id.my_card_bank_type));
            assertEquals(mine.get(i).bankaccount, text(row, R.id.my_card_bank_account));
        }
    }
}
