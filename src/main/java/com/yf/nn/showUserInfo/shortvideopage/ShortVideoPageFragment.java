/*
 * Shows a two-column feed of short-video posts for a chosen topic classification, with
 * pull-to-refresh, paging and a keyword search popup. onCreateView wires the views and starts a
 * background fetch of the classification list. That result reaches ImageHandler as message 0,
 * which builds the tab strip and fetches the first page; message 1 then turns that page into
 * NearbyMessage rows through initMomentDate and attaches ShortVideoPageAdapter. Refresh, load-more
 * and search each run their HTTP request on a plain thread and hand the result back through
 * imgHandler under their own message code (3, 2 and 5). When scrolling stops, the item with the
 * tallest visible part has its play button clicked.
 */
package com.yf.nn.showUserInfo.shortvideopage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.util.Util;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.dynamic.toutiao.TTAdManagerHolder;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.showUserInfo.ShowUserInfoOtherActivity;
import com.yf.nn.showUserInfo.search.AllSearchSuggestActivity;
import com.yf.nn.showUserInfo.testpic.CustomPopupWindow;
import com.yf.nn.showUserInfo.testpic.entity.TopicClassifyData;
import com.yf.nn.showUserInfo.testpic.showtopic.ShowTopicContentDetailActivity;
import com.yf.nn.util.GpsUtils;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;
import com.yf.nn.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoPageFragment extends Fragment implements ShortVideoPageAdapter.flashCallBack {
    private XRecyclerView rlv;
    private RoundImageView backtop;
    private TextView textViewed;
    private int space = 5; // item间的间距
    private ShortVideoPageAdapter mAdapter;
    private TTAdNative mTTAdNative;
    private TextView textView1;
    private EditText editText;// 搜索框
    /**
     * Hand-off point from worker threads. Built with the no-arg constructor, it binds to the
     * Looper of the thread that constructs the fragment. Codes: 0 classifications loaded, 1 first
     * page of a classification, 2 next page, 3 refresh, 5 search suggestions.
     */
    private ImageHandler imgHandler = new ImageHandler();

    /**
     * Rows handed to mAdapter in initView; after adding to or clearing this list, the handler
     * paths call a notify method on the adapter.
     */
    private ArrayList<NearbyMessage> datas;
    /**
     * Map list passed into every NearbyMessage built by initMomentDate; nothing in this class adds
     * to it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Nine-grid image data for the post being converted; reassigned for every tower in
     * initMomentDate.
     */
    private List<DemoBean> nineViewmDatas;
    /**
     * Last page of posts received from the server, set by the handler just before initMomentDate
     * reads it.
     */
    private List<MomentTower> momentTowerList;

    private Spinner spinnertext;
    private ListView searchLv;// 搜索提示listView

    private SearchTishiContentAdapter searchTishiContentAdapter;// 搜索提示Adapter
    private ArrayAdapter<String> adapter;// 下拉选择话题和用户

    /**
     * Page number of the last successful page request. Refresh resets it to 1 and load-more rolls
     * it back when the request fails; both change it on worker threads.
     */
    private int page = 1;
    /**
     * Set true by initMomentDate when at least one row is added. Message 2 uses it to choose
     * between inserting rows and showing the no-more-data footer, and every handler path resets
     * it.
     */
    private Boolean isUpdateAdapter = false;
    private List<TopicClassifyData> topicClassifyDataList = new ArrayList<>();
    /**
     * Set by a tab click so that message 1 clears and re-notifies the existing adapter instead of
     * creating a new one through initView.
     */
    private boolean isChangeClassify = false;
    private LinearLayout rl_Navigation;
    /**
     * Classification sent with refresh and load-more requests. It starts as the first tab's name,
     * follows tab clicks and is also stored in each row.
     */
    private String classifyStr = "";
    private CustomPopupWindow mPop;// 搜索提示弹出框

    /**
     * Choices for the search-type spinner; the popup click handler compares searchTypeStr with the
     * first of these labels.
     */
    private List<String> listtopic = new ArrayList<>();

    /**
     * Holds the latest typed keyword; the chain built in initEdt debounces it before searching.
     */
    private BehaviorSubject<String> mPublishSubject;// 存放编辑框要查询的关键词
    private CompositeDisposable mCompositeDisposable;
    /**
     * Suggestion strings shown by the popup list; searchTopic clears it and replaces it with the
     * parsed server result.
     */
    private List<String> mSearchList = new ArrayList<>();
    /**
     * Current search type label; the spinner handler updates it and the popup click uses it to
     * pick the target screen.
     */
    private String searchTypeStr = "话题";// 搜索的类型，要不是话题要不是用户

    /**
     * Sets up the views and listeners, then starts loading data asynchronously. mAdapter is
     * created only when the first message 1 reaches initView, so the paths for messages 2, 3 and
     * 5, which call mAdapter, depend on that having happened first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.im_shortvideopage, container, false);
        listtopic.add("话题");
        listtopic.add("用户");

        // Spinner adapter over listtopic; eventSpinner reads the selected label back from it by
        // position.
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listtopic);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);



        textViewed = (TextView) view.findViewById(R.id.ted);
        // Tapping the search label opens the full search screen instead of searching inside this
        // fragment.
        textViewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getContext(), AllSearchSuggestActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Ad loader used later by loadListAd; permission is requested through the same holder.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());

        backtop = (RoundImageView) view.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rlv.scrollToPosition(0);
            }
        });
        rlv = (XRecyclerView) view.findViewById(R.id.home_item);

        rlv.setPullRefreshEnabled(true);
        rlv.setLoadingMoreEnabled(true);

        rlv.setRefreshProgressStyle(22);
        rlv.setLoadingMoreProgressStyle(22);

        rl_Navigation = (LinearLayout) view.findViewById(R.id.rl_Navigation);
        // Refresh and load-more each run getItemsFromServer on their own thread, because network
        // I/O cannot run on the main thread. They post the list, or null on failure, to
        // imgHandler.
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // viewType "0" with page 1 fetches the first page again. page is reset
                        // only when the request succeeded, so a failed refresh keeps the current
                        // paging position.
                        List<MomentTower> towers = getItemsFromServer(classifyStr, "0", 1);
                        if (towers != null) {
                            page = 1;
                        }
                        imgHandler.obtainMessage(3, towers).sendToTarget();
                    }
                }).start();
            }

            @Override
            public void onLoadMore() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // page is incremented before the request and decremented if it returns
                        // null, so the same page is retried next time. For example, at page 3 a
                        // failed load goes to 4 and back to 3.
                        page++;
                        List<MomentTower> towers = getItemsFromServer(classifyStr, "1", page);
                        if (towers == null) {
                            page--;
                        }
                        imgHandler.obtainMessage(2, towers).sendToTarget();
                    }
                }).start();
            }
        });

        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = manager.getItemCount();
                int arr[] = findRangeStaggeredGrid(manager);
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 点击可见高度最大的item的播放按钮
                    int maxs = 0;
                    // When scrolling stops, this finds the visible item with the tallest on-screen
                    // part. Heights come from getLocalVisibleRect; an item whose view is not found
                    // keeps an empty rect and counts as 0. Example: positions 4 to 7 with visible
                    // heights 120, 300, 300 and 80 pick position 5, since only a strictly larger
                    // height replaces the current best.
                    int maxPos = arr[0];
                    for (int i = arr[0]; i <= arr[1]; i++) {
                        View itemView = manager.findViewByPosition(i);
                        Rect rect = new Rect();
                        if (itemView != null) {
                            itemView.getLocalVisibleRect(rect);
                        }
                        int s = rect.bottom - rect.top;
                        if (s > maxs) {
                            maxPos = i;
                            maxs = s;
                        }
                    }
                    // If no item has any visible height, nothing is clicked. Only a
                    // ShortVideoPageAdapter.MyHolder gets its start button clicked; other holders
                    // are ignored.
                    if (maxs > 0) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(maxPos);
                        if (viewHolder != null && viewHolder instanceof ShortVideoPageAdapter.MyHolder) {
                            ((ShortVideoPageAdapter.MyHolder) viewHolder).videoView.startButton.performClick();
                        }
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager mLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = mLayoutManager.getItemCount();
                int arr[] = findRangeStaggeredGrid(mLayoutManager);
                // The back-to-top button shows only once the smallest first visible position is
                // above 4: hidden at 3, shown at 5.
                if (arr[0] <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 两列、纵向滑动的瀑布流布局
         */
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not reshuffle items to fill gaps left in
        // either column.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rlv.setLayoutManager(manager);

        // datas is created before the topic fetch starts, so it exists by the time message 1 fills
        // it.
        datas = new ArrayList<NearbyMessage>();
        createTopicListData();
        return view;
    }
    /**
     * Wires the search box: typing pushes keywords into mPublishSubject, while a click or gaining
     * focus opens the full search activity. The Rx chain drops a keyword followed within 200 ms by
     * another and skips empty ones. It then delivers each remaining keyword to searchTopic on the
     * main thread.
     */
    private void initEdt(){
        // 输入实时返回的
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A blank or whitespace-only entry closes any open suggestion popup instead of
                // searching. Any other text goes to the subject untrimmed.
                if (editable.toString().trim().isEmpty()){
                    if (mPop!=null){
                        mPop.dismiss();
                    }
                }else {
                    startSearch(editable.toString());
                }

            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AllSearchSuggestActivity.class);
                getActivity().startActivity(intent);
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Intent intent = new Intent(getContext(), AllSearchSuggestActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // A BehaviorSubject replays its latest keyword to a new subscriber; here it gets a single
        // subscription, right after creation.
        mPublishSubject = BehaviorSubject.create();// mPublishSubject中存的是编辑框要查询的关键词
        mPublishSubject
                .debounce(200, TimeUnit.MILLISECONDS)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return s.length()> 0;
                    }
                })
                .switchMap(new Function<String, ObservableSource<String>>() {

                    // switchMap drops a pending inner observable when a newer keyword arrives, so
                    // only the newest keyword goes on to searchTopic.
                    @Override
                    public ObservableSource<String> apply(String keyword) throws Exception {
                        return getSearchObservable(keyword);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String query) {
                        searchTopic(query);// 开始查询，查询结果在imgHandler中显示出来
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("error", e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d("onComplete", "onComplete");
                    }
                });

        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(mCompositeDisposable);
    }

    /**
     * Feeds one keyword into the debounce chain; mPublishSubject must already have been created by
     * initEdt.
     */
    private void startSearch(String newText) {

        mPublishSubject.onNext(newText);
    }

    /**
     * Wraps a keyword in an Observable that emits it once and completes, subscribed on the io
     * scheduler. It makes no request itself; the HTTP call happens in searchTopic.
     */
    private Observable<String> getSearchObservable(final String query) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                Log.d("ShowTopicConentActivity", "开始请求，关键词为：" + query);
                subscriber.onNext(query);
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
    /**
     * Builds a new suggestion popup on every call, anchors it under editText and binds mSearchList
     * to its list. Picking an entry opens a topic page when searchTypeStr is the topic label;
     * otherwise it opens a user page with the entry as username. Either way the popup is then
     * closed.
     */
    private void initPop() {
        mPop = new CustomPopupWindow.Builder(getActivity())
                .setContentView(R.layout.pop_search)
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                //控制亮度
                .setBackgroundAlpha(1.0f)
                .build();
        mPop.showAsDropDown(editText, 0, 0);


        searchLv = (ListView) mPop.getItemView(R.id.search_list_lv);
        searchTishiContentAdapter = new SearchTishiContentAdapter(getContext(), mSearchList);
        searchLv.setAdapter(searchTishiContentAdapter);

        searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (searchTypeStr.equals("话题")) {
                    Intent intent = new Intent(getContext(), ShowTopicContentDetailActivity.class);
                    // The local user's id is sent as both uid and myid.
                    intent.putExtra("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    intent.putExtra("myid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    intent.putExtra("topicName", mSearchList.get(i));
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), ShowUserInfoOtherActivity.class);
                    intent.putExtra("username", mSearchList.get(i));
                    intent.putExtra("myid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    getActivity().startActivity(intent);
                }
                if(mPop!=null){
                    mPop.dismiss();
                }
            }
        });
    }
    /**
     * Posts the keyword to the find endpoint on a new thread and expects a JSON array of strings.
     * mSearchList is cleared at once and replaced only on HTTP 200. After a non-200 reply or an
     * I/O error it stays empty, and a parse error keeps the elements read before it. Message 5 is
     * sent in every case, so the popup opens even with no suggestions.
     */
    private void searchTopic(final String keyWords) {
        mSearchList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/moment/find");
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("POST");// 提交模式
                    // 发送POST请求必须设置如下两行
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    // 获取URLConnection对象对应的输出流
                    connection.connect();
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    // writeBytes writes only the low byte of each char. The keyword is URL-encoded
                    // first, so the body it carries stays ASCII.
                    out.writeBytes(getMomentTowerParam(keyWords, null));
                    out.flush();
                    out.close();

                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {

                        // 从服务器获得一个输入流
                        InputStream inputStream = connection.getInputStream();
                        String results = NetUtils.readString(inputStream);
                        inputStream.close();
                        List<String> listSearch = new ArrayList<String>();
                        try {
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            JsonArray array = parser.parse(results).getAsJsonArray();
                            for (final JsonElement elem : array) {
                                listSearch.add(gson.fromJson(elem, String.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mSearchList = listSearch;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imgHandler.sendEmptyMessage(5);
            }
        }).start();
    }



    /**
     * Builds the search request body. Only a non-blank keyword produces fields: name (trimmed and
     * URL-encoded, e.g. "cat video" becomes "cat+video"), the local uid, page "1" and viewType
     * "0". A null or blank keyword yields an empty JSON object "{}".
     */
    public String getMomentTowerParam(String keyWords, String userId) {
        JSONObject xx = new JSONObject();

        try {
            if (keyWords != null && !"".equals(keyWords.trim())) {
                xx.put("name", URLEncoder.encode(keyWords.trim(), "utf-8"));
                xx.put("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                xx.put("page", String.valueOf("1"));
                xx.put("viewType", "0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return xx.toString();
    }
    /**
     * 处理Spinner简单的点击事件，这里添加3个点击事件
     */
    private void eventSpinner() {
        // Records the chosen label in searchTypeStr. The touch and focus listeners only log, and
        // onTouch returns false, so the spinner still handles the touch itself.
        spinnertext.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                searchTypeStr = adapter.getItem(position);
                parent.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });
        spinnertext.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.i("spinner", "Spinner Touch事件被触发!");
                return false;
            }
        });
        spinnertext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("spinner", "Spinner FocusChange事件被触发！");
            }
        });
    }

    /**
     * 找到StaggeredGridLayoutManager显示的第一个和最后一个item的位置
     *
     * @param layoutManager
     * @return
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        // Asks the manager for the first and last visible position in each span (two in this
        // layout) and reduces them with findRange to one [first, last] pair.
        final int span = layoutManager.getSpanCount();
        final int[] result = new int[span];
        final int[] lasts = new int[span];
        layoutManager.findFirstVisibleItemPositions(result);
        layoutManager.findLastVisibleItemPositions(lasts);

        return findRange(result, lasts);
    }

    /**
     * 取各列中最小的首项位置和最大的末项位置
     *
     * @param result
     * @param lasts
     * @return
     */
    private int[] findRange(int[] result, int[] lasts) {
        // Takes the smallest first position and the largest last position across spans: firsts [3,
        // 2] and lasts [7, 8] give [2, 8]. Both arrays need at least one element. A span with
        // nothing visible reports RecyclerView.NO_POSITION (-1), which would win the minimum.
        int[] range = new int[2];

        int min = result[0];
        int max = lasts[0];

        for (int i = 1; i < result.length; i++) {
            if (min > result[i]) {
                min = result[i];
            }
        }

        for (int i = 1; i < lasts.length; i++) {
            if (max < lasts[i]) {
                max = lasts[i];
            }
        }
        range[0] = min;
        range[1] = max;
        return range;
    }

    /**
     * Creates the adapter over datas and attaches it. It is called from the non-tab-change path of
     * message 1, so each such message attaches a new adapter.
     */
    private void initView() {
        mAdapter = new ShortVideoPageAdapter(getActivity(), datas, this);
        rlv.setAdapter(mAdapter);
    }

    /**
     * 初始化导航条目
     */
    private void initRl_Navigation() {

        // Builds one tab per classification in server order. textIdMap maps each name to its
        // index, so a click can find which child to highlight. The first tab starts highlighted
        // and becomes classifyStr, and after the loop the first page for classifyStr is requested.
        // An empty list leaves classifyStr at its initial value, and that value is still
        // requested.
        final Map<String, Integer> textIdMap = new HashMap<>();
        for (int i = 0; i < topicClassifyDataList.size(); i++) {
            final TextView textView = new TextView(getContext());
            textView.setTextSize(14);
            textView.setText(topicClassifyDataList.get(i).getClassify());
            textIdMap.put(topicClassifyDataList.get(i).getClassify(), i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixel values.
            params.setMargins(15, 15, 15, 15);
            textView.setLayoutParams(params);
            textView.setPadding(35, 15, 35, 15);//设置内边距
            if (i == 0) {
                classifyStr = topicClassifyDataList.get(i).getClassify();
                textView.setTextColor(Color.parseColor("#5fe6ff"));
                textView.setBackground(getResources().getDrawable(R.drawable.im_showtopic_btn_bg_blue));
            } else {
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setBackground(getResources().getDrawable(R.drawable.btn_bg_grey));
            }
            rl_Navigation.addView(textView);
            final String cname = topicClassifyDataList.get(i).getClassify();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click marks a classification change, highlights only the clicked tab and
                    // reloads page 1 for that name. If two tabs share a name, the map holds the
                    // later index, so clicking either highlights the later one.
                    isChangeClassify = true;
                    classifyStr = cname;
                    for (int j = 0; j < rl_Navigation.getChildCount(); j++) {
                        if (j == textIdMap.get(textView.getText().toString())) {
                            ((TextView) rl_Navigation.getChildAt(j)).setTextColor(Color.parseColor("#5fe6ff"));
                            ((TextView) rl_Navigation.getChildAt(j)).setBackground(getResources().getDrawable(R.drawable.im_showtopic_btn_bg_blue));
                        } else {
                            ((TextView) rl_Navigation.getChildAt(j)).setTextColor(Color.parseColor("#666666"));
                            ((TextView) rl_Navigation.getChildAt(j)).setBackground(getResources().getDrawable(R.drawable.btn_bg_grey));
                        }
                    }
                    createDates(cname);
                }
            });
        }
        createDates(classifyStr);
    }

    /**
     * 展示各话题分类的列表数据
     *
     * @param cname
     */
    private void createDates(final String cname) {
        // Fetches page 1 of the given classification on a new thread and posts it as message 1; a
        // null result means the request failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                imgHandler.obtainMessage(1, getItemsFromServer(cname, "0", 1)).sendToTarget();
            }
        }).start();
    }

    /**
     * @return void    返回类型
     * @fuction 初始化推文信息
     */
    private void initMomentDate() {

        // Converts momentTowerList into NearbyMessage rows appended to datas; the handler calls it
        // from its UI-thread Runnables. Each post's fields are read, but a row is added only when
        // the post yields a proxy video URL. isUpdateAdapter records whether anything was added.
        GpsUtils gpsUtils = new GpsUtils(getActivity());
        Boolean commentisShow = false;

        for (int i = 0; i < momentTowerList.size(); i++) {
            if (momentTowerList.get(i) != null) {

                String imgUrl = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();
                String userName = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();
                // The shown name prefers the nickname, then notes, then the account name; nickname
                // and notes count only if non-blank.
                if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    userName = momentTowerList.get(i).getNickName();
                } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                    userName = momentTowerList.get(i).getNotes();
                }
                String contentTxt = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();
                String age = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
                String sex = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();
                Boolean likeState = momentTowerList.get(i).isLikeState();

                nineViewmDatas = new ArrayList<>();
                // 添加图片
                if (momentTowerList.get(i).getListFilePathsPre() != null &&
                        momentTowerList.get(i).getListFilePathsPre().size() > 0 &&
                        MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {

                    // For image posts, each full-size path is paired with the preview path at the
                    // same index. The preview list therefore has to be at least as long as the
                    // full list.
                    List<ImageInfoSig> imageInfos = new ArrayList<>();
                    for (int j = 0; j < momentTowerList.get(i).getListFilePaths().size(); j++) {
                        final ImageInfoSig imageInfoSig = new ImageInfoSig();
                        imageInfoSig.setImageUrl(momentTowerList.get(i).getListFilePaths().get(j).toString());
                        imageInfoSig.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(j).toString());

                        // Image entries are added only when this runs on the main thread. Width
                        // and height come from the decoded preview; if that load throws, the entry
                        // is still added without them.
                        if (Util.isOnMainThread()) {
                            FutureTarget<Bitmap> target = Glide.with(this)
                                    .asBitmap()
                                    .load(momentTowerList.get(i).getListFilePathsPre().get(j).toString())
                                    .submit();
                            try {
                                Bitmap bitmap = target.get();
                                imageInfoSig.setWidth(bitmap.getWidth());
                                imageInfoSig.setHeight(bitmap.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            imageInfos.add(imageInfoSig);
                        }
                    }
                    DemoBean bean = new DemoBean();
                    bean.setImages(imageInfos);
                    bean.setTowerId(String.valueOf(momentTowerList.get(i).getId()));
                    nineViewmDatas.add(bean);
                }

                // Like and comment counts are narrowed from Long to int; null counts become 0.
                int likenum = 0;
                if (momentTowerList.get(i).getLikeCount() != null) {
                    likenum = new Long(momentTowerList.get(i).getLikeCount().longValue()).intValue();
                }
                int comments = 0;
                if (momentTowerList.get(i).getCommentText() != null) {
                    comments = new Long(momentTowerList.get(i).getCommentText().longValue()).intValue();
                }

                String videoUrl = null;
                String preVideoUrl = "";
                // For video posts, preVideoUrl is the cache proxy's URL for the first preview
                // path, while videoUrl keeps the first full path. The cached check only logs.
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && momentTowerList.get(i).getListFilePathsPre().get(0) != null) {
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                        videoUrl = momentTowerList.get(i).getListFilePaths().get(0).toString();
                        String videoSrc = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(getActivity());//拿到全局的缓存视频服务
                        preVideoUrl = proxy.getProxyUrl(videoSrc);
                        boolean fullyCached = proxy.isCached(videoSrc);
                        if (fullyCached) {
                            Log.d(videoSrc, "已缓存");
                        } else {
                            Log.d(videoSrc, "未缓存");
                        }
                    }
                }
                String showTime = "Date获取当前日期时间" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                // The like icon follows likeState: on when liked, off otherwise.
                int heads = R.drawable.im_like_off;

                if (likeState) {
                    heads = R.drawable.im_like_on;
                } else {
                    heads = R.drawable.im_like_off;
                }

                String publishTime = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime()) + "发布";
                Double gpsDistance = 0.0;
                String locationAddress = "";

                // locationState 1 hides the address; a null state is treated as 0.
                Integer masks = 0;
                if (momentTowerList.get(i).getLocationState() == null) {
                    masks = 0;
                } else {
                    masks = momentTowerList.get(i).getLocationState();
                }

                // Otherwise the address and distance come from GpsUtils when both coordinates are
                // non-empty, with longitude passed first. The label always ends with the distance
                // and unit, so a hidden location gives " 0.0 千米".
                if (masks == 1) {
                    // 屏蔽位置信息
                    locationAddress = "";
                } else if (!TextUtils.isEmpty(momentTowerList.get(i).getLongitude())
                        && !TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) {
                    String tempAddress = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    if (tempAddress == null) {
                        tempAddress = "";
                    } else {
                        tempAddress = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                    Double temp = 0.0;
                    if (0.0 != gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()))) {
                        temp = gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                    gpsDistance = temp;
                    locationAddress = tempAddress;
                }

                locationAddress = locationAddress + " " + gpsDistance + " 千米";
                // 添加浏览数

                String browseCount = "0";
                // Zero views stay "0"; any other count is printed as is.
                if (momentTowerList.get(i).getBrowseCount().longValue() != 0l) {
                    browseCount = String.valueOf(momentTowerList.get(i).getBrowseCount());
                }
                String musicId = String.valueOf(momentTowerList.get(i).getMusicid());
                String videoFirImg = momentTowerList.get(i).getVideoFImg();
                String preVFImgPath = momentTowerList.get(i).getPreVFImgPath();

                String onlineState = momentTowerList.get(i).getOnlineSteate();

                int userGrade = 0;
                if (momentTowerList.get(i).getGrade() != null) {
                    userGrade = momentTowerList.get(i).getGrade().intValue();
                }
                // Posts without a proxy video URL are skipped here, so image-only posts never
                // become rows.
                if(TextUtils.isEmpty(preVideoUrl)){
                    continue;
                }
                        isUpdateAdapter = true;
                        datas.add(
                                new NearbyMessage(
                                        momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(),
                                        imgUrl, // imgUrl
                                        age,        //age
                                        sex,        //sex
                                        null,//content
                                        userName,        //userName
                                        momentTowerList.get(i).getUname(),
                                        "心中有诗，哪里都是远方" + i,
                                        contentTxt,
                                        nineViewmDatas,
                                        list,
                                        likenum,
                                        comments,//评论数
                                        videoUrl,
                                        momentTowerList.get(i).getPreMusicPath(),
                                        heads,
                                        momentTowerList.get(i).getId().intValue(),
                                        likeState,
                                        R.drawable.im_open,
                                        publishTime, // "0分钟前发布",
                                        locationAddress,
                                        browseCount,
                                        musicId,
                                        videoFirImg,
                                        commentisShow,
                                        commentisShow,
                                        onlineState,
                                        preVideoUrl,
                                        preVFImgPath,
                                        userGrade,
                                        masks, null, momentTowerList.get(i).getTopic(), classifyStr));
            }
        }

    }

    /**
     * 按分类加载推文列表
     */
    private List<MomentTower> getItemsFromServer(String classifyName, String state, int page) {
        // Posts the classification, the local uid, an empty towerId, viewType and page to the
        // classify endpoint, then parses a JSON array of MomentTower. Returns null on a non-200
        // reply, an I/O error or any parse error, and an empty list for "[]". Callers treat null
        // as failure: load-more rolls page back and refresh keeps the old rows. finally
        // disconnects the connection on every path.
        List<MomentTower> momentTowerList = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/moment/getMomentByClassify");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");// 提交模式
            connection.setConnectTimeout(6000);//连接超时 单位毫秒
            // 发送POST请求必须设置如下两行
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("ser-Agent", "Fiddler");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json");
            // 获取URLConnection对象对应的输出流
            connection.connect();
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(getMomentTowerParam(classifyName, String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()), "", state, page));
            out.flush();
            out.close();

            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                // 从服务器获得一个输入流
                InputStream inputStream = connection.getInputStream();
                String results = NetUtils.readString(inputStream);
                inputStream.close();
                List<MomentTower> momentTowerLists = new ArrayList<MomentTower>();
                try {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonArray array = parser.parse(results).getAsJsonArray();
                    for (final JsonElement elem : array) {
                        momentTowerLists.add(gson.fromJson(elem, MomentTower.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                momentTowerList.addAll(momentTowerLists);
            } else {
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return momentTowerList;
    }

    /**
     * Builds the paging request body. The classification is URL-encoded so writeBytes sends ASCII,
     * and page goes out as a JSON number. Callers pass viewType "0" for a first page or refresh
     * and "1" for load-more.
     */
    public static String getMomentTowerParam(String classifyName, String uid, String towerId, String state, int page) {
        JSONObject xx = new JSONObject();
        try {

            xx.put("name", URLEncoder.encode(classifyName, "utf-8"));
            xx.put("uid", uid);
            xx.put("towerId", towerId);
            xx.put("viewType", state);
            xx.put("page", page);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return xx.toString();
    }

    /**
     * @return void    返回类型
     * @fuction 从服务器获取标签列表数据
     */
    private void createTopicListData() {
        // Fetches the classification list without writing a request body and stores it in
        // topicClassifyDataList. Message 0 is sent even if the request or parsing fails, so the
        // tab strip is built from whatever list is present, possibly empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/topic/toGetTopicList");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");// 提交模式
                    connection.setConnectTimeout(6000);//连接超时 单位毫秒
                    // 发送POST请求必须设置如下两行
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();

                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                        // 从服务器获得一个输入流
                        InputStream inputStream = connection.getInputStream();
                        String results = NetUtils.readString(inputStream);
                        inputStream.close();
                        List<TopicClassifyData> topicListData = new ArrayList<TopicClassifyData>();
                        try {
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            JsonArray array = parser.parse(results).getAsJsonArray();
                            for (final JsonElement elem : array) {
                                topicListData.add(gson.fromJson(elem, TopicClassifyData.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        topicClassifyDataList = topicListData;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imgHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Callback from ShortVideoPageAdapter; item clicks trigger no action here.
     */
    @Override
    public void onItemClick(int pos) {

    }

    /**
     * Receives worker-thread results. Each branch wraps its work in runOnUiThread, which runs at
     * once when already on the UI thread.
     */
    class ImageHandler extends Handler {
        public ImageHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            // Results arriving after the fragment is detached are dropped, since getActivity() is
            // then null.
            if (getActivity() == null) {
                return;
            }
            // msg.obj is cast for every code; it is null for codes 0 and 5, which never read
            // towers.
            final List<MomentTower> towers = (List<MomentTower>) msg.obj;
            switch (msg.what) {
                case 0:
                    initRl_Navigation();
                    break;
                case 1:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a tab change the old rows are cleared even when the fetch failed,
                            // which leaves an empty list. Otherwise the rows are built and a new
                            // adapter is attached.
                            if (isChangeClassify == true) {
                                datas.clear();
                                if (towers != null) {
                                    momentTowerList = towers;
                                    initMomentDate();
                                }
                                isUpdateAdapter = false;
                                mAdapter.notifyDataSetChanged();
                                isChangeClassify = false;
                            } else {
                                if (towers != null) {
                                    momentTowerList = towers;
                                    initMomentDate();
                                }
                                isUpdateAdapter = false;
                                initView();
                            }

                        }
                    });
                    break;
                case 2:
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // start marks where new rows begin: with 20 rows and 6 new video
                            // posts, rows 20 to 25 are inserted. A non-null page that added
                            // nothing switches the footer to no-more-data, while a failed request
                            // (null) only ends the loading state.
                            final int start = datas.size();
                            if (towers != null) {
                                momentTowerList = towers;
                                initMomentDate();
                            }

                            if (isUpdateAdapter) {
                                isUpdateAdapter = false;
                                rlv.setFootViewText("正在加载...", "没有更多数据了...");
                                mAdapter.notifyItemRangeInserted(start, datas.size() - start);
                            } else if (towers != null) {
                                rlv.getDefaultFootView().setState(LoadingMoreFooter.STATE_NOMORE);
                                rlv.setFootViewText("没有更多数据了...", "没有更多数据了...");
                                Toast.makeText(getActivity(), "没有更多数据了...", Toast.LENGTH_SHORT).show();
                            }
                            rlv.loadMoreComplete();
                        }
                    });
                    break;
                case 3:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed refresh keeps the current rows; only a successful one
                            // clears and rebuilds them.
                            if (towers != null) {
                                datas.clear();
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            isUpdateAdapter = false;
                            mAdapter.notifyDataSetChanged();
                            rlv.refreshComplete();
                        }
                    });
                    break;
                case 4:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    break;
                case 5:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Builds the suggestion popup for the current mSearchList and shows it
                            // under the search box.
                            initPop();
                            mAdapter.notifyDataSetChanged();
                            mPop.showAsDropDown(editText, 0, 0);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Decoration that gives each item space pixels above and below, leaving the horizontal offsets
     * at zero.
     */
    class space_item extends RecyclerView.ItemDecoration {

        private int space = 5;

        public space_item(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.top = outRect.bottom = space;
        }

    }
    /**
     * Requests up to three feed ads with an express width of 320. On success, each ad is wrapped
     * in a NearbyMessage that replaces an existing row.
     */
    private void loadListAd() {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_SLOT_ID") //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(320,0)
                .setAdCount(3) //请求广告数量为1到3条
                .build();

        // 请求feed广告，加载到广告后，拿到广告素材自定义渲染
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Both callbacks end the load-more indicator whenever the list view exists.
                if (rlv != null) {
                    rlv.loadMoreComplete();
                }
                TToast.show(getContext(), message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (rlv != null) {
                    rlv.loadMoreComplete();
                }
                if (ads == null || ads.isEmpty()) {
                    TToast.show(getContext(), "on FeedAdLoaded: ad is null!");
                    return;
                }

                int originSize = datas.size();
                for(TTFeedAd ad: ads) {
                    // set does not change the size, so originSize equals datas.size() and pos is a
                    // random index in [0, size - 1]; with 10 rows, pos ranges from 0 to 9.
                    int pos = (int) ( Math.random() * datas.size() ) + originSize - datas.size();
                    datas.set(pos, new NearbyMessage(ad));
                }

            }
        });

    }
}
