/*
 * Gathers .ttf and .otf files from an asset manager's fonts folder into one shared list, one call
 * per font package. It later copies that list into three caller-owned vectors behind a "Default"
 * entry whose file and package are empty. The vectors stay aligned by index, so entry i of each
 * describes the same font.
 */
package com.sec.android.mimage.photoretouching.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Collects the font files that installed font packages carry in their assets' fonts folder.
 * getSansEntries lists them after one leading default entry, as name, file and package vectors
 * that stay index-aligned.
 */
public class TypefaceFinder {
    private static final String TAG = "TypefaceFinder";
    private static final String FONT_DIRECTORY = "fonts";

    public Context context;

    /**
     * Each entry is {display name, file name, package name}; entries from repeated calls
     * accumulate.
     */
    private final ArrayList<String[]> mFonts = new ArrayList<>();

    public void findTypefaces(AssetManager assets, String packageName) {
        try {
            String[] files = assets.list(FONT_DIRECTORY);
            if (files == null) return;
            for (String file : files) {
                String lower = file.toLowerCase();
                if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
                    // The name drops the four-character extension, so "Sans.TTF" becomes "Sans";
                    // the extension test ignores case.
                    mFonts.add(new String[] { file.substring(0, file.length() - 4), file, packageName });
                }
            }
        } catch (IOException e) {
            // A failed listing adds nothing for that package.
            Log.e(TAG, "findTypefaces " + packageName + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    public void getSansEntries(PackageManager packageManager, Vector<String> fontNames, Vector typefaceFiles, Vector fontPackageNames) {
        // Appends without clearing, so vectors that already hold entries keep them ahead of these.
        fontNames.add("Default");
        typefaceFiles.add("");
        fontPackageNames.add("");
        for (String[] font : mFonts) {
            fontNames.add(font[0]);
            typefaceFiles.add(font[1]);
            fontPackageNames.add(font[2]);
        }
    }
}
