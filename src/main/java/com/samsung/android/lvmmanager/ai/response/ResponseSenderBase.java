/*
 * Shared helpers for ResponseSender implementations: counting the entries with content in Base64
 * string or ByteString lists, and converting a ByteString list to Base64 strings while emptying
 * it. Subclasses use the counts to size their output arrays before extraction empties the lists.
 */
package com.samsung.android.lvmmanager.ai.response;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ResponseSenderBase implements ResponseSender {

    private static final String TAG = "LVM_ResponseSenderBase";


    @NonNull
    public ArrayList<String> convertAndRemoveFromByteStringToBase64(@NonNull ArrayList<ByteString> resultArray) {
        ArrayList<String> base64ArrayFromByteString = new ArrayList<>();
        for (Iterator<ByteString> iterator = resultArray.iterator(); iterator.hasNext();) {
            ByteString byteString = iterator.next();
            iterator.remove();
            base64ArrayFromByteString.add(Utils.convertByteStringToBase64(byteString));
        }

        resultArray.clear();

        return base64ArrayFromByteString;
    }

    /**
     * Counts the entries that StringUtil.isNullOrEmpty rejects; for [null, "", "abc"] it returns
     * 1. The list is left unchanged.
     */
    public int getBase64ResultNoneNullCnt(@NonNull ArrayList<String> resultArray) {
        int responseCnt = 0;
        for (int i = 0; i < resultArray.size(); i++) {
            if (StringUtil.isNullOrEmpty(resultArray.get(i))) {
                continue;
            }

            responseCnt++;
        }

        LogFilter.i(TAG, "@getResultNoneNullCnt, none null result count is " + responseCnt);

        return responseCnt;
    }

    /**
     * Gives the same count for ByteStrings, using the ByteString overload of
     * StringUtil.isNullOrEmpty.
     */
    public int getByteStringResultNoneNullCnt(@NonNull ArrayList<ByteString> resultArray) {
        int responseCnt = 0;
        for (int i = 0; i < resultArray.size(); i++) {
            if (StringUtil.isNullOrEmpty(resultArray.get(i))) {
                continue;
            }

            responseCnt++;
        }

        LogFilter.i(TAG, "@getResultNoneNullCnt, none null result count is " + responseCnt);

        return responseCnt;
    }
}
