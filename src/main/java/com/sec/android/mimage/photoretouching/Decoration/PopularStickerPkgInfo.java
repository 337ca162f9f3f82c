/*
 * Mutable value object for one sticker package offered for sale: image URL, name, price, package
 * name, a PopularStickerCurrencyInfo and an optional discount. The constructor sets all seven
 * fields at once, and the accessors are plain field reads and writes with no checks, so nulls pass
 * through. Prices are kept as strings, and this class does no parsing or formatting of them.
 */
package com.sec.android.mimage.photoretouching.Decoration;

public class PopularStickerPkgInfo {
    protected String imgURL;
    protected String stickerName;
    protected String price;
    protected String packageName;

    protected PopularStickerCurrencyInfo currencyInfo;

    //Discount Details
    protected boolean isDiscountAvailable;
    /**
     * Set on its own, apart from isDiscountAvailable, so it is not cleared when the flag is false.
     */
    protected String  discountedPrice;

    /**
     * The parameter order differs from the field order: the discount flag and discounted price
     * come before the currency info, and callers must pass them that way.
     */
    public PopularStickerPkgInfo(String imgURL, String stickerName, String price, String packageName, boolean isDiscountAvailable, String discountedPrice, PopularStickerCurrencyInfo currencyInfo) {
        super();

        this.imgURL = imgURL;
        this.stickerName = stickerName;
        this.price = price;
        this.packageName = packageName;
        // The reference is stored as it is, so later setter calls on that currency object show up
        // here.
        this.currencyInfo = currencyInfo;
        this.isDiscountAvailable = isDiscountAvailable;
        this.discountedPrice = discountedPrice;
    }

    /**
     * Returns the shared currency object; there is no setter, so only the constructor chooses it.
     */
    public PopularStickerCurrencyInfo getCurrencyInfo() {return currencyInfo;}

    public boolean isDiscountAvailable() {
        return isDiscountAvailable;
    }

    public void setDiscountAvailable(boolean discountAvailable) {
        isDiscountAvailable = discountAvailable;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Includes currencyInfo's own toString, or null when it is absent.
     */
    @Override
    public String toString() {
        return "PopularStickerPkgInfo{" +
                "imgURL='" + imgURL + '\'' +
                ", stickerName='" + stickerName + '\'' +
                ", price='" + price + '\'' +
                ", packageName='" + packageName + '\'' +
                ", currencyInfo=" + currencyInfo +
                ", isDiscountAvailable=" + isDiscountAvailable +
                ", discountedPrice='" + discountedPrice + '\'' +
                '}';
    }
}
