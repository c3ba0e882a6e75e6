/*
 * Describes one media attachment by a type code (the image, audio or video constants), a path, an
 * optional audio length and an optional bitmap, and can be passed between Android components as a
 * Parcelable. Only type and path are written to and read from the parcel, so a copy rebuilt
 * through CREATOR has audioTime 0 and a null bitmap.
 */
package com.drabetro.cloud.broken.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BrokeMediaIndex implements Parcelable {
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_VIDEO = 4;

    private int type;

    private String path;

    /**
     * Set only by the third constructor or setAudioTime; otherwise it stays 0.
     */
    private int audioTime;

    private Bitmap bitmap;

    public BrokeMediaIndex(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public BrokeMediaIndex(int type, String path, Bitmap bitmap) {
        this.type = type;
        this.path = path;
        this.bitmap = bitmap;
    }

    public BrokeMediaIndex(int type, String path, int audioTime) {
        this.type = type;
        this.path = path;
        this.audioTime = audioTime;
    }

    /**
     * Reads in the same order writeToParcel writes, int then string; changing one side without the
     * other misaligns the data.
     */
    protected BrokeMediaIndex(Parcel in) {
        type = in.readInt();
        path = in.readString();
    }

    public static final Creator<BrokeMediaIndex> CREATOR = new Creator<BrokeMediaIndex>() {
        @Override
        public BrokeMediaIndex createFromParcel(Parcel in) {
            return new BrokeMediaIndex(in);
        }

        @Override
        public BrokeMediaIndex[] newArray(int size) {
            return new BrokeMediaIndex[size];
        }
    };

    public int getAudioTime() {
        return audioTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
        parcel.writeString(this.path);
    }
}
