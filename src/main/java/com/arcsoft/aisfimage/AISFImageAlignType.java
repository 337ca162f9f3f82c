package com.arcsoft.aisfimage;

/**
 * <p>内存对齐方式 <br/>
 */
public class AISFImageAlignType {
	/**
	 * Each BYTE_ value equals its alignment in bytes, a power of two from 1 to 8192; DEFAULT is 0,
	 * a separate value from BYTE_1.
	 */
	public final static int DEFAULT = 0;
	public final static int BYTE_1 = 1; // 无特别对齐方式
	public final static int BYTE_2 = 2; // 按2 字节对齐方式
	public final static int BYTE_4 = 4; // 按4 字节对齐方式
	public final static int BYTE_8 = 8; // 按8 字节对齐方式
	public final static int BYTE_16 = 16; // 按16 字节对齐方式
	public final static int BYTE_32 = 32; // 按32 字节对齐方式
	public final static int BYTE_64 = 64; // 按64 字节对齐方式
	public final static int BYTE_128 = 128; // 按128 字节对齐方式
	public final static int BYTE_256 = 256; // 按256 字节对齐方式
	public final static int BYTE_512 = 512; // 按512 字节对齐方式
	public final static int BYTE_1024 = 1024; // 按1024 字节对齐方式
	public final static int BYTE_2048 = 2048; // 按2048 字节对齐方式
	public final static int BYTE_4096 = 4096; // 按4096 字节对齐方式
	public final static int BYTE_8192 = 8192; // 按8192 字节对齐方式
}
