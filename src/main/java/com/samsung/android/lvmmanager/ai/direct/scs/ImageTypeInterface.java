/*
 * Common view of an image payload: its raw value and its scsvision Image form.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import scsvision.Image;

public interface ImageTypeInterface {
    Object getRaw();
    Image asImage();
}
