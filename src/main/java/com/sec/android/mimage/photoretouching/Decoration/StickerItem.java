/*
 * Holds what is needed to find one sticker's image: the owning package name, a resource or file
 * name, a type string, flags for downloaded and animated stickers, its initial order and an
 * optional title. Fields are set only through the constructors and read through getters;
 * StickerBuilder picks how to decode by checking isGif first, then isDownload.
 */
package com.sec.android.mimage.photoretouching.Decoration;

public class StickerItem  {
    
    /**
     * Read only by toString.
     */
    private int initOrder;
    protected String packageName;
    protected String itemRes;
    private boolean isDownload;
    protected String type;
    private boolean isGif;
    
    private String downloadStickerTitle;

    public String getPackageName() {
        return packageName;
    }

    public String getItemRes() {
        return itemRes;
    }

    public boolean isDownload() {
        return isDownload;
    }
    
    public String getType() {
    	return type;
    }
    
    public boolean isGif() {
        return isGif;
    }
    
    public String getDownloadStickerTitle() {
    	return downloadStickerTitle;
    }

    public StickerItem(int initOrder, String Package, String resource, boolean download, String type, boolean gif) {
    	this.initOrder = initOrder;
        this.packageName = Package;
        this.itemRes = resource;
        this.isDownload = download;
        this.type = type;
        this.isGif = gif;
    }
    
    public StickerItem(int initOrder, String Package, String resource, boolean download, String type, boolean gif, String stickerName) {
    	this.initOrder = initOrder;
        this.packageName = Package;
        this.itemRes = resource;
        this.isDownload = download;
        this.type = type;
        this.isGif = gif;
        this.downloadStickerTitle = stickerName;
    }
    
    /**
     * Leaves itemRes and the title null and isDownload false, so an item built this way is never
     * treated as downloaded.
     */
    public StickerItem(int initOrder, String frontPackageName, String type, boolean isStickerGif) {
    	this.initOrder = initOrder;
        this.packageName = frontPackageName;
        this.type = type;
        this.isGif = isStickerGif;
	}

	@Override
    public String toString() {
        // The title is left out of the text, and a newline follows the closing brace.
        return "StickerItem{" + "initOrder=" + initOrder + ", packageName='" + packageName + '\''
                + ", itemRes='" + itemRes + '\'' + ", isDownload='" + isDownload + '\'' + ", type='" + type + '\'' 
                + ", isGif=" + isGif + '}' + '\n';
    }
}
