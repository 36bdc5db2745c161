/*
 * Robolectric tests drive the app's KTV room screens end to end against a backend started once for
 * the class, checking both what the screens show and what backend endpoints return. Each test
 * signs in with its own phone number and either enters the seeded KTV room (id 1) or creates a
 * room of its own, then clicks through views, popups and dialogs. The helpers build on one
 * another: signInWithId feeds enterKtvRoom and createKtvRoom, openStand feeds chooseInRoom, and
 * chat, lyricLines, roomId and text read state back for assertions. Room 1 and its playlist are
 * shared by every test that enters it.
 */
package com.yf.nn.live;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.live.ktv.AllSingerActivity;
import com.yf.nn.live.ktv.AllSongTypeActivity;
import com.yf.nn.live.ktv.KtvRoomDetailActivity;
import com.yf.nn.live.ktv.SelectMoreSongActivity;
import com.yf.nn.live.ktv.ShowMusicByTypeActivity;
import com.yf.nn.live.ktv.YetSelectSongActivity;
import com.yf.nn.live.ktv.search.SearchSongSuggestActivity;
import com.yf.nn.util.FileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KtvRoomTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once per class, so all tests share one backend and its data; users are kept apart
        // only by each test's distinct phone number.
        startBackend();
    }

    @Before
    public void newInstall() {
        // Closes the local database before every test, so each sign-in starts against a newly
        // opened database rather than the previous test's.
        DemoDBManager.getInstance().closeDB();
    }

    /**
     * Returns only once the locally stored user has a positive id, because the room screens opened
     * next, and the request bodies built from myId(), need that id.
     */
    private static MainActivity signInWithId(String phone) throws Exception {
        MainActivity main = signIn(phone);
        waitUntil("my id", () -> DemoDBManager.getInstance().getUserLocal().getId() > 0);
        return main;
    }

    /** Signs in and enters the seeded KTV room from the home tab's hot rooms. */
    private static KtvRoomDetailActivity enterKtvRoom(String phone) throws Exception {
        MainActivity main = signInWithId(phone);
        // Matches the card by its full title text; the next line clicks the title's parent, the
        // card view that opens the room.
        waitUntil("hot rooms", () -> findText(main.getWindow().getDecorView(), "【KTV】 周末K歌房") != null);
        ((View) findText(main.getWindow().getDecorView(), "【KTV】 周末K歌房").getParent()).performClick();
        // Casts the activity started by the click, so the cast fails if anything but the KTV room
        // screen opened.
        return (KtvRoomDetailActivity) follow(KtvRoomDetailActivity.class);
    }

    /** Signs in, creates a KTV room from the Live tab and waits until its owner is seated. */
    static KtvRoomDetailActivity createKtvRoom(String phone) throws Exception {
        MainActivity main = signInWithId(phone);
        main.findViewById(R.id.tab_live).performClick();
        // The create button is looked up only after the Live tab has put it in the layout, so
        // clicking the tab alone is not enough.
        waitUntil("live tab", () -> main.findViewById(R.id.create_room) != null);
        main.findViewById(R.id.create_room).performClick();
        CreateRoomActivity create = (CreateRoomActivity) follow(CreateRoomActivity.class);
        ((EditText) create.findViewById(R.id.room_name_edit)).setText("K歌" + phone);
        ((RadioButton) create.findViewById(R.id.type_ktv)).setChecked(true);
        // The room name embeds the phone number, so each test's room is distinct on the shared
        // backend, and the KTV radio button is checked before creating.
        create.findViewById(R.id.create_button).performClick();
        KtvRoomDetailActivity room = (KtvRoomDetailActivity) follow(KtvRoomDetailActivity.class);
        // Both conditions must hold: the mic area shows the 虚席以待 placeholder and has exactly two
        // children.
        waitUntil("owner seated", () -> findText(room.findViewById(R.id.mic_area), "虚席以待") != null
                && ((ViewGroup) room.findViewById(R.id.mic_area)).getChildCount() == 2);
        return room;
    }

    /** Opens the song stand (点歌台) once it lists the given song. */
    static PopupWindow openStand(KtvRoomDetailActivity room, String song) throws Exception {
        // Remembers the popup open before the click, so the wait below accepts only a newly
        // created popup that is showing and already lists the song, meaning the stand's song list
        // has loaded.
        PopupWindow before = latestPopup();
        room.findViewById(R.id.choose_detail_button).performClick();
        waitUntil("song stand", () -> latestPopup() != before && latestPopup().isShowing()
                && findText(latestPopup().getContentView(), song) != null);
        return latestPopup();
    }

    /** Opens the song stand (点歌台) and taps 点歌 on the given song. */
    static void chooseInRoom(KtvRoomDetailActivity room, String song) throws Exception {
        PopupWindow stand = openStand(room, song);
        // The song's text view sits two levels below its list row, and that row holds the 点歌
        // (diange) button.
        View row = (View) findText(stand.getContentView(), song).getParent().getParent();
        row.findViewById(R.id.diange).performClick();
        // Returns without waiting for the choice to take effect; callers wait on chat, playback or
        // the playlist themselves.
        stand.dismiss();
    }

    @SuppressWarnings("unchecked")
    static List<Object> lyricLines(View lrcView) throws Exception {
        // Reads the lyric view's private lrcs field by reflection; getDeclaredField throws
        // NoSuchFieldException if that class declares no such field, and tests treat a non-empty
        // list as lyrics loaded.
        java.lang.reflect.Field f = lrcView.getClass().getDeclaredField("lrcs");
        f.setAccessible(true);
        return (List<Object>) f.get(lrcView);
    }

    static long roomId(KtvRoomDetailActivity room) {
        // The room id comes from the JSON the activity was started with (extra roomListdetail),
        // parsed by Gson into LiveRoomDetails.
        return new Gson().fromJson(room.getIntent().getStringExtra("roomListdetail"), LiveRoomDetails.class).getId();
    }

    /** The chat lines the room's message list holds. */
    static List<String> chat(KtvRoomDetailActivity room) {
        // The adapter can be null before the list is set up; the loop condition then yields an
        // empty list instead of failing.
        android.widget.ListAdapter a = ((ListView) room.findViewById(R.id.message_list)).getAdapter();
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            MessageDetail d = (MessageDetail) a.getItem(i);
            // Messages without plain text, such as styled gift lines, fall back to their
            // SpannableStringBuilder; String.valueOf turns a null builder into "null".
            out.add(d.getMessage() != null ? d.getMessage() : String.valueOf(d.getSpannableStringBuilder()));
        }
        return out;
    }

    /**
     * Precondition: v or one of its ancestors carries the id, since the walk stops only on a
     * matching view.
     */
    static View ancestor(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hotRoomOpensKtvRoomWithItsDataAndSeats() throws Exception {
        KtvRoomDetailActivity room = enterKtvRoom("13800000301");
        // The shown name has no space after 【KTV】, unlike the hot-room card text matched in
        // enterKtvRoom.
        assertEquals("【KTV】周末K歌房", text(room.getWindow().getDecorView(), R.id.room_name));
        // 100001 is the room number shown to users; the API calls below address the same room as
        // roomId 1.
        assertEquals("房间号：100001", text(room.getWindow().getDecorView(), R.id.room_showid));
        waitUntil("seats", () -> findText(room.findViewById(R.id.mic_area), "虚席以待") != null);
        assertTrue(chat(room).contains("一起来唱歌"));
        waitUntil("audience", () -> room.findViewById(R.id.oneimg).getVisibility() == View.VISIBLE);
        // roomState answers "true" while this user is registered in room 1, proving that entering
        // the room also registered the user on the backend.
        assertEquals("true", post("/api/liveRoom/roomState", "{\"uid\":" + myId() + ",\"roomId\":1}"));
    }

    @Test
    public void noticeShowsRoomDescriptionAndChatShowsSentLine() throws Exception {
        KtvRoomDetailActivity room = enterKtvRoom("13800000302");
        room.findViewById(R.id.broadcast).performClick();
        assertEquals("一起来唱歌", text(latestPopup().getContentView(), R.id.notice_content));
        latestPopup().dismiss();
        ((EditText) room.findViewById(R.id.et_sendmessage)).setText("大家好");
        room.findViewById(R.id.btn_send).performClick();
        waitUntil("chat line", () -> chat(room).contains("大家好"));
    }

    @Test
    public void visitorMustBeOnMicToChooseASong() throws Exception {
        KtvRoomDetailActivity room = enterKtvRoom("13800000303");
        chooseInRoom(room, "晨曲");
        // A visitor who is not on the mic gets this toast instead of a choice, and the backend's
        // sung list for the user stays the empty JSON array.
        assertEquals("请先申请上麦才能点歌", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", post("/api/playlist/sung", "{\"uid\":" + myId() + "}"));
    }

    @Test
    public void visitorQuitsTheRoom() throws Exception {
        KtvRoomDetailActivity room = enterKtvRoom("13800000304");
        room.findViewById(R.id.set_room).performClick();
        findText(latestPopup().getContentView(), "退出房间").performClick();
        // Quitting must both finish the activity and make roomState report "false" for this user
        // in room 1.
        waitUntil("left", () -> room.isFinishing()
                && "false".equals(post("/api/liveRoom/roomState", "{\"uid\":" + myId() + ",\"roomId\":1}")));
    }

    @Test
    public void ownerChoosesASongThatDownloadsAndPlaysWithLyricsAndPauses() throws Exception {
        KtvRoomDetailActivity room = createKtvRoom("13800000305");
        chooseInRoom(room, "晨曲");
        View lrc = room.findViewById(R.id.lrc_lauzy);
        waitUntil("playing", () -> "晨曲".equals(text(room.getWindow().getDecorView(), R.id.music_name)));
        waitUntil("lyrics", () -> !lyricLines(lrc).isEmpty());
        // The lyrics file has been downloaded into the media music folder as <song>.lrc and is
        // non-empty.
        assertTrue(new java.io.File(FileUtils.getMediaMusicPath() + "晨曲.lrc").length() > 0);
        assertTrue(chat(room).contains("点了《晨曲》"));
        // The room's playlist now holds the song, matched by its mname field in the JSON.
        assertTrue(post("/api/playlist/list", "{\"roomId\":" + roomId(room) + "}").contains("\"mname\":\"晨曲\""));
        View play = room.findViewById(R.id.play_music);
        // The button's background drawable shows the state: ktv_play_pasue_icon while playing and
        // ktv_media_play_icon while paused, so each click is expected to flip it.
        waitUntil("play shown", () -> shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.ktv_play_pasue_icon);
        play.performClick();
        waitUntil("paused", () -> shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.ktv_media_play_icon);
        play.performClick();
        waitUntil("plays on", () -> shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.ktv_play_pasue_icon);
        // Leaving the room stops the song's timers: the time left is no longer written.
        room.findViewById(R.id.set_room).performClick();
        findText(latestPopup().getContentView(), "解散房间").performClick();
        waitUntil("left", room::isFinishing);
        // The finished activity's views can still be read; the timer text is blanked here and must
        // stay empty after more than 2000 ms of wall-clock time.
        TextView time = (TextView) room.findViewById(R.id.music_Time_timmer);
        time.setText("");
        long left = System.currentTimeMillis();
        waitUntil("two seconds", () -> System.currentTimeMillis() > left + 2000);
        assertEquals("", time.getText().toString());
    }

    @Test
    public void ownerSwitchesToTheNextSongAfterTheCountdown() throws Exception {
        KtvRoomDetailActivity room = createKtvRoom("13800000306");
        chooseInRoom(room, "晨曲");
        waitUntil("first playing", () -> "晨曲".equals(text(room.getWindow().getDecorView(), R.id.music_name)));
        chooseInRoom(room, "夜曲");
        waitUntil("queued", () -> chat(room).contains("点了《夜曲》"));
        // With a second song queued, next_music first shows the countdown panel (daojishi) naming
        // that song; the panel goes back to GONE once the song is playing.
        room.findViewById(R.id.next_music).performClick();
        waitUntil("countdown", () -> room.findViewById(R.id.daojishi).getVisibility() == View.VISIBLE
                && "夜曲".equals(text(room.getWindow().getDecorView(), R.id.daojishimusicname)));
        waitUntil("next playing", () -> "夜曲".equals(text(room.getWindow().getDecorView(), R.id.music_name))
                && room.findViewById(R.id.daojishi).getVisibility() == View.GONE);
    }

    @Test
    public void ownerPicksVoiceAndSceneEffectsThatAreKept() throws Exception {
        KtvRoomDetailActivity room = createKtvRoom("13800000307");
        room.findViewById(R.id.btn_music).performClick();
        View pop = latestPopup().getContentView();
        waitUntil("effects", () -> findText(pop, "男变女") != null && findText(pop, "音乐厅") != null);
        ((View) findText(pop, "男变女").getParent()).findViewById(R.id.adjust).performClick();
        ((View) findText(pop, "音乐厅").getParent()).findViewById(R.id.adjust).performClick();
        // A single tap on tone_up must make tone_num read "1".
        pop.findViewById(R.id.tone_up).performClick();
        assertEquals("1", text(pop, R.id.tone_num));
        latestPopup().dismiss();
        // Reopening the effects popup must show the earlier choices: 音乐厅 has a drawable on its
        // adjust image, 空灵 has none, and the tone still reads "1".
        room.findViewById(R.id.btn_music).performClick();
        View again = latestPopup().getContentView();
        waitUntil("effects again", () -> findText(again, "音乐厅") != null);
        assertNotNull(((ImageView) ((View) findText(again, "音乐厅").getParent()).findViewById(R.id.adjust)).getDrawable());
        assertNull(((ImageView) ((View) findText(again, "空灵").getParent()).findViewById(R.id.adjust)).getDrawable());
        assertEquals("1", text(again, R.id.tone_num));
    }

    @Test
    public void ownerDissolvesTheRoom() throws Exception {
        KtvRoomDetailActivity room = createKtvRoom("13800000308");
        long id = roomId(room);
        room.findViewById(R.id.set_room).performClick();
        findText(latestPopup().getContentView(), "解散房间").performClick();
        // Once the room is dissolved, getRoomById answers with an empty body.
        waitUntil("dissolved", () -> room.isFinishing() && "".equals(post("/api/liveRoom/getRoomById", "{\"roomId\":" + id + "}")));
    }

    @Test
    public void songEndingStartsTheNextOneWithTimeLeftShown() throws Exception {
        KtvRoomDetailActivity room = createKtvRoom("13800000309");
        String dir = FileUtils.getMediaMusicPath();
        // Robolectric's ShadowMediaMetadataRetriever returns metadata registered per path, so both
        // the song and its 伴奏_ accompaniment report a duration of 5000 ms before the song is
        // chosen.
        for (String f : new String[]{"晨曲.mp3", "伴奏_晨曲.mp3"})
            ShadowMediaMetadataRetriever.addMetadata(dir + f, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        chooseInRoom(room, "晨曲");
        // With 5000 ms the time left reads at most 00:05, so the text starts with "麦时: 00:0" while
        // the song plays.
        waitUntil("time left", () -> text(room.getWindow().getDecorView(), R.id.music_Time_timmer).startsWith("麦时: 00:0"));
        chooseInRoom(room, "夜曲");
        waitUntil("next song", () -> "夜曲".equals(text(room.getWindow().getDecorView(), R.id.music_name)));
        // When the first song ends the next one starts and 晨曲 leaves the room's playlist.
        assertFalse(post("/api/playlist/list", "{\"roomId\":" + roomId(room) + "}").contains("晨曲"));
    }

    @Test
    public void ownerRemovesAQueuedSongAndMySungListDropsOne() throws Exception {
        KtvRoomDetailActivity room = createKtvRoom("13800000310");
        chooseInRoom(room, "晨曲");
        chooseInRoom(room, "夜曲");
        waitUntil("queued", () -> chat(room).contains("点了《夜曲》"));
        View stand = openStand(room, "夜曲").getContentView();
        // With two songs chosen, the stand's yidian label counts them as 已点2.
        assertEquals("已点2", text(stand, R.id.yidian));
        stand.findViewById(R.id.yidian).performClick();
        View queue = latestPopup().getContentView();
        waitUntil("queue", () -> findText(queue, "夜曲") != null);
        ((View) findText(queue, "夜曲").getParent().getParent()).findViewById(R.id.delete_music).performClick();
        waitUntil("removed", () -> findText(queue, "夜曲") == null);
        assertFalse(post("/api/playlist/list", "{\"roomId\":" + roomId(room) + "}").contains("夜曲"));
        // Closes the queue popup so openStand can detect the new stand popup.
        latestPopup().dismiss();
        View stand2 = openStand(room, "晨曲").getContentView();
        // Switches the stand to the user's own chosen-songs list, which holds both songs; deleting
        // one here must remove it from the backend's sung list for this user.
        stand2.findViewById(R.id.my_choose_music_list).performClick();
        View mine = stand2.findViewById(R.id.my_choose_recyclerView);
        waitUntil("my songs", () -> findText(mine, "夜曲") != null && findText(mine, "晨曲") != null);
        ((View) findText(mine, "夜曲").getParent().getParent()).findViewById(R.id.delete_music).performClick();
        waitUntil("sung removed", () -> findText(mine, "夜曲") == null);
        assertFalse(post("/api/playlist/sung", "{\"uid\":" + myId() + "}").contains("夜曲"));
    }

    @Test
    public void moreSongsChartChoosesASongThatTheChosenListShows() throws Exception {
        KtvRoomDetailActivity room = createKtvRoom("13800000311");
        openStand(room, "晨曲").getContentView().findViewById(R.id.to_more_song).performClick();
        SelectMoreSongActivity more = (SelectMoreSongActivity) follow(SelectMoreSongActivity.class);
        View root = more.getWindow().getDecorView();
        waitUntil("chart", () -> findText(root, "远方") != null);
        View row = findText(root, "远方");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        waitUntil("chosen", () -> chat(room).contains("点了《远方》"));
        // The more-songs activity is still reachable here, and its yet_song_button leads to the
        // list of chosen songs.
        more.findViewById(R.id.yet_song_button).performClick();
        View yet = follow(YetSelectSongActivity.class).getWindow().getDecorView();
        waitUntil("chosen list", () -> findText(yet, "远方") != null);
    }

    @Test
    public void singersTypesAndSearchLeadToTheirSongs() throws Exception {
        KtvRoomDetailActivity room = createKtvRoom("13800000312");
        openStand(room, "晨曲").getContentView().findViewById(R.id.to_more_song).performClick();
        SelectMoreSongActivity more = (SelectMoreSongActivity) follow(SelectMoreSongActivity.class);
        more.findViewById(R.id.singer_button).performClick();
        Activity singers = follow(AllSingerActivity.class);
        waitUntil("hot singers", () -> findText(singers.findViewById(R.id.hot_singer), "阿文") != null);
        ((View) findText(singers.findViewById(R.id.hot_singer), "阿文").getParent()).performClick();
        View bySinger = follow(SearchSongSuggestActivity.class).getWindow().getDecorView();
        waitUntil("singer's songs", () -> findText(bySinger, "夜曲") != null);
        // The singer 阿文's list holds 夜曲 but not 晨曲, so the list is filtered by singer.
        assertNull(findText(bySinger, "晨曲"));
        more.findViewById(R.id.song_type_button).performClick();
        View types = follow(AllSongTypeActivity.class).getWindow().getDecorView();
        waitUntil("types", () -> findText(types, "摇滚") != null);
        ((View) findText(types, "摇滚").getParent()).performClick();
        View byType = follow(ShowMusicByTypeActivity.class).getWindow().getDecorView();
        waitUntil("type's songs", () -> findText(byType, "远方") != null);
        assertNull(findText(byType, "晨曲"));
        // The search icon opens the same SearchSongSuggestActivity that the singer list used, now
        // with a search box.
        more.findViewById(R.id.mic_icon_search).performClick();
        Activity search = follow(SearchSongSuggestActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("晨");
        search.findViewById(R.id.search_button).performClick();
        View found = search.getWindow().getDecorView();
        waitUntil("found", () -> findText(found, "晨曲") != null && findText(found, "夜曲") == null);
        ((View) findText(found, "晨曲").getParent().getParent()).findViewById(R.id.diange).performClick();
        // After choosing, the result row shows 已点歌 and the room's chat announces the song.
        waitUntil("chosen", () -> findText(found, "已点歌") != null && chat(room).contains("点了《晨曲》"));
    }

    @Test
    public void visitorSendsAGiftToTheSingerWithAnimationAndChatLine() throws Exception {
        KtvRoomDetailActivity room = enterKtvRoom("13800000313");
        room.findViewById(R.id.btn_gift).performClick();
        // Waits until the gift dialog is showing, its gift list holds 玫瑰 and its mic_index view
        // exists, because the steps below click all of them.
        waitUntil("gift dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && findText(latestDialog().getWindow().getDecorView(), "玫瑰") != null
                && latestDialog().getWindow().getDecorView().findViewById(R.id.mic_index) != null);
        View dialog = latestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.mic_index).performClick();
        // The gift is picked by clicking its enclosing room_list_adapter view, found by walking up
        // from the gift's name.
        ancestor(findText(dialog, "玫瑰"), R.id.room_list_adapter).performClick();
        dialog.findViewById(R.id.send_gift).performClick();
        // Sending gives both a chat line containing " 送给" and a gift popup count of exactly " X
        // 1".
        waitUntil("gift shown", () -> chat(room).stream().anyMatch(l -> l.contains(" 送给"))
                && " X 1".equals(text(room.getWindow().getDecorView(), R.id.gift_pop_num)));
        // The heart button adds a gift row whose text ends with "火箭 x10", with a lowercase x
        // unlike the count above.
        room.findViewById(R.id.btn_heart).performClick();
        waitUntil("heart gift row", () -> texts(room.findViewById(R.id.gift_pop)).stream().anyMatch(t -> t.endsWith("火箭 x10")));
    }

    @Test
    public void visitorAppliesAndIsOnTheMicWhenTheOwnerAgrees() throws Exception {
        KtvRoomDetailActivity room = enterKtvRoom("13800000315");
        String me = DemoHelper.getInstance().getCurrentUserNickName();
        room.findViewById(R.id.apply_up_mic).performClick();
        // Polls the RTC channel as user 1 in room 1; the apply command must carry this user's
        // nickname.
        waitUntil("owner told", () -> post("/rtc/poll", "{\"roomID\":\"1\",\"userID\":\"1\"}").contains("申请上麦yf||" + me));
        // Pulls the id of the apply row whose mapply is this user out of the mic list JSON; (?s)
        // lets .* span line breaks, so for [{"id":7,"mapply":42,...}] with myId 42 it yields "7",
        // and with no match replaceAll leaves the whole body.
        String apply = post("/api/mic/tackMicList", "{\"roomId\":1}").replaceAll("(?s).*\\{\"id\":(\\d+),\"mapply\":" + myId() + ",.*", "$1");
        assertEquals("true", post("/api/mic/agreeTackMic", "{\"uid\":1,\"roomId\":1,\"rowId\":" + apply + "}"));
        // After the backend agrees, user 1 also sends the 同意上麦 command addressed to this user's id
        // over RTC, and the seat list must then show this user.
        rtc(1, 1, "command", ",\"message\":\"同意上麦yf|\",\"to\":[\"" + myId() + "\"]");
        waitUntil("on the mic", () -> findText(room.findViewById(R.id.mic_area), me) != null);
    }

    @Test
    public void aMembersSongShowsItsNameAndLyricsToAListener() throws Exception {
        // Queues musicId 2 in room 1 as user 1 before entering, so the room already has a member's
        // song.
        post("/api/playlist/choose", "{\"roomId\":1,\"musicId\":2,\"uid\":1}");
        KtvRoomDetailActivity room = enterKtvRoom("13800000316");
        rtc(1, 1, "login", "");
        // User 1 logs in and publishes stream s1, which the sei messages below refer to.
        rtc(1, 1, "stream", ",\"streamID\":\"s1\",\"update\":\"ADD\"");
        // The command carries the song's details as |-separated fields, including the lyrics path
        // under the media music folder.
        rtc(1, 1, "command", ",\"message\":\"传递歌曲信息yf|夜曲|阿文|" + FileUtils.getMediaMusicPath() + "夜曲.lrc|http://203.0.113.10:8083/files/song2.lrc|夜曲.lrc|60000|false|60000\"");
        waitUntil("song name", () -> "夜曲".equals(text(room.getWindow().getDecorView(), R.id.music_name)));
        View lrc = room.findViewById(R.id.lrc_lauzy);
        waitUntil("lyrics", () -> {
            // SEI data is sent again on each check, so the listener's lyric view keeps receiving
            // it until lines are loaded.
            rtc(1, 1, "sei", ",\"streamID\":\"s1\",\"data\":[16,39,0,0,96,-22,0,0]");
            return !lyricLines(lrc).isEmpty();
        });
        // Logs user 1 out and advances room 1's playlist, undoing this test's changes to the
        // shared room.
        rtc(1, 1, "logout", "");
        post("/api/playlist/next", "{\"roomId\":1}");
    }

    @Test
    public void heartbeatLeavesTheRoomWhenTheServerNoLongerHasTheUser() throws Exception {
        KtvRoomDetailActivity room = enterKtvRoom("13800000314");
        // The user is removed on the backend only; the room screen must notice on its own, finish
        // and show this toast.
        post("/api/liveRoom/quit", "{\"uid\":" + myId() + ",\"roomId\":1}");
        waitUntil("left by heartbeat", () -> room.isFinishing()
                && "房间状态异常，退出房间。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
