package com.sec.android.mimage.photoretouching;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The pixels handed to the pen screen by index: a buffer keeps its index when an earlier one is taken out. */
public class CommonInputDataTest {
    @Test
    public void secondBufferStaysAtItsIndexAfterTheFirstIsRemoved() {
        int[] first = {1}, second = {2};
        CommonInputData.setData(first);
        int index = CommonInputData.setData(second);
        CommonInputData.removeData(first);
        assertSame(second, CommonInputData.getData(index));
        CommonInputData.removeData(second);
    }
}
