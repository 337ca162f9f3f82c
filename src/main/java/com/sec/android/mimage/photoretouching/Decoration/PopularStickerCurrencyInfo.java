/*
 * Mutable holder for how a sticker price's currency is shown: the unit text, flags for unit
 * precedence, division and penny, and the digit grouping and decimal symbols. The fields are
 * protected, so classes in this package and subclasses can read them directly. The grouping and
 * decimal symbols have setters but no getters here, so from outside the package toString is the
 * only shown way to read them.
 */
package com.sec.android.mimage.photoretouching.Decoration;

public class PopularStickerCurrencyInfo {
    protected String currencyUnit;
    protected boolean currencyUnitPrecedence;
    protected boolean currencyUnitDivision;
    
    protected String digitGroupingSymbol;
    protected boolean currencyUnitHasPenny;
    protected String decimalSymbol;

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    public boolean isCurrencyUnitPrecedence() {
        return currencyUnitPrecedence;
    }

    public void setCurrencyUnitPrecedence(boolean currencyUnitPrecedence) {
        this.currencyUnitPrecedence = currencyUnitPrecedence;
    }

    public boolean isCurrencyUnitDivision() {
        return currencyUnitDivision;
    }

    public void setCurrencyUnitDivision(boolean currencyunitDivision) {
        this.currencyUnitDivision = currencyunitDivision;
    }

    public void setDigitGroupingSymbol(String digitGroupingSymbol) {
        this.digitGroupingSymbol = digitGroupingSymbol;
    }

    public boolean isCurrencyUnitHasPenny() {
        return currencyUnitHasPenny;
    }

    public void setCurrencyUnitHasPenny(boolean currencyunitHasPenny) {
        this.currencyUnitHasPenny = currencyunitHasPenny;
    }

    public void setDecimalSymbol(String decimalSymbol) {
        this.decimalSymbol = decimalSymbol;
    }

    /**
     * PopularStickerPkgInfo's toString calls this. A null string field prints as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "PopularStickerCurrencyInfo{" +
                "currencyUnit='" + currencyUnit + '\'' +
                ", currencyUnitPrecedence=" + currencyUnitPrecedence +
                ", CurrencyUnitDivision=" + currencyUnitDivision +
                ", digitGroupingSymbol='" + digitGroupingSymbol + '\'' +
                ", currencyUnitHasPenny=" + currencyUnitHasPenny +
                ", decimalSymbol='" + decimalSymbol + '\'' +
                '}';
    }
}
