/*
 * Payload for a moment's detail view: the moment itself in momentTower and its comment floors in
 * momentStorey. Both fields are read-only here and stay null unless filled from outside.
 */
package com.yf.nn.dynamic.comments.bean;

import com.yf.nn.dynamic.entity.MomentTower;

import java.util.List;

/**
 * 动态详情：动态本身和它的评论楼层（/api/moment/toShowMoment）
 */
public class Moment {
    private MomentTower momentTower;
    private List<MomentStorey> momentStorey;

    public MomentTower getMomentTower() {
        return momentTower;
    }

    public List<MomentStorey> getMomentStorey() {
        return momentStorey;
    }
}
