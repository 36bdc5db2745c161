/*
 * Holds the data of one live room and moves it between Android components in two ways: Java
 * serialization and a Parcel. For the Parcel, writeToParcel writes the fields in one fixed order,
 * and the protected constructor, reached through CREATOR, reads them back in exactly that order.
 * Any field added, removed or moved in one of them must be changed at the same position in the
 * other. Nested MicUtil and Userbasics values are parceled through their own CREATOR objects.
 * Everything else is plain getters and setters that run no checks.
 */
package com.yf.nn.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.yf.nn.bean.user.Userbasics;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 直播房间
 */
public class LiveRoomDetails implements Serializable, Parcelable {

    /**
     * Java serialization compares this value with the one stored in the stream, so changing it
     * makes objects serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    private Long id;

    private Integer ltype;

    private Integer lshowid;

    private String lname;

    private String ldescribe;

    private LocalDateTime lcreate;

    /**
     * The Parcel carries this string form of the creation time, not lcreate, so after a Parcel
     * round trip only lcreateStr is filled.
     */
    private String lcreateStr;

    private Integer lowner;

    private Integer lstate;

    private String lcover;

    private String lbackGround;

    private Integer lwatch;

    private Integer lheat;

    private Integer lattention;

    private Integer lgroupId;

    /**
     * This nullable flag and the other Boolean fields each take one byte in the Parcel, because
     * null has to stay distinct from false.
     */
    private Boolean ltopState;

    private String lpassword;

    private Boolean lopenState;

    private Integer lseat;

    private String laudience;

    private Boolean lseatWay;

    private Boolean deleted;

    /**
     * The list is parceled with writeStringList; a null list is written as length -1 and reads
     * back as null, not as an empty list.
     */
    private List<String> lvoiceStream;

    /**
     * Declared here but parceled after audienceNumber, so the declaration order of the fields does
     * not set the Parcel order.
     */
    private String roomTypeStr;

    private List<MicUtil> micUtil;

    private List<Userbasics> audienceList;

    private Integer audienceNumber;

    private Long previousRoom;//上个直播房间id

    /**
     * A primitive int, so it goes into the Parcel with no null flag and is 0 when never set.
     */
    private int previousMic;//上个直播房间上麦数量

    /**
     * Parceled with writeParcelable, which records the class name so the reader can find the
     * Userbasics creator; null is written as a null marker.
     */
    private Userbasics lownerData;

