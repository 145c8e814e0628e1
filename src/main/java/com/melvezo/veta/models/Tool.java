package com.melvezo.veta.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tool of a content: a name and the link it opens. Parcelable, so a list of them travels in
 * fragment arguments.
 */
public class Tool implements Parcelable {

    private String name;
    private String link;

    protected Tool(Parcel in) {
        name = in.readString();
        link = in.readString();
    }

    public static final Creator<Tool> CREATOR = new Creator<Tool>() {
        @Override
        public Tool createFromParcel(Parcel in) {
            return new Tool(in);
        }

        @Override
        public Tool[] newArray(int size) {
            return new Tool[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(link);
    }
}
