/*
 * Exercises the home tab and the screens it leads to against the backend replacement. It covers
 * banners and hot rooms, entering rooms including a password-locked one, the navigation grid's
 * entries and the rank boards. It also runs the instant voice match, where the test plays each
 * partner by posting room and RTC messages to the backend. Helpers find the home fragment's view
 * and tap the clickable ancestor of a text. Another drains the intents Robolectric records as
 * started until one for the wanted activity appears. The database manager is closed before each
 * test.
 */
package com.yf.nn.frame;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.ImMatchFragment;
import com.yf.nn.dynamic.match.MatchUserActivity;
import com.yf.nn.dynamic.match.MatchUserThreeActivity;
import com.yf.nn.frame.search.AllSearchRoomSuggestActivity;
import com.yf.nn.live.RoomDetailActivity;
import com.yf.nn.live.ktv.KtvRoomDetailActivity;
import com.yf.nn.my.MyShopActivity;
import com.yf.nn.my.MyTaskActivity;
import com.yf.nn.ranklist.RankListActivity;
import com.yf.nn.ranklist.RanklistGuideActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
    }

    @Test
    public void homeShowsBannersAndHotRooms() throws Exception {
        View home = home(signIn("13800000100"));
        waitUntil("banner text", () -> "欢迎来到K歌房".equals(((TextView) home.findViewById(R.id.NewsTitle)).getText().toString()));
        // The banner pager must hold three pages.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.sssview_pager)).getAdapter().getCount());
        waitUntil("hot rooms", () -> findText(home, "【KTV】 周末K歌房") != null);
        assertNotNull(findText(home, "【交友】 深夜聊天室"));
    }

    @Test
    public void tappingHotRoomEntersItByType() throws Exception {
        View home = home(signIn("13800000101"));
        waitUntil("hot rooms", () -> findText(home, "【KTV】 周末K歌房") != null);
        tap(home, "【KTV】 周末K歌房");
        Intent room = started(KtvRoomDetailActivity.class);
        assertTrue(room.getStringExtra("roomListdetail").contains("\"lname\":\"周末K歌房\""));
        // After the tap, the backend must report the signed-in user as being in room 1.
        assertEquals("true", post("/api/liveRoom/roomState", "{\"uid\":" + myId() + ",\"roomId\":1}"));
    }

    @Test
    public void lockedRoomOpensOnlyWithItsPassword() throws Exception {
        // The user's bid serves as the uid in API calls. The owner creates a type 2 room with
        // password 1234, which the home list shows under 【交友】.
        int owner = JsonParser.parseString(post("/api/user/toGetUserData", "{\"name\":\"13800000100\"}")).getAsJsonObject().get("bid").getAsInt();
        post("/api/liveRoom/createRoom", "{\"uid\":" + owner + ",\"ltype\":2,\"lname\":\"上锁的房间\",\"lpassword\":\"1234\"}");
        View home = home(signIn("13800000100"));
        waitUntil("locked room", () -> findText(home, "【交友】 上锁的房间") != null);
        tap(home, "【交友】 上锁的房间");
        waitUntil("password popup", () -> latestPopup() != null && latestPopup().isShowing());
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.password_terxt)).setText("0000");
        popup.findViewById(R.id.button_ok).performClick();
        // A wrong password keeps the popup open and makes its hint view visible.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tishi).getVisibility());
        ((EditText) popup.findViewById(R.id.password_terxt)).setText("1234");
        popup.findViewById(R.id.button_ok).performClick();
        assertTrue(started(RoomDetailActivity.class).getStringExtra("roomListdetail").contains("上锁的房间"));
    }

    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        MainActivity main = signIn("13800000102");
        View home = home(main);
        waitUntil("navigation grid", () -> findText(home, "即时匹配") != null);
        tap(home, "签到");
        started(MyTaskActivity.class);
        tap(home, "商城");
        started(MyShopActivity.class);
        tap(home, "排行榜");
        started(RankListActivity.class);
        tap(home, "即时匹配");
        started(MatchUserActivity.class);
        tap(home, "搜索房间");
        started(AllSearchRoomSuggestActivity.class);
        tap(home, "一起K歌");
        // "一起K歌" starts no activity; it switches to the live tab, whose fragment arguments must
        // carry type 1.
        waitUntil("live tab", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LiveFragment && f.isVisible()));
        Fragment live = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LiveFragment).findFirst().get();
        assertEquals(1, live.getArguments().getInt("type"));
    }

    @Test
    public void rankListsShowEachBoardAndTheGuide() throws Exception {
        View home = home(signIn("13800000103"));
        waitUntil("navigation grid", () -> findText(home, "排行榜") != null);
        tap(home, "排行榜");
        RankListActivity ranks = (RankListActivity) follow(RankListActivity.class);
        // The podium must match the first three names the backend returns for the board. Page 0 is
        // the fans board, and page 2 is the like board shown after tapping likerankid.
        String[] fans = top3("fans:day");
        waitUntil("hot podium", () -> findText(page(ranks, 0), fans[2]) != null);
        assertEquals(fans[0], ((TextView) page(ranks, 0).findViewById(R.id.first_name)).getText().toString());
        assertEquals(fans[1], ((TextView) page(ranks, 0).findViewById(R.id.second_name)).getText().toString());
        ranks.findViewById(R.id.likerankid).performClick();
        String[] likes = top3("doLike:day");
        waitUntil("like podium", () -> page(ranks, 2) != null && findText(page(ranks, 2), likes[2]) != null);
        assertEquals(likes[0], ((TextView) page(ranks, 2).findViewById(R.id.first_name)).getText().toString());
        ranks.findViewById(R.id.rank_guide).performClick();
        follow(RanklistGuideActivity.class);
    }

    @Test
    public void voiceMatchMeetsTheNextCallerWhoseHeartRequestAndHangUpArrive() throws Exception {
        View home = home(signIn("13800000104"));
        int other = JsonParser.parseString(post("/api/user/toGetUserData", "{\"name\":\"13800000194\"}")).getAsJsonObject().get("bid").getAsInt();
        waitUntil("navigation grid", () -> findText(home, "即时匹配") != null);
        tap(home, "即时匹配");
        MatchUserActivity start = (MatchUserActivity) follow(MatchUserActivity.class);
        waitUntil("start page", () -> start.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ImMatchFragment);
        tap(start.getWindow().getDecorView(), "开始匹配");
        MatchUserThreeActivity call = (MatchUserThreeActivity) follow(MatchUserThreeActivity.class);
        // The partner asks the backend for a voice match. replaceAll keeps only the digits of the
        // leading id field, so {"id":12,...} gives "12", while an answer of any other shape comes
        // back whole.
        String room = post("/api/liveRoom/voiceMatch", "{\"uid\":" + other + ",\"roomType\":6,\"voiceStream\":\"v" + other + "\"}").replaceAll("^\\{\"id\":(\\d+),.*", "$1");
        // The partner joins the RTC room through the backend, so the app's call screen can meet
        // it.
        rtc(room, other, "login", "");
        waitUntil("call screen", () -> call.findViewById(R.id.phoneting).getVisibility() == View.VISIBLE);
        call.findViewById(R.id.head_img_icon).performClick();
        waitUntil("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The signed-in user's attention list must begin with the partner.
        assertTrue(post("/api/attention/getAttentionList", "{\"uid\":" + myId() + "}").startsWith("[{\"id\":" + other + ","));
        waitUntil("heart shown", () -> call.findViewById(R.id.heart_icon).isShown());
        rtc(room, other, "command", ",\"message\":\"请求无限通话\"");
        // The heart is tapped on every round until the extra-time text shows, which means the
        // endless-call request was accepted.
        waitUntil("endless call", () -> {
            call.findViewById(R.id.heart_icon).performClick();
            return call.findViewById(R.id.more_time_text).isShown();
        });
        // Polls as the partner until the app's agreement message arrives in the room.
        waitUntil("agreement sent", () -> post("/rtc/poll", "{\"roomID\":\"" + room + "\",\"userID\":\"" + other + "\"}").contains("同意对方无限通话"));
        // Toasts are cleared so that the showedToast checks below see only what came after the
        // hang-up.
        ShadowToast.reset();
        rtc(room, other, "command", ",\"message\":\"挂断即时匹配通话\"");
        post("/api/liveRoom/quit", "{\"uid\":" + other + ",\"roomId\":" + room + "}");
        rtc(room, other, "logout", "");
        waitUntil("hung up", call::isFinishing);
        MatchUserActivity again = (MatchUserActivity) follow(MatchUserActivity.class);
        // The endless call's clock stops with the call.
        TextView clock = (TextView) call.findViewById(R.id.phone_time);
        // The clock is read 300 ms after the call ends and again two seconds later. Equal texts
        // show that it stopped.
        long ended = System.currentTimeMillis();
        waitUntil("a moment", () -> System.currentTimeMillis() > ended + 300);
        String stopped = clock.getText().toString();
        waitUntil("two seconds", () -> System.currentTimeMillis() > ended + 2300);
        assertEquals(stopped, clock.getText().toString());
        // The partner's leaving, polled with the hang-up, no longer reaches the ended call (it showed its member toast).
        assertFalse(ShadowToast.showedToast("拉流-----成功"));
        // The next caller: the call lasts until that caller hangs up.
        int next = JsonParser.parseString(post("/api/user/toGetUserData", "{\"name\":\"13800000195\"}")).getAsJsonObject().get("bid").getAsInt();
        waitUntil("start page again", () -> findText(again.getWindow().getDecorView(), "开始匹配") != null);
        tap(again.getWindow().getDecorView(), "开始匹配");
        MatchUserThreeActivity call2 = (MatchUserThreeActivity) follow(MatchUserThreeActivity.class);
        String room2 = post("/api/liveRoom/voiceMatch", "{\"uid\":" + next + ",\"roomType\":6,\"voiceStream\":\"v" + next + "\"}").replaceAll("^\\{\"id\":(\\d+),.*", "$1");
        // The second match must get a new room id.
        assertNotEquals(room, room2);
        rtc(room2, next, "login", "");
        waitUntil("second call", () -> call2.findViewById(R.id.phoneting).getVisibility() == View.VISIBLE);
        // This caller leaves with the Back key: its app ends its stream and its login, and sends no hang-up.
        ShadowToast.reset();
        rtc(room2, next, "stream", ",\"streamID\":\"v" + next + "\",\"update\":\"DELETE\"");
        rtc(room2, next, "logout", "");
        TextView time = (TextView) call2.findViewById(R.id.phone_time);
        // Reads phone_time as mm:ss in seconds, so "04:59" gives 299. The text must have two-digit
        // minutes at positions 0 and 1 and seconds from position 3.
        java.util.concurrent.Callable<Integer> left = () -> Integer.parseInt(time.getText().toString().substring(0, 2)) * 60
                + Integer.parseInt(time.getText().toString().substring(3));
        // Waits 2.5 s so that the partner's leaving has been polled, then measures over 3 s. A
        // drop of 2 to 4 allows one tick of slack either way.
        long polled = System.currentTimeMillis() + 2500;
        waitUntil("the leaving polled", () -> System.currentTimeMillis() > polled);
        int before = left.call();
        waitUntil("three seconds", () -> System.currentTimeMillis() > polled + 3000);
        int dropped = before - left.call();
        assertTrue("the countdown dropped " + dropped + " in 3 s", dropped >= 2 && dropped <= 4);
        assertFalse(ShadowToast.showedToast("拉流-----成功"));
        // The caller comes back (a reconnect): the call goes on, its countdown at the same pace.
        rtc(room2, next, "login", "");
        // The "拉流-----成功" toast is the app's sign that the partner's stream is being pulled again.
        waitUntil("back", () -> ShadowToast.showedToast("拉流-----成功"));
        int rejoined = left.call();
        long back = System.currentTimeMillis();
        waitUntil("three seconds more", () -> System.currentTimeMillis() > back + 3000);
        int droppedAfter = rejoined - left.call();
        assertTrue("the countdown dropped " + droppedAfter + " in 3 s", droppedAfter >= 2 && droppedAfter <= 4);
        waitUntil("heart shown again", () -> call2.findViewById(R.id.heart_icon).isShown());
        assertFalse(call2.isFinishing());
        call2.findViewById(R.id.img_phone_stop).performClick();
        waitUntil("second hang-up", call2::isFinishing);
    }

    /**
     * Returns the view of the first FristFragment. get throws NoSuchElementException if the
     * activity holds none.
     */
    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FristFragment).findFirst().get().getView();
    }

    private static View page(RankListActivity ranks, int index) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds a page only once it has been created, and null before that.
        Fragment f = ranks.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.rankviewpager + ":" + index);
        return f == null ? null : f.getView();
    }

    /** Taps the clickable view that holds the given text. */
    private static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the text view to its nearest ancestor with a click listener, since the click
        // is often handled by an enclosing row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static Intent started(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            Intent next;
            // Each check drains every recorded start and keeps the last one of the wanted class.
            // The others are dropped, so a later call never sees them.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String[] top3(String rankType) throws Exception {
        // Asks the backend for page 1 of the board. The board must list at least three users, or
        // name throws.
        JsonArray a = JsonParser.parseString(post("/api/index/rank", "{\"page\":1,\"rankType\":\"" + rankType + "\"}")).getAsJsonArray();
        return new String[]{name(a, 0), name(a, 1), name(a, 2)};
    }

    private static String name(JsonArray a, int i) {
        return a.get(i).getAsJsonObject().get("uname").getAsString();
    }

}
