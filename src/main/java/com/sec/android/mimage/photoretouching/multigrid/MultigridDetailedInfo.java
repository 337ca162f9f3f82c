/*
 * Builds, stores and reads a fixed 648-byte binary record that describes up to six items. The
 * record holds header ints, then per-item draw rectangles, control rectangles, source rectangles,
 * destination regions, points, centres and angles, each in a 4-byte slot at the offset its B_
 * constant gives. makeBufferFromItems fills such a record from a DetailedInfoCallback, and
 * fileSave and fileLoad copy the raw bytes to and from a file. setByteBuffer installs a record
 * whose fields the getters then read by absolute offset. mBuf is the only state the getters share:
 * until setByteBuffer gets a non-null buffer, or after destroy, they return -1 or null. The writer
 * and the readers depend on the same offsets and on ByteBuffer's default big-endian order, so
 * changing one constant means changing both sides.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Each instance holds at most one record, in mBuf. makeBufferFromItems, fileSave and fileLoad
 * neither read nor change mBuf, so their results must be passed to setByteBuffer before the
 * getters can see them.
 */
public class MultigridDetailedInfo {

	/**
	 * Width in bytes of one slot. Every field takes four bytes, whether int or float, so each
	 * offset below is BYTE times a slot number. For example, B_TOTAL_HEIGHT = 4 × 3 = 12.
	 */
	public static final int BYTE = 4;

	/**
	 * Record read by every getter through absolute gets, so its position never matters. Null means
	 * no record.
	 */
	private ByteBuffer mBuf = null;

	/**
	 * Number of item entries in each per-item section. The control section is the exception and
	 * holds MAX_CONTROL_COUNT_FOR_BCD entries.
	 */
	public static final int MAX_COUNT = 6;
	
	/**
	 * Header: slots 0 to 3 (bytes 0–15) hold, as ints, the style, the item count, and the total
	 * width and height.
	 */
	public final static int B_STYLE = BYTE * 0;
	public final static int B_GRID_COUNT = BYTE * 1;
	
	public final static int B_TOTAL_WIDTH = BYTE * 2;
	public final static int B_TOTAL_HEIGHT = BYTE * 3;

	/**
	 * Six draw rectangles stored as floats in left, top, right, bottom order, in slots 4–27 (bytes
	 * 16–111). Item n starts at byte 16 + 16n.
	 */
	public final static int B_STYLEB_DRAWRECT1_L = BYTE * 4;
	public final static int B_STYLEB_DRAWRECT1_T = BYTE * 5;
	public final static int B_STYLEB_DRAWRECT1_R = BYTE * 6;
	public final static int B_STYLEB_DRAWRECT1_B = BYTE * 7;
	public final static int B_STYLEB_DRAWRECT2_L = BYTE * 8;
	public final static int B_STYLEB_DRAWRECT2_T = BYTE * 9;
	public final static int B_STYLEB_DRAWRECT2_R = BYTE * 10;
	public final static int B_STYLEB_DRAWRECT2_B = BYTE * 11;
	public final static int B_STYLEB_DRAWRECT3_L = BYTE * 12;
	public final static int B_STYLEB_DRAWRECT3_T = BYTE * 13;
	public final static int B_STYLEB_DRAWRECT3_R = BYTE * 14;
	public final static int B_STYLEB_DRAWRECT3_B = BYTE * 15;
	public final static int B_STYLEB_DRAWRECT4_L = BYTE * 16;
	public final static int B_STYLEB_DRAWRECT4_T = BYTE * 17;
	public final static int B_STYLEB_DRAWRECT4_R = BYTE * 18;
	public final static int B_STYLEB_DRAWRECT4_B = BYTE * 19;
	public final static int B_STYLEB_DRAWRECT5_L = BYTE * 20;
	public final static int B_STYLEB_DRAWRECT5_T = BYTE * 21;
	public final static int B_STYLEB_DRAWRECT5_R = BYTE * 22;
	public final static int B_STYLEB_DRAWRECT5_B = BYTE * 23;
	public final static int B_STYLEB_DRAWRECT6_L = BYTE * 24;
	public final static int B_STYLEB_DRAWRECT6_T = BYTE * 25;
	public final static int B_STYLEB_DRAWRECT6_R = BYTE * 26;
	public final static int B_STYLEB_DRAWRECT6_B = BYTE * 27;
	
	/**
	 * Five control rectangles stored as floats, in slots 28–47 (bytes 112–191). There is no sixth
	 * entry.
	 */
	public final static int B_STYLEB_CTRL_PT1_L = BYTE * 28;
	public final static int B_STYLEB_CTRL_PT1_T = BYTE * 29;
	public final static int B_STYLEB_CTRL_PT1_R = BYTE * 30;
	public final static int B_STYLEB_CTRL_PT1_B = BYTE * 31;
	public final static int B_STYLEB_CTRL_PT2_L = BYTE * 32;
	public final static int B_STYLEB_CTRL_PT2_T = BYTE * 33;
	public final static int B_STYLEB_CTRL_PT2_R = BYTE * 34;
	public final static int B_STYLEB_CTRL_PT2_B = BYTE * 35;
	public final static int B_STYLEB_CTRL_PT3_L = BYTE * 36;
	public final static int B_STYLEB_CTRL_PT3_T = BYTE * 37;
	public final static int B_STYLEB_CTRL_PT3_R = BYTE * 38;
	public final static int B_STYLEB_CTRL_PT3_B = BYTE * 39;
	public final static int B_STYLEB_CTRL_PT4_L = BYTE * 40;
	public final static int B_STYLEB_CTRL_PT4_T = BYTE * 41;
	public final static int B_STYLEB_CTRL_PT4_R = BYTE * 42;
	public final static int B_STYLEB_CTRL_PT4_B = BYTE * 43;
	public final static int B_STYLEB_CTRL_PT5_L = BYTE * 44;
	public final static int B_STYLEB_CTRL_PT5_T = BYTE * 45;
	public final static int B_STYLEB_CTRL_PT5_R = BYTE * 46;
	public final static int B_STYLEB_CTRL_PT5_B = BYTE * 47;
	
