package com.samsung.android.lvmmanager.ai.direct;

import android.content.Context;

import com.samsung.android.lvmmanager.ai.type.ClientInfo;

public class SCSConfiguration {
    /**
     * The private constructor keeps Holder.INSTANCE the only instance.
     */
    private SCSConfiguration() {

    }

    public static SCSConfiguration getInstance() {
        return SCSConfiguration.Holder.getInstance2();
    }

    public void setConfigServer(String host, int port) {

    }


    public void setDevConfigEndpoint(String devConfigEndPoint) {

    }

    public void setStgConfigEndpoint(String stgConfigEndPoint) {

    }

    /**
     * This overload picks the dev or staging endpoint through the two flags.
     */
    public boolean updateEndpoint(Context context, ClientInfo clientInfo, boolean useDev, boolean useStg) {
        return false;
    }

    public boolean updateEndpoint(Context context, ClientInfo clientInfo) {
        return false;
    }

    /**
     * INSTANCE is built when Holder is first initialised, on the first getInstance call. JVM class
     * initialisation runs it once even across threads.
     */
    public static class Holder {
        private static final SCSConfiguration INSTANCE = new SCSConfiguration();

        private Holder() {}

        public static SCSConfiguration getInstance2() {
            return INSTANCE;
        }
    }
}
