/*
 * Drives the signed-in app through the video feed's search against the backend that is started
 * once per class, then checks two kinds of result. A topic result opens the search player, where
 * tapping the like count raises it by one. A user result opens that user's page. search() is the
 * shared route from the feed's search box, through the suggestion screen, to the result screen,
 * and each test signs in with a number of its own.
 */
package com.yf.nn.showUserInfo.search;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.showUserInfo.ShowUserInfoOtherActivity;
import com.yf.nn.showUserInfo.shortvideopage.ShortVideoPageFragment;
import com.yf.nn.showUserInfo.shortvideoplay.ViewSearchPagerLayoutManagerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        // Runs before each test, so no test starts with the previous test's open database.
        DemoDBManager.getInstance().closeDB();
    }

    /** From the video feed's search box, searches for the key and opens the result page. */
    private AllSearchResultActivity search(String phone, String key) throws Exception {
        MainActivity main = signIn(phone);
        // Waits until the local user record holds a positive id, meaning sign-in has stored the
        // user, before moving on to the feed.
        waitUntil("my id", () -> DemoDBManager.getInstance().getUserLocal().getId() > 0);
        main.findViewById(R.id.tab_dynamic).performClick();
        findText(main.getWindow().getDecorView(), "视频").performClick();
        // The search box belongs to the fragment's view, so the click waits until a
        // ShortVideoPageFragment is resumed; if it ran earlier, getView() could still be null.
        waitUntil("feed", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShortVideoPageFragment && f.isResumed()));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShortVideoPageFragment) f.getView().findViewById(R.id.ted).performClick();
        }
        AllSearchSuggestActivity suggest = (AllSearchSuggestActivity) follow(AllSearchSuggestActivity.class);
        ((EditText) suggest.findViewById(R.id.search_input)).setText(key);
        suggest.findViewById(R.id.search_btn).performClick();
        return (AllSearchResultActivity) follow(AllSearchResultActivity.class);
    }

    @Test
    public void topicResultsOpenTheSearchPlayerWhereALikeCounts() throws Exception {
        AllSearchResultActivity result = search("13800000503", "旅行");
        View root = result.getWindow().getDecorView();
        waitUntil("topic result", () -> findText(root, "旅行路上的风景") != null);
        View item = findText(root, "旅行路上的风景");
        // Climbs from the title text up to the row that is a direct child of the RecyclerView, so
        // that the lookup for the video area searches the whole row.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.rl_dy_video_content).performClick();
        ViewSearchPagerLayoutManagerActivity player = (ViewSearchPagerLayoutManagerActivity) follow(ViewSearchPagerLayoutManagerActivity.class);
        waitUntil("video page", () -> findText(player.getWindow().getDecorView(), "旅行路上的风景") != null);
        View page = ((RecyclerView) player.findViewById(R.id.recycler)).getChildAt(0);
        TextView count = (TextView) page.findViewById(R.id.like_count);
        // The count is read before the tap, so the check is relative: a page showing 7 must show 8
        // afterwards, whatever the seed data holds.
        int likes = Integer.parseInt(count.getText().toString());
        count.performClick();
        waitUntil("like counted", () -> count.getText().toString().equals(String.valueOf(likes + 1)));
    }

    @Test
    public void userResultsOpenTheUsersPage() throws Exception {
        AllSearchResultActivity result = search("13800000504", "小林");
        ((ViewPager) result.findViewById(R.id.view_pager)).setCurrentItem(1);
        ListView users = (ListView) result.findViewById(R.id.xlistview);
        waitUntil("user result", () -> findText(users, "小林") != null);
        View row = findText(users, "小林");
        while (row.getParent() != users) row = (View) row.getParent();
        // The position passed is the adapter position, which is the child index plus the first
        // visible position; for example, child 2 with position 3 at the top gives 5.
        users.performItemClick(row, users.indexOfChild(row) + users.getFirstVisiblePosition(), 0);
        ShowUserInfoOtherActivity page = (ShowUserInfoOtherActivity) follow(ShowUserInfoOtherActivity.class);
        // The opened page must carry the found user's id as the string extra uid, which here is
        // expected to be 1.
        assertEquals("1", page.getIntent().getStringExtra("uid"));
    }
}
