package com.samsung.android.lvmmanager.utils.logger;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * The server's timing log of a request, "key=value" pairs split by ';': recv and send (server
 * clock in ms when the request arrived and the answer left) and model (latency in ms, one entry
 * per model, split by ',').
 */
public class LogServerLog extends LogItemTemplate {
    private static final int PARAMS_CNT = 1;

    private String serverLog = "";
    private long receiveTime;
    private long sendTime;
    private final ArrayList<Long> modelLatency = new ArrayList<>();

    /** Total network time with its upload and download parts, in ms. */
    public static class NetworkLatency {
        public long networkLatency;
        public long uploadDuration;
        public long downloadDuration;
    }

    @Override
    public int getParamCount() {
        return PARAMS_CNT;
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        serverLog = (String) params[0];
        for (String pair : serverLog.split(";")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            String value = keyValue[1].trim();
            try {
                switch (keyValue[0].trim()) {
                    case "recv": receiveTime = Long.parseLong(value); break;
                    case "send": sendTime = Long.parseLong(value); break;
                    case "model":
                        for (String latency : value.split(",")) {
                            modelLatency.add(Long.parseLong(latency.trim()));
                        }
                        break;
                    default: break;
                }
            } catch (NumberFormatException e) {
                // an unreadable value counts as absent
            }
        }
    }

    public long getServerExecutionDuration() {
        return Math.max(0, sendTime - receiveTime);
    }

    /** Upload runs from toServerTime to the server's receive, download from its send to now. */
    @NonNull
    public NetworkLatency getNetworkLatency(long now, long toServerTime) {
        NetworkLatency latency = new NetworkLatency();
        if (receiveTime > 0 && sendTime > 0) {
            latency.uploadDuration = Math.max(0, receiveTime - toServerTime);
            latency.downloadDuration = Math.max(0, now - sendTime);
        }
        latency.networkLatency = Math.max(0, now - toServerTime - getServerExecutionDuration());
        return latency;
    }

    @NonNull
    public ArrayList<Long> getModelLatency() {
        return modelLatency;
    }

    @Override
    public Object[] getParams() {
        return new Object[]{serverLog};
    }

    @Override
    public String getFormat() {
        return "Server Log: %s";
    }
}
