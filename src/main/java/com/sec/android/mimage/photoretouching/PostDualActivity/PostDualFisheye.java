/*
 * Bends an image like a lens: pixels inside a disc around a center are replaced by a bilinear
 * sample taken from a point shifted toward the center when refraction is above zero, enlarging the
 * middle, or away from it when below zero. The Bitmap overload reads the pixels, runs the
 * int-array overload and wraps the result in a new ARGB_8888 bitmap. The shift strength comes from
 * EXP_n7, indexed by squared distance and scaled by refraction, and the fractional part of the
 * shifted position becomes 11-bit weights for Bilinear_Fixed.
 */
package com.sec.android.mimage.photoretouching.PostDualActivity;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class PostDualFisheye {

	private static int[] EXP_n7 = {
		66974646, 65225351, 63511848, 61834137, 60192218, 58586091, 57015756, 55481213, 53982462,
		52519503, 51092336, 49700961, 48345378, 47025587, 45741588, 44493381, 43280966, 42104343,
		40963512, 39858473, 38789226, 37755771, 36758108, 35796237, 34870158, 33979871, 32955444,
		32072417, 31210424, 30369465, 29549540, 28750649, 27972792, 27215969, 26480180, 25765425,
		25071704, 24399017, 23747364, 23099646, 22480328, 21875832, 21286158, 20711306, 20151276,
		19606068, 19075682, 18560118, 18059376, 17573456, 17102358, 16646082, 16165599, 15741135,
		15325501, 14918697, 14520723, 14131579, 13751265, 13379781, 13017127, 12663303, 12318309,
		11982145, 11654811, 11336307, 11026633, 10725789, 10433775, 10150591, 9876237, 9610713,
		9354019, 9106155, 8867121, 8636917, 8415543, 8156789, 7943376, 7734345, 7529696, 7329429,
		7133544, 6942041, 6754920, 6572181, 6393824, 6219849, 6050256, 5885045, 5724216, 5567769,
		5415704, 5268021, 5124720, 4985801, 4851264, 4721109, 4595336, 4473945, 4356936, 4244309,
		4136064, 4004101, 3898964, 3796003, 3695218, 3596609, 3500176, 3405919, 3313838, 3223933,
		3136204, 3050651, 2967274, 2886073, 2807048, 2730199, 2655526, 2583029, 2512708, 2444563,
		2378594, 2314801, 2253184, 2193743, 2136478, 2081389, 2019149, 1966224, 1914379, 1863614,
		1813929, 1765324, 1717799, 1671354, 1625989, 1581704, 1538499, 1496374, 1455329, 1415364,
		1376479, 1338674, 1301949, 1266304, 1231739, 1198254, 1165849, 1134524, 1104279, 1075114,
		1047029, 1020024, 986556, 960421, 934822, 909759, 885232, 861241, 837786, 814867, 792484,
		770637, 749326, 728551, 708312, 688609, 669442, 650811, 632716, 615157, 598134, 581647,
		565696, 550281, 535402, 521059, 507252, 493981, 476912, 464003, 451360, 438983, 426872,
		415027, 403448, 392135, 381088, 370307, 359792, 349543, 339560, 329843, 320392, 311207,
		302288, 293635, 285248, 277127, 269272, 261683, 254360, 247303, 240512, 240961, 234454,
		228079, 221836, 215725, 209746, 203899, 198184, 192601, 187150, 181831, 176644, 171589,
		166666, 161875, 157216, 152689, 148294, 144031, 139900, 135901, 132034, 128299, 124696,
		121225, 117886, 85473, 81966, 78523, 75144, 71829, 68578, 65391, 62268, 59209, 56214,
		53283, 50416, 47613, 44874, 42199, 39588, 37041, 34558, 32139, 29784, 27493, 25266,
		23103, 21004, 18969
	};
	
	private static int sign(int a) {
		return (0 <= a) ? 1 : -1;
	}
	
	/**
	 * Recycles srcBitmap after copying its pixels, so callers must not use it afterwards; null or
	 * already recycled input returns null at once.
	 */
	public static Bitmap applyFisheye(Bitmap srcBitmap, int refraction, int is_move) {
		Bitmap bitmap = null;
		if (srcBitmap == null || srcBitmap.isRecycled())
			return null;

		int mWidth = srcBitmap.getWidth();
		int mHeight = srcBitmap.getHeight();

		// The center is fixed at the image middle and the radius at half the width, so the disc
		// size follows the width only.
		int cx = mWidth / 2;
		int cy = mHeight / 2;
		int radius = mWidth / 2;
		
		// The bounds are inclusive because the loops below run with <= on right and bottom.
		Rect mPaddingROI = new Rect(0, 0, mWidth - 1, mHeight - 1);
	    int[] srcBuffer = new int[(mWidth + 1) * mHeight];
	    srcBitmap.getPixels(srcBuffer, 0, mWidth, 0, 0, mWidth, mHeight);

	    srcBuffer = applyFisheye(srcBuffer, mWidth, mHeight, cx, cy, radius, refraction, mPaddingROI, is_move);

		bitmap = Bitmap.createBitmap(srcBuffer, mWidth, mHeight, Bitmap.Config.ARGB_8888);

		srcBitmap.recycle();
	    System.gc();
		
	    return bitmap;
	}
	
	/**
	 * Returns null when cx or cy lies outside the image, radius is not positive or refraction is
	 * outside -100..100; otherwise returns a new array.
	 */
	public static int[] applyFisheye(int[] src, int width, int height, int cx, int cy, int radius, int refraction, Rect paddingroi, int is_move) {
		int[] dst = new int[(width + 1) * height];

		int sum = radius * radius;

		// sum is about radius² × 500/256, so the effect reaches about 1.4 × radius. Example:
		// radius 400 gives (160000 × 500 + 128) >> 8 = 312500, a disc of about 559 pixels. radius²
		// × 500 is computed in a long so it cannot overflow for large radii.
		sum = (int) (((long) sum * 500 + 128) >> 8);

		if ((cx < 0) || (cx > width - 1))
		{
			QuramUtil.LogE("PostDualFisheye : applyFisheye : invalid param : "+1);
			return null;
		}

		if ((cy < 0) || (cy > height - 1))
		{
			QuramUtil.LogE("PostDualFisheye : applyFisheye : invalid param : "+2);
			return null;
		}

		if ((radius <= 0)) {
			QuramUtil.LogE("PostDualFisheye : applyFisheye : invalid param : "+3);
			return null;
		}

		if ((refraction < -100) || (refraction > 100)) {
			QuramUtil.LogE("PostDualFisheye : applyFisheye : invalid param : "+4);
			return null;
		}

		// Starting dst as a copy of src leaves every pixel outside the disc unchanged.
		System.arraycopy(src, 0, dst, 0, src.length);
		
		int spline_x;
		int spline_y;
		
		int mag;

		int dx; 
		int dy;
		int tmpdx; 
		int tmpdy;
		int tmpx; 
		int r2;

		int x = 0, y;
		int nx, ny;
		int rx, ry;

		int n_a;
		int n_b;
		int n_c;
		int n_d;

		for (y = paddingroi.top; y <= paddingroi.bottom; y++) {
			for (x = paddingroi.left; x <= paddingroi.right; x++) {
				dx = x - cx;
				dy = y - cy;

				r2 = dx * dx + dy * dy;

				if (r2 <= sum) {
					// Maps r2 from 0..sum onto table indices; the product fits in an int because
					// r2 never exceeds sum. Example: sum 312500 gives 1073741824 / 312500 = 3435,
					// and r2 = 156250 gives 536718750 >> 22 = 127.
					tmpx = r2 * (1073741824 / sum);
					tmpx = tmpx >> 22;

					if (refraction >= 0) {
						mag = (EXP_n7[tmpx] >> 7);
						// The product is formed in a long so refraction up to 100 (factor 7500)
						// cannot overflow.
						mag = (int) (((long) mag * (refraction * 75)) >> 12);

						// nx is a weighted average of x and cx with weights 2^18 and mag, so the
						// sample point moves toward the center; mag = 262144 lands halfway between
						// them.
						nx = (int) ((((long) x << 18) + ((long) mag * cx))
								/ (262144 + mag));
						ny = (int) ((((long) y << 18) + ((long) mag * cy))
								/ (262144 + mag));
						tmpx = (1073741824 / (262144 + mag));
						// rx and ry rescale the division remainder to an 11-bit fraction:
						// remainder × (2^30 / divisor) >> 19 equals remainder / divisor × 2048.
						rx = (int) (((long) x << 18) + ((long) mag * cx) - ((long) (262144 + mag) * nx));
						rx = (rx * tmpx) >> 19;
						ry = (int) (((long) y << 18) + ((long) mag * cy) - ((long) (262144 + mag) * ny));
						ry = (ry * tmpx) >> 19;

					} else {
						mag = (EXP_n7[tmpx] >> 7);
						mag = mag * (-refraction * 30);
						mag = mag >> 12;

						tmpdx = mag * ((dx < 0) ? (-dx) : dx);
						tmpdy = mag * ((dy < 0) ? (-dy) : dy);

						// Here the point moves away from the center by mag × dx / 2^18; the 18-bit
						// fraction left over is shifted down by 7 to the 11-bit weight
						// Bilinear_Fixed expects.
						nx = ((x << 18) + sign(dx) * tmpdx) >> 18;
						ny = ((y << 18) + sign(dy) * tmpdy) >> 18;
						rx = ((x << 18) + sign(dx) * tmpdx - (nx << 18)) >> 7;
						ry = ((y << 18) + sign(dy) * tmpdy - (ny << 18)) >> 7;
					}
					// The fast branch reads nx + 1 and ny + 1, so it needs both inside the image;
					// near an edge each of the four neighbours is clamped into the image instead.
					if (nx < 0 || nx >= width - 1 || ny < 0 || ny >= height - 1) {
						int tmpnx = (nx < 0 ? 0 : (nx > width - 1 ? width - 1 : nx));
						int tmpny = (ny < 0 ? 0 : (ny > height - 1 ? height - 1 : ny));

						n_a = src[tmpny * width + tmpnx];

						tmpnx = (nx + 1 < 0 ? 0 : (nx + 1 > width - 1 ? width - 1 : nx + 1));
						tmpny = (ny < 0 ? 0 : (ny > height - 1 ? height - 1 : ny));

						n_b = src[tmpny * width + tmpnx];

						tmpnx = (nx < 0 ? 0 : (nx > width - 1 ? width - 1 : nx));
						tmpny = (ny + 1 < 0 ? 0 : (ny + 1 > height - 1 ? height - 1 : ny + 1));

						n_c = src[tmpny * width + tmpnx];

						tmpnx = (nx + 1 < 0 ? 0 : (nx + 1 > width - 1 ? width - 1 : nx + 1));
						tmpny = (ny + 1 < 0 ? 0 : (ny + 1 > height - 1 ? height - 1 : ny + 1));

						n_d = src[tmpny * width + tmpnx];
					} else {
						n_a = src[ny * width + nx];
						n_b = src[ny * width + (nx + 1)];
						n_c = src[(ny + 1) * width + nx];
						n_d = src[(ny + 1) * width + (nx + 1)];
					}
					spline_x = rx;
					spline_y = ry;

					int n = Bilinear_Fixed(spline_x, spline_y,
							n_a, n_b, n_c, n_d);

					// Alpha is kept from the source pixel at (x, y); only the RGB channels come
					// from the interpolation.
					dst[y * width + x] = (src[y * width + x] & 0xff000000) | (n & 0x00ffffff);
					// With is_move set, each result fills a 2×2 block (clipped at the last row) and
					// x and y advance by two, so only a quarter of the samples are computed.
					if(is_move>0){
						dst[y * width + (x+1)] = (src[y * width + x] & 0xff000000) | (n & 0x00ffffff);
						if (y + 1 < height) {
							dst[(y+1) * width + x] = (src[y * width + x] & 0xff000000) | (n & 0x00ffffff);
							dst[(y+1) * width + (x+1)] = (src[y * width + x] & 0xff000000) | (n & 0x00ffffff);
						}
						x++;
					}
				}
			}
			// Together with the x++ inside the loop, this makes rows advance by two when is_move
			// is set.
			if(is_move>0){
				y++;
			}
		}

		QuramUtil.LogD("Cheus, postDualFisheye : applyFisheye : width * height " + (width*height));
		QuramUtil.LogD("Cheus, postDualFisheye : applyFisheye : dst index " + (y * width + x));
		return dst;
	}

	// Bilinear interpolation of four RGB pixels with 11-bit fixed point weights
	private static int Bilinear_Fixed(int alpha, int beta, int ba, int bb, int bc, int bd) {

		int v_a;
		int v_b;

		int r, g, b;

		// Weights run from 0 to 2048; each channel blends horizontally and then vertically, and >>
		// 22 divides by 2048². All sums stay below 2048 × 2048 × 255, which fits in an int.
		// Example: alpha = beta = 1024 returns the mean of the four pixels.
		int ta = (1 << 11) - alpha;
		int td = (1 << 11) - beta;

		v_a = (ta * ((ba >> 16) & 0xff) + alpha * ((bb >> 16) & 0xff));
		v_b = (ta * ((bc >> 16) & 0xff) + alpha * ((bd >> 16) & 0xff));
		r = (td * v_a + beta * v_b) >> 22;

		v_a = (ta * ((ba >> 8) & 0xff) + alpha * ((bb >> 8) & 0xff));
		v_b = (ta * ((bc >> 8) & 0xff) + alpha * ((bd >> 8) & 0xff));
		g = (td * v_a + beta * v_b) >> 22;

		v_a = (ta * (ba & 0xff) + alpha * (bb & 0xff));
		v_b = (ta * (bc & 0xff) + alpha * (bd & 0xff));
		b = (td * v_a + beta * v_b) >> 22;

		return mi_pack_rgb888(0xffffffff, r, g, b);
	}

	private static int mi_pack_rgb888(int in, int r, int g, int b) {
		// With in = 0xffffffff, as Bilinear_Fixed passes it, the packed pixel is always opaque.
		return (in & 0xff000000) | ((r << 16) & 0x00ff0000) | ((g << 8) & 0x0000ff00) | (b & 0x000000ff);
	}
}
