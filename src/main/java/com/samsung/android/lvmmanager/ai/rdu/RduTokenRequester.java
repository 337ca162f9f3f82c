/*
 * Fetches an access token through a blocking gRPC call and turns the reply into an RduToken. It
 * builds a channel for serverUrl, attaches the interceptor from LvmClientInterceptor and sends a
 * request carrying the device id. The reply's token, server URL and computed expiry are stored
 * under the client id. Any exception along the way yields null and force-closes the channel.
 */
package com.samsung.android.lvmmanager.ai.rdu;

import stub.RduTokenBlockingStub;

import proto.RduTokenRequest;
import proto.RduTokenRequestBuilder;
import proto.RduTokenResponse;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientInterceptor;
import io.grpc.ClientInterceptors;
import io.grpc.ManagedChannel;
import com.samsung.android.lvmmanager.ai.direct.SCSConfiguration;

import com.google.common.base.Preconditions;
import com.google.protobuf.UninitializedMessageException;
import com.samsung.android.lvmmanager.ai.direct.LvmClientInterceptor;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.utils.DeviceUtils;
import com.samsung.android.lvmmanager.utils.GrpcUtils;
import com.samsung.android.lvmmanager.utils.LogFilter;

import java.util.Arrays;
import java.util.Map;

public class RduTokenRequester {
    private static final String M_DUID = "M_DUID:";
    private static final String TAG = "RduTokenRequester";
    private static Map<String, String> mMetaDataHeader;

    public static RduToken request(String serverUrl, ClientInfo clientInfo) {
        RduToken rduToken = null;
        ManagedChannel channel = null;
        try {
            String duid = M_DUID + DeviceUtils.getDeviceId();
            // Only whether the device id was empty is logged, never the id itself; an empty id
            // leaves duid equal to the bare prefix.
            LogFilter.i(TAG, M_DUID + (duid.equals(M_DUID) ? "empty" : "available"));
            channel = SCSConfiguration.channelBuilder(serverUrl).build();
            Channel attachedChannel = ClientInterceptors.intercept(Preconditions.checkNotNull(channel, "channel"),
                    Arrays.asList(LvmClientInterceptor.getRduInterceptor(mMetaDataHeader, clientInfo)));
            CallOptions callOption = Preconditions.checkNotNull(CallOptions.DEFAULT, "callOptions");
            RduTokenBlockingStub stub = new RduTokenBlockingStub(attachedChannel, callOption);
            RduTokenRequestBuilder request = RduTokenRequest.DEFAULT_INSTANCE.toBuilder();
            duid.getClass(); // NPE check
            request.duid_ = duid;
            // Marks duid as present in the message's presence bits, which isInitialized consults
            // for required fields.
            request.bitField0_ |= 1;
            RduTokenRequest actual = request.buildPartial();
            // buildPartial skips the required-field check, so the check is made here; the
            // exception lands in the catch, and the method returns null.
            if (!actual.isInitialized()) {
                throw new UninitializedMessageException(actual);
            }
            RduTokenResponse rpcResponse = stub.requestToken(actual);
            LogFilter.i(TAG, "RDU Token response create time is " + rpcResponse.getCreateTime());
            LogFilter.i(TAG, "RDU Token response expired time is " + rpcResponse.getExpiredTime());
            // The expiry is the sum of the two reply fields times 1000; for example, create 1700
            // and expired 3600 give 5,300,000. Non-numeric fields throw NumberFormatException,
            // which the catch turns into null.
            long validTime = (Long.parseLong(rpcResponse.getCreateTime()) +
                    Long.parseLong(rpcResponse.getExpiredTime())) * 1000;
            // The stored server URL comes from the reply, not from the serverUrl argument used for
            // this call.
            rduToken = new RduToken(clientInfo.getClientId(), rpcResponse.getAccessToken(), rpcResponse.getServerUrl(), validTime);
            GrpcUtils.shutDown(channel);
        } catch (Exception e) {
            LogFilter.i(TAG, e.getMessage());
            rduToken = null;
            if (channel != null) {
                channel.shutdownNow();
            }
        }

        return rduToken;
    }
}
