/*
 * Robolectric tests for the "me" tab, the account pages and settings. Each test drives the app
 * with real clicks and checks both the screens and the shop data held by `server`. The helpers
 * build activities in a fixed order: a MainActivity has its setting tab clicked, and each later
 * screen is built from the intent that the previous click started, taken with
 * nextStartedActivity(). Tests that check pictures first clear ImageLoader's memory cache, because
 * waitForImage counts an image as shown once its key is in that cache. recordPlainHttp points the
 * http.proxyPort property at a local recorder, and each caller restores it with
 * server.useAsProxy() in a finally block.
 */
package com.brirozo.zhuangshiyigou;

import static com.brirozo.zhuangshiyigou.LoginAndRegistrationTest.pickFromGallery;
import static com.brirozo.zhuangshiyigou.LoginAndRegistrationTest.pickWithoutFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.brirozo.zhuangshiyigou.activity.EditNameActivity;
import com.brirozo.zhuangshiyigou.activity.EndlessActivity;
import com.brirozo.zhuangshiyigou.activity.LogInActivity;
import com.brirozo.zhuangshiyigou.activity.MainActivity;
import com.brirozo.zhuangshiyigou.activity.ManagementMyAddressActivity;
import com.brirozo.zhuangshiyigou.activity.MessageActivity;
import com.brirozo.zhuangshiyigou.activity.MyAccountAccountEquipmentActivity;
import com.brirozo.zhuangshiyigou.activity.MyAccountManagerActivity;
import com.brirozo.zhuangshiyigou.activity.MyBalanceActivity;
import com.brirozo.zhuangshiyigou.activity.MyBankCardActivity;
import com.brirozo.zhuangshiyigou.activity.MyFeedbackActivity;
import com.brirozo.zhuangshiyigou.activity.MyFootActivity;
import com.brirozo.zhuangshiyigou.activity.MyKeepActivity;
import com.brirozo.zhuangshiyigou.activity.MyReturnRecordActivity;
import com.brirozo.zhuangshiyigou.activity.MyTransactionRecordActivity;
import com.brirozo.zhuangshiyigou.activity.OrderStageActivity;
import com.brirozo.zhuangshiyigou.activity.SetUpActivity;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.holder.MyFragmentBottomHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.ShopData;
import stubs.server.ShopServer;

/** Issue 14: the "me" tab, the account pages, and settings. */
public class MeTabAccountAndSettingsTest extends AppTestBase {

    // ---- the "me" tab ----

    @Test
    public void theMeTabShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        // Without this, a key left in the cache by an earlier test could satisfy waitForImage
        // before this login's avatar is ever requested.
        ImageLoader.getInstance().clearMemoryCache();
        MainActivity main = logInFromTheMeTab(DEMO_MOBILE, DEMO_PASSWORD);
        assertEquals("demo", text(main, R.id.me_fragment_iv_username));
        // The avatar URL is the site root plus the relative Avatar path stored for user 1.
        waitForImage("http://www.mall.example/" + server.user(1).Avatar);

