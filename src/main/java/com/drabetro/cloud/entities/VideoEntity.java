/*
 * Carries a video's path, duration and bitmap between Android components as a Parcelable.
 * writeToParcel writes path, then bitmap, then duration, and the Parcel constructor reads them
 * back in that same order. CREATOR calls that constructor when the platform rebuilds an instance.
 */
package com.drabetro.cloud.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoEntity implements Parcelable {
    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        public VideoEntity createFromParcel(Parcel source) {
            return new VideoEntity(source);
        }

        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };
    private Bitmap bitmap;
    private long duration;
    private String path;

    public VideoEntity() {
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getPath() {
        return this.path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returning 0 declares no file descriptors among the parcelled contents.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reordering these writes without reordering the reads in VideoEntity(Parcel) would hand each
     * field another field's data.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeParcelable(this.bitmap, 0);
        dest.writeLong(this.duration);
    }

    protected VideoEntity(Parcel in) {
        this.path = in.readString();
        // Passing the Bitmap class loader lets readParcelable rebuild the bitmap, and a null
        // bitmap written earlier reads back as null.
        this.bitmap = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
        this.duration = in.readLong();
    }
}
