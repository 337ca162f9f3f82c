/*
 * Mutable integer point that copies to and from android.graphics.Point and crosses Parcels as two
 * ints, written x then y and read back in that order by CREATOR.
 */
package com.arcsoft.aisfbasicdefinition;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p> AISFPoint 
 * 
 * 类说明
 * 
 * 点类
 */
public class AISFPoint implements Parcelable
{
	public int x;		// 坐标的x值
	public int y;		// 坐标的y值
	
	public AISFPoint() 
	{
		x = 0;
		y = 0;
	}
	
	public AISFPoint(int x, int y) 
	{
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Copies the coordinates, so later changes to the source Point leave this one unchanged.
	 */
	public AISFPoint(Point point)
	{
		x = point.x;
		y = point.y;
	}
	
	public AISFPoint(AISFPoint point)
	{
		x = point.x;
		y = point.y;
	}
		
	public Point ToPoint()
	{
		return new Point(x, y);
	}
	
	// 重设坐标值
	public void set(int x, int y) 
	{
		this.x = x;
		this.y = y;
	}

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        dest.writeInt(x);
		dest.writeInt(y);
    }     
    public static final Parcelable.Creator<AISFPoint> CREATOR = new Parcelable.Creator<AISFPoint>() 
    {    
        @Override    
        public AISFPoint createFromParcel(Parcel in) 
        {   
        	// Arguments are evaluated left to right, so the first readInt becomes x and the second
        	// y, matching writeToParcel; for example, (3, 7) written reads back as (3, 7).
        	AISFPoint point = new AISFPoint(in.readInt(), in.readInt());
            return point;
        }

        @Override    
        public AISFPoint[] newArray(int size) 
        {   
            return new AISFPoint[size];   
        }  
     };
}
