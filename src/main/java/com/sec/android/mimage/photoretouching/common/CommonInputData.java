package com.sec.android.mimage.photoretouching.common;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A static registry. The index from setData is a list position; removing an entry empties it, and
 * only emptied entries at the end of the list are dropped, so later indices stay valid.
 */
public class CommonInputData {
	public static int count = 0;
	public static ArrayList<Data> mDataList = null;
	
	public static int setData(int[] buff){
		if(mDataList == null){
			mDataList = new ArrayList<Data>();
		}
		Data d = new Data(buff);
		mDataList.add(d);
		// Data does not override equals, so indexOf finds this exact object, which was just
		// appended at size-1.
		return mDataList.indexOf(d);
	}
	
	public static int setData(Bitmap b){
		if(mDataList == null){
			mDataList = new ArrayList<Data>();
		}
		Data d = new Data(b);
		mDataList.add(d);
		return mDataList.indexOf(d);
	}
	
	public static int setData(int[] buff, Bitmap b){
		if(mDataList == null){
			mDataList = new ArrayList<Data>();
		}
		Data d = new Data(buff, b);
		mDataList.add(d);
		return mDataList.indexOf(d);
	}
	
	/**
	 * Returns null when the list is empty, not created, or the index is out of range.
	 */
	public static int[] getBuffData(int index){
		int[] buff = null;
		
		if(mDataList != null){
			if(index >= 0 && index < mDataList.size()){
				Data d = mDataList.get(index);
				buff = d.data;
			}
		}
		return buff;
	}
	
	public static Bitmap getBitmapData(int index){
		Bitmap bitmap = null;
		
		if(mDataList != null){
			if(index >= 0 && index < mDataList.size()){
				Data d = mDataList.get(index);
				bitmap = d.bitmap;
			}
		}
		return bitmap;
	}
	
	/** Drops the emptied entries at the end of the list; earlier ones keep their index. */
	private static void dropEmptyTail(){
		while(!mDataList.isEmpty() && mDataList.get(mDataList.size() - 1).data == null && mDataList.get(mDataList.size() - 1).bitmap == null){
			mDataList.remove(mDataList.size() - 1);
		}
	}
	
	/**
	 * Matches by array identity, not contents. Only the first match is emptied, and its bitmap is
	 * recycled as well.
	 */
	public static void removeData(int[] buff){
		if(mDataList != null){
			for(int i = 0; i < mDataList.size(); i++){
				Data d = mDataList.get(i);
				if(d.data == buff){
					mDataList.get(i).data = null;
					if(mDataList.get(i).bitmap != null){
						mDataList.get(i).bitmap.recycle();
					}
					mDataList.get(i).bitmap = null;
					dropEmptyTail();
					break;
				}
			}
		}
	}
	
	/**
	 * Matches by bitmap identity. The emptied entry's array is dropped with it.
	 */
	public static void removeData(Bitmap b){
		if(mDataList != null){
			for(int i = 0; i < mDataList.size(); i++){
				Data d = mDataList.get(i);
				if(d.bitmap == b){
					mDataList.get(i).data = null;
					if(mDataList.get(i).bitmap != null){
						mDataList.get(i).bitmap.recycle();
					}
					mDataList.get(i).bitmap = null;
					dropEmptyTail();
					break;
				}
			}
		}
	}
	
	public static class Data{
		public int[] data;
		public Bitmap bitmap;
		
		public Data(int[] buff){
			data = buff;
		}
		
		public Data(Bitmap b){
			bitmap = b;
		}
		
		public Data(int[] buff, Bitmap b){
			data = buff;
			bitmap = b;
		}
	}
}