	/**
	 * Six source rectangles stored as ints rather than floats, in slots 48–71 (bytes 192–287).
	 */
	public final static int B_STYLEB_DRAWSRCRECT1_L = BYTE * 48;
	public final static int B_STYLEB_DRAWSRCRECT1_T = BYTE * 49;
	public final static int B_STYLEB_DRAWSRCRECT1_R = BYTE * 50;
	public final static int B_STYLEB_DRAWSRCRECT1_B = BYTE * 51;
	public final static int B_STYLEB_DRAWSRCRECT2_L = BYTE * 52;
	public final static int B_STYLEB_DRAWSRCRECT2_T = BYTE * 53;
	public final static int B_STYLEB_DRAWSRCRECT2_R = BYTE * 54;
	public final static int B_STYLEB_DRAWSRCRECT2_B = BYTE * 55;
	public final static int B_STYLEB_DRAWSRCRECT3_L = BYTE * 56;
	public final static int B_STYLEB_DRAWSRCRECT3_T = BYTE * 57;
	public final static int B_STYLEB_DRAWSRCRECT3_R = BYTE * 58;
	public final static int B_STYLEB_DRAWSRCRECT3_B = BYTE * 59;
	public final static int B_STYLEB_DRAWSRCRECT4_L = BYTE * 60;
	public final static int B_STYLEB_DRAWSRCRECT4_T = BYTE * 61;
	public final static int B_STYLEB_DRAWSRCRECT4_R = BYTE * 62;
	public final static int B_STYLEB_DRAWSRCRECT4_B = BYTE * 63;
	public final static int B_STYLEB_DRAWSRCRECT5_L = BYTE * 64;
	public final static int B_STYLEB_DRAWSRCRECT5_T = BYTE * 65;
	public final static int B_STYLEB_DRAWSRCRECT5_R = BYTE * 66;
	public final static int B_STYLEB_DRAWSRCRECT5_B = BYTE * 67;
	public final static int B_STYLEB_DRAWSRCRECT6_L = BYTE * 68;
	public final static int B_STYLEB_DRAWSRCRECT6_T = BYTE * 69;
	public final static int B_STYLEB_DRAWSRCRECT6_R = BYTE * 70;
	public final static int B_STYLEB_DRAWSRCRECT6_B = BYTE * 71;
	
	/**
	 * Six destination regions stored as floats, in slots 72–95 (bytes 288–383).
	 */
	public final static int B_STYLEE_DESTROI1_L = BYTE * 72;
	public final static int B_STYLEE_DESTROI1_T = BYTE * 73;
	public final static int B_STYLEE_DESTROI1_R = BYTE * 74;
	public final static int B_STYLEE_DESTROI1_B = BYTE * 75;
	public final static int B_STYLEE_DESTROI2_L = BYTE * 76;
	public final static int B_STYLEE_DESTROI2_T = BYTE * 77;
	public final static int B_STYLEE_DESTROI2_R = BYTE * 78;
	public final static int B_STYLEE_DESTROI2_B = BYTE * 79;
	public final static int B_STYLEE_DESTROI3_L = BYTE * 80;
	public final static int B_STYLEE_DESTROI3_T = BYTE * 81;
	public final static int B_STYLEE_DESTROI3_R = BYTE * 82;
	public final static int B_STYLEE_DESTROI3_B = BYTE * 83;
	public final static int B_STYLEE_DESTROI4_L = BYTE * 84;
	public final static int B_STYLEE_DESTROI4_T = BYTE * 85;
	public final static int B_STYLEE_DESTROI4_R = BYTE * 86;
	public final static int B_STYLEE_DESTROI4_B = BYTE * 87;
	public final static int B_STYLEE_DESTROI5_L = BYTE * 88;
	public final static int B_STYLEE_DESTROI5_T = BYTE * 89;
	public final static int B_STYLEE_DESTROI5_R = BYTE * 90;
	public final static int B_STYLEE_DESTROI5_B = BYTE * 91;
	public final static int B_STYLEE_DESTROI6_L = BYTE * 92;
	public final static int B_STYLEE_DESTROI6_T = BYTE * 93;
	public final static int B_STYLEE_DESTROI6_R = BYTE * 94;
	public final static int B_STYLEE_DESTROI6_B = BYTE * 95;
	
