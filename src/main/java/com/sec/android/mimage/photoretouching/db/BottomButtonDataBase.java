/*
 * Holds the table names, column names and CREATE statements for the two button tables that
 * BottomButtonDataBaseHelper builds, queries and updates.
 */
package com.sec.android.mimage.photoretouching.db;

import android.provider.BaseColumns;

/**
 * CreateDB class defines table and column names for the
 * "common_button_table" and "effect_button_table" tables
 * 
 */
public class BottomButtonDataBase {
	public static final class CreateDB implements BaseColumns {
		public static final String BUTTONINDEX = "button_idx";
		public static final String BUTTONID = "button_id";
		public static final String _TABLENAME = "common_button_table";
		public static final String _TABLENAME_EFFECT = "effect_button_table";
		public static final String BUTTONTYPE = "effect_type";
		public static final String RECENT = "recent_used";
		public static final String USE = "use";

		/**
		 * The common table keys each row by button id, so one id appears at most once; each row
		 * has a type, an ordering index, and recent and use flags.
		 */
		public static final String _CREATE = "create table " + _TABLENAME
		        + "(" + BUTTONID + " integer primary key , " + BUTTONTYPE
		        + " integer , " + BUTTONINDEX + " integer , " + RECENT
		        + " integer , " + USE + " integer );";
		/**
		 * The effect table has the same layout without the recent column.
		 */
		public static final String _CREATE_EFFECT = "create table "
		        + _TABLENAME_EFFECT + "(" + BUTTONID + " integer primary key , "
		        + BUTTONTYPE + " integer , " + BUTTONINDEX + " integer , "
		        + USE + " integer );";
	}
}
