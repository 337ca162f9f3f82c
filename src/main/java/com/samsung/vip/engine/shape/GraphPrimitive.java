package com.samsung.vip.engine.shape;

/**
 * Nothing here keeps the length of PrimitiveData matched to nPrimitiveShortNumber.
 */
public class GraphPrimitive {
	public short   nId; //primitive id
    public short   nType; //primitive type
    public short   nPrimitiveShortNumber; //number of short in primitive data
    public short   nSelected; //selected or not selected
    public short   nSelectedEndPoint; //selected end point
	public short[] PrimitiveData; //coordinates of this primitive

}
