/*
 * Holds one row of a nearby feed list in one of several shapes. It can be a full user post (author
 * details, text, image and video data, music, counts, friend and follow flags, video info), a
 * simpler post, a user card with name and avatar, or a wrapper around a single ad object from one
 * of two ad SDK packages. Each constructor fills only its own subset of fields. The rest keep Java
 * defaults of null, 0 or false and change later only through the plain setters. No method computes
 * anything, so which getters return useful data depends on which constructor built the instance.
 */
package com.yf.nn.dynamic.entity;

import android.graphics.Bitmap;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.yf.nn.dynamic.assninegridview.DemoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * like_count and comment_count start at 0 and the two relation flags at false, so constructors
 * that skip them leave those values rather than null.
 */
public class NearbyMessage {
    /**
     * 头像（图片）
     */
    private int imageId;
    /**
     * 主题，第一行文字
     */
    private String theme;
    /**
     * 内容
     */
    private String content;
    /**
     * 个人说明，第二行文字左边
     */
    private String personalstatement;
    /**
     * 图片/视频
     */
    private List<DemoBean> mDatas;
    /**
     * 状态，
     * 图片/视频//可以放图片地址
     */
    private List<Map<String, Object>> list;

    /**
     * 用户id
     */
    private int uid;
    /**
     * 点赞数
     */
    private int like_count=0;
    /**
     * 评论数
     */
    private int comment_count=0;
    /**
     * 客户端图片数据
     */
    private Bitmap mBitmap;
    /**
     * 视频路径
     */
    private String videoPath;
    /**
     * 音乐路径
     */
    private String musicUrl;
    /**
     * 头像路径url
     */
    private String imgheadUrl;
    /**
     * 年龄
     */
    private String age;
    /**
     * 性别
     */
    private String sex;
    /**
     * 点赞
     */
    private int likeImage;
    /**
     * 关注id
     */
    private int followId;
    /**
     * 点赞状态
     */
    private Boolean likeState;
    /**
     * 关注图片，可作关注状态标识
     */
    private int followImageId;
    /**
     * 地址
     */
    private String adress;
    /**
     * 阅读数
     */
    private String readnum;
    /**
     * 用户昵称
     */
    private String baseName;
    /**
     * 用户头像imgurl
     */
    private String headimg;
    /**
     * 用户名称
     */
    private String name;

    /**
     * 动态发布时间
     */
    private String pubtime;
    /**
     * 音频id
     */
    private String musicid;
    /**
     * 视频缩略图
     */
    private String videoImgUrl;
    /**
     * 是否好友，true是好友，false不是好友
     */
    private boolean isFreiends = false;
    /**
     * 是否关注，true是关注，false没关注
     */
    private boolean isAttention = false;
    /**
     * 在线状态
     */
    private String onLineStatus;
    /**
     * Set only by the two long post constructors or setVideoPathPre, and kept beside videoPath
     * without being derived from it.
     */
    private String videoPathPre;
    /**
     * 图片地址
     */
    private String preVFImgPath;
    /**
     * 用户等级
     */
    private int grade;

    /**
     * 是否显示位置信息
     */
    private int isShowGpsInfo;//(0不显示,1：显示)
    /**
     * 视频信息
     */
    private VideoEntity videoEntity;

    /**
     * 广告
     **/
    private TTFeedAd ttFeedAd;

    /**
     * gettTNativeExpressAd and settTNativeExpressAd keep the lowercase t after get/set from this
     * field name, so callers must use those exact spellings.
     */
    private TTNativeExpressAd tTNativeExpressAd;

    /**
     * The three ad fields come from two SDK packages (com.bytedance and com.qq.e). Each ad
     * constructor sets one of them, but the setters allow several to be set on one instance and
     * nothing here prevents it.
     */
    private NativeExpressADView nativeExpressADView;

    /**
     * 话题名称
     **/
    private String topic;
    /**
     * 话题分类
     **/
    private String classifyStr;

    /**
     * 个人标签
     */
    private String personLable;


    /**
     * Full post constructor. isFreiends and isAttention arrive as Boolean but go into primitive
     * boolean fields, so passing null throws NullPointerException on unboxing. likeState stays
     * boxed and keeps a null. Lists and the Bitmap are stored by reference, not copied. topic,
     * classifyStr, name, headimg, personLable, imageUrls and all ad fields stay null. Counts are
     * stored as given, so like_count 5 and comment_count -1 both pass through unchecked.
     */
    public NearbyMessage(int uid, int imageId, String imgheadUrl, String age, String sex, Bitmap mBitmap, String theme, String baseName, String content, String personalstatement, List<DemoBean> mDatas, List<Map<String, Object>> list, int like_count, int comment_count, String videoPath, String musicUrl, int likeImage, int followId, Boolean likeState, int followImageId, String pubtime, String adress, String readnum, String musicid, String videoImgUrl, Boolean isFreiends, Boolean isAttention, String onLineStatus,String videoPathPre,String preVFImgPath,int grade,int isShowGpsInfo,VideoEntity videoEntity) {
        this.uid = uid;
        this.imageId = imageId;
        this.mBitmap = mBitmap;
        this.theme = theme;
        this.baseName = baseName;
        this.content = content;
        this.personalstatement = personalstatement;
        this.mDatas = mDatas;
        this.list = list;
        this.like_count = like_count;
        this.videoPath = videoPath;
        this.musicUrl = musicUrl;
        this.imgheadUrl = imgheadUrl;
        this.comment_count = comment_count;
        this.age = age;
        this.sex = sex;
        this.likeImage = likeImage;
        this.followId = followId;
        this.likeState = likeState;
        this.followImageId = followImageId;
        this.pubtime = pubtime;
        this.adress = adress;
        this.readnum = readnum;
        this.musicid = musicid;
        this.videoImgUrl = videoImgUrl;
        this.isFreiends = isFreiends;
        this.isAttention = isAttention;
        this.onLineStatus = onLineStatus;
        this.videoPathPre = videoPathPre;
        this.preVFImgPath= preVFImgPath;
        this.grade=grade;
        this.isShowGpsInfo=isShowGpsInfo;
        this.videoEntity=videoEntity;
    }

