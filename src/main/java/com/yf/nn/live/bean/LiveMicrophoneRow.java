/*
 * Serializable record of one microphone request in a room, with Lombok generating a getter and
 * setter for each instance field plus a no-argument constructor. It carries the applicant's
 * Userbasics as applyData, which tackMicAdapter reads for display, and it holds the request and
 * agree times both as LocalDateTime and as strings.
 */
package com.yf.nn.live.bean;

import com.yf.nn.bean.user.Userbasics;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class LiveMicrophoneRow implements Serializable {

    /**
     * Fixed at 1 so that serialized rows stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @Getter
    @Setter
    private Integer id; //主键id

    @Getter
    @Setter
    private Integer mapply; //申请id

    @Getter
    @Setter
    private long mroom; //房间id

    @Getter
    @Setter
    private Integer magree; //选择连上此人的id

    /**
     * Boxed so it can be null; tackMicAdapter shows its agree button only when this is false.
     */
    @Getter
    @Setter
    private Boolean mstatus; //麦的状态

    @Getter
    @Setter
    private LocalDateTime mdate;//申请时间

    @Getter
    @Setter
    private LocalDateTime magreeTime;//同意时间

    @Getter
    @Setter
    private String mext;//扩展信息

    @Getter
    @Setter
    private Boolean mdeleted;//删除标记

    /**
     * Read by tackMicAdapter for the sex, avatar, name and id of the applicant.
     */
    @Getter
    @Setter
    private Userbasics applyData;//使用人数据

    @Getter
    @Setter
    private  String dateStr;//申请时间

    @Getter
    @Setter
    private String agreeTimeStr;//确定时间

    /**
     * Lombok's annotations are on the instance fields only, so this static constant gets its own
     * getter.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
