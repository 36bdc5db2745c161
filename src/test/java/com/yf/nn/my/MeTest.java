/*
 * Robolectric tests that drive the real app screens under the "me" tab against a backend started
 * once per class, signing in with a different phone number in most tests. Most tests sign in, open
 * the "me" tab, tap through to a page and then confirm the result twice: on screen, and by reading
 * the backend's JSON through post. Pages opened from other pages are picked up with follow, and
 * results passed between activities are handed back by hand with receiveResult. The private
 * helpers at the end find views by text or id, climb to the clickable parent, and turn a timed-out
 * waitUntil into a plain assertEquals failure.
 */
package com.yf.nn.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.frame.FristFragment;
import com.yf.nn.frame.MyFragment;
import com.yf.nn.login.LoginByVericationCodeActivity;
import com.yf.nn.login.LoginFirstActivity;
import com.yf.nn.my.bag.MyBagActivity;
import com.yf.nn.my.gift.GiftShopActivity;
import com.yf.nn.my.gift.GiftShowActivity;
import com.yf.nn.my.wallet.MyBuyRecordsActivity;
import com.yf.nn.my.wallet.MyWalletActivity;
import com.yf.nn.showUserInfo.ShowUserInfoOtherActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test in the class, because every test signs in and posts to this
        // backend.
        startBackend();
    }

    @Before
    public void newInstall() {
        // Runs before each test, so each one begins by closing the app's local database through
        // its manager.
        DemoDBManager.getInstance().closeDB();
    }

    @Test
    public void meTabShowsMyDataCountsAndBanner() throws Exception {
        MainActivity main = signedIn("13800000600");
        // User 1 follows me through the API first, which is why the asserts below expect 0 for my
        // follows and 1 for my likes.
        post("/api/attention/toClickAttention", "{\"uid\":1,\"someone\":" + myId() + "}");
        View me = meTab(main);
        assertEquals("用户" + myId(), text(me, R.id.username));
        assertEquals("0", text(me, R.id.follow_text));
        assertEquals("1", text(me, R.id.like_count));
        waitText(me, R.id.NewsTitle, "欢迎来到K歌房");
    }

    @Test
    public void meTabGridAndLinksOpenTheirPages() throws Exception {
        View me = meTab(signedIn("13800000600"));
        Object[][] grid = {{"钱包", MyWalletActivity.class}, {"背包", MyBagActivity.class}, {"礼物商城", GiftShopActivity.class},
                {"任务", MyTaskActivity.class}, {"设置", MySettingGridActivity.class}};
        // Each row pairs a grid label with the activity it should open; follow(...) must then find
        // that class started.
        for (Object[] item : grid) {
            tap(me, (String) item[0]);
            follow((Class<? extends Activity>) item[1]);
        }
        int[] links = {R.id.about_xintian, R.id.agreement, R.id.userprivate, R.id.first_re};
        Class<?>[] pages = {AboutXintianActivity.class, AgreementActivity.class, UserPrivateActivity.class, ShowUserInfoOtherActivity.class};
        // links[i] and pages[i] are matched by index, so both arrays must keep the same order and
        // length.
        for (int i = 0; i < links.length; i++) {
            me.findViewById(links[i]).performClick();
            Activity page = follow((Class<? extends Activity>) pages[i]);
            // Index 0 is the about page, which also shows the app version.
            if (i == 0) assertEquals("版本号：1.0", text(page.getWindow().getDecorView(), R.id.versionName));
            if (i == 1 || i == 2) {
                // Agreed and confirmed, the agreement and privacy pages lead on to sign-in.
                page.findViewById(R.id.agree).performClick();
                findText(page.getWindow().getDecorView(), "确定").performClick();
                follow(LoginByVericationCodeActivity.class);
            }
        }
    }

    @Test
    public void signOutReturnsToSignInAndNextLaunchStaysSignedOut() throws Exception {
        View me = meTab(signedIn("13800000601"));
        me.findViewById(R.id.login_out).performClick();
        assertNotNull(follow(LoginFirstActivity.class).findViewById(R.id.wx_login));
        // After sign-out the sign-in page has to be reached a second time, and it again shows the
        // WeChat button.
        assertNotNull(reachSignIn().findViewById(R.id.wx_login));
    }

    @Test
    public void editMyDataSavesNicknameSexSignatureAndCity() throws Exception {
        MainActivity main = signedIn("13800000602");
        ModifyUserInfoActivity edit = openEditor(main);
        ((EditText) edit.findViewById(R.id.nicknametext)).setText("小新");
        edit.findViewById(R.id.girlsex).performClick();
        ((View) edit.findViewById(R.id.personalsignature).getParent()).performClick();
        // Tapping the signature row's parent opens the signature editor as its own activity.
        Activity sign = follow(EditPersonalSignatureActivity.class);
        ((EditText) sign.findViewById(R.id.editPersonalsignature)).setText("天天开心");
        findText(sign.getWindow().getDecorView(), "保存").performClick();
        // Robolectric does not pass results between activities on its own, so the editor's result
        // is fed back into the profile editor's onActivityResult here.
        shadowOf(edit).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals("天天开心", text(edit.getWindow().getDecorView(), R.id.personalsignature));
        ((View) edit.findViewById(R.id.mTvAddress).getParent()).performClick();
        // The address picker is confirmed with whatever it selects by default, and that yields the
        // province-city-district text asserted next.
        findText(latestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("江苏省-南京市-鼓楼区", text(edit.getWindow().getDecorView(), R.id.mTvAddress));
        findText(edit.getWindow().getDecorView(), "保存").performClick();
        // Saving closes the editor and returns to MainActivity, and the toast is only checked
        // after that.
        follow(MainActivity.class);
        waitUntil("toast 修改成功。", () -> "修改成功。".equals(ShadowToast.getTextOfLatestToast()));
        String user = post("/api/user/toGetUserData", "{\"uid\":" + myId() + "}");
        // The whole user JSON is the failure message, so a failed check shows every field the
        // server actually stored.
        assertTrue(user, user.contains("\"bnickname\":\"小新\"") && user.contains("\"bsex\":\"女\"")
                && user.contains("\"bpersonalsignature\":\"天天开心\"") && user.contains("\"baddress\":\"江苏省-南京市-鼓楼区\""));
    }

    @Test
    public void pickedBackgroundIsUploadedOnSave() throws Exception {
        MainActivity main = signedIn("13800000603");
        ModifyUserInfoActivity edit = openEditor(main);
        edit.findViewById(R.id.backgroudhead).performClick();
        // Tapping the background opens a list dialog; item 0 is the "pick a local photo" choice.
        android.widget.ListView choices = ((android.app.AlertDialog) latestDialog()).getListView();
        assertEquals("选择本地照片", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        // The pick intent never runs under Robolectric; it is taken from the application's
        // started-activity queue instead.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        // Writes a few bytes under a .png name in the cache dir as the picked image; only the file
        // and its name matter for the upload.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Upload is done once the editor's private URL field is non-empty; see uploaded.
        waitUntil("uploaded", () -> uploaded(edit));
        findText(edit.getWindow().getDecorView(), "保存").performClick();
        // The server keeps its own name for the stored file, so only the "_bg.png" ending is
        // matched.
        waitUntil("background saved", () -> post("/api/user/toGetUserData", "{\"uid\":" + myId() + "}").matches(".*\"bbackgroundimg\":\"[^\"]*_bg\\.png\".*"));
    }

    @Test
    public void walletShowsBalanceAndRechargeLeavesWeChatOrderUnpaid() throws Exception {
        View me = meTab(signedIn("13800000604"));
        tap(me, "钱包");
        MyWalletActivity wallet = (MyWalletActivity) follow(MyWalletActivity.class);
        waitText(wallet.getWindow().getDecorView(), R.id.count_integral, "1000");
        wallet.findViewById(R.id.recharge).performClick();
        // The recharge popup fills in its amounts after it opens, so the wait is for the "300"
        // option itself.
        waitUntil("options", () -> latestPopup() != null && findText(latestPopup().getContentView(), "300") != null);
        View options = latestPopup().getContentView();
        tap(options, "300");
        // 300 coins are priced at 30 yuan in the confirm button.
        assertEquals("确认支付（30元）", text(options, R.id.confirm_price));
        options.findViewById(R.id.confirm_price).performClick();
        PopupWindow confirm = latestPopup();
        assertEquals("充值心币300枚", text(confirm.getContentView(), R.id.order_detail));
        confirm.getContentView().findViewById(R.id.submit_price).performClick();
        // A finishing wallet is taken as the order being handed off for payment.
        waitUntil("handed to WeChat", wallet::isFinishing);
        // No payment completes, so the balance stays at the starting 1000.
        assertTrue(post("/api/integral/getIntCount", "{\"uid\":" + myId() + "}").contains("\"1000\""));
    }

    @Test
    public void buyingAGiftCostsCoinsAndLandsInTheBag() throws Exception {
        View me = meTab(signedIn("13800000605"));
        tap(me, "礼物商城");
        Activity shop = follow(GiftShopActivity.class);
        View root = shop.getWindow().getDecorView();
        waitUntil("gifts", () -> findText(root, "玫瑰") != null);
        View buy = ((View) findText(root, "玫瑰").getParent()).findViewById(R.id.buy_click);
        // Clicking buy before the balance has loaded gives a popup without it; the popup is
        // dismissed and reopened until its coin text starts with 1000.
        waitUntil("buy popup with my coins", () -> {
            buy.performClick();
            if (text(latestPopup().getContentView(), R.id.user_icon).startsWith("1000")) return true;
            latestPopup().dismiss();
            return false;
        });
        View pop = latestPopup().getContentView();
        // One tap on add raises the quantity from 1 to 2, hence the "2" in the bag and "x2" in the
        // record.
        pop.findViewById(R.id.buy_add).performClick();
        pop.findViewById(R.id.buy_gift).performClick();
        waitUntil("bought", () -> "购买礼物成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(me, "背包");
        Activity bag = follow(MyBagActivity.class);
        waitUntil("rose in bag", () -> findText(bag.getWindow().getDecorView(), "2") != null);
        tap(me, "钱包");
        Activity wallet = follow(MyWalletActivity.class);
        // Two roses take 20 coins off 1000, so the wallet shows 980.
        waitText(wallet.getWindow().getDecorView(), R.id.count_integral, "980");
        wallet.findViewById(R.id.view_bill).performClick();
        Activity records = follow(MyBuyRecordsActivity.class);
        waitUntil("record", () -> findText(records.getWindow().getDecorView(), "购买玫瑰x2") != null);
    }

    @Test
    public void wearingAFrameFromTheBagSetsMyHeadFrameAndStaysWorn() throws Exception {
        View me = meTab(signedIn("13800000606"));
        // The frame (gift id 4) is bought straight through the API; the server answers the bare
        // string "true".
        assertEquals("true", post("/api/gift/buyGift", "{\"uid\":" + myId() + ",\"gid\":4,\"number\":1}"));
        tap(me, "背包");
        Activity bag = follow(MyBagActivity.class);
        waitUntil("frame in bag", () -> bag.getWindow().getDecorView().findViewById(R.id.fullscreen) != null);
        bag.getWindow().getDecorView().findViewById(R.id.fullscreen).performClick();
        TextView wear = (TextView) latestPopup().getContentView().findViewById(R.id.user_head_frame);
        assertEquals("穿戴", wear.getText().toString());
        wear.performClick();
        // The popup's button text turns from wear to cancel-wear once the server has accepted it.
        waitUntil("worn", () -> "取消穿戴".equals(wear.getText().toString()));
        assertTrue(post("/api/user/toGetUserData", "{\"uid\":" + myId() + "}").contains("\"bheadFrame\":\"http://203.0.113.10:8083/files/"));
        latestPopup().dismiss();
        // Closing the bag and opening it again shows the worn state is read back rather than kept
        // in the old popup.
        bag.finish();
        tap(me, "背包");
        Activity again = follow(MyBagActivity.class);
        waitUntil("frame in bag again", () -> again.getWindow().getDecorView().findViewById(R.id.fullscreen) != null);
        again.getWindow().getDecorView().findViewById(R.id.fullscreen).performClick();
        assertEquals("取消穿戴", ((TextView) latestPopup().getContentView().findViewById(R.id.user_head_frame)).getText().toString());
    }

    @Test
    public void dailyCheckInOncePerDay() throws Exception {
        View me = meTab(signedIn("13800000607"));
        tap(me, "任务");
        Activity tasks = follow(MyTaskActivity.class);
        View root = tasks.getWindow().getDecorView();
        waitUntil("days", () -> findText(root, "第1天") != null);
        // A new account starts at 0 consecutive check-in days.
        assertEquals("已连续签到0天", text(root, R.id.qiandao_tip));
        tap(root, "第1天");
        waitUntil("signed", () -> "已连续签到1天".equals(text(root, R.id.qiandao_tip)));
        waitUntil("toast 签到成功，+10心币", () -> "签到成功，+10心币".equals(ShadowToast.getTextOfLatestToast()));
        tap(root, "第2天");
        // A second tap on the same day is refused with a toast and changes nothing.
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        // One check-in adds 10 coins: 1000 + 10 = 1010.
        assertTrue(post("/api/integral/getIntCount", "{\"uid\":" + myId() + "}").contains("\"1010\""));
    }

    @Test
    public void exchangeCodeFromSettingsAddsCoinsOnce() throws Exception {
        View me = meTab(signedIn("13800000608"));
        tap(me, "设置");
        Activity settings = follow(MySettingGridActivity.class);
        tap(settings.getWindow().getDecorView(), "兑换心币");
        Activity exchange = follow(ExchangeByCodeActivity.class);
        ((EditText) exchange.findViewById(R.id.exchange_code)).setText("NN2024");
        exchange.findViewById(R.id.btn_shareqr).performClick();
        waitUntil("exchanged", () -> "兑换成功，您可以在我的心币模块查看最新心币.".equals(ShadowToast.getTextOfLatestToast()));
        // The same code entered twice is rejected the second time.
        exchange.findViewById(R.id.btn_shareqr).performClick();
        waitUntil("refused", () -> "兑换失败，兑换码错误.".equals(ShadowToast.getTextOfLatestToast()));
        // The code is credited only once: 1000 + 100 = 1100.
        assertTrue(post("/api/integral/getIntCount", "{\"uid\":" + myId() + "}").contains("\"1100\""));
    }

    @Test
    public void shopFromHomeShowsCoinsAndOpensItsPages() throws Exception {
        MainActivity main = signedIn("13800000600");
        View home = null;
        // Finds the home tab's fragment view; if several match, the last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FristFragment) home = f.getView();
        // home is reassigned in the loop, so a final copy is needed for the lambdas below.
        View h = home;
        waitUntil("home grid", () -> findText(h, "商城") != null);
        tap(h, "商城");
        Activity shop = follow(MyShopActivity.class);
        waitText(shop.getWindow().getDecorView(), R.id.count_integral, "1000");
        shop.findViewById(R.id.shop_guide).performClick();
        follow(CoinGuideActivity.class);
        shop.findViewById(R.id.shop_exchange).performClick();
        follow(ExchangeByCodeActivity.class);
    }

    @Test
    public void editMyDataSavesInterestsLabelsBirthdayAndStatement() throws Exception {
        ModifyUserInfoActivity edit = openEditor(signedIn("13800000801"));
        View root = edit.getWindow().getDecorView();
        edit.findViewById(R.id.interestStatement).performClick();
        View flow = latestPopup().getContentView();
        // The interest popup fills its check boxes after it opens.
        waitUntil("interests", () -> box(flow, "篮球") != null);
        box(flow, "篮球").performClick();
        // Clicking an interest in the popup opens a dialog with its own check boxes, where the
        // same interest is ticked and confirmed.
        waitUntil("choices", () -> latestDialog() != null && box(latestDialog().getWindow().getDecorView(), "篮球") != null);
        View choices = latestDialog().getWindow().getDecorView();
        box(choices, "篮球").performClick();
        choices.findViewById(R.id.match_choose_confirm).performClick();
        flow.findViewById(R.id.flow_pop_confirm).performClick();
        assertEquals("篮球", text(root, R.id.interestStatement));

        ((View) edit.findViewById(R.id.personalsignaturelabels).getParent()).performClick();
        Activity labels = follow(PersonalsignLabelActivity.class);
        // Labels keep the order they were tapped in and are joined with a comma.
        tap(labels.getWindow().getDecorView(), "浪漫");
        tap(labels.getWindow().getDecorView(), "宅");
        findText(labels.getWindow().getDecorView(), "保存").performClick();
        shadowOf(edit).receiveResult(labels.getIntent(), shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals("浪漫,宅", text(root, R.id.personalsignaturelabels));

        ((View) edit.findViewById(R.id.birthday).getParent()).performClick();
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // The month is zero-based, so 2001, 1, 3 shows as 2001-02-03.
        shadowOf(date).getOnDateSetListenerCallback().onDateSet(date.getDatePicker(), 2001, 1, 3);
        assertEquals("2001-02-03", text(root, R.id.birthday));

        ((View) edit.findViewById(R.id.personalStatement).getParent()).performClick();
        Activity statement = follow(EditPersonalStatementActivity.class);
        ((EditText) statement.findViewById(R.id.editPersonalstatement)).setText("喜欢唱歌的程序员");
        findText(statement.getWindow().getDecorView(), "保存").performClick();
        // As with the signature, the statement result is delivered to the editor by hand.
        shadowOf(edit).receiveResult(statement.getIntent(), shadowOf(statement).getResultCode(), shadowOf(statement).getResultIntent());

        findText(root, "保存").performClick();
        // Saving leads back to MainActivity before the stored fields are fetched.
        follow(MainActivity.class);
        String user = post("/api/user/toGetUserData", "{\"uid\":" + myId() + "}");
        assertTrue(user, user.contains("\"interestStr\":\"篮球\"") && user.contains("\"label\":\"浪漫,宅\"")
                && user.contains("\"bbirthday\":\"2001-02-03\"") && user.contains("\"bpersonalstatement\":\"喜欢唱歌的程序员\""));
    }

    @Test
    public void giftPreviewFromTheShopPlaysItsAnimation() throws Exception {
        tap(meTab(signedIn("13800000802")), "礼物商城");
        View shop = follow(GiftShopActivity.class).getWindow().getDecorView();
        waitUntil("gifts", () -> findText(shop, "玫瑰") != null);
        ((View) findText(shop, "玫瑰").getParent()).findViewById(R.id.gift_img).performClick();
        // Tapping the gift image, not the buy button, opens the preview.
        Activity preview = follow(GiftShowActivity.class);
        View anim = preview.findViewById(R.id.animimage);
        assertEquals(View.VISIBLE, anim.getVisibility());
        preview.findViewById(R.id.play_anim).performClick();
        // Playing the animation hides its image view (GONE) when it ends.
        waitUntil("played and hidden", () -> anim.getVisibility() == View.GONE);
    }

    /** The check box under root that shows the text. */
    private static View box(View root, String text) {
        // Searches depth-first and returns the first matching CheckBox, or null when the tree has
        // none.
        if (root instanceof CheckBox && text.equals(((CheckBox) root).getText().toString())) return root;
        // A view that is not a ViewGroup ends the loop at once, so leaves end the recursion.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = box(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static boolean uploaded(ModifyUserInfoActivity edit) throws Exception {
        // Reads the editor's private uploaded-URL field by reflection, using its name exactly as
        // it is spelled.
        java.lang.reflect.Field f = ModifyUserInfoActivity.class.getDeclaredField("backgroudHeadUr");
        f.setAccessible(true);
        // Null or empty counts as not uploaded yet.
        return f.get(edit) != null && !String.valueOf(f.get(edit)).isEmpty();
    }

    private static ModifyUserInfoActivity openEditor(MainActivity main) throws Exception {
        tap(meTab(main), "设置");
        Activity settings = follow(MySettingGridActivity.class);
        tap(settings.getWindow().getDecorView(), "个人资料");
        ModifyUserInfoActivity edit = (ModifyUserInfoActivity) follow(ModifyUserInfoActivity.class);
        // The account field only begins with "138" (the prefix of every phone number used here)
        // once the user data has loaded.
        waitUntil("my data", () -> text(edit.getWindow().getDecorView(), R.id.name).startsWith("138"));
        return edit;
    }

    private static void waitText(View root, int id, String expected) throws Exception {
        try {
            // If the wait times out, the same check runs again as assertEquals so the failure
            // reports expected and actual text.
            waitUntil(expected, () -> expected.equals(text(root, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(root, id));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in and waits until the app's local user is the server's user for that phone. */
    private static MainActivity signedIn(String phone) throws Exception {
        MainActivity main = signIn(phone);
        // Pulls the digits after "bid": out of the JSON; if nothing matches, the whole reply is
        // left in place and cannot equal myId().
        String bid = post("/api/user/toGetUserData", "{\"name\":\"" + phone + "\"}").replaceAll(".*\"bid\":(\\d+).*", "$1");
        try {
            waitUntil("signed in as " + phone, () -> bid.equals("" + myId()));
        } catch (AssertionError e) {
            // Turns a timeout into a failure that shows both ids.
            assertEquals("signed in as " + phone, bid, "" + myId());
        }
        return main;
    }

    private static View meTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_my).performClick();
        // A one-element array, because a lambda cannot assign a local variable.
        final View[] v = new View[1];
        waitUntil("me tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyFragment) v[0] = f.getView();
            // The tab counts as ready only when the username has some text, i.e. the user data has
            // arrived.
            return v[0] != null && ((TextView) v[0].findViewById(R.id.username)).length() > 0;
        });
        return v[0];
    }

    /** Taps the item that shows the text (the nearest view with a click listener). */
    private static void tap(View root, String text) throws Exception {
        // Waits for the text, then climbs from the text view to the nearest parent that has a
        // click listener, since rows often put the listener on a container.
        waitUntil(text + " shown", () -> findText(root, text) != null);
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

}
