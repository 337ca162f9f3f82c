/*
 * A process-wide singleton, reached through Holder, that SCSAccessServer consults before each
 * request. updateEndpoint picks the config server from the dev and stg flags and reuses the
 * client's stored RDU token while it is valid; otherwise it fetches and stores a new one. It then
 * publishes the token and address and saves the address. loadEndpoint is the fallback when no
 * client info exists. The failure counter is guarded by the instance lock for callers that count
 * consecutive failures.
 */
package com.samsung.android.lvmmanager.ai.direct;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.lvmmanager.ai.rdu.RduToken;
import com.samsung.android.lvmmanager.ai.rdu.RduTokenDatabase;
import com.samsung.android.lvmmanager.ai.rdu.RduTokenRequester;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.utils.LogFilter;

import io.grpc.ManagedChannelBuilder;

import java.net.URI;

/**
 * Where the vision service is. The config server (the RDU token service) hands out an access
 * token together with the vision server's address; the token is kept in the RDU token database
 * until it expires and the address in the shared preferences until it is reset.
 */
public class SCSConfiguration {
    private static final String TAG = "SCSConfiguration";
    private static final String PREFS_NAME = "lvm_scs_configuration";
    private static final String PREFS_KEY_ENDPOINT = "endpoint";
    /**
     * isOverFailureCountLimit turns true once three failures have been counted since the last
     * reset.
     */
    private static final int FAILURE_COUNT_LIMIT = 3;

    private String mConfigServer;
    private String mDevConfigEndpoint;
    private String mStgConfigEndpoint;
    /**
     * Volatile because one thread writes these fields and other threads read them.
     */
    private volatile String mServerTarget;
    private volatile String mAccessToken;
    private int mFailureCounter = 0;

    private SCSConfiguration() {

    }

    public static SCSConfiguration getInstance() {
        return SCSConfiguration.Holder.getInstance2();
    }

    public void setConfigServer(String host, int port) {
        // Stored as "host:port"; for example, host h and port 443 give "h:443".
        mConfigServer = host + ":" + port;
    }


    public void setDevConfigEndpoint(String devConfigEndPoint) {
        mDevConfigEndpoint = devConfigEndPoint;
    }

    public void setStgConfigEndpoint(String stgConfigEndPoint) {
        mStgConfigEndpoint = stgConfigEndPoint;
    }

    public boolean updateEndpoint(Context context, ClientInfo clientInfo, boolean useDev, boolean useStg) {
        // Dev wins when both flags are set. The dev and stg endpoints are null until their setters
        // run, and a null choice makes the method return false.
        String configServer = useDev ? mDevConfigEndpoint : useStg ? mStgConfigEndpoint : mConfigServer;
        if (configServer == null || clientInfo == null) {
            LogFilter.e(TAG, "@updateEndpoint, no config server or client info");
            return false;
        }
        RduTokenDatabase database = RduTokenDatabase.getInstance(context);
        RduToken token = database.getRduTokenDao().getRduToken(clientInfo.getClientId());
        // validTime is compared with epoch milliseconds, and a token whose validTime equals now
        // counts as expired.
        if (token == null || token.validTime <= System.currentTimeMillis()) {
            LogFilter.i(TAG, "@updateEndpoint, request a new token");
            token = RduTokenRequester.request(configServer, clientInfo);
            if (token == null) {
                // On a failed fetch, the previously published token and address stay as they were.
                return false;
            }
            database.getRduTokenDao().insertRduToken(token);
        }
        mAccessToken = token.accessToken;
        mServerTarget = token.serverUrl;
        // apply writes the preference in the background. The in-memory fields are already updated
        // before it runs.
        getPrefs(context).edit().putString(PREFS_KEY_ENDPOINT, mServerTarget).apply();
        return true;
    }

    public boolean updateEndpoint(Context context, ClientInfo clientInfo) {
        return updateEndpoint(context, clientInfo, false, false);
    }

    /** The vision server's address, from the last update or the stored one. */
    public String getServerTarget() {
        return mServerTarget;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** Loads the stored address; false when none is stored. */
    public boolean loadEndpoint(Context context) {
        // The in-memory address wins, and preferences are read only when it is null. After
        // resetEndPointSharedPrefs both are empty, so this returns false.
        if (mServerTarget == null) {
            mServerTarget = getPrefs(context).getString(PREFS_KEY_ENDPOINT, null);
        }
        return mServerTarget != null;
    }

    public void resetEndPointSharedPrefs(Context context) {
        mServerTarget = null;
        getPrefs(context).edit().remove(PREFS_KEY_ENDPOINT).apply();
    }

    public synchronized void increaseFailureCounter() {
        mFailureCounter++;
    }

    public synchronized void resetFailureCounter() {
        mFailureCounter = 0;
    }

    public synchronized boolean isOverFailureCountLimit() {
        return mFailureCounter >= FAILURE_COUNT_LIMIT;
    }

    /** A channel builder for the target; plaintext only to a server on this machine's loopback. */
    public static ManagedChannelBuilder<?> channelBuilder(String target) {
        ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forTarget(target);
        String host = URI.create("//" + target).getHost();
        if ("localhost".equals(host) || (host != null && host.startsWith("127."))) {
            builder.usePlaintext();
        }
        return builder;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The instance is created when Holder is first initialized, on the first getInstance call.
     */
    public static class Holder {
        private static final SCSConfiguration INSTANCE = new SCSConfiguration();

        private Holder() {}

        public static SCSConfiguration getInstance2() {
            return INSTANCE;
        }
    }
}
