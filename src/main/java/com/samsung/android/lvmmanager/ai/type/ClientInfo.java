package com.samsung.android.lvmmanager.ai.type;

public class ClientInfo {
    /**
     * Six strings in a fixed order. Swapped arguments still compile, so keep the order.
     */
    public ClientInfo(String clientVersion, String secId, String secKey, String secGroup, String clientLabel, String clientPurpose) {

    }
}
