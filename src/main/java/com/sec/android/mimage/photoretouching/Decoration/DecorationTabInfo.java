package com.sec.android.mimage.photoretouching.Decoration;

import android.graphics.Bitmap;

/**
 * @brief
 * 		Sticker Tab info
 *		<pre>
 * 			Sticker Tab info
 *      <pre>
 */
public class DecorationTabInfo {

	private String tabIconResOff = null;
	private String tabIconResOn = null;
	private int initOrder;
	private int reArrangeOrder;
	/**
	 * The bitmaps stay in memory only. getInsertCV stores the icon resource strings, not these.
	 */
	private Bitmap offBmp = null;
	private Bitmap onBmp = null;

	private String packageName;
	private String packageTitle;
	private boolean isDownloadTab;
	private String artistName;
	private String categoryId;
	private String stickerType;
	private String stickerVersion;

	/**
	 * @brief
	 * 		Sticker Tab info Constructor
	 * @param info - Tab info
	 *      <pre>
	 * 			create tab info
	 *      <pre>
	 */
	public DecorationTabInfo(DecorationTabInfo info) {
		// The bitmaps are shared with the source object, not duplicated.
		initOrder = info.initOrder;
		reArrangeOrder = info.reArrangeOrder;
		this.packageName = info.packageName;
		this.packageTitle = info.packageTitle;
		this.artistName = info.artistName;
		this.categoryId = info.categoryId;
		this.tabIconResOff = info.tabIconResOff;
		this.isDownloadTab = info.isDownloadTab;
		this.stickerType = info.stickerType;
		this.stickerVersion = info.stickerVersion;
		this.offBmp = info.offBmp;
		this.onBmp = info.onBmp;
	}

	/**
	 * @brief
	 * 		Sticker Tab info Constructor
	 * @param initOrder - initial order
	 * @param packageName - package name
	 * @param packageTitle - package title
	 * @param artistName - CP name
	 * @param categoryId - category ID
	 * @param tabIconResOff - off tab icon resource
	 * @param tabIconResOn - on tab icon resource
	 * @param isDownloadTab - whether the tab is a downloaded package
	 * @param offBmp - UI off bitmap
	 * @param onBmp - UI on bitmap
	 * @param stickerType - sticker type
	 * @param stickerVersion - sticker version
	 *      <pre>
	 * 			create tab info
	 *      <pre>
	 */
	public DecorationTabInfo(int initOrder, String packageName, String packageTitle,
							 String artistName, String categoryId, String tabIconResOff, String tabIconResOn,
							 boolean isDownloadTab, Bitmap offBmp, Bitmap onBmp, String stickerType, String stickerVersion) {
		// reArrangeOrder is not set here and stays 0 until setReArrangeOrder is called. The db
		// helper always sets it before inserting.
		this.initOrder = initOrder;
		this.packageName = packageName;
		this.packageTitle = packageTitle;
		this.artistName = artistName;
		this.categoryId = categoryId;
		this.tabIconResOff = tabIconResOff;
		this.tabIconResOn = tabIconResOn;
		this.isDownloadTab = isDownloadTab;
		this.offBmp = offBmp;
		this.onBmp = onBmp;
		this.stickerType = stickerType;
		this.stickerVersion = stickerVersion;
	}

	/**
	 * This value is what getInsertCV writes to the initial_order column.
	 */
	public int getInitIndex(){
		return initOrder;
	}


	public String getPackageTitle() {
		return packageTitle;
	}

	public boolean isDownloadTab() {
		return isDownloadTab;
	}

	public Bitmap getOffBmp() {
		return offBmp;
	}

	public Bitmap getOnBmp() {
		return onBmp;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTabIconResOff() {
		return tabIconResOff;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getStickerType() {
		return stickerType;
	}

	public String getStickerVersion(){
		return stickerVersion;
	}

	public void setPackageName(String packageNmae) {
		this.packageName = packageNmae;
	}

	public String getArtistName() {
		return artistName;
	}


	public void setInitOrder(int initOrder) {
		this.initOrder = initOrder;
	}

	public String getTabIconResOn() {
		return tabIconResOn;
	}

	public int getReArrangeOrder() {
		return reArrangeOrder;
	}

	public void setReArrangeOrder(int reArrangeOrder) {
		this.reArrangeOrder = reArrangeOrder;
	}

	/**
	 * Bitmaps, artist, type, version and re-arranged order are left out, so this is only partial
	 * for logging.
	 */
	@Override
	public String toString() {
		return "DecorationTabInfo{" +
				"initOrder=" + initOrder +
				", packageName='" + packageName + '\'' +
				", packageTitle='" + packageTitle + '\'' +
				", categoryId='" + categoryId + '\'' +
				", tabIconResOff='" + tabIconResOff + '\'' +
				", isDownloadTab=" + isDownloadTab +
				'}';
	}
}
