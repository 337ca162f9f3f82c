/*
 * Mutable width and height pair that crosses Parcels as two ints, width first; CREATOR reads them
 * back in that order, and the copy constructor duplicates another AISFSize.
 */
package com.arcsoft.aisfbasicdefinition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p> AISFSize 
 * 
 * 类说明
 * 
 * 大小类
 */
public class AISFSize implements Parcelable
{
	public int width;		// 宽度
	public int height;		// 高度
	
	
	public AISFSize()
	{
		this.width = 0;
		this.height = 0;
	}
	
	public AISFSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}


	public AISFSize(AISFSize size)
	{
		this.width = size.width;
		this.height = size.height;
	}
	

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        dest.writeInt(width);
        dest.writeInt(height);
    }     
    public static final Parcelable.Creator<AISFSize> CREATOR = new Parcelable.Creator<AISFSize>() 
    {    
        @Override    
        public AISFSize createFromParcel(Parcel in) 
        {   
    		// Left-to-right argument evaluation makes the first readInt the width and the second
    		// the height, so this order must match writeToParcel.
    		AISFSize aisfSize = new AISFSize(in.readInt(), in.readInt());
            return aisfSize;
        }

        @Override    
        public AISFSize[] newArray(int size) 
        {   
            return new AISFSize[size];   
        }  
     };
}
