/*
 * Builds and draws an animated dashed border around the current selection with OpenGL ES 2.0,
 * using alternating white and black dashes. The geometry comes from three sources: rectangles
 * stored by setSelectionRect (drawn as rectangles or as ellipses, depending on mSelectionMode),
 * touch points passed to setData, and a byte mask that contourTrace turns into outline segments
 * inside setMask. Each source is turned into vertices in mLineBuffer and a list of segment
 * boundaries in mBreakPoints, which draw() renders two vertices at a time. A handler thread
 * advances mLineOffset on a timer and rebuilds the vertices so the dashes appear to march. Most
 * shared state is read and written inside synchronized(this) blocks.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public final class GLSelectionBorder {
	/**
	 * Dash length in screen pixels for mask, lasso and ellipse outlines. One animation cycle is
	 * two dashes long, so updateLines wraps mLineOffset once it passes 20.
	 */
	public static final int LINE_LENGTH = 10;
	/**
	 * Dash length for rectangle borders, which works out to 23 pixels. Its animation cycle is 46
	 * pixels.
	 */
	public static final int RECT_LINE_LENGTH = 2 * LINE_LENGTH + 3;
	/**
	 * Each idle timer tick moves the dashes 3 pixels. At the 50 ms delay below, that is about 60
	 * pixels per second.
	 */
	private static final int LINE_STEP = 3;
	private static final int LINE_DELAY = 50; //msec
	/**
	 * Smallest side of a selection rectangle, in screen pixels. setSelectionRect converts it into
	 * preview-image units.
	 */
	private static final int MIN_WIDTH = 46;
	
	private boolean mSelectionInProgress = false;
	private boolean mLineAnim = false;
	/**
	 * Dash phase in pixels. The handler thread increases it and updateLines wraps it to one cycle.
	 * draw() compares it with half a cycle to decide which colour the even dashes get.
	 */
	private int mLineOffset = 0;
	/**
	 * Rectangles in preview-image coordinates. mSelectionRect is the last one added and is the
	 * same object that sits at the end of this list.
	 */
	private ArrayList<RectF> mSelectionRects = new ArrayList<>();

	private boolean mInverse = false;
	/**
	 * Indices into the setData point list where a new stroke begins. Only clear() empties it, so
	 * it keeps growing across setData calls.
	 */
	private ArrayList<Integer> mLassoBreakPoints = new ArrayList<>();

	/**
	 * Traced mask outline as x,y float pairs. contourTrace writes mask coordinates here, and
	 * setMask rescales them to screen pixels in place. The 262144 floats hold 131072 points.
	 */
	private float[] mMaskOutline = new float[1024*256];
	/**
	 * Float indices into mMaskOutline where each outline segment starts. The last entry is the end
	 * index of the final segment.
	 */
	private int[] mMaskOutlineBreaks = new int[1024*24];
	/**
	 * Number of valid entries in mMaskOutlineBreaks, including the end entry. It is 0 when there
	 * is no outline.
	 */
	private int mMaskOutlineBreaksLength = 0;

	private RectF mSelectionRect;
	private GLContext mContext;
	private GLPreviewView mPreviewView; // for coordinates
	private LayerManager mLayerManager;
	/**
	 * Vertex indices that bound the segments in mLineBuffer. Segment k covers vertices
	 * mBreakPoints[k] up to mBreakPoints[k+1].
	 */
	private ArrayList<Integer> mBreakPoints = new ArrayList<>();
	/**
	 * Vertex buffer shared by every builder and by draw(). Each vertex is an x,y float pair.
	 */
	private FloatBuffer mLineBuffer;
	
	private int mSelectionMode;
	/**
	 * Mask byte values: 1 counts as foreground and 0 as background. contourTrace writes VISITED
	 * over traced pixels, so they are no longer 1 and cannot start another contour. Because
	 * VISITED is also not 0, they still count as non-background for neighbour tests.
	 */
	static int FGVAL = 1;
	static int BGVAL = 0;
	static byte VISITED = 33;
	
	public GLSelectionBorder(GLContext context, GLPreviewView previewView, LayerManager layerManager) {
		mContext = context;
		mPreviewView = previewView;
		mLayerManager = layerManager;
		
        /**
         * Start a background thread that animates the selection border
         */
        initHandler();
		
		// The buffer is 1 MiB, which gives 262144 floats or 131072 vertices. It must be a direct
		// buffer in native byte order so glVertexAttribPointer can read it as a client-side array.
		mLineBuffer = ByteBuffer.allocateDirect(0x100000).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mLineBuffer.position(0);
	}

	/**
	 * Traces every boundary of the foreground (value 1) regions in mask whose start pixel lies
	 * inside maskROI. It writes point pairs to maskOutline and segment start indices to
	 * maskOutlineBreaks, and returns the number of break entries including a final end entry. For
	 * example, one smooth closed contour of 4 points yields breaks {0, 8} and a return value of 2.
	 * If the mask length does not match width × height, it returns 0 and writes nothing.
	 */
	public static int contourTrace(byte[] mask, int maskWidth, int maskHeight, int[] maskOutlineBreaks, float[] maskOutline, Rect maskROI) {
        // about 108 degrees
        final double MAX_ANGLE_ERROR = 1.8849555921538759;

		// From here on, the width and height describe the padded copy, which has a one-pixel rim
		// on every side.
		maskHeight += 2;
		maskWidth += 2;

		byte[] chainContourMask = new byte[maskWidth * maskHeight];
		// The check uses the original size, so it subtracts the padding that was just added.
		if (mask.length != (maskWidth-2) * (maskHeight-2)) {
			return 0;
		}

		// Extend the mask with an outer empty rim
		for (int y = 0; y < maskHeight-2; ++y) {
			// Copies source row y into padded row y+1 at column 1, which is offset (y+1)·W+1. This
			// keeps every edge pixel of the mask next to a background rim pixel.
			ByteBuffer wrapOld = ByteBuffer.wrap(mask, (maskWidth-2)*y, maskWidth-2);
			ByteBuffer wrapNew = ByteBuffer.wrap(chainContourMask, maskWidth+(maskWidth*y)+1, maskWidth-2);
			wrapNew.put(wrapOld);
		}

		int breakPointLength = 0;
		int outlineLength = 0;

		// Search for contour starting points inside the ROI
		for (int y = maskROI.top + 1; y < maskROI.bottom + 1; ++y){
			int yCoord = y * maskWidth;
			for (int x = maskROI.left + 1; x < maskROI.right + 1; ++x) {
				if (yCoord + x >= chainContourMask.length) {
					continue;
				}
				// If current cell is equal to FG and left cell is equal to BG
				if (chainContourMask[yCoord + x] != FGVAL || chainContourMask[x - 1 + yCoord] != BGVAL) {
					continue;
				}
                Vector<Cntr> cntlVector = new Vector<>();

				// Tracing starts with direction 2, meaning right. (ps, qs) remembers the start
				// pixel so the walk knows when it has closed.
				int idirn = 2, ps = x, qs = y;
                int boundPoints = breakPointLength + 1;
				// Records where this contour's first segment begins in maskOutline. boundPoints is
				// the next free break slot for this contour.
				maskOutlineBreaks[breakPointLength] = outlineLength;
                maskOutline[outlineLength++] = x - 1;
                maskOutline[outlineLength++] = y - 1;

				// The scan loop's own x and y are reused as the tracer's position. Because the
				// walk only ends when it is back at (ps, qs), the scan resumes right after the
				// start pixel.
				while (true) {
                    chainContourMask[y * maskWidth + x] = VISITED;

                    Cntr c = getNextCntr(chainContourMask, x, y, maskWidth, maskHeight, idirn);
					// A null result means no neighbour has a background-to-foreground transition,
					// as with an isolated pixel. x and y are then unchanged, so the closing test
					// below ends the walk after a single point.
					if (c != null) {
                        x = c.x;
                        y = c.y;
                        idirn = c.idirn;
						cntlVector.add(c);

                        maskOutline[outlineLength++] = x - 1;
                        maskOutline[outlineLength++] = y - 1;
                        // Requires at least three points (6 floats) in the current segment before
                        // the bend test.
                        if (outlineLength - maskOutlineBreaks[boundPoints - 1] >= 6) {
                            float ax = maskOutline[outlineLength - 6];
                            float ay = maskOutline[outlineLength - 5];
                            float bx = maskOutline[outlineLength - 4];
                            float by = maskOutline[outlineLength - 3];
                            float cx = maskOutline[outlineLength - 2];
                            float cy = maskOutline[outlineLength - 1];
                            double ab = (bx - ax)*(bx - ax)+(by - ay)*(by - ay);
                            double ac = (cx - ax)*(cx - ax)+(cy - ay)*(cy - ay);
                            double bc = (cx - bx)*(cx - bx)+(cy - by)*(cy - by);
                            // Law of cosines: this is the cosine of the angle at B between BA and
                            // BC. A straight run gives 180 degrees. A right-angle corner gives
                            // cosine 0, which is 90 degrees and below the limit, so it splits the
                            // segment.
                            double abacbc = (ab+bc-ac) / (2*Math.sqrt(ab*bc));
                            // Start a new segment at a sharp bend
                            if (ab*bc != 0 && Math.acos(abacbc) < MAX_ANGLE_ERROR) {
                                // The new segment starts at the float index of B, the middle point
                                // of the three.
                                maskOutlineBreaks[boundPoints++] = outlineLength-4;
                            }
                        }
					}

					// The closing point has already been appended, so each contour ends on its
					// starting pixel.
					if (x == ps && y == qs)
						break;
				}
				breakPointLength = boundPoints;
			}
		}

        // Appends the end entry, so consecutive entries bound every segment, including the last.
        maskOutlineBreaks[breakPointLength++] = outlineLength;
		// Return the length
		return breakPointLength;
	}

	/**
	 * Finds the next boundary pixel clockwise around (xi, yi) in Moore-neighbour style. It returns
	 * the new position and the direction index taken, or null if no neighbour is found.
	 */
	private static Cntr getNextCntr(byte[] image, int xi, int yi, int imageWidth, int imageHeight, int idirn) {
		Cntr cntr = null;
		// The eight neighbours are stored twice, at 0..7 and 8..15. That lets currdirn-1 and
		// currdirn+7 be read without modulo. Neighbours outside the image stay 0, which counts as
		// background.
		int[] dirnArray = new int[]{8, 16};
		byte[] tmpMask = new byte[dirnArray[1]];

		Arrays.fill(tmpMask, (byte)0);
		// Neighbour order runs clockwise from straight up: 0 up, 1 up-right, 2 right, 3
		// down-right, 4 down, 5 down-left, 6 left, 7 up-left.
		if (yi-1 >= 0) {
			tmpMask[0] = tmpMask[8] = image[getIdx(xi, yi-1, imageWidth)];
		}
		if (yi-1 >= 0 && xi+1 <= imageWidth-1) {
			tmpMask[1] = tmpMask[9] = image[getIdx(xi+1, yi-1, imageWidth)];
		}
		if (xi+1 <= imageWidth-1) {
			tmpMask[2] = tmpMask[10] = image[getIdx(xi+1, yi, imageWidth)];
		}
		if (yi+1 <= imageHeight-1 && xi+1 <= imageWidth-1) {
			tmpMask[3] = tmpMask[11] = image[getIdx(xi+1, yi+1, imageWidth)];
		}
		if (yi+1 <= imageHeight-1) {
			tmpMask[4] = tmpMask[12] = image[getIdx(xi, yi+1, imageWidth)];
		}
		if (yi+1 <= imageHeight-1 && xi-1 >= 0) {
			tmpMask[5] = tmpMask[13] = image[getIdx(xi-1, yi+1, imageWidth)];
		}
		if (xi-1 >= 0) {
			tmpMask[6] = tmpMask[14] = image[getIdx(xi-1, yi, imageWidth)];
		}
		if (yi-1 >= 0 && xi-1 >= 0) {
			tmpMask[7] = tmpMask[15] = image[getIdx(xi-1, yi-1, imageWidth)];
		}

		// The scan starts one step clockwise past the reverse of the arrival direction. For
		// example, idirn 3 gives 8, because 0 is remapped to 8 so that currdirn-1 stays in range.
		// The highest index reached is 8+7 = 15.
		int startdirn = (idirn + 4 + 1) % 8;
		if (startdirn == 0) {
			startdirn = 8;
		}

		int currdirn = startdirn;

		int i = 0;
		// Find the first non-background neighbour following a background one
		for (; i < 8 && !(tmpMask[currdirn] != BGVAL && tmpMask[currdirn-1] == BGVAL); ++i, ++currdirn);
		// All eight directions were checked without finding a background neighbour followed by a
		// non-background one, so the result stays null.
		if (i != 8) {
			cntr = new Cntr();
			// Folded back to 0..7, because the next call adds 5 to it.
			cntr.idirn = currdirn % 8;
			// Cases pair a direction with its duplicate index, for example 2 and 10, and move one
			// pixel that way.
			switch (currdirn) {
				case 8:
				case 0:
					yi -= 1;
					break;
				case 1:
				case 9:
					xi += 1;
					yi -= 1;
					break;
				case 2:
				case 10:
					xi += 1;
					break;
				case 3:
				case 11:
					xi += 1;
					yi += 1;
					break;
				case 4:
				case 12:
					yi += 1;
					break;
				case 5:
				case 13:
					xi -= 1;
					yi += 1;
					break;
				case 6:
				case 14:
					xi -= 1;
					break;
				case 7:
				case 15:
					xi -= 1;
					yi -= 1;
					break;
				default:
					break;
			}
            cntr.x = xi;
            cntr.y = yi;
		}

		return cntr;
	}

	/**
	 * Result of one tracing step: the pixel reached and the direction index (0..7) used to reach
	 * it.
	 */
	private static class Cntr {
		int x = 0;
		int y = 0;
		int idirn;
	}

	private static int getIdx(int x, int y, int width) {
		return (y*width + x);
	}
    HandlerThread hThread;
    private Handler mHandler;

    /**
     * Starts the handler thread that drives the dash animation. Each MSG_UPDATE_LINES message
     * reposts itself while mLineAnim is set, so the animation runs until mLineAnim becomes false
     * or the queue is cleared.
     */
    private void initHandler() {
        hThread = new HandlerThread("selection");
		hThread.start();
        mHandler = new Handler(hThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The whole tick runs under the object's monitor, so updateLines never overlaps
                // setData, setMask, clear or draw.
                if (msg.what == MSG_UPDATE_LINES) {
                    synchronized (GLSelectionBorder.this) {
						if (mLineAnim) {
							// faster refresh while a rectangle or ellipse is being drawn
							mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LINES, mSelectionInProgress
									&& (mSelectionMode == 65540 ||
									mSelectionMode == 65539)? 10 : LINE_DELAY);
						}
						
						// During a gesture the phase is frozen and only the geometry is rebuilt.
						if (!mSelectionInProgress) {
							mLineOffset += LINE_STEP;
						}

						// In modes 65541 and 65544 nothing is rebuilt while a selection is in
						// progress.
						if (!((mSelectionMode == 65541 ||
								mSelectionMode == 65544) && mSelectionInProgress)) {
							updateLines();
						}
						
					}
                }
            }
        };
    }

	/**
	 * Changing the mode discards every stored selection shape and stops the animation.
	 */
	public void setSelectionMode(int selectionMode) {
		mSelectionMode = selectionMode;
		clear();
	}
	
	/**
	 * Resets every selection source and the break lists. It also empties the handler queue, which
	 * ends the self-reposting animation loop.
	 */
	public void clear() {
		synchronized(this) {
			mSelectionInProgress = false;
			mInverse = false;
			mSelectionRects.clear();
			mBreakPoints.clear();
			mLassoBreakPoints.clear();
			mLineAnim = false;
			mMaskOutlineBreaksLength = 0;
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * True as soon as any builder has produced segment boundaries, even before draw() has run.
	 */
	public boolean hasSelection() {
		return mBreakPoints.size() > 0;
	}
	
	/**
	 * Stops the animation but keeps the current geometry. Unlike clear(), it does not take the
	 * lock.
	 */
	public void onSelectionExit() {
		mSelectionInProgress = false;
		mLineAnim = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * quitSafely lets messages that are already due run, then stops the looper. Later sends to
	 * mHandler are not delivered.
	 */
	public void cleanUp() {
		if (hThread != null && hThread.isAlive()) {
			hThread.quitSafely();
		}
	}

	public void setInverse(boolean value) {
		mInverse = value;
	}
	
	public void onSelectionStart() {
		mSelectionInProgress = true;
	}
	
	public void onSelectionEnd() {
		mSelectionInProgress = false;
	}
	
	/**
	 * Replaces any pending tick with one that runs immediately. When value is false, that tick
	 * still rebuilds the lines once but does not repost.
	 */
	public void setLineAnim(boolean value) {
		mLineAnim = value;
		mHandler.removeMessages(MSG_UPDATE_LINES);
		mHandler.sendEmptyMessage(MSG_UPDATE_LINES);
		mContext.requestRender();
	}
	
	private static final int MSG_UPDATE_LINES = 0;
	
	
	/**
	 * Loads freehand points from coordinate, a flat x,y list in a width × height space, and maps
	 * them into rect on screen. When update is true, the mask outline segments are appended after
	 * them. Each call rebuilds mBreakPoints from scratch.
	 */
	public void setData(ArrayList<Float> coordinate, RectF rect, int width, int height, int action, boolean update) {
		synchronized (this) {
			int numLine = coordinate.size()/2;
			// The last point's index is remembered as the start of a new stroke. Because it
			// becomes a break, the previous stroke is not joined to it.
			if (action == MotionEvent.ACTION_DOWN) {
				mLassoBreakPoints.add(numLine-1);
			}
			
            mLineBuffer.position(0);
			for (int i = 0; i < numLine * 2;) {
                // Linear mapping into rect. For example, x = 50 with width 100 and rect from 200
                // to 400 gives 300.
                float right = rect.left + coordinate.get(i++) * rect.width() / width;
                float bottom = rect.top + coordinate.get(i++) * rect.height() / height;
                mLineBuffer.put(GLUtil.screenToNorm(right, bottom, mContext.getScreenWidth(), mContext.getScreenHeight()));
			}
			
			// Segment bounds are 0, each stroke start, then the end of the freehand points.
			mBreakPoints.clear();
			mBreakPoints.add(0);
			for (int i:mLassoBreakPoints) {
				mBreakPoints.add(i);
			}

			mBreakPoints.add(numLine);

			// Same dashing walk as the mask branch of updateLines. Its first segment begins at the
			// freehand end index, which is already a break.
			if (update) {
				for (int i = 0; i < mMaskOutlineBreaksLength - 1; ++i) {
					int pastNum = mMaskOutlineBreaks[i];
					int currNum = mMaskOutlineBreaks[i + 1];
					int from = pastNum;
					int to = currNum - pastNum;
					float x0 = mMaskOutline[from];
					float y0 = mMaskOutline[from + 1];
					float x1 = x0;
					float y1 = y0;
					float[] v;
					v = GLUtil.screenToNorm(x1, y1, mContext.getScreenWidth(), mContext.getScreenHeight());
					mLineBuffer.put(v);
					numLine++;
					int j = from + 2;
					// Shift the first dash by the animation offset
					if (mLineOffset % LINE_LENGTH > 0) {
						for (; j < from + to; ) {
							float x = mMaskOutline[j++], y = mMaskOutline[j++];
							if ((x - x0) * (x - x0) + (y - y0) * (y - y0) > (mLineOffset % LINE_LENGTH)*(mLineOffset % LINE_LENGTH)) {
								float curK = (float) ((mLineOffset % LINE_LENGTH)/Math.sqrt((x - x0) * (x - x0) + (y - y0) * (y - y0)));
								x1 = x0 + curK * (x - x0);
								y1 = y0 + curK * (y - y0);
								x0 = x1;
								y0 = y1;
								v = GLUtil.screenToNorm(x1, y1, mContext.getScreenWidth(), mContext.getScreenHeight());
								mLineBuffer.put(v);
								numLine++;
								break;
							}
						}
					}
					
					for (; j < from + to; ) {
						float x = mMaskOutline[j++], y = mMaskOutline[j++];
						if ((x - x0) * (x - x0) + (y - y0) * (y - y0) > LINE_LENGTH*LINE_LENGTH) {
							float curK = (float) (LINE_LENGTH/Math.sqrt((x - x0) * (x - x0) + (y - y0) * (y - y0)));
							x1 = x0 + curK * (x - x0);
							y1 = y0 + curK * (y - y0);
							x0 = x1;
							y0 = y1;
							v = GLUtil.screenToNorm(x1, y1, mContext.getScreenWidth(), mContext.getScreenHeight());
							mLineBuffer.put(v);
							numLine++;
						}
					}
					// Add final point
					v = GLUtil.screenToNorm(mMaskOutline[from + to - 2], mMaskOutline[from + to - 1], mContext.getScreenWidth(), mContext.getScreenHeight());
					mLineBuffer.put(v);
					numLine++;

					mBreakPoints.add(numLine);
				}
			}
            mLineBuffer.position(0);
			
			mContext.requestRender();
		}
	}
	
	/**
	 * Sorts the two corners and enforces a minimum size before storing the result. update=true
	 * starts a new rectangle, and update=false reshapes the last one in place, so a true call must
	 * come before the first false call.
	 */
	public void setSelectionRect(float startX, float startY, float endX, float endY, boolean update) {
		// Converts 46 screen pixels into preview-image units. For example, a preview 1000 wide
		// shown 500 pixels wide gives a minimum of 92.
		int minWidth = (int) (MIN_WIDTH * mLayerManager.getImageData().getPreviewWidth() / mPreviewView.getPreviewRect().width());
		float minX = Math.min(startX, endX);
		float maxX = Math.max(startX, endX);
		float minY = Math.min(startY, endY);
		float maxY = Math.max(startY, endY);
		if (maxX - minX < minWidth) {
			maxX = minX + minWidth;
		}
		
		if (maxY - minY < minWidth) {
			maxY = minY + minWidth;
		}
		
		synchronized (this) {
			// The new rectangle becomes both mSelectionRect and the newest list entry, so later
			// in-place edits also show up in the list.
			if (update) {
				mSelectionRect = new RectF(minX, minY, maxX, maxY);
				mSelectionRects.add(mSelectionRect);
			} else {
				mSelectionRect.set(minX, minY, maxX, maxY);
			}
		}
	}

	public RectF getSelectionRect() {
		return mSelectionRect;
	}

	public ArrayList<RectF> getSelectionRects() {
		return mSelectionRects;
	}

	/**
	 * Rebuilds mLineBuffer and mBreakPoints for the current mode using the present mLineOffset.
	 * The handler thread calls it under the lock, and setMask calls it from inside its own
	 * synchronized block.
	 */
	private void updateLines() {
		
		// Keeps the phase within one dash cycle: two rectangle dashes in mode 65540, otherwise two
		// LINE_LENGTH dashes. For example, 21 becomes 1.
		if (mSelectionMode == 65540 && !mInverse) {
			if (mLineOffset > RECT_LINE_LENGTH*2) {
				mLineOffset -= RECT_LINE_LENGTH*2;
			}
		} else if (mLineOffset > LINE_LENGTH*2) {
			mLineOffset -= LINE_LENGTH*2;
		}
		
		// If no branch below matches, the breaks stay empty and draw() renders nothing.
		mBreakPoints.clear();
		
		// Each rectangle is drawn as two paths, both from top-left to bottom-right. One runs along
		// the top and down the right side, the other down the left side and along the bottom, so
		// the dashes march symmetrically.
		if ((mSelectionMode == 65540 && !mInverse)) {
			mBreakPoints.add(0);
			int numLine = 0;
            mLineBuffer.position(0);
			RectF boundRect = mPreviewView.getBoundRect();
			for (int i = 0; i < mSelectionRects.size(); i++) {
                RectF rect = mSelectionRects.get(i);
				RectF r = new RectF();
				r.left = boundRect.left + rect.left * boundRect.width() / mLayerManager.getImageData().getPreviewWidth();
				r.top = boundRect.top + rect.top * boundRect.height() / mLayerManager.getImageData().getPreviewHeight();
				r.right = boundRect.left + rect.right * boundRect.width() / mLayerManager.getImageData().getPreviewWidth();
				r.bottom = boundRect.top + rect.bottom * boundRect.height() / mLayerManager.getImageData().getPreviewHeight();
				
				// normalized coordinates
				float[] outLine0 = GLUtil.screenToNorm(r.left, r.top, mContext.getScreenWidth(), mContext.getScreenHeight());
				float[] outLine1 = GLUtil.screenToNorm(r.right, r.bottom, mContext.getScreenWidth(), mContext.getScreenHeight());
				// Converts one dash of 23 pixels into a step in the normalized space, which spans
				// 2 units across the screen. Going down the screen subtracts from y.
				float dx = 2f * RECT_LINE_LENGTH/mContext.getScreenWidth();
				float dy = 2f * RECT_LINE_LENGTH/mContext.getScreenHeight();
				
				float x = outLine0[0];
				float y = outLine0[1];
                mLineBuffer.put(x);
                mLineBuffer.put(y);
                numLine++;

                int line_offset = mLineOffset;
				
				// The rectangle currently being dragged is drawn with a fixed phase.
				if (mSelectionInProgress && mSelectionRect == rect) {
					line_offset = 0;
				}
				
				// Inserts a short first piece of offset mod 23 pixels, which shifts the whole dash
				// pattern along the edge.
				if (line_offset % RECT_LINE_LENGTH > 0) {
					x = x + (line_offset % RECT_LINE_LENGTH) * 2.0f / mContext.getScreenWidth();
                    mLineBuffer.put(x);
                    mLineBuffer.put(y);
					numLine++;
				}
				
				// Counts the whole dashes that fit after the phase piece. For example, width 100
				// and phase 5 gives (100 − 5) / 23 = 4.
				int maxNum = (int) ((r.width() - line_offset % RECT_LINE_LENGTH)/RECT_LINE_LENGTH);
				for (int j = 0; j < maxNum; j++) {
					x = x + dx;
                    mLineBuffer.put(x);
                    mLineBuffer.put(y);
					numLine++;
				}
				// For the same numbers, 95 mod 23 = 3, so remainSpace = 20. The corner is emitted
				// twice and the right side starts 20 pixels down, so one 23-pixel dash bends round
				// the corner as 3 pixels along the top and 20 down the side, keeping the colours
				// alternating.
				float remainSpace = RECT_LINE_LENGTH - (r.width() - line_offset % RECT_LINE_LENGTH) % RECT_LINE_LENGTH;
				if (remainSpace % RECT_LINE_LENGTH > 0) {
                    mLineBuffer.put(outLine1[0]);
                    mLineBuffer.put(y);
                    mLineBuffer.put(outLine1[0]);
                    mLineBuffer.put(y);
					numLine += 2;
				}
				
				// Walks down the right edge in whole dashes and then ends exactly at the
				// bottom-right corner.
				x = outLine1[0];
				y = outLine0[1];
				if (remainSpace % RECT_LINE_LENGTH > 0) {
					y = y - (remainSpace % RECT_LINE_LENGTH) * 2.0f / mContext.getScreenHeight();
                    mLineBuffer.put(x);
                    mLineBuffer.put(y);
					numLine++;
				}
				while (y - dy >= outLine1[1]) {
					y = y - dy;
                    mLineBuffer.put(x);
                    mLineBuffer.put(y);
					numLine++;
				}
				y = outLine1[1];
                mLineBuffer.put(x);
                mLineBuffer.put(y);
				numLine++;
				
				// Closes the first path. The second path starts again at the top-left corner.
				mBreakPoints.add(numLine);
				
				// The second path mirrors the first, with the phase piece going downward and the
				// corner remainder carried onto the bottom edge.
				x = outLine0[0];
				y = outLine0[1];
                mLineBuffer.put(x);
                mLineBuffer.put(y);
                numLine++;
				
				if (line_offset % RECT_LINE_LENGTH > 0) {
					y = y - (line_offset % RECT_LINE_LENGTH) * 2.0f / mContext.getScreenHeight();
                    mLineBuffer.put(x);
                    mLineBuffer.put(y);
					numLine++;
				}
				
				maxNum = (int) ((r.height() - line_offset % RECT_LINE_LENGTH)/RECT_LINE_LENGTH);
				for (int j = 0; j < maxNum; j++) {
					y = y - dy;
                    mLineBuffer.put(x);
                    mLineBuffer.put(y);
					numLine++;
				}
				remainSpace = RECT_LINE_LENGTH - (r.height() - line_offset % RECT_LINE_LENGTH) % RECT_LINE_LENGTH;
				if (remainSpace % RECT_LINE_LENGTH > 0) {
                    mLineBuffer.put(x);
                    mLineBuffer.put(outLine1[1]);
                    mLineBuffer.put(x);
                    mLineBuffer.put(outLine1[1]);
					numLine += 2;
				}
				
				x = outLine0[0];
				y = outLine1[1];
				if (remainSpace % RECT_LINE_LENGTH > 0) {
					x = x + (remainSpace % RECT_LINE_LENGTH) * 2.0f / mContext.getScreenWidth();
                    mLineBuffer.put(x);
                    mLineBuffer.put(y);
					numLine++;
				}
				while (x + dx <= outLine1[0]) {
					x = x + dx;
                    mLineBuffer.put(x);
                    mLineBuffer.put(y);
					numLine++;
				}
				x = outLine1[0];
                mLineBuffer.put(x);
                mLineBuffer.put(y);
				numLine++;
				mBreakPoints.add(numLine);
			}
            mLineBuffer.position(0);
		} else if ((mSelectionMode == 65539 && !mInverse)) {
			mBreakPoints.add(0);
			int numLine = 0;
            mLineBuffer.position(0);
			RectF boundRect = mPreviewView.getBoundRect();
			for (int i = 0; i < mSelectionRects.size(); i++) {
				RectF rect = mSelectionRects.get(i);
				RectF r = new RectF();
				r.left = boundRect.left + rect.left * boundRect.width() / mLayerManager.getImageData().getPreviewWidth();
				r.top = boundRect.top + rect.top * boundRect.height() / mLayerManager.getImageData().getPreviewHeight();
				r.right = boundRect.left + rect.right * boundRect.width() / mLayerManager.getImageData().getPreviewWidth();
				r.bottom = boundRect.top + rect.bottom * boundRect.height() / mLayerManager.getImageData().getPreviewHeight();
				
				// angle step used to walk along the ellipse
				float dt = 6f / Math.max(r.width(), r.height());
				
				float a = r.width()/2;
				float b = r.height()/2;
				float centerX = r.centerX();
				float centerY = r.centerY();
				
				// first half: angle decreasing from 2.75*PI to 1.75*PI
				double t = 8.63937979737193;
				double tEnd = 5.497787143782138;
				
				double x = a * Math.cos(t);
				double y = b * Math.sin(t);
				double x1 = x;
				double y1 = y;
				float[] v;
				v = GLUtil.screenToNorm((float)x+centerX, centerY-(float)y, mContext.getScreenWidth(), mContext.getScreenHeight());
                mLineBuffer.put(v);
				numLine++;
				// Walks forward in quarter steps until the chord exceeds the phase, then emits
				// that point to shift the dash pattern.
				if (mLineOffset % LINE_LENGTH > 0) {
					for (; t >= tEnd;) {
						x = a * Math.cos(t);
						y = b * Math.sin(t);
						t = t - dt/4;
						if ((x - x1) * (x - x1) + (y - y1) * (y - y1) > (mLineOffset % LINE_LENGTH)*(mLineOffset % LINE_LENGTH)) {
							x1 = x;
							y1 = y;
							v = GLUtil.screenToNorm((float)x1+centerX, centerY-(float)y1, mContext.getScreenWidth(), mContext.getScreenHeight());
                            mLineBuffer.put(v);
							numLine++;
							break;
						}
					}
				}
				// Emits a point each time the chord from the last emitted point exceeds 10 pixels,
				// which gives roughly equal dashes on curved parts.
				for (; t >= tEnd; ) {
					x = a * Math.cos(t);
					y = b * Math.sin(t);
					if ((x - x1) * (x - x1) + (y - y1) * (y - y1) > LINE_LENGTH*LINE_LENGTH) {
						x1 = x;
						y1 = y;
						v = GLUtil.screenToNorm((float)x1+centerX, centerY-(float)y1, mContext.getScreenWidth(), mContext.getScreenHeight());
                        mLineBuffer.put(v);
						numLine++;
					}
					t = t - dt;
				}
				// Always ends exactly on the end angle, whatever the step count.
				t = tEnd;
				x = a * Math.cos(t);
				y = b * Math.sin(t);
				v = GLUtil.screenToNorm((float)x+centerX, centerY-(float)y, mContext.getScreenWidth(), mContext.getScreenHeight());
                mLineBuffer.put(v);
				numLine++;
				mBreakPoints.add(numLine);
				
				
				// second half: angle increasing from 0.75*PI to 1.75*PI
				t = 2.356194490192345;
				tEnd = 5.497787143782138;
				
				x = a * Math.cos(t);
				y = b * Math.sin(t);
				x1 = x;
				y1 = y;
				v = GLUtil.screenToNorm((float)x+centerX, centerY-(float)y, mContext.getScreenWidth(), mContext.getScreenHeight());
                mLineBuffer.put(v);
				numLine++;
				if (mLineOffset % LINE_LENGTH > 0) {
					for (; t <= tEnd; ) {
						x = a * Math.cos(t);
						y = b * Math.sin(t);
						t = t + dt/4;
						if ((x - x1) * (x - x1) + (y - y1) * (y - y1) > (mLineOffset % LINE_LENGTH)*(mLineOffset % LINE_LENGTH)) {
							x1 = x;
							y1 = y;
							v = GLUtil.screenToNorm((float)x1+centerX, centerY-(float)y1, mContext.getScreenWidth(), mContext.getScreenHeight());
                            mLineBuffer.put(v);
							numLine++;
							break;
						}
					}
				}
				for (; t <= tEnd; ) {
					x = a * Math.cos(t);
					y = b * Math.sin(t);
					if ((x - x1) * (x - x1) + (y - y1) * (y - y1) > LINE_LENGTH*LINE_LENGTH) {
						x1 = x;
						y1 = y;
						v = GLUtil.screenToNorm((float)x1+centerX, centerY-(float)y1, mContext.getScreenWidth(), mContext.getScreenHeight());
                        mLineBuffer.put(v);
						numLine++;
					}
					t = t + dt;
				}
				t = tEnd;
				x = a * Math.cos(t);
				y = b * Math.sin(t);
				v = GLUtil.screenToNorm((float)x+centerX, centerY-(float)y, mContext.getScreenWidth(), mContext.getScreenHeight());
                mLineBuffer.put(v);
				numLine++;
				
				mBreakPoints.add(numLine);
				
				
			}
            mLineBuffer.position(0);
		} else if (((mSelectionMode == 65541 || mSelectionMode == 65544) && !mSelectionInProgress)
            || mSelectionMode == 65537
            || mSelectionMode == 65538
            || (mInverse && mMaskOutlineBreaksLength > 1 && mMaskOutlineBreaks[mMaskOutlineBreaksLength-1] > 0)) {
			// Reached for modes 65541 and 65544 when no selection is in progress, for modes 65537
			// and 65538 always, and for any mode with mInverse set once a mask outline exists. So
			// with mInverse, rectangles and ellipses fall back to the mask outline.
			synchronized (this) {
                mLineBuffer.position(0);
				float x0,y0,x1,y1;
				int numLine = 0;
				mBreakPoints.add(numLine);
				float[] v;
				// Each traced segment becomes one dashed path. from and to are float offsets, so
				// to − from floats hold (to − from) / 2 points.
				for (int i = 0; i < mMaskOutlineBreaksLength - 1; ++i) {
					int pastNum = mMaskOutlineBreaks[i];
					int currNum = mMaskOutlineBreaks[i + 1];
					int from = pastNum;
					int to = currNum - pastNum;
					x0 = mMaskOutline[from];
					y0 = mMaskOutline[from + 1];
					x1 = x0;
					y1 = y0;
					v = GLUtil.screenToNorm(x1, y1, mContext.getScreenWidth(), mContext.getScreenHeight());
                    mLineBuffer.put(v);
					numLine++;
					int j = from + 2;
					// Shift the first dash by the animation offset
					if (mLineOffset % LINE_LENGTH > 0) {
						for (; j < from + to; ) {
							float x = mMaskOutline[j++], y = mMaskOutline[j++];
							// Puts the first dash end exactly at the phase distance along the
							// direction to the first outline point that lies beyond it.
							if ((x - x0) * (x - x0) + (y - y0) * (y - y0) > (mLineOffset % LINE_LENGTH)*(mLineOffset % LINE_LENGTH)) {
								float curK = (float) ((mLineOffset % LINE_LENGTH)/Math.sqrt((x - x0) * (x - x0) + (y - y0) * (y - y0)));
								x1 = x0 + curK * (x - x0);
								y1 = y0 + curK * (y - y0);
								x0 = x1;
								y0 = y1;
								v = GLUtil.screenToNorm(x1, y1, mContext.getScreenWidth(), mContext.getScreenHeight());
                                mLineBuffer.put(v);
								numLine++;
								break;
							}
						}
					}

					// Each new point sits exactly 10 pixels from the previous one, in the
					// direction of the next outline point that is more than 10 pixels away.
					// Outline points closer than that are skipped.
					for (; j < from + to; ) {
						float x = mMaskOutline[j++], y = mMaskOutline[j++];
						if ((x - x0) * (x - x0) + (y - y0) * (y - y0) > LINE_LENGTH*LINE_LENGTH) {
							float curK = (float) (LINE_LENGTH/Math.sqrt((x - x0) * (x - x0) + (y - y0) * (y - y0)));
							x1 = x0 + curK * (x - x0);
							y1 = y0 + curK * (y - y0);
							x0 = x1;
							y0 = y1;
							v = GLUtil.screenToNorm(x1, y1, mContext.getScreenWidth(), mContext.getScreenHeight());
                            mLineBuffer.put(v);
							numLine++;
						}
					}
					// Add final point
					v = GLUtil.screenToNorm(mMaskOutline[from + to - 2], mMaskOutline[from + to - 1], mContext.getScreenWidth(), mContext.getScreenHeight());
                    mLineBuffer.put(v);
					numLine++;

                    // Ends this segment so that draw() does not join it to the next one.
                    mBreakPoints.add(numLine);
				}
                mLineBuffer.position(0);
			}
		}

        // The render request is issued from a new thread on every call.
        new Thread(){
            @Override
            public void run() {
                mContext.requestRender();
            }
        }.start();

	}
	
	/**
	 * Draws each segment of mLineBuffer as separate two-vertex lines in two colours, using the
	 * vertices from the last rebuild. Any exception is caught and printed, so a drawing failure
	 * never reaches the caller.
	 */
	public void draw() {
		try {
	        synchronized (this) {
	            
	            if (mLineBuffer != null) {
	                GLProgram.ProgramInfo programInfo = mContext.getProgramInfo(0);
	                GLES20.glUseProgram(programInfo.programId);
	                
	                GLES20.glLineWidth(4.0f);
	                int a_Position = programInfo.getLocation("a_Position");
	                int u_Color = programInfo.getLocation("u_Color");
	                int u_MVPMatrix = programInfo.getLocation("u_Matrix");
	                
	                // The identity matrix is used because the vertices are already in normalized
	                // coordinates.
	                GLES20.glUniformMatrix4fv(u_MVPMatrix, 1, false, GLUtil.getIdentityMatrix(), 0);
	                
	                GLES20.glUniform4f(u_Color, 0.0f, 1.0f, 0.0f, 1.0f);
	                
	                // swap dash colours every half of the animation cycle
	                boolean isDrawn = mLineOffset <= ((mSelectionMode == 65540 && !mInverse)? RECT_LINE_LENGTH : LINE_LENGTH);
	                
                    // isDrawn is true for the first half of the cycle, for example offset 0..10
                    // with LINE_LENGTH. While it is true, even dashes are white and odd dashes are
                    // black. In the second half the colours swap, which makes the dashes appear to
                    // march.
                    mLineBuffer.position(0);
					GLES20.glVertexAttribPointer(a_Position, 2, GLES20.GL_FLOAT, false, 0, mLineBuffer);
	                GLES20.glEnableVertexAttribArray(a_Position);
	                // Segment bounds keep lines from joining the last vertex of one path to the
	                // first vertex of the next.
	                for (int i = 0; i < mBreakPoints.size() - 1; i++) {
	                    int start = mBreakPoints.get(i);
	                    int end = mBreakPoints.get(i+1);
	                    if (isDrawn) {
	                        GLES20.glUniform4f(u_Color, 1.0f, 1.0f, 1.0f, 1.0f);
	                    } else {
	                        GLES20.glUniform4f(u_Color, 0.0f, 0.0f, 0.0f, 1.0f);
	                    }
	                    // First pass draws vertex pairs (start, start+1), (start+2, start+3) and
	                    // so on in one colour.
	                    for (int j = start; j < end - 1; j = j+2) {
	                        GLES20.glDrawArrays(GLES20.GL_LINES, j, 2);
	                    }
	                    // Second pass shifts by one vertex to fill the gaps, drawing (start+1,
	                    // start+2) and so on in the other colour.
	                    start = mBreakPoints.get(i)+1;
	                    if (!isDrawn) {
	                        GLES20.glUniform4f(u_Color, 1.0f, 1.0f, 1.0f, 1.0f);
	                    } else {
	                        GLES20.glUniform4f(u_Color, 0.0f, 0.0f, 0.0f, 1.0f);
	                    }
	                    for (int j = start; j < end - 1; j = j+2) {
	                        GLES20.glDrawArrays(GLES20.GL_LINES, j, 2);
	                    }
	                }
	            }
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Re-traces the cached mask so the outline is rescaled to the current preview rectangle. It
	 * does nothing if no mask was cached or no selection is shown.
	 */
	public void onOrientationChanged() {
		if (mMaskBuffer == null || mMaskROI == null || !hasSelection()) {
			return;
		}
		setMask(mMaskBuffer, mMaskROI, true);
	}

	// Use to cache mask, so that it could be redrawn if necessary
	private byte[] mMaskBuffer;
	private Rect mMaskROI;

	/**
	 * Traces without rebuilding the lines; the next updateLines call picks up the new outline.
	 */
	public void setMask(byte[] maskBuffer, Rect maskROI) {
		this.setMask(maskBuffer, maskROI, false);
	}

	/**
	 * Caches copies of the mask and ROI, traces the outline, and rescales it from preview-image
	 * pixels to screen pixels using the preview rectangle. With update set, it switches to mode
	 * 65544 and rebuilds the lines at once.
	 */
	public void setMask(byte[] maskBuffer, Rect maskROI, boolean update) {
		// The copies let onOrientationChanged redo the trace later, whatever the caller does with
		// its own array.
		mMaskBuffer = Arrays.copyOf(maskBuffer, maskBuffer.length);
		mMaskROI = new Rect(maskROI);
		synchronized (this) {
			ImageData imgData = mLayerManager.getImageData();
			RectF boundRect = mPreviewView.getPreviewRect();
			mMaskOutlineBreaksLength = contourTrace(mMaskBuffer, imgData.getPreviewWidth(), imgData.getPreviewHeight(), mMaskOutlineBreaks, mMaskOutline, mMaskROI);

			// Only the floats that were written are rescaled, in x,y pairs. A failed or empty
			// trace leaves the old contents untouched.
			if (mMaskOutlineBreaksLength > 1 && mMaskOutlineBreaks[mMaskOutlineBreaksLength - 1] > 0) {
				int maskOutLineLimit = mMaskOutlineBreaks[mMaskOutlineBreaksLength - 1];
				int i = 0;
				while (i < maskOutLineLimit) {
					mMaskOutline[i] = boundRect.left + mMaskOutline[i] *boundRect.width()/imgData.getPreviewWidth();
					++i;
					mMaskOutline[i] = boundRect.top + mMaskOutline[i] * boundRect.height()/imgData.getPreviewHeight();
					++i;
				}
			}
			if (update) {
				// Forces mode 65544, so updateLines takes the mask outline branch whenever no
				// selection is in progress.
				mSelectionMode = 65544;
				boolean hasSelection = false;
				// Builds lines only if some byte is 0, i.e. background, and an outline was traced;
				// otherwise (a mask of all 1 is no selection) the breaks are cleared.
				for (byte mMaskBufferByte : maskBuffer) {
					if (mMaskBufferByte == 0) {
						hasSelection = true;
						break;
					}
				}
				if (hasSelection && mMaskOutlineBreaksLength > 1) {
					updateLines();
				} else {
					mBreakPoints.clear();
				}
			}
		}
	}

	/**
	 * Rebuilds the border from the image data's preview mask, tracing the whole preview area and
	 * redrawing immediately.
	 */
	public void updateMaskFromImageData() {
		ImageData imgData = mLayerManager.getImageData();
		setMask(imgData.getPreviewMaskBuffer(), new Rect(0, 0, imgData.getPreviewWidth(), imgData.getPreviewHeight()), true);
	}
}
