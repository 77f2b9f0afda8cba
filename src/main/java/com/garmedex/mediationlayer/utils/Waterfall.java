/*
 * Wraps a JSON string so it can be passed in a Parcel between Android components. The parcel
 * constructor reads back the single string that writeToParcel writes, so the two must stay in step
 * if fields are added.
 */
package com.garmedex.mediationlayer.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class Waterfall implements Parcelable {
    private String json;

    protected Waterfall(Parcel parcel){
        this.json = parcel.readString();
    }


    public String getJson() {
        return json;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Waterfall(String json){
        this.json = json;
    }

    public static final Creator<Waterfall> CREATOR = new Creator<Waterfall>() {
        @Override
        public Waterfall createFromParcel(Parcel in) {
            return new Waterfall(in);
        }

        @Override
        public Waterfall[] newArray(int size) {
            return new Waterfall[size];
        }
    };
}
