/*
 * Names two interpolation curves, each tied to a fixed int code returned by getValue.
 */
package com.samsung.app.video.editor.external;

public enum CurveType {
	
	   LINEAR(0),       // Linear Interpolation (default)
	
	   CUBIC_BEZIER(1); // Cubic Bezier  
	   
	   final int value;
	   
	   CurveType (int value)
	   {
	      this.value = value;
	   }
	   
	   public int getValue()
	   {
	      return value;
	   }
	}
