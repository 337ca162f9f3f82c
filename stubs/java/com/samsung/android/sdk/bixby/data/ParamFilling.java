// Stand-in for the Bixby SDK's parameter-filling request (callers only receive and ignore it).
package com.samsung.android.sdk.bixby.data;

public class ParamFilling {
}
