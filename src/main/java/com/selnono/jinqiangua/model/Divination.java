/*
 * A reading as a Parcelable, so it can travel as an Intent extra, as the tests pass it to
 * ExplainActivity.
 */
package com.selnono.jinqiangua.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A reading: the hexagram's name and its description. */
public class Divination implements Parcelable {

    public String guaName;
    public String desc;

    public Divination() {
    }

    /**
     * Fields are read in the order writeToParcel wrote them, guaName then desc; changing one order
     * without the other swaps the two values.
     */
    protected Divination(Parcel in) {
        guaName = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guaName);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Divination> CREATOR = new Creator<Divination>() {
        @Override
        public Divination createFromParcel(Parcel in) {
            return new Divination(in);
        }

        @Override
        public Divination[] newArray(int size) {
            return new Divination[size];
        }
    };
}
