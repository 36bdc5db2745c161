/*
 * Shows search results for a query passed in the launching Intent. onCreate styles the system
 * bars, inflates the layout and reads the uid, myid and searchkey extras, then builds the views
 * and a two-page ViewPager whose fragments each get a Bundle holding those same three values. The
 * TabLayout is bound to that pager. Tapping the query text opens AllSearchSuggestActivity, and the
 * cancel view closes the screen. updateNote posts a JSON body from updateNoteParam on a worker
 * thread and reports the server's Boolean reply with a toast on the UI thread.
 */
package com.yf.nn.showUserInfo.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yf.nn.R;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.showUserInfo.Adapter_Page;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSearchResultActivity extends AppCompatActivity {

    private int mOffset = 0;
    private Toolbar toolbar;
    private ViewPager viewpager;
    private TabLayout tabLayout;
    private ButtonBarLayout buttonBarLayout;
    private CollapsingToolbarLayout collapsing_toolbar;
    private LinearLayout followLay;
    private String searchkey;
    protected ImmersionBar mImmersionBar;
    private String uid;
    private String myid;
    private Userbasics userbasics;
    boolean isblack = false;
    boolean iswhite = true;
    /**
     * Dismissed from updateNote's worker thread once a request has finished, whatever its outcome.
     */
    private ProgressDialog progressDialog;
    private String leavingMess = "";
    private TextView iv_back;
    private SmartRefreshLayout refreshLayout;
    private TextView ted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.im_search_result_activity);
        // Extras are read before initView and initViewPager because both use them: the query text
        // shows searchkey, and each fragment's Bundle copies all three values. A missing extra
        // arrives as null.
        uid = getIntent().getStringExtra("uid");
        myid = getIntent().getStringExtra("myid");
        searchkey = getIntent().getStringExtra("searchkey");
        initView();
        initViewPager();

    }

    private void initView() {
        viewpager = findViewById(R.id.view_pager);
        refreshLayout = findViewById(R.id.refreshLayout);
        tabLayout = findViewById(R.id.tabs);
        iv_back = findViewById(R.id.cancel);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        ted = findViewById(R.id.ted);
        ted.setText(searchkey);
        ted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the suggestion screen with no extras. This activity stays on the back
                // stack beneath it.
                Intent intent = new Intent(AllSearchResultActivity.this, AllSearchSuggestActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViewPager() {

        viewpager = findViewById(R.id.view_pager);
        // Pages are added in order, and that order sets the tab order: the first page added
        // becomes index 0, which setCurrentItem(0) selects below.
        Adapter_Page tabsAdapter = new Adapter_Page(getSupportFragmentManager());
        Fragment_all fragment_all = new Fragment_all();
        Bundle b0 = new Bundle();
        b0.putString("uid", uid);
        b0.putString("myid", myid);
        b0.putString("searchkey", searchkey);
        fragment_all.setArguments(b0);

        tabsAdapter.addFragment(fragment_all, "综合");
        Fragment_User fragment_others_user = new Fragment_User();
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putString("myid", myid);
        b.putString("searchkey", searchkey);
        fragment_others_user.setArguments(b);
        tabsAdapter.addFragment(fragment_others_user, "用户");
        viewpager.setAdapter(tabsAdapter);
        // Has to come after setAdapter, because setupWithViewPager builds its tabs from the
        // pager's current adapter.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        viewpager.setCurrentItem(0);
    }

    /**
     * None of the builder settings take effect until the final init() call. onCreate runs this
     * before setContentView.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with( this );
        mImmersionBar
                .transparentStatusBar()
                .transparentNavigationBar()
                .transparentBar()
                .statusBarAlpha( 0.3f )
                .navigationBarAlpha( 0.4f )
                .barAlpha( 0.3f )
                .statusBarDarkFont( true )
                .flymeOSStatusBarFontColor( R.color.black )
                .fullScreen( true )
                .hideBar( BarHide.FLAG_HIDE_BAR ) //隐藏状态栏或导航栏或两者
                .fitsSystemWindows( true )
                .supportActionBar( true )
                .removeSupportAllView()
                .addTag( "tag" )
                .getTag( "tag" )
                .reset()
                .keyboardEnable( false )
                .setOnKeyboardListener( new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                    }
                } )
                .keyboardMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE )
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bar state that ImmersionBar.with(this) tied to this activity.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    // 修改备注
    private void updateNote(final String content) {
        // Networking runs off the main thread, because Android throws NetworkOnMainThreadException
        // for network calls made on it. Any view changes are posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/friend/editNotes");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection(); //创建HttpURLConnection
                    con.setRequestMethod("POST");
                    // The connection attempt gives up after 6000 ms and throws an IOException,
                    // which the outer catch handles.
                    con.setConnectTimeout(6000); //设置连接超时时间 
                    con.setDoInput(true); //使用 URL 连接进行输入 
                    con.setDoOutput(true);// 使用URL 连接进行输出
                    con.setUseCaches(false);//忽略缓存
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");
                    con.connect();//建立连接
                    DataOutputStream streamWriter = new DataOutputStream(con.getOutputStream());
                    // The arguments map by position: this activity's uid goes into the friendId
                    // field and myid into the uid field.
                    String str = updateNoteParam(uid + "", myid, content);
                    // writeBytes keeps only the low byte of each char. The notes value is
                    // URL-encoded first, so any non-ASCII text is already reduced to %XX sequences
                    // by this point.
                    streamWriter.writeBytes(str);
                    streamWriter.flush();
                    streamWriter.close();
                    int responseCode = con.getResponseCode();
                    // Any status other than 200 skips parsing and shows no toast. The thread still
                    // reaches the dismiss at its end.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream(); //获取输入流
                        String userStatus = NetUtils.readString(is);

                        is.close();
                        new ArrayList<>();
                        try {
                            // The body must be a JSON boolean: "true" shows the success toast and
                            // "false" the failure toast. A body of "null" gives a null Boolean, so
                            // unboxing it in the if throws; the catch below handles that case.
                            Boolean result = new Gson().fromJson(userStatus, Boolean.class);
                            if (result) {
                                // Toasts and view updates must run on the UI thread. Both branches
                                // also put the new content into relationtext.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AllSearchResultActivity.this, "修改备注成功。", Toast.LENGTH_SHORT).show();
                                        relationtext.setText(content);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AllSearchResultActivity.this, "修改备注失败，请稍后再试。", Toast.LENGTH_SHORT).show();
                                        relationtext.setText(content);
                                    }
                                });
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Runs once the try block ends on any path the catches cover. It can follow a
                // dismiss that has already happened in the branches above.
                progressDialog.dismiss();
            }
        }).start();
    }

    /**
     * Builds the request body as a JSON object with the keys uid, friendId and notes. If encoding
     * fails, the exception is only logged and the returned object leaves out notes, because uid
     * and friendId were put in earlier.
     */
    public static String updateNoteParam(String friendId, String uid, String notes) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("friendId", friendId);
            // URLEncoder turns spaces into '+' and non-ASCII characters into UTF-8 %XX escapes,
            // so, for example, "a b" is sent as "a+b".
            obj.put("notes", URLEncoder.encode(notes, "utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * finish() closes the screen and shows whichever activity is beneath it on the back stack.
     */
    public void back() {
        finish();
    }

    private LinearLayout relationlay;
    /**
     * Receives the new note text in both the success and the failure branch of updateNote.
     */
    private TextView relationtext;

}
