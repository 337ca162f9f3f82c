package com.sec.android.mimage.photoretouching.Core;

/**
 * Declares no fields or methods, so it holds no state or behavior.
 */
public class LabelEffect{
}
