/*
 * Serializable record of one entry in a room's song list, with Lombok generating a getter and
 * setter for each instance field plus a no-argument constructor. The music adapters read musicData
 * for the song's name, singer and cover, puser to decide who may delete the entry, and id to
 * report a deletion.
 */
package com.yf.nn.live.bean;

import com.yf.nn.bean.user.Userbasics;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class LivePlaylist implements Serializable {


    /**
     * Fixed at 1 so that serialized entries stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @Getter
    @Setter
    private Integer id;

    @Getter
    @Setter
    private long pmusicId;

    @Getter
    @Setter
    private Long  proomId;

    //点歌人
    @Getter
    @Setter
    private Integer puser;

    @Getter
    @Setter
    private Boolean pstatus;

    @Getter
    @Setter
    private LocalDateTime ptime;

    @Getter
    @Setter
    private Boolean pdeleted;

    @Getter
    @Setter
    private Userbasics user;

    @Getter
    @Setter
    private  String timeStr;

    /**
     * May be null, in which case the adapters show a blank row without a delete button.
     */
    @Getter
    @Setter
    private MusicServer musicData;

    @Getter
    @Setter
    private String localLyPath;

    @Getter
    @Setter
    private String localAccompany;

    @Getter
    @Setter
    private String localMusic;

    /**
     * A static getter for the constant, which the field-level Lombok annotations do not cover.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
