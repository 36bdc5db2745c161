/*
 * Exercises the short-video feed and its players against the shared backend. It covers liking,
 * collecting and following in the swipe player, the recommend feed handing the tapped video to its
 * own player, and posting a comment through the comment sheet. openPlayer signs in, switches the
 * moments tab to its video feed, taps the first item and waits for the player's first page. feed,
 * page and text are the lookups that the waits poll; feed and page return null while their views
 * are not ready, so a condition stays false instead of failing.
 */
package com.yf.nn.showUserInfo.shortvideoplay;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonParser;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.showUserInfo.shortvideopage.ShortVideoPageActivity;
import com.yf.nn.showUserInfo.shortvideopage.ShortVideoPageFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
    }

    /** Moments tab, "视频": the feed lists videos by topic class; a tap opens the swipe player. */
    private ViewPagerLayoutManagerActivity openPlayer(String phone) throws Exception {
        MainActivity main = signIn(phone);
        waitUntil("my id", () -> DemoDBManager.getInstance().getUserLocal().getId() > 0);
        main.findViewById(R.id.tab_dynamic).performClick();
        findText(main.getWindow().getDecorView(), "视频").performClick();
        // feed() is null until the fragment has a view, so both checks are needed; a non-empty
        // list means row 0 can be tapped.
        waitUntil("feed", () -> feed(main) != null && feed(main).getChildCount() > 0);
        feed(main).getChildAt(0).findViewById(R.id.rl_dy_video_content).performClick();
        ViewPagerLayoutManagerActivity player = (ViewPagerLayoutManagerActivity) follow(ViewPagerLayoutManagerActivity.class);
        waitUntil("player page", () -> page(player) != null);
        return player;
    }

    private static RecyclerView feed(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShortVideoPageFragment && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.home_item);
            }
        }
        // Reached when no ShortVideoPageFragment with a view is attached yet.
        return null;
    }

    private static View page(ViewPagerLayoutManagerActivity player) {
        RecyclerView rv = (RecyclerView) player.findViewById(R.id.recycler);
        // Null when the recycler is absent or has no children, which keeps a waiting condition
        // false rather than throwing.
        return rv == null || rv.getChildCount() == 0 ? null : rv.getChildAt(0);
    }

    private static String text(View page, int id) {
        // The cast throws if the view with that id is not a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void likeCollectAndFollowInThePlayer() throws Exception {
        ViewPagerLayoutManagerActivity player = openPlayer("13800000501");
        View page = page(player);
        int likes = Integer.parseInt(text(page, R.id.like_count));
        page.findViewById(R.id.like_count).performClick();
        // The like must raise the count by exactly one from the value read before the tap, for
        // example from 12 to 13.
        waitUntil("like counted", () -> text(page, R.id.like_count).equals(String.valueOf(likes + 1)));
        page.findViewById(R.id.collect).performClick();
        // The collect result shows only as a toast, so the wait checks the latest toast's text.
        waitUntil("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The follow label must start as 未关注, so that the change to 已关注 after the click proves the
        // follow took effect.
        assertEquals("未关注", text(page, R.id.follow));
        page.findViewById(R.id.follow).performClick();
        waitUntil("followed", () -> "已关注".equals(text(page, R.id.follow)));
    }

    @Test
    public void recommendFeedPlaysTheTappedVideoInTheSwipePlayer() throws Exception {
        MainActivity main = signIn("13800000505");
        waitUntil("my id", () -> DemoDBManager.getInstance().getUserLocal().getId() > 0);
        long me = DemoDBManager.getInstance().getUserLocal().getId();
        // Asks the backend directly for this user's first recommended video and likes it through
        // the API, so the feed's first row must then show the liked icon.
        int first = new JsonParser().parse(post("/api/moment/toGetVideoRecommend", "{\"uid\":" + me + ",\"page\":1}"))
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
        post("/api/moment/doLikeMoment", "{\"uid\":" + me + ",\"towerId\":" + first + "}");
        main.findViewById(R.id.tab_dynamic).performClick();
        findText(main.getWindow().getDecorView(), "推荐").performClick();
        ShortVideoPageActivity feed = (ShortVideoPageActivity) follow(ShortVideoPageActivity.class);
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.home_item);
        // More than one row is needed because row 0 is checked for the like and row 1 is the one
        // tapped.
        waitUntil("feed", () -> list.getChildCount() > 1);
        ImageView liked = (ImageView) list.getChildAt(0).findViewById(R.id.likeImage);
        // The icon is checked through the resource id the shown drawable was created from.
        assertEquals(R.drawable.im_like_on, shadowOf(liked.getDrawable()).getCreatedFromResId());
        JCVideoPlayer tapped = (JCVideoPlayer) list.getChildAt(1).findViewById(R.id.rl_dy_video_content);
        tapped.performClick();
        ShortVideoMainActivity player = (ShortVideoMainActivity) follow(ShortVideoMainActivity.class);
        RecyclerView pages = (RecyclerView) player.findViewById(R.id.recyclerView);
        // The swipe player's first page must hold the tapped video: its VideoView's path has to
        // equal the url of the JCVideoPlayer that was tapped.
        waitUntil("first page plays the tapped video", () -> pages != null && pages.getChildCount() > 0
                && tapped.url.equals(shadowOf((VideoView) ((VideoAdapter.VideoViewHolder) pages.getChildViewHolder(pages.getChildAt(0))).videoView).getVideoPath()));
    }

    @Test
    public void commentSheetPostsAComment() throws Exception {
        ViewPagerLayoutManagerActivity player = openPlayer("13800000502");
        page(player).findViewById(R.id.comment_count).performClick();
        // The comment sheet is a dialog, found as the latest one and required to be showing.
        waitUntil("comment sheet", () -> latestDialog() != null && latestDialog().isShowing());
        Dialog sheet = latestDialog();
        sheet.findViewById(R.id.rl_comment).performClick();
        // The input box is a second dialog; requiring it to differ from the sheet stops the wait
        // from passing on the sheet itself.
        waitUntil("input", () -> latestDialog() != sheet && latestDialog().isShowing());
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("好看的视频");
        input.findViewById(R.id.confrim_btn).performClick();
        // The posted text has to appear inside the sheet, which stays open behind the input
        // dialog.
        waitUntil("comment shown", () -> findText(sheet.getWindow().getDecorView(), "好看的视频") != null);
    }
}
