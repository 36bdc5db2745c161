/*
 * Shows a user's profile, either the viewer's own or someone else's, looked up by uid or by
 * username. onCreate reads the ids from the intent, builds five tab fragments that all get the
 * same uid, myid and username, and calls loadUser. Every server call goes through the private post
 * helper. It runs the request on a worker thread and passes non-null replies to a Result callback
 * on the UI thread. Follow, add friend and saving notes each end by calling loadUser again, so
 * showUser redraws from the fresh Userbasics.
 */
package com.yf.nn.showUserInfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.live.adapter.Adapter_Page;
import com.yf.nn.my.MyTaskIsFinishUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页(自己或他人): 资料、关注、加好友、好友备注, 以及动态/视频/相册/喜欢/收藏五个页
 */
public class ShowUserInfoOtherActivity extends BaseActivity {
    /**
     * Base of every request path in this class; post appends the path to it.
     */
    private static final String API = "http://203.0.113.10:8083/api/";
    /**
     * uid may start out empty when only a username is known; showUser later replaces it with the
     * loaded user's id.
     */
    private String uid, myid, username;
    private Userbasics userbasics;
    private Fragment_One fragmentOne;
    private ImageView headImg;
    private TextView userName, signature, followCount, fansCount, likeCount, btnFollow, btnAddFriend;
    private View notesLayout;
    private EditText notesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_show_userinfo_other);
        uid = getIntent().getStringExtra("uid");
        myid = getIntent().getStringExtra("myid");
        username = getIntent().getStringExtra("username");
        // Falls back to the locally stored user when the caller passes no viewer id.
        if (myid == null) {
            myid = MyTaskIsFinishUtil.myId();
        }
        headImg = (ImageView) findViewById(R.id.head_img);
        userName = (TextView) findViewById(R.id.username);
        signature = (TextView) findViewById(R.id.personalsignature);
        followCount = (TextView) findViewById(R.id.follow_count);
        fansCount = (TextView) findViewById(R.id.fans_count);
        likeCount = (TextView) findViewById(R.id.like_count);
        btnFollow = (TextView) findViewById(R.id.btn_follow);
        btnAddFriend = (TextView) findViewById(R.id.btn_add_friend);
        notesLayout = findViewById(R.id.notes_layout);
        notesText = (EditText) findViewById(R.id.notes_text);

        Adapter_Page adapter = new Adapter_Page(getSupportFragmentManager());
        fragmentOne = new Fragment_One();
        Fragment[] pages = {fragmentOne, new Fragment_Two(), new Fragment_Three(), new Fragment_Like(), new Fragment_Collect()};
        String[] titles = {"动态", "视频", "相册", "喜欢", "收藏"};
        // Each page gets its own Bundle with the intent's uid, myid and username, so a page opened
        // by name receives a null uid.
        for (int i = 0; i < pages.length; i++) {
            Bundle args = new Bundle();
            args.putString("uid", uid);
            args.putString("myid", myid);
            args.putString("username", username);
            pages[i].setArguments(args);
            adapter.addFragment(pages[i], titles[i]);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabsTitle)).setupWithViewPager(viewPager);
        loadUser();
    }

    private boolean isMe() {
        // Compares with the intent uid first; once the profile is loaded it also compares with its
        // bid, which covers profiles opened by username.
        return myid.equals(uid) || (userbasics != null && myid.equals(String.valueOf(userbasics.getBid())));
    }

    private void loadUser() {
        final JSONObject param = new JSONObject();
        try {
            param.put("myid", myid);
            // With no uid the server is asked by name instead, so only one of the two keys is
            // sent.
            if (TextUtils.isEmpty(uid)) {
                param.put("name", username);
            } else {
                param.put("uid", uid);
            }
            param.put("type", "user");
            param.put("viewType", "0");
            param.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("user/getUserWithMoment", param.toString(), new Result() {
            @Override
            public void onResult(String result) {
                UserDataBean data = new Gson().fromJson(result, UserDataBean.class);
                // A reply with no user data leaves the screen as it was.
                if (data != null && data.getUserbasics() != null) {
                    userbasics = data.getUserbasics();
                    showUser();
                }
            }
        });
    }

    private void showUser() {
        Userbasics u = userbasics;
        // Overwriting uid lets follow, addFriend and saveNotes target the loaded user even when
        // the screen was opened by name.
        if (u.getBid() != null) {
            uid = String.valueOf(u.getBid());
        }
        if (!TextUtils.isEmpty(u.getBheaderimg())) {
            Glide.with(this).load(u.getBheaderimg()).into(headImg);
        } else {
            // With no avatar, the placeholder depends on sex: 男 picks the male image, and anything
            // else, null included, picks the female one.
            headImg.setImageResource("男".equals(u.getBsex()) ? R.drawable.im_default_nan_headimg : R.drawable.im_default_nv_headimg);
        }
        String name = TextUtils.isEmpty(u.getBnickname()) ? u.getBname() : u.getBnickname();
        // A friend note is shown first, with the real name in brackets; e.g. note A and nickname B
        // give A(B).
        if (!TextUtils.isEmpty(u.getNotes())) {
            name = u.getNotes() + "(" + name + ")";
        }
        userName.setText(name);
        signature.setText(u.getBpersonalsignature() == null ? "" : u.getBpersonalsignature());
        followCount.setText("关注 " + (u.getAttentionCount() == null ? 0 : u.getAttentionCount()));
        fansCount.setText("粉丝 " + (u.getFansCount() == null ? 0 : u.getFansCount()));
        likeCount.setText("获赞 " + (u.getLikeCount() == null ? 0 : u.getLikeCount()));
        boolean me = isMe();
        boolean friend = "好友".equals(u.getRelation());
        // Your own profile hides other_bar and shows btn_publish; someone else's profile does the
        // reverse.
        findViewById(R.id.other_bar).setVisibility(me ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_publish).setVisibility(me ? View.VISIBLE : View.GONE);
        btnFollow.setText("已关注".equals(u.getAttention()) ? "已关注" : "关注");
        btnAddFriend.setVisibility(friend ? View.GONE : View.VISIBLE);
        // Notes can be edited only on another user's profile, and only when that user is a friend.
        notesLayout.setVisibility(!me && friend ? View.VISIBLE : View.GONE);
        // Filled only while the field is empty, so a reload after saving keeps what the user
        // typed.
        if (friend && notesText.getText().length() == 0) {
            notesText.setText(u.getNotes());
        }
    }

    /** 关注 / 取消关注 */
    public void follow(View view) {
        post("attention/toClickAttention", ShowUserInfoActivity.getFollowParam(myid, uid), new Result() {
            @Override
            public void onResult(String result) throws JSONException {
                // Only the exact text 关注成功 counts as a follow; any other reply is reported as an
                // unfollow.
                String r = new JSONObject(result).optString("result");
                Toast.makeText(ShowUserInfoOtherActivity.this, "关注成功".equals(r) ? "关注成功！" : "取消关注成功！", Toast.LENGTH_SHORT).show();
                loadUser();
            }
        });
    }

    /** 加好友 */
    public void addFriend(View view) {
        post("friend/addFriends", "{\"uid\":\"" + myid + "\",\"requestId\":\"" + uid + "\"}", new Result() {
            @Override
            public void onResult(String result) {
                // Trimmed before comparing, so whitespace around the body does not affect the
                // match.
                boolean ok = "true".equals(result.trim());
                Toast.makeText(ShowUserInfoOtherActivity.this, ok ? "添加成功！" : "添加失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                loadUser();
            }
        });
    }

    /** 修改好友备注 */
    public void saveNotes(View view) {
        post("friend/editNotes", ShowUserInfoActivity.updateNoteParam(uid, myid, notesText.getText().toString()), new Result() {
            @Override
            public void onResult(String result) {
                // Nothing is shown and nothing is reloaded when saving fails.
                if ("true".equals(result.trim())) {
                    Toast.makeText(ShowUserInfoOtherActivity.this, "修改备注成功。", Toast.LENGTH_SHORT).show();
                    loadUser();
                }
            }
        });
    }

    /** 发布动态(先查询是否被限制发布) */
    public void publish(View view) {
        // Publishing is handled by the moments page that onCreate created and kept in fragmentOne.
        fragmentOne.publishDnamic(view);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Callbacks may throw; post catches and logs anything thrown, so a parse error in a callback
     * is logged instead of propagating.
     */
    private interface Result {
        void onResult(String result) throws Exception;
    }

    private void post(final String path, final String json, final Result callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = MyTaskIsFinishUtil.post(API + path, json);
                // A null result, from a non-200 status or a network error, is dropped with no
                // callback, so the user sees nothing.
                if (result != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the callback once the activity is closing, so the views of a
                            // finishing screen are not updated.
                            if (isFinishing()) {
                                return;
                            }
                            try {
                                callback.onResult(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
