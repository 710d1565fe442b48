/*
 * Robolectric tests that drive the account screens end to end: password login, registration and
 * password reset with SMS codes, password change, logout, sign-out on a rejected token, and
 * third-party login with binding. Each test builds activities with Robolectric, fills fields with
 * type, taps with click (which drains the main looper), and uses AppTest.follow to take the
 * activity that a screen started. Backend answers arrive asynchronously, so results are awaited
 * with AppTest.waitUntil. Outcomes are checked on the screen (toasts, texts, finishing) and in
 * shared state through App.getInstance() and AppTest.backend(). The helpers vcode and confirm read
 * SMS codes from the backend and accept tagged confirmation dialogs.
 */
package com.ixlevex.env.account;

import static com.ixlevex.env.support.AppTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.entrance.BindGuideActivity;
import com.ixlevex.env.ui.entrance.ForgetPasswordActivity;
import com.ixlevex.env.ui.entrance.LoginActivity;
import com.ixlevex.env.ui.entrance.RegisterActivity;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.mine.BindListActivity;
import com.ixlevex.env.ui.mine.ChangePasswordActivity;
import com.ixlevex.env.ui.mine.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The Robolectric runner gives every test a simulated application and main looper, so activities
 * can be built and clicked without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Runs before every test. The tests rely on the fixed accounts that exist after this call,
        // such as 13800000000 with password 123456.
        AppTest.reset();
    }

    @After
    public void tearDown() {
        // System properties are process-wide, so the third-party uid set in one test is removed
        // here to keep it out of later tests.
        System.clearProperty("stub.umeng.uid");
    }

    @Test
    public void loginFromMeTabShowsNameAndIsRemembered() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While signed out, the user-center tab opens the login screen, which follow picks up as
        // the next started activity.
        click(main, R.id.itUserCenter);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_phone_edit, "13800000000");
        type(login, R.id.login_pass_edit, "123456");
        // Remember-password is selected by default, which is why the fresh login screen below
        // comes prefilled.
        assertTrue(login.findViewById(R.id.ll_remember).isSelected());
        click(login, R.id.login_btnLogin);
        // The login request is asynchronous, so the test polls until the login screen closes
        // itself.
        AppTest.waitUntil(login::isFinishing);
        // After login, main is left on ViewPager page index 2, the "me" page, showing the nickname
        // the backend returns for this account.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vpContent)).getCurrentItem());
        assertEquals("张晓明", text(main, R.id.tvNickname));

        // A new login screen reads back the remembered phone and password from the login above.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000000", text(next, R.id.login_phone_edit));
        assertEquals("123456", text(next, R.id.login_pass_edit));
    }

    @Test
    public void loginRefusesEmptyPasswordAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_edit, "13800000000");
        click(login, R.id.login_btnLogin);
        // An empty password is refused locally: the toast is already shown when click has idled
        // the looper, with no request and no wait.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A fresh screen is used so that nothing typed on the first one carries over.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_phone_edit, "13800000000");
        type(again, R.id.login_pass_edit, "654321");
        click(again, R.id.login_btnLogin);
        // A wrong password is refused by the backend, so the error toast appears only after the
        // asynchronous answer.
        AppTest.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // An empty user identity in the auth object is how a signed-out state shows up here.
        assertEquals("", App.getInstance().getAuth().getUserIdentity());
    }

    @Test
    public void registerWithSmsCodeLandsLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvReg);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        type(reg, R.id.edtPhone, "13900000009");
        click(reg, R.id.tvGetVCode);
        // Asking for a code adds a row to the backend's vcodes collection; vcode returns null
        // until it exists.
        AppTest.waitUntil(() -> vcode("13900000009") != null);
        type(reg, R.id.edtNewPassword, "abc123");
        // Appending "0" makes the entered code differ from the stored one, so the wrong-code toast
        // is expected.
        type(reg, R.id.edtCode, vcode("13900000009") + "0");
        click(reg, R.id.btnReg);
        AppTest.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(reg, R.id.edtCode, vcode("13900000009"));
        click(reg, R.id.btnReg);
        AppTest.waitUntil(() -> App.getInstance().getUserInfo() != null);
        // The jump to MainActivity is posted with a delay, so the looper clock is moved one second
        // ahead before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent home = shadowOf(reg).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        String token = App.getInstance().getAuth().getUserIdentity();
        // The token saved on the device must map, in the backend, to the user with the newly
        // registered mobile.
        assertEquals("13900000009", AppTest.backend().userByToken(token).path("mobile").asText());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_pwd);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        type(forget, R.id.edtPhone, "13800000001");
        click(forget, R.id.tvGetVCode);
        AppTest.waitUntil(() -> vcode("13800000001") != null);
        type(forget, R.id.edtCode, vcode("13800000001"));
        type(forget, R.id.edtNewPassword, "newpass1");
        click(forget, R.id.btnOK);
        // The success toast comes with the asynchronous answer; the screen closes only after a
        // delayed step, hence the one-second idle.
        AppTest.waitUntil(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(forget.isFinishing());

        // Logging in with the new password proves the reset was stored.
        assertLogsIn("13800000001", "newpass1");
    }

    @Test
    public void changePasswordInSettingsThenLogIn() {
        // loginAs signs the user in without going through the login screen.
        AppTest.loginAs("13800000000");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.actionModifyPwd);
        ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
        type(change, R.id.edtOldPassword, "000000");
        type(change, R.id.edtPwd, "654321");
        type(change, R.id.edtVerifyPwd, "654320");
        click(change, R.id.btnSubmit);
        // A mismatched confirmation is caught locally, so the toast is checked right after the
        // click.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edtVerifyPwd, "654321");
        click(change, R.id.btnSubmit);
        // With matching new passwords the request is sent, and the wrong old password 000000 is
        // refused by the backend.
        AppTest.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // 123456 is this account's current password, as used in the first login test.
        type(change, R.id.edtOldPassword, "123456");
        click(change, R.id.btnSubmit);
        AppTest.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(change.isFinishing());

        assertLogsIn("13800000000", "654321");
    }

    @Test
    public void logoutInSettingsAsksForLoginAgain() {
        AppTest.loginAs("13800000000");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.btnLogout);
        // The logout confirmation is a DialogFragment tagged "注销"; confirm presses its positive
        // button.
        confirm(settings, "注销");
        LoginActivity login = follow(settings, LoginActivity.class);
        // The login screen opened after logout carries RELOGIN_FLAG set to true.
        assertTrue(login.getIntent().getBooleanExtra(LoginActivity.RELOGIN_FLAG, false));
        assertEquals("", App.getInstance().getAuth().getUserIdentity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.itUserCenter);
        // After logout, the user-center tab leads to login again.
        follow(main, LoginActivity.class);
    }

    @Test
    public void rejectedTokenSignsOutToLogin() {
        AppTest.loginAs("13800000000");
        // Resetting the backend after loginAs means the token still held by the app is no longer
        // accepted.
        AppTest.backend().reset();
        BindListActivity binds = Robolectric.buildActivity(BindListActivity.class).setup().get();
        // Opening the bind list sends a request with that token; its rejection clears the user
        // info.
        AppTest.waitUntil(() -> App.getInstance().getUserInfo() == null);
        // The login screen is started from the application context rather than from an activity,
        // so the started intent is read from the application's shadow.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginActivity.RELOGIN_FLAG, false));
        assertEquals("", App.getInstance().getAuth().getUserIdentity());
    }

    @Test
    public void thirdPartyLoginBindsThroughGuideThenUnbinds() {
        // The third-party login step reports this uid; tearDown clears it.
        System.setProperty("stub.umeng.uid", "qq-openid-7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third-party area shows the QQ, WeChat and Weibo entries.
        assertTrue(AppTest.texts(login.findViewById(R.id.login_third_layout)).containsAll(List.of("QQ", "微信", "微博")));
        click(login, R.id.ivQQLogin);
        // Third-party login is asynchronous. For a uid with no binding yet, it ends by starting
        // the bind guide.
        AppTest.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindGuideActivity guide = follow(login, BindGuideActivity.class);
        // Choosing "has an account" leads to a login screen, and logging in there binds the uid to
        // account 13800000001.
        click(guide, R.id.aclHasAccount);
        LoginActivity bindLogin = follow(guide, LoginActivity.class);
        type(bindLogin, R.id.login_phone_edit, "13800000001");
        type(bindLogin, R.id.login_pass_edit, "123456");
        click(bindLogin, R.id.login_btnLogin);
        AppTest.waitUntil(bindLogin::isFinishing);
        // Clearing auth and user info signs out locally, so the next QQ login has to go through
        // the stored binding.
        App.getInstance().setAuth(null);
        App.getInstance().setUserInfo(null);

        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(third, R.id.ivQQLogin);
        // The uid is now bound, so QQ login signs in directly and closes the screen, loading the
        // bound account's user info.
        AppTest.waitUntil(third::isFinishing);
        assertEquals("李巡查", App.getInstance().getUserInfo().getNickname());

        BindListActivity binds = Robolectric.buildActivity(BindListActivity.class).setup().get();
        // The bind list loads asynchronously. QQ then shows "bound" and WeChat "not bound".
        AppTest.waitUntil(() -> "已绑定".equals(text(binds, R.id.tvQQStatus)));
        assertEquals("未绑定", text(binds, R.id.tvWeixinStatus));
        click(binds, R.id.rlQQ);
        // Tapping the QQ row asks for confirmation in a dialog tagged "解绑"; accepting it removes
        // the binding, and the status returns to "not bound".
        confirm(binds, "解绑");
        AppTest.waitUntil(() -> "未绑定".equals(text(binds, R.id.tvQQStatus)));
    }

    /**
     * Logs in through the UI with the given credentials and checks that the loaded user has that
     * mobile. This proves a password set earlier in the test works.
     */
    private static void assertLogsIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_edit, mobile);
        type(login, R.id.login_pass_edit, password);
        click(login, R.id.login_btnLogin);
        AppTest.waitUntil(login::isFinishing);
        assertEquals(mobile, App.getInstance().getUserInfo().getMobile());
    }

    /**
     * Scans the backend's vcodes rows and returns the code of the first row whose mobile matches.
     * It returns null if none exists yet, which is what the waitUntil calls poll on.
     */
    private static String vcode(String mobile) {
        for (JsonNode n : AppTest.backend().list("vcodes")) {
            if (n.path("mobile").asText().equals(mobile)) {
                return n.path("code").asText();
            }
        }
        return null;
    }

    private static void confirm(FragmentActivity activity, String tag) {
        // Idling first lets the pending fragment transaction run, so the dialog can be found by
        // its tag. A missing tag would leave dialog null and fail on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the work that the positive button's handler posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events, on a view that must be a TextView.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click runs whatever the click posted to the main thread. Network answers
     * still need waitUntil.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerSuccessClosesLoadingDialog() {
        // Registration is opened directly rather than from the login screen, with a different
        // number from the other registration test.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.edtPhone, "13900000008");
        click(reg, R.id.tvGetVCode);
        AppTest.waitUntil(() -> vcode("13900000008") != null);
        type(reg, R.id.edtNewPassword, "abc123");
        type(reg, R.id.edtCode, vcode("13900000008"));
        click(reg, R.id.btnReg);
        // User info appears once registration has succeeded and the login that follows it has
        // completed.
        AppTest.waitUntil(() -> App.getInstance().getUserInfo() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // After success, no fragment tagged "通用加载" (the loading dialog) may remain.
        assertNull(reg.getSupportFragmentManager().findFragmentByTag("通用加载"));
    }
}
