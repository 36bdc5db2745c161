/*
 * Carries a user's basic profile (account, contact, appearance, personal text, status values and
 * social counters) as one bean that can cross Android component boundaries. It supports two
 * independent transport paths. Java serialization through Serializable handles fields by
 * reflection. Parcelable uses writeToParcel to flatten fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Boxed numeric
 * fields may be null and are framed with a presence byte, while String fields are written
 * directly; apart from the parcel code, members are plain getters and setters with no validation.
 */
package com.yf.nn.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Userbasics implements Serializable, Parcelable{

	/**
	 * Fixed at 1, so Java serialization accepts streams written by builds that carry the same
	 * value; changing it makes previously serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Parcelable requires this static field named CREATOR so Android can rebuild instances, and
	 * createFromParcel delegates to the protected constructor so the read order is defined in only
	 * one place.
	 */
	public static final Creator<Userbasics> CREATOR = new Creator<Userbasics>() {
        @Override
        public Userbasics createFromParcel(Parcel in) {
            return new Userbasics(in);
        }

        @Override
        public Userbasics[] newArray(int size) {
            // Returns an array of the requested length with every slot null; the framework fills
            // the slots when unparcelling arrays of this type.
            return new Userbasics[size];
        }
    };

    /**
     * Boxed Integer rather than int, so an unknown id can stay null; for that reason the parcel
     * code writes a 0/1 presence byte before it.
     */
    private Integer     bid;// 主键

    private String bname;// 账号

    private String bpassword;// 密码

    /**
     * Held as a number, so leading zeros or a '+' prefix cannot be kept, and null means no phone
     * is set.
     */
    private Long phone;// 手机号

    private String bbackgroundimg;// 背景
    private String bsex;       //性别

    private String bheaderimg;// 头像

    private String bnickname;// 昵称

    /**
     * Birthday text in no enforced format; in the parcel it sits between bnickname and
     * bemotionalstate.
     */
    private String bbirthday;
    private String bemotionalstate;// 情感状态

    private String bhome;// 居住地址

    private String baddress;// 购物收地址

    private String boccupation;// 职业

    private String bschool;// 学校

    private String bpersonalsignature;// 个性签名

    private String bpersonalstatement;// 个人描述

    private String bconstellation;// 星座

    private String bheadFrame;//头像框

    /**
     * Nullable status code, parcelled behind a presence byte so that null survives the round trip.
     */
    private Integer     bdeleted;// 账号状态

    /**
     * onlinestate through freezeState are free-form strings with no meaning attached in this
     * class; they are parcelled back to back in declaration order.
     */
    private String onlinestate;

    private String create;

    private String age;

    private String relation;

    private String attention;

    private String notes;

    private String freezeState;

    private Integer grade;// 等级

    /**
     * Double, unlike the Integer counters, so the parcel uses writeDouble and readDouble for it
     * behind its presence byte.
     */
    private Double integral;// 积分

    private Integer attentionCount;// 关注数

    private Integer fansCount;// 粉丝数
    private Integer visitorCount;// 访客量
    public Integer getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(Integer visitorCount) {
        this.visitorCount = visitorCount;
    }

    private Integer likeCount;// 点赞数
    private String label;// 个人标签

    private String locationinfo;

    /**
     * Coordinates are held as text, so callers must parse them before any numeric use; writeString
     * and readString carry a null value through the parcel unchanged.
     */
    private String latitude;

    private String longitude;

    private String interestStr;

    /**
     * Kept as a String rather than a number, so its formatting is whatever the setter was given.
     */
    private String matchRatio;
    private String leaveWord;

	/**
	 * Static accessor for the serialization constant; the value is the same for every instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getBbackgroundimg() {
        return bbackgroundimg;
    }

    public void setBbackgroundimg(String bbackgroundimg) {
        this.bbackgroundimg = bbackgroundimg;
    }

    public String getBsex() {
        return bsex;
    }

    public void setBsex(String bsex) {
        this.bsex = bsex;
    }

    public String getBheaderimg() {
        return bheaderimg;
    }

    public void setBheaderimg(String bheaderimg) {
        this.bheaderimg = bheaderimg;
    }

    public String getBnickname() {
        return bnickname;
    }

    public void setBnickname(String bnickname) {
        this.bnickname = bnickname;
    }

    public String getBemotionalstate() {
        return bemotionalstate;
    }

    public void setBemotionalstate(String bemotionalstate) {
        this.bemotionalstate = bemotionalstate;
    }

    public String getBhome() {
        return bhome;
    }

    public void setBhome(String bhome) {
        this.bhome = bhome;
    }

    public String getBaddress() {
        return baddress;
    }

    public void setBaddress(String baddress) {
        this.baddress = baddress;
    }

    public String getBoccupation() {
        return boccupation;
    }

    public void setBoccupation(String boccupation) {
        this.boccupation = boccupation;
    }

    public String getBschool() {
        return bschool;
    }

    public void setBschool(String bschool) {
        this.bschool = bschool;
    }

    public String getBpersonalsignature() {
        return bpersonalsignature;
    }

    public void setBpersonalsignature(String bpersonalsignature) {
        this.bpersonalsignature = bpersonalsignature;
    }

    public String getBpersonalstatement() {
        return bpersonalstatement;
    }

    public void setBpersonalstatement(String bpersonalstatement) {
        this.bpersonalstatement = bpersonalstatement;
    }

    public String getBconstellation() {
        return bconstellation;
    }

    public void setBconstellation(String bconstellation) {
        this.bconstellation = bconstellation;
    }

    public Integer getBdeleted() {
        return bdeleted;
    }

    public void setBdeleted(Integer bdeleted) {
        this.bdeleted = bdeleted;
    }

    public String getOnlinestate() {
        return onlinestate;
    }

    public void setOnlinestate(String onlinestate) {
        this.onlinestate = onlinestate;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getFreezeState() {
        return freezeState;
    }

    public void setFreezeState(String freezeState) {
        this.freezeState = freezeState;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public Double getIntegral() {
        return integral;
    }

    public void setIntegral(Double integral) {
        this.integral = integral;
    }

    public Integer getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(Integer attentionCount) {
        this.attentionCount = attentionCount;
    }

    public Integer getFansCount() {
        return fansCount;
    }

    public void setFansCount(Integer fansCount) {
        this.fansCount = fansCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLocationinfo() {
        return locationinfo;
    }

    public void setLocationinfo(String locationinfo) {
        this.locationinfo = locationinfo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getInterestStr() {
        return interestStr;
    }

    public void setInterestStr(String interestStr) {
        this.interestStr = interestStr;
    }

    public String getMatchRatio() {
        return matchRatio;
    }

    public void setMatchRatio(String matchRatio) {
        this.matchRatio = matchRatio;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel stores no field names,
     * so any mismatch in order or type shifts every later value. For each nullable number a flag
     * byte is read first: 0 means null and no value follows, and any other value means the next
     * int, long or double belongs to the field.
     */
    protected Userbasics(Parcel in) {
        // Example: a bid of 7 was written as byte 1 then int 7, so this reads 1 and then 7; a null
        // bid was written as byte 0 alone, so nothing more is read for it.
        if (in.readByte() == 0) {
            bid = null;
        } else {
            bid = in.readInt();
        }
        bname = in.readString();
        bpassword = in.readString();
        if (in.readByte() == 0) {
            phone = null;
        } else {
            phone = in.readLong();
        }
        bbackgroundimg = in.readString();
        bsex = in.readString();
        bheaderimg = in.readString();
        bnickname = in.readString();
        bbirthday = in.readString();
        bemotionalstate = in.readString();
        bhome = in.readString();
        baddress = in.readString();
        boccupation = in.readString();
        bschool = in.readString();
        bpersonalsignature = in.readString();
        bpersonalstatement = in.readString();
        bconstellation = in.readString();
        // bheadFrame is read here, after bconstellation, to match its position in writeToParcel,
        // even though its accessors are declared at the end of the class.
        bheadFrame = in.readString();
        if (in.readByte() == 0) {
            bdeleted = null;
        } else {
            bdeleted = in.readInt();
        }
        onlinestate = in.readString();
        create = in.readString();
        age = in.readString();
        relation = in.readString();
        attention = in.readString();
        notes = in.readString();
        freezeState = in.readString();
        if (in.readByte() == 0) {
            grade = null;
        } else {
            grade = in.readInt();
        }
        // integral must be read with readDouble; reading it as an int would desynchronise every
        // value after it.
        if (in.readByte() == 0) {
            integral = null;
        } else {
            integral = in.readDouble();
        }
        if (in.readByte() == 0) {
            attentionCount = null;
        } else {
            attentionCount = in.readInt();
        }
        if (in.readByte() == 0) {
            fansCount = null;
        } else {
            fansCount = in.readInt();
        }
        if (in.readByte() == 0) {
            visitorCount = null;
        } else {
            visitorCount = in.readInt();
        }
        if (in.readByte() == 0) {
            likeCount = null;
        } else {
            likeCount = in.readInt();
        }
        label = in.readString();
        locationinfo = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        interestStr = in.readString();
        matchRatio = in.readString();
        leaveWord = in.readString();
    }

    /**
     * Flattens every field into dest in a fixed order that the Parcel constructor mirrors step by
     * step. Boxed numbers get a presence byte first: 0 for null, or 1 followed by the value,
     * because the primitive write methods cannot take null. Strings go straight to writeString,
     * which records null itself. The flags argument does not change what is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (bid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bid);
        }
        dest.writeString(bname);
        dest.writeString(bpassword);
        // phone is the only field written with writeLong, so the constructor must call readLong at
        // the same position.
        if (phone == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(phone);
        }
        dest.writeString(bbackgroundimg);
        dest.writeString(bsex);
        dest.writeString(bheaderimg);
        dest.writeString(bnickname);
        dest.writeString(bbirthday);
        dest.writeString(bemotionalstate);
        dest.writeString(bhome);
        dest.writeString(baddress);
        dest.writeString(boccupation);
        dest.writeString(bschool);
        dest.writeString(bpersonalsignature);
        dest.writeString(bpersonalstatement);
        dest.writeString(bconstellation);
        dest.writeString(bheadFrame);
        if (bdeleted == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bdeleted);
        }
        dest.writeString(onlinestate);
        dest.writeString(create);
        dest.writeString(age);
        dest.writeString(relation);
        dest.writeString(attention);
        dest.writeString(notes);
        dest.writeString(freezeState);
        if (grade == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(grade);
        }
        if (integral == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(integral);
        }
        if (attentionCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(attentionCount);
        }
        if (fansCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(fansCount);
        }
        if (visitorCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(visitorCount);
        }
        if (likeCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(likeCount);
        }
        dest.writeString(label);
        dest.writeString(locationinfo);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(interestStr);
        dest.writeString(matchRatio);
        // Last entry; a new field must take the same slot here and in the constructor.
        dest.writeString(leaveWord);
    }

    /**
     * Returns 0 to signal that the flattened form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getBid() {
        return bid;
    }

    /**
     * Setters assign directly with no validation; setting a boxed field to null is allowed and is
     * carried through both the parcel and Java serialization.
     */
    public void setBid(Integer bid) {
        this.bid = bid;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    /**
     * Returns the stored string as is; the same value is also included in both the parcel and the
     * Java serialized form.
     */
    public String getBpassword() {
        return bpassword;
    }

    public void setBpassword(String bpassword) {
        this.bpassword = bpassword;
    }

    public Long getPhone() {
        return phone;
    }

    public void setPhone(Long phone) {
        this.phone = phone;
    }

	public String getBbirthday() {
		return bbirthday;
	}

	public void setBbirthday(String bbirthday) {
		this.bbirthday = bbirthday;
	}

	public String getLeaveWord() {
		return leaveWord;
	}

	public void setLeaveWord(String leaveWord) {
		this.leaveWord = leaveWord;
	}

	public String getBheadFrame() {
		return bheadFrame;
	}

	public void setBheadFrame(String bheadFrame) {
		this.bheadFrame = bheadFrame;
	}
}
