package com.samsung.android.saiv.vision;

public class MobileVisualOdometry {

    private static MobileVisualOdometry trackingInstance = null;

    /**
     * Tracking mode state
     */
    public enum MvoStates {
        /**
         * The int values are what getState returns.
         */
        NONE(-1),  /* No state */
        INIT(0), /* Initialization state  */
        TERMINATE(1), /* Termination state */
        EXFRAME(2); /* Process state */

        private int state;
        private MvoStates(int state)
        {
            this.state = state;
        }
        public int getState()
        {
            return this.state;
        }
    };

    /**
     * Mobile VO processing results
     */
    public interface EventListener {
        // Projects points from the 3D world to the image
        void onProjectedPointEvent(float[] points);
    }

    /**
     * Camera Intrinsic paramters information
     */
    public static class CameraIntrinsics{
        public float fx;    /*!< focal length x */
        public float fy;    /*!< focal length y */
        public float cx;    /*!< principal point x */
        public float cy;    /*!< principal point y */
    }

    /**
     * trackingInstance is static, so one instance is shared by all callers.
     * create runs on the new instance.
     */
    public static MobileVisualOdometry getInstance(final int processWidth,final int processHeight, final CameraIntrinsics intrinsic) {

        if(trackingInstance == null) {
            trackingInstance = new MobileVisualOdometry();

            trackingInstance.create(processWidth, processHeight, intrinsic);
        }
        return trackingInstance;
    }

    /**
     * constructor is private, so that the only way to create object is through getInstance
     */
    private MobileVisualOdometry() {

    }

    /**
     * Returns 0 and does no work. process below does the same.
     */
    private int create(int processWidth,int processHeight, CameraIntrinsics intrinsic) {
        return 0;
    }

    /**
     * Process the tracking loop of the Mobile VO.
     */
    public int process() {
        return 0;
    }

    public void setState(MvoStates state) {
    }

    public void sendFrame(int frameWidth, int frameHeight, byte[] frameData, long frameTimeStamp) {
    }

    public void release()
    {

    }
}
