/*
 * Builds the filter panel: each FiltrateBean becomes a titled row whose children are shown as
 * checkboxes in a SkuFlowLayout. A tap in the "性别" row is handled on the spot as a single choice
 * and written to the front of matchStrList. A tap in any other row sends that box's text to the
 * interest service on a worker thread. The parsed interest names come back through imgHandler with
 * a ParValue that remembers the tapped box, and the handler opens a popup backed by
 * matchListViewAdapter. That popup edits matchStrList in place, and closing it checks or unchecks
 * the tapped box by whether any interest was chosen.
 */
package com.yf.nn.my.mapmatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.codingending.popuplayout.PopupLayout;
import com.google.gson.Gson;
import com.yf.nn.R;
import com.yf.nn.my.mapmatch.bean.FiltrateBean;
import com.yf.nn.my.mapmatch.bean.InterestData;
import com.yf.nn.my.mapmatch.bean.ParValue;
import com.yf.nn.my.mapmatch.view.FlowPopWindow;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.myview.SkuFlowLayout;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选条件列表的适配器
 */
public class FlowPopListViewAdapter extends BaseAdapter {

    private Activity context;
    private List<FiltrateBean> dictList;
    /**
     * Holds the adapter of the most recently opened popup; it is replaced each time a popup opens.
     */
    private matchListViewAdapter adapter;
    private InterestData interestData;
    private PopupLayout popupLayout;
    private FlowPopWindow flowPopWindow;
    /**
     * Null until a sex box is first chosen; the popup's confirm button re-checks chosenSexRadio
     * only once this is set.
     */
    private String chooseSex;//保存选中的性别数据
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * Used as the loop variable of refreshCheckBox. For non-sex rows the tapped box is copied into
     * ParValue, so later changes to this field do not affect the popup.
     */
    CheckBox sexradio;//使用这个对象去传递性别是否被选数据
    private CheckBox chosenSexRadio;//选中的性别CheckBox
    /**
     * Cleared on the main thread before each request and filled there when the result arrives;
     * each popup adapter is given its own copy.
     */
    List<String> interestList = new ArrayList<>();//点兴趣后，保存从服务器拿到的数据
    /**
     * When a sex is chosen it sits at index 0, followed by interest names. The list object itself
     * is handed to every popup adapter, so their edits land here directly.
     */
    List<String> matchStrList=new ArrayList<>();//兴趣匹配选中的的数据
    /**
     * Returns the live list, which the popups keep editing, not a snapshot.
     */
    public List<String> getMatchStrList() {
        return matchStrList;
    }

    /**
     * 自定义ListView的构造函数
     *
     * @param context
     * @param dictList
     */
    public FlowPopListViewAdapter(Activity context, List<FiltrateBean> dictList) {
        this.context = context;
        this.dictList = dictList;
    }

