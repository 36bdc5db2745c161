/*
 * Binds a list of NearbyMessage posts into RecyclerView cards, each showing the poster's avatar, a
 * gallery of the post's images sized to half the screen, a shortened statement, a theme line and a
 * like toggle. Binding happens in two stages. onBindViewHolder loads the avatar and starts a
 * background thread that fetches the first thumbnail to learn its pixel size, then posts that size
 * through ImageHandler to initView, which lays out and fills the card on the handler's thread.
 * Tapping the like icon calls doLikes, which POSTs a JSON body built by getLikeMomentTowerParam
 * and, on a recognised reply, adjusts the shared like_countadd counts and the item on the UI
 * thread. Each holder records its boundPosition so that late results for a recycled holder are
 * dropped.
 */
package com.yf.nn.showUserInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.showUserInfo.shortvideopage.RoundLayout;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUserInfoImageAdapter  extends RecyclerView.Adapter<ShortUserInfoImageAdapter.MyHolder> {

    private Context context;
    private List<NearbyMessage> datas;
    private ShortUserInfoImageAdapter.flashCallBack mCallBack;
    /**
     * Screen width in pixels, read once in the constructor; initView derives each card's width
     * from it.
     */
    private int baseWidth = 0;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the adapter, and initView runs on that thread.
     */
    private ShortUserInfoImageAdapter.ImageHandler imgHandler = new ShortUserInfoImageAdapter.ImageHandler();

    public ShortUserInfoImageAdapter(Context context, List<NearbyMessage> datas, ShortUserInfoImageAdapter.flashCallBack mCallBack)
    {
        this.context=context;
        this.datas=datas;
        this.mCallBack=mCallBack;
        // The context must be an Activity or this cast throws; doLikes further needs it to be a
        // ShowUserInfoOtherActivity.
        baseWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }


    @Override
    public ShortUserInfoImageAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_ attributes on the item's root are not applied
        // against the RecyclerView.
        View view= View.inflate(context, R.layout.im_shortuserinfoimagepage_recyclerimage,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        final NearbyMessage nearbyMessage = datas.get(position);
        // Recorded before the async work starts, so ImageHandler and the like callbacks can tell
        // whether this holder still shows this position.
        holder.boundPosition = position;
        // Pads the per-position count list with zeros so the set() below never goes out of bounds;
        // e.g. binding position 3 first on an empty list adds four zeros.
        while (like_countadd.size() <= position) {
            like_countadd.add(0);
        }
        // Reseeds the count from the item on every bind, so a confirmed like change stored in the
        // item survives rebinding.
        like_countadd.set(position, nearbyMessage.getLike_count());
        int imgHeadRes;
        // The placeholder avatar depends on the sex field; any other value, including null, gets
        // the second drawable.
        if ("男".equals(nearbyMessage.getSex())) {
            imgHeadRes = R.drawable.im_default_nan_headimg;
        } else {
            imgHeadRes = R.drawable.im_default_nv_headimg;
        }
        RequestOptions requestOptions = RequestOptions.placeholderOf(imgHeadRes).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(nearbyMessage.getImgheadUrl()).apply(requestOptions).into(holder.head);
        // Load the first thumbnail off the UI thread to learn its size, then lay out on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                int width = 0;
                int height = 0;
                try {
                    // submit() followed by get() blocks this worker thread until Glide decodes the
                    // bitmap; a post with no image lists, or any load failure, lands in the catch
                    // and leaves both sizes at 0.
                    FutureTarget<Bitmap> target = Glide.with(context)
                            .asBitmap()
                            .load(nearbyMessage.getmDatas().get(0).getImages().get(0).getThumbnailUrl())
                            .submit();
                    Bitmap bitmap = target.get();
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Message has only two int args, so the height travels in sendingUid; the holder
                // and position let the handler check that the binding is still current.
                Message message = new Message();
                message.obj = holder;
                message.arg1 = position;
                message.arg2 = width;
                message.sendingUid = height;
                message.what = 1;
                imgHandler.sendMessage(message);
            }
        }).start();
    }

    private int likeCountTemp = 0;
    /**
     * Like counts indexed by adapter position, shared between binding and the like callbacks; both
     * touch it only on the UI thread.
     */
    private List<Integer> like_countadd = new ArrayList<>();
    /**
     * Gson target for the like endpoint's reply; only the result string is read.
     */
    protected class LikeResult {
        String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
                case 1:
                    ShortUserInfoImageAdapter.MyHolder mHolder = (ShortUserInfoImageAdapter.MyHolder) msg.obj;
                    // Drops the size result if the holder has since been rebound to another
                    // position, so a slow thumbnail cannot lay out the wrong card.
                    if (mHolder.boundPosition == msg.arg1) {
                        initView(mHolder, msg.arg1, msg.arg2, msg.sendingUid);
                    }
                    break;
            }
        }
    }

    /**
     * Fills a card once the thumbnail size is known; width and height are 0 when the load failed.
     */
    void initView(final ShortUserInfoImageAdapter.MyHolder holder, final int position, int width, int height) {
        final NearbyMessage data = datas.get(position);
        likeCountTemp = data.getLike_count();
        // Half the screen width, height scaled to the image's aspect ratio
        RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) holder.gridview.getLayoutParams();
        // Two columns with 24 px taken off the screen width; on a 1080 px screen the card is 528
        // px wide, and a 400 x 600 thumbnail gives ratio 1.32 and a height of 792.
        int viewWidth = (baseWidth - 24) / 2;
        layoutP.width = viewWidth;
        float ratio=(viewWidth+0.0F)/width;
        viewWidth=(int) (height*ratio);
        // With width 0 the ratio is infinite and the computed height meaningless, so the layout
        // keeps its existing height.
        if (width > 0) layoutP.height=viewWidth;
        holder.gridview.setLayoutParams(layoutP);


        // Shadows the adapter's datas field; from here on datas means this post's image groups.
        List<DemoBean> datas = data.getmDatas();

        if(datas != null && datas.size() != 0){
            holder.gridview.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
            holder.gridview.setLayoutManager(mLayoutManager);
            // A new inner adapter is built on every bind, over the same list checked above.
            MyUserinfoNineVieeAdapter homeAdapter = new MyUserinfoNineVieeAdapter(context, data.getmDatas());
            holder.gridview.setAdapter(homeAdapter);

        }
        else{
            holder.gridview.setVisibility(View.GONE);
        }

        String statement = data.getPersonalstatement();
        String title;//标题

        // Statements over 30 characters are cut to 27 plus an ellipsis, so the title is at most 30
        // characters; e.g. a 40-character text becomes 27 + 3.
        if(!TextUtils.isEmpty(statement) && statement.length() > 30){
            title = statement.substring(0, 27) + "..." ;
        }else{
            title = statement;
        }
        holder.title.setText(title);
        holder.username.setText(data.getTheme());
        holder.like_count.setText(String.valueOf(data.getLike_count()));
        int imgLikeRes;
        if(data.getLikeState()){
            imgLikeRes = R.drawable.im_like_on;
        }else{
            imgLikeRes = R.drawable.im_like_off;
        }
        holder.likeImage.setImageResource(imgLikeRes);
        // The listener captures this position and data, which is why boundPosition is checked
        // again when the reply arrives.
        holder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(holder);
                doLikes(holder, data.getImageId(),position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty RecyclerView rather than throwing.
        return datas==null?0:datas.size();
    }

    public interface flashCallBack{
        void onItemClick(int position);
    }
    public class MyHolder extends RecyclerView.ViewHolder{
        public ImageView img;     //动态图像
        public RecyclerView gridview; // 九宫格
        public RoundLayout svideo; //小视频
        public TextView title;  //文本内容
        public ImageView head;
        public TextView username;
        public TextView like_count;
        public ImageView likeImage;
        /**
         * -1 until first bound; compared against the positions carried in size messages and like
         * callbacks.
         */
        int boundPosition = -1;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            gridview = (RecyclerView) itemView.findViewById(R.id.gridviewcircle);
            svideo = (RoundLayout) itemView.findViewById(R.id.svideo);
            title = (TextView) itemView.findViewById(R.id.home_item_title);
            head = (ImageView) itemView.findViewById(R.id.home_item_head);
            username = (TextView) itemView.findViewById(R.id.home_item_username);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImage);


        }
    }

    /**
     * Runs the request on a new thread; towerId is the post's image id, and position selects both
     * the item and its slot in like_countadd.
     */
    private void doLikes(final ShortUserInfoImageAdapter.MyHolder holder, int towerId,final int position) {

        final String finalTowerId = String.valueOf(towerId);
        final NearbyMessage item = datas.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    URL url2 = new URL("http://203.0.113.10:8083/api/moment/doLikeMoment");
                    HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                    conn.setRequestMethod("POST");
                    // Six-second connect timeout; a failure throws IOException, which is only
                    // logged, so the UI stays unchanged.
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    //设置一个请求的键值对
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");   //设置发送数据的格式
                    conn.connect();
                    // The local user must exist in the database; its id is sent as uid.
                    int userId = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                    String content = getLikeMomentTowerParam(String.valueOf(userId), finalTowerId);
                    // writeBytes keeps only the low byte of each char, so the JSON body arrives
                    // intact only when it is ASCII.
                    dataOutputStream.writeBytes(content);

                    dataOutputStream.flush();
                    dataOutputStream.close();
                    // Any status other than 200 is ignored with no feedback to the user.
                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {//有返回数据
                        InputStream inputStream = conn.getInputStream();
                        String resultStr0 = NetUtils.readString(inputStream);
                        inputStream.close();


                        try {

                            String result = "";
                            LikeResult likeResult = new Gson().fromJson(resultStr0, LikeResult.class);
                            result = likeResult.getResult();
                            // The first reply string means the like was added, the second that it
                            // was removed; any other result, or a null one, changes nothing.
                            if("点赞成功".equals(result)) {
                                //在主线程中修改 UI
                                ((ShowUserInfoOtherActivity)context).runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        // Counts change only after the server confirms, and the
                                        // item is updated too, so a later rebind reseeds the same
                                        // value.
                                        like_countadd.set(position,like_countadd.get(position) + 1);
                                        item.setLike_count(like_countadd.get(position));
                                        item.setLikeState(true);
                                        // 在这里修改你的 TextView 的点赞数
                                        if (holder.boundPosition == position) {
                                            // The holder may have been recycled while the request
                                            // ran; only a holder still on this position is
                                            // repainted.
                                            holder.like_count.setText(String.valueOf(like_countadd.get(position)));
                                            holder.likeImage.setImageResource(R.drawable.im_like_on);
                                        }
                                    }});
                            }
                            else if("取消成功".equals(result)){
                                //在主线程中修改 UI
                                ((ShowUserInfoOtherActivity)context).runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        // Mirrors the like branch: decrement the count and clear
                                        // the like state.
                                        like_countadd.set(position,like_countadd.get(position) - 1);
                                        item.setLike_count(like_countadd.get(position));
                                        item.setLikeState(false);
                                        // 在这里修改你的 TextView 的点赞数
                                        if (holder.boundPosition == position) {
                                            holder.like_count.setText(String.valueOf(like_countadd.get(position)));
                                            holder.likeImage.setImageResource(R.drawable.im_like_off);
                                        }
                                    }});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();


    }

    /**
     * Builds the request body as a JSON object holding uid and towerId as strings, e.g. user 7 and
     * post 42 give "7" and "42"; a JSONException is only logged, and the object is returned as far
     * as it was filled.
     */
    public static String getLikeMomentTowerParam(String userId, String mediaId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", userId);
            jsonObject.put("towerId", mediaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
