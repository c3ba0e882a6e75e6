/*
 * Describes a file to be uploaded and can travel between Android components either as Serializable
 * or as Parcelable. writeToParcel and the Parcel constructor form the Parcelable pair, with
 * CREATOR as the factory Android requires.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 待上传的文件：路径、类型（image、audio、video）和它在同类里的序号
 */
public class UploadFileEntity implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String type;
    private int index;

    public UploadFileEntity(String path, String type, int index) {
        this.path = path;
        this.type = type;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: path, type, index. Reordering
     * one side without the other would put the type string into path or misread the index.
     */
    protected UploadFileEntity(Parcel in) {
        path = in.readString();
        type = in.readString();
        index = in.readInt();
    }

    public static final Creator<UploadFileEntity> CREATOR = new Creator<UploadFileEntity>() {
        @Override
        public UploadFileEntity createFromParcel(Parcel in) {
            return new UploadFileEntity(in);
        }

        @Override
        public UploadFileEntity[] newArray(int size) {
            return new UploadFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only two strings and an int, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type);
        dest.writeInt(index);
    }
}
