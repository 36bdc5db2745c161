/*
 * Drives the room's gift sheet through the real screens under Robolectric, then checks the outcome
 * both in the app's toasts and chat and in the server's own records via post. Each test enters a
 * room as a listener with enterChatRoom, opens the sheet on a tab with giftSheet, and picks a
 * receiver and gift with send. Because sending finishes asynchronously, results are awaited with
 * waitUntil. After that, the coin balance, bag contents and the receiver's records are read back
 * from the server.
 */
package com.yf.nn.live;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.yf.nn.AppDriver.*;
import static com.yf.nn.live.LiveRoomListTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VoiceGiftTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for the whole class, before any test and before any per-test setup.
        startBackend();
    }

    @Before
    public void newInstall() {
        // Runs before every test, so a test does not start with the database a previous test's
        // sign-in left open.
        DemoDBManager.getInstance().closeDB();
    }

    /** Opens the gift sheet on the given tab ("礼物" or "背包") once it shows the given gift. */
    private static View giftSheet(RoomDetailActivity room, String tab, String gift) throws Exception {
        room.findViewById(R.id.btn_gift).performClick();
        // Both checks are needed: the fragment tagged "show" can be found before its view is
        // created, and getView on it would be null.
        waitUntil("gift sheet", () -> room.getSupportFragmentManager().findFragmentByTag("show") != null
                && ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("show")).getView() != null);
        View sheet = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("show")).getView();
        // The sheet opens on "礼物", so only another tab label needs a tap before its gifts can
        // load.
        if (!tab.equals("礼物")) findText(sheet, tab).performClick();
        waitUntil(gift + " shown", () -> findText(sheet, gift) != null);
        return sheet;
    }

    /** Picks the first seat (the owner) as receiver and the gift, then sends. */
    private static void send(View sheet, String gift) {
        ((ViewGroup) sheet.findViewById(R.id.mic_area)).getChildAt(0).findViewById(R.id.mic_index).performClick();
        // Walks up from the gift's label to its room_list_adapter row, so the click lands on the
        // whole row.
        View row = findText(sheet, gift);
        while (row.getId() != R.id.room_list_adapter) row = (View) row.getParent();
        row.performClick();
        // The receiver and gift chosen above must both be set before this tap, or the sheet
        // refuses the send.
        sheet.findViewById(R.id.send_gift).performClick();
    }

    @Test
    public void giftBoughtInTheRoomReachesTheSeatedOwnerAndCostsCoins() throws Exception {
        RoomDetailActivity room = enterChatRoom("13800000210");
        View sheet = giftSheet(room, "礼物", "玫瑰");
        // Sending before any seat is picked is refused at once, without a server round trip, so
        // the toast is asserted directly.
        sheet.findViewById(R.id.send_gift).performClick();
        assertEquals("请先选择收礼人", ShadowToast.getTextOfLatestToast());
        send(sheet, "玫瑰");
        waitUntil("sent", () -> "送礼成功".equals(ShadowToast.getTextOfLatestToast()));
        // The room's chat announces the gift as the sender's nickname followed by " 送给阿文".
        waitUntil("gift message", () -> findText(room.findViewById(R.id.chat_container), com.yf.nn.db.DemoHelper.getInstance().getCurrentUserNickName() + " 送给阿文") != null);
        // The refusal test shows a 1000 coin balance for a new listener, so 990 means the rose's
        // price was taken from that balance.
        assertTrue(post("/api/integral/getIntCount", "{\"uid\":" + myId() + "}").contains("\"990\""));
        assertTrue(post("/api/consume/receiveAllRecords", "{\"uid\":2}").contains("收到玫瑰x1"));
    }

    @Test
    public void giftFromTheBagIsSentAndLeavesTheBag() throws Exception {
        RoomDetailActivity room = enterChatRoom("13800000211");
        // Puts 2 hearts (gid 2) in the bag on the server before the sheet loads, so the 背包 tab
        // lists them.
        assertEquals("true", post("/api/gift/buyGift", "{\"uid\":" + myId() + ",\"gid\":2,\"number\":2}"));
        View sheet = giftSheet(room, "背包", "爱心");
        // With the count starting at 1, two taps raise it to 3, which exceeds the 2 in the bag.
        sheet.findViewById(R.id.add_num).performClick();
        sheet.findViewById(R.id.add_num).performClick();
        send(sheet, "爱心");
        assertEquals("赠送的礼物数大于背包数量，请重新购买够使用。", ShadowToast.getTextOfLatestToast());
        // Two taps bring the count back from 3 to 1, within the bag.
        sheet.findViewById(R.id.less_num).performClick();
        sheet.findViewById(R.id.less_num).performClick();
        // The sheet is dismissed right after the send tap, so the toast and chat line below must
        // still arrive once the sheet is gone.
        sheet.findViewById(R.id.send_gift).performClick();
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("show")).dismiss();
        waitUntil("sent", () -> "送礼成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("gift message", () -> findText(room.findViewById(R.id.chat_container), com.yf.nn.db.DemoHelper.getInstance().getCurrentUserNickName() + " 送给阿文") != null);
        // 2 bought minus 1 sent leaves exactly one heart in the bag.
        assertTrue(post("/api/sack/list", "{\"uid\":" + myId() + "}").contains("\"num\":1"));
        assertTrue(post("/api/consume/receiveAllRecords", "{\"uid\":2}").contains("收到爱心x1"));
    }

    @Test
    public void giftsCostingMoreThanTheCoinsAreRefusedAndCostNothing() throws Exception {
        RoomDetailActivity room = enterChatRoom("13800000216");
        View sheet = giftSheet(room, "礼物", "火箭");
        // One tap makes the count 2 rockets, which costs more than the listener's coins.
        sheet.findViewById(R.id.add_num).performClick();
        send(sheet, "火箭");
        waitUntil("recharge offered", () -> latestPopup() != null && latestPopup().isShowing()
                && findText(latestPopup().getContentView(), "请选择充值金额") != null);
        // An exact match: the refused send left the full 1000 coins.
        assertEquals("{\"count\":\"1000\"}", post("/api/integral/getIntCount", "{\"uid\":" + myId() + "}"));
    }
}
