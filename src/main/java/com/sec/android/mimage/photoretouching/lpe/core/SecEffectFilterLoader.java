package com.sec.android.mimage.photoretouching.lpe.core;

/**
 * Every constructor and method throws RuntimeException, so no instance can be created here.
 * EffectFilterItem is an inner class and needs an enclosing SecEffectFilterLoader instance.
 */
public class SecEffectFilterLoader {

	/**
	 * Instantiates a new sec effect filter loader.
	 */
	/* package */ SecEffectFilterLoader(){
		throw new RuntimeException("Stub!");
	}

	/**
	 * The Class EffectFilterItem.
	 */
	public class EffectFilterItem{
	    
    	/**
    	 * Instantiates a new effect filter item.
    	 */
    	EffectFilterItem(){
    		throw new RuntimeException("Stub!");
    	}

    	/**
    	 * Gets the effect filter version.
    	 *
    	 * @return the effect filter version
    	 */
    	public int getEffectFilterVersion(){
    		throw new RuntimeException("Stub!");
    	}

    	/**
    	 * Gets the effect filter title.
    	 *
    	 * @return the effect filter title
    	 */
    	public String getEffectFilterTitle(){
    		throw new RuntimeException("Stub!");
    	}
    	
    	/**
    	 * Gets the effect filter package.
    	 *
    	 * @return the effect filter package
    	 */
    	public String getEffectFilterPackage(){
    		throw new RuntimeException("Stub!");
    	}
	}
}
