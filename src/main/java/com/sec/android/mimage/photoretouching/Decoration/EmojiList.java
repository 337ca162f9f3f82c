/*
 * Loads the emoji code list from the raw resource listemoji, one entry per line, each given
 * category 1. Every line is kept as it stands, blank lines included, and EmojiUtil later parses it
 * as space-separated numbers. A read error is logged and the lines read before it are returned,
 * and an empty resource gives an empty list; the streams are closed in the finally block either
 * way.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.util.Log;

import com.sec.android.mimage.photoretouching.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EmojiList {

    private static final String TAG = EmojiList.class.getName();

    public static ArrayList<EmojiInfo> getEmoticonMap(Context mContext) {
        ArrayList<EmojiInfo> listEmoji = new ArrayList<EmojiInfo>();
        InputStream inputStream = mContext.getResources().openRawResource(R.raw.listemoji);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        try {
            while ((line = buffreader.readLine()) != null) {
                listEmoji.add(new EmojiInfo(1, line));
            }
        } catch (IOException e) {
            Log.d(TAG, "get Emoticon input stream error  " + e.getMessage());
        } finally {
            try {
                inputStream.close();
                inputreader.close();
                buffreader.close();
            } catch (IOException e) {
                Log.d(TAG, "get Emoticon input stream error  " + e.getMessage());
            }
        }
        return listEmoji;
    }
}
