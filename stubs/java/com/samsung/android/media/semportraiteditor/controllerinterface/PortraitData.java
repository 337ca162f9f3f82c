// Stand-in for the device framework's portrait engine parameter base
// (com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData): every parameter
// SemPortraitEditor takes extends it; paramType tells preview (1) and save (2) apart under one id.
package com.samsung.android.media.semportraiteditor.controllerinterface;

public class PortraitData {
    public int paramType;
}
