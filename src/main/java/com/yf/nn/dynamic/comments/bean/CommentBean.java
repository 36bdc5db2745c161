/*
 * Holds the comment list of one moment, read through getList; no setter exists here.
 */
package com.yf.nn.dynamic.comments.bean;

import java.util.List;

/**
 * 一条动态的评论列表
 */
public class CommentBean {
    private List<CommentDetailBean> list;

    public List<CommentDetailBean> getList() {
        return list;
    }
}
