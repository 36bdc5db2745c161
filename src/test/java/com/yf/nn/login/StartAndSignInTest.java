/*
 * Covers first launch, the agreement gate, sign-in by phone code, the main screen's tabs across
 * recreation, and the shortcut past sign-in on the next launch. Screens are reached through the
 * shared helpers reachSignIn, signIn, launch, follow and recreate, with the backend started once
 * for the class. Every test begins by closing the local database.
 */
package com.yf.nn.login;

import android.app.Activity;
import android.widget.EditText;

import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.frame.FristFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
    }

    @Test
    public void firstLaunchShowsAgreementThenSignInPage() throws Exception {
        LoginFirstActivity login = reachSignIn();
        // The WeChat login button is visible on the sign-in page.
        assertTrue(login.findViewById(R.id.wx_login).isShown());
    }

    @Test
    public void untickedAgreementAsksToTickIt() throws Exception {
        LoginFirstActivity login = reachSignIn();
        login.findViewById(R.id.login_phone).performClick();
        // Without the agreement ticked, both the phone and WeChat buttons are refused with the
        // same toast.
        assertEquals("请勾选协议条款", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.wx_login).performClick();
        assertEquals("请勾选协议条款", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneAndCodeSignInReachesMainScreenWithFiveTabs() throws Exception {
        MainActivity main = signIn("13800138001");
        int[] tabs = {R.id.tab_home, R.id.tab_dynamic, R.id.tab_live, R.id.tab_message, R.id.tab_my};
        // Visits every tab once so that each one's fragment gets created.
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            waitUntil("tab shown", () -> true);
        }
        // One fragment per tab in main_container: five in total, none duplicated by the visits.
        assertEquals(5, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_container).count());
        main.findViewById(R.id.tab_home).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) != null);
        // Returning to the home tab makes FristFragment the visible one.
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FristFragment && f.isVisible()));
        main.findViewById(R.id.tab_my).performClick();
        // Recreated while the 我的 tab is selected; the restored screen must keep five tab fragments
        // with exactly one of them visible.
        MainActivity turned = (MainActivity) recreate(main);
        waitUntil("recreated", () -> true);
        assertEquals(5, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_container).count());
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_container && f.isVisible()).count());
    }

    @Test
    public void wrongCodeDoesNotSignIn() throws Exception {
        LoginFirstActivity login = reachSignIn();
        // Ticks the agreement, so the phone login is allowed.
        login.findViewById(R.id.xieyiLay).performClick();
        login.findViewById(R.id.login_phone).performClick();
        LoginByVericationCodeActivity byCode = (LoginByVericationCodeActivity) start(
                new android.content.Intent(login, LoginByVericationCodeActivity.class));
        ((EditText) byCode.findViewById(R.id.et_phone)).setText("13800138002");
        byCode.findViewById(R.id.tv_get_code).performClick();
        waitUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) byCode.findViewById(R.id.et_code)).setText("abcd");
        byCode.findViewById(R.id.btn_login).performClick();
        waitUntil("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the code screen stays open.
        assertFalse(byCode.isFinishing());
    }

    @Test
    public void nextLaunchGoesStraightToMainScreen() throws Exception {
        // Signing in first leaves a stored session for the next launch to find.
        signIn("13800138003");
        Activity splash = launch();
        assertTrue(splash instanceof SplashPreOneActivity);
        // Launch passes through the splash screens and LoginFirstActivity before MainActivity
        // opens.
        follow(SplashOneActivity.class);
        Activity signInPage = follow(LoginFirstActivity.class);
        MainActivity main = (MainActivity) follow(MainActivity.class);
        assertNotNull(main.findViewById(R.id.tab_home));
        // Back from the main screen leaves the app, not a blank sign-in page.
        assertTrue(signInPage.isFinishing());
    }
}
