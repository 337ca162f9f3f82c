/*
 * Base class for image payloads that stores which request data type each one holds.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;

public abstract class ImageTypeAbs implements ImageTypeInterface {
    protected SCSAccessServer.REQUEST_DATA_TYPE type;
}
