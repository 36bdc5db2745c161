/*
 * Represents one entry of a room's micUtil list: a micNumber, a user, a boolean status and a
 * stream string. It is parceled as an element of LiveRoomDetails' typed list. Its Parcel form
 * carries micNumber, status and stream, written by writeToParcel and read back in the same order
 * by the protected constructor through CREATOR.
 */
package com.yf.nn.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.yf.nn.bean.user.Userbasics;

import java.io.Serializable;

public class MicUtil implements Serializable,Parcelable {
    private Integer micNumber;
    private Userbasics user;
    private boolean status;
    private String stream;

    protected MicUtil(Parcel in) {
        if (in.readByte() == 0) {
            micNumber = null;
        } else {
            micNumber = in.readInt();
        }
        // status travels as one byte, where true is 1 and false is 0; any nonzero byte reads back
        // as true.
        status = in.readByte() != 0;
        stream = in.readString();
    }

    public static final Creator<MicUtil> CREATOR = new Creator<MicUtil>() {
        @Override
        public MicUtil createFromParcel(Parcel in) {
            return new MicUtil(in);
        }

        @Override
        public MicUtil[] newArray(int size) {
            return new MicUtil[size];
        }
    };

    public Integer getMicNumber() {
        return micNumber;
    }

    public void setMicNumber(Integer micNumber) {
        this.micNumber = micNumber;
    }

    public Userbasics getUser() {
        return user;
    }

    public void setUser(Userbasics user) {
        this.user = user;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // micNumber is written as a flag byte, 0 for null or 1 followed by the int, so a null seat
        // number stays null after unparceling.
        if (micNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(micNumber);
        }
        // status is primitive, so it needs no null flag, unlike micNumber.
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(stream);
    }
}
