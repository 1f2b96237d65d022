/*
 * Holds one picture or video item: its paths, date text, modification time, tag and a selection
 * flag, made Parcelable so it can travel in Intents and Bundles. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. The enum travels as its ordinal, with
 * -1 standing for null.
 */
package hik.bussiness.isms.mediafilepad.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class LocalPicture implements Parcelable {
    private String mTag;
    private ImageType mType;
    private String mVideoPath;

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    /**
     * Ordinals are what get parcelled, so reordering or inserting constants changes how existing
     * parcels decode.
     */
    public enum ImageType {
        PICTURE,
        VIDEO
    }

    private String mName;
    private String mImagePath;
    private String mThumbnailsPath;
    private String mDate;
    private long mLastModified;
    /**
     * Defaults to false and is not set by LocalFileDataSource, but it is parcelled like the other
     * fields.
     */
    private boolean mIsSelected;

    public LocalPicture() {
    }

    public ImageType getType() {
        return mType;
    }

    public void setType(ImageType type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public String getThumbnailsPath() {
        return mThumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        mThumbnailsPath = thumbnailsPath;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setLastModified(long lastModified) {
        mLastModified = lastModified;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: VIDEO is written as 1, PICTURE as 0, and a missing type as -1.
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeString(this.mName);
        dest.writeString(this.mImagePath);
        dest.writeString(this.mVideoPath);
        dest.writeString(this.mThumbnailsPath);
        dest.writeLong(this.mLastModified);
        dest.writeByte(this.mIsSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.mDate);
        dest.writeString(this.mTag);
    }

    protected LocalPicture(Parcel in) {
        int tmpMType = in.readInt();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here.
        this.mType = tmpMType == -1 ? null : ImageType.values()[tmpMType];
        this.mName = in.readString();
        this.mImagePath = in.readString();
        this.mVideoPath = in.readString();
        this.mThumbnailsPath = in.readString();
        this.mLastModified = in.readLong();
        this.mIsSelected = in.readByte() != 0;
        this.mDate = in.readString();
        this.mTag = in.readString();
    }

    /**
     * Android's Parcelable machinery looks up this static field by name to rebuild instances and
     * typed arrays.
     */
    public static final Parcelable.Creator<LocalPicture> CREATOR = new Parcelable.Creator<LocalPicture>() {
        @Override
        public LocalPicture createFromParcel(Parcel source) {
            return new LocalPicture(source);
        }

        @Override
        public LocalPicture[] newArray(int size) {
            return new LocalPicture[size];
        }
    };
}