        // Each row holds a view id, the activity that clicking it must start, and the expected
        // "id" string extra, or null where the intent must carry none. The order screen appears
        // five times with different tab ids, and MyKeepActivity appears twice.
        Object[][] rows = {
                {R.id.rl_my_order, OrderStageActivity.class, "all"},
                {R.id.my_order_rl_1, OrderStageActivity.class, "topay"},
                {R.id.my_order_rl_2, OrderStageActivity.class, "tosend"},
                {R.id.my_order_rl_3, OrderStageActivity.class, "toaccept"},
                {R.id.my_order_rl_4, OrderStageActivity.class, "toeua"},
                {R.id.my_purse_rl_1, MyBalanceActivity.class, null},
                {R.id.my_purse_rl_2, MyTransactionRecordActivity.class, null},
                {R.id.my_purse_rl_3, MyReturnRecordActivity.class, null},
                {R.id.my_purse_rl_4, MyBankCardActivity.class, null},
                {R.id.my_bottom_rl_1, MyKeepActivity.class, "all"},
                {R.id.my_bottom_rl_2, MyKeepActivity.class, "topay"},
                {R.id.my_bottom_rl_3, MyFootActivity.class, null},
                {R.id.my_bottom_rl_4, ManagementMyAddressActivity.class, null},
                {R.id.my_bottom_rl_7, MyFeedbackActivity.class, null},
                {R.id.my_bottom_rl_8, SetUpActivity.class, null},
                {R.id.my_fragment_message, MessageActivity.class, null},
                {R.id.me_fragment_iv_user, MyAccountManagerActivity.class, null},
                {R.id.me_fragment_iv_username, MyAccountManagerActivity.class, null},
        };
        for (Object[] row : rows) {
            // Rows are clicked one after another, so the intent taken next is treated as this
            // click's. A click that started two activities would put every later row out of step.
            main.findViewById((Integer) row[0]).performClick();
            Intent started = nextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // When row[2] is null, this asserts that the "id" extra is absent.
            assertEquals(row[2], started.getStringExtra("id"));
            // resolveActivity returns null for a class the package does not declare. A row that
            // opens an unregistered screen fails here rather than at run time.
            assertNotNull(main.getPackageManager().resolveActivity(started, 0));
        }
    }

    /** Login and logout kept the avatar under a name the "me" tab does not read. */
    @Test
    public void afterALogoutAndAnotherLoginTheMeTabShowsTheSecondUsersOwnPicture() throws Exception {
        // The second user is added to the server data before any login, so the second login can
        // find it by mobile number.
        ShopData.User second = new ShopData.User();
        second.Uid = 2;
        second.UserName = "second";
        second.Mobile = "13700137000";
        second.Password = "654321";
        second.Avatar = "upload/user/second.png";
        server.data().users.add(second);
        logInFromTheMeTab(DEMO_MOBILE, DEMO_PASSWORD);
        // Logs out the way a user would: through the settings row, then take_off_line on the
        // settings screen it opens.
        MainActivity.instance.findViewById(R.id.my_bottom_rl_8).performClick();
        Robolectric.buildActivity(SetUpActivity.class, nextStartedActivity()).setup().get()
                .findViewById(R.id.take_off_line).performClick();
        // Takes and discards the restart intent that logout starts, so the next login's intents
        // line up.
        nextStartedActivity();

        // After this clear, every cached key comes from the second login.
        ImageLoader.getInstance().clearMemoryCache();
        MainActivity main = logInFromTheMeTab(second.Mobile, second.Password);
        assertEquals("second", text(main, R.id.me_fragment_iv_username));
        waitForImage("http://www.mall.example/" + second.Avatar);
        // A key that contains user 1's avatar path would mean the first user's picture was loaded
        // again after the second login.
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            assertFalse(key, key.contains(server.user(1).Avatar));
        }
    }

    // ---- account ----

    @Test
    public void theAccountPageShowsTheUserAndSavesANewNickname() throws Exception {
        final MyAccountManagerActivity account = openAccount();
        ShopData.User demo = server.user(1);
        assertEquals(demo.UserName, text(account, R.id.myaccount_value));
        // The gender label is 男 for Gender 1 and 女 for any other value.
        assertEquals(demo.Gender == 1 ? "男" : "女", text(account, R.id.myaccount_gender_select1));
        // Opening the account page must leave the avatar's relative path stored under "photoPath".
        assertEquals(demo.Avatar, pref("photoPath"));

        account.findViewById(R.id.myaccount_RL_Nickname).performClick();
        Intent edit = nextStartedActivity();
        // The editor is built from the exact intent the account page started, so its result can
        // later be handed back against that same request.
        EditNameActivity editor = Robolectric.buildActivity(EditNameActivity.class, edit).setup().get();
        type(editor, R.id.edit_name, "软装达人");
        clickText(editor, "保存");
        waitForToast("修改成功！");
        assertEquals("软装达人", server.user(1).NickName);
        // Saving must finish the editor on its own.
        assertTrue(editor.isFinishing());
        // The editor and the account page are built separately, so the editor's result code and
        // data are passed to the account page by hand, as the system would do on return.
        shadowOf(account).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("软装达人", text(account, R.id.myaccount_nickname));
    }

    @Test
    public void editNameRefusesAnEmptyName() throws Exception {
        MyAccountManagerActivity account = openAccount();
        account.findViewById(R.id.myaccount_RL_Nickname).performClick();
        EditNameActivity editor = Robolectric.buildActivity(EditNameActivity.class, nextStartedActivity()).setup().get();
        // A name made only of spaces must count as empty, so the check has to trim the input.
        type(editor, R.id.edit_name, "  ");
        clickText(editor, "保存");
        assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
        // The editor stays open, so no empty name reaches the server.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aGenderPickedInTheSexPopupIsSaved() throws Exception {
        final MyAccountManagerActivity account = openAccount();
        // The current gender decides which button to tap, so the pick always changes it. For
        // Gender 1 the test taps "woman" and expects Gender 2.
        boolean wasMan = server.user(1).Gender == 1;
        account.findViewById(R.id.myaccount_RL_Gender).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(wasMan ? R.id.woman : R.id.man).performClick();
        // Tapping a choice must also dismiss the popup.
        assertFalse(popup.isShowing());
        final String picked = wasMan ? "女" : "男";
        // The label changes at once, before any server answer.
        assertEquals(picked, text(account, R.id.myaccount_gender_select1));
        // The server stores 2 for 女 and 1 for 男.
        waitFor(() -> server.user(1).Gender == (wasMan ? 2 : 1));
        waitForToast("修改成功");
        // The save reloads the user info, which shows the stored gender.
        waitFor(() -> picked.equals(text(account, R.id.myaccount_gender_select1)));
    }

    /** The slip at MyAccountManagerActivity:408: the uploaded avatar's path must reach the "me" tab. */
    @Test
    public void aNewAvatarFromTheGalleryIsUploadedSavedAndShownOnTheMeTab() throws Exception {
        // Cleared so that the later waitForImage can only match the newly uploaded path.
        ImageLoader.getInstance().clearMemoryCache();
        logInDemoUser();
        final MainActivity main = openMeTab();
        main.findViewById(R.id.me_fragment_iv_user).performClick();
        // The page is opened by tapping the avatar, not the name as in openAccount.
        final MyAccountManagerActivity account = loaded(nextStartedActivity());
        // The old path is kept so the test can prove the upload replaced it.
        String before = server.user(1).Avatar;

        account.findViewById(R.id.myaccount_header).performClick();
        // Item 0 of the avatar dialog is the gallery choice that starts an ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] png = pickFromGallery(account, pick);
        waitForToast("修改成功！");
        String path = server.user(1).Avatar;
        assertNotEquals(before, path);
        // The server must hold exactly the picked PNG's bytes under the new path.
        assertArrayEquals(png, server.upload(path));

        // Going back, then to the home tab and to the "me" tab again, rebuilds the "me" fragment's
        // view. The two waits below see the avatar view disappear and come back, so the final
        // check covers a fresh read of the stored path.
        account.findViewById(R.id.myaccount_iv_back).performClick();
        main.findViewById(R.id.icon_rb_home).performClick();
        waitFor(() -> main.findViewById(R.id.me_fragment_iv_user) == null);
        main.findViewById(R.id.icon_rb_setting).performClick();
        waitFor(() -> main.findViewById(R.id.me_fragment_iv_user) != null);
        waitForImage("http://www.mall.example/" + path);
    }

    /** The slip at MyAccountAccountEquipmentActivity:72: the version is the app's own. */
    @Test
    public void deviceInfoShowsThePhoneModelAndTheAppsOwnVersion() throws Exception {
        MyAccountManagerActivity account = openAccount();
        account.findViewById(R.id.myaccount_RL_equipment).performClick();
        // The account page finishes itself when the device row is tapped.
        assertTrue(account.isFinishing());
        MyAccountAccountEquipmentActivity device = Robolectric
                .buildActivity(MyAccountAccountEquipmentActivity.class, nextStartedActivity()).setup().get();
        String version = appVersion();
        // An empty version would let the next check pass on the model alone.
        assertFalse(version.isEmpty());
        // The label, the model and the version run together with no separator between them.
        assertEquals("手机型号:" + Build.MODEL + version, text(device, R.id.equipment_phone));
    }

    @Test
    public void anAvatarWhoseGalleryRowNamesNoFileIsReportedAsNotUploaded() throws Exception {
        MyAccountManagerActivity account = openAccount();
        String before = server.user(1).Avatar;
        // pickAvatar opens the gallery pick; pickWithoutFile answers it with a row that names no
        // file.
        pickWithoutFile(account, pickAvatar(account));
        waitForToast("上传失败");
        assertFalse(account.isFinishing());
        // The stored avatar path stays unchanged when the upload fails.
        assertEquals(before, server.user(1).Avatar);
    }

    @Test
    public void anAvatarTheServerRefusesShowsItsMessageNotSuccess() throws Exception {
        MyAccountManagerActivity account = openAccount();
        // The upload endpoint now answers code 0 with its own message, and that message must be
        // the toast instead of the success text.
        server.override("api/common/imgupload", r -> ShopServer.answer(0, "图片格式不正确"));
        pickFromGallery(account, pickAvatar(account));
        waitForToast("图片格式不正确");
    }

    /** The upload carries the login token, so it goes over TLS, as registration's does. */
    @Test
    public void theAvatarUploadDoesNotGoOverPlainHttp() throws Exception {
        MyAccountManagerActivity account = openAccount();
        // Synchronized because the recorder's handler adds entries on server threads while this
        // thread reads the list.
        List<String> plain = Collections.synchronizedList(new ArrayList<String>());
        HttpServer recorder = recordPlainHttp(plain);
        try {
            pickFromGallery(account, pickAvatar(account));
            waitForToast("修改成功！");
        } finally {
            // Inside finally, so a failed wait cannot leave the proxy port pointing at a stopped
            // recorder for later tests.
            recorder.stop(0);
            server.useAsProxy();
        }
        // Each entry begins with the request path, so no plain-http request may have reached the
        // upload endpoint.
        assertTrue(plain.stream().noneMatch(line -> line.contains("imgupload")));
    }

    /** On a fresh install no token is stored yet; the first authorized request must wait for one. */
    @Test
    public void theFirstRequestAfterInstallCarriesTheTokenItFetched() throws Exception {
        logInDemoUser();
        // Built with no intent: the save is the first authorized request, and no token is stored
        // beforehand.
        EditNameActivity editor = Robolectric.buildActivity(EditNameActivity.class).setup().get();
        List<String> plain = Collections.synchronizedList(new ArrayList<String>());
        HttpServer recorder = recordPlainHttp(plain);
        try {
            type(editor, R.id.edit_name, "软装达人");
            clickText(editor, "保存");
            waitForToast("修改成功！");
        } finally {
            recorder.stop(0);
            server.useAsProxy();
        }
        // The token that was fetched must have been saved.
        assertFalse(pref("token").isEmpty());
        // The recorder answers the Nth plain request with token "tN". If the token fetch is the
        // first request, the app stores "t1", and the save must then arrive as
        // "/api/ucenter/uploaduserinfo Basic t1". This shows the save waited for the fetched
        // token.
        assertTrue(plain.toString(), plain.contains("/api/ucenter/uploaduserinfo Basic " + pref("token")));
    }

    // ---- settings ----

    @Test
    public void settingsShowTheVersionAndOpenTheRulesAndAboutPagesFromTheStandIn() throws Exception {
        SetUpActivity setUp = openSettings();
        // The settings screen shows the package versionName with a leading "V".
        assertEquals("V" + appVersion(), text(setUp, R.id.set_up_number));
        assertPage(setUp, R.id.set_up_we_rule, "服务条款", "http://www.decor-shop.example/html5/server.htm");
        assertPage(setUp, R.id.set_up_about_us, "关于我们", "http://www.decor-shop.example/html5/about.htm");
    }

    @Test
    public void clearingTheCacheEmptiesItOnlyAboveThreeHundredKilobytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts with a 100 KB file, 102400 bytes.
        File small = write(new File(context.getCacheDir(), "small.bin"), 100 * 1024);
        // Reached from the "me" tab's bottom rows, without the home tab's image downloads.
        new MyFragmentBottomHolder().getRootView().findViewById(R.id.my_bottom_rl_8).performClick();
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class, nextStartedActivity()).setup().get();
        // 102400 bytes show as "100.00KB", so the size is divided by 1024 and shown to two
        // decimals.
        assertEquals("100.00KB", text(setUp, R.id.set_up_room));

        setUp.findViewById(R.id.set_up_clear_room).performClick();
        // At 100 KB the cache is under the limit: only a toast, and nothing is deleted.
        assertEquals("不用清理", ShadowToast.getTextOfLatestToast());
        assertTrue(small.exists());

        // Adds 250 KB in a subdirectory, making 350 KB in all, which is over 300 KB. The
        // subdirectory also checks that clearing and sizing reach nested files.
        File more = write(new File(context.getCacheDir(), "more/more.bin"), 250 * 1024);
        setUp.findViewById(R.id.set_up_clear_room).performClick();
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(small.exists());
        assertFalse(more.exists());
        // After clearing, the size label is recomputed and reads zero.
        assertEquals("0.00KB", text(setUp, R.id.set_up_room));
    }

    @Test
    public void theServicePhoneAsksForTheCallPermissionThenDialsTheNumberShown() throws Exception {
        SetUpActivity setUp = openSettings();
        setUp.findViewById(R.id.set_up_our_phone).performClick();
        // Without the permission, the first tap must only request CALL_PHONE.
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(setUp).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStartedActivity().getAction());
        // The permission request is the only activity started; no call goes out before the grant.
        assertNull(nextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        setUp.findViewById(R.id.set_up_our_phone).performClick();
        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number must be the one shown on screen.
        assertEquals("tel:" + text(setUp, R.id.set_up_phone_number), call.getDataString());
    }

    @Test
    public void loggingOutClearsTheLoginAndTheMeTabAsksForLoginAgain() throws Exception {
        // Seeded so the test can see logout clear it.
        ShareUtil.saveStringData(UIUtils.getContext(), "photoPath", server.user(1).Avatar);
        SetUpActivity setUp = openSettings();
        MainActivity main = MainActivity.instance;
        setUp.findViewById(R.id.take_off_line).performClick();
        // The default is true, so only a stored false passes.
        assertFalse(ShareUtil.getBooleanData(UIUtils.getContext(), "isonline", true));
        for (String key : new String[] {"user_id", "user_name", "photoPath", "api/common/login"}) {
            // The default is null, so each key must be present and set to an empty string rather
            // than removed.
            assertEquals(key, "", ShareUtil.getStringData(UIUtils.getContext(), key, null));
        }
        // Logout finishes both the main screen and settings, then starts a fresh main screen.
        assertTrue(main.isFinishing());
        assertTrue(setUp.isFinishing());

        Intent restart = nextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        again.findViewById(R.id.icon_rb_setting).performClick();
        // On the restarted main screen the setting tab leads to login, since the user is now
        // offline.
        assertEquals(LogInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    // ---- the way there ----

    private static MainActivity openMeTab() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_rb_setting).performClick();
        // Row 8 of the bottom rows is taken as the sign that the "me" fragment's view has been
        // built.
        waitFor(() -> main.findViewById(R.id.my_bottom_rl_8) != null);
        return main;
    }

    /** Logs in through LogInActivity as the app does, then opens the restarted main screen's "me" tab. */
    private static MainActivity logInFromTheMeTab(final String mobile, String password) throws Exception {
        // A logged-out main screen: tapping the setting tab starts LogInActivity, which is built
        // from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_rb_setting).performClick();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, nextStartedActivity()).setup().get();
        type(login, R.id.edit_text1, mobile);
        type(login, R.id.edit_text2, password);
        login.findViewById(R.id.login_a_bt_1).performClick();
        // The expected uid is looked up from the server data by mobile number, so this works for
        // any added user.
        final String uid = String.valueOf(server.data().userByMobile(mobile).Uid);
        // Waits for both the stored user id and the online flag before taking the intent that
        // login started.
        waitFor(() -> uid.equals(pref("user_id")) && ShareUtil.getBooleanData(UIUtils.getContext(), "isonline", false));
        // Login starts a new MainActivity, and the returned screen is built from that intent.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup().get();
        again.findViewById(R.id.icon_rb_setting).performClick();
        waitFor(() -> again.findViewById(R.id.my_bottom_rl_8) != null);
        return again;
    }

    private static MyAccountManagerActivity openAccount() throws Exception {
        logInDemoUser();
        MainActivity main = openMeTab();
        // Tapping the user name opens the account page, the same screen that tapping the avatar
        // opens.
        main.findViewById(R.id.me_fragment_iv_username).performClick();
        return loaded(nextStartedActivity());
    }

    /** The account page once its user info has arrived. */
    private static MyAccountManagerActivity loaded(Intent intent) throws Exception {
        final MyAccountManagerActivity account = Robolectric
                .buildActivity(MyAccountManagerActivity.class, intent).setup().get();
        // The nickname is read once, before the wait, and the page must come to show that value.
        final String nick = server.user(1).NickName;
        waitFor(() -> nick.equals(text(account, R.id.myaccount_nickname)));
        // onCreate and onStart both load the user info; the second answer must not land mid-test.
        settle(1000);
        return account;
    }

    private static SetUpActivity openSettings() throws Exception {
        logInDemoUser();
        MainActivity main = openMeTab();
        main.findViewById(R.id.my_bottom_rl_8).performClick();
        return Robolectric.buildActivity(SetUpActivity.class, nextStartedActivity()).setup().get();
    }

    /**
     * Checks the page title, the URL loaded into the WebView, and that the URL really answers 200
     * over the network setup the tests use.
     */
    private static void assertPage(SetUpActivity setUp, int row, String title, String url) throws Exception {
        setUp.findViewById(row).performClick();
        Intent intent = nextStartedActivity();
        EndlessActivity page = Robolectric.buildActivity(EndlessActivity.class, intent).setup().get();
        assertEquals(title, text(page, R.id.endless_title));
        WebView web = (WebView) page.findViewById(R.id.service_about_us);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        // Disconnected so the test holds no open connection after it.
        connection.disconnect();
    }

    private static String appVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's own versionName, as this package declares it.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** Waits until the image loader holds this URL's bitmap in memory, i.e. it was requested and shown. */
    private static void waitForImage(final String url) throws Exception {
        waitFor(() -> {
            for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
                // Universal Image Loader keys its memory cache by the URI plus "_" and the target
                // size, so a prefix match is enough to find the URL's bitmap.
                if (key.startsWith(url + "_")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Taps the avatar and its "本地上传" item; returns the gallery pick the page started. */
    private static Intent pickAvatar(MyAccountManagerActivity account) {
        account.findViewById(R.id.myaccount_header).performClick();
        // Item 0 is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return nextStartedActivity();
    }

    /** Answers the app's plain-http requests in the stand-in's place (code 1 and a new token), noting each path and Authorization. */
    private static HttpServer recordPlainHttp(final List<String> seen) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back below.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            // A request with no Authorization header is recorded as "path null".
            seen.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("Authorization"));
            // The token is "t" plus the number of requests seen so far, counting this one, so each
            // answer's token is distinct.
            byte[] body = ("{\"code\":1,\"msg\":\"ok\",\"token\":\"t" + seen.size() + "\"}").getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The exact body length is sent so the client reads a fixed-length response.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        recorder.start();
        // Only the port is changed; any http.proxyHost already set stays as it is.
        System.setProperty("http.proxyPort", String.valueOf(recorder.getAddress().getPort()));
        return recorder;
    }

    private static void clickText(android.app.Activity activity, String label) {
        // Finds the view that shows the label anywhere in the window and taps it.
        findText(activity.getWindow().getDecorView(), label).performClick();
    }

    private static File write(File file, int bytes) throws Exception {
        // Creates parent directories so paths such as "more/more.bin" can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the requested number of zero bytes, so the file size equals the count given.
            out.write(new byte[bytes]);
        }
        return file;
    }
}