    /**
     * Rebuilds a room from a Parcel produced by writeToParcel, reading every value in the same
     * order. For a nullable number, a flag byte of 0 means null and nothing else follows; any
     * other flag means the value comes next. Example: id 42 was written as byte 1 followed by long
     * 42, so readByte gives 1 and readLong gives 42. Had id been null, only byte 0 was written,
     * and the next read already belongs to ltype.
     */
    protected LiveRoomDetails(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            ltype = null;
        } else {
            ltype = in.readInt();
        }
        if (in.readByte() == 0) {
            lshowid = null;
        } else {
            lshowid = in.readInt();
        }
        lname = in.readString();
        ldescribe = in.readString();
        lcreateStr = in.readString();
        if (in.readByte() == 0) {
            lowner = null;
        } else {
            lowner = in.readInt();
        }
        if (in.readByte() == 0) {
            lstate = null;
        } else {
            lstate = in.readInt();
        }
        lcover = in.readString();
        lbackGround = in.readString();
        if (in.readByte() == 0) {
            lwatch = null;
        } else {
            lwatch = in.readInt();
        }
        if (in.readByte() == 0) {
            lheat = null;
        } else {
            lheat = in.readInt();
        }
        if (in.readByte() == 0) {
            lattention = null;
        } else {
            lattention = in.readInt();
        }
        if (in.readByte() == 0) {
            lgroupId = null;
        } else {
            lgroupId = in.readInt();
        }
        // A flag of 0 gives null, 1 gives true, and 2 gives false because it is nonzero but not 1.
        byte tmpLtopState = in.readByte();
        ltopState = tmpLtopState == 0 ? null : tmpLtopState == 1;
        lpassword = in.readString();
        byte tmpLopenState = in.readByte();
        lopenState = tmpLopenState == 0 ? null : tmpLopenState == 1;
        if (in.readByte() == 0) {
            lseat = null;
        } else {
            lseat = in.readInt();
        }
        laudience = in.readString();
        byte tmpLseatWay = in.readByte();
        lseatWay = tmpLseatWay == 0 ? null : tmpLseatWay == 1;
        byte tmpDeleted = in.readByte();
        deleted = tmpDeleted == 0 ? null : tmpDeleted == 1;
        // Pairs with writeStringList and returns null when a null list was written.
        lvoiceStream = in.createStringArrayList();
        // Each element is rebuilt by MicUtil.CREATOR, matching writeTypedList on the writing side;
        // null elements and a null list come back as null.
        micUtil = in.createTypedArrayList(MicUtil.CREATOR);
        // Same pattern as micUtil, with Userbasics.CREATOR rebuilding each audience entry.
        audienceList = in.createTypedArrayList(Userbasics.CREATOR);
        if (in.readByte() == 0) {
            audienceNumber = null;
        } else {
            audienceNumber = in.readInt();
        }
        roomTypeStr = in.readString();
        if (in.readByte() == 0) {
            previousRoom = null;
        } else {
            previousRoom = in.readLong();
        }
        // Bare int read with no flag byte, matching the bare writeInt for previousMic.
        previousMic = in.readInt();
        // Reads the class name stored by writeParcelable and resolves the creator with the
        // Userbasics class loader; a null owner reads back as null.
        lownerData = in.readParcelable(Userbasics.class.getClassLoader());
    }

    /**
     * Android's entry point for unparceling: createFromParcel hands the Parcel to the protected
     * constructor, and newArray returns an array of nulls of the requested size for typed-array
     * reads.
     */
    public static final Creator<LiveRoomDetails> CREATOR = new Creator<LiveRoomDetails>() {
        @Override
        public LiveRoomDetails createFromParcel(Parcel in) {
            return new LiveRoomDetails(in);
        }

        @Override
        public LiveRoomDetails[] newArray(int size) {
            return new LiveRoomDetails[size];
        }
    };

    /**
     * Returning 0 declares that the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. Each nullable number is
     * preceded by a flag byte, 0 for null and 1 followed by the value. The flags argument is
     * passed on only to the nested owner parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (ltype == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ltype);
        }
        if (lshowid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lshowid);
        }
        dest.writeString(lname);
        dest.writeString(ldescribe);
        dest.writeString(lcreateStr);
        if (lowner == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lowner);
        }
        if (lstate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lstate);
        }
        dest.writeString(lcover);
        dest.writeString(lbackGround);
        if (lwatch == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lwatch);
        }
        if (lheat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lheat);
        }
        if (lattention == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lattention);
        }
        if (lgroupId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lgroupId);
        }
        // Three-way encoding: null becomes 0, true becomes 1, false becomes 2. A plain 0/1
        // encoding could not tell false apart from null on the read side.
        dest.writeByte((byte) (ltopState == null ? 0 : ltopState ? 1 : 2));
        dest.writeString(lpassword);
        dest.writeByte((byte) (lopenState == null ? 0 : lopenState ? 1 : 2));
        if (lseat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(lseat);
        }
        dest.writeString(laudience);
        dest.writeByte((byte) (lseatWay == null ? 0 : lseatWay ? 1 : 2));
        dest.writeByte((byte) (deleted == null ? 0 : deleted ? 1 : 2));
        dest.writeStringList(lvoiceStream);
        // Each element is written through MicUtil.writeToParcel, so only the fields MicUtil
        // parcels survive the trip.
        dest.writeTypedList(micUtil);
        dest.writeTypedList(audienceList);
        if (audienceNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(audienceNumber);
        }
        dest.writeString(roomTypeStr);
        // A Long id written with the same flag-then-value pattern as id, but placed near the end
        // of the Parcel.
        if (previousRoom == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(previousRoom);
        }
        // No flag byte because previousMic is a primitive int; the reader expects a bare int here.
        dest.writeInt(previousMic);
        // Must stay the last write, because the constructor reads lownerData last.
        dest.writeParcelable(lownerData, flags);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLtype() {
        return ltype;
    }

    public void setLtype(Integer ltype) {
        this.ltype = ltype;
    }

    public Integer getLshowid() {
        return lshowid;
    }

    public void setLshowid(Integer lshowid) {
        this.lshowid = lshowid;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getLdescribe() {
        return ldescribe;
    }

    public void setLdescribe(String ldescribe) {
        this.ldescribe = ldescribe;
    }

    public LocalDateTime getLcreate() {
        return lcreate;
    }

    public void setLcreate(LocalDateTime lcreate) {
        this.lcreate = lcreate;
    }

    public String getLcreateStr() {
        return lcreateStr;
    }

    public void setLcreateStr(String lcreateStr) {
        this.lcreateStr = lcreateStr;
    }

    public Integer getLowner() {
        return lowner;
    }

    public void setLowner(Integer lowner) {
        this.lowner = lowner;
    }

    public Integer getLstate() {
        return lstate;
    }

    public void setLstate(Integer lstate) {
        this.lstate = lstate;
    }

    public String getLcover() {
        return lcover;
    }

    public void setLcover(String lcover) {
        this.lcover = lcover;
    }

    public String getLbackGround() {
        return lbackGround;
    }

    public void setLbackGround(String lbackGround) {
        this.lbackGround = lbackGround;
    }

    public Integer getLwatch() {
        return lwatch;
    }

    public void setLwatch(Integer lwatch) {
        this.lwatch = lwatch;
    }

    public Integer getLheat() {
        return lheat;
    }

    public void setLheat(Integer lheat) {
        this.lheat = lheat;
    }

    public Integer getLattention() {
        return lattention;
    }

    public void setLattention(Integer lattention) {
        this.lattention = lattention;
    }

    public Integer getLgroupId() {
        return lgroupId;
    }

    public void setLgroupId(Integer lgroupId) {
        this.lgroupId = lgroupId;
    }

    public Boolean getLtopState() {
        return ltopState;
    }

    public void setLtopState(Boolean ltopState) {
        this.ltopState = ltopState;
    }

    public String getLpassword() {
        return lpassword;
    }

    public void setLpassword(String lpassword) {
        this.lpassword = lpassword;
    }

    public Boolean getLopenState() {
        return lopenState;
    }

    public void setLopenState(Boolean lopenState) {
        this.lopenState = lopenState;
    }

    public Integer getLseat() {
        return lseat;
    }

    public void setLseat(Integer lseat) {
        this.lseat = lseat;
    }

    public String getLaudience() {
        return laudience;
    }

    public void setLaudience(String laudience) {
        this.laudience = laudience;
    }

    public Boolean getLseatWay() {
        return lseatWay;
    }

    public void setLseatWay(Boolean lseatWay) {
        this.lseatWay = lseatWay;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public List<String> getLvoiceStream() {
        return lvoiceStream;
    }

    public void setLvoiceStream(List<String> lvoiceStream) {
        this.lvoiceStream = lvoiceStream;
    }

    public List<MicUtil> getMicUtil() {
        return micUtil;
    }

    public void setMicUtil(List<MicUtil> micUtil) {
        this.micUtil = micUtil;
    }

    public List<Userbasics> getAudienceList() {
        return audienceList;
    }

    public void setAudienceList(List<Userbasics> audienceList) {
        this.audienceList = audienceList;
    }

    public Integer getAudienceNumber() {
        return audienceNumber;
    }

    public void setAudienceNumber(Integer audienceNumber) {
        this.audienceNumber = audienceNumber;
    }

    public String getRoomTypeStr() {
        return roomTypeStr;
    }

    public void setRoomTypeStr(String roomTypeStr) {
        this.roomTypeStr = roomTypeStr;
    }

    public Long getPreviousRoom() {
        return previousRoom;
    }

    public void setPreviousRoom(Long previousRoom) {
        this.previousRoom = previousRoom;
    }

    public int getPreviousMic() {
        return previousMic;
    }

    public void setPreviousMic(int previousMic) {
        this.previousMic = previousMic;
    }

    public Userbasics getLownerData() {
        return lownerData;
    }

    public void setLownerData(Userbasics lownerData) {
        this.lownerData = lownerData;
    }

    /**
     * Returns the same static CREATOR instance that Android uses for unparceling.
     */
    public static Creator<LiveRoomDetails> getCREATOR() {
        return CREATOR;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
