/*
 * Holds one user's account and profile data as plain mutable fields, each read and written through
 * its own getter and setter with no checks or conversion. Apart from the int id, every value is
 * kept as a String, including birthday and registration time, so any parsing or formatting happens
 * in the code that fills or reads an instance.
 */
package com.yf.nn.bean.user;

public class User {
    /**
     * Primitive int, so a User whose setId was never called reports 0 rather than null.
     */
    private int    id;
    private String username;
    /**
     * Stored exactly as passed to setPassword; the class neither transforms nor hides it, and
     * getPassword returns the same string.
     */
    private String password;
    /**
     * Free-form String; no set of allowed values is enforced here.
     */
    private String sex;
    /**
     * Holds whatever string the caller supplies for the header image; the class does not check its
     * form.
     */
    private String headerimg;
    private String nickname;
    // 出生日期
    private String birthday;
    // 情感状态
    private String emotionalstate;
    // 居住地址
    private String address;
    // 职业
    private String occupation;
    // 学校
    private String school;
    // 简介
    private String introducingspeech;
    // 个人标签
    private String label;
    // 个人个性签名
    private String personalstatement;
    // 个人兴趣爱好
    private String hobby;
    // 注册时间
    private String registertime;
    // 设备id
    private String deviceid;
    // ipaddress
    private String ipaddress;

    /**
     * The device id and IP address accessors come first but behave like the rest: plain field
     * reads that return null until the matching setter runs.
     */
    public String getDeviceid() {
        return deviceid;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSex() {
        return sex;
    }

    public String getHeaderimg() {
        return headerimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmotionalstate() {
        return emotionalstate;
    }

    public String getAddress() {
        return address;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getSchool() {
        return school;
    }

    public String getIntroducingspeech() {
        return introducingspeech;
    }

    public String getLabel() {
        return label;
    }

    public String getPersonalstatement() {
        return personalstatement;
    }

    public String getHobby() {
        return hobby;
    }

    public String getRegistertime() {
        return registertime;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    /**
     * Any int is accepted, including 0 and negatives, and nothing here checks that it is unique.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setHeaderimg(String headerimg) {
        this.headerimg = headerimg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmotionalstate(String emotionalstate) {
        this.emotionalstate = emotionalstate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setIntroducingspeech(String introducingspeech) {
        this.introducingspeech = introducingspeech;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPersonalstatement(String personalstatement) {
        this.personalstatement = personalstatement;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setRegistertime(String registertime) {
        this.registertime = registertime;
    }
}