    /**
     * Same assignments as the previous constructor plus topic and classifyStr, written out again
     * rather than chained with this(...), so a field added to one must be added to the other by
     * hand.
     */
    public NearbyMessage(int uid, int imageId, String imgheadUrl, String age, String sex, Bitmap mBitmap, String theme, String baseName, String content, String personalstatement, List<DemoBean> mDatas, List<Map<String, Object>> list, int like_count, int comment_count, String videoPath, String musicUrl, int likeImage, int followId, Boolean likeState, int followImageId, String pubtime, String adress, String readnum, String musicid, String videoImgUrl, Boolean isFreiends, Boolean isAttention, String onLineStatus,String videoPathPre,String preVFImgPath,int grade,int isShowGpsInfo,VideoEntity videoEntity,String topic,String classifyStr) {
        this.uid = uid;
        this.imageId = imageId;
        this.mBitmap = mBitmap;
        this.theme = theme;
        this.baseName = baseName;
        this.content = content;
        this.personalstatement = personalstatement;
        this.mDatas = mDatas;
        this.list = list;
        this.like_count = like_count;
        this.videoPath = videoPath;
        this.musicUrl = musicUrl;
        this.imgheadUrl = imgheadUrl;
        this.comment_count = comment_count;
        this.age = age;
        this.sex = sex;
        this.likeImage = likeImage;
        this.followId = followId;
        this.likeState = likeState;
        this.followImageId = followImageId;
        this.pubtime = pubtime;
        this.adress = adress;
        this.readnum = readnum;
        this.musicid = musicid;
        this.videoImgUrl = videoImgUrl;
        this.isFreiends = isFreiends;
        this.isAttention = isAttention;
        this.onLineStatus = onLineStatus;
        this.videoPathPre = videoPathPre;
        this.preVFImgPath= preVFImgPath;
        this.grade=grade;
        this.isShowGpsInfo=isShowGpsInfo;
        this.videoEntity=videoEntity;
        this.topic=topic;
        this.classifyStr=classifyStr;
    }

    /**
     * Sets nine fields only. uid and comment_count stay 0, the relation flags stay false, and
     * likeState, imgheadUrl, baseName and name stay null.
     */
    public NearbyMessage(int imageId, Bitmap mBitmap, String theme, String content, String personalstatement, List<DemoBean> mDatas, List<Map<String, Object>> list, int like_count, String videoPath) {
        this.imageId = imageId;
        this.mBitmap = mBitmap;
        this.theme = theme;
        this.content = content;
        this.personalstatement = personalstatement;
        this.mDatas = mDatas;
        this.list = list;
        this.like_count = like_count;
        this.videoPath = videoPath;
    }

    /**
     * The only constructor that sets personLable; media, counts and uid are left at their
     * defaults.
     */
    public NearbyMessage(int imageId, String theme, String content, String personalstatement,String personLable) {
        this.imageId = imageId;
        this.theme = theme;
        this.content = content;
        this.personalstatement = personalstatement;
        this.personLable=personLable;
    }

    /**
     * User-card constructor. It fills name and headimg, which differ from the baseName and
     * imgheadUrl used by the post constructors, so readers of such an instance must use getName
     * and getHeadimg. imageId stays 0 and content stays null.
     */
    public NearbyMessage(int uid, String name, String headimg, String personalstatement, String sex, String age, int followImageId) {
        this.uid = uid;
        this.name = name;
        this.personalstatement = personalstatement;
        this.headimg = headimg;
        this.sex = sex;
        this.age = age;
        this.followImageId = followImageId;
    }

    /**
     * Post without bitmap, map list or counts: like_count and comment_count keep 0 and list stays
     * null, while mDatas and videoPath are set.
     */
    public NearbyMessage(int imageId, String theme, String content, String personalstatement,List<DemoBean> mDatas,String videoPath) {
        this.imageId = imageId;
        this.theme = theme;
        this.content = content;
        this.personalstatement = personalstatement;
        this.mDatas = mDatas;
        this.videoPath=videoPath;
    }

