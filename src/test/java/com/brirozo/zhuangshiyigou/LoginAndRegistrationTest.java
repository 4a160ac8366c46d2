/*
 * Tests drive the login screen and the three registration steps through Robolectric against a stub
 * shop server, checking toasts, shared preferences, finished activities and the server's recorded
 * data. The private helpers chain from openLogin to openStep1, sendCodeFromStep1, openStep2 and
 * openStep3. Each one clicks through a screen and builds the next activity from the intent that
 * screen started, so any test can begin at whichever step it needs. openLogin stores the main
 * screen and its login intent in fields, and tests read them later to check finishing and result
 * handling. SMS codes are compared between the server's log and the "randomString" preference.
 */
package com.brirozo.zhuangshiyigou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RadioButton;

import com.brirozo.zhuangshiyigou.activity.LogInActivity;
import com.brirozo.zhuangshiyigou.activity.MainActivity;
import com.brirozo.zhuangshiyigou.activity.RegistActivity2;
import com.brirozo.zhuangshiyigou.activity.RegistActivity3;
import com.brirozo.zhuangshiyigou.activity.RegistAvtivity1;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubs.server.ShopData;
import stubs.server.ShopServer;

/** Issue 7: login from the "me" tab, and the three registration steps that lead back to it. */
public class LoginAndRegistrationTest extends AppTestBase {

    /**
     * An 11-digit number that the tests expect to be absent from the server's users; the
     * short-password test asserts it still has no account after a refused registration.
     */
    private static final String NEW_MOBILE = "13912345678";

    /**
     * Both fields are set only by openLogin, so they stay null in any test that does not pass
     * through it.
     */
    private MainActivity main;
    private Intent loginIntent;

    // ---- login ----

    @Test
    public void theDemoUserLogsInFromTheMeTabWhichThenOpens() throws Exception {
        LogInActivity login = openLogin();
        type(login, R.id.edit_text1, DEMO_MOBILE);
        type(login, R.id.edit_text2, DEMO_PASSWORD);
        login.findViewById(R.id.login_a_bt_1).performClick();
        waitForToast("登录成功");

        // Stub user 1 is treated as the demo account, and its id, name and avatar must match what
        // login wrote to the preferences.
        ShopData.User demo = server.user(1);
        assertTrue(ShareUtil.getBooleanData(UIUtils.getContext(), "isonline", false));
        assertEquals(String.valueOf(demo.Uid), pref("user_id"));
        assertEquals(demo.UserName, pref("user_name"));
        assertEquals(demo.Avatar, pref("photoPath"));
        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());

        // The restarted main screen opens the "me" tab instead of asking for login.
        Intent restart = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A new MainActivity is built from that intent. Tapping the "me" tab must now show the
        // user name instead of starting login again, and the null check at the end confirms that
        // no activity was started.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        again.findViewById(R.id.icon_rb_setting).performClick();
        waitFor(() -> again.findViewById(R.id.me_fragment_iv_username) != null);
        assertEquals(demo.UserName, text(again, R.id.me_fragment_iv_username));
        assertNull(nextStartedActivity());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndShowsTheServersMessageForAWrongPassword() throws Exception {
        LogInActivity login = openLogin();
        type(login, R.id.edit_text1, DEMO_MOBILE);
        login.findViewById(R.id.login_a_bt_1).performClick();
        // Only the mobile field is filled here, so the empty-field toast appears at once without
        // any server call.
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

        // Appending "0" makes the demo password wrong while keeping the field filled, so the
        // request reaches the server and its refusal message is shown.
        type(login, R.id.edit_text2, DEMO_PASSWORD + "0");
        login.findViewById(R.id.login_a_bt_1).performClick();
        waitForToast("密码错误");
        assertFalse(ShareUtil.getBooleanData(UIUtils.getContext(), "isonline", false));
        assertFalse(login.isFinishing());
    }

