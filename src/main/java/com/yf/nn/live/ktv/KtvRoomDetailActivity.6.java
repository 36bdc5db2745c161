package com.yf.nn.live.ktv;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MessageAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.live.bean.MusicSceneBean;
import com.yf.nn.my.entity.Gift;
import com.yf.nn.my.entity.Sack;
import com.yf.nn.my.gift.SvgaUtils;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.SharedPreferencesUtil;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.entity.ZegoReverbParam;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;
import java.util.ArrayList;
import java.util.List;

/**
 * KTV room screen. It receives callbacks from the mic, song-choice and scene adapters and from the
 * gift dialog, and drives the audio engine and room messaging.
 */
public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface,
        ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface, ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface, MyChooseMusicListAdapter.MyChooseMusicInterface, YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {

  private String roomId;
  private ZegoExpressEngine engine;
  private List<MessageDetail> messageDetailList = new ArrayList<>();
  private MessageAdapter adapter;

  private ListView message_listView;
  SharedPreferencesUtil shared;
  private PopupWindow hunxiangPopWindow;
  private ChooseMusic_Scene_Adapter chooseMusic_scene_adapter;
  private List<MusicSceneBean> musicSceneBeanList;
  private List<MusicSceneBean> musicSceneBeanList2;
  private ChooseMusic_Crack_Adapter chooseMusic_scene_adapter2;




  private SVGAImageView animimage;

  private SvgaUtils svgaUtils;
  private TextView gift_pop_num;

  private TextView tone_num;

  private MyDialogFragment myDialogFragment;

  private tackMicAdapter tackMicAdapter;


  /**
   * Opens the gift dialog for this room. Sends come back through onSendClick for a Gift and
   * onMySendClick for a Sack.
   */
  private void popGiftContent() {
    myDialogFragment = new MyDialogFragment(roomId);
    myDialogFragment.setMyDialogFragmentInterface(this);

    //传值的抽象接口

    myDialogFragment.setOnMySendClickInterface(this);

    myDialogFragment.show(getSupportFragmentManager(), "show");

  }

  /**
   * Gift flow. The dialog is dismissed, then two independent asynchronous sends follow. The custom
   * command drives the sender's animation, and the broadcast adds the chat line. Their callbacks
   * may complete in either order, and one can succeed while the other fails.
   */
  @Override

  public void onSendClick(Gift giftCurrent, int puid, String receiveUname, int giftnum) {
    if (myDialogFragment != null) {
      myDialogFragment.dismiss();
    }


    String roomId1 = roomId;
    // Command fields are joined by "|" after a fixed prefix, in the order gif, cost, count. A "|"
    // inside any field would shift the fields that follow it.
    String content = "赠送礼物给某人yf|" + giftCurrent.getGgif() + "|" + giftCurrent.getGcost() + "|" + giftnum;
    ArrayList<ZegoUser> zegoUserArrayList = new ArrayList<ZegoUser>();
    zegoUserArrayList.add(null);

    engine.sendCustomCommand(roomId1, content, zegoUserArrayList, new IZegoIMSendCustomCommandCallback() {
      @Override
      public void onIMSendCustomCommandResult(int errorCode) {
        // The animation plays only after the command succeeds. On failure nothing is shown and no
        // toast appears.
        if (errorCode == 0) {


          WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
          int height = manager.getDefaultDisplay().getHeight();
          int width = manager.getDefaultDisplay().getWidth();
          LinearLayout.LayoutParams para;
          // The cost goes through String.valueOf so it parses whether it is a number or a string.
          // A non-numeric cost throws NumberFormatException. Cost 50 gives an 80dp animation with
          // the " X n" count. Cost 100 gives half the screen. Cost 101 or more gives full screen,
          // and neither large size shows the count.
          if (Double.valueOf(String.valueOf(giftCurrent.getGcost())) < 51) {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = UiUtils.dp2px(80, BMapManager.getContext());
            para.width = UiUtils.dp2px(80, BMapManager.getContext());
            gift_pop_num.setVisibility(View.VISIBLE);
            gift_pop_num.setText(" X " + giftnum);
          } else if (Double.valueOf(String.valueOf(giftCurrent.getGcost())) < 101) {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = height / 2;
            para.width = width / 2;
            gift_pop_num.setVisibility(View.GONE);
          } else {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = height;
            para.width = width;
            gift_pop_num.setVisibility(View.GONE);
          }

          // The animation helper is created on the first successful gift and reused for every
          // later one.
          if (svgaUtils == null) {
            svgaUtils = new SvgaUtils(BMapManager.getContext(), animimage, gift_pop_num);
            svgaUtils.initAnimator();
            svgaUtils.startAnimator(giftCurrent.getGgif(), false, para);
          }
          svgaUtils.startAnimator(giftCurrent.getGgif(), false, para);
        }
      }
    });


    String uname = DemoHelper.getInstance().getCurrentUserNickName();
    String roomId = this.roomId;
    // The broadcast fields are joined by "|" in the order sender nickname, "送给", receiver, image.
    String content1 = uname + "| 送给" + "|" + receiveUname + "|" + giftCurrent.getGimg();

    engine.sendBroadcastMessage(roomId, content1, new IZegoIMSendBroadcastMessageCallback() {
      @Override
      public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
        if (errorCode == 0) {
          Log.i("RoomDetailActivity==>", "send broadcast message success");
          MessageDetail messageDetail = new MessageDetail();
          messageDetail.setHeadImgUrl(giftCurrent.getGimg());
          // A fixed marker is stored as the name instead of the sender. The sender and receiver
          // appear only in the highlighted text.
          messageDetail.setUname("送礼物yf");
          SpannableStringBuilder sp = new SpannableStringBuilder();
          String message = DemoHelper.getInstance().getCurrentUserNickName() + " 送给" + receiveUname;
          sp.append(message);
          ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));

          ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));


          sp.setSpan(span1, message.indexOf(DemoHelper.getInstance().getCurrentUserNickName()),
                  message.indexOf(DemoHelper.getInstance().getCurrentUserNickName()) + DemoHelper.getInstance().getCurrentUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          // The receiver's span uses the first match of its name. If the receiver's name also
          // occurs inside the sender's nickname, the highlight lands on the sender's part instead.
          // For example, sender "Ann" and receiver "An" give a highlight at 0–2.
          sp.setSpan(span2, message.indexOf(receiveUname),
                  message.indexOf(receiveUname) + receiveUname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

          messageDetail.setSpannableStringBuilder(sp);
          messageDetailList.add(messageDetail);


          // The adapter is built on the first message and holds the same list, so later additions
          // only need a refresh.
          if (adapter == null) {
            adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
            message_listView.setAdapter(adapter);
          } else {
            adapter.notifyDataSetChanged();
          }
          // Scrolls to the newest entry after each successful send.
          message_listView.setSelection(adapter.getCount() - 1);


        } else {
          Toast.makeText(KtvRoomDetailActivity.this, "发送消息失败" + errorCode, Toast.LENGTH_SHORT).show();
        }
      }
    });


  }

  /**
   * Same flow as onSendClick, except every gift field is read through the Sack's wrapped Gift.
   */
  @Override
  public void onMySendClick(Sack giftCurrent, int puid, String receiveUname, int giftnum) {
    if (myDialogFragment != null) {
      myDialogFragment.dismiss();
    }


    String roomId1 = roomId;
    String content = "赠送礼物给某人yf|" + giftCurrent.getGift().getGgif() + "|" + giftCurrent.getGift().getGcost() + "|" + giftnum;
    ArrayList<ZegoUser> zegoUserArrayList = new ArrayList<ZegoUser>();
    zegoUserArrayList.add(null);

    engine.sendCustomCommand(roomId1, content, zegoUserArrayList, new IZegoIMSendCustomCommandCallback() {
      @Override
      public void onIMSendCustomCommandResult(int errorCode) {
        if (errorCode == 0) {

          WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
          int height = manager.getDefaultDisplay().getHeight();
          int width = manager.getDefaultDisplay().getWidth();
          LinearLayout.LayoutParams para;
          if (Double.valueOf(String.valueOf(giftCurrent.getGift().getGcost())) < 51) {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = UiUtils.dp2px(80, BMapManager.getContext());
            para.width = UiUtils.dp2px(80, BMapManager.getContext());
            gift_pop_num.setVisibility(View.VISIBLE);
            gift_pop_num.setText(" X " + giftnum);
          } else if (Double.valueOf(String.valueOf(giftCurrent.getGift().getGcost())) < 101) {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = height / 2;
            para.width = width / 2;
            gift_pop_num.setVisibility(View.GONE);
          } else {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = height;
            para.width = width;
            gift_pop_num.setVisibility(View.GONE);
          }

          if (svgaUtils == null) {
            svgaUtils = new SvgaUtils(BMapManager.getContext(), animimage, gift_pop_num);
            svgaUtils.initAnimator();
            svgaUtils.startAnimator(giftCurrent.getGift().getGgif(), false, para);
          }
          svgaUtils.startAnimator(giftCurrent.getGift().getGgif(), false, para);
        }
      }
    });


    String uname = DemoHelper.getInstance().getCurrentUserNickName();
    String roomId = this.roomId;
    String content1 = uname + "| 送给" + "|" + receiveUname + "|" + giftCurrent.getGift().getGimg();

    engine.sendBroadcastMessage(roomId, content1, new IZegoIMSendBroadcastMessageCallback() {
      @Override
      public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
        if (errorCode == 0) {
          Log.i("RoomDetailActivity==>", "send broadcast message success");
          MessageDetail messageDetail = new MessageDetail();
          messageDetail.setHeadImgUrl(giftCurrent.getGift().getGimg());
          messageDetail.setUname("送礼物yf");

          SpannableStringBuilder sp = new SpannableStringBuilder();
          String message = DemoHelper.getInstance().getCurrentUserNickName() + " 送给" + receiveUname;
          sp.append(message);
          ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));

          ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));


          sp.setSpan(span1, message.indexOf(DemoHelper.getInstance().getCurrentUserNickName()),
                  message.indexOf(DemoHelper.getInstance().getCurrentUserNickName()) + DemoHelper.getInstance().getCurrentUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          sp.setSpan(span2, message.indexOf(receiveUname),
                  message.indexOf(receiveUname) + receiveUname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

          messageDetail.setSpannableStringBuilder(sp);
          messageDetailList.add(messageDetail);


          if (adapter == null) {
            adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
            message_listView.setAdapter(adapter);
          } else {
            adapter.notifyDataSetChanged();
          }
          message_listView.setSelection(adapter.getCount() - 1);


        } else {
          Toast.makeText(KtvRoomDetailActivity.this, "发送消息失败" + errorCode, Toast.LENGTH_SHORT).show();
        }
      }
    });


  }

  private void popSetHunxiang() {
    // 利用layoutInflater获得View
    LayoutInflater inflater = LayoutInflater.from(KtvRoomDetailActivity.this);
    View view = inflater.inflate(R.layout.ktv_choose_music_zidingyi_scene_adapter, null);

    //获取控件
    SeekBar roomsize_seebar = view.findViewById(R.id.roomsize_seebar);
    SeekBar ganshebi_seebar = view.findViewById(R.id.ganshebi_seebar);
    SeekBar zuni_seebar = view.findViewById(R.id.zuni_seebar);
    SeekBar yuxiang_seebar = view.findViewById(R.id.yuxiang_seebar);


    // Each slider maps to a stored float with its own scale, and the listeners below divide by the
    // same factor. Room size and dry/wet use 100, damping uses 50 and reverberance uses 200. For
    // example, a stored damping of 1.2 gives progress 60 and the label "60%". A stored
    // reverberance of 0.35 gives 70.
    roomsize_seebar.setProgress((Math.round(shared.getFloat("ktv_hunxiang_roomsize", 0F) * 100)));
    // Dry/wet defaults to 1 (shown as 100%) when nothing is saved. The other three default to 0.
    ganshebi_seebar.setProgress((Math.round(shared.getFloat("ktv_hunxiang_drywetratio", 1F) * 100)));
    zuni_seebar.setProgress(((Math.round(shared.getFloat("ktv_hunxiang_damping", 0F) * 50))));
    yuxiang_seebar.setProgress(((Math.round(shared.getFloat("ktv_hunxiang_reverberance", 0F) * 200))));


    TextView roomsize_pross = view.findViewById(R.id.roomsize_pross);
    roomsize_pross.setText(Math.round(shared.getFloat("ktv_hunxiang_roomsize", 0F) * 100) + "%");

    TextView ganshebi_pross = view.findViewById(R.id.ganshebi_pross);
    ganshebi_pross.setText(Math.round(shared.getFloat("ktv_hunxiang_drywetratio", 1F) * 100) + "%");

    TextView zuni_pross = view.findViewById(R.id.zuni_pross);
    zuni_pross.setText(Math.round(shared.getFloat("ktv_hunxiang_damping", 0F) * 50) + "%");

    TextView yuxiang_pross = view.findViewById(R.id.yuxiang_pross);
    yuxiang_pross.setText(Math.round(shared.getFloat("ktv_hunxiang_reverberance", 0F) * 200) + "%");

    // One reverb object is shared by all four sliders. Each move sets only its own field and then
    // pushes the whole object, so fields not moved since the popup opened keep the object's
    // initial values, not the saved ones.
    ZegoReverbParam zegoReverbParam = new ZegoReverbParam();


    roomsize_seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user drags are applied. Setting the initial progress above happens before the
        // listeners are attached.
        if (b) {
          float progress = i / 100F;
          roomsize_pross.setText(i + "%");
          // The value is saved on every change so the next popup opens at the same position.
          shared.putFloat("ktv_hunxiang_roomsize", progress);
          zegoReverbParam.roomSize = progress;
          engine.setReverbParam(zegoReverbParam);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    ganshebi_seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (b) {
          ganshebi_pross.setText(i + "%");
          float progress = i / 100F;
          shared.putFloat("ktv_hunxiang_drywetratio", progress);
          zegoReverbParam.dryWetRatio = progress;
          engine.setReverbParam(zegoReverbParam);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    zuni_seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        if (b) {
          zuni_pross.setText(i + "%");
          float progress = i / 50F;
          shared.putFloat("ktv_hunxiang_damping", progress);
          zegoReverbParam.damping = progress;
          engine.setReverbParam(zegoReverbParam);
        }

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });


    yuxiang_seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        if (b) {
          yuxiang_pross.setText(i + "%");
          float progress = i / 200F;
          shared.putFloat("ktv_hunxiang_reverberance", progress);
          zegoReverbParam.reverberance = progress;
          engine.setReverbParam(zegoReverbParam);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });


    hunxiangPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);

    View contentView = LayoutInflater.from(this).inflate(R.layout.ktv_activity_room_detail, null);
    WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    int height = manager.getDefaultDisplay().getHeight();
    //设置手机屏幕的总宽度
    double screenWidth = manager.getDefaultDisplay().getWidth();

    hunxiangPopWindow.setWidth(new Double(screenWidth).intValue());
    //该方法还可以确定PopupWindow显示的高度 setHeight
    hunxiangPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    // The activity is dimmed to half alpha while the popup is open. The dismiss listener restores
    // full alpha on every close path.
    backgroundAlpha(this, 0.5f);
    hunxiangPopWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    hunxiangPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        backgroundAlpha(KtvRoomDetailActivity.this, 1f);
      }
    });

  }
  @Override
  public void onChooseSceneClick(final int index) {
    //取消标志该条目的img
    int preCrack = shared.getInt("preCrack");
    // The stored index must be within this list, or get() throws. It clears the previously marked
    // scene before marking the new one.
    musicSceneBeanList.get(preCrack).setSceneImg(0);

    //默认取消现场
    musicSceneBeanList.get(0).setSceneImg(0);

    //默认取消音调的展示
    ZegoVoiceChangerParam zegoVoiceChangerParam = new ZegoVoiceChangerParam();
    //音调
    zegoVoiceChangerParam.pitch = 0F;
    // Choosing a scene resets pitch to 0 in the engine, in storage and in the label, so all three
    // stay in agreement.
    engine.setVoiceChangerParam(zegoVoiceChangerParam);
    shared.putFloat("ktv_tone", 0F);
    tone_num.setText("0");



    MusicSceneBean musicSceneBean = musicSceneBeanList.get(index);
    musicSceneBean.setSceneImg(R.drawable.setadjust_music_true);
    // Stored so the next click knows which item to unmark. This handler uses the "preCrack" key.
    shared.putInt("preCrack", index);
    shared.putString("ktv_precrackstr", musicSceneBean.getSceneTExt());
    chooseMusic_scene_adapter.notifyDataSetChanged();

  }
  @Override
  public void onChooseCrackClick(final int i) {
    //取消标志该条目的img
    int preScence = shared.getInt("preScence");
    // Same rule as the scene list, using the "preScence" key. A stored index outside this list
    // throws.
    musicSceneBeanList2.get(preScence).setSceneImg(0);


    MusicSceneBean musicSceneBean2 = musicSceneBeanList2.get(i);
    musicSceneBean2.setSceneImg(R.drawable.setadjust_music_true);
    shared.putInt("preScence", i);
    shared.putString("ktv_prescencestr", musicSceneBean2.getSceneTExt());
    chooseMusic_scene_adapter2.notifyDataSetChanged();

  }


  /**
   * 登录房间
   *
   */
  public void loginRoom(String roomID, ZegoUser user) {
    ZegoRoomConfig config = new ZegoRoomConfig();
    // Asks the engine to report other users joining and leaving this room.
    config.isUserStatusNotify = true;
    engine.loginRoom(roomID, user, config);
  }

}
