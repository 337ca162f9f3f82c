/*
 * Integer constants shared with the native layer: error codes returned by Processor calls and
 * detection settings for orientation, camera and device roll.
 */
package com.arcsoft.picbestprocessor;

public class Processor_Definition
{
    /**
     * Native results are compared against MOK (0). Other codes count up from MERR_BASIC_BASE, so
     * MERR_UNKNOWN is 1 and MERR_EXPIRED is 1 + 6 = 7. The -1 returned by Java-side null checks is
     * not among them.
     */
    public static class ErrorCode
    {
        // base error code
        public static final int MERR_BASIC_BASE      = 0X0001;
        public static final int MOK                  = 0; // success
        public static final int MERR_UNKNOWN         = MERR_BASIC_BASE; // unknown error
        public static final int MERR_INVALID_PARAM   = MERR_BASIC_BASE + 1 ; // invalid parameter
        public static final int MERR_UNSUPPORTED     = MERR_BASIC_BASE + 2 ; // unsupported
        public static final int MERR_NO_MEMORY       = MERR_BASIC_BASE + 3 ; // no more memory
        public static final int MERR_BAD_STATE       = MERR_BASIC_BASE + 4 ; // bad state
        public static final int MERR_USER_CANCEL     = MERR_BASIC_BASE + 5 ; // user cancel
        public static final int MERR_EXPIRED         = MERR_BASIC_BASE + 6; // expired
    }

    /**
     * These are plain int constants with no type checking, so a value from one group can be passed
     * where another group's value is expected.
     */
    public static class DetectionBase
    {
        // setting intface  orientation
        public static final int ARC_DET_ORNT_0     = 0x1;
        /**
         * Codes 1 to 4 cover 0, 90, 270 and 180 degrees in that non-ascending order. Codes 5 to 12
         * then add the 30-degree steps in ascending order.
         */
        public static final int ARC_DET_ORNT_90    = 0x2;
        public static final int ARC_DET_ORNT_270   = 0x3;
        public static final int ARC_DET_ORNT_180   = 0x4;
        public static final int ARC_DET_ORNT_30    = 0x5;
        public static final int ARC_DET_ORNT_60    = 0x6;
        public static final int ARC_DET_ORNT_120   = 0x7;
        public static final int ARC_DET_ORNT_150   = 0x8;
        public static final int ARC_DET_ORNT_210   = 0x9;
        public static final int ARC_DET_ORNT_240   = 0xA;
        public static final int ARC_DET_ORNT_300   = 0xB;
        public static final int ARC_DET_ORNT_330   = 0xC;


        // camera mode
        public static final int ARC_CAMERA_MODE_REAR_WIDE      = 0x00000000;
        /**
         * Rear modes differ only in bits 4 to 5 (0x00 to 0x30) and keep the low nibble at 0. Front
         * modes use only the low nibble (1 and 2).
         */
        public static final int ARC_CAMERA_MODE_REAR_TELE      = 0x00000010;
        public static final int ARC_CAMERA_MODE_REAR_ULTRA_WIDE= 0x00000020;
        public static final int ARC_CAMERA_MODE_REAR_ULTRA_TELE= 0x00000030;
        public static final int ARC_CAMERA_MODE_FRONT_MAIN     = 0x00000001;
        public static final int ARC_CAMERA_MODE_FRONT_AUX      = 0x00000002;

        // camera type
        public static final int ARC_CAMERA_TYPE_REAR  = 0x00000000;
        /**
         * Camera type uses 0 and 1 only; FRONT_AUX mode is 2, so mode and type values are not
         * interchangeable.
         */
        public static final int ARC_CAMERA_TYPE_FRONT = 0x00000001;

        // device roll
        public static final int ARC_DEVICE_ROLL_0       =   0;
        /**
         * Roll codes start at 0, unlike the orientation codes that start at 1; roll n corresponds
         * to n times 90 degrees in the names.
         */
        public static final int ARC_DEVICE_ROLL_90      =   1;
        public static final int ARC_DEVICE_ROLL_180     =   2;
        public static final int ARC_DEVICE_ROLL_270     =   3;
    }
}
