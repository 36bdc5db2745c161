/*
 * Holds one post record: text and topic, counters, coordinates and visibility settings, audit
 * state, the author's profile fields, media URLs, contest figures, local file paths used while
 * publishing, and an optional SDK express ad. There is no constructor and no logic. Every field
 * starts as null, or false for the two primitive booleans, and is filled one setter at a time.
 * Each field has a plain getter and setter that store and return the value unchanged, with no
 * checks linking related fields.
 */
package com.yf.nn.dynamic.entity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.io.Serializable;
import java.util.List;

public class MomentTower implements Serializable{
    /**
     * Fixed at 1L. Java serialization compares this value on read, so changing it makes previously
     * written instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Counters use boxed Long, so they stay null until set. Code that unboxes them into long must
     * check for null first, or it throws NullPointerException.
     */
    private Long browseCount;//浏览次数
    /**
     * Holds a count, not text: it is a Long like the other counters, and
     * getCommentText/setCommentText keep the same name.
     */
    private Long commentText;//评论次数
    private String content;//内容
    private Long collectCount;//收藏次数
    /**
     * Integer flag stored as given; the class defines no values for it and filters nothing on it.
     */
    private Integer deleted;//是否删除
    private Integer id;//动态id
    /**
     * Integer rather than boolean, so getIsTop returns an Integer that is null when never set.
     */
    private Integer isTop;//是否置顶
    /**
     * Latitude and longitude are kept as strings. Nothing here parses or range-checks them, so
     * callers converting to double must handle null or malformed text.
     */
    private String latitude;//纬度
    private String longitude;//经度
    private Long likeCount;//点赞次数
    /**
     * showPower and restrictUser are set independently, and the class never checks that the two
     * agree.
     */
    private Integer showPower;//可见类型
    private String restrictUser;//谁可见
    private Integer uid;//用户id
    private String imgurl;//图片地址
    private String notes;//注释
    /**
     * collectState, attention and relation are strings rather than booleans, so comparisons must
     * match the exact text the data carries.
     */
    private String collectState;//已收藏状态
    private String attention;//关注状态
    private String relation;//与当前用户的关系

    /**
     * Age is a String, so no numeric check or arithmetic happens here.
     */
    private String uage;//年龄
    private String usex;//性别
    private String uname;//username
    private String topic;

    private String findType;//动态类型
    private String adType;
    /**
     * Held by reference next to the post data. The class does not tie it to findType or adType, so
     * a record can carry an ad object whatever those strings say.
     */
    private TTNativeExpressAd ad;//广告

    /**
     * The accessor names keep this spelling (getOnlineSteate/setOnlineSteate), so renaming the
     * field means renaming both and every caller.
     */
    private String onlineSteate;//在线状态

    /**
     * vote, voteState and voteNumber are three independent fields (an Integer, a primitive boolean
     * and an Integer), and setting one never updates the others.
     */
    private Integer vote;
    /**
     * auditState and auditStateStr are stored separately. setAuditState does not refresh the text,
     * so callers must set both to keep them consistent.
     */
    private Integer auditState;//动态审核状态
    private String auditStateStr;//动态审核状态

    private String headerimg;//头像
    private String nickName;//昵称
    /**
     * Primitive boolean, so it defaults to false, and an unset record reads the same as one
     * explicitly not liked. voteState behaves the same way.
     */
    private boolean likeState;//点赞状态
    private boolean voteState;//投票状态

    /**
     * Stored as a ready-made display string; the class keeps no raw timestamp alongside it.
     */
    private String formatTime;//时间
    private Integer grade;//用户等级

    private String musicUrl;
    //声音id
    private Integer musicid;
    //声音logo
    private String musicImgUrl;
    //视频缩略图
    private String videoFImg;
    //图片路径
    private List<String> listFilePaths;
    /**
     * Boxed Integer that is null when never set, which is neither of the two documented values. A
     * check such as locationState == 1 then unboxes null and throws NullPointerException.
     */
    private Integer locationState;//0不显示位置,1显示位置



    // 妖气妹专属数据
    private Integer voteNumber; //票数
    /**
     * matchId is a String while ranking and voteNumber are Integers; none of the three is
     * validated.
     */
    private String matchId;//妖气妹赛制id
    private Integer ranking; // 排名
    private String teamState; // 妖气妹赛制状态

    //----------视频发布的时候使用--------------//
    private String preMusicPath;
    /**
     * The pre* paths are kept apart from the published URL fields such as musicUrl, imgurl and
     * listFilePaths, and nothing here copies one set into the other.
     */
    private String preMImgPath;
    private String preVFImgPath;
    private String preImgPath;
    private List<String> listFilePathsPre;



    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderimg() {
        return headerimg;
    }

