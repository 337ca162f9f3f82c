// Stand-in for the SUM core media controller (Samsung media framework, not available): only its event listener type.
package com.samsung.android.sum.core.controller;

public interface MediaController {
    interface OnEventListener {
    }
}
