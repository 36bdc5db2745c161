/*
 * Runs a chat with one user and refreshes it by polling. onResume starts a self-rescheduling
 * refresh that reloads the conversation every 5 s until onPause. Text goes straight to sendMessage
 * as type 0. Voice, picture and video files go through uploadBackgroudImage, which copies
 * messageType at call time, uploads the file and sends content built from the returned URL. Every
 * send reloads the list afterwards. loadMessages skips parsing and redrawing when the raw reply is
 * unchanged.
 */
package com.yf.nn.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.message.adapter.Adapter_ChatMessage;
import com.yf.nn.message.modle.ChatMessage;
import com.yf.nn.message.voice.view.AudioRecorderButton;
import com.yf.nn.message.voice.view.MediaManager;
import com.yf.nn.message.voice.view.Recorder;
import com.yf.nn.my.MyTaskIsFinishUtil;
import com.yf.nn.util.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 和一个用户的聊天：文字、语音、图片、视频消息 (/api/message/list, /api/message/send)。
 * Intent 参数: uid(对方 id), username(对方名字), headimg(对方头像)。
 */
public class MessageDialogDetailActivity extends BaseActivity {
    private static final String API = "http://203.0.113.10:8083/api/";
    /**
     * Set by the recorder callback and used in the content of voice messages.
     */
    float recordSeconds;
    String miccontent;
    /**
     * Content type of the next upload: 1 voice, 2 video, 3 picture (text sends use 0 directly). It
     * must be set before uploadBackgroudImage, which copies it on entry.
     */
    int messageType = 0;
    private String uid, toUid, myHead, toHead;
    private ListView listView;
    private EditText inputText;
    private AudioRecorderButton recorderButton;
    private View morePanel;
    private final List<ChatMessage> messages = new ArrayList<>();
    private Adapter_ChatMessage adapter;
    /**
     * Raw reply of the previous load; an identical reply means no redraw. It is written from
     * worker threads.
     */
    private String lastResult;
    private final Handler handler = new Handler();
    /**
     * Reschedules itself every 5000 ms, and each run starts a new worker thread.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadMessages();
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_message_dialog_detail);
        uid = MyTaskIsFinishUtil.myId();
        // The own avatar comes from the local user record and is applied to every loaded message.
        myHead = DemoDBManager.getInstance().getUserLocal().getHeaderimg();
        toUid = getIntent().getStringExtra("uid");
        toHead = getIntent().getStringExtra("headimg");
        ((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("username"));
        listView = (ListView) findViewById(R.id.chat_list);
        adapter = new Adapter_ChatMessage(this, messages);
        listView.setAdapter(adapter);
        inputText = (EditText) findViewById(R.id.input_text);
        morePanel = findViewById(R.id.more_panel);
        recorderButton = (AudioRecorderButton) findViewById(R.id.recorder_button);
        recorderButton.setAudioFinishRecorderListener(new MessageDialogDetailActivity$12(this));
    }

    public void back(View view) {
        finish();
    }

    public void sendText(View view) {
        String text = inputText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // The box is cleared before sending, so a failed send does not bring the text back.
            inputText.setText("");
            sendMessage(text, 0);
        }
    }

    /**
     * Only the switch to voice asks for RECORD_AUDIO; switching back to text needs no permission.
     */
    public void switchVoice(View view) {
        if (recorderButton.getVisibility() == View.VISIBLE) {
            recorderButton.setVisibility(View.GONE);
            inputText.setVisibility(View.VISIBLE);
            return;
        }
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
            if (granted) {
                recorderButton.setVisibility(View.VISIBLE);
                inputText.setVisibility(View.GONE);
            } else {
                runOnUiThread(new MessageDialogDetailActivity$13(this));
            }
        });
    }

    public void showMore(View view) {
        morePanel.setVisibility(morePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void pickPicture(View view) {
        // Request code 1: an image picked from the gallery.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    public void takePhoto(View view) {
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                // Request code 2: a camera photo.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
            } else {
                runOnUiThread(new MessageDialogDetailActivity$14(this));
            }
        });
    }

    public void recordVideo(View view) {
        new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
            if (granted) {
                // Request code 3: a recorded video.
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 3);
            } else {
                runOnUiThread(new MessageDialogDetailActivity$15(this));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and request codes above 3, such as the 22 used for the settings
        // screen, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode > 3) {
            return;
        }
        morePanel.setVisibility(View.GONE);
        try {
            // Named after the current time in milliseconds: "<millis>.mp4" for video,
            // "<millis>.jpg" otherwise.
            File file = new File(getCacheDir(), System.currentTimeMillis() + (requestCode == 3 ? ".mp4" : ".jpg"));
            try (OutputStream out = new FileOutputStream(file)) {
                // ACTION_IMAGE_CAPTURE without an output URI returns only a small Bitmap in the
                // "data" extra, which is re-encoded as JPEG at quality 90.
                if (requestCode == 2) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    // For gallery images and videos the content URI stream is copied into the
                    // cache file 8 KB at a time.
                    Uri uri = data.getData();
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                }
            }
            // Maps request codes to types: 3 becomes 2 (video), while 1 and 2 become 3 (picture).
            messageType = requestCode == 3 ? 2 : 3;
            uploadBackgroudImage(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上传语音、图片或视频文件，成功后按 messageType 发出消息
    void uploadBackgroudImage(File file) {
        // Copied now so a later pick or recording that changes messageType does not affect this
        // upload.
        final int type = messageType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All three file kinds go to the same upload endpoint, tagged "chat".
                String url = UploadUtil.uploadImage(file, uid, "chat", API + "file/uploadOrderSignImage");
                // The string "error" is the failure signal; any other reply is used as the file
                // URL.
                if ("error".equals(url)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MessageDialogDetailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Content formats: type 1 is "seconds|url", e.g. 3.5 s gives "3.5|<url>"; type
                    // 2 is "url|<millis>.mp4"; type 3 is the URL alone.
                    sendMessage(type == 1 ? recordSeconds + "|" + url : type == 2 ? url + "|" + file.getName() : url, type);
                }
            }
        }).start();
    }

    private void sendMessage(String content, int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", uid);
                    json.put("toUid", toUid);
                    json.put("content", content);
                    json.put("contentType", type);
                } catch (Exception e) {
                    // A failure here is only logged, and whatever was built is still posted.
                    e.printStackTrace();
                }
                // The reply is ignored; the reload that follows shows whether the message arrived.
                MyTaskIsFinishUtil.post(API + "message/send", json.toString());
                loadMessages();
            }
        }).start();
    }

    // 读取聊天记录(服务器同时把对方发来的消息标为已读)
    private void loadMessages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MyTaskIsFinishUtil.post(API + "message/list", "{\"uid\":\"" + uid + "\",\"toUid\":\"" + toUid + "\"}");
                // A null reply or one identical to the last skips all UI work. lastResult is set
                // before parsing, so a reply that fails to parse is not retried until it changes.
                if (result == null || result.equals(lastResult)) {
                    return;
                }
                lastResult = result;
                List<ChatMessage> list = null;
                try {
                    list = new Gson().fromJson(result, new TypeToken<List<ChatMessage>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list == null) {
                    return;
                }
                for (ChatMessage msg : list) {
                    // Compares the sender id as a string with the own uid; 1 means sent by this
                    // user.
                    msg.setIsMeSend(String.valueOf(msg.getFromUid()).equals(uid) ? 1 : 0);
                    // Both avatars are set on every message, so each side's avatar is available
                    // for display.
                    msg.setFromUserImgHeadUrl(myHead);
                    msg.setToHeadImgUrl(toHead);
                }
                final List<ChatMessage> loaded = list;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messages.clear();
                        messages.addAll(loaded);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the newest message after each change.
                        listView.setSelection(messages.size() - 1);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads right away on resume, and then every 5 s.
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not in the foreground, and calls MediaManager.release
        // at the same point.
        handler.removeCallbacks(refresh);
        MediaManager.release();
    }

    /**
     * Receives the duration and file path of a finished voice recording from the record button.
     */
    class MessageDialogDetailActivity$12 implements AudioRecorderButton.AudioFinishRecorderListener {
        /**
         * Activity whose fields this callback sets before starting the upload.
         */
        final MessageDialogDetailActivity activity;

        MessageDialogDetailActivity$12(MessageDialogDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinish(float seconds, String filePath) {
            new Recorder(seconds, filePath);
            this.activity.recordSeconds = seconds;
            // Duration and path joined by "|", e.g. 3.5 seconds and "/sdcard/a.amr" give
            // "3.5|/sdcard/a.amr".
            this.activity.miccontent = seconds + "|" + filePath;
            // Set before the upload call because uploadBackgroudImage copies messageType on entry.
            this.activity.messageType = 1;
            this.activity.uploadBackgroudImage(new File(filePath));
        }
    }

    /**
     * Runs on the UI thread when switchVoice's RECORD_AUDIO request is refused.
     */
    class MessageDialogDetailActivity$13 implements Runnable {
        final MessageDialogDetailActivity activity;

        MessageDialogDetailActivity$13(MessageDialogDetailActivity activity) {
            this.activity = activity;
        }

        // Tells the user the microphone permission is missing and opens the app's settings page.
        @Override
        public void run() {
            // A duration of 0 is Toast.LENGTH_SHORT. The toast uses the context from BMapManager, not
            // the activity that finishes below.
            Toast.makeText(BMapManager.getContext(), "请给应用赋予麦克风权限，否则无法使用发送语音功能。", Toast.LENGTH_SHORT).show();
            Uri.parse("package:" + this.activity.getPackageName());
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The "package" scheme with this app's name points the settings screen at this app's
            // details.
            intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
            // 22 is above 3, so onActivityResult ignores whatever comes back from settings.
            this.activity.startActivityForResult(intent, 22);
            // Finishing right after launch means the user does not come back to this screen from
            // settings.
            this.activity.finish();
        }
    }

    /**
     * Runs on the UI thread when takePhoto's CAMERA request is refused.
     */
    class MessageDialogDetailActivity$14 implements Runnable {
        final MessageDialogDetailActivity activity;

        MessageDialogDetailActivity$14(MessageDialogDetailActivity activity) {
            this.activity = activity;
        }

        // Tells the user the camera permission is missing and opens the app's settings page.
        @Override
        public void run() {
            // 0 is Toast.LENGTH_SHORT. The context comes from BMapManager rather than the activity,
            // which is finished below.
            Toast.makeText(BMapManager.getContext(), "请给应用赋予拍照权限，否则无法使用拍照功能。", Toast.LENGTH_SHORT).show();
            Uri.parse("package:" + this.activity.getPackageName());
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Uri.fromParts builds "package:<this app's package name>" so settings opens this app's
            // detail page.
            intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
            this.activity.startActivityForResult(intent, 22);
            // The activity closes as soon as settings is launched, so returning from settings skips
            // this screen.
            this.activity.finish();
        }
    }

    /**
     * Runs on the UI thread when recordVideo's combined CAMERA and RECORD_AUDIO request is not
     * fully granted.
     */
    class MessageDialogDetailActivity$15 implements Runnable {
        final MessageDialogDetailActivity activity;

        MessageDialogDetailActivity$15(MessageDialogDetailActivity activity) {
            this.activity = activity;
        }

        // Tells the user the camera and microphone permissions are missing and opens the app's settings page.
        @Override
        public void run() {
            // 0 is Toast.LENGTH_SHORT. It is shown with BMapManager's context, not the activity, which
            // is finished a few lines below.
            Toast.makeText(BMapManager.getContext(), "请给应用赋予相机和麦克风权限，否则无法使用视频录制功能。", Toast.LENGTH_SHORT).show();
            Uri.parse("package:" + this.activity.getPackageName());
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // "package" scheme plus this app's package name selects this app's page in the system
            // settings.
            intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
            this.activity.startActivityForResult(intent, 22);
            // Closing the activity after the launch means returning from settings does not land on
            // this screen.
            this.activity.finish();
        }
    }
}
