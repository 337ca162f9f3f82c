/*
 * Single-method callback that receives an int position on click.
 */
package com.sec.android.mimage.spe.states.stickers;

public interface IOnStylesClickListener {
    void onClick(int position);
}