    @Test
    public void leavingLoginUnsignedReturnsHomeWithTheHomeTabSelected() throws Exception {
        LogInActivity login = openLogin();
        RadioButton home = (RadioButton) main.findViewById(R.id.icon_rb_home);
        assertFalse(home.isChecked());

        login.findViewById(R.id.iv_find_order_back).performClick();
        assertTrue(login.isFinishing());
        // Leaving login unsigned sets result code 2. The test hands that result to main itself
        // through receiveResult with the same request intent, which switches the checked tab from
        // "me" back to home.
        assertEquals(2, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(loginIntent, 2, null);
        assertTrue(home.isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.icon_rb_setting)).isChecked());
    }

    // ---- registration step 1 ----

    @Test
    public void step1SendsTheCodeToANewMobileAndOpensStep2() throws Exception {
        Intent step2 = sendCodeFromStep1();
        assertEquals(RegistActivity2.class.getName(), step2.getComponent().getClassName());
        assertEquals(NEW_MOBILE, step2.getStringExtra("phoneNum"));
        // The code the app kept in its preferences must equal the last code the server recorded as
        // sent to that number.
        assertEquals(pref("randomString"), server.lastSmsCode(NEW_MOBILE));
    }

    @Test
    public void step1RefusesAnInvalidNumberAndOneAlreadyRegistered() throws Exception {
        RegistAvtivity1 step1 = openStep1();
        // This number has 10 digits against the 11 of a valid one, so step 1 rejects it locally
        // and no SMS is recorded for it.
        type(step1, R.id.regist_et_phone, "1280013800");
        step1.findViewById(R.id.regist_next_tv1).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // A well-formed but already registered number passes the local check, and the server's
        // "already exists" answer must stop the flow before any code is sent.
        type(step1, R.id.regist_et_phone, DEMO_MOBILE);
        step1.findViewById(R.id.regist_next_tv1).performClick();
        waitForToast("手机号已存在");
        assertNull(server.lastSmsCode(DEMO_MOBILE));
        assertNull(server.lastSmsCode("1280013800"));
        assertFalse(step1.isFinishing());
        assertNull(nextStartedActivity());
    }

    // ---- registration step 2 ----

    @Test
    public void step2PassesTheSmsCodeToStep3AndRefusesAWrongOne() throws Exception {
        RegistActivity2 step2 = openStep2();
        assertTrue(text(step2, R.id.regist_tv_2).contains(NEW_MOBILE));
        String code = server.lastSmsCode(NEW_MOBILE);

        // Picks a code that surely differs from the real one: if the server sent "111111" the test
        // types "222222", otherwise "111111".
        type(step2, R.id.regist_et_2, code.equals("111111") ? "222222" : "111111");
        step2.findViewById(R.id.regist_next_tv2).performClick();
        assertEquals("请核实验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());

        type(step2, R.id.regist_et_2, code);
        step2.findViewById(R.id.regist_next_tv2).performClick();
        assertTrue(step2.isFinishing());
        assertEquals(RegistActivity3.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void step2ResendSendsANewCodeAndTheOldOneNoLongerPasses() throws Exception {
        final RegistActivity2 step2 = openStep2();
        final String first = server.lastSmsCode(NEW_MOBILE);
        // Resend is asynchronous, so the test waits until the server's last code for the number
        // changes rather than checking at once.
        step2.findViewById(R.id.regist_tv_again).performClick();
        waitFor(() -> !first.equals(server.lastSmsCode(NEW_MOBILE)));
        assertEquals(pref("randomString"), server.lastSmsCode(NEW_MOBILE));

        // The first code, now superseded, must be refused just like a wrong one.
        type(step2, R.id.regist_et_2, first);
        step2.findViewById(R.id.regist_next_tv2).performClick();
        assertEquals("请核实验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());
    }

    // ---- registration step 3 ----

    @Test
    public void step3RegistersWithAGalleryAvatarAndTheNewAccountLogsIn() throws Exception {
        RegistActivity3 step3 = openStep3();
        step3.findViewById(R.id.regist_iv_pic).performClick();
        // Item 0 of the avatar dialog is the choice that starts an ACTION_PICK gallery request, as
        // the next assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] png = pickFromGallery(step3, pick);
        // The upload runs in the background, and photoPath stays empty until the server's answer
        // is stored. The bytes the server keeps for that path must equal the picked file.
        waitFor(() -> !pref("photoPath").isEmpty());
        String path = pref("photoPath");
        assertArrayEquals(png, server.upload(path));

        type(step3, R.id.regist_et_1, "secret77");
        type(step3, R.id.regist_et_3, "secret77");
        type(step3, R.id.regist_et_4, "新邻居");
        step3.findViewById(R.id.regist_bt_finish).performClick();
        waitForToast("注册成功,请登录");
        ShopData.User created = server.data().userByMobile(NEW_MOBILE);
        assertEquals("新邻居", created.NickName);
        assertEquals(path, created.Avatar);
        assertTrue(step3.isFinishing());

        // After success, step 3 starts login, and the test then signs in with the new number and
        // password to confirm the account works.
        Intent toLogin = nextStartedActivity();
        assertEquals(LogInActivity.class.getName(), toLogin.getComponent().getClassName());
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, toLogin).setup().get();
        type(login, R.id.edit_text1, NEW_MOBILE);
        type(login, R.id.edit_text2, "secret77");
        login.findViewById(R.id.login_a_bt_1).performClick();
        waitForToast("登录成功");
        assertEquals(String.valueOf(created.Uid), pref("user_id"));
    }

    @Test
    public void step3RefusesAShortPasswordAndTwoThatDiffer() throws Exception {
        RegistActivity3 step3 = openStep3();
        type(step3, R.id.regist_et_4, "新邻居");
        // Five characters is below the six-character minimum, so the toast comes from a local
        // check.
        type(step3, R.id.regist_et_1, "12345");
        type(step3, R.id.regist_et_3, "12345");
        step3.findViewById(R.id.regist_bt_finish).performClick();
        assertEquals("请输入6~14位密码", ShadowToast.getTextOfLatestToast());

        type(step3, R.id.regist_et_1, "1234567");
        type(step3, R.id.regist_et_3, "1234568");
        step3.findViewById(R.id.regist_bt_finish).performClick();
        assertEquals("两次密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        // settle gives any registration request that might have been sent time to reach the server
        // before the check that no account was created.
        settle(300);
        assertNull(server.data().userByMobile(NEW_MOBILE));
    }

    /** The slip at RegistActivity3:103: back to step 2 must carry the number, for its text and resend. */
    @Test
    public void backFromStep3ShowsTheNumberInStep2AndItsResendReachesIt() throws Exception {
        RegistActivity3 step3 = openStep3();
        final String first = server.lastSmsCode(NEW_MOBILE);
        // The back arrow in step 3 must start step 2 again with an intent carrying the number.
        step3.findViewById(R.id.regist_iv_back3).performClick();
        Intent back = nextStartedActivity();
        assertEquals(RegistActivity2.class.getName(), back.getComponent().getClassName());
        RegistActivity2 step2 = Robolectric.buildActivity(RegistActivity2.class, back).setup().get();
        assertTrue(text(step2, R.id.regist_tv_2).contains(NEW_MOBILE));

        step2.findViewById(R.id.regist_tv_again).performClick();
        waitFor(() -> !first.equals(server.lastSmsCode(NEW_MOBILE)));
        assertEquals(pref("randomString"), server.lastSmsCode(NEW_MOBILE));
    }

    @Test
    public void step3AnAvatarWhoseGalleryRowNamesNoFileIsReportedAsNotUploaded() throws Exception {
        RegistActivity3 step3 = openStep3();
        step3.findViewById(R.id.regist_iv_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The gallery row for this pick has a null path, so no file can be read. The app must
        // report a failed upload, leave photoPath empty and stay open.
        pickWithoutFile(step3, nextStartedActivity());
        waitForToast("上传失败");
        assertEquals("", pref("photoPath"));
        assertFalse(step3.isFinishing());
    }

    @Test
    public void step3AnAvatarTheServerRefusesShowsItsMessageNotSuccess() throws Exception {
        // The upload endpoint is replaced so it answers with status 0 and a message. The app must
        // show that message and must not store a path.
        server.override("api/common/imgupload", r -> ShopServer.answer(0, "图片格式不正确"));
        RegistActivity3 step3 = openStep3();
        step3.findViewById(R.id.regist_iv_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickFromGallery(step3, nextStartedActivity());
        waitForToast("图片格式不正确");
        assertEquals("", pref("photoPath"));
    }

    // ---- the way there ----

    private LogInActivity openLogin() {
        // Tapping the "me" tab while signed out must start LogInActivity. Its intent is kept so
        // that results can be sent back to main.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_rb_setting).performClick();
        loginIntent = nextStartedActivity();
        assertEquals(LogInActivity.class.getName(), loginIntent.getComponent().getClassName());
        return Robolectric.buildActivity(LogInActivity.class, loginIntent).setup().get();
    }

    private RegistAvtivity1 openStep1() {
        LogInActivity login = openLogin();
        // The register link finishes login and starts step 1.
        login.findViewById(R.id.new_user_regist).performClick();
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(RegistAvtivity1.class, nextStartedActivity()).setup().get();
    }

    private Intent sendCodeFromStep1() throws Exception {
        final RegistAvtivity1 step1 = openStep1();
        type(step1, R.id.regist_et_phone, NEW_MOBILE);
        step1.findViewById(R.id.regist_next_tv1).performClick();
        // Step 1 checks the number with the server before sending a code, so the test waits for it
        // to finish before taking the step-2 intent.
        waitFor(step1::isFinishing);
        return nextStartedActivity();
    }

    private RegistActivity2 openStep2() throws Exception {
        return Robolectric.buildActivity(RegistActivity2.class, sendCodeFromStep1()).setup().get();
    }

    private RegistActivity3 openStep3() throws Exception {
        RegistActivity2 step2 = openStep2();
        // Types the real code the server sent, so step 2 accepts it and starts step 3.
        type(step2, R.id.regist_et_2, server.lastSmsCode(NEW_MOBILE));
        step2.findViewById(R.id.regist_next_tv2).performClick();
        return Robolectric.buildActivity(RegistActivity3.class, nextStartedActivity()).setup().get();
    }

    /** Answers the gallery pick with a content Uri whose media row names a real PNG file. */
    static byte[] pickFromGallery(Activity activity, Intent pick) throws Exception {
        // Writes an 8 by 8 PNG to the app's files directory. It then registers a one-row cursor
        // for a content Uri whose DATA column holds that file's path, so an app that resolves the
        // Uri through the content resolver finds the file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0x81D8D0);
        ImageIO.write(image, "png", file);
        Uri uri = Uri.parse("content://gallery.test/images/42");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{file.getAbsolutePath()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, row);
        // Delivers the pick result as RESULT_OK with the Uri. The file's bytes are returned so the
        // caller can compare them with what the server stored.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return Files.readAllBytes(file.toPath());
    }

    /** Answers the gallery pick with a content Uri whose media row has no file path (a null _data). */
    static void pickWithoutFile(Activity activity, Intent pick) {
        Uri uri = Uri.parse("content://gallery.test/images/43");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        // The single row has a null path, so the Uri resolves to no file.
        row.setResults(new Object[][] {{null}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, row);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
