/*
 * Covers the message tab's contacts, one-to-one chat, picture sending and the like, comment and
 * follow notices. Other users' actions are made directly on the server with post, as user 1.
 * Screens reopen through backTo, which pauses and resumes the main activity, and the tab's pages
 * are found by their ViewPager fragment tags through page; page 0 holds conversations and notices,
 * page 1 contacts. tap and get serve list taps and reading an uploaded file back.
 */
package com.yf.nn.message;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.frame.MessageFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
    }

    @Test
    public void addContactBySearchMakesAFriendListedInContacts() throws Exception {
        MainActivity main = signIn("13800000105");
        View messages = messageTab(main);
        findText(messages, "联系人").performClick();
        // The add button is waited for because it only shows once the contacts page is on screen.
        waitUntil("add button", () -> messages.findViewById(R.id.add_freinds).isShown());
        messages.findViewById(R.id.add_freinds).performClick();
        AddContactActivity add = (AddContactActivity) follow(AddContactActivity.class);
        ((EditText) add.findViewById(R.id.search_text)).setText("阿文");
        findText(add.getWindow().getDecorView(), "搜索").performClick();
        waitUntil("search result", () -> findText(add.findViewById(R.id.search_list), "阿文") != null);
        add.findViewById(R.id.add_btn).performClick();
        waitUntil("added", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Closes the add screen and resumes main, so the contacts page reloads and shows the new
        // friend.
        add.finish();
        backTo(main);
        waitUntil("contact listed", () -> findText(page(main, 1), "阿文") != null);
    }

    /** Befriends user 1 (小林) and opens the chat from the contacts page. */
    private MessageDialogDetailActivity chatWithXiaoLin(MainActivity main) throws Exception {
        // Makes the friendship on the server, then opens the chat from the contact row as a user
        // would.
        post("/api/friend/addFriends", "{\"uid\":1,\"requestId\":" + myId() + "}");
        backTo(main);
        findText(messageTab(main), "联系人").performClick();
        waitUntil("contact", () -> findText(page(main, 1), "小林") != null);
        tap(page(main, 1), "小林");
        MessageDialogDetailActivity chat = (MessageDialogDetailActivity) follow(MessageDialogDetailActivity.class);
        return chat;
    }

    @Test
    public void contactOpensChatWhereTextGoesBothWays() throws Exception {
        MainActivity main = signIn("13800000106");
        MessageDialogDetailActivity chat = chatWithXiaoLin(main);
        assertEquals("小林", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        ((EditText) chat.findViewById(R.id.input_text)).setText("晚上好");
        findText(chat.getWindow().getDecorView(), "发送").performClick();
        ListView lines = (ListView) chat.findViewById(R.id.chat_list);
        waitUntil("my message", () -> findText(lines, "晚上好") != null);
        // User 1's reply is sent on the server; the open chat must pick it up without any tap.
        post("/api/message/send", "{\"uid\":1,\"toUid\":" + myId() + ",\"content\":\"你好呀\",\"contentType\":0}");
        waitUntil("reply", () -> findText(lines, "你好呀") != null);
        chat.finish();
        backTo(main);
        // The conversation list on page 0 shows the latest message, here the reply.
        waitUntil("conversation", () -> findText(page(main, 0), "你好呀") != null);
    }

    @Test
    public void pictureFromGalleryIsUploadedAndSent() throws Exception {
        MainActivity main = signIn("13800000105");
        MessageDialogDetailActivity chat = chatWithXiaoLin(main);
        chat.findViewById(R.id.chat_more).performClick();
        findText(chat.findViewById(R.id.more_panel), "图片").performClick();
        File picture = new File(chat.getCacheDir(), "sea.png");
        // Writes a small file in the chat's cache directory to serve as the chosen picture.
        Files.write(picture.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        ShadowActivity shadow = shadowOf(chat);
        // Answers the gallery request the app started with RESULT_OK and the file's uri, just as a
        // gallery app returning its pick would.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // contentType 3 marks a picture message on the server.
        waitUntil("picture sent", () -> post("/api/message/list", "{\"uid\":" + myId() + ",\"toUid\":1}").contains("\"contentType\":3"));
        String url = JsonParser.parseString(post("/api/message/list", "{\"uid\":" + myId() + ",\"toUid\":1}")).getAsJsonArray()
                .get(0).getAsJsonObject().get("content").getAsString();
        // The first message's content is the uploaded file's URL, and fetching it returns exactly
        // the bytes written.
        assertEquals("picture bytes", get(url));
        chat.finish();
        backTo(main);
        waitUntil("conversation", () -> findText(page(main, 0), "[图片]") != null);
    }

    @Test
    public void likeNoticeShowsWhoLikedWhichMoment() throws Exception {
        MainActivity main = signIn("13800000107");
        // publish returns the new moment's id, which user 1 then likes.
        post("/api/moment/doLikeMoment", "{\"uid\":1,\"towerId\":" + publish("海边的日落") + "}");
        messageTab(main);
        page(main, 0).findViewById(R.id.notice_like).performClick();
        UnReadFollowActivity likes = (UnReadFollowActivity) follow(UnReadFollowActivity.class);
        View list = likes.findViewById(R.id.notice_list);
        waitUntil("like notice", () -> findText(list, "小林") != null);
        assertNotNull(findText(list, "海边的日落"));
        assertTrue(list.getWidth() > 0);
        // The first notice row is as wide as the list, so rows fill its width.
        assertEquals(list.getWidth(), ((ViewGroup) list).getChildAt(0).getWidth());
    }

    @Test
    public void commentNoticeCanBeRepliedTo() throws Exception {
        MainActivity main = signIn("13800000108");
        post("/api/moment/doComment", "{\"uid\":1,\"towerId\":" + publish("山顶的云") + ",\"content\":\"拍得真好\"}");
        messageTab(main);
        page(main, 0).findViewById(R.id.notice_storey).performClick();
        UnReadFollowActivity comments = (UnReadFollowActivity) follow(UnReadFollowActivity.class);
        View list = comments.findViewById(R.id.notice_list);
        waitUntil("comment notice", () -> findText(list, "拍得真好") != null);
        assertTrue(list.getWidth() > 0);
        assertEquals(list.getWidth(), ((ViewGroup) list).getChildAt(0).getWidth());
        // The reply button of the comment notice opens a dialog with an input box and a send
        // button.
        list.findViewById(R.id.reply).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("谢谢你");
        dialog.findViewById(R.id.dialog_comment_bt).performClick();
        waitUntil("replied", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reply is recorded on the server among user 1's comment messages.
        assertTrue(post("/api/message/comments", "{\"uid\":1}").contains("谢谢你"));
    }

    @Test
    public void newFollowerCanBeFollowedBack() throws Exception {
        MainActivity main = signIn("13800000109");
        // User 1 follows me, which produces a new follower notice.
        post("/api/attention/toClickAttention", "{\"uid\":1,\"someone\":" + myId() + "}");
        messageTab(main);
        page(main, 0).findViewById(R.id.notice_follow).performClick();
        UnReadFollowActivity fans = (UnReadFollowActivity) follow(UnReadFollowActivity.class);
        View list = fans.findViewById(R.id.follow_list);
        waitUntil("new follower", () -> findText(list, "小林") != null);
        tap(list, "回粉");
        waitUntil("followed back", () -> findText(list, "已关注") != null);
        // Following back adds user 1 to my attention list on the server.
        assertTrue(post("/api/attention/getAttentionList", "{\"uid\":" + myId() + "}").contains("\"nickname\":\"小林\""));
    }

    /** Publishes a text moment of the signed-in user, as the moments screens do; returns its id. */
    private static int publish(String text) throws Exception {
        post("/api/moment/toPublishTowerArticle", "{\"uid\":" + myId() + ",\"dytext\":\"" + text + "\"}");
        // Returns the id of the first moment in the array; the account in each test has just this
        // one.
        return JsonParser.parseString(post("/api/moment/toGetUserMoment", "{\"uid\":" + myId() + "}"))
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
    }

    private static View messageTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_message).performClick();
        // Waits for the ViewPager to show, so MessageFragment and its view are in place.
        waitUntil("messages tab", () -> main.findViewById(R.id.myviewpager).isShown());
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get().getView();
    }

    private static View page(MainActivity main, int index) {
        Fragment tab = main.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof MessageFragment).findFirst().get();
        // Uses the tag FragmentPagerAdapter gives a page, "android:switcher:" plus the pager id
        // and the index; index 0 is conversations and 1 is contacts.
        Fragment f = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.myviewpager + ":" + index);
        return f.getView();
    }

    /** The user comes back to the main screen: it pauses and resumes. */
    private static void backTo(MainActivity main) throws Exception {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming triggers the resume handling that reloads what the tab shows.
        i.callActivityOnPause(main);
        i.callActivityOnResume(main);
        waitUntil("main resumed", () -> true);
    }

    /** Taps the clickable view (or list row) that holds the given text. */
    private static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the text to the first ancestor with a click listener, or to a direct child
        // of a ListView.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            // ListView rows are clicked through performItemClick with their position and id, so
            // the list's item listener fires.
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
    }

    private static String get(String url) throws Exception {
        // The \A delimiter makes the whole stream a single token; an empty body gives "".
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

}