    @Override
    public int getCount() {
        // One row per FiltrateBean; dictList must not be null.
        return dictList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 设置控件布局控件
     * 此函数可实现自定义的列表结构样式
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        //加载、创建自定义布局的列表项
        if (convertView == null) {
            // Inflates only when there is no recycled row; recycled rows reuse the holder stored
            // in the tag.
            convertView = View.inflate(context, R.layout.item_listview_property, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTypeName = (TextView) convertView.findViewById(R.id.tv_type_name);
            viewHolder.matchlist=(ListView)convertView.findViewById(R.id.matchlist);
            viewHolder.layoutProperty = (SkuFlowLayout) convertView.findViewById(R.id.layout_property2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //取出对应数据
        final FiltrateBean dictBean = dictList.get(position);
        //加载字典类型名称
        viewHolder.tvTypeName.setText(dictBean.getTypeName());
        //加载流布局子项内容
        setFlowLayoutData(dictBean.getTypeName(), dictBean.getChildren(), viewHolder.layoutProperty,viewHolder.matchlist);
        return convertView;
    }
    //设置自定义布局控件数据
    //下面是筛选后的数据，每个checkbox的布局
    private void setFlowLayoutData(final String typeName, final List<FiltrateBean.Children> childrenList, final SkuFlowLayout layoutProperty, final ListView matchlist) {
        // A recycled row still holds the previous boxes, so without this clear they would pile up.
        layoutProperty.removeAllViews();// 防止数据重复
        for (int j = 0; j < childrenList.size(); j++) {
            final int finalX = j;
            // 获取 item_flowlayout_bill 布局
            final CheckBox checkBox = (CheckBox) View.inflate(context, R.layout.item_flowlayout_bill, null);
            checkBox.setText(childrenList.get(j).getValue());
            //不管其他怎么变化，先把checkBox设置取消选中，其他操作由其他逻辑引起！！！
            checkBox.setChecked(false);
            childrenList.get(j).setSelected(false);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox flips its own state before this listener runs, so these branches
                    // flip it back. Box and flag keep their pre-click state until refreshCheckBox
                    // or the popup decides.
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                        childrenList.get(finalX).setSelected(true);
                    } else {
                        checkBox.setChecked(false);
                        childrenList.get(finalX).setSelected(false);
                    }
                    refreshCheckBox(typeName, layoutProperty, finalX,childrenList,matchlist);
                }

            });
            layoutProperty.addView(checkBox);
        }
    }
    //此函数用于更新CheckBox的状态：性别单选，其他类型则请求兴趣数据
    private void refreshCheckBox(String typeName, SkuFlowLayout layoutProperty, int finalX,List<FiltrateBean.Children> childrenList,ListView matchlist) {
        //要先把数据的选中状态置为false才行
        for (int i = 0; i < layoutProperty.getChildCount(); i++) {
            sexradio = (CheckBox) layoutProperty.getChildAt(i);
            //这里很特殊，是一个特例子
            if(typeName.equals("性别")){//对于性别来说，只能单选
                // Clearing every box and then checking only finalX makes the choice single.
                // Tapping the already chosen box leaves it chosen.
                sexradio.setChecked(false);
                childrenList.get(i).setSelected(false);
                //再把选中的数据改成true
                if (finalX == i) {
                    chooseSex=(sexradio.getText().toString());
                    chosenSexRadio = sexradio;
                    sexradio.setChecked(true);//选中
                    childrenList.get(i).setSelected(true);//数据为true
                    //集合第一项已是性别时替换它，否则插入到第一项
                    if(matchStrList.size()>0&&(matchStrList.get(0).contains("男")||matchStrList.get(0).contains("女"))){
                        matchStrList.set(0,chooseSex);
                    }else{
                        matchStrList.add(0,chooseSex);//在指定位置添加数据
                    }
                }
            }else{//除性别以外的其他数据
                // Only the tapped box triggers a request; the other boxes in the row are left
                // untouched.
                if(finalX==i){
                    ParValue parValue=new ParValue();
                    parValue.setMatchlist(matchlist);
                    parValue.setPropBeenList(childrenList);
                    parValue.setRadio(sexradio);
                    parValue.setY(i);
                    // Emptied before the request so a stale result is not shown if this one fails.
                    interestList.clear();
                    //转到网络请求，联网拿到兴趣的全部数据
                    createData(sexradio.getText().toString(),parValue);
                }

            }
        }
    }

    //从网络请求数据
    private void createData(final String s, final ParValue parValue) {
        // The request runs off the UI thread, and its result is handed back only through
        // imgHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    //1拿到网址
                    URL url = new URL("http://203.0.113.10:8083/interest/getInterestList");
                    //2拿到联接
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    // Connect timeout is 6000 ms, i.e. six seconds.
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    DataOutputStream dop = new DataOutputStream(conn.getOutputStream());
                    //把请求参数写入数据流（写数据）
                    dop.writeBytes(getLikeMomentTowerParam(s));
                    //更新数据
                    dop.flush();
                    //关闭数据流
                    dop.close();
                    //3，判断是否成功、联接上
                    if (200 == (conn.getResponseCode())) {
                        //4，拿到数据流
                        InputStream is = conn.getInputStream();
                        //5.读取字符文件
                        String readString;
                        // Only a 200 response gets here; any other status ends quietly and no
                        // popup appears.
                        try {
                            readString = NetUtils.readString(is);
                        } finally {
                            is.close();//用完数据流要关闭
                        }
                        try {
                            //用Gson解析成InterestData类
                            Gson gson = new Gson();
                            InterestData  interestData = gson.fromJson(readString, InterestData.class);
                            // A null interest list fails in this copy and is caught below, so no
                            // message is sent. The copy detaches the result from the parsed
                            // object.
                            final List<String> interests = new ArrayList<String>(interestData.getInterest());
                            //6，传递消息，在主线程更新ui
                            Message msg = new Message();
                            msg.what = 0;
                            // handleMessage reads index 0 as the ParValue and index 1 as the list,
                            // so this order must be kept.
                            msg.obj=new Object[]{parValue, interests};//使用obj携带数据，完成线程间的数据交换
                            // A Handler made with the no-argument constructor runs handleMessage
                            // on the looper of the thread that created it, here the one that built
                            // this adapter.
                            imgHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    // Connection and stream failures are only logged; the user sees no popup.
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, so the connection is always released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();

    }
    //构造请求体的JSON参数
    public static String getLikeMomentTowerParam(String typeName){
        //封装JO对象
        JSONObject jo=new JSONObject();
        try {
            // The text is URL-encoded so the body is pure ASCII, which writeBytes (low byte of
            // each char) sends intact. Example: "ab c" gives {"type":"ab+c"}.
            jo.put("type", URLEncoder.encode(typeName,"utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding throws, the key is never set and "{}" is returned.
        return jo.toString();
    }
    //自定义视图类，承载重用的数据
    class ViewHolder {
        private TextView tvTypeName;//类型名称
        private SkuFlowLayout layoutProperty;//属性流布局容器
        private ListView matchlist;//兴趣匹配的ListView
    }
    //用于收取前面传过来的数据，并布置UI
    class ImageHandler extends Handler {
        /**
         * Builds a fresh popup for each result, wiring its buttons to the ParValue that came with
         * it.
         */
        @Override
        public void handleMessage(Message msg) {
            //发送消息时what固定为0
            if (msg.what == 0) {
                //刷新一下，拿到了数据后，更新ui
                    int count = matchStrList.size();
                    Object[] data = (Object[]) msg.obj;
                    interestList.clear();
                    interestList.addAll((List<String>) data[1]);
                    // The popup gets its own copy of the interest names but the very matchStrList
                    // object, so its clicks change this adapter's list.
                    final matchListViewAdapter popupAdapter = new matchListViewAdapter(context, new ArrayList<String>(interestList), matchStrList);
                    adapter = popupAdapter;
                    final ParValue parValue=(ParValue)data[0];
                    View view = View.inflate(context, R.layout.item_listview_pop, null);
                    final PopupLayout popup = PopupLayout.init(context, view);
                    ListView lvImg=(ListView)view.findViewById(R.id.poplistview);
                    lvImg.setAdapter(adapter);
                    Button match_choose_confirm = (Button) view.findViewById(R.id.match_choose_confirm);
                    Button match_choose_cancel = (Button) view.findViewById(R.id.match_choose_cancel);
                    match_choose_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context, popupAdapter.getChooseStrlist().toString(), Toast.LENGTH_SHORT).show();
                            // popupAdapter was built with matchStrList itself, so this assigns
                            // back the same, already edited list.
                            matchStrList = popupAdapter.getChooseStrlist();
                            //选过性别之后，保持性别的选中状态
                            if(chooseSex!=null){
                                chosenSexRadio.setChecked(true);
                            }
                            //根据是否选了兴趣，更新对应CheckBox和数据的选中状态
                            if(popupAdapter.getIsChoose()){
                                parValue.getRadio().setChecked(true);
                                // getY is the tapped box's index, so its Children flag is set to
                                // match the box.
                                parValue.getPropBeenList().get(parValue.getY()).setSelected(true);
                            }else{
                                parValue.getRadio().setChecked(false);
                                parValue.getPropBeenList().get(parValue.getY()).setSelected(false);
                            }
                            // Dismisses the popup these buttons belong to.
                            popup.dismiss();

                        }
                    });
                    match_choose_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //有反应就改matchStrList,无反应，就原数据拿出来就行
                            matchStrList = popupAdapter.getChooseStrlist();
                            if(popupAdapter.getIsChoose()){
                                parValue.getRadio().setChecked(true);
                                parValue.getPropBeenList().get(parValue.getY()).setSelected(true);
                            }else{
                                parValue.getRadio().setChecked(false);
                                parValue.getPropBeenList().get(parValue.getY()).setSelected(false);
                            }
                            popup.dismiss();
                        }
                    });
                    popupLayout = popup;
                    popupLayout.show(PopupLayout.POSITION_CENTER);
                    // 获得WindowManager
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // Two thirds of the screen height; for example 1920 px gives 1267.2, cut to
                    // 1267 by intValue.
                    double mDisplayHeight = wm.getDefaultDisplay().getHeight()*0.66;
                    popupLayout.setHeight(new Double(mDisplayHeight).intValue(),false);
                    popupLayout.show();
                    // The dismiss listener does nothing, so closing the popup by other means
                    // leaves the box as it was.
                    popupLayout.setDismissListener(new PopupLayout.DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
        }

    }


}