	/**
	 * Four x,y int pairs per item, eight slots each, in slots 96–143 (bytes 384–575). Point p of
	 * item g starts at byte 384 + 32g + 8p.
	 */
	public final static int B_STYLEE_DESTROI1_PT1_X = BYTE * 96;
	public final static int B_STYLEE_DESTROI1_PT1_Y = BYTE * 97;
	public final static int B_STYLEE_DESTROI1_PT2_X = BYTE * 98;
	public final static int B_STYLEE_DESTROI1_PT2_Y = BYTE * 99;
	public final static int B_STYLEE_DESTROI1_PT3_X = BYTE * 100;
	public final static int B_STYLEE_DESTROI1_PT3_Y = BYTE * 101;
	public final static int B_STYLEE_DESTROI1_PT4_X = BYTE * 102;
	public final static int B_STYLEE_DESTROI1_PT4_Y = BYTE * 103;
	public final static int B_STYLEE_DESTROI2_PT1_X = BYTE * 104;
	public final static int B_STYLEE_DESTROI2_PT1_Y = BYTE * 105;
	public final static int B_STYLEE_DESTROI2_PT2_X = BYTE * 106;
	public final static int B_STYLEE_DESTROI2_PT2_Y = BYTE * 107;
	public final static int B_STYLEE_DESTROI2_PT3_X = BYTE * 108;
	public final static int B_STYLEE_DESTROI2_PT3_Y = BYTE * 109;
	public final static int B_STYLEE_DESTROI2_PT4_X = BYTE * 110;
	public final static int B_STYLEE_DESTROI2_PT4_Y = BYTE * 111;
	public final static int B_STYLEE_DESTROI3_PT1_X = BYTE * 112;
	public final static int B_STYLEE_DESTROI3_PT1_Y = BYTE * 113;
	public final static int B_STYLEE_DESTROI3_PT2_X = BYTE * 114;
	public final static int B_STYLEE_DESTROI3_PT2_Y = BYTE * 115;
	public final static int B_STYLEE_DESTROI3_PT3_X = BYTE * 116;
	public final static int B_STYLEE_DESTROI3_PT3_Y = BYTE * 117;
	public final static int B_STYLEE_DESTROI3_PT4_X = BYTE * 118;
	public final static int B_STYLEE_DESTROI3_PT4_Y = BYTE * 119;
	public final static int B_STYLEE_DESTROI4_PT1_X = BYTE * 120;
	public final static int B_STYLEE_DESTROI4_PT1_Y = BYTE * 121;
	public final static int B_STYLEE_DESTROI4_PT2_X = BYTE * 122;
	public final static int B_STYLEE_DESTROI4_PT2_Y = BYTE * 123;
	public final static int B_STYLEE_DESTROI4_PT3_X = BYTE * 124;
	public final static int B_STYLEE_DESTROI4_PT3_Y = BYTE * 125;
	public final static int B_STYLEE_DESTROI4_PT4_X = BYTE * 126;
	public final static int B_STYLEE_DESTROI4_PT4_Y = BYTE * 127;
	public final static int B_STYLEE_DESTROI5_PT1_X = BYTE * 128;
	public final static int B_STYLEE_DESTROI5_PT1_Y = BYTE * 129;
	public final static int B_STYLEE_DESTROI5_PT2_X = BYTE * 130;
	public final static int B_STYLEE_DESTROI5_PT2_Y = BYTE * 131;
	public final static int B_STYLEE_DESTROI5_PT3_X = BYTE * 132;
	public final static int B_STYLEE_DESTROI5_PT3_Y = BYTE * 133;
	public final static int B_STYLEE_DESTROI5_PT4_X = BYTE * 134;
	public final static int B_STYLEE_DESTROI5_PT4_Y = BYTE * 135;
	public final static int B_STYLEE_DESTROI6_PT1_X = BYTE * 136;
	public final static int B_STYLEE_DESTROI6_PT1_Y = BYTE * 137;
	public final static int B_STYLEE_DESTROI6_PT2_X = BYTE * 138;
	public final static int B_STYLEE_DESTROI6_PT2_Y = BYTE * 139;
	public final static int B_STYLEE_DESTROI6_PT3_X = BYTE * 140;
	public final static int B_STYLEE_DESTROI6_PT3_Y = BYTE * 141;
	public final static int B_STYLEE_DESTROI6_PT4_X = BYTE * 142;
	public final static int B_STYLEE_DESTROI6_PT4_Y = BYTE * 143;
	
	/**
	 * One x,y int pair per item, in slots 144–155 (bytes 576–623).
	 */
	public final static int B_STYLEE_CENTER1_PT_X = BYTE * 144;
	public final static int B_STYLEE_CENTER1_PT_Y = BYTE * 145;
	public final static int B_STYLEE_CENTER2_PT_X = BYTE * 146;
	public final static int B_STYLEE_CENTER2_PT_Y = BYTE * 147;
	public final static int B_STYLEE_CENTER3_PT_X = BYTE * 148;
	public final static int B_STYLEE_CENTER3_PT_Y = BYTE * 149;
	public final static int B_STYLEE_CENTER4_PT_X = BYTE * 150;
	public final static int B_STYLEE_CENTER4_PT_Y = BYTE * 151;
	public final static int B_STYLEE_CENTER5_PT_X = BYTE * 152;
	public final static int B_STYLEE_CENTER5_PT_Y = BYTE * 153;
	public final static int B_STYLEE_CENTER6_PT_X = BYTE * 154;
	public final static int B_STYLEE_CENTER6_PT_Y = BYTE * 155;
	
	/**
	 * One int per item, in slots 156–161 (bytes 624–647). The last one ends at byte 648, the
	 * record length.
	 */
	public final static int B_STYLEE_ANGLE1 = BYTE * 156;
	public final static int B_STYLEE_ANGLE2 = BYTE * 157;
	public final static int B_STYLEE_ANGLE3 = BYTE * 158;
	public final static int B_STYLEE_ANGLE4 = BYTE * 159;
	public final static int B_STYLEE_ANGLE5 = BYTE * 160;
	public final static int B_STYLEE_ANGLE6 = BYTE * 161;
	
	/**
	 * Number of control rectangles that are written and can be read back. getControlPoint
	 * therefore accepts only indices 0 to 4.
	 */
	public final static int MAX_CONTROL_COUNT_FOR_BCD = 5;
	
	public void setByteBuffer(ByteBuffer b) {
		if (b != null) {
			// Offsets count from the start of b's backing array, not from b's position, and b's
			// limit is ignored. array() throws if b is direct or read-only.
			byte[] t = b.array();
			// The wrapped view shares b's array, so later writes through b show up in the getters.
			// It is big-endian whatever b's byte order was.
			mBuf = ByteBuffer.wrap(t);
		} else {
			// A null argument keeps any earlier record instead of clearing it. Only destroy clears
			// mBuf.
			QuramUtil.LogE("setByteBuffer Bytebuffer is null!!");
		}
	}

	/** Drops the buffer; the getters then report no info, as before setByteBuffer. */
	public void destroy() {
		mBuf = null;
	}

	public int getStyle() {
		// -1 serves as the no-record value, so it cannot be told apart from a stored -1. The same
		// holds for the other three header getters.
		return mBuf != null ? mBuf.getInt(B_STYLE) : -1;
	}

	public int getGridCount() {
		return mBuf != null ? mBuf.getInt(B_GRID_COUNT) : -1;
	}

	public int getTotalWidth() {
		return mBuf != null ? mBuf.getInt(B_TOTAL_WIDTH) : -1;
	}

