/*
 * Robolectric tests cover the Live tab's room lists by type, room creation, room search by name or
 * number, and password-protected rooms, against a backend started once for the class and a local
 * database closed before each test. livePage finds the Live tab's child page for a room type, and
 * the other helpers sign in, create or enter rooms and follow the activity each click starts.
 * Tests check both the screens and the backend's room list.
 */
package com.yf.nn.live;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.frame.FristFragment;
import com.yf.nn.frame.LiveFragment;
import com.yf.nn.frame.search.AllSearchRoomSuggestActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomListTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
    }

    /** The Live tab's page for one room type. */
    static View livePage(MainActivity main, String typeName) throws Exception {
        main.findViewById(R.id.tab_live).performClick();
        final Fragment[] page = new Fragment[1];
        waitUntil("live page " + typeName, () -> {
            // Scans LiveFragment's child pages on each check; a page counts only once it has a
            // view and its roomTypeName argument matches, and the one-element array carries it out
            // of the lambda.
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof LiveFragment && f.isAdded())
                    for (Fragment p : f.getChildFragmentManager().getFragments())
                        if (p.getView() != null && typeName.equals(p.getArguments().getString("roomTypeName"))) page[0] = p;
            return page[0] != null;
        });
        return page[0].getView();
    }

    static void pullToRefresh(XRecyclerView list) {
        // Fakes a pull-down gesture: press at y 10, release 100 ms later at y 600, a 590-pixel
        // drag meant to trigger the list's refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Signs in and enters the seeded chat room from the Live tab. */
    static RoomDetailActivity enterChatRoom(String phone) throws Exception {
        View chat = livePage(signedIn(phone), "交友");
        waitUntil("chat room listed", () -> findText(chat, "深夜聊天室") != null);
        ((View) findText(chat, "深夜聊天室").getParent()).performClick();
        return (RoomDetailActivity) follow(RoomDetailActivity.class);
    }

    /** Creates a chat room from the Live tab and returns it opened. */
    static RoomDetailActivity createRoom(MainActivity main, String name) throws Exception {
        // Same as the three-argument form with an empty password.
        return createRoom(main, name, "");
    }

    /**
     * Picks no room type, so the default applies; tests expect such rooms to show the 【交友】 prefix.
     */
    static RoomDetailActivity createRoom(MainActivity main, String name, String password) throws Exception {
        main.findViewById(R.id.tab_live).performClick();
        main.findViewById(R.id.create_room).performClick();
        CreateRoomActivity create = (CreateRoomActivity) follow(CreateRoomActivity.class);
        ((EditText) create.findViewById(R.id.room_name_edit)).setText(name);
        ((EditText) create.findViewById(R.id.room_password_edit)).setText(password);
        create.findViewById(R.id.create_button).performClick();
        return (RoomDetailActivity) follow(RoomDetailActivity.class);
    }

    /** Signs in and waits until the app knows the user's id. */
    static MainActivity signedIn(String phone) throws Exception {
        MainActivity main = signIn(phone);
        // Reads the user's bid from the backend, e.g. "57" from {"bid":57,...}, then waits until
        // the app's own id equals it, which is stricter than waiting for any id.
        String id = post("/api/user/toGetUserData", "{\"name\":\"" + phone + "\"}").replaceAll(".*\"bid\":(\\d+).*", "$1");
        waitUntil("user id", () -> String.valueOf(myId()).equals(id));
        return main;
    }

    @Test
    public void liveTabListsTheRoomsOfEachType() throws Exception {
        MainActivity main = signedIn("13800000201");
        View chat = livePage(main, "交友");
        waitUntil("chat room listed", () -> findText(chat, "深夜聊天室") != null);
        assertNull(findText(chat, "周末K歌房"));
        View hot = livePage(main, "热门");
        waitUntil("hot lists both", () -> findText(hot, "深夜聊天室") != null && findText(hot, "周末K歌房") != null);
    }

    @Test
    public void createdRoomOpensAsItsOwnerAndIsListed() throws Exception {
        MainActivity main = signedIn("13800000202");
        View chat = livePage(main, "交友");
        main.findViewById(R.id.create_room).performClick();
        CreateRoomActivity create = (CreateRoomActivity) follow(CreateRoomActivity.class);
        create.findViewById(R.id.create_button).performClick();
        // Creating with an empty name only shows this toast and opens no room.
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.room_name_edit)).setText("新建聊天房202");
        create.findViewById(R.id.create_button).performClick();
        // The second click checks that a double tap does not create the room twice, which the
        // assertion below counts.
        create.findViewById(R.id.create_button).performClick();
        RoomDetailActivity room = (RoomDetailActivity) follow(RoomDetailActivity.class);
        assertEquals("【交友】新建聊天房202", ((TextView) room.findViewById(R.id.room_name)).getText().toString());
        waitUntil("owner seated", () -> room.findViewById(R.id.apply_down_mic).getVisibility() == View.VISIBLE);
        pullToRefresh((XRecyclerView) chat.findViewById(R.id.room_recyclerView));
        waitUntil("new room listed", () -> findText(chat, "新建聊天房202") != null);
        // split with limit -1 on a body holding the name once gives 2 pieces; a duplicate room
        // would give 3.
        assertEquals("created once", 2, post("/api/liveRoom/roomList", "{\"keyword\":\"新建聊天房202\",\"page\":1}").split("新建聊天房202", -1).length);
    }

    @Test
    public void roomSearchFindsARoomByNameOrNumberAndEntersIt() throws Exception {
        MainActivity main = signedIn("13800000203");
        main.findViewById(R.id.tab_home).performClick();
        View home = null;
        // The search icon lives in the home tab's FristFragment, whose view is found among the
        // attached fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FristFragment) home = f.getView();
        home.findViewById(R.id.mic_icon_search).performClick();
        AllSearchRoomSuggestActivity search = (AllSearchRoomSuggestActivity) follow(AllSearchRoomSuggestActivity.class);
        View root = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.search_text)).setText("100001");
        waitUntil("found by number", () -> findText(root, "周末K歌房") != null);
        ((EditText) search.findViewById(R.id.search_text)).setText("深夜");
        waitUntil("found by name", () -> findText(root, "深夜聊天室") != null && findText(root, "周末K歌房") == null);
        ((View) findText(root, "深夜聊天室").getParent()).performClick();
        RoomDetailActivity room = (RoomDetailActivity) follow(RoomDetailActivity.class);
        assertEquals("【交友】深夜聊天室", ((TextView) room.findViewById(R.id.room_name)).getText().toString());
    }

    @Test
    public void roomWithAPasswordOpensOnlyWithIt() throws Exception {
        RoomDetailActivity room = createRoom(signedIn("13800000215"), "密码房215", "1234");
        // The room screen's btn_set_more opens room search, used here to reach the new room from
        // the outside.
        room.findViewById(R.id.btn_set_more).performClick();
        AllSearchRoomSuggestActivity search = (AllSearchRoomSuggestActivity) follow(AllSearchRoomSuggestActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("密码房215");
        waitUntil("found", () -> findText(search.findViewById(R.id.search_room_recyclerView), "密码房215") != null);
        ((View) findText(search.findViewById(R.id.search_room_recyclerView), "密码房215").getParent()).performClick();
        waitUntil("password asked", () -> latestPopup() != null && latestPopup().isShowing());
        View ask = latestPopup().getContentView();
        ((EditText) ask.findViewById(R.id.password_terxt)).setText("0000");
        ask.findViewById(R.id.button_ok).performClick();
        // A wrong password keeps the popup open and shows the tishi hint; only the right one opens
        // the room.
        assertTrue(ask.findViewById(R.id.tishi).isShown());
        ((EditText) ask.findViewById(R.id.password_terxt)).setText("1234");
        ask.findViewById(R.id.button_ok).performClick();
        RoomDetailActivity again = (RoomDetailActivity) follow(RoomDetailActivity.class);
        assertEquals("【交友】密码房215", ((TextView) again.findViewById(R.id.room_name)).getText().toString());
    }
}
