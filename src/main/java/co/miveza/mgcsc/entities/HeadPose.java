/*
 * Three integer head-rotation values: yaw, pitch and roll.
 */
package co.miveza.mgcsc.entities;

import co.miveza.mgcsc.utils.NotProguard;

@NotProguard
public class HeadPose {
    public int yaw;
    public int pitch;
    public int roll;
}
