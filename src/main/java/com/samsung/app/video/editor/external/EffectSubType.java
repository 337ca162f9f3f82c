/*
 * Names five effect sub-kinds, each holding a fixed int code from 0 to 4, which Edit mirrors.
 */
package com.samsung.app.video.editor.external;

public enum EffectSubType {
    
    NONE (0),
    PARTIAL_KENBURNS (1),
    SEQUENTIAL_KENBURNS( 2),
    PORTRAIT_DIM(3),
    KERNBURN_PORTRAIT_DIM(4);
    
   private final int value;
   EffectSubType (int type)  
   {this.value = type;}

   public int getValue()
   {
      return this.value;
   }
    
        
}
