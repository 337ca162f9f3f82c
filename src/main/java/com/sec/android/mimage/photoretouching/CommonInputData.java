/*
 * Keeps a process-wide list of int arrays that callers register, look up and release by integer
 * index, all through static methods on one shared list.
 */
package com.sec.android.mimage.photoretouching;

import java.util.ArrayList;

public class CommonInputData {

    public static int count = 0;
    public static ArrayList<Data> mDataList = null;

    /**
     * Creates the list on first use. Data does not override equals, so indexOf finds this exact
     * entry, which is the last one: the result is the new size minus one.
     */
    public static int setData(int[] buff) {
        if (mDataList == null) {
            mDataList = new ArrayList<Data>();
        }

        Data newData = new Data(buff);
        mDataList.add(newData);
        return mDataList.indexOf(newData);
    }

    public static int[] getData(int index) {
        if (mDataList == null) {
            return null;
        } else {
            // An index past the end throws, and an entry emptied by removeData returns null.
            Data temp = mDataList.get(index);
            return temp.data;
        }
    }

    /**
     * Matches by reference, not by contents, and empties only the first match. Later entries keep
     * their index: only emptied entries at the end of the list are dropped.
     */
    public static void removeData(int[] buff) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                Data temp = mDataList.get(i);
                if (temp.data == buff) {
                    temp = mDataList.get(i);
                    temp.data = null;
                    while (!mDataList.isEmpty() && mDataList.get(mDataList.size() - 1).data == null) {
                        mDataList.remove(mDataList.size() - 1);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The wrapper lets removeData blank a slot without shifting the entries after it.
     */
    public static class Data {
        public int[] data = null;

        public Data(int[] buff) {
            data = buff;
        }
    }

}
