/*
 * Holds one topic category name together with the names of the topics filed under it, both read
 * through getters.
 */
package com.yf.nn.showUserInfo.testpic.entity;

import java.util.List;

/**
 * 话题分类和它下面的话题名
 */
public class TopicClassifyData {
    private String classify;
    private List<String> topicList;

    public String getClassify() {
        return classify;
    }

    public List<String> getTopicList() {
        return topicList;
    }
}
