/*
 * Three int message codes, named for a database delete request and its two outcomes.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

public class StickerConstants {

    public static final int MSG_DELETE_DB = 2;
    public static final int MSG_DELETE_DB_SUCCESS = 3;
    public static final int MSG_DELETE_DB_FAILURE = 4;


}
