/*
 * Fixed screen positions for the editor's dialogs, each kept as a Point in two static tables, one
 * for landscape and one for portrait. Every getter chooses the landscape or portrait Point through
 * ViewStatus.isLandscape() when it is called, so the result follows the orientation at that
 * moment. The getters return the shared static instance itself. A caller that changes its x or y
 * therefore moves that dialog for every later caller, and the fields are not final.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.graphics.Point;

import com.sec.android.mimage.photoretouching.ViewStatus;

public class DialogsPosition {
    
    /**
     * Landscape table. Blur, motion and distort share 484,441, and sticker is 100,100 in both
     * tables, so changing one of these does not move its twin.
     */
    private static Point mLandscapeColor = new Point(820, 174);
    private static Point mLandscapeEffect = new Point(820, 441);   
    private static Point mLandscapeTools = new Point(820, 485);
    private static Point mLandscapeScale = new Point(875, 53);
    private static Point mLandscapeEffectBlur = new Point(484, 441);
    private static Point mLandscapeEffectMotion = new Point(484, 441);
    private static Point mLandscapeEffectFilter = new Point(132, 559);
    private static Point mLandscapeEffectFrames = new Point(353, 559);
    private static Point mLandscapeSelect = new Point(100, 85);
    private static Point mLandscapeSelectBrush = new Point(70, 450);
    private static Point mLandscapeProgress = new Point(369, 630);
    private static Point mLandscapeEffectDistort = new Point(484, 441);
    private static Point mLandscapeBrush = new Point(0, 120);
    private static Point mLandscapeSelectArea = new Point(420, 925);
    private static Point mLandscapeSelectSize = new Point(1380, 1115);
    private static Point mLandscapeSelectMode = new Point(2355, 660);
    private static Point mLandscapeCrop = new Point(360, 280);
    private static Point mLandscapeSticker = new Point(100, 100);
    
    /**
     * Portrait table, one entry for each landscape entry; motion and distort share 66,795.
     */
    private static Point mPortraitColor = new Point(330, 560);
    private static Point mPortraitEffect = new Point(402, 737);
    private static Point mPortraitTools = new Point(497, 873);
    private static Point mPortraitScale = new Point(540, 53);
    private static Point mPortraitEffectBlur = new Point(66, 737);
    private static Point mPortraitEffectMotion = new Point(66, 795);
    private static Point mPortraitEffectFilter = new Point(45, 830);
    private static Point mPortraitEffectFrames = new Point(110, 830);
    private static Point mPortraitSelect = new Point(10, 160);
    private static Point mPortraitSelectBrush = new Point(270, 175);   
    private static Point mPortraitProgress = new Point(128, 968);
    private static Point mPortraitEffectDistort = new Point(66, 795);
    private static Point mPortraitBrush = new Point(150, 118);
    private static Point mPortraitSelectArea = new Point(133, 1877);
    private static Point mPortraitSelectSize = new Point(710, 2070);
    private static Point mPortraitSelectMode = new Point(1023, 1615);
    private static Point mPortraitCrop = new Point(125, 760);
    private static Point mPortraitSticker = new Point(100, 100);
    

    /**
     * Every getter below uses this same pattern: a single orientation test, then one of the two
     * stored Points returned as is.
     */
    public static Point getSelectAreaDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeSelectArea : mPortraitSelectArea;
    }

    /**
     * Returns the Brush pair; the brush seek bar dialog uses the separate SelectBrush pair through
     * getBrushSeekbarDialogPos.
     */
    public static Point getBrushDialogPos() {
        return ViewStatus.isLandscape() ? mLandscapeBrush : mPortraitBrush;
    }
    
    public static Point getSelectSizeDialogPos() {
        return ViewStatus.isLandscape() ? mLandscapeSelectSize : mPortraitSelectSize;
    }
    
    public static Point getSelectModeDialogPos() {
        return ViewStatus.isLandscape() ? mLandscapeSelectMode : mPortraitSelectMode;
    }

    public static Point getSelectDialogPos() {
        return ViewStatus.isLandscape() ? mLandscapeSelect : mPortraitSelect;
    }
    
    public static Point getProgressDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeProgress : mPortraitProgress;
    }
    public static Point getFilterDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeEffectFilter : mPortraitEffectFilter;
    }
    public static Point getFramesDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeEffectFrames: mPortraitEffectFrames;
    }
    public static Point getColorDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeColor : mPortraitColor;
    }
    public static Point getCropDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeCrop : mPortraitCrop;
    }
    public static Point getEffectDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeEffect : mPortraitEffect;
    }
    public static Point getToolsDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeTools : mPortraitTools;
    }
    
    public static Point getEffectBlurDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeEffectBlur : mPortraitEffectBlur;
    }
    
    public static Point getEffectMotionDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeEffectMotion : mPortraitEffectMotion;
    }
    
    public static Point getScaleDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeScale : mPortraitScale;
    }
    
    /**
     * Maps to the SelectBrush fields, not to mLandscapeBrush or mPortraitBrush.
     */
    public static Point getBrushSeekbarDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeSelectBrush: mPortraitSelectBrush;
    } 
    

    public static Point getEffectDistortionDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeEffectDistort : mPortraitEffectDistort;
    }
    
    public static Point getStickerDialogPos(){
        return ViewStatus.isLandscape() ? mLandscapeSticker : mPortraitSticker;
    }
}
