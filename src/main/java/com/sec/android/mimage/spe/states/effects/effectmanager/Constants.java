/*
 * Holds EffectButtonInfo, a small record that pairs an effect button id, fixed at construction,
 * with an in-use flag that setUse can change afterwards.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager;

public class Constants {

    public static class EffectButtonInfo {

        private int mId = -1;
        private boolean mUse;

        public EffectButtonInfo(int id, boolean use) {
            mId = id;
            mUse = use;
        }

        public int getId() {
            return mId;
        }

        public boolean getUse() {
            return mUse;
        }

        public void setUse(boolean use) {
            mUse = use;
        }
    }
}
