package com.solvolio.app.zwtlp.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvolio.app.zwtlp.tool.http.ResponseParser;

/**
 * A bean passed between screens as its JSON; its CREATOR is ResponseParser.jsonCreator.
 */
public abstract class JsonParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one JSON string is written, so the CREATOR must read back exactly that one string.
        dest.writeString(ResponseParser.toJson(this));
    }
}
