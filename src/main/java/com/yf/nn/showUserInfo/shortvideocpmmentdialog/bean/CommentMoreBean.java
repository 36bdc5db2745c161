/*
 * Row model for the "show more replies" entry in the comment list. Type 3 is the type the comment
 * adapter maps to its text-row layout and expand label.
 */
package com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * “查看更多回复”条目
 */
public class CommentMoreBean implements MultiItemEntity {
    private long position;
    private long positionCount;
    private long totalCount;

    @Override
    public int getItemType() {
        // Must stay 3, or the adapter binds this row with the wrong layout.
        return 3;
    }

    public long getPosition() { return position; }
    public void setPosition(long position) { this.position = position; }
    public void setPositionCount(long positionCount) { this.positionCount = positionCount; }
    public long getTotalCount() { return totalCount; }
    public void setTotalCount(long totalCount) { this.totalCount = totalCount; }
}
