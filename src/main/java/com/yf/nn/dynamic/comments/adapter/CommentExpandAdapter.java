/*
 * Backs an ExpandableListView where each CommentDetailBean is a group and its reply list supplies
 * that group's children. The adapter keeps the caller's list and changes it in place:
 * addTheCommentData inserts at the front, addTheReplyData appends to one group's replies, and
 * refreshAdapter swaps the whole list. Each of these then calls notifyDataSetChanged so the view
 * re-reads counts and rows. Rows are recycled through convertView, so every field is set again on
 * each bind.
 */
package com.yf.nn.dynamic.comments.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.dynamic.comments.bean.CommentDetailBean;
import com.yf.nn.dynamic.comments.bean.ReplyDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论（组）与回复（子项）的两级列表
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CommentDetailBean> commentBeanList;

    public CommentExpandAdapter(Context context, List<CommentDetailBean> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
    }

    @Override
    public int getGroupCount() {
        // A null list shows as an empty list instead of failing.
        return commentBeanList == null ? 0 : commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A comment whose reply list is null counts as having zero children.
        List<ReplyDetailBean> replies = commentBeanList.get(i).getReplyList();
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getGroup(int i) {
        return commentBeanList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return commentBeanList.get(i).getReplyList().get(i1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs come from object identity, so a bean keeps its ID when rows shift. For example,
        // after addTheCommentData puts a new comment at 0, the old first comment moves to position
        // 1 but keeps its ID, which is what hasStableIds promises.
        return System.identityHashCode(commentBeanList.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return System.identityHashCode(commentBeanList.get(groupPosition).getReplyList().get(childPosition));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_comment_item_layout, viewGroup, false);
        }
        CommentDetailBean bean = commentBeanList.get(groupPosition);
        ImageView logo = (ImageView) convertView.findViewById(R.id.comment_item_logo);
        // An empty or null logo URL falls back to the bundled drawable, which also replaces any
        // image left in a recycled row.
        if (TextUtils.isEmpty(bean.getUserLogo())) {
            logo.setImageResource(R.drawable.im_xt_logo);
        } else {
            Glide.with(context).load(bean.getUserLogo()).into(logo);
        }
        ((TextView) convertView.findViewById(R.id.comment_item_userName)).setText(bean.getNickName());
        ((TextView) convertView.findViewById(R.id.comment_item_time)).setText(bean.getCreateDate());
        ((TextView) convertView.findViewById(R.id.comment_item_content)).setText(bean.getContent());
        TextView like = (TextView) convertView.findViewById(R.id.comment_item_like);
        // A missing count shows "0" and a missing colour uses "#aaaaaa". A non-empty colour must
        // be a string Color.parseColor accepts, or it throws.
        like.setText(TextUtils.isEmpty(bean.getLikeCount()) ? "0" : bean.getLikeCount());
        like.setTextColor(Color.parseColor(TextUtils.isEmpty(bean.getLikeColor()) ? "#aaaaaa" : bean.getLikeColor()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_comment_reply_item_layout, viewGroup, false);
        }
        ReplyDetailBean reply = commentBeanList.get(groupPosition).getReplyList().get(childPosition);
        // A null nickname shows the row as ":" followed by the content.
        String name = TextUtils.isEmpty(reply.getNickName()) ? "" : reply.getNickName();
        ((TextView) convertView.findViewById(R.id.reply_item_user)).setText(name + ":");
        ((TextView) convertView.findViewById(R.id.reply_item_content)).setText(reply.getContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * 评论成功后把新评论加到列表最前面
     */
    public void addTheCommentData(CommentDetailBean commentDetailBean) {
        // A null bean is ignored and the list is not refreshed.
        if (commentDetailBean == null) return;
        // Inserting at index 0 requires the held list to be modifiable.
        commentBeanList.add(0, commentDetailBean);
        notifyDataSetChanged();
    }

    /**
     * 回复成功后把回复加到对应评论下
     */
    public void addTheReplyData(ReplyDetailBean replyDetailBean, int groupPosition) {
        if (replyDetailBean == null) return;
        CommentDetailBean bean = commentBeanList.get(groupPosition);
        // A comment that had no replies gets a new list on its first reply, so getChildrenCount
        // counts it from then on.
        if (bean.getReplyList() == null) {
            bean.setReplyList(new ArrayList<ReplyDetailBean>());
        }
        bean.getReplyList().add(replyDetailBean);
        notifyDataSetChanged();
    }

    public void refreshAdapter(List<CommentDetailBean> list) {
        // Later adds change this new list directly, so it must be modifiable too.
        commentBeanList = list;
        notifyDataSetChanged();
    }
}
