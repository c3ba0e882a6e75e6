/*
 * Describes an uploaded file through five strings and can travel both by Java serialization and by
 * Android Parcels. writeToParcel writes id, url, vid, path and file_identifier in that order, and
 * the Parcel constructor, reached through CREATOR, reads them back in the same order. Any new
 * field must be added to both methods at the same position.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 上传成功的文件；file_identifier 为 image、audio 或 video
 */
public class FileEntity implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String vid;
    private String path;
    private String file_identifier;

    public FileEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads would put, for
     * example, the url into vid.
     */
    protected FileEntity(Parcel in) {
        id = in.readString();
        url = in.readString();
        vid = in.readString();
        path = in.readString();
        file_identifier = in.readString();
    }

    /**
     * Android uses this to rebuild single objects and arrays from a Parcel; it has to stay public,
     * static and named CREATOR.
     */
    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel in) {
            return new FileEntity(in);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(vid);
        dest.writeString(path);
        dest.writeString(file_identifier);
    }
}
