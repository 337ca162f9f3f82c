/*
 * Keeps a copy of an ImageInfo's two screen buffers, one per orientation, together with each
 * buffer's width, height and scale. The constructor copies width*height ints from each source
 * buffer into new arrays, so later pixel changes in the source do not reach this copy. Every
 * getter picks the portrait or landscape set from flagPortrait, and setPortrait can switch that
 * flag at any time.
 */
package com.sec.android.mimage.photoretouching.ajif.Interface;

import com.sec.android.mimage.photoretouching.ajif.Core.ImageInfo;

public class CopyImageInfo {

    // info
    private boolean     flagPortrait;

    // buffs
    private int[] portBuff = null;
    private int[] landBuff = null;

    // sizes
    private int portWidth;
    private int portHeight;
    private float portScale;

    private int landWidth;
    private int landHeight;
    private float landScale;


    public CopyImageInfo( ImageInfo imginfo )
    {
        // The starting orientation comes from the source. It only decides which set the getters
        // return; both sets are always copied.
        flagPortrait = imginfo.isPortrait();

        // buff init
        portBuff = null;
        landBuff = null;

        portWidth = imginfo.getSWidth( true );
        portHeight = imginfo.getSHeight( true );
        portScale = imginfo.getScale( true );
        portBuff = new int[portWidth * portHeight];
        System.arraycopy( imginfo.getSBuff(true), 0, portBuff, 0, portWidth * portHeight );

        landWidth = imginfo.getSWidth( false );
        landHeight = imginfo.getSHeight( false );
        landScale = imginfo.getScale( false );
        landBuff = new int[landWidth * landHeight];
        System.arraycopy( imginfo.getSBuff(false), 0, landBuff, 0, landWidth * landHeight );
    }

    public void Destroy()
    {
        // After this call, getBuff returns null for either orientation, while the sizes and scales
        // stay readable.
        portBuff = null;
        landBuff = null;
    }

    public int[] getBuff()
    {
        return isPortrait() ? portBuff : landBuff;
    }

    public float getScale()
    {
        return isPortrait() ? portScale : landScale;
    }

    public int getWidth()
    {
        return isPortrait() ? portWidth : landWidth;
    }

    public int getHeight()
    {
        return isPortrait() ? portHeight : landHeight;
    }

    public void setPortrait( boolean f )
    {
        flagPortrait = f;
    }

    public boolean isPortrait()
    {
        return flagPortrait;
    }
}
