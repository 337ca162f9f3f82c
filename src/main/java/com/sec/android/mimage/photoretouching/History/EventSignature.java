/*
 * Groups the signatures recorded for one history step together with an index; undo and redo both
 * replay them to SignatureActivity.undoNredo the same way.
 */
package com.sec.android.mimage.photoretouching.History;

import com.sec.android.mimage.photoretouching.signature.SignatureActivity;

import java.util.ArrayList;

public class EventSignature extends EditEvent{
	private ArrayList<Signature> mSignatureList = null;
	private int currentIndex = -1;

	public EventSignature(int idx) {
		mSignatureList = new ArrayList<Signature>();
		currentIndex = idx;
	}

	public void addSignature(Signature s) {
		mSignatureList.add(s);
	}
	
    public void undo(Object obj) {
    	if (obj instanceof SignatureActivity) {
    		SignatureActivity sa = (SignatureActivity)obj;
    		int index = 0;
    		// An empty list still makes one call, with a null signature, index 0 and size 0.
    		if (mSignatureList.size() ==0) {
    			sa.undoNredo(null, index, mSignatureList.size(), currentIndex);
    		}
    		// Otherwise there is one call per signature in insertion order. For example, three
    		// signatures give indexes 0, 1 and 2, each with size 3 and the same stored index.
    		for (Signature s : mSignatureList) {
    			sa.undoNredo(s, index, mSignatureList.size(), currentIndex);
    			index++;
    		}
    	}
    }
    
    public void redo(Object obj) {
    	if (obj instanceof SignatureActivity) {
    		SignatureActivity sa = (SignatureActivity)obj;
    		int index = 0;
    		if (mSignatureList.size() ==0) {
    			sa.undoNredo(null, index, mSignatureList.size(), currentIndex);
    		}
    		for (Signature s : mSignatureList) {
    			sa.undoNredo(s, index, mSignatureList.size(), currentIndex);
    			index++;
    		}
    	}
    }

}
