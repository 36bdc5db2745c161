/*
 * Bundles one user's basic profile with five separate lists of MomentTower entries, each reached
 * through a plain getter and setter pair. Setters keep the reference they are given and getters
 * hand back that same reference, so a list stays null until it is set.
 */
package com.yf.nn.showUserInfo;

import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.dynamic.entity.MomentTower;

import java.util.List;

public class UserDataBean {
    private Userbasics userbasics;
    /**
     * All five list fields share the MomentTower element type, so only the field a list is stored
     * in tells the groups apart.
     */
    private List<MomentTower> momentTower;
    private List<MomentTower> momentVideo;
    private List<MomentTower> momentProto;
    private List<MomentTower> likeMoment;
    private List<MomentTower> collectMoment;

    public Userbasics getUserbasics() {
        return userbasics;
    }

    public void setUserbasics(Userbasics userbasics) {
        this.userbasics = userbasics;
    }

    public List<MomentTower> getMomentTower() {
        return momentTower;
    }

    public void setMomentTower(List<MomentTower> momentTower) {
        this.momentTower = momentTower;
    }

    public List<MomentTower> getMomentVideo() {
        return momentVideo;
    }

    public void setMomentVideo(List<MomentTower> momentVideo) {
        this.momentVideo = momentVideo;
    }

    public List<MomentTower> getMomentProto() {
        return momentProto;
    }

    public void setMomentProto(List<MomentTower> momentProto) {
        this.momentProto = momentProto;
    }

    public List<MomentTower> getLikeMoment() {
        return likeMoment;
    }

    public void setLikeMoment(List<MomentTower> likeMoment) {
        this.likeMoment = likeMoment;
    }

    public List<MomentTower> getCollectMoment() {
        return collectMoment;
    }

    public void setCollectMoment(List<MomentTower> collectMoment) {
        this.collectMoment = collectMoment;
    }
}