    public void setHeaderimg(String headerimg) {
        this.headerimg = headerimg;
    }

    public String getUsex() {
        return usex;
    }

    public void setUsex(String usex) {
        this.usex = usex;
    }

    public String getUage() {
        return uage;
    }

    public void setUage(String uage) {
        this.uage = uage;
    }

    public String getOnlineSteate() {
        return onlineSteate;
    }

    public void setOnlineSteate(String onlineSteate) {
        this.onlineSteate = onlineSteate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public Integer getMusicid() {
        return musicid;
    }

    public void setMusicid(Integer musicid) {
        this.musicid = musicid;
    }

    public String getMusicImgUrl() {
        return musicImgUrl;
    }

    public void setMusicImgUrl(String musicImgUrl) {
        this.musicImgUrl = musicImgUrl;
    }

    public String getVideoFImg() {
        return videoFImg;
    }

    public void setVideoFImg(String videoFImg) {
        this.videoFImg = videoFImg;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPreMusicPath() {
        return preMusicPath;
    }

    public void setPreMusicPath(String preMusicPath) {
        this.preMusicPath = preMusicPath;
    }

    public String getPreMImgPath() {
        return preMImgPath;
    }

    public void setPreMImgPath(String preMImgPath) {
        this.preMImgPath = preMImgPath;
    }

    public String getPreVFImgPath() {
        return preVFImgPath;
    }

    public void setPreVFImgPath(String preVFImgPath) {
        this.preVFImgPath = preVFImgPath;
    }

    public String getPreImgPath() {
        return preImgPath;
    }

    public void setPreImgPath(String preImgPath) {
        this.preImgPath = preImgPath;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this record.
     */
    public List<String> getListFilePaths() {
        return listFilePaths;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getListFilePaths. setListFilePathsPre works the same way.
     */
    public void setListFilePaths(List<String> listFilePaths) {
        this.listFilePaths = listFilePaths;
    }

    public List<String> getListFilePathsPre() {
        return listFilePathsPre;
    }

    public void setListFilePathsPre(List<String> listFilePathsPre) {
        this.listFilePathsPre = listFilePathsPre;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public Long getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(Long collectCount) {
        this.collectCount = collectCount;
    }

    public Long getCommentText() {
        return commentText;
    }

    public void setCommentText(Long commentText) {
        this.commentText = commentText;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public Long getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(Long browseCount) {
        this.browseCount = browseCount;
    }

    public Integer getIsTop() {
        return isTop;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }

    public Integer getShowPower() {
        return showPower;
    }

    public void setShowPower(Integer showPower) {
        this.showPower = showPower;
    }

    public String getRestrictUser() {
        return restrictUser;
    }

    public void setRestrictUser(String restrictUser) {
        this.restrictUser = restrictUser;
    }

    public Integer getLocationState() {
        return locationState;
    }

    public void setLocationState(Integer locationState) {
        this.locationState = locationState;
    }

    /**
     * Boolean getters use the is prefix (isLikeState, isVoteState), following JavaBeans naming for
     * primitive boolean properties.
     */
    public boolean isLikeState() {
        return likeState;
    }

    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getCollectState() {
        return collectState;
    }

    public void setCollectState(String collectState) {
        this.collectState = collectState;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * Returns the ad object as stored, or null unless setAd was called.
     */
    public TTNativeExpressAd getAd() {
        return ad;
    }

    public void setAd(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    public String getFindType() {
        return findType;
    }

    public void setFindType(String findType) {
        this.findType = findType;
    }

    public Integer getVote() {
        return vote;
    }

    public void setVote(Integer vote) {
        this.vote = vote;
    }

    public Integer getAuditState() {
        return auditState;
    }

    public void setAuditState(Integer auditState) {
        this.auditState = auditState;
    }

    public String getAuditStateStr() {
        return auditStateStr;
    }

    public void setAuditStateStr(String auditStateStr) {
        this.auditStateStr = auditStateStr;
    }

    public boolean isVoteState() {
        return voteState;
    }

    public void setVoteState(boolean voteState) {
        this.voteState = voteState;
    }

    public Integer getVoteNumber() {
        return voteNumber;
    }

    public void setVoteNumber(Integer voteNumber) {
        this.voteNumber = voteNumber;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public String getTeamState() {
        return teamState;
    }

    public void setTeamState(String teamState) {
        this.teamState = teamState;
    }

    /**
     * Static, so it is not an instance property; it just exposes the constant 1L.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