	public int getTotalHeight() {
		return mBuf != null ? mBuf.getInt(B_TOTAL_HEIGHT) : -1;
	}

	/**
	 * Returns null when there is no record or the index is outside 0–5. Otherwise it builds a new
	 * RectF on every call, so changing the result leaves the record alone. A slot written from a
	 * null rectangle comes back as (-1, -1, -1, -1), not null.
	 */
	public RectF getDrawRect(int i) {
		RectF ret = null;
		if (mBuf != null) {
			switch (i) {
			case 0:
				ret = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT1_L), mBuf.getFloat(B_STYLEB_DRAWRECT1_T), 
								mBuf.getFloat(B_STYLEB_DRAWRECT1_R), mBuf.getFloat(B_STYLEB_DRAWRECT1_B));
				break;
			case 1:
				ret = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT2_L), mBuf.getFloat(B_STYLEB_DRAWRECT2_T), 
								mBuf.getFloat(B_STYLEB_DRAWRECT2_R), mBuf.getFloat(B_STYLEB_DRAWRECT2_B));
				break;
			case 2:
				ret = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT3_L), mBuf.getFloat(B_STYLEB_DRAWRECT3_T), 
								mBuf.getFloat(B_STYLEB_DRAWRECT3_R), mBuf.getFloat(B_STYLEB_DRAWRECT3_B));
				break;
			case 3:
				ret = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT4_L), mBuf.getFloat(B_STYLEB_DRAWRECT4_T), 
								mBuf.getFloat(B_STYLEB_DRAWRECT4_R), mBuf.getFloat(B_STYLEB_DRAWRECT4_B));
				break;
			case 4:
				ret = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT5_L), mBuf.getFloat(B_STYLEB_DRAWRECT5_T), 
								mBuf.getFloat(B_STYLEB_DRAWRECT5_R), mBuf.getFloat(B_STYLEB_DRAWRECT5_B));
				break;
			case 5:
				ret = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT6_L), mBuf.getFloat(B_STYLEB_DRAWRECT6_T), 
								mBuf.getFloat(B_STYLEB_DRAWRECT6_R), mBuf.getFloat(B_STYLEB_DRAWRECT6_B));
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Same index rules as getDrawRect, but this reads the int section. The values were truncated
	 * toward zero when written, so a left edge of 10.7 reads back as 10.
	 */
	public Rect getDrawSrcRect(int i) {
		Rect ret = null;
		if (mBuf != null) {
			switch (i) {
			case 0:
				ret = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT1_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT1_T), 
								mBuf.getInt(B_STYLEB_DRAWSRCRECT1_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT1_B));
				break;
			case 1:
				ret = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT2_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT2_T), 
								mBuf.getInt(B_STYLEB_DRAWSRCRECT2_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT2_B));
				break;
			case 2:
				ret = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT3_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT3_T), 
								mBuf.getInt(B_STYLEB_DRAWSRCRECT3_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT3_B));
				break;
			case 3:
				ret = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT4_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT4_T), 
								mBuf.getInt(B_STYLEB_DRAWSRCRECT4_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT4_B));
				break;
			case 4:
				ret = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT5_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT5_T), 
								mBuf.getInt(B_STYLEB_DRAWSRCRECT5_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT5_B));
				break;
			case 5:
				ret = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT6_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT6_T), 
								mBuf.getInt(B_STYLEB_DRAWSRCRECT6_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT6_B));
				break;
			}
		}
		return ret;
	}

	/**
	 * Only indices 0–4 are handled. Index 5 falls through the switch and returns null, in line
	 * with MAX_CONTROL_COUNT_FOR_BCD.
	 */
	public RectF getControlPoint(int i) {
		RectF ret = null;
		if (mBuf != null) {
			switch (i) {
			case 0:
				ret = new RectF(mBuf.getFloat(B_STYLEB_CTRL_PT1_L), mBuf.getFloat(B_STYLEB_CTRL_PT1_T), 
								mBuf.getFloat(B_STYLEB_CTRL_PT1_R), mBuf.getFloat(B_STYLEB_CTRL_PT1_B));
				break;
			case 1:
				ret = new RectF(mBuf.getFloat(B_STYLEB_CTRL_PT2_L), mBuf.getFloat(B_STYLEB_CTRL_PT2_T), 
								mBuf.getFloat(B_STYLEB_CTRL_PT2_R), mBuf.getFloat(B_STYLEB_CTRL_PT2_B));
				break;
			case 2:
				ret = new RectF(mBuf.getFloat(B_STYLEB_CTRL_PT3_L), mBuf.getFloat(B_STYLEB_CTRL_PT3_T), 
								mBuf.getFloat(B_STYLEB_CTRL_PT3_R), mBuf.getFloat(B_STYLEB_CTRL_PT3_B));
				break;
			case 3:
				ret = new RectF(mBuf.getFloat(B_STYLEB_CTRL_PT4_L), mBuf.getFloat(B_STYLEB_CTRL_PT4_T), 
								mBuf.getFloat(B_STYLEB_CTRL_PT4_R), mBuf.getFloat(B_STYLEB_CTRL_PT4_B));
				break;
			case 4:
				ret = new RectF(mBuf.getFloat(B_STYLEB_CTRL_PT5_L), mBuf.getFloat(B_STYLEB_CTRL_PT5_T), 
								mBuf.getFloat(B_STYLEB_CTRL_PT5_R), mBuf.getFloat(B_STYLEB_CTRL_PT5_B));
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Reads the destination-region section. makeBufferFromItems fills this section from the same
	 * callback method as the draw rectangles, so in records it built the result matches
	 * getDrawRect(i) whenever the callback returned the same values both times.
	 */
	public RectF getDestRoi(int i) {
		RectF ret = null;
		if (mBuf != null) {
			switch (i) {
			case 0:
				ret = new RectF(mBuf.getFloat(B_STYLEE_DESTROI1_L), mBuf.getFloat(B_STYLEE_DESTROI1_T), 
								mBuf.getFloat(B_STYLEE_DESTROI1_R), mBuf.getFloat(B_STYLEE_DESTROI1_B));
				break;
			case 1:
				ret = new RectF(mBuf.getFloat(B_STYLEE_DESTROI2_L), mBuf.getFloat(B_STYLEE_DESTROI2_T), 
								mBuf.getFloat(B_STYLEE_DESTROI2_R), mBuf.getFloat(B_STYLEE_DESTROI2_B));
				break;
			case 2:
				ret = new RectF(mBuf.getFloat(B_STYLEE_DESTROI3_L), mBuf.getFloat(B_STYLEE_DESTROI3_T), 
								mBuf.getFloat(B_STYLEE_DESTROI3_R), mBuf.getFloat(B_STYLEE_DESTROI3_B));
				break;
			case 3:
				ret = new RectF(mBuf.getFloat(B_STYLEE_DESTROI4_L), mBuf.getFloat(B_STYLEE_DESTROI4_T), 
								mBuf.getFloat(B_STYLEE_DESTROI4_R), mBuf.getFloat(B_STYLEE_DESTROI4_B));
				break;
			case 4:
				ret = new RectF(mBuf.getFloat(B_STYLEE_DESTROI5_L), mBuf.getFloat(B_STYLEE_DESTROI5_T), 
								mBuf.getFloat(B_STYLEE_DESTROI5_R), mBuf.getFloat(B_STYLEE_DESTROI5_B));
				break;
			case 5:
				ret = new RectF(mBuf.getFloat(B_STYLEE_DESTROI6_L), mBuf.getFloat(B_STYLEE_DESTROI6_T), 
								mBuf.getFloat(B_STYLEE_DESTROI6_R), mBuf.getFloat(B_STYLEE_DESTROI6_B));
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Returns null unless gridIndex is 0–5 and ptIndex is 0–3. For example, gridIndex 1 and
	 * ptIndex 2 read x at byte 384 + 32 + 16 = 432, which is B_STYLEE_DESTROI2_PT3_X (108 × 4).
	 * Records built by makeBufferFromItems hold -1 in every one of these slots.
	 */
	public Point getDestPt(int gridIndex, int ptIndex) {
		Point pt = null;
		if (mBuf != null) {
			switch (gridIndex) {
			case 0:
				switch (ptIndex) {
				case 0:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI1_PT1_X), mBuf.getInt(B_STYLEE_DESTROI1_PT1_Y));
					break;
				case 1:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI1_PT2_X), mBuf.getInt(B_STYLEE_DESTROI1_PT2_Y));
					break;
				case 2:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI1_PT3_X), mBuf.getInt(B_STYLEE_DESTROI1_PT3_Y));
					break;
				case 3:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI1_PT4_X), mBuf.getInt(B_STYLEE_DESTROI1_PT4_Y));
					break;
				}
				break;
			case 1:
				switch (ptIndex) {
				case 0:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI2_PT1_X), mBuf.getInt(B_STYLEE_DESTROI2_PT1_Y));
					break;
				case 1:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI2_PT2_X), mBuf.getInt(B_STYLEE_DESTROI2_PT2_Y));
					break;
				case 2:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI2_PT3_X), mBuf.getInt(B_STYLEE_DESTROI2_PT3_Y));
					break;
				case 3:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI2_PT4_X), mBuf.getInt(B_STYLEE_DESTROI2_PT4_Y));
					break;
				}
				break;
			case 2:
				switch (ptIndex) {
				case 0:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI3_PT1_X), mBuf.getInt(B_STYLEE_DESTROI3_PT1_Y));
					break;
				case 1:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI3_PT2_X), mBuf.getInt(B_STYLEE_DESTROI3_PT2_Y));
					break;
				case 2:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI3_PT3_X), mBuf.getInt(B_STYLEE_DESTROI3_PT3_Y));
					break;
				case 3:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI3_PT4_X), mBuf.getInt(B_STYLEE_DESTROI3_PT4_Y));
					break;
				}
				break;
			case 3:
				switch (ptIndex) {
				case 0:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI4_PT1_X), mBuf.getInt(B_STYLEE_DESTROI4_PT1_Y));
					break;
				case 1:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI4_PT2_X), mBuf.getInt(B_STYLEE_DESTROI4_PT2_Y));
					break;
				case 2:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI4_PT3_X), mBuf.getInt(B_STYLEE_DESTROI4_PT3_Y));
					break;
				case 3:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI4_PT4_X), mBuf.getInt(B_STYLEE_DESTROI4_PT4_Y));
					break;
				}
				break;
			case 4:
				switch (ptIndex) {
				case 0:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI5_PT1_X), mBuf.getInt(B_STYLEE_DESTROI5_PT1_Y));
					break;
				case 1:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI5_PT2_X), mBuf.getInt(B_STYLEE_DESTROI5_PT2_Y));
					break;
				case 2:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI5_PT3_X), mBuf.getInt(B_STYLEE_DESTROI5_PT3_Y));
					break;
				case 3:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI5_PT4_X), mBuf.getInt(B_STYLEE_DESTROI5_PT4_Y));
					break;
				}
				break;
			case 5:
				switch (ptIndex) {
				case 0:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI6_PT1_X), mBuf.getInt(B_STYLEE_DESTROI6_PT1_Y));
					break;
				case 1:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI6_PT2_X), mBuf.getInt(B_STYLEE_DESTROI6_PT2_Y));
					break;
				case 2:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI6_PT3_X), mBuf.getInt(B_STYLEE_DESTROI6_PT3_Y));
					break;
				case 3:
					pt = new Point(mBuf.getInt(B_STYLEE_DESTROI6_PT4_X), mBuf.getInt(B_STYLEE_DESTROI6_PT4_Y));
					break;
				}
				break;
			}
		}
		return pt;
	}
	
	/**
	 * Returns null when there is no record or the index is outside 0–5. Records built by
	 * makeBufferFromItems hold (-1, -1) for every centre.
	 */
	public Point getCenterPt(int i) {
		Point pt = null;
		if (mBuf != null) {
			switch (i) {
			case 0:
				pt = new Point(mBuf.getInt(B_STYLEE_CENTER1_PT_X), mBuf.getInt(B_STYLEE_CENTER1_PT_Y));
				break;
			case 1:
				pt = new Point(mBuf.getInt(B_STYLEE_CENTER2_PT_X), mBuf.getInt(B_STYLEE_CENTER2_PT_Y));
				break;
			case 2:
				pt = new Point(mBuf.getInt(B_STYLEE_CENTER3_PT_X), mBuf.getInt(B_STYLEE_CENTER3_PT_Y));
				break;
			case 3:
				pt = new Point(mBuf.getInt(B_STYLEE_CENTER4_PT_X), mBuf.getInt(B_STYLEE_CENTER4_PT_Y));
				break;
			case 4:
				pt = new Point(mBuf.getInt(B_STYLEE_CENTER5_PT_X), mBuf.getInt(B_STYLEE_CENTER5_PT_Y));
				break;
			case 5:
				pt = new Point(mBuf.getInt(B_STYLEE_CENTER6_PT_X), mBuf.getInt(B_STYLEE_CENTER6_PT_Y));
				break;
			}
		}
		return pt;
	}
	
	public int getAngle(int i) {
		// -1 is returned when there is no record and when the index is outside 0–5, and it can
		// also be a stored angle. Callers cannot tell these three cases apart.
		int ret = -1;
		if (mBuf != null) {
			switch (i) {
			case 0:
				ret = mBuf.getInt(B_STYLEE_ANGLE1);
				break;
			case 1:
				ret = mBuf.getInt(B_STYLEE_ANGLE2);
				break;
			case 2:
				ret = mBuf.getInt(B_STYLEE_ANGLE3);
				break;
			case 3:
				ret = mBuf.getInt(B_STYLEE_ANGLE4);
				break;
			case 4:
				ret = mBuf.getInt(B_STYLEE_ANGLE5);
				break;
			case 5:
				ret = mBuf.getInt(B_STYLEE_ANGLE6);
				break;
			}
		}
		return ret;
	}

	public RectF[] getDrawRectArray() {
		// The length is the smaller of MAX_COUNT and 4, which is 4 while MAX_COUNT is 6. Items 4
		// and 5 are therefore never included, and with no record every element is null.
		RectF[] ret = new RectF[MAX_COUNT >= 4 ? 4 : MAX_COUNT];
		for (int i = 0; i < ret.length; i++) {
			ret[i]= getDrawRect(i);
		}
		return ret;
	}

	public Rect[] getDrawSrcRectArray() {
		// Same four-element length as getDrawRectArray, filled from getDrawSrcRect.
		Rect[] ret = new Rect[MAX_COUNT >= 4 ? 4 : MAX_COUNT];
		for (int i = 0; i < ret.length; i++) {
			ret[i]= getDrawSrcRect(i);
		}
		return ret;
	}
	
	public RectF[] getDestRoiArray() {
		// Same four-element length as getDrawRectArray, filled from getDestRoi.
		RectF[] ret = new RectF[MAX_COUNT >= 4 ? 4 : MAX_COUNT];
		for (int i = 0; i < ret.length; i++) {
			ret[i]= getDestRoi(i);
		}
		return ret;
	}
	
	// Total size in bytes: ends right after the last angle field
	private int getBufLength() {
		// 162 slots × BYTE = 648. B_STYLEE_ANGLE6 sits at byte 644, so its four bytes end exactly
		// here. A new field needs this value and the writer changed together.
		return 648;
	}
	
	/**
	 * Compares buf's relative write position with the expected absolute offset. A mismatch means
	 * the sequential puts have drifted from the B_ layout. It logs with the running counter and
	 * returns false, and makeBufferFromItems then returns null.
	 */
	public boolean checkPosition(int pos1, ByteBuffer buf) {
		boolean ret = true;
		if (pos1 != buf.position()) {
			QuramUtil.LogE("Multigrid DetaliedInfo checkPosition index " + index++ + " not equal! pos1 : " + pos1 + ",  pos2 : " +  buf.position());
			ret = false;
		}
		return ret;
	}
	/**
	 * Counter shown in mismatch logs. It is reset to 1 at the start of each makeBufferFromItems
	 * call and advances only on a mismatch.
	 */
	private int index = 1;
	/**
	 * Writes all 162 slots in layout order with relative puts. It checks the position at the start
	 * of each section and of each control rectangle, so a wrong count in any loop is caught at the
	 * next check. The fresh buffer is zero-filled and big-endian. On success the position is left
	 * at 648 with nothing remaining. setByteBuffer and fileSave use the backing array, so no flip
	 * is needed.
	 */
	public ByteBuffer makeBufferFromItems(DetailedInfoCallback info) {
		ByteBuffer ret = ByteBuffer.allocate(getBufLength());
		ret.position(0);
		index = 1;
		QuramUtil.LogD("makeBufferFromItems start");
		if (checkPosition(B_STYLE, ret) == false) return null;
		ret.putInt(info.getGridType());
		
		if (checkPosition(B_GRID_COUNT, ret) == false) return null;
		ret.putInt(info.getGridSplitCount());
		
		if (checkPosition(B_TOTAL_WIDTH, ret) == false) return null;
		// Width and height are always written as 1600; nothing from the callback is used for them.
		ret.putInt(1600);
		
		if (checkPosition(B_TOTAL_HEIGHT, ret) == false) return null;
		ret.putInt(1600);
		
		if (checkPosition(B_STYLEB_DRAWRECT1_L, ret) == false) return null;
		for (int i = 0; i < MAX_COUNT; i++) {
			RectF rectf = info.getDrawItemRect(i);
			if (rectf == null) {
				// A missing rectangle is stored as four float -1 values, so readers get a
				// rectangle of -1s rather than null.
				ret.putFloat(-1);
				ret.putFloat(-1);
				ret.putFloat(-1);
				ret.putFloat(-1);
				QuramUtil.LogD("makeBuffer  DrawRect " + i + " -1 -1 -1 -1");
			} else {
				ret.putFloat(rectf.left);
				ret.putFloat(rectf.top);
				ret.putFloat(rectf.right);
				ret.putFloat(rectf.bottom);
				QuramUtil.LogD("makeBuffer DrawRect " + i + " " + rectf.toShortString());
			}
			
		}
		
		// Runs five times. The switch maps i to the start offset of control rectangle i + 1. For
		// example, i = 2 gives B_STYLEB_CTRL_PT3_L = 144, which equals 112 + 2 × 16 after two
		// earlier rectangles.
		for (int i = 0; i < MAX_CONTROL_COUNT_FOR_BCD; i++) {
			int code = 0;
			switch (i) {
				case 0:
					code = B_STYLEB_CTRL_PT1_L;
					break;
				case 1:
					code = B_STYLEB_CTRL_PT2_L;
					break;
				case 2:
					code = B_STYLEB_CTRL_PT3_L;
					break;
				case 3:
					code = B_STYLEB_CTRL_PT4_L;
					break;
				case 4:
					code = B_STYLEB_CTRL_PT5_L;
					break;
			}

			if (checkPosition(code, ret) == false) return null;
			RectF rectf = info.getDrawItemControlRoi(i);
			if (rectf == null) {
				ret.putFloat(-1);
				ret.putFloat(-1);
				ret.putFloat(-1);
				ret.putFloat(-1);
				QuramUtil.LogD("makeBuffer ControlPoint1 -1 -1 -1 -1");
			} else {
				ret.putFloat(rectf.left);
				ret.putFloat(rectf.top);
				ret.putFloat(rectf.right);
				ret.putFloat(rectf.bottom);
				QuramUtil.LogD("makeBuffer ControlPoint1 " + rectf.toShortString());
			}
		}

		if (checkPosition(B_STYLEB_DRAWSRCRECT1_L, ret) == false) return null;
		for (int i = 0; i < MAX_COUNT; i++) {
			// The callback returns floats but this section holds ints. A null rectangle becomes
			// four int -1 values.
			RectF rectf = info.getDrawSrcRect(i);
			if (rectf == null) {
				ret.putInt(-1);
				ret.putInt(-1);
				ret.putInt(-1);
				ret.putInt(-1);
				QuramUtil.LogD("makeBuffer DrawSrcRect " + i + " -1 -1 -1 -1");
			} else {
				// The (int) cast drops the fraction toward zero, so 10.7 becomes 10 and -0.5
				// becomes 0.
				ret.putInt((int) rectf.left);
				ret.putInt((int) rectf.top);
				ret.putInt((int) rectf.right);
				ret.putInt((int) rectf.bottom);
				QuramUtil.LogD("makeBuffer DrawSrcRect " + i + " " + rectf.toShortString());
			}
		}

		if (checkPosition(B_STYLEE_DESTROI1_L, ret) == false) return null;
		for (int i = 0; i < MAX_COUNT; i++) {
			// Uses getDrawItemRect again, the same source as the draw-rectangle section, so both
			// sections come from two separate calls per index.
			RectF rectf = info.getDrawItemRect(i);
			if (rectf == null) {
				ret.putFloat(-1);
				ret.putFloat(-1);
				ret.putFloat(-1);
				ret.putFloat(-1);
				QuramUtil.LogD("makeBuffer DestROI " + i + " -1 -1 -1 -1");
			} else {
				ret.putFloat(rectf.left);
				ret.putFloat(rectf.top);
				ret.putFloat(rectf.right);
				ret.putFloat(rectf.bottom);
			}
		}

		if (checkPosition(B_STYLEE_DESTROI1_PT1_X, ret) == false) return null;
		// Six items × eight ints = 48 slots, all -1. No callback value is used for these points.
		for (int i = 0; i < MAX_COUNT; i++) {
				ret.putInt(-1);
				ret.putInt(-1);
				ret.putInt(-1);
				ret.putInt(-1);
				ret.putInt(-1);
				ret.putInt(-1);
				ret.putInt(-1);
				ret.putInt(-1);
		}

		if (checkPosition(B_STYLEE_CENTER1_PT_X, ret) == false) return null;
		// Six items × two ints = 12 slots of -1 for the centres.
		for (int i = 0; i < MAX_COUNT; i++) {

				ret.putInt(-1);
				ret.putInt(-1);
		}
		
		if (checkPosition(B_STYLEE_ANGLE1, ret) == false) return null;
		for (int i = 0; i < MAX_COUNT; i++) {
			// Angles are written exactly as the callback returns them, including negative values.
			int angel = info.getDrawItemAngel(i);
			// The sixth put brings the position to 648, the buffer's limit. One more put would
			// throw BufferOverflowException.
			ret.putInt(angel);
			QuramUtil.LogD("makeBuffer angle " + i + " "  + angel);
		}
		
		
		QuramUtil.LogD("makeBufferFromItems end successfully");
		return ret;
	}
	
	/**
	 * Logs the style, the item count, the first four draw rectangles, the first two control
	 * rectangles and the first four source rectangles. It reads mBuf directly, so it must follow a
	 * setByteBuffer call with a non-null buffer.
	 */
	public void checkBuffer() {
		QuramUtil.LogD("checkBuffer B_STYLE " + mBuf.getInt(B_STYLE));
		QuramUtil.LogD("checkBuffer B_GRID_COUNT " + mBuf.getInt(B_GRID_COUNT));
		QuramUtil.LogD("checkBuffer B_STYLEB_DRAWRECT1_L " + mBuf.getFloat(B_STYLEB_DRAWRECT1_L));
		  RectF rectf = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT1_L), mBuf.getFloat(B_STYLEB_DRAWRECT1_T), 
									mBuf.getFloat(B_STYLEB_DRAWRECT1_R), mBuf.getFloat(B_STYLEB_DRAWRECT1_B));
		  QuramUtil.LogD("checkBuffer DrawRect 1 " + rectf);
		  
		  rectf = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT2_L), mBuf.getFloat(B_STYLEB_DRAWRECT2_T), 
					mBuf.getFloat(B_STYLEB_DRAWRECT2_R), mBuf.getFloat(B_STYLEB_DRAWRECT2_B));
		  QuramUtil.LogD("checkBuffer DrawRect 2 " + rectf);
		  
		  rectf = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT3_L), mBuf.getFloat(B_STYLEB_DRAWRECT3_T), 
					mBuf.getFloat(B_STYLEB_DRAWRECT3_R), mBuf.getFloat(B_STYLEB_DRAWRECT3_B));
		  QuramUtil.LogD("checkBuffer DrawRect 3 " + rectf);
		  
		  rectf = new RectF(mBuf.getFloat(B_STYLEB_DRAWRECT4_L), mBuf.getFloat(B_STYLEB_DRAWRECT4_T), 
					mBuf.getFloat(B_STYLEB_DRAWRECT4_R), mBuf.getFloat(B_STYLEB_DRAWRECT4_B));
		  QuramUtil.LogD("checkBuffer DrawRect 4 " + rectf);
		  
			rectf = new RectF(mBuf.getFloat(B_STYLEB_CTRL_PT1_L), mBuf.getFloat(B_STYLEB_CTRL_PT1_T), 
					mBuf.getFloat(B_STYLEB_CTRL_PT1_R), mBuf.getFloat(B_STYLEB_CTRL_PT1_B));
			QuramUtil.LogD("checkBuffer ControlPoint1 " + rectf);
			rectf = new RectF(mBuf.getFloat(B_STYLEB_CTRL_PT2_L), mBuf.getFloat(B_STYLEB_CTRL_PT2_T), 
					mBuf.getFloat(B_STYLEB_CTRL_PT2_R), mBuf.getFloat(B_STYLEB_CTRL_PT2_B));
			QuramUtil.LogD("checkBuffer ControlPoint2 " + rectf);
			
		  Rect rect = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT1_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT1_T), 
					mBuf.getInt(B_STYLEB_DRAWSRCRECT1_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT1_B));
		  QuramUtil.LogD("checkBuffer DrawSrcRect 1 " + rect);
		  
		  rect = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT2_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT2_T), 
					mBuf.getInt(B_STYLEB_DRAWSRCRECT2_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT2_B));
		  QuramUtil.LogD("checkBuffer DrawSrcRect 2 " + rect);
		  
		  rect = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT3_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT3_T), 
					mBuf.getInt(B_STYLEB_DRAWSRCRECT3_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT3_B));
		  QuramUtil.LogD("checkBuffer DrawSrcRect 3 " + rect);
		  
		  rect = new Rect(mBuf.getInt(B_STYLEB_DRAWSRCRECT4_L), mBuf.getInt(B_STYLEB_DRAWSRCRECT4_T), 
					mBuf.getInt(B_STYLEB_DRAWSRCRECT4_R), mBuf.getInt(B_STYLEB_DRAWSRCRECT4_B));
		  QuramUtil.LogD("checkBuffer DrawSrcRect 4 " + rect);
	}

	/**
	 * Writes every byte of buf's backing array to Save.txt under QuramUtil.SAVE_DIR, whatever
	 * buf's position or limit, and replaces any earlier file. Errors are printed, not thrown, so
	 * callers get no signal of failure.
	 */
	public void fileSave(ByteBuffer buf) {

		String imageName = "Save.txt";
		File file = new File(QuramUtil.SAVE_DIR, imageName);
		File tmpfolder = new File(QuramUtil.SAVE_DIR);

		byte[] b = buf.array();

		// If the folder is missing and cannot be created, the method returns without writing
		// anything.
		if (!tmpfolder.exists()) {
			boolean isMake = tmpfolder.mkdirs();
			if (isMake == false) {
				return;
			}
		}

		FileOutputStream fOut = null;

		try {
			fOut = new FileOutputStream(file);
			fOut.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (fOut != null) {
			try {
				// Forces the written bytes to the storage device before the stream is closed. Any
				// failure here is ignored.
				fOut.getFD().sync();
			} catch (IOException e) {
			}
		}

		try {
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new buffer filled from the saved file. It does not set mBuf, so pass the result to
	 * setByteBuffer.
	 */
	public ByteBuffer fileLoad() {

		String imageName = "Save.txt";
		File file = new File(QuramUtil.SAVE_DIR, imageName);
		File tmpfolder = new File(QuramUtil.SAVE_DIR);

		// This returns null when the directory is missing or the file cannot be opened or read.
		// A short file still yields a 648-byte buffer.
		if (!tmpfolder.exists()) {
			return null;
		} else {
			// Sized to the record length, so a longer file contributes only its first 648 bytes.
			byte[] b = new byte[getBufLength()];

			FileInputStream fIn = null;
			boolean loaded = false;

			try {
				fIn = new FileInputStream(file);
				// Makes a single read call and does not check its count. Any bytes it does not
				// fill stay zero, so the fields there read as 0.
				fIn.read(b);
				// Set only after read returns, so an exception leaves it false and the method
				// returns null.
				loaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (fIn != null) {
				try {
					fIn.getFD().sync();
				} catch (IOException e) {
				}
			}

			try {
				fIn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return loaded ? ByteBuffer.wrap(b) : null;
		}

	}

	/**
	 * Source of the values that makeBufferFromItems writes. getDrawItemRect is called twice per
	 * index, once for the draw section and once for the destination section. getDrawSrcRect and
	 * getDrawItemAngel are called for indices 0–5, and getDrawItemControlRoi for 0–4 only. The
	 * rectangle methods may return null, which is written as -1 values.
	 */
	public interface DetailedInfoCallback {
		public int getGridType();

		public int getGridSplitCount();

		public RectF getDrawItemRect(int index);

		public RectF getDrawSrcRect(int index);

		public RectF getDrawItemControlRoi(int index);

		public int getDrawItemAngel(int index);
	}
}
