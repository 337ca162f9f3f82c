/* Stand-in for the face tracker library (libFaceTrackerlib.so) that libVPSNative.so needs; its entry points are in VPSNative.c */
int FaceTrackerlib_standin_present = 1;
