/*
 * Names three element kinds, each with a fixed int code 0 to 2.
 */
package com.samsung.app.video.editor.external;

public enum ElementType {
	
	NONE(0),
	MOVIE(1),
	IMG(2);
	
	final int value;
	
	ElementType(int type)  
	{this.value = type;}
	
	public int getValue()
	{
		return this.value;
	}
	
}
