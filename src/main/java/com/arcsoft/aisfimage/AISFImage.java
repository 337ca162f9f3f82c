package com.arcsoft.aisfimage;

/**
 * Holds either one data buffer or an array of planes, never both; IsUsePlaneData tells which is
 * set.
 */
public class AISFImage {

	private final static String TAG = "AISFImage";

	// 像素格式
	private int miAISPixelFormat;

	// 图像宽
	private int miWidth;

	// 图像高
	private int miHeight;

	// 图像平面数据(仅在使用平面图像数据时设置)
	private AISFPlane[] mPlanes;

	// 图像通道的对齐方式
	private int mAlignType;
	
	// 图像数据(仅在不使用平面图像数据时设置)
	private byte[] mData;
	
	// 图像数据大小
	private int miSize;

	// 是否使用单独的平面数据(是否是平面图像格式)
	private int mIsPlaneData;

	/*
	 * 作用 构造 参数1 miWidth-> 图像宽 参数2 miHeight-> 图像高 参数3 miPixelFormat-> 像素格式
	 * 参数4 pData-> 图像数据缓冲区,格式为非平面类型 参数5 iSize-> 图像数据大小 参数6 iAlign
	 * -> 通道的对齐方式
	 */
	public AISFImage(int miWidth, int miHeight, int miPixelFormat, byte[] pData, int iSize, int iAlign) {
		SetImageData1(miWidth, miHeight, miPixelFormat, pData, iSize, iAlign);
	}

	/*
	 * 作用 构造 参数1 miWidth-> 图像宽 参数2 miHeight-> 图像高 参数3 miPixelFormat-> 像素格式
	 * 参数4 pPlanes-> 图像平面数据 参数5 iAlign -> 通道的对齐方式
	 */
	public AISFImage(int miWidth, int miHeight, int miPixelFormat, AISFPlane[] pPlanes, int iAlign) {
		SetImageData2(miWidth, miHeight, miPixelFormat, pPlanes, iAlign);
	}

	/*
	 * 作用 获取图像的对齐方式 返回值 图像的对齐方式
	 */
	public int GetAlignType() {
		return mAlignType;
	}

	/*
	 * 作用 返回图像高 返回值 图像高
	 */
	public int GetHeight() {
		return miHeight;
	}

	/*
	 * 作用 返回图像数据大小 返回值 图像数据大小
	 */
	public int GetMemSize() {
		return miSize;
	}

	/*
	 * 作用 获取图像像素格式 返回值 图像像素格式
	 */
	public int GetPixelFormat() {
		return miAISPixelFormat;
	}

	/*
	 * 作用 获取图像平面数据 返回值 图像平面数据
	 */
	public AISFPlane[] GetPlanes() {
		return mPlanes;
	}

	/*
	 * 作用 获取图像数据 返回值 图像数据
	 */
	public byte[] GetStreamData() {
		return mData;
	}

	/*
	 * 作用 获取图像宽 返回值 图像宽
	 */
	public int GetWidth() {
		return miWidth;
	}

	/*
	 * 作用 返回是否使用平面图像数据 返回值 =1:使用平面图像数据 =0:不使用平面图像数据
	 */
	public int IsUsePlaneData() {
		return mIsPlaneData;
	}


	// 设置或替换图像
	public void SetImageData1(int miWidth, int miHeight, int miPixelFormat, byte[] pData, int iSize, int iAlign)
	{
		// Arrays are stored by reference, not copied, so the caller must not reuse the buffer
		// while this image is in use.
		this.miWidth = miWidth;
		this.miHeight = miHeight;
		miAISPixelFormat = miPixelFormat;
		this.mAlignType = iAlign;
		mIsPlaneData = 0;
		mData = pData;
		// iSize is taken as given and is not checked against pData.length.
		miSize = iSize;
		mPlanes = null;
	}


	// 设置或替换图像
	public void SetImageData2(int miWidth, int miHeight, int miPixelFormat, AISFPlane[] pPlanes, int iAlign)
	{
		this.miWidth = miWidth;
		this.miHeight = miHeight;
		miAISPixelFormat = miPixelFormat;
		this.mAlignType = iAlign;

		// Switching to planes clears the buffer and sets the size to 0, so GetMemSize gives 0 in
		// this mode.
		mIsPlaneData = 1;
		mData = null;
		miSize = 0;
		mPlanes = pPlanes;
	}
}
