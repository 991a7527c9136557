/*
 * Holds one download record (name, url, bytes downloaded so far and a Status) that the DAO stores
 * as a table row keyed by url and that can travel through an Android Parcel. The Status enum
 * carries the integer stored in the database, and getByValue turns that integer back into a
 * constant.
 */
package ctrip.android.view.pluginload.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DownloadInfo implements Parcelable,Serializable{


	private String name;
	private String url;
	/**
	 * A new record starts with 0 bytes and PENDING until a caller sets otherwise.
	 */
	private long downloadSize= 0;
	private Status status = Status.PENDING;

	public enum Status{
		PENDING (1), WAITING (2), DOWNLOADING (3), PAUSED (4),FINISHED(5);

		private int value ;
		Status(int value){
			this.value = value ;
		}

		public int getValue(){
			return this.value ;
		}

		/**
		 * Maps a stored integer back to its constant; any value outside 1 to 5, for example 0 or
		 * 7, falls back to PENDING rather than failing.
		 */
		public static Status getByValue(int value){
			switch (value) {
			case 1:
				return PENDING ;
			case 2:
				return WAITING ;
			case 3:
				return DOWNLOADING ;
			case 4:
				return PAUSED ;
			case 5:
				return FINISHED ;
			default:
				return PENDING ;
			}
		}
	}

	public DownloadInfo(String name, String url){
		this.name = name ;
		this.url = url ;
	}

	public String getName(){
		return this.name ;
	}


	public void setName(String name){
		this.name = name ;
	}

	public String getUrl(){
		return this.url ;
	}


	public void setUrl(String url){
		this.url = url ;
	}


	public long getDownloadSize(){
		return this.downloadSize ;
	}


	public void setDownloadSize(long size){
		this.downloadSize = size ;
	}


	public Status getStatus(){
		return this.status ;
	}


	public void setStatus(Status status){
		this.status = status ;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(url);
		dest.writeLong(downloadSize);
		dest.writeValue(status);
	}


	
	public static final Parcelable.Creator<DownloadInfo> CREATOR=new Parcelable.Creator<DownloadInfo>() {  
        public DownloadInfo createFromParcel(Parcel in) {  
  
        	DownloadInfo info=new DownloadInfo(in.readString(),in.readString());  
        	info.setDownloadSize(in.readLong());
        	Status status = (Status) in.readValue(Status.class.getClassLoader());
        	info.setStatus(status);
        	
            return info;  
        }    
  
        public DownloadInfo[] newArray(int size) {  
            return new DownloadInfo[size];  
        }  
    };  
	
    @Override
	public String toString() {
		return name;
	}
}
