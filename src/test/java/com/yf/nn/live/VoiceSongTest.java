/*
 * Checks each of the three ways of choosing a song in a room: the chart, search, and song type.
 * Each path ends with the song on the room's playlist on the server. pickSongs enters a room as a
 * listener and opens the song picker. add finds the song's row on whatever screen the path
 * reached, taps its temp_state button, and waits for the toast before asking the server for the
 * playlist. row locates list rows by searching the view tree for text.
 */
package com.yf.nn.live;

import android.app.Activity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;

import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.live.chatroom.ChatSearchSongSuggestActivity;
import com.yf.nn.live.chatroom.ChatSelectMoreSongActivity;
import com.yf.nn.live.chatroom.ChatShowMusicByTypeActivity;
import com.yf.nn.live.ktv.AllSongTypeActivity;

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
public class VoiceSongTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
    }

    /**
     * Each test passes its own phone number, so every test enters as a different listener.
     */
    private static ChatSelectMoreSongActivity pickSongs(String phone) throws Exception {
        RoomDetailActivity room = enterChatRoom(phone);
        room.findViewById(R.id.btn_music).performClick();
        return (ChatSelectMoreSongActivity) follow(ChatSelectMoreSongActivity.class);
    }

    /** Taps the add button in the row showing the song, and waits for the answer. */
    private static void add(Activity screen, String song) throws Exception {
        View root = screen.getWindow().getDecorView();
        waitUntil(song + " listed", () -> row(root, song) != null);
        row(root, song).findViewById(R.id.temp_state).performClick();
        waitUntil("chosen", () -> "点歌成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checks the server, not just the toast: the playlist of room 2 must hold an entry with
        // this exact mname.
        assertTrue(post("/api/playlist/list", "{\"roomId\":2}").contains("\"mname\":\"" + song + "\""));
    }

    /** The list row that shows the song. */
    private static View row(View view, String song) {
        // A view counts as a row when its parent is a ListView or RecyclerView and some text under
        // it is the song. The search is depth first and returns the first such row in child order,
        // or null.
        if ((view.getParent() instanceof ListView || view.getParent() instanceof RecyclerView) && findText(view, song) != null) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View r = row(((ViewGroup) view).getChildAt(i), song);
                if (r != null) return r;
            }
        return null;
    }

    @Test
    public void songFromTheChartJoinsTheRoomsPlaylist() throws Exception {
        // The song picker lists 晨曲 on its opening screen without any search.
        add(pickSongs("13800000212"), "晨曲");
    }

    @Test
    public void searchedSongJoinsTheRoomsPlaylist() throws Exception {
        pickSongs("13800000213").findViewById(R.id.mic_icon_search).performClick();
        ChatSearchSongSuggestActivity search = (ChatSearchSongSuggestActivity) follow(ChatSearchSongSuggestActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("夜曲");
        add(search, "夜曲");
        // The search results hold only matches for 夜曲, so the chart song 晨曲 is absent.
        assertNull(findText(search.getWindow().getDecorView(), "晨曲"));
    }

    @Test
    public void songOfAChosenTypeJoinsTheRoomsPlaylist() throws Exception {
        pickSongs("13800000214").findViewById(R.id.song_type_button).performClick();
        AllSongTypeActivity types = (AllSongTypeActivity) follow(AllSongTypeActivity.class);
        View root = types.getWindow().getDecorView();
        waitUntil("types listed", () -> findText(root, "摇滚") != null);
        ((View) findText(root, "摇滚").getParent()).performClick();
        ChatShowMusicByTypeActivity byType = (ChatShowMusicByTypeActivity) follow(ChatShowMusicByTypeActivity.class);
        add(byType, "远方");
        // The type's list shows only songs of that type, so the chart song is absent.
        assertNull(findText(byType.getWindow().getDecorView(), "晨曲"));
    }
}