    /**
     * Ad wrapper: only ttFeedAd is set. Every other reference field is null, every int is 0, and
     * both boolean flags are false.
     */
    public NearbyMessage(TTFeedAd ttFeedAd) {
        this.ttFeedAd=ttFeedAd;
    }

    /**
     * Same pattern for the express ad: only tTNativeExpressAd is assigned.
     */
    public NearbyMessage(TTNativeExpressAd tTNativeExpressAd){
        this.tTNativeExpressAd=tTNativeExpressAd;
    }

    /**
     * Only nativeExpressADView is assigned, so getTtFeedAd and gettTNativeExpressAd return null on
     * this instance.
     */
    public NearbyMessage( NativeExpressADView nativeExpressADView) {
        this.nativeExpressADView=nativeExpressADView;
    }

    /**
     * Null unless the instance was built by one of the two long post constructors or given a value
     * through setVideoEntity.
     */
    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    /**
     * Stores the count as given, with no lower bound and no link to likeState or likeImage, so a
     * like toggle must update each field itself.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public String getPersonLable() {
        return personLable;
    }

    public void setPersonLable(String personLable) {
        this.personLable = personLable;
    }

    /**
     * Holds Integer values despite the Urls name. No constructor sets it, so getImageUrls returns
     * null until setImageUrls is called, and the setter keeps the caller's list by reference.
     */
    private ArrayList<Integer> imageUrls;

    public void setImageUrls(ArrayList<Integer> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public ArrayList<Integer> getImageUrls() {
        return imageUrls;
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * The Bitmap is kept by reference. It is set only by the two long post constructors, the
     * nine-field constructor or setmBitmap.
     */
    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getContent() {
        return content;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return theme;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setPersonalstatement(String personalstatement) {
        this.personalstatement = personalstatement;
    }

    /**
     * Returns the live mDatas list, and getList likewise returns the stored map list, so edits
     * through either getter change this message.
     */
    public List<DemoBean> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<DemoBean> mDatas) {
        this.mDatas = mDatas;
    }

    public String getPersonalstatement() {
        return personalstatement;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getImgheadUrl() {
        return imgheadUrl;
    }

    public void setImgheadUrl(String imgheadUrl) {
        this.imgheadUrl = imgheadUrl;
    }

    /**
     * Only the two long post constructors or setComment_count change it from the initial 0.
     */
    public int getComment_count() {
        return comment_count;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public TTNativeExpressAd gettTNativeExpressAd() {
        return tTNativeExpressAd;
    }

    public void settTNativeExpressAd(TTNativeExpressAd tTNativeExpressAd) {
        this.tTNativeExpressAd = tTNativeExpressAd;
    }

    public int getLikeImage() {
        return likeImage;
    }

    public void setLikeImage(int likeImage) {
        this.likeImage = likeImage;
    }

    public int getFollowId() {
        return followId;
    }

    public void setFollowId(int followId) {
        this.followId = followId;
    }

    /**
     * Boxed Boolean that is null when a constructor passed null or did not set it; using it
     * directly in an if statement then throws NullPointerException.
     */
    public Boolean getLikeState() {
        return likeState;
    }

    public void setLikeState(Boolean likeState) {
        this.likeState = likeState;
    }

    public int getFollowImageId() {
        return followImageId;
    }

    public void setFollowImageId(int followImageId) {
        this.followImageId = followImageId;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getAdress() {
        return adress;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    /**
     * Returns 0 for instances made by constructors that take no uid, such as the media-only, label
     * and ad constructors.
     */
    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    /**
     * Set by the two long post constructors; the user-card constructor uses name instead, so this
     * stays null there.
     */
    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    /**
     * Primitive boolean, so it is never null, and false covers both not friends and never set. The
     * setter keeps the same spelling as setFreiends.
     */
    public boolean isFreiends() {
        return isFreiends;
    }

    public void setFreiends(boolean freiends) {
        isFreiends = freiends;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    public String getOnLineStatus() {
        return onLineStatus;
    }

    public void setOnLineStatus(String onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public String getVideoPathPre() {
        return videoPathPre;
    }

    public void setVideoPathPre(String videoPathPre) {
        this.videoPathPre = videoPathPre;
    }

    public String getPreVFImgPath() {
        return preVFImgPath;
    }

    public void setPreVFImgPath(String preVFImgPath) {
        this.preVFImgPath = preVFImgPath;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }

    public void setNativeExpressADView(NativeExpressADView nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }

    /**
     * Defaults to 0, which the field comment maps to not showing location, so instances from
     * constructors other than the two long ones report location hidden.
     */
    public int getIsShowGpsInfo() {
        return isShowGpsInfo;
    }

    public void setIsShowGpsInfo(int isShowGpsInfo) {
        this.isShowGpsInfo = isShowGpsInfo;
    }

    /**
     * Null for every non-ad constructor and for the two other ad constructors.
     */
    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    public void setTtFeedAd(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getClassifyStr() {
        return classifyStr;
    }

    public void setClassifyStr(String classifyStr) {
        this.classifyStr = classifyStr;
    }
}
