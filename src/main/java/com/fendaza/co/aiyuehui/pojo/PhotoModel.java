/*
 * Photo record that can move both through Java serialization and as an Android Parcelable.
 * writeToParcel flattens the fields in a fixed order and replaces nulls with defaults. CREATOR
 * rebuilds an instance through the private Parcel constructor, which reads the fields back in that
 * same order.
 */
package com.fendaza.co.aiyuehui.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoModel implements Serializable ,Parcelable{
    public Integer id;
    public String fname;
    public Integer likeCount;
    public Boolean liked;
    public Integer apply;
    public Integer stick;
    public Integer level;

	public PhotoModel() {}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest,int flags)
	{
		if (dest != null)
		{
			// A null id is written as -1, a null likeCount, stick or level as 0, a null apply as 1
			// and a null liked as false, so after a round trip none of these fields is null.
			dest.writeInt(this.id == null ? -1 : this.id);
			dest.writeString(this.fname);
			dest.writeInt(this.likeCount == null ? 0 : this.likeCount);
			dest.writeByte((byte)(this.liked != null && this.liked ? 1 : 0));
			dest.writeInt(this.apply == null ? 1 : this.apply);
			dest.writeInt(this.stick == null ? 0 : this.stick);
			dest.writeInt(this.level == null ? 0 : this.level);
		}
	}
	
	public static final Parcelable.Creator<PhotoModel> CREATOR = new Creator<PhotoModel>()
	{

		@Override
		public PhotoModel[] newArray(int size)
		{
			return new PhotoModel[size];
		}

		@Override
		public PhotoModel createFromParcel(Parcel source)
		{
			return new PhotoModel(source);
		}
	};
	
	/**
	 * Reads must follow writeToParcel's order exactly; swapping two lines would shift every later
	 * field.
	 */
	private PhotoModel(Parcel in) {
		this.id = in.readInt();
		this.fname = in.readString();
		this.likeCount = in.readInt();
		this.liked = in.readByte() != 0 ;
		this.apply = in.readInt();
		this.stick = in.readInt();
		this.level = in.readInt();
	}
}
