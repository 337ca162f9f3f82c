/*
 * Turns a byte mask into outline paths by following boundaries. init allocates a work mask with a
 * one-pixel border. Each contourTrace copies the caller's mask into that mask's interior, scans a
 * rectangle for start pixels and walks each boundary with getNextCntr back to its start. It then
 * either replaces the caller's path or unions the outlines into it. The work mask is reused
 * between calls, so init must come first and its size must cover every mask passed in.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;

public class ChainContour  {

  /**
   * Any non-zero value counts as occupied while following a boundary, but only FGVAL can start
   * one, so VISITED pixels are never used as start points again.
   */
  private static final int BGVAL = 0;             // background
  private static final int FGVAL = 1;             // foreground
  private static final int VISITED = 33;          // points visited

  /**
   * One step of a trace: the next boundary pixel, and the direction index from 0 to 7 taken to
   * reach it.
   */
  private class Cntr {
      Point position = new Point();

      int idirn;
  }

  private byte[] mChainContourMask = null;
  private int mChainContourMaskWidth = 0;
  private int mChainContourMaskHeight = 0;

  public void init(int width, int height) {
      // The extra two columns and rows form a background border, so neighbour lookups at the image
      // edge see background. A 100 by 50 mask needs 102 by 52, or 5304 bytes.
      mChainContourMaskWidth = width + 2;
      mChainContourMaskHeight = height + 2;
      //create a temp Mask Buffer
      mChainContourMask = new byte[ mChainContourMaskWidth * mChainContourMaskHeight];
      Arrays.fill(mChainContourMask, (byte)BGVAL);
  }

  public void destroy() {
      mChainContourMask = null;
  }

  public void contourTrace(byte[] pContourData, int oWidth, int oHeight, Rect contourRegion, Path path, boolean add) {

      if(mChainContourMask != null)
      {
          //Fill selections in tempMaskBuffer
          for(int i = 0 ; i< oHeight; i++) {
              // Row i of the source lands in padded row i + 1, starting at column 1, so with width
              // 100 row 0 starts at index 103. The copy also overwrites any VISITED marks an
              // earlier call left there.
              ByteBuffer src = ByteBuffer.wrap(pContourData, i * oWidth, oWidth);
              ByteBuffer dst = ByteBuffer.wrap(mChainContourMask, (i + 1) * mChainContourMaskWidth + 1, oWidth);
              dst.put(src);
          }


        int xx, yy, xstart, ystart;

        int ix, iy;                 // Coordinates being tested
        int istep=2;
        int offst;
        Cntr cntlVector;

        Path selectPath = new Path();


        // contourRegion is in unpadded coordinates. Adding 1 moves it into the padded mask, and
        // bottom and right stay exclusive.
        for( yy=contourRegion.top+1 ; yy < contourRegion.bottom+1  ; yy++){
            offst = yy * mChainContourMaskWidth;

            for( xx=contourRegion.left+1 ;  xx< contourRegion.right+1  ; xx++) {
                // A start is a foreground pixel with background directly to its left, which is the
                // left edge of a run. Pixels just right of a hole can also qualify, so inner
                // boundaries get their own subpath.
                if ( xx + offst < mChainContourMask.length && mChainContourMask[ xx + offst ] == FGVAL && mChainContourMask[ xx - 1 + offst ] == BGVAL ) {

                    xstart = xx;
                    ystart = yy;
                    ix = xstart;
                    iy = ystart;
                    istep = 2;

                    // Every contour opens its own subpath and starts with direction 2, which is
                    // east. Subtracting one maps padded coordinates back to the caller's
                    // coordinates.
                    selectPath.moveTo(ix - 1, iy - 1);

                    // Example in padded coordinates with only (5,5) and (6,5) set: the walk steps
                    // east to (6,5), then west back to the start, giving moveTo(4,4), lineTo(5,4),
                    // lineTo(4,4). For an isolated pixel getNextCntr returns null, so the position
                    // stays at the start and the loop ends after one pass.
                    do {
                        mChainContourMask [iy * mChainContourMaskWidth + ix] = (byte) VISITED;                  //        record all the visited points
                        cntlVector =  getNextCntr(mChainContourMask, ix, iy ,mChainContourMaskWidth,mChainContourMaskHeight,istep);
                        if (cntlVector != null) {
                            ix = cntlVector.position.x;
                            iy = cntlVector.position.y;
                            istep = cntlVector.idirn;

                            selectPath.lineTo(ix - 1, iy - 1);
                        }

                    } while (ix != xstart || iy != ystart);
                }

            }
        }

        if ( add) {
            RectF oldpath = new RectF();
            path.computeBounds(oldpath, true);
            RectF addpath = new RectF();
            selectPath.computeBounds(addpath, true);

            Path unionPath = pathUnion(path, oldpath, selectPath, addpath);

            path.set (unionPath);
        } else {
            path.set (selectPath);
        }
      }

  }

    /**
     * Same trace as the overload above, but each path vertex is also appended to pointList. The
     * list is not cleared first.
     */
    public void contourTrace(byte[] pContourData, int oWidth, int oHeight, Rect contourRegion, Path path, Vector<Point> pointList, boolean add) {

        if(mChainContourMask != null)
        {
            //Fill selections in tempMaskBuffer
            for(int i = 0 ; i< oHeight; i++) {
                ByteBuffer src = ByteBuffer.wrap(pContourData, i * oWidth, oWidth);
                ByteBuffer dst = ByteBuffer.wrap(mChainContourMask, (i + 1) * mChainContourMaskWidth + 1, oWidth);
                dst.put(src);
            }


            int xx, yy, xstart, ystart;

            int ix, iy;                 // Coordinates being tested
            int istep=2;
            Cntr cntlVector;

            Path selectPath = new Path();

            for( yy=contourRegion.top+1 ; yy < contourRegion.bottom+1  ; yy++){

                for( xx=contourRegion.left+1 ;  xx< contourRegion.right+1  ; xx++) {
                    if( mChainContourMaskWidth * yy + xx < mChainContourMask.length) {
                        if (mChainContourMask[mChainContourMaskWidth * yy + xx] == FGVAL &&
                                mChainContourMask[mChainContourMaskWidth * yy + (xx - 1)] == BGVAL) {

                            xstart = xx;
                            ystart = yy;
                            ix = xstart;
                            iy = ystart;
                            istep = 2;

                            selectPath.moveTo(ix - 1, iy - 1);
                            pointList.add(new Point(ix - 1, iy - 1));

                            do {
                                mChainContourMask[mChainContourMaskWidth * iy + ix] = (byte) VISITED;                  //        record all the visited points
                                cntlVector = getNextCntr(mChainContourMask, ix, iy, mChainContourMaskWidth, mChainContourMaskHeight, istep);
                                if (cntlVector != null) {
                                    ix = cntlVector.position.x;
                                    iy = cntlVector.position.y;
                                    istep = cntlVector.idirn;

                                    selectPath.lineTo(ix - 1, iy - 1);
                                    pointList.add(new Point(ix - 1, iy - 1));
                                }

                            } while (ix != xstart || iy != ystart);
                        }
                    }

                }
            }
            // Nothing is removed if pointList is empty. remove(Object) drops the first
            // element equal to the last one, and Point compares coordinates.
            if (!pointList.isEmpty()) {
                pointList.remove(pointList.lastElement());
            }

            if ( add) {
                RectF oldpath = new RectF();
                path.computeBounds(oldpath, true);
                RectF addpath = new RectF();
                selectPath.computeBounds(addpath, true);

                Path unionPath = pathUnion(path, oldpath, selectPath, addpath);

                path.set (unionPath);
            } else {
                path.set (selectPath);
            }
        }

    }

    /**
     * Closes both paths, which also changes the caller's path. Each path is filled into a Region
     * clipped to its own bounds truncated to int, and the boundary of their union is returned. An
     * empty path gives an empty region, so the result follows the other path.
     */
    private Path pathUnion(Path inputPath1, RectF input1bounds, Path inputPath2, RectF input2bounds) {

        inputPath1.close();
        inputPath2.close();

        Region result = new Region(),
                maskRegion = new Region(),
                clip = new Region((int) input1bounds.left, (int) input1bounds.top,(int) input1bounds.right, (int) input1bounds.bottom);

        maskRegion.setPath(inputPath1, clip);

        Region original = new Region();

        Region clip2 = new Region((int) input2bounds.left, (int) input2bounds.top,(int) input2bounds.right, (int) input2bounds.bottom);

        original.setPath(inputPath2, clip2);

        result.op(maskRegion, original, Region.Op.UNION);

        clip.setEmpty();
        clip2.setEmpty();

        return result.getBoundaryPath();      
    }

    /**
     * Reads the eight neighbours clockwise from north (0 north, 2 east, 4 south, 6 west, with y
     * growing downward) into slots 0 to 7 and again into 8 to 15, so the scan can run past 7
     * without wrapping. Neighbours outside the mask stay 0.
     */
    private Cntr getNextCntr(byte[] data, int iX, int iY,int iSampleWidth,int iSampleHeight, int iDirn) {
        final int NUM = 8;
        final int NUM20 = NUM * 2;

        byte[] value = new byte[NUM20]; // Corresponding image values
        Arrays.fill(value, (byte) 0);
        int ik;
        Cntr cntlVector = null;

        if (iY - 1 >= 0) {
          value[0] = value[NUM] = data[(iY - 1) * iSampleWidth + iX];
        }
        if (iY - 1 >= 0 && iX + 1 < iSampleWidth) {
            value[1] = value[NUM + 1] = data[(iY - 1) * iSampleWidth + (iX + 1)];
        }
        if (iX + 1 < iSampleWidth) {
            value[2] = value[NUM + 2] = data[iY * iSampleWidth + (iX + 1)];
        }
        if (iY + 1 < iSampleHeight && iX + 1 < iSampleWidth) {
            value[3] = value[NUM + 3] = data[(iY + 1) * iSampleWidth + (iX + 1)];
        }
        if (iY + 1 < iSampleHeight) {
            value[4] = value[NUM + 4] = data[(iY + 1) * iSampleWidth + iX];
        }
        if (iY + 1 < iSampleHeight && iX - 1 >= 0) {
            value[5] = value[NUM + 5] = data[(iY + 1) * iSampleWidth + (iX - 1)];
        }
        if (iX - 1 >= 0) {
            value[6] = value[NUM + 6] = data[(iY) * iSampleWidth + (iX - 1)];
        }
        if (iY - 1 >= 0 && iX - 1 >= 0) {
            value[7] = value[NUM + 7] = data[(iY - 1) * iSampleWidth + (iX - 1)];
        }
        // The scan starts one step clockwise from the direction back to the previous pixel:
        // arriving with iDirn 2 (east) gives 7, north-west. A result of 0 becomes 8 so that ik - 1
        // is still a valid slot.
        ik = ( (iDirn + NUM/2 +1)%NUM ) ;
        if ( ik==0) ik = NUM ;
        int i;
        // Stops at the first occupied slot whose anticlockwise neighbour is empty. ik starts
        // between 1 and 8 and advances at most 7 times, so ik and ik - 1 stay within 0 to 15.
        for (i = 0; i < NUM; i++, ik++) {
          if (value[ik] != 0 && value[ik-1] == 0)
            break;
        }

        // a full turn without a background-to-foreground step means no neighbour was found
        if (i != NUM) {
            // ik can be 8 or more here, so the stored direction is reduced modulo 8, while the
            // switch lists both copies of each slot.
            final int im = ik % NUM;
            cntlVector = new Cntr();
            cntlVector.idirn = im;
          switch (ik) {
          case 0:
          case NUM:
            iY--;
            break;
          case 1:
          case NUM + 1:
            iX++;
            iY--;
            break;
          case 2:
          case NUM + 2:
            iX++;
            break;
          case 3:
          case NUM + 3:
            iX++;
            iY++;
            break;
          case 4:
          case NUM + 4:
            iY++;
            break;
          case 5:
          case NUM + 5:
            iX--;
            iY++;
            break;
          case 6:
          case NUM + 6:
            iX--;
            break;
          case 7:
          case NUM + 7:
            iX--;
            iY--;
          }

          cntlVector.position.x = iX;
          cntlVector.position.y = iY;
        }
        return cntlVector;
    }

}
