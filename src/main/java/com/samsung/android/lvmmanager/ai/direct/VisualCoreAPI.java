/*
 * request chooses a task by content class, testing PetPortraitRequestContent before
 * PortraitRequestContent. It keeps the task in mTask so cancel can reach it, then runs it with the
 * stored client info. Other contents get ERROR_UNSUPPORTED_INPUT_CONTENTS, and setTimeoutTime has
 * no effect.
 */
package com.samsung.android.lvmmanager.ai.direct;

import android.content.Context;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSource;
import com.samsung.android.lvmmanager.ai.direct.visualcore.PetPortrait;
import com.samsung.android.lvmmanager.ai.direct.visualcore.Portrait;
import com.samsung.android.lvmmanager.ai.direct.visualcore.VCTask;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.ai.type.PetPortraitRequestContent;
import com.samsung.android.lvmmanager.ai.type.PortraitRequestContent;
import com.samsung.android.lvmmanager.utils.Utils;

/**
 * Connector source that is given a ClientInfo on top of the shared request contract. Portrait and
 * pet portrait edits run as visual-core tasks.
 */
public class VisualCoreAPI implements ConnectorSource {
    private static final String TAG = "VisualCoreAPI";
    private ClientInfo mClientInfo;
    private VCTask mTask;

    public void setClientInfo(ClientInfo clientInfo) {
        mClientInfo = clientInfo;
    }

    @Override
    public void request(Context context, AIDelegate.REQ_TYPE reqType, AIDelegate.RequestContent content, AIDelegate.Callback callback) {
        VCTask task;
        if (content instanceof PetPortraitRequestContent) {
            task = new PetPortrait();
        } else if (content instanceof PortraitRequestContent) {
            task = new Portrait();
        } else {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNSUPPORTED_INPUT_CONTENTS, "not supported content", "0000");
            return;
        }
        // Only the most recent task is kept, so cancel reaches that one alone.
        mTask = task;
        // mClientInfo is passed as is, and it stays null until setClientInfo runs.
        task.run(context, mClientInfo, content, callback);
    }

    @Override
    public void setTimeoutTime(int timeoutInSec) {

    }

    @Override
    public void cancel() {
        if (mTask != null) {
            mTask.cancel();
        }
    }
}
