/*
 * Shows live rooms in a RecyclerView and, when a row is tapped, asks the server to enter that room
 * on a background thread, then handles the reply on the Handler's thread. The worker posts one of
 * three message codes to RoomHandler: 0 with parsed room details, 1 for a non-200 reply, or 3 for
 * an I/O failure; the handler itself posts code 2 to open the room screen. Code 0 drops the row if
 * the room is missing or deleted, shows a password popup if the room has one, and otherwise posts
 * code 2 directly. The liveRoomDetails and passPopWindow fields are shared between these steps and
 * are overwritten on each message or prompt.
 */
package com.yf.nn.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.live.RoomDetailActivity;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.ktv.KtvRoomDetailActivity;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.LocalDateAdapter;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RadiusImageView;
import com.yf.nn.util.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomListAdapter  extends RecyclerView.Adapter<RoomListAdapter.Holder> {

    private Context context;

    /**
     * Password prompt built for each protected room; its OK and Cancel buttons read this field
     * rather than a local, so they act on the most recently created popup.
     */
    private PopupWindow passPopWindow;
    /**
     * The constructor replaces this empty list with the caller's list reference, so rows removed
     * here for dissolved rooms also disappear from the caller's list.
     */
    private List<LiveRoomDetails> data=new ArrayList<LiveRoomDetails>();

    public  RoomListAdapter(Context context, List<LiveRoomDetails> data) {
        this.context = context;
        this.data = data;
    }


    public MicOprInterface micOprInterface;

    public void setMicOprInterface(MicOprInterface micOprInterface) {
        this.micOprInterface = micOprInterface;
    }


    public  interface MicOprInterface{
        void onMicClick(String micId);
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.room_list_recycle_adapter, parent,  false));
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        // Concatenating lowner with an empty string hands setText a String whatever type getLowner
        // returns.
        Glide.with(context).load(data.get(position).getLcover())
                .into(holder.owner_item_head_img);
        holder.room_name.setText(data.get(position).getLname());
        holder.room_user_name.setText("" + data.get(position).getLowner());

        // Each bind installs a fresh listener that starts the enter-room request for this row's
        // position.
        holder.room_list_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               enterRoom(position);

            }
        });
    }



    // 获取数量
    @Override
    public int getItemCount() {

        // A null list yields zero rows instead of an exception.
        if (null == data) {
            return 0;
        } else {
            return data.size();
        }
    }

    /**
     * Caches one row's views so binding avoids repeated findViewById; binding uses only the four
     * fields assigned in the constructor.
     */
    class Holder extends RecyclerView.ViewHolder{
        private LinearLayout mic_index;
        private TextView textView;
        private RelativeLayout room_list_adapter;
        private TextView room_name;
        private TextView room_user_name;
        private RadiusImageView owner_item_head_img;

        public Holder(@NonNull View itemView) {
            super(itemView);
            room_list_adapter = (RelativeLayout) itemView.findViewById(R.id.room_list_adapter);
            room_name = (TextView)itemView.findViewById(R.id.room_name);
            room_user_name = (TextView)itemView.findViewById(R.id.room_user_name);
            owner_item_head_img = (RadiusImageView)itemView.findViewById(R.id.owner_item_head_img);

        }
    }

    /**
     * Set from msg.obj at the start of every handled message; case 2 reads it to build the Intent,
     * and messages 1 and 3 carry no object, so they reset it to null.
     */
    private LiveRoomDetails liveRoomDetails;
    /**
     * Runs the request off the UI thread, since Android forbids network I/O on the main thread;
     * results come back only through roomHandler.
     */
    private void enterRoom(int index){
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL loginUrl = new URL("http://203.0.113.10:8083/api/liveRoom/enterRoom");
                    connection = (HttpURLConnection) loginUrl.openConnection();
                    connection.setRequestMethod("POST");
                    // Connecting gives up after 6000 ms, which surfaces as an IOException and so
                    // as message 3.
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

                    // writeBytes sends one byte per char, which is enough here because the JSON
                    // keys and numbers are plain ASCII.
                    dos.writeBytes(enterRoomParam(DemoDBManager.getInstance().getUserLocal().getId(), data.get(index).getId()));
                    dos.flush();
                    dos.close();
                    // Only status 200 counts as success; any other code goes to message 1, which
                    // shows the room-dissolved toast without touching the list.
                    if (200 == connection.getResponseCode()) {
                        InputStream is = connection.getInputStream();
                        String result = NetUtils.readString(is);
                        is.close();
                        LiveRoomDetails details = null;
                        try {


                            // LocalDateAdapter lets Gson read LocalDateTime fields; a parse
                            // failure is only logged and leaves details null, which case 0 then
                            // treats like a dissolved room and removes the row.
                            Gson gson = new GsonBuilder()
                                    .setPrettyPrinting()
                                    .registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter())
                                    .create();
                            details = gson.fromJson(result
                                    , LiveRoomDetails.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // arg1 carries the tapped index so the handler can remove that row or pass
                        // it on to message 2.
                        Message message = new Message();
                        message.what = 0;
                        message.arg1 = index;
                        message.obj = details;
                        roomHandler.sendMessage(message);
                        //http请求成功
                    } else {
                        roomHandler.sendEmptyMessage(1);
                    }


                } catch (IOException e) {
                    // Any I/O error, including a connect timeout or refused connection, becomes
                    // message 3.
                    e.printStackTrace();
                    //链接服务器失败
                    roomHandler.sendEmptyMessage(3);
                } finally {
                    // The connection is released on every path: success, non-200 or I/O failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }


            }
        });
        th.start();
    }


    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * adapter; that thread must have a Looper, normally the main thread, where the toasts and
     * popup below must run.
     */
    private RoomHandler roomHandler=new RoomHandler();
    class RoomHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            liveRoomDetails = (LiveRoomDetails) msg.obj;
            switch (msg.what){
                case 0://该房间是否存在
                // A room is usable only when details were parsed and deleted is not TRUE; a null
                // deleted flag counts as not deleted because Boolean.TRUE.equals(null) is false.
                if(liveRoomDetails != null && !Boolean.TRUE.equals(liveRoomDetails.getDeleted())){
                    //判断房间是否需要输入密码
                    String serverpass = liveRoomDetails.getLpassword();
                    // When StringUtils.isEmpty reports no password, the prompt is skipped and
                    // message 2 is posted straight away.
                    if(!StringUtils.isEmpty(serverpass)){
                        // A local copy is kept so the OK button sends this room's details even if
                        // liveRoomDetails is overwritten by a later message before the tap.
                        LiveRoomDetails roomDetails = liveRoomDetails;
                        View popContent;
                        popContent = LayoutInflater.from(context)
                                .inflate(R.layout.set_room_password_pop, null);
                        TextView tishi=  popContent.findViewById(R.id.tishi);

                        EditText password_terxt=  popContent.findViewById(R.id.password_terxt);
                        password_terxt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Any edit hides the wrong-password hint that the OK button shows.
                                tishi.setVisibility(View.GONE);
                            }
                        });
                        Button buttonOk =  popContent.findViewById(R.id.button_ok);
                        Button buttonCancel =  popContent.findViewById(R.id.button_cancel);
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Input is trimmed and then matched exactly and case-sensitively,
                                // so " abc " matches abc but "ABC" does not; a match closes the
                                // popup and posts message 2 with the same row index.
                                if(password_terxt.getText().toString().trim().equals(serverpass)){
                                    passPopWindow.dismiss();
                                    Message message = new Message();
                                    message.what = 2;
                                    message.arg1 = msg.arg1;
                                    message.obj = roomDetails;
                                    roomHandler.sendMessage(message);
                                }else{
                                    tishi.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passPopWindow.dismiss();
                            }
                        });
                        // Passing focusable true lets the EditText receive keyboard input.
                        passPopWindow = new PopupWindow(popContent,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        // The context must be an Activity: its decor view anchors the centered
                        // popup and its window is dimmed.
                        View parView= ((Activity)context).getWindow().getDecorView();
                        // Width is 335 dp converted to pixels, with any fraction dropped by
                        // intValue.
                        double a =  UiUtils.dp2px(335,context);
                        passPopWindow.setWidth(new Double(a).intValue());
                        passPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Window alpha drops to 0.5 while the prompt is open; the dismiss listener
                        // restores it to 1 whether OK or Cancel closed it.
                        backgroundAlpha((Activity)context, 0.5f);
                        passPopWindow.showAtLocation(parView ,Gravity.CENTER, 0 ,0);
                        //添加pop窗口关闭事件
                        passPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha((Activity)context, 1f);
                            }
                        });

                    }else {
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = msg.arg1;
                        message.obj = msg.obj;
                        roomHandler.sendMessage(message);
                    }
                }else{
                    // Removes the tapped row using the index in arg1, shows the room-dissolved
                    // toast and redraws the whole list.
                    data.remove(msg.arg1);
                    Toast.makeText(context, "房间已解散，请选择其他房间", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }

                break;
                case 1:
                    // A non-200 reply is reported as a dissolved room, but the row stays in the
                    // list.
                    Toast.makeText(context, "房间已解散，请选择其他房间", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(context, "连接服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if(liveRoomDetails != null) {
                        // ltype 1 opens the KTV room screen and any other value opens the regular
                        // room screen; both receive the details re-serialized to JSON under the
                        // extra key roomListdetail.
                        if (liveRoomDetails.getLtype()==1){
                            Intent awardNotifi = new Intent(context, KtvRoomDetailActivity.class);
                            Bundle bundle = new Bundle();
                            awardNotifi.putExtra("roomListdetail", new Gson().toJson(liveRoomDetails));
                            context.startActivity(awardNotifi);
                        }else {
                            Intent awardNotifi = new Intent(context, RoomDetailActivity.class);
                            Bundle bundle = new Bundle();
                            awardNotifi.putExtra("roomListdetail", new Gson().toJson(liveRoomDetails));
                            context.startActivity(awardNotifi);
                        }

                    }
                    else {
                        // A message 2 that arrives with null details is handled like the
                        // missing-room branch of case 0.
                        data.remove(msg.arg1);
                        Toast.makeText(context, "房间已解散，请选择其他房间", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
    //添加黑色半透明背景
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets the alpha of the whole Activity window: 0.5 fades it behind the popup and 1
        // restores it; FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
    /**
     * Builds the request body, so uid 7 and roomId 42 give {"uid":7,"roomId":42}; a JSONException
     * is only logged, and the object built so far is returned.
     */
    public static String enterRoomParam(int uid, long roomId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("roomId", roomId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
