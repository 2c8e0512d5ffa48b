/*
 * Tests the password screen in both of its uses. In the first, Login opens it for a result and the
 * user is not logged in. In the second, it is opened with isLogin true to change the password of a
 * logged-in user. Each step types into the four fields, clicks the send or ensure button, then
 * waits for a toast, for the screen to finish, or for a change in the server's owner record. The
 * real SMS code is read from the server, and the resend countdown is stepped by idling the main
 * looper for fixed durations.
 */
package net.quavimex.electricvehicleusual.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ForgetPasswordActivityTest extends BackendTestBase {

    /** Forgotten password from Login (SMS code, 60 s countdown, reset); changed password when logged in. */
    @Test
    public void sendCodeCountDownAndReset() {
        // The seeded civil account's phone is registered on the server, so both the code request
        // and the reset are accepted.
        String phone = server.getCivilAccount().getString("phone");
        ForgetPasswordActivity forget = openFromLogin();
        assertEquals("重置密码", ((TextView) forget.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, forget.findViewById(R.id.rl_choice_org).getVisibility());

        type(forget, R.id.et_mobile, phone);
        Button send = forget.findViewById(R.id.bt_send_message);
        click(forget, R.id.bt_send_message);
        // The SMS request is answered over HTTP; the code is read from the server only after the
        // success toast has shown.
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.getLastSmsCode(phone);
        assertEquals(4, code.length());
        assertFalse(send.isEnabled());
        // After 30 s of looper time the button shows 30s remaining. After a further 31 s (61 s in
        // all) the countdown has ended, so the button is enabled again with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        fill(forget, phone, code, "abc456", "abc456");
        click(forget, R.id.bt_ensure);
        waitFor(forget::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // The server's owner record now holds the password that was typed.
        assertEquals("abc456", server.findOwner(phone).getString("pwd"));

        // changed password, opened by the account page when logged in: the number comes from the user's details
        signIn(false);
        // Stores userInfo as {"user":{"phone":…}}; the assertion below shows the logged-in screen
        // takes its mobile number from there.
        SpUtils.putString(context, "userInfo", new JSONObject().fluentPut("user", new JSONObject().fluentPut("phone", phone)).toJSONString());
        // With isLogin true the organisation row is hidden, as asserted below.
        Intent intent = new Intent(context, ForgetPasswordActivity.class).putExtra("title", "").putExtra("isLogin", true);
        ForgetPasswordActivity change = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        assertEquals(View.GONE, change.findViewById(R.id.rl_choice_org).getVisibility());
        assertEquals(phone, ((EditText) change.findViewById(R.id.et_mobile)).getText().toString());
        click(change, R.id.bt_send_message);
        // A disabled send button shows that the request succeeded and the countdown started.
        waitFor(() -> !change.findViewById(R.id.bt_send_message).isEnabled());
        fill(change, phone, server.getLastSmsCode(phone), "xyz789", "xyz789");
        click(change, R.id.bt_ensure);
        waitFor(change::isFinishing);
        assertEquals("xyz789", server.findOwner(phone).getString("pwd"));
    }

    /** The reset's input checks, each in its turn; the server refuses an unknown number and a wrong SMS code. */
    @Test
    public void resetChecksAndWrongCode() {
        String phone = server.getCivilAccount().getString("phone");
        String pwd = server.getCivilAccount().getString("pwd");
        ForgetPasswordActivity forget = openFromLogin();
        // Each row holds mobile, code, new password, confirmation and the expected toast. Each row
        // breaks only the next check in the chain, so the order of the checks is proven. For
        // example, "abc45" has five characters, which is too short, and "abcdef" has no digit.
        String[][] cases = {
                {"", "1234", "abc456", "abc456", "手机号不能为空"},
                {"1380000", "1234", "abc456", "abc456", "请输入正确的手机号"},
                {phone, "", "abc456", "abc456", "验证码不能为空"},
                {phone, "1234", "", "abc456", "请输入新密码"},
                {phone, "1234", "abc45", "abc456", "新密码长度至少六位"},
                {phone, "1234", "abcdef", "abc456", "密码必须包含字母和数字"},
                {phone, "1234", "abc456", "", "请输入确认密码"},
                {phone, "1234", "abc456", "abc45", "确认密码长度至少六位"},
                {phone, "1234", "abc456", "123456", "确认密码必须包含字母和数字"},
                {phone, "1234", "abc456", "abc457", "两次输入的密码不一致"},
        };
        // The toast is asserted with no waiting, which shows these refusals come from local checks
        // before any request is sent.
        for (String[] c : cases) {
            fill(forget, c[0], c[1], c[2], c[3]);
            click(forget, R.id.bt_ensure);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }

        // A well-formed number that is not in the seed; after the refusal the button stays
        // enabled, so no countdown started.
        type(forget, R.id.et_mobile, "13700000000");
        click(forget, R.id.bt_send_message);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forget.findViewById(R.id.bt_send_message).isEnabled());

        type(forget, R.id.et_mobile, phone);
        click(forget, R.id.bt_send_message);
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Always differs from the real code: 0000 is used unless the real code is 0000, in which
        // case 1111 is used.
        String wrong = server.getLastSmsCode(phone).equals("0000") ? "1111" : "0000";
        fill(forget, phone, wrong, "abc456", "abc456");
        click(forget, R.id.bt_ensure);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the screen stays open and the stored password is unchanged.
        assertFalse(forget.isFinishing());
        assertEquals(pwd, server.findOwner(phone).getString("pwd"));
    }

    /** Forgotten password, opened from Login once the organisations are known. */
    private ForgetPasswordActivity openFromLogin() {
        LoginActivity login = LoginActivityTest.openLogin(context);
        LoginActivityTest.declineUpdate();
        // Waits until Login has saved the organisation list to preferences before opening the
        // screen.
        waitFor(() -> !SpUtils.getString(context, "orgListJsonStr").isEmpty());
        click(login, R.id.tv_forget_password);
        // Login starts the screen for a result; that captured intent is used to build it.
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ForgetPasswordActivity.class.getName(), open.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetPasswordActivity.class, open.intent).setup().get();
    }

    private static void fill(ForgetPasswordActivity screen, String mobile, String code, String password, String ensure) {
        type(screen, R.id.et_mobile, mobile);
        type(screen, R.id.et_verification, code);
        type(screen, R.id.et_new_password, password);
        type(screen, R.id.et_ensure_password, ensure);
    }

    /**
     * setText replaces the field's content; an empty string clears it, which is how the
     * empty-field cases are typed.
     */
    private static void type(ForgetPasswordActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
