package com.arcsoft.aisfbasicdefinition;

/**
 * A rectangle in image pixels (left, top inclusive; right, bottom exclusive), as the face
 * processors report faces.
 */
public class AISFRect
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	public AISFRect()
	{
	}

	public AISFRect(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
