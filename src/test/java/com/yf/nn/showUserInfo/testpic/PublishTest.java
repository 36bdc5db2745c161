/*
 * Covers publishing a moment from the Me tab. Text with a picked picture and a chosen topic must
 * end up on the backend, whitespace-only text must be refused with a toast, and a topic's detail
 * page must show its data and the moments posted under it. openPublish is the shared route through
 * the follows screen to the publish screen. Results from screens started for a result are handed
 * back by the test itself with receiveResult.
 */
package com.yf.nn.showUserInfo.testpic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.photoview.ImagePagerActivity;
import com.yf.nn.showUserInfo.MyFollowDyActivity;
import com.yf.nn.showUserInfo.testpic.showtopic.ShowTopicContentDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
    }

    /** Me tab, my follows, "发动态". */
    private static PublishedActivity openPublish(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_my).performClick();
        // The follows entry is clicked only once the Me tab's layout shows it.
        waitUntil("me tab", () -> main.findViewById(R.id.follow_lin) != null && main.findViewById(R.id.follow_lin).isShown());
        main.findViewById(R.id.follow_lin).performClick();
        Activity follows = follow(MyFollowDyActivity.class);
        findText(follows.getWindow().getDecorView(), "发动态").performClick();
        return (PublishedActivity) follow(PublishedActivity.class);
    }

    @Test
    public void publishTextPictureAndTopicShowsInMoments() throws Exception {
        MainActivity main = signIn("13800000409");
        PublishedActivity publish = openPublish(main);
        ((EditText) publish.findViewById(R.id.dytext)).setText("我的第一条图文");
        GridView grid = (GridView) publish.findViewById(R.id.noScrollgridview);
        // Clicks grid cell 0 through the adapter's view for position 0; with no picture added yet,
        // this leads to the picture picker.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity picker = follow(TestPicActivity.class);
        // Writes a few bytes to a file in the picker's cache dir, so the Uri handed back names a
        // file that exists.
        File picked = new File(picker.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The picker asked another activity for a picture; the test answers that request with the
        // file's Uri, after which the picker must be finishing.
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(picker.isFinishing());
        // With one picture added, cell 0 now opens the image pager, whose 1/1 counter shows
        // exactly one image.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity pager = follow(ImagePagerActivity.class);
        assertNotNull(findText(pager.getWindow().getDecorView(), "1/1"));

        publish.findViewById(R.id.topicRel).performClick();
        ShowTopicConentActivity topics = (ShowTopicConentActivity) follow(ShowTopicConentActivity.class);
        waitUntil("topic list", () -> findText(topics.getWindow().getDecorView(), "#晚霞") != null);
        findText(topics.getWindow().getDecorView(), "#晚霞").performClick();
        assertTrue(topics.isFinishing());
        // The topic screen set a result and finished; that result code and intent are delivered to
        // the publish screen by hand, after which its topic field must read #晚霞.
        shadowOf(publish).receiveResult(new Intent(publish, ShowTopicConentActivity.class), shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("#晚霞", ((TextView) publish.findViewById(R.id.topic_content)).getText().toString());

        publish.findViewById(R.id.activity_selectimg_send).performClick();
        waitUntil("published", () -> "动态发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        String list = post("/api/moment/toGetMomentList", "{\"uid\":1,\"type\":\"1\",\"page\":1}");
        // The regex fixes the order and values of the fields: the content, a single picture URL
        // ending in picked.png, findType image, and then the topic.
        assertTrue(list.matches(".*\"content\":\"我的第一条图文\",\"listFilePaths\":\\[\"http://[^\"]*picked.png\"\\],\"findType\":\"image\",\"topic\":\"#晚霞\".*"));
    }

    @Test
    public void emptyMomentIsRefused() throws Exception {
        PublishedActivity publish = openPublish(signIn("13800000410"));
        ((EditText) publish.findViewById(R.id.dytext)).setText("  ");
        publish.findViewById(R.id.activity_selectimg_send).performClick();
        // Checked without waiting, because the refusal toast is already expected right after the
        // click, and the screen must stay open.
        assertEquals("您不能发布空动态，请补充发布内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void topicPageShowsItsDataAndMoments() throws Exception {
        MainActivity main = signIn("13800000411");
        // Posts two moments to the topic through the API, one with a picture and one text-only, so
        // the page must render both kinds.
        post("/api/moment/toPublishTowerArticle", "{\"uid\":2,\"dytext\":\"话题里的动态\",\"topic\":\"#旅行\",\"listFilePaths\":\"http://203.0.113.10:8083/files/pic2.png\"}");
        post("/api/moment/toPublishTowerArticle", "{\"uid\":2,\"dytext\":\"话题里只有文字\",\"topic\":\"#旅行\"}");
        // Opens the detail page directly with the extras it is given: uid, myid and topicName.
        Activity page = start(new Intent(main, ShowTopicContentDetailActivity.class)
                .putExtra("uid", "2").putExtra("myid", "2").putExtra("topicName", "#旅行"));
        View root = page.getWindow().getDecorView();
        waitUntil("topic data", () -> findText(root, "在路上") != null);
        waitUntil("topic moments", () -> findText(root, "话题里的动态") != null);
        waitUntil("text-only moment", () -> findText(root, "话题里只有文字") != null);
        // The participant count text must begin with 3人参与.
        assertTrue(((TextView) page.findViewById(R.id.viewcount)).getText().toString().startsWith("3人参与"));
    }
}
