// Stand-in for the SUM core colour formats (Samsung media framework, not available).
package com.samsung.android.sum.core.types;

public enum ColorFormat {
    RGB,
    RGBA
}
