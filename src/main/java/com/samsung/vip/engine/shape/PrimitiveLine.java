package com.samsung.vip.engine.shape;

import android.graphics.Point;

public class PrimitiveLine {
	public Point start;
	public Point end;
	
	/**
	 * @return the start
	 */
	public Point getStart() {
		return start;
	}
	/**
	 * @param start the start to set
	 */
	public void setStart(Point start) {
		this.start = start;
	}
	/**
	 * @return the end
	 */
	public Point getEnd() {
		return end;
	}
	/**
	 * @param end the end to set
	 */
	public void setEnd(Point end) {
		this.end = end;
	}
	
	/**
	 * Compares endpoints with Point.equals. With bIgnoreDirection set, a reversed line also
	 * matches. The argument and this line's start and end must be non-null.
	 */
	public boolean isEqual(PrimitiveLine line, boolean bIgnoreDirection){
		boolean bReturn = false;
		if (bIgnoreDirection){
			if (getStart().equals(line.getStart()) && getEnd().equals(line.getEnd())){
				bReturn = true;
			} else if (getStart().equals(line.getEnd()) && getEnd().equals(line.getStart())){
				bReturn = true;
			}
		} else {
			// Here direction matters, so A to B does not match B to A.
			if (getStart().equals(line.getStart()) && getEnd().equals(line.getEnd())){
				bReturn = true;
			} 
		}
		return bReturn;
	}


}
