/*
 * Integer codes for edit kinds and, in nested classes, their subtypes. The top-level codes run 1
 * to 8 with no repeats. Each nested class numbers from 1 on its own, so a subtype value overlaps
 * across classes and is only unambiguous together with a top-level code.
 */
package com.sec.android.mimage.photoretouching.History;

public class EditEventType {
	/**
	 * Top-level kinds, matching the examples in EditEvent's event ID comment such as colour and
	 * crop.
	 */
	public static int ROTATE = 1;
	public static int CROP = 2;
	public static int COLOUR = 3;
	public static int EFFECT = 4;
	public static int FRAME = 5;
	public static int STICKER = 6;
	public static int DRAWING = 7;
	public static int MULTIGRID = 8;
	
	
//	Rotate Type
	public static class RotateType {
			/**
			 * Four rotation subtypes, 1 to 4.
			 */
			public static int LEFT = 1;  
			public static int RIGHT = 2;
			public static int HORIZON = 3;
			public static int VERTOCAL = 4;
	}
	
//  Crop Type
	public static class CropType {
		
			/**
			 * Five crop subtypes, 1 to 5, the same numbers used by other subtype classes.
			 */
			public static int FREE = 1;  
			public static int C1TO1 = 2;
			public static int C4TO3 = 3;
			public static int C16TO9 = 4;
			public static int LASSO = 5;
	}
	
//  Colour Type
	public static class ColourType {
		/**
		 * Colour subtypes run 1 to 10 without gaps.
		 */
		public static int AUTO = 1;
		public static int BTIGHTNESS = 2;
		public static int CONTRAST = 3;
		public static int SATURATION = 4;
		public static int ADJRGB = 5;
		public static int TEMPERATURE = 6;
		public static int EXPOSURE = 7;
		public static int HUE = 8;	
		public static int DARKEN = 9;
		public static int LIGHTEN = 10;	
		
	}
	
//  Effect Type
	public static class EffectType {			
		/**
		 * Effect subtypes run 1 to 38 without gaps, the longest subtype range here.
		 */
		public	static int VINTAGE = 1;
		public	static int OLDPHOTO = 2;
		public	static int POPART = 3;
		public	static int GREYSCALE = 4;
		public	static int SEPIA = 5;
		public	static int RETRO = 6;
		public	static int SUNSHINE = 7;
		public	static int DOWNLIGHT = 8;
		public	static int BLUEWASH = 9;
		public	static int NOSTALGIA = 10;
		public	static int YELLOWGLOW = 11;
		public	static int FADEDCOLOURS = 12;
		public	static int INVERT = 13;
		public	static int CARTOONIFY = 14;
		public	static int SHARPEN = 15;
		public	static int SOFTGROW = 16;
		public	static int MAGICDRAWING = 17;
		public	static int OILPAINT = 18;
		public	static int POSTERISE = 19;
		public	static int SKETCH = 20;
		public	static int BLUR = 21;
		public	static int AIRBRUSH = 22;
		public	static int RAINYWINDOW = 23;
		public	static int SUNBURST = 24;
		public	static int COLOURNOISE = 25;
		public	static int STARDUST = 26;
		public	static int HALFTONE = 27;
		public	static int LIGHTFLARE = 28;
		public	static int PINHOLE = 29;
		public	static int EARLYBIRD = 30;
		public	static int SPLASH = 31;
		public	static int REDEYEREMOVAL = 32;
		public	static int TILTSHIFT = 33;
		public	static int PIXELISE = 34;
		public	static int SPHERICITY = 35;
		public 	static int TWIRI= 36;
		public 	static int MIRROR= 37;
		public 	static int SPOTHEALING = 38;
		
	}
	
//	Sticker Type
	public static class StickerType {
			/**
			 * Sticker subtypes 1 to 4.
			 */
			public static int BRUSH = 1;  
			public static int COMIC = 2;
			public static int PAPER = 3;			
			public static int ICON = 4;
	}
	
//	Drawing Type
	public static class DrawingType {
		/**
		 * Only two drawing subtypes, 1 and 2.
		 */
		public static int PEN = 1;  
		public static int ERASER = 2;
	}
	
//  Multigrid Type
	public static class MultiGridType {		
		/**
		 * Same names and values as StickerType, so a multigrid subtype and a sticker subtype of
		 * the same name share one number.
		 */
		public static int BRUSH = 1;  
		public static int COMIC = 2;
		public static int PAPER = 3;			
		public static int ICON = 4;		
	}
	
}
