/*
 * Exercises the voice room's seats and chat against the backend, with the app driven through its
 * views and the other users' side played by server calls (post) and rtc messages sent in their
 * name. Getting a seat takes two steps: first the application is agreed on the server, then rtc
 * delivers the 同意上麦 command to the applicant. The effect is checked in the seat area through
 * seated, and in the server's room record. Other tests cover text chat, the audience list, moving
 * to another room from search, and leaving or dissolving a room.
 */
package com.yf.nn.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yf.nn.frame.search.AllSearchRoomSuggestActivity;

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
public class VoiceRoomTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
    }

    /**
     * True when the seat area's texts contain the given nickname. It serves both to wait for
     * someone to take a seat and to wait for a seat to be freed.
     */
    private static boolean seated(RoomDetailActivity room, String name) {
        return texts(room.findViewById(R.id.mic_area)).contains(name);
    }

    @Test
    public void listenerAppliesIsSeatedWhenTheOwnerAgreesAndPutsTheSeatDown() throws Exception {
        RoomDetailActivity room = enterChatRoom("13800000204");
        String me = DemoHelper.getInstance().getCurrentUserNickName();
        // Waits for the owner's seat to render, so later checks on the seat area start from a
        // loaded state.
        waitUntil("owner seated", () -> seated(room, "阿文"));
        room.findViewById(R.id.apply_up_mic).performClick();
        waitUntil("applied", () -> "申请成功，请等待房主同意".equals(ShadowToast.getTextOfLatestToast()));
        // Picks from the application list the id of the row whose mapply is my id; (?s) lets .*
        // span line breaks. If nothing matches, replaceAll returns the whole response unchanged,
        // and the agree call below gets a bad rowId.
        String apply = post("/api/mic/tackMicList", "{\"roomId\":2}").replaceAll("(?s).*\\{\"id\":(\\d+),\"mapply\":" + myId() + ",.*", "$1");
        assertEquals("true", post("/api/mic/agreeTackMic", "{\"uid\":2,\"roomId\":2,\"rowId\":" + apply + "}"));
        // Sent as user 2 in room 2 and addressed only to my id. The seat and the 下麦 button appear
        // only after this command reaches the app.
        rtc(2, 2, "command", ",\"message\":\"同意上麦yf|\",\"to\":[\"" + myId() + "\"]");
        waitUntil("seated", () -> seated(room, me) && room.findViewById(R.id.apply_down_mic).isShown());
        // The mute command is followed by a plain broadcast. Waiting for that broadcast's chat
        // line gives the app time to handle the command before the microphone state is checked.
        rtc(2, 2, "command", ",\"message\":\"房主强制观众端静音yf|1\",\"to\":[\"" + myId() + "\"]");
        rtc(2, 2, "broadcast", ",\"message\":\"静音了204\"");
        waitUntil("owner's line", () -> findText(room.findViewById(R.id.chat_container), "静音了204") != null);
        assertTrue("the owner's mute keeps the seated listener muted", com.yf.nn.application.BaseApplication.getZegoExpressEngine().isMicrophoneMuted());
        room.findViewById(R.id.apply_down_mic).performClick();
        waitUntil("seat put down", () -> !seated(room, me) && room.findViewById(R.id.apply_up_mic).isShown());
        // Once the seat is put down, the server's room record no longer shows a micNumber of 2.
        assertFalse(post("/api/liveRoom/getRoomById", "{\"roomId\":2}").contains("\"micNumber\":2"));
    }

    @Test
    public void ownerSeatsApplicantsFromOneListAndSeatsFreeAsTheyGo() throws Exception {
        RoomDetailActivity room = createRoom(signedIn("13800000205"), "申请上麦房205");
        // roomList filtered by the unique name returns this room first; the regex keeps just that
        // entry's id.
        String id = post("/api/liveRoom/roomList", "{\"keyword\":\"申请上麦房205\"}").replaceAll("^\\[\\{\"id\":(\\d+),.*", "$1");
        JsonObject third = JsonParser.parseString(post("/api/user/toGetUserData", "{\"name\":\"13800000295\"}")).getAsJsonObject();
        // Users 1 and 2 plus a third account looked up by phone; bid is that account's user id.
        int[] applicants = {1, 2, third.get("bid").getAsInt()};
        PopupWindow list = null;
        for (int i = 0; i < applicants.length; i++) {
            int uid = applicants[i];
            rtc(id, uid, "login", "");
            // The server answers with a JSON string, so the expected text keeps its quotes.
            assertEquals("\"申请成功，请等待房主同意\"", post("/api/mic/applyTackMic", "{\"uid\":" + uid + ",\"roomId\":" + id + "}"));
            rtc(id, uid, "command", ",\"message\":\"申请上麦yf||\",\"to\":[\"" + myId() + "\"]");
            // The owner's list shows the count as "(n)", so after the second application it waits
            // for "(2)".
            String count = "(" + (i + 1) + ")";
            waitUntil("applications " + count, () -> latestPopup() != null && latestPopup().isShowing() && findText(latestPopup().getContentView(), count) != null);
            // Keeps the first popup, so the assertSame below can prove later applications update
            // that popup rather than opening new ones.
            if (list == null) list = latestPopup();
        }
        assertSame(list, latestPopup());
        // 4 online: the owner and the three applicants who logged in over rtc.
        assertEquals("4", ((android.widget.TextView) room.findViewById(R.id.linenum)).getText().toString());
        RecyclerView rows = (RecyclerView) list.getContentView().findViewById(R.id.tack_list_area_recyclerView);
        // A double tap on one 同意 seats that applicant once; the others stay listed.
        View agree = rows.getChildAt(0).findViewById(R.id.tack_agree);
        agree.performClick();
        agree.performClick();
        // Waits until the first applicant is seated, the count reads "(2)" and two rows remain.
        waitUntil("two applications left", () -> seated(room, "小林") && findText(latestPopup().getContentView(), "(2)") != null && rows.getChildCount() == 2);
        // Two rows tapped at once: each applicant is told and seated.
        rows.getChildAt(0).findViewById(R.id.tack_agree).performClick();
        rows.getChildAt(1).findViewById(R.id.tack_agree).performClick();
        String name = third.get("bnickname").getAsString();
        waitUntil("all seated", () -> seated(room, "阿文") && seated(room, name));
        // The list closes by itself once no application is left.
        assertFalse(list.isShowing());
        for (int uid : applicants) {
            String told = post("/rtc/poll", "{\"roomID\":\"" + id + "\",\"userID\":\"" + uid + "\"}");
            // split with limit -1 keeps trailing empty parts, so parts minus one counts the
            // commands even when one ends the text; "x同意上麦yfy" splits into 2 parts, one command.
            // Each applicant must have been told exactly once.
            assertEquals(uid + " was told " + told, 1, told.split("同意上麦yf", -1).length - 1);
        }
        // User 1 quits on the server and logs out of rtc; the app must free that seat without any
        // tap.
        post("/api/liveRoom/quit", "{\"uid\":1,\"roomId\":" + id + "}");
        rtc(id, 1, "logout", "");
        waitUntil("seat freed", () -> !seated(room, "小林"));
        // Walks up from the nickname to its mic_index seat view; tapping the seat opens the popup
        // that holds remove_mic.
        View seat = findText(room.findViewById(R.id.mic_area), "阿文");
        while (seat.getId() != R.id.mic_index) seat = (View) seat.getParent();
        seat.performClick();
        latestPopup().getContentView().findViewById(R.id.remove_mic).performClick();
        waitUntil("applicant put down", () -> !seated(room, "阿文"));
    }

    @Test
    public void listenerSeatedHereWhoOpensAnotherRoomFromTheSearchLeavesThisOne() throws Exception {
        RoomDetailActivity room = enterChatRoom("13800000210");
        String me = DemoHelper.getInstance().getCurrentUserNickName();
        room.findViewById(R.id.apply_up_mic).performClick();
        waitUntil("applied", () -> "申请成功，请等待房主同意".equals(ShadowToast.getTextOfLatestToast()));
        String apply = post("/api/mic/tackMicList", "{\"roomId\":2}").replaceAll("(?s).*\\{\"id\":(\\d+),\"mapply\":" + myId() + ",.*", "$1");
        post("/api/mic/agreeTackMic", "{\"uid\":2,\"roomId\":2,\"rowId\":" + apply + "}");
        // Same two-step seating as in the first test: agreed on the server, then told over rtc.
        rtc(2, 2, "command", ",\"message\":\"同意上麦yf|\",\"to\":[\"" + myId() + "\"]");
        waitUntil("seated", () -> seated(room, me));
        int owner = JsonParser.parseString(post("/api/user/toGetUserData", "{\"name\":\"13800000296\"}")).getAsJsonObject().get("bid").getAsInt();
        // A second account creates a room with a unique name that the search below can find.
        post("/api/liveRoom/createRoom", "{\"uid\":" + owner + ",\"lname\":\"另一间210\",\"ltype\":2}");
        room.findViewById(R.id.btn_set_more).performClick();
        AllSearchRoomSuggestActivity search = (AllSearchRoomSuggestActivity) follow(AllSearchRoomSuggestActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("另一间210");
        waitUntil("found", () -> findText(search.findViewById(R.id.search_room_recyclerView), "另一间210") != null);
        ((View) findText(search.findViewById(R.id.search_room_recyclerView), "另一间210").getParent()).performClick();
        RoomDetailActivity other = (RoomDetailActivity) follow(RoomDetailActivity.class);
        // The owner here sees the user leave (离开房间, 在线 one less) and the seat free.
        waitUntil("logged out here", () -> {
            // Reads the owner's rtc inbox for a logout event from my id. Seeing it proves the app
            // left room 2's channel when it opened the other room.
            for (com.google.gson.JsonElement e : JsonParser.parseString(post("/rtc/poll", "{\"roomID\":\"2\",\"userID\":\"2\"}")).getAsJsonArray())
                if (e.getAsJsonObject().get("kind").getAsString().equals("logout") && e.getAsJsonObject().get("userID").getAsString().equals("" + myId())) return true;
            return false;
        });
        // The trailing comma keeps the match to the whole id, so "\"bid\":21," cannot match inside
        // "\"bid\":210,".
        assertFalse(post("/api/liveRoom/getRoomById", "{\"roomId\":2}").contains("\"bid\":" + myId() + ","));
        String otherId = post("/api/liveRoom/roomList", "{\"keyword\":\"另一间210\"}").replaceAll("^\\[\\{\"id\":(\\d+),.*", "$1");
        assertTrue(post("/api/liveRoom/getRoomById", "{\"roomId\":" + otherId + "}").contains("\"bid\":" + myId() + ","));
        // A line broadcast in the other room must reach the newly opened room's chat.
        rtc(otherId, owner, "broadcast", ",\"message\":\"欢迎210\"");
        waitUntil("the other room's line", () -> findText(other.findViewById(R.id.chat_container), "欢迎210") != null);
    }

    @Test
    public void textChatShowsTheSentMessageAndAMembersLine() throws Exception {
        RoomDetailActivity room = enterChatRoom("13800000206");
        ((EditText) room.findViewById(R.id.et_sendmessage)).setText("大家好206");
        room.findViewById(R.id.btn_send).performClick();
        waitUntil("message shown", () -> findText(room.findViewById(R.id.chat_container), "大家好206") != null);
        // Own messages are shown after the sender's nickname and ": ".
        assertNotNull(findText(room.findViewById(R.id.chat_container), DemoHelper.getInstance().getCurrentUserNickName() + ": "));
        // The input box is emptied after sending.
        assertEquals("", ((EditText) room.findViewById(R.id.et_sendmessage)).getText().toString());
        rtc(2, 2, "broadcast", ",\"message\":\"欢迎206\"");
        waitUntil("member's line shown", () -> findText(room.findViewById(R.id.chat_container), "欢迎206") != null);
    }

    @Test
    public void watchRankListsTheRoomsAudience() throws Exception {
        RoomDetailActivity room = enterChatRoom("13800000207");
        String me = DemoHelper.getInstance().getCurrentUserNickName();
        // The safe button opens the audience ranking screen.
        room.findViewById(R.id.safe).performClick();
        WatchRankListActivity rank = (WatchRankListActivity) follow(WatchRankListActivity.class);
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.watch_rank_recyclerView);
        waitUntil("owner listed", () -> texts(list).contains("阿文"));
        // Newest listener last: the list may be longer than the screen.
        waitUntil("me listed", () -> {
            // Scrolls to the last row on every check, because rows off screen may not be bound and
            // their texts would be missed.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains(me);
        });
    }

    @Test
    public void listenerQuitsAndLeavesTheAudience() throws Exception {
        RoomDetailActivity room = enterChatRoom("13800000208");
        // The trailing comma keeps an id from matching a longer id that starts with it.
        String me = "\"bid\":" + myId() + ",";
        assertTrue(post("/api/liveRoom/getRoomById", "{\"roomId\":2}").contains(me));
        room.findViewById(R.id.set_room).performClick();
        // A listener's settings popup hides choose_cancel, the button the owner uses to dissolve
        // the room in the last test.
        assertFalse(latestPopup().getContentView().findViewById(R.id.choose_cancel).isShown());
        latestPopup().getContentView().findViewById(R.id.logout_room).performClick();
        waitUntil("left", room::isFinishing);
        assertFalse(post("/api/liveRoom/getRoomById", "{\"roomId\":2}").contains(me));
        // A listener leaving does not remove the room from the list.
        assertTrue(post("/api/liveRoom/roomList", "{\"keyword\":\"深夜聊天室\"}").contains("深夜聊天室"));
    }

    @Test
    public void ownerLeavingDissolvesTheRoom() throws Exception {
        RoomDetailActivity room = createRoom(signedIn("13800000209"), "解散房209");
        assertTrue(post("/api/liveRoom/roomList", "{\"keyword\":\"解散房209\"}").contains("解散房209"));
        room.findViewById(R.id.set_room).performClick();
        latestPopup().getContentView().findViewById(R.id.choose_cancel).performClick();
        waitUntil("left", room::isFinishing);
        // Once the owner dissolves it, a search for the room's name returns an empty array.
        assertEquals("[]", post("/api/liveRoom/roomList", "{\"keyword\":\"解散房209\"}"));
    }
}
