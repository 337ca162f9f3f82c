/*
 * Unpacks a flat int array from face detection into parallel Face and Eye arrays, one pair per
 * face.
 */
package com.sec.android.mimage.photoretouching.jni;

public class FaceInfo {
	public int mFacenum;	
	public Face[] mFaces;
	public Eye[] mEyes;
	
	public class Face {
		public int isValid = 0;
		public int height = -1;
		public int width = -1;
		public int y = -1;
		public int x = -1;
	}
	
	public class Eye {
		public int ry = -1;
		public int rx = -1;
		public int ly = -1;
		public int lx = -1;
	}
	
	/**
	 * Reads nine ints per face in order: valid flag, x, y, width, height, left eye x and y, then
	 * right eye x and y. Two faces need 18 ints, and the second starts at index 9. Each call
	 * replaces both arrays.
	 */
	public void setFaceInfo(int facenum, int[] info) {
		int idx = 0;
		mFacenum = facenum;
		mFaces = new Face[mFacenum];
		mEyes = new Eye[mFacenum];
		
		
		for (int i = 0; i < mFacenum; i++) {
			mFaces[i] = new Face();
			mEyes[i] = new Eye();
		}
				
		for (int i = 0; i < mFacenum; i++) {
			mFaces[i].isValid = info[idx++];
			mFaces[i].x = info[idx++];
			mFaces[i].y = info[idx++];			
			mFaces[i].width = info[idx++];
			mFaces[i].height = info[idx++];
			
			mEyes[i].lx = info[idx++];
			mEyes[i].ly = info[idx++];
			mEyes[i].rx = info[idx++];
			mEyes[i].ry = info[idx++];
		}
	}
}
