/*
 * Exercises the moments tab end to end. Tests post moments as other users straight to the backend,
 * sign a new user in and open the tab. They then act on list rows as a user would: liking,
 * following, befriending, commenting, playing video and reporting. Each checks both the screen and
 * the backend's answers. Helpers find a moment's row by its text, step through pages with the
 * "load more" footer, fake a pull-to-refresh with touch events and pick popup-menu items. Before
 * each test the database manager is closed and every media source is given a 1000 ms length. Some
 * tests delay ad errors or point the app at a second backend.
 */
package com.yf.nn.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.comments.CommentsDetailActivity;
import com.yf.nn.dynamic.comments.FullPlayCommentVideoActivity;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.dynamic.xlistview.XListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
        // Robolectric's MediaInfo takes a duration and a preparation delay. Every data source
        // therefore lasts 1000 ms and prepares at once, so players can start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Another user publishes a moment; it comes first in every list. */
    private static String publish(int uid, String text, String more) throws Exception {
        // The text and the extra fields are pasted into the JSON unescaped. The text must hold no
        // quotes or backslashes, and more must be empty or start with a comma. For example, uid 2,
        // text "a" and more ",\"locationState\":0" give {"uid":2,"dytext":"a","locationState":0}.
        post("/api/moment/toPublishTowerArticle", "{\"uid\":" + uid + ",\"dytext\":\"" + text + "\"" + more + "}");
        return text;
    }

    private static ListView publishThenOpen(MainActivity main, int uid, String text, String more) throws Exception {
        publish(uid, text, more);
        return moments(main);
    }

    /**
     * Lists page 1 of type "1" as uid 1 and returns the id of the first moment whose content
     * equals the text exactly. A moment past that first page is not found, and the AssertionError
     * carries the text.
     */
    private static int idOf(String text) throws Exception {
        for (com.google.gson.JsonElement m : com.google.gson.JsonParser.parseString(post("/api/moment/toGetMomentList", "{\"uid\":1,\"type\":\"1\",\"page\":1}")).getAsJsonArray())
            if (text.equals(m.getAsJsonObject().get("content").getAsString())) return m.getAsJsonObject().get("id").getAsInt();
        throw new AssertionError(text);
    }

    /** Opens the moments tab and waits for its nearby list. */
    private static ListView moments(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_dynamic).performClick();
        waitUntil("nearby list", () -> main.findViewById(R.id.xlistview) != null);
        return (ListView) main.findViewById(R.id.xlistview);
    }

    /** The Pangle stand-in answers the nearby feed 800 ms late, as a slow ad network does; the Tencent one answers at once. */
    private static void lateAds(MainActivity main) throws Exception {
        // Takes the nearby feed fragment from the tab's pages. If several match, the last one
        // wins. If none matches, feed stays null and the reflective get below fails.
        NearbyDynamicspersonFragment feed = null;
        for (android.support.v4.app.Fragment f : pages(main))
            if (f instanceof NearbyDynamicspersonFragment) feed = (NearbyDynamicspersonFragment) f;
        Field field = NearbyDynamicspersonFragment.class.getDeclaredField("mTTAdNative");
        field.setAccessible(true);
        TTAdNative ads = (TTAdNative) field.get(feed);
        // Swaps the fragment's private ad loader for a dynamic proxy that forwards every call to
        // the saved original. When a call's second argument is a native express listener, the
        // proxy wraps it. Errors then reach the fragment 800 ms later on the main looper, while
        // loaded ads pass through at once.
        field.set(feed, Proxy.newProxyInstance(TTAdNative.class.getClassLoader(), new Class<?>[]{TTAdNative.class}, (proxy, method, args) -> {
            if (args[1] instanceof TTAdNative.NativeExpressAdListener) {
                TTAdNative.NativeExpressAdListener answer = (TTAdNative.NativeExpressAdListener) args[1];
                args[1] = new TTAdNative.NativeExpressAdListener() {
                    public void onError(int code, String message) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> answer.onError(code, message), 800);
                    }

                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        answer.onNativeExpressAdLoad(list);
                    }
                };
            }
            // The original loader is handed the edited args, so it reports to the wrapping
            // listener rather than to the fragment's own.
            return method.invoke(ads, args);
        }));
    }

    private static boolean has(ListView list, String text) {
        return shown(list).contains(text);
    }

    /** The texts of the shown moments, in list order. */
    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter is read on every pass, so a list without an adapter yields an empty result.
        // Items that are not NearbyMessage are skipped, which keeps the result to moment texts
        // only.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof NearbyMessage) out.add(((NearbyMessage) o).getPersonalstatement());
        }
        return out;
    }

    /** Scrolls to the end and taps "load more" until these moments have all shown, then checks that each shows once, in this order. */
    private static void scrollThrough(ListView list, List<String> moments) throws Exception {
        // The footer view of the XListView is what asks for the next page; the cast requires the
        // list to be an XListView.
        View footer = ((com.yf.nn.dynamic.xlistview.XListView) list).mFooterView;
        // On each check the list jumps to its last row and the footer is clicked, until every
        // expected text has appeared in the adapter.
        waitUntil("pages", () -> {
            list.setSelection(list.getCount() - 1);
            footer.performClick();
            return shown(list).containsAll(moments);
        });
        // retainAll keeps order and duplicates but drops all other texts, so a duplicate, a gap or
        // a swap breaks the equality. For example, shown [b, x, a, a] against expected [b, a]
        // leaves [b, a, a] and fails.
        List<String> seen = shown(list);
        seen.retainAll(moments);
        assertEquals(moments, seen);
    }

    /** Scrolls the list until the row of the moment with this text is on screen. */
    private static View row(ListView list, String text) throws Exception {
        // The adapter can hold a moment whose row has not been laid out, so the list is scrolled
        // after the text is known to be there.
        waitUntil("moment " + text, () -> has(list, text));
        return scrollTo(list, text);
    }

    private static View scrollTo(android.widget.AbsListView list, String text) throws Exception {
        // Selects each position in turn, lets layout run, then searches the current child views
        // for the text. A match is climbed up to the list's direct child, which is the whole row.
        // Returns null if no position shows the text.
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            waitUntil("layout", () -> true);
            View v = findText(list, text);
            if (v != null) {
                while (v.getParent() != list) v = (View) v.getParent();
                return v;
            }
        }
        return null;
    }

    private static void pull(ListView list) {
        // Builds a downward drag at x 100, delivered straight to the list. It has a down at y 10,
        // moves at 60, 110 and on up to 460, and an up at 460, all stamped with one time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 50) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
    }

    private static void menu(View anchor, int item) {
        anchor.performClick();
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly with the item looked up by id, so the item
        // does not need to be on screen.
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(item));
    }

    @Test
    public void nearbyListShowsMomentsWithDistance() throws Exception {
        MainActivity main = signIn("13800000401");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.1);
        here.setLongitude(121.1);
        // The GPS fix is set before the tab opens, so the list has a position to measure each
        // author's distance from.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // locationState 0 lets the row show a distance, while 1 hides it, as the two assertions
        // below check.
        publish(2, "附近的人", ",\"locationState\":0");
        publish(2, "不显示位置", ",\"locationState\":1");
        ListView list = moments(main);
        View row = row(list, "附近的人");
        assertEquals(" 30 千米", ((TextView) row.findViewById(R.id.im_publishdy_distance)).getText().toString());
        assertEquals("阿文", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        View hidden = row(list, "不显示位置");
        assertEquals(View.GONE, hidden.findViewById(R.id.im_publishdy_distance).getVisibility());
    }

    @Test
    public void pagesShowEachMomentOnceInOrderAlsoAfterPullToRefresh() throws Exception {
        List<String> newestFirst = new ArrayList<>();
        // Inserting at 0 leaves the list newest first, 翻页29 down to 翻页0, which is the order the
        // feed must show them in.
        for (int i = 0; i < 30; i++) newestFirst.add(0, publish(2, "翻页" + i, ""));
        MainActivity main = signIn("13800000402");
        ListView list = moments(main);
        // From here on, ad errors reach the feed 800 ms late, while pages and refreshes go on
        // loading.
        lateAds(main);
        scrollThrough(list, newestFirst);
        // Three rounds, each publishing one moment, going back to the top, pulling until that
        // moment appears and then checking the whole feed again with it first.
        for (int run = 0; run < 3; run++) {
            newestFirst.add(0, publish(2, "刷新" + run, ""));
            list.setSelection(0);
            // A pull while a page still loads is dropped; the user pulls again once the header is back.
            waitUntil("refreshed list", () -> {
                if (has(list, newestFirst.get(0))) return true;
                pull(list);
                return false;
            });
            scrollThrough(list, newestFirst);
        }
    }

    @Test
    public void onAShortFeedAPullWhileAPageLoadsEndsAndTheNextOneRefreshes() throws Exception {
        // A server with a few moments only: the first page is all the feed has.
        BackendServer few = BackendServer.start(0);
        String shared = System.getProperty("http.proxyPort");
        // The app's HTTP traffic is sent through the port in http.proxyPort. Setting it to the
        // second server makes the app see only that server's few moments, and the finally block
        // puts the shared port back and stops the server.
        System.setProperty("http.proxyPort", String.valueOf(few.port()));
        try {
            // A finger on the screen: the device is in touch mode.
            org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
            publish(2, "短列表", "");
            MainActivity main = signIn("13800000409");
            XListView list = (XListView) moments(main);
            // The footer text "没有更多了" shows that the single page is also the last one.
            waitUntil("the end of the feed", () -> has(list, "短列表") && findText(list.mFooterView, "没有更多了") != null);
            // The list lays out again, as when a row changes: on a feed this short that asks for the next page,
            // and the user pulls while it is asked for.
            list.requestLayout();
            // Measuring at the current size and laying out at once runs the layout pass now
            // instead of on a later frame, so the page request starts before the pull.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            pull(list);
            // Right after the pull the header must be open. The wait that follows needs it to
            // close again once the dropped pull ends.
            assertTrue(list.mHeaderView.getVisiableHeight() > 0);
            waitUntil("header back", () -> list.mHeaderView.getVisiableHeight() == 0);
            publish(2, "短列表新", "");
            // A moment later the user pulls again.
            long later = System.currentTimeMillis() + 1000;
            waitUntil("a moment", () -> System.currentTimeMillis() > later);
            pull(list);
            waitUntil("new moment", () -> has(list, "短列表新"));
        } finally {
            System.setProperty("http.proxyPort", shared);
            few.stop();
        }
    }

    @Test
    public void likeCountsUpAndAgainUndoesIt() throws Exception {
        MainActivity main = signIn("13800000403");
        View row = row(publishThenOpen(main, 2, "点个赞吧", ""), "点个赞吧");
        TextView count = (TextView) row.findViewById(R.id.like_count);
        // The count is read first so the test holds whatever the row starts with. A non-numeric
        // text would throw NumberFormatException here.
        int before = Integer.parseInt(count.getText().toString());
        row.findViewById(R.id.likeImage).performClick();
        waitUntil("like counted", () -> count.getText().toString().equals("" + (before + 1)));
        // The backend's page 1 for the signed-in user must report some moment as liked.
        assertTrue(post("/api/moment/toGetMomentList", "{\"uid\":" + myId() + ",\"type\":\"1\",\"page\":1}").contains("\"likeState\":true"));
        row.findViewById(R.id.likeImage).performClick();
        waitUntil("like undone", () -> count.getText().toString().equals("" + before));
    }

    @Test
    public void followingShowsTheirMomentsUnderFollowed() throws Exception {
        MainActivity main = signIn("13800000404");
        publish(1, "不关注的人", "");
        // Opens the author's menu on the row and picks the follow item. The success toast is the
        // sign that the follow went through.
        menu(row(publishThenOpen(main, 2, "关注我吧", ""), "关注我吧").findViewById(R.id.dy_follow), R.id.follow);
        waitUntil("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.follow_text).performClick();
        ListView followed = followedList(main);
        // The followed list is pulled so that it loads after the follow. The moment by uid 1 must
        // stay out, since that author was never followed.
        pull(followed);
        waitUntil("followed moments", () -> has(followed, "关注我吧"));
        assertFalse(has(followed, "不关注的人"));
        // Unfollowed from this list, the author's menu offers to follow again.
        menu(row(followed, "关注我吧").findViewById(R.id.dy_follow), R.id.follow);
        // Each round reopens the row's menu until its follow item is titled "关注" again, which
        // shows the unfollow has been applied.
        waitUntil("unfollowed", () -> {
            row(followed, "关注我吧").findViewById(R.id.dy_follow).performClick();
            return "关注".equals(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.follow).getTitle().toString());
        });
    }

    /** The moments tab's two pages, held by its own fragment manager. */
    private static List<android.support.v4.app.Fragment> pages(MainActivity main) {
        // Only the activity's own fragments are searched for the DynamicFragment. An empty list
        // comes back if the tab was never opened.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.yf.nn.frame.DynamicFragment) return f.getChildFragmentManager().getFragments();
        return new ArrayList<>();
    }

    private static ListView followedList(MainActivity main) throws Exception {
        android.support.v4.app.Fragment f = null;
        for (android.support.v4.app.Fragment x : pages(main))
            if (x instanceof FollowDyFragment) f = x;
        assertNotNull(f);
        // The followed page's list may exist before its data arrives, so the helper waits for an
        // adapter.
        ListView list = (ListView) f.getView().findViewById(R.id.xlistview);
        waitUntil("followed list ready", () -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void addFriendSendsTheRequestAndTheyBecomeFriends() throws Exception {
        MainActivity main = signIn("13800000405");
        View row = row(publishThenOpen(main, 2, "交个朋友", ""), "交个朋友");
        row.findViewById(R.id.im_add_friends).performClick();
        // The add-friend tap must open an AlertDialog, and its positive button sends the request.
        AlertDialog ask = (AlertDialog) latestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("answer", () -> findText(latestDialog().getWindow().getDecorView(), "添加成功！") != null);
        // Some moment on page 1 must now show the relation "好友" for the signed-in user.
        assertTrue(post("/api/moment/toGetMomentList", "{\"uid\":" + myId() + ",\"type\":\"1\",\"page\":1}").contains("\"relation\":\"好友\""));
    }

    @Test
    public void commentAndReplyShowInDetail() throws Exception {
        MainActivity main = signIn("13800000406");
        // The moment's id is needed so that uid 1 can comment on it through the backend before the
        // detail screen opens.
        int tower = idOf(publish(2, "评论区", ""));
        post("/api/moment/doComment", "{\"towerId\":" + tower + ",\"uid\":1,\"content\":\"天气不错\"}");
        row(moments(main), "评论区").findViewById(R.id.comment_image).performClick();
        CommentsDetailActivity detail = (CommentsDetailActivity) follow(CommentsDetailActivity.class);
        ExpandableListView comments = (ExpandableListView) detail.findViewById(R.id.detail_page_lv_comment);
        waitUntil("detail", () -> findText(comments, "天气不错") != null);
        detail.findViewById(R.id.detail_page_do_comment).performClick();
        View sheet = latestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("说得好");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        waitUntil("comment row", () -> findText(comments, "说得好") != null);
        // Climbs from the comment text to the group row so that its position can be passed to
        // performItemClick, which opens the reply dialog.
        View group = findText(comments, "天气不错");
        while (group.getParent() != comments) group = (View) group.getParent();
        comments.performItemClick(group, comments.getPositionForView(group), 0);
        View reply = latestDialog().getWindow().getDecorView();
        ((EditText) reply.findViewById(R.id.dialog_comment_et)).setText("谢谢");
        reply.findViewById(R.id.dialog_comment_bt).performClick();
        waitUntil("reply shown", () -> scrollTo(comments, "谢谢") != null);
        String shown = post("/api/moment/toShowMoment", "{\"towerId\":" + tower + ",\"uid\":1}");
        // The regex needs "谢谢" inside the storeyList array that follows "天气不错", before that
        // array's closing bracket, so the reply sits under that comment. The "." before ":"
        // matches the closing quote of storeyList.
        assertTrue(shown.contains("说得好") && shown.matches(".*天气不错.*storeyList.:\\[\\{[^\\]]*谢谢.*"));
    }

    @Test
    public void videoPlaysFullScreenWithLikeAndComments() throws Exception {
        MainActivity main = signIn("13800000407");
        // listFilePaths attaches the video and videoImgUrl its cover; tapping the row's video area
        // opens the full-screen player.
        View row = row(publishThenOpen(main, 2, "看视频", ",\"listFilePaths\":\"http://203.0.113.10:8083/files/video1.mp4\",\"videoImgUrl\":\"http://203.0.113.10:8083/files/pic3.png\""), "看视频");
        row.findViewById(R.id.rl_dy_video_content).performClick();
        FullPlayVideoActivity full = (FullPlayVideoActivity) follow(FullPlayVideoActivity.class);
        waitUntil("player ready", () -> full.findViewById(R.id.like_count) != null
                && !((TextView) full.findViewById(R.id.like_count)).getText().toString().isEmpty());
        TextView count = (TextView) full.findViewById(R.id.like_count);
        int before = Integer.parseInt(count.getText().toString());
        full.findViewById(R.id.likeImage).performClick();
        waitUntil("like counted", () -> count.getText().toString().equals("" + (before + 1)));
        full.findViewById(R.id.comment_image).performClick();
        CommentsDetailActivity detail = (CommentsDetailActivity) follow(CommentsDetailActivity.class);
        waitUntil("detail", () -> findText(detail.getWindow().getDecorView(), "看视频") != null);
        detail.findViewById(R.id.rl_dy_video_content).performClick();
        Activity commentVideo = follow(FullPlayCommentVideoActivity.class);
        JCVideoPlayer player = (JCVideoPlayer) commentVideo.findViewById(R.id.im_dy_fullplayvideo);
        // The player's url is set only once the comment page has set it up with this moment's
        // video.
        waitUntil("video set up", () -> player.url != null && player.url.endsWith("video1.mp4"));
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        // Sending the app home must pause playback. Running the returned Runnable brings the app
        // back, and playback must resume.
        Runnable back = home(commentVideo);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
        back.run();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        // Paused by the user, the video doesn't start while the app is away.
        player.startButton.performClick();
        home(commentVideo);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
    }

    @Test
    public void videoPlaysWhenItsSongHasNoAddressOrCannotBeOpened() throws Exception {
        MainActivity main = signIn("13800000409");
        String video = ",\"listFilePaths\":\"http://203.0.113.10:8083/files/video1.mp4\"";
        String song = "http://203.0.113.10:8083/files/gone.mp3";
        // This moment is published before the next one, so it sits lower in the newest-first list.
        publish(2, "歌打不开", ",\"musicUrl\":\"" + song + "\"" + video);
        // The song is known by its id alone: the comment page's player fetches it and plays the video.
        ListView list = publishThenOpen(main, 2, "只有歌号", ",\"musicid\":1" + video);
        row(list, "只有歌号").findViewById(R.id.comment_image).performClick();
        CommentsDetailActivity detail = (CommentsDetailActivity) follow(CommentsDetailActivity.class);
        waitUntil("detail", () -> findText(detail.getWindow().getDecorView(), "只有歌号") != null);
        detail.findViewById(R.id.rl_dy_video_content).performClick();
        Activity commentVideo = follow(FullPlayCommentVideoActivity.class);
        JCVideoPlayer player = (JCVideoPlayer) commentVideo.findViewById(R.id.im_dy_fullplayvideo);
        waitUntil("video plays", () -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        commentVideo.onBackPressed();
        // A song that can't be opened leaves the video playing alone.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song), new IOException("cannot open"));
        row(list, "歌打不开").findViewById(R.id.rl_dy_video_content).performClick();
        // In the full-screen activity the id rl_dy_video_content is the player itself, hence the
        // cast to JCVideoPlayer.
        JCVideoPlayer full = (JCVideoPlayer) follow(FullPlayVideoActivity.class).findViewById(R.id.rl_dy_video_content);
        waitUntil("video plays without its song", () -> full.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
    }

    @Test
    public void reportFromTheMenuReachesTheBackend() throws Exception {
        MainActivity main = signIn("13800000408");
        // Menu item 100 is the report entry.
        menu(row(publishThenOpen(main, 2, "要举报的", ""), "要举报的").findViewById(R.id.dy_follow), 100);
        JubaoActivity report = (JubaoActivity) follow(JubaoActivity.class);
        android.support.v7.widget.RecyclerView reasons = (android.support.v7.widget.RecyclerView) report.findViewById(R.id.rv);
        waitUntil("reasons", () -> findText(reasons, "广告") != null);
        View reason = findText(reasons, "广告");
        while (reason.getId() != R.id.DeviceList_Layout) reason = (View) reason.getParent();
        reason.performClick();
        report.findViewById(R.id.ll_btn).performClick();
        waitUntil("reported", () -> "举报成功，我们将尽快处理，谢谢配合！".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the report screen must be finishing.
        assertTrue(report.isFinishing());
    }
}
