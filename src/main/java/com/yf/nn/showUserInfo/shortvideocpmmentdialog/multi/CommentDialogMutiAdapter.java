/*
 * Renders one flat list that mixes four row kinds by item type. Types 1 and 2 share the comment
 * layout and differ only in left padding and in how the content text is built. Types 3 and 4 share
 * one text row. Each clickable view is tagged with its item type and registered as a child-click
 * target, so the host screen receives the position and the clicked view and decides what happens.
 */
package com.yf.nn.showUserInfo.shortvideocpmmentdialog.multi;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yf.nn.R;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.FirstLevelBean;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.SecondLevelBean;

import java.util.List;

/**
 * 评论列表：1 一级评论，2 回复（缩进），3 查看更多，4 暂无评论（点击刷新）。
 * 可点击的控件以条目类型为 tag
 */
public class CommentDialogMutiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public CommentDialogMutiAdapter(List<MultiItemEntity> data) {
        super(data);
        // Both comment levels reuse one layout; convert applies the differences at bind time.
        addItemType(1, R.layout.im_comment_item_level);
        addItemType(2, R.layout.im_comment_item_level);
        addItemType(3, R.layout.im_comment_item_more);
        addItemType(4, R.layout.im_comment_item_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int type = item.getItemType();
        // Text-only rows return early: 3 shows the expand label, 4 the tap-to-refresh prompt, and
        // only tv_more is clickable.
        if (type == 3 || type == 4) {
            helper.setText(R.id.tv_more, type == 3 ? "展开更多回复" : "还没有评论，点击刷新")
                    .setTag(R.id.tv_more, type).addOnClickListener(R.id.tv_more);
            return;
        }
        String head, name, content, time;
        int isLike;
        long likeCount;
        // Every type other than 1 that reaches this point is cast to SecondLevelBean, so any new
        // type must be handled above this branch.
        if (type == 1) {
            FirstLevelBean bean = (FirstLevelBean) item;
            head = bean.getHeadImg();
            name = bean.getUserName();
            content = bean.getContent();
            time = bean.getCreateTime();
            isLike = bean.getIsLike();
            likeCount = bean.getLikeCount();
        } else {
            SecondLevelBean bean = (SecondLevelBean) item;
            head = bean.getHeadImg();
            name = bean.getUserName();
            // A reply with isReply 1 shows a reply marker, the replied-to name and a full-width
            // colon before its text; otherwise only the text is shown.
            content = bean.getIsReply() == 1 ? "回复 " + bean.getReplyUserName() + "：" + bean.getContent() : bean.getContent();
            time = bean.getCreateTime();
            isLike = bean.getIsLike();
            likeCount = bean.getLikeCount();
        }
        // Padding is given in dp and converted with the screen density. Top-level rows start at
        // 12dp and replies at 56dp, so at density 2.0 a reply gets 112px of left padding against
        // 24px. It is reset on every bind because recycled views move between the two types.
        float density = helper.itemView.getResources().getDisplayMetrics().density;
        helper.itemView.setPadding((int) ((type == 1 ? 12 : 56) * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
        Glide.with(helper.itemView.getContext()).load(head)
                .apply(RequestOptions.placeholderOf(R.drawable.em_default_avatar)).into((ImageView) helper.getView(R.id.iv_header));
        // The like icon is on only for isLike 1, and the count is shown as a plain number.
        helper.setText(R.id.tv_user_name, name)
                .setText(R.id.tv_content, content)
                .setText(R.id.tv_time, time)
                .setText(R.id.tv_like_count, String.valueOf(likeCount))
                .setImageResource(R.id.iv_like, isLike == 1 ? R.drawable.im_like_on : R.drawable.im_like_off)
                .setTag(R.id.rl_group, type)
                .setTag(R.id.ll_like, type)
                .addOnClickListener(R.id.rl_group, R.id.ll_like);
    }
}
