/*
 * Shows the comments of one post, named by the towerId extra, as a flat list built from the
 * server's nested comment tree. load fetches the post on a worker thread. It puts each top-level
 * comment first, followed depth-first by all its nested replies, then swaps in the list and the
 * title count on the main thread through the shared handler. Commenting, replying and liking all
 * go through send, which posts to an endpoint on a worker thread and then calls load again whether
 * or not the post succeeded. The list is therefore refreshed from the server instead of being
 * edited locally.
 */
package com.yf.nn.showUserInfo.shortvideocpmmentdialog.multi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.comments.bean.Moment;
import com.yf.nn.dynamic.comments.bean.MomentStorey;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.FirstLevelBean;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.SecondLevelBean;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.dialog.InputTextMsgDialog;
import com.yf.nn.util.TimeUtils;
import com.yf.nn.my.MyTaskIsFinishUtil;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态的评论页（intent 里的 towerId）：评论、回复、点赞评论
 */
public class CommentMultiActivity extends BaseActivity {
    /**
     * Backing list given to the adapter. It is read in click handling and replaced only inside
     * load's runnable posted to the main thread.
     */
    private final List<MultiItemEntity> datas = new ArrayList<>();
    private CommentDialogMutiAdapter adapter;
    private TextView titleCount;
    private String towerId;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_shortvideo_dialog_bottomsheet);
        towerId = getIntent().getStringExtra("towerId");
        titleCount = (TextView) findViewById(R.id.commenttitlecount);
        RecyclerView rv = (RecyclerView) findViewById(R.id.dialog_bottomsheet_rv_lists);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentDialogMutiAdapter(datas);
        rv.setAdapter(adapter);
        findViewById(R.id.dialog_bottomsheet_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id means a new top-level comment on the post.
                input(null);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                MultiItemEntity item = datas.get(position);
                // Only comment rows carry an id; rows of other types, such as the empty-list
                // refresh row, give null.
                String id = item instanceof FirstLevelBean ? ((FirstLevelBean) item).getId()
                        : item instanceof SecondLevelBean ? ((SecondLevelBean) item).getId() : null;
                // A row without an id is a text row, so tapping it reloads the list.
                if (id == null) {
                    load();
                } else if (view.getId() == R.id.ll_like) {
                    // Liking a comment sends its id as storeyId and no content.
                    send("doLikeMoment", "storeyId", id, null);
                } else {
                    // Any other tap on a comment or reply opens the input to answer that comment.
                    input(id);
                }
            }
        });
        load();
    }

    private void input(final String storeyId) {
        // A new dialog for each tap, so each listener keeps its own target id.
        InputTextMsgDialog dialog = new InputTextMsgDialog(this, R.style.dialog_center);
        dialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                // A top-level comment is keyed by the post's towerId; a reply is keyed by the
                // target comment's storeyId.
                if (storeyId == null) {
                    send("doComment", "towerId", towerId, msg);
                } else {
                    send("doComment", "storeyId", storeyId, msg);
                }
            }

            @Override
            public void dismiss() {
            }
        });
        dialog.show();
    }

    /**
     * 评论或点赞后重新加载评论
     */
    private void send(final String api, final String key, final String id, final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    obj.put(key, id);
                    // Likes pass null content, so the content field is sent only for comments,
                    // URL-encoded first.
                    if (content != null) {
                        obj.put("content", URLEncoder.encode(content, "utf-8"));
                    }
                    // A null reply is treated as a failure so the error toast is shown.
                    if (post("http://203.0.113.10:8083/api/moment/" + api, obj) == null) {
                        throw new Exception("request failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showError("发送失败，请检查网络后重试");
                }
                // Sits outside the try, so the list reloads after a failure as well.
                load();
            }
        }).start();
    }

    private void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Moment moment = null;
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    obj.put("towerId", towerId);
                    obj.put("viewType", "0");
                    obj.put("page", "1");
                    String result = post("http://203.0.113.10:8083/api/moment/toShowMoment", obj);
                    if (result == null) {
                        throw new Exception("request failed");
                    }
                    moment = new Gson().fromJson(result, Moment.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    showError("评论加载失败，请检查网络后重试");
                    // On failure the current list and title stay as they were.
                    return;
                }
                final List<MultiItemEntity> items = new ArrayList<>();
                if (moment != null && moment.getMomentStorey() != null) {
                    for (MomentStorey s : moment.getMomentStorey()) {
                        FirstLevelBean first = new FirstLevelBean();
                        first.setId(String.valueOf(s.getId()));
                        first.setHeadImg(s.getHearderimg());
                        // Uses the account name when the nickname is null or empty.
                        first.setUserName(s.getNickName() != null && !"".equals(s.getNickName()) ? s.getNickName() : s.getUname());
                        first.setContent(s.getContent());
                        first.setCreateTime(TimeUtils.getTimes(s.getFormatTime()));
                        // The boolean like state becomes the 1/0 flag that the adapter reads.
                        first.setIsLike(s.isLikeState() ? 1 : 0);
                        first.setLikeCount(s.getLikeCount());
                        items.add(first);
                        // Replies are added right after their parent, so each comment is followed
                        // by its whole reply subtree.
                        addReplies(s.getStoreyList(), first.getUserName(), items);
                    }
                }
                // With no comments, one type-4 row is shown; tapping it calls load again.
                if (items.isEmpty()) {
                    items.add(new MultiItemEntity() {
                        @Override
                        public int getItemType() {
                            return 4;
                        }
                    });
                }
                // Counts top-level comments only, e.g. two comments with three replies each show a
                // count of 2.
                final int count = moment == null || moment.getMomentStorey() == null ? 0 : moment.getMomentStorey().size();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        titleCount.setText("评论（" + count + "条）");
                        // Clearing, refilling and notifying happen in one main-thread runnable, so
                        // the adapter never sees a half-filled list.
                        datas.clear();
                        datas.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void showError(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommentMultiActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Walks the reply tree depth-first. Each reply is marked as answering replyName, the author of
     * the comment directly above it, and its own replies are then walked with its author as the
     * new name. For A answered by B, who is answered by C, the rows come out as A, then B replying
     * to A, then C replying to B, all at the same indent. A null list ends that branch.
     */
    private void addReplies(List<MomentStorey> list, String replyName, List<MultiItemEntity> items) {
        if (list == null) {
            return;
        }
        for (MomentStorey s : list) {
            SecondLevelBean second = new SecondLevelBean();
            second.setId(String.valueOf(s.getId()));
            second.setHeadImg(s.getHearderimg());
            second.setUserName(s.getNickName() != null && !"".equals(s.getNickName()) ? s.getNickName() : s.getUname());
            second.setIsReply(1);
            second.setReplyUserName(replyName);
            second.setContent(s.getContent());
            second.setCreateTime(TimeUtils.getTimes(s.getFormatTime()));
            second.setIsLike(s.isLikeState() ? 1 : 0);
            second.setLikeCount(s.getLikeCount());
            items.add(second);
            addReplies(s.getStoreyList(), second.getUserName(), items);
        }
    }

    /**
     * Blocking call made from worker threads; callers treat a null reply as a failed request.
     */
    private static String post(String path, JSONObject obj) {
        return MyTaskIsFinishUtil.post(path, obj.toString());
    }
}
