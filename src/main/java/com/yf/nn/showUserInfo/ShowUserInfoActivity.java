/*
 * Shows another user's profile. On creation it posts either a username or an id to the user-data
 * endpoint on a worker thread and parses the reply into a Userbasics. It then passes control to
 * the main thread through ImageHandler, which binds and fills the views. From the loaded screen
 * the user can edit a friend note, toggle following, or send a friend request; each action runs
 * its own HTTP POST on a new thread with a JSON body built by a small helper. Results come back as
 * runOnUiThread toasts or as ImageHandler messages, and fields such as uid, freiendsUid,
 * isAttention and isAddsuccSverver carry state between those threads and the UI.
 */
package com.yf.nn.showUserInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.nn.BaseActivity;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.dynamic.adapter.NearbyDynamicsAdapter;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.dynamic.widget.EaseAlertDialog;
import com.yf.nn.login.LoginByVericationCodeActivity;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示用户信息界面
 *
 */
public class ShowUserInfoActivity extends BaseActivity{
    private TextView userName;
    private TextView nicknametext;
    private TextView personalstatement;
    private TextView mTvAddress;
    private TextView sexText;
    private TextView mansex;
    private TextView girlsex;
    private TextView birthday;
    private TextView jobAddress;
    private ImageView manchoose;
    private ImageView girlchoose;
    private TextView emotionalstate;
    private TextView personalsignature,personalsignaturelabels;
    private TextView constellation;
    SQLiteDatabase db;
    private boolean isRegsiter=false;
    private String myid;
    private String uid;
    private String userNameEditText;
    /**
     * Created in the friend-request dialog's OK handler and dismissed by ImageHandler case 3, so
     * it must be assigned before addUserFromImServer starts its thread.
     */
    private ProgressDialog progressDialog;
    private String leavingMess="";
    private ImageView headImage;
    private Bitmap mBitmap2;
    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, normally the main thread; this lets worker threads hand results to code that
     * touches views.
     */
    private ImageHandler imgHandler=new ImageHandler();
    /**
     * Filled from the downloaded profile in initView; downloadImg reads it later and passes it to
     * getImg as the file name.
     */
    String serverHeadImgeUrl="";
    /**
     * Written on the download thread and read on the main thread only after message 1 is sent. It
     * stays null if the request or the JSON parse fails.
     */
    private Userbasics userbasics;
    private Boolean isModifySuccess=false;
    /**
     * A Boolean object rather than a primitive, because Gson can return null for an empty reply;
     * case 3 compares with Boolean.TRUE, so null counts as failure.
     */
    private Boolean isAddsuccSverver=false;
    private Boolean isFreiends=false;
    /**
     * Toggled on the UI thread by doFollow's result and read by showPopupMenu to retitle the
     * follow item.
     */
    private Boolean isAttention=false;
    private ImageView dy_follow;
    /**
     * Target id for following and for friend requests; if the intent leaves it out, the profile
     * download fills it with the loaded user's id and name.
     */
    private String freiendsUid;
    private String freiendsName;
    /**
     * Holds the friend note; its row is only made visible when the relation is a friend, and
     * updateNote sends its text.
     */
    private EditText relationtext;
    private View relationrelativeview;
    private RelativeLayout relationrelative;
    private Button updaterelation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_show_userinfo);
        // Either uid or username identifies whom to load; getMomentTowerParam prefers a non-blank
        // username.
        uid=getIntent().getStringExtra("uid");
        myid=getIntent().getStringExtra("myid");
        freiendsUid=getIntent().getStringExtra("freiendsUid");
        freiendsName=getIntent().getStringExtra("freiendsName");

        // Calls getExtras() directly, so the launching intent must carry an extras bundle; a
        // missing username extra just yields null and the lookup falls back to uid.
        userNameEditText=(String) getIntent().getExtras().getSerializable("username");
        // Views are not bound here; initView runs only when the download thread posts message 1.
        downloadUserInfoServer();
    }

    /**
     * 加载控件数据
     */
    private void initView() {
        // Runs on the main thread from ImageHandler case 1, after the profile download has ended,
        // whether it succeeded or failed.
        userName = (TextView) findViewById(R.id.name);
        userName.setText(userNameEditText);
        birthday = (TextView) findViewById(R.id.birthday);
        emotionalstate =(TextView) findViewById(R.id.emotionalstate);
        personalsignature =(TextView) findViewById(R.id.personalsignature);
        personalsignaturelabels =(TextView) findViewById(R.id.personalsignaturelabels);
        personalstatement =(TextView) findViewById(R.id.personalStatement);
        mTvAddress = (TextView) findViewById(R.id.mTvAddress);
        sexText = (TextView) findViewById(R.id.sexttext);
        mansex = (TextView) findViewById(R.id.mansex);
        jobAddress =(TextView) findViewById(R.id.jobAddress);
        constellation =(TextView) findViewById(R.id.constellation);
        headImage = (ImageView) findViewById(R.id.touxiang);
        nicknametext=(TextView) findViewById(R.id.nicknametext);

        relationtext=(EditText) findViewById(R.id.relationtext);
        relationrelative=(RelativeLayout) findViewById(R.id.relationrelative);
        relationrelativeview=findViewById(R.id.relationrelativeview);
        updaterelation=(Button) findViewById(R.id.updaterelation);
        dy_follow=(ImageView) findViewById(R.id.dy_follow);
        // The click handlers are wired only here, so follow, add and note actions become reachable
        // only after the download finishes.
        dy_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        updaterelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNote();
            }
        });
        // When the download failed, only the username from the intent is shown and the other
        // fields keep their layout defaults.
        if(userbasics!=null){
            // The note editor and its update button appear only when the server reports the
            // relation as friend.
            if("好友".equals(userbasics.getRelation())){
                relationtext.setText(userbasics.getNotes());
                relationrelative.setVisibility(View.VISIBLE);
                relationrelativeview.setVisibility(View.VISIBLE);
                updaterelation.setVisibility(View.VISIBLE);
            }
            userName.setText(userbasics.getBname());
            nicknametext.setText(userbasics.getBnickname());
            if(userbasics.getBbirthday()!=null){
                birthday.setText(userbasics.getBbirthday().toString());
            }else{
                birthday.setText("");
            }
            emotionalstate.setText(userbasics.getBemotionalstate());
            personalsignaturelabels.setText(userbasics.getBpersonalsignature());
            personalstatement.setText(userbasics.getBpersonalstatement());
            mTvAddress.setText(userbasics.getBaddress());
            jobAddress.setText(userbasics.getBaddress());
            constellation.setText(userbasics.getBconstellation());
            serverHeadImgeUrl=userbasics.getBheaderimg();
            // Any value other than the male string, including null, is shown as female.
            sexText.setText("男".equals(userbasics.getBsex())?"男":"女");
            // A non-empty URL goes through ImageLoader with memory and disk caching. The default
            // head images are used only when the URL is null or empty, chosen by the same sex
            // test.
            if(serverHeadImgeUrl!=null&&serverHeadImgeUrl.length()>0){
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.im_xt_logo)
                        .showImageOnFail(R.drawable.im_xt_logo)
                        .showImageForEmptyUri(R.drawable.im_default_nan_headimg)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().displayImage(serverHeadImgeUrl, headImage, options);
            }else{
                if("男".equals(userbasics.getBsex())){
                    sexText.setText("男");
                    headImage.setImageResource(R.drawable.im_default_nan_headimg);
                }else{
                    sexText.setText("女");
                    headImage.setImageResource(R.drawable.im_default_nv_headimg);
                }
            }
        }
    }


    /**
     * Runs the profile lookup off the main thread because Android forbids network I/O on the UI
     * thread.
     */
    private void downloadUserInfoServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                String urlTemp = "http://203.0.113.1:8083/api/user/toGetUserData";
                URL url = null;
                try {
                    url = new URL(urlTemp);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    // Only the connect timeout is set, so a slow reply blocks this worker thread,
                    // not the UI.
                    con.setConnectTimeout(6000); // 设置超时时间
                    con.setDoInput(true); // 设置输入流,返回来的数据
                    con.setDoOutput(true); // 设置输出流，发出去的数据
                    con.setUseCaches(false);// 不用缓存
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");
                    con.connect();
                    // 向服务器发送json数据
                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    // The body is encoded as UTF-8 bytes here, so a non-ASCII username reaches the
                    // server intact.
                    out.write(getMomentTowerParam(userNameEditText,String.valueOf(uid)).getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    // Any status other than 200 leaves userbasics null and still falls through to
                    // message 1.
                    if (200 == con.getResponseCode()) {
                        InputStream is = con.getInputStream();
                        String strResult = NetUtils.readString(is);
                        is.close();

                        List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
                        try {
                            Gson gson = new Gson();
                            userbasics = gson.fromJson(strResult, Userbasics.class);
                            // Once the server returns an id, uid is replaced by it, so later note
                            // and image requests use the server's id even when the screen was
                            // opened by username.
                            if(userbasics.getBid()!=null){
                                uid=String.valueOf(userbasics.getBid());
                                // If the caller gave no target, following and friend requests
                                // default to the profile just loaded.
                                if(freiendsUid==null){freiendsUid=uid;freiendsName=userbasics.getBname();}
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
                // Sent after the finally block on every path, including IOException, so initView
                // always runs.
                imgHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * The parameters are ordered (friendId, uid, notes); updateNote passes the shown user's id
     * first and the current user's id second. Notes are URL-encoded, e.g. "hi there" becomes
     * "hi+there", which keeps the body ASCII for writeBytes.
     */
    public static String updateNoteParam(String friendId,String uid,String notes) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("friendId", friendId);
            object.put("notes", URLEncoder.encode(notes, "utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
    /**
     * Fetches the head image bitmap on a worker thread and returns it to the UI with message 0; a
     * null bitmap leaves the current image unchanged.
     */
    private void downloadImg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp= getImg(serverHeadImgeUrl);
                // 利用Handler更新UI
                Message msg = imgHandler.obtainMessage();
                msg.what = 0;
                msg.obj = bmp;
                imgHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Decodes a Base64 image string into a bitmap. Malformed Base64 is caught and returns null,
     * and bytes that are not an image also yield null from BitmapFactory.
     */
    public Bitmap String2Bitmap(String imageString) {
        try {
            byte[] data = Base64.decode(imageString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }
    private String headerurl="http://203.0.113.1:8083/api/user/getHeaderImg";
    /**
     * Posts to the header-image endpoint with the image URL as fileName and decodes the response
     * stream directly into a bitmap; it returns null on non-200 or IOException.
     */
    private Bitmap getImg(String imgUrl) {
        Bitmap img = null;
        URL url;
        try {
            url = new URL(headerurl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // A fresh UUID is added to the Content-Type header as a boundary parameter on each
            // call.
            String random = UUID.randomUUID().toString();
            con.setRequestMethod("POST");
            con.setConnectTimeout(6000); // 设置超时时间
            con.setDoInput(true); // 设置输入流,返回来的数据
            con.setDoOutput(true); // 设置输出流，发出去的数据
            con.setUseCaches(false);// 不用缓存
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "application/json" + ";boundary=" + random);
            con.connect();
            // 向服务器发送json数据
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            // writeBytes keeps only the low byte of each char; the URL-encoded file name keeps
            // that part of the body ASCII.
            out.writeBytes(getParam(String.valueOf(uid),"head","",imgUrl));
            out.flush();
            out.close();
            if (200 == con.getResponseCode()) {
                InputStream is = con.getInputStream();
                img = BitmapFactory.decodeStream(is);
                is.close();
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return img;
    }
    /**
     * Builds the image request JSON. A null file name becomes "", and the name is URL-encoded,
     * e.g. "a/b.png" becomes "a%2Fb.png". Encoding errors are only logged, so the returned JSON
     * may lack the keys put after the failure.
     */
    private static String getParam(String uid,String oprtype,String dirName, String atrataData)
    {
        JSONObject object=new JSONObject();
        try {
            object.put("uid", uid);
            object.put("oprtype", oprtype);
            object.put("dirName",dirName);
            if(atrataData==null){
                atrataData="";
            }
            object.put("fileName", URLEncoder.encode(atrataData, "utf-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return object.toString();
    }
    /**
     * 后退
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 登录
     * @param view
     */
    public void login(View view) {
        // Request code 0 is what a result handler would receive for the login screen.
        startActivityForResult(new Intent(this, LoginByVericationCodeActivity.class), 0);
    }

    /**
     * Sends the edited note on a worker thread. A success toast appears only when the server
     * replies 200 with the JSON literal true; every other outcome is only logged.
     */
    private void updateNote() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con;
                String urlTemp = "http://203.0.113.1:8083/api/friend/editNotes";
                URL url = null;
                try {
                    url = new URL(urlTemp);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(6000); // 设置超时时间
                    con.setDoInput(true); // 设置输入流,返回来的数据
                    con.setDoOutput(true); // 设置输出流，发出去的数据
                    con.setUseCaches(false);// 不用缓存
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");
                    con.connect();
                    // 向服务器发送json数据
                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    // The current user is myid when the intent supplied it, otherwise the locally
                    // stored user's id. The note text is read from the EditText on this worker
                    // thread.
                    out.writeBytes(updateNoteParam(String.valueOf(uid),myid!=null?myid:String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()),relationtext.getText().toString()));
                    out.flush();
                    out.close();
                    if (200 == con.getResponseCode()) {
                        InputStream is = con.getInputStream();
                        String strResult = NetUtils.readString(is);
                        is.close();

                        List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
                        try {
                            // A null result from Gson would throw when unboxed in the if test; the
                            // surrounding catch logs it and no toast is shown.
                            Boolean api = new Gson().fromJson(strResult, Boolean.class);
                            if(api){
                                // Toasts must be shown on the UI thread, hence runOnUiThread from
                                // this worker.
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(ShowUserInfoActivity.this, "修改备注成功。", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Chooses the lookup key. A non-blank name wins and is trimmed, e.g. " alice " becomes
     * {"name":"alice"}. Otherwise uid is sent, and a null uid arrives as the string "null" because
     * callers pass String.valueOf(uid).
     */
    public String getMomentTowerParam( String name,String uid) {
        JSONObject object = new JSONObject();
        try {
            if(name!=null&&!"".equals(name.trim())){
                object.put("name", name.trim());
            }else{
                object.put("uid", uid);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
    /**
     * Receives results posted by the worker threads and applies them on the handler's thread: 0
     * sets the head bitmap, 1 binds the views, 2 reports a modify result, and 3 reports a friend
     * request result.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mBitmap2 = (Bitmap) msg.obj;
                    if (null != mBitmap2) {
                        headImage.setImageBitmap(mBitmap2);
                    }
                    break;
                case 1:
                    initView();
                    break;
                case 2:
                    // On success it opens MainActivity without finishing this screen; on failure
                    // it finishes this screen.
                    if (isModifySuccess) {
                        TToast.show(ShowUserInfoActivity.this,"下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        Intent temp = new Intent(ShowUserInfoActivity.this, MainActivity.class);
                        startActivity(temp);
                    } else {
                        TToast.show(ShowUserInfoActivity.this, "修改失败！", Toast.LENGTH_LONG);
                        ShowUserInfoActivity.this.finish();
                    }

                    break;
                case 3:
                    if (Boolean.TRUE.equals(isAddsuccSverver)) {
                        // Both branches dismiss the progress dialog before showing the result, so
                        // it is never left on screen once message 3 arrives.
                        progressDialog.dismiss();
                        new EaseAlertDialog(ShowUserInfoActivity.this, "添加成功！").show();
                    } else {
                        progressDialog.dismiss();
                        new EaseAlertDialog(ShowUserInfoActivity.this, "添加失败，请稍后再试！").show();
                    }
                    break;
            }
        }
    }

    /**
     * 修改头像
     *
     * @param view
     */
    public void editHeadImg(View view) {

    }
    /**
     * show the dialog when click item
     *
     * @param view
     */
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.popupcontrolmenu, popupMenu.getMenu());
        // The add item is hidden only when isFreiends is true; the follow title changes to
        // followed after a successful follow.
        if(isFreiends){
            popupMenu.getMenu().findItem(R.id.add).setVisible(false);
        }
        if(isAttention){
            popupMenu.getMenu().findItem(R.id.follow).setTitle("已关注");
        }
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // 关注
                    case R.id.follow:
                        // view is a parameter of the enclosing method, captured by the anonymous
                        // listener.
                        doFollow(view);
                        break;
                    case R.id.add:
                        // 添加好友
                        addContact(view);
                       break;
                    default:
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        // PopupMenu关闭事件
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        popupMenu.show();
    }

    /**
     * 关注
     */
    private void  doFollow(View view){
        // Toggles following the target on the server; the reply text decides whether isAttention
        // becomes true or false, and any other reply changes nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con;
                String urlTemp = "http://203.0.113.1:8083/api/attention/toClickAttention";
                URL url = null;
                try {
                    url = new URL(urlTemp);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(6000); // 设置超时时间
                    con.setDoInput(true); // 设置输入流,返回来的数据
                    con.setDoOutput(true); // 设置输出流，发出去的数据
                    con.setUseCaches(false);// 不用缓存
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");
                    con.connect();
                    // Reads the local user's id from the database on this worker thread, after the
                    // connection is opened.
                    int besomeback = DemoDBManager.getInstance().getUserLocal().getId();
                    // 向服务器发送json数据
                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    // The target is freiendsUid, which the profile download defaults to the shown
                    // user when the intent did not set it.
                    out.writeBytes(getFollowParam(String.valueOf(besomeback), freiendsUid));
                    out.flush();
                    out.close();
                    if (200 == con.getResponseCode()) {
                        InputStream is = con.getInputStream();
                        String strResult = NetUtils.readString(is);
                        is.close();

                        List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
                        try {
                            Gson gson = new Gson();
                            // The reply has the same shape as the like result in
                            // NearbyDynamicsAdapter, so that type is reused to read its result
                            // string.
                            final NearbyDynamicsAdapter.LikeResult likeResult = gson.fromJson(strResult, NearbyDynamicsAdapter.LikeResult.class);
                            if("关注成功".equals(likeResult.getResult())){
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ShowUserInfoActivity.this, "关注成功！", Toast.LENGTH_LONG).show();
                                        // isAttention is updated inside the UI runnable, so
                                        // showPopupMenu on the main thread sees the change.
                                        isAttention=true;
                                    }
                                });
                            }else if("取消成功".equals(likeResult.getResult())){
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ShowUserInfoActivity.this, "取消关注成功！", Toast.LENGTH_LONG).show();
                                        isAttention=false;
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds {"uid":follower,"someone":target}; a null target leaves the someone key out, because
     * JSONObject.put with a null value removes the key.
     */
    public static String getFollowParam(String uid,String someone){
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("someone", someone);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
    /**
     * 添加contact
     *
     * @param view
     */
    public void addContact(View view) {
        // Copied into finals so the dialog callback uses the target as it was when the dialog
        // opened.
        final String uid=freiendsUid;
        final String toAddUsername=freiendsName;
        // The local contact list is keyed by name, so the duplicate check uses freiendsName, not
        // the id.
        if(DemoHelper.getInstance().getContactList().containsKey(toAddUsername)){
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }
        final EditText et=new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("请输入留言")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(et)
                .setPositiveButton(R.string.dl_ok,new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The message typed here is stored in leavingMess; addUserFriendParam
                        // sends only the two ids.
                        leavingMess = et.getText().toString();
                        progressDialog = new ProgressDialog(ShowUserInfoActivity.this);
                        String stri = getResources()
                                .getString(R.string.Is_sending_a_request);
                        progressDialog.setMessage(stri);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        //向后台添加好友
                        addUserFromImServer(uid);
                    }
                })
                .setNegativeButton(R.string.dl_cancel,null).show();
    }

    /**
     * 向后台添加好友
     * @param requestId
     */
    private void addUserFromImServer(String requestId){
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection con;
                String urlTemp = "http://203.0.113.1:8083/api/friend/addFriends";
                URL url = null;
                try {
                    url = new URL(urlTemp);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(6000); // 设置超时时间
                    con.setDoInput(true); // 设置输入流,返回来的数据
                    con.setDoOutput(true); // 设置输出流，发出去的数据
                    con.setUseCaches(false);// 不用缓存
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");
                    con.connect();
                    // 向服务器发送json数据
                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    out.writeBytes(addUserFriendParam(requestId));
                    out.flush();
                    out.close();
                    if (200 == con.getResponseCode()) {
                        InputStream is = con.getInputStream();
                        String strResult = NetUtils.readString(is);
                        is.close();

                        try {
                            Gson gson = new Gson();
                            // An empty reply makes Gson return null, which case 3 treats as
                            // failure.
                            isAddsuccSverver = gson.fromJson(strResult, Boolean.class);
                            imgHandler.sendEmptyMessage(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-200 status and an IOException both mark the request failed and
                        // still post message 3, so the progress dialog closes.
                        isAddsuccSverver = false;
                        imgHandler.sendEmptyMessage(3);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    isAddsuccSverver = false;
                    imgHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Sends the current local user as uid and the target as requestId, e.g.
     * {"uid":"12","requestId":"34"}.
     */
    public String addUserFriendParam(String requestId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
            jsonObject.put("requestId", requestId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
