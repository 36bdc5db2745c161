/*
 * Robolectric tests for pages about other users: my visitors, my follows, and a user's page
 * reached from the moments tab, with following, befriending and friend notes. Each test signs in,
 * waits until the app's user id matches the bid the server returns for that phone, sets up state
 * through post (a follow, a visit, a friendship, a moment), and then acts in the UI. Results are
 * checked on screen and, where possible, by reading the server's lists back through post. Private
 * helpers locate list rows by their text and open PopupMenu items by calling the shadowed menu
 * listener directly.
 */
package com.yf.nn.showUserInfo;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.frame.MyFragment;
import com.yf.nn.my.MyVistorActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;


import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void backend() throws Exception {
        // One backend for the whole class, started before any test.
        startBackend();
    }

    @Before
    public void newInstall() {
        // Before each test the local database is closed through its manager.
        DemoDBManager.getInstance().closeDB();
    }

    @Test
    public void visitorsPageLeadsToUserPageWhereIFollowBefriendAndNoteThem() throws Exception {
        MainActivity main = signIn("13800000609");
        String bid = post("/api/user/toGetUserData", "{\"name\":\"13800000609\"}").replaceAll(".*\"bid\":(\\d+).*", "$1");
        // Sign-in is only complete once the app's id equals the server's bid for this phone.
        waitUntil("signed in as me", () -> bid.equals("" + myId()));
        // User 1 fetches my profile, after which the test expects that user in my visitors list.
        post("/api/user/getUserWithMoment", "{\"uid\":" + myId() + ",\"myid\":1}");
        meTab(main).findViewById(R.id.visitor_lin).performClick();
        MyVistorActivity visitors = (MyVistorActivity) follow(MyVistorActivity.class);
        tapRow(visitors, "小林");
        ShowUserInfoOtherActivity page = (ShowUserInfoOtherActivity) follow(ShowUserInfoOtherActivity.class);
        waitUntil("user shown", () -> "小林".equals(text(page, R.id.username)));
        // other_bar is the action bar shown on another user's page.
        assertTrue(page.findViewById(R.id.other_bar).isShown());

        page.findViewById(R.id.btn_follow).performClick();
        waitUntil("followed", () -> "已关注".equals(text(page, R.id.btn_follow)));
        waitUntil("toast 关注成功！", () -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.btn_add_friend).performClick();
        waitUntil("friend notes", () -> page.findViewById(R.id.notes_layout).isShown());
        ((EditText) page.findViewById(R.id.notes_text)).setText("林同学");
        findText(page.findViewById(R.id.notes_layout), "保存备注").performClick();
        // A saved note is shown before the nickname in parentheses: note(nickname).
        waitUntil("note shown", () -> "林同学(小林)".equals(text(page, R.id.username)));
    }

    @Test
    public void myFollowsListsWhomIFollowAndUnfollows() throws Exception {
        MainActivity main = signIn("13800000609");
        String bid = post("/api/user/toGetUserData", "{\"name\":\"13800000609\"}").replaceAll(".*\"bid\":(\\d+).*", "$1");
        waitUntil("signed in as me", () -> bid.equals("" + myId()));
        // Takes only the "result" field of the reply to check that the follow succeeded.
        assertEquals("关注成功", post("/api/attention/toClickAttention", "{\"uid\":" + myId() + ",\"someone\":2}").replaceAll(".*\"result\":\"([^\"]*)\".*", "$1"));
        View me = meTab(main);
        me.findViewById(R.id.follow_lin).performClick();
        MyFollowDyActivity follows = (MyFollowDyActivity) follow(MyFollowDyActivity.class);
        waitUntil("follow listed", () -> findText(follows.getWindow().getDecorView(), "阿文") != null);
        View row = row(follows, "阿文");
        TextView status = (TextView) row.findViewById(R.id.follow_status);
        assertEquals("已关注", status.getText().toString());
        status.performClick();
        // The row is looked up again because the list may redraw it after the unfollow.
        waitUntil("unfollowed", () -> "未关注".equals(((TextView) row(follows, "阿文").findViewById(R.id.follow_status)).getText().toString()));
        // The server's follow list must no longer hold user 2.
        assertFalse(post("/api/attention/getAttentionList", "{\"uid\":" + myId() + ",\"page\":1}").contains("\"id\":2,"));
    }

    @Test
    public void userPageFromMomentsFollowsAndBefriends() throws Exception {
        MainActivity main = signIn("13800000800");
        String bid = post("/api/user/toGetUserData", "{\"name\":\"13800000800\"}").replaceAll(".*\"bid\":(\\d+).*", "$1");
        waitUntil("signed in as me", () -> bid.equals("" + myId()));
        // User 2 posts a moment so that a row from that user appears in the moments list.
        post("/api/moment/toPublishTowerArticle", "{\"uid\":2,\"dytext\":\"看我主页\"}");
        main.findViewById(R.id.tab_dynamic).performClick();
        waitUntil("nearby list", () -> main.findViewById(R.id.xlistview) != null);
        // The moment's image1 view opens its author's page.
        momentRow((ListView) main.findViewById(R.id.xlistview), "看我主页").findViewById(R.id.image1).performClick();
        ShowUserInfoActivity page = (ShowUserInfoActivity) follow(ShowUserInfoActivity.class);
        waitUntil("user shown", () -> "阿文".equals(text(page, R.id.nicknametext)));

        menu(page.findViewById(R.id.dy_follow), R.id.follow);
        waitUntil("followed", () -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post("/api/attention/getAttentionList", "{\"uid\":" + myId() + ",\"page\":1}").contains("\"id\":2,"));

        menu(page.findViewById(R.id.dy_follow), R.id.add);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("friend added", () -> findText(latestDialog().getWindow().getDecorView(), "添加成功！") != null);
        assertTrue(post("/api/friend/list", "{\"uid\":" + myId() + "}").contains("\"bid\":2,"));
    }

    @Test
    public void friendNoteIsSavedAndShown() throws Exception {
        MainActivity main = signIn("13800000801");
        String bid = post("/api/user/toGetUserData", "{\"name\":\"13800000801\"}").replaceAll(".*\"bid\":(\\d+).*", "$1");
        waitUntil("signed in as me", () -> bid.equals("" + myId()));
        // The friendship is made through the API first, because the note field on the page is only
        // shown to friends.
        assertEquals("true", post("/api/friend/addFriends", "{\"uid\":" + myId() + ",\"requestId\":2}"));
        post("/api/moment/toPublishTowerArticle", "{\"uid\":2,\"dytext\":\"给我备注\"}");
        main.findViewById(R.id.tab_dynamic).performClick();
        waitUntil("nearby list", () -> main.findViewById(R.id.xlistview) != null);
        momentRow((ListView) main.findViewById(R.id.xlistview), "给我备注").findViewById(R.id.image1).performClick();
        ShowUserInfoActivity page = (ShowUserInfoActivity) follow(ShowUserInfoActivity.class);
        waitUntil("note field", () -> page.findViewById(R.id.updaterelation).isShown());
        ((EditText) page.findViewById(R.id.relationtext)).setText("文哥");
        page.findViewById(R.id.updaterelation).performClick();
        waitUntil("saved", () -> "修改备注成功。".equals(ShadowToast.getTextOfLatestToast()));
        // Opening the page again from the same row shows the note was saved on the server, not
        // just in the field.
        momentRow((ListView) main.findViewById(R.id.xlistview), "给我备注").findViewById(R.id.image1).performClick();
        ShowUserInfoActivity again = (ShowUserInfoActivity) follow(ShowUserInfoActivity.class);
        waitUntil("note shown", () -> "文哥".equals(text(again, R.id.relationtext)));
    }

    @Test
    public void pageOfAnUnknownUserStillWiresItsMenu() throws Exception {
        signIn("13800000802");
        // Starts the page directly with an id the server does not know and an empty name; the only
        // check is that the menu is still wired.
        ShowUserInfoActivity page = (ShowUserInfoActivity) start(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), ShowUserInfoActivity.class).putExtra("uid", "999999").putExtra("username", ""));
        waitUntil("menu wired", () -> page.findViewById(R.id.dy_follow).hasOnClickListeners());
    }

    /** Scrolls the moments list until the row showing the text is on screen. */
    private static View momentRow(ListView list, String text) throws Exception {
        // First waits until the adapter holds a NearbyMessage whose statement equals the text,
        // since the list loads after the tab opens.
        waitUntil("moment " + text, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof com.yf.nn.dynamic.entity.NearbyMessage
                        && text.equals(((com.yf.nn.dynamic.entity.NearbyMessage) list.getAdapter().getItem(i)).getPersonalstatement())) return true;
            return false;
        });
        for (int p = 0; p < list.getCount(); p++) {
            // Selecting each position in turn scrolls the list so the wanted row is created as a
            // view.
            list.setSelection(p);
            // The condition holds at once, so the wait returns after its first check; it runs
            // between setSelection and the search.
            waitUntil("layout", () -> true);
            View v = findText(list, text);
            if (v != null) {
                while (v.getParent() != list) v = (View) v.getParent();
                return v;
            }
        }
        // The data was present but no row showing it was ever laid out.
        throw new AssertionError(text);
    }

    private static void menu(View anchor, int item) {
        anchor.performClick();
        android.widget.PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the item rather than tapping the shown menu.
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(item));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View meTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_my).performClick();
        final View[] v = new View[1];
        waitUntil("me tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyFragment) v[0] = f.getView();
            return v[0] != null && ((TextView) v[0].findViewById(R.id.username)).length() > 0;
        });
        return v[0];
    }

    private static View row(android.app.Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    private static void tapRow(android.app.Activity a, String text) throws Exception {
        waitUntil(text + " listed", () -> findText(a.getWindow().getDecorView(), text) != null);
        View row = row(a, text);
        ListView list = (ListView) row.getParent();
        // Clicks the item through the list with its position, so the list's item-click listener
        // runs, not a listener on the row view.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

}
