/*
 * Bridges Bixby voice-assistant states to the photo editor: while registered between onResume and
 * onPause, the listener receives each executor State, and executorHandle routes it by state id to
 * a LayerManager action. It also requests spoken feedback (NLG) and sends a success or failure
 * response. The state being handled is kept in mBixbyState, which is shared by all the response
 * methods. Some ids are answered at once. For the rest, the response stays pending in mBixbyState
 * until sendExecutorResponse is called, and that call sends the result and clears the field.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.content.Context;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;

import java.util.List;

public class BixbyHandler {

    private BixbyApi mBixbyApi;
    private LayerManager mLayerManager;
    /**
     * The executor state waiting for a response, with its optional NLG parameters; null means no
     * response is owed, so the send methods do nothing.
     */
    private BixbyState mBixbyState;

    /**
     * Couples a Bixby executor State with an optional name/attribute/value triple for a
     * screen-parameter NLG request; the triple is spoken only when all three parts are non-null.
     */
    public static class BixbyState {

        public State mExecutorState;
        public String nlgName;
        public String nlgAttrName;
        public String nlgAttrValue;

        /**
         * Leaves all three NLG fields null, so sendExecutorResponse sends the response for such a
         * state without requesting any NLG.
         */
        public BixbyState(State m) {
            mExecutorState = m;
        }

        public BixbyState(State m, String name, String attrName, String attrValue) {
            mExecutorState = m;
            nlgName = name;
            nlgAttrName = attrName;
            nlgAttrValue = attrValue;
        }
    }

    public BixbyHandler(BixbyApi api, LayerManager m) {
        mBixbyApi = api;
        mLayerManager = m;
    }

    public void onResume() {
        // Registration is paired with onPause, so states are only delivered while the editor is
        // resumed.
        mBixbyApi.setInterimStateListener(mStateListener);
    }

    public void onPause() {
        mBixbyApi.clearInterimStateListener();
    }

    private BixbyApi.InterimStateListener mStateListener = new BixbyApi.InterimStateListener() {
        @Override
        public void onStateReceived(State state) {
            // States are processed only when Utils.isGreatUX() is false; otherwise the state is
            // ignored and no response is sent from here.
            if (!Utils.isGreatUX()) {
                // The shared static flag limits the "simple editing only" toast to one showing
                // until something resets BixByUtils.isToastShown.
                if (!BixByUtils.isToastShown) {
                    BixByUtils.isToastShown = true;
                    Context cx = mLayerManager.getAppContext().getApplicationContext();
                    BixByUtils.showToast(cx, Utils.getString(cx, R.string.bixby_supports_only_simple_editing));
                }
                executorHandle(state);
            }
        }

        @Override
        public ScreenStateInfo onScreenStatesRequested() {
            String screenState = "PhotoEditor";
            // Without a LayerManager, the reply is STATE_NOT_APPLICABLE and the log shows the
            // default "PhotoEditor" name.
            ScreenStateInfo ret = ScreenStateInfo.STATE_NOT_APPLICABLE;
            if (mLayerManager != null) {
                screenState = BixByUtils.getLandingState(mLayerManager.getState());
                ret = new ScreenStateInfo(screenState);
            }
            BixByUtils.log("PhotoEditor onScreenStatesRequested landingState = " + screenState);
            return ret;
        }

        @Override
        public void onRuleCanceled(String ruleId) {
        }

        @Override
        public boolean onParamFillingReceived(ParamFilling paramFilling) {
            return false;
        }

    };

    /**
     * Speaks the NLG triple stored in mBixbyState, if it has one, and then sends the result. With
     * no pending state, only the clearing step runs, so a second call for the same state sends
     * nothing.
     */
    public void sendExecutorResponse(BixbyApi.ResponseResults result) {
        if (mBixbyState != null) {
            requestNlg(mBixbyState.nlgName, mBixbyState.nlgAttrName, mBixbyState.nlgAttrValue);
            BixByUtils.log("PhotoEditor stateId = " + mBixbyState.mExecutorState.getStateId()
                    + ", sendResponse " + result);
            mBixbyApi.sendResponse(result);
        }
        mBixbyState = null;
    }

    /**
     * Fixed failure reply: requests the "Face.Exist.no" screen parameter on the "PhotoEditor"
     * state, sends STATE_FAILURE and drops any pending state, even when mBixbyState is null.
     */
    private void sendNoFaceResponse() {
        BixByUtils.log("PhotoEditor NLG: PhotoEditor-Face.Exist.no");

        mBixbyApi.requestNlg(new NlgRequestInfo("PhotoEditor").addScreenParam("Face", "Exist",
                "no"), BixbyApi.NlgParamMode.NONE);
        BixByUtils.log("PhotoEditor stateId = PhotoEditor, sendResponse "
                + BixbyApi.ResponseResults.STATE_FAILURE);
        mBixbyApi.sendResponse(BixbyApi.ResponseResults.STATE_FAILURE);
        mBixbyState = null;
    }

    /**
     * Like sendExecutorResponse, but speaks the caller's NLG triple instead of the one stored in
     * mBixbyState; it still needs a pending state to send anything.
     */
    private void sendExecutorExceptionResponse(BixbyApi.ResponseResults result, String nlgName, String nlgAttrName,
            String nlgAttrValue) {
        if (mBixbyState != null) {
            requestNlg(nlgName, nlgAttrName, nlgAttrValue);
            BixByUtils.log("PhotoEditor stateId = " + mBixbyState.mExecutorState.getStateId()
                    + ", sendResponse " + result);
            mBixbyApi.sendResponse(result);
        }
        mBixbyState = null;
    }

    /**
     * Skips the request if any of the three parts is null. The NLG is addressed to the landing
     * state of the editor's current LayerManager state.
     */
    private void requestNlg(String nlgName, String nlgAttrName, String nlgAttrValue) {
        if (nlgName != null && nlgAttrName != null && nlgAttrValue != null) {
            String state = BixByUtils.getLandingState(mLayerManager.getState());
            // If the pending executor state is itself a landing state, its own id wins over the
            // one derived from LayerManager. For example, a landing state with id "Decoration"
            // makes the request go to "Decoration".
            if (mBixbyState != null && mBixbyState.mExecutorState.isLandingState())
                state = mBixbyState.mExecutorState.getStateId();

            BixByUtils.log("PhotoEditor NLG: " + state + "-" + nlgName + "." + nlgAttrName + "."
                    + nlgAttrValue);
            mBixbyApi.requestNlg(
                    new NlgRequestInfo(state).addScreenParam(nlgName, nlgAttrName, nlgAttrValue),
                    BixbyApi.NlgParamMode.NONE);
        }
    }

    /**
     * Requests the NLG registered for a state name, with no screen parameters.
     */
    private void requestNlgWithoutParameters(String state) {
        BixByUtils.log("PhotoEditor NLG: " + state);
        mBixbyApi.requestNlg(new NlgRequestInfo(state), BixbyApi.NlgParamMode.NONE);
    }

    /**
     * Every branch first stores the state in mBixbyState so a later response can find it. The loop
     * above only logs each parameter name and slot value; no parameter changes which branch runs.
     */
    private void executorHandle(State state) {
        String stateId = state.getStateId();
        List<Parameter> parameters = state.getParameters();
        String name;
        BixByUtils.log("PhotoEditor: stateId = " + stateId + ", parameters size = "
                + parameters.size());
        for (int i = 0; i < parameters.size(); i++) {
            Parameter parameter = parameters.get(i);
            BixByUtils.log("PhotoEditor: parameter[" + i + "]: " + parameter.getParameterName()
                    + ", " + parameter.getSlotValue());
        }

        if (BixByUtils.checkEquals(stateId, "PhotoEditor")) {
            // The plain editor state needs no action, so it is answered with success at once.
            mBixbyState = new BixbyState(state);
            sendExecutorResponse(BixbyApi.ResponseResults.STATE_SUCCESS);
        } else if (BixByUtils.checkEquals(stateId, "PhotoUndo")) {
            mBixbyState = new BixbyState(state);
            name = "PhotoUndo";
            requestNlgWithoutParameters(name);
            // true selects undo and false selects redo in the same LayerManager call; the response
            // is left pending.
            mLayerManager.doUndoRedoFromExecutor(true);
        } else if (BixByUtils.checkEquals(stateId, "PhotoRedo")) {
            mBixbyState = new BixbyState(state);
            name = "PhotoRedo";
            requestNlgWithoutParameters(name);
            mLayerManager.doUndoRedoFromExecutor(false);
        } else if (BixByUtils.checkEquals(stateId, "Decoration")) {
            mBixbyState = new BixbyState(state);
            // For path rules that BixByUtils classes as sub-decoration rules, the generic
            // "Decoration" NLG is not requested; the mode still opens.
            if (!BixByUtils.isSubDecorationRule(mBixbyApi.getPathRuleInfo().getPathRuleId())) {
                String nlg = "Decoration";
                requestNlgWithoutParameters(nlg);
            }
            mLayerManager.openModeFromExecutor(524288);
        } else if (BixByUtils.checkEquals(stateId, "AddImage")) {
            mBixbyState = new BixbyState(state);
            String nlg = "AddImage";
            requestNlgWithoutParameters(nlg);
            // The state id itself is passed as the sub-mode name, so Sticker, Label, Draw and
            // Mosaic all reach the same call shape.
            mLayerManager.openSubModeFromExecutor(524288, stateId, -1000);
        } else if (BixByUtils.checkEquals(stateId, "Sticker")) {
            mBixbyState = new BixbyState(state);
            String nlg = "Sticker";
            requestNlgWithoutParameters(nlg);
            mLayerManager.openSubModeFromExecutor(524288, stateId, -1000);
        } else if (BixByUtils.checkEquals(stateId, "Label")) {
            mBixbyState = new BixbyState(state);
            String nlg = "Lavel";
            requestNlgWithoutParameters(nlg);
            mLayerManager.openSubModeFromExecutor(524288, stateId, -1000);
        } else if (BixByUtils.checkEquals(stateId, "Draw")) {
            mBixbyState = new BixbyState(state);
            String nlg = "Draw";
            requestNlgWithoutParameters(nlg);
            mLayerManager.openSubModeFromExecutor(524288, stateId, -1000);
        } else if (BixByUtils.checkEquals(stateId, "Mosaic")) {
            mBixbyState = new BixbyState(state);
            String nlg = "Mosaic";
            requestNlgWithoutParameters(nlg);
            mLayerManager.openSubModeFromExecutor(524288, stateId, -1000);
        } else if (BixByUtils.checkEquals(stateId, "PhotoApply")
                || BixByUtils.checkEquals(stateId, "DrawApply")) {
            mBixbyState = new BixbyState(state);
            // Apply NLG is spoken only for path rules that BixByUtils classes as new apply rules;
            // the apply runs either way, and the response stays pending.
            if (BixByUtils.isNewApplyRule(mBixbyApi.getPathRuleInfo().getPathRuleId())) {
                requestNlgWithoutParameters(stateId);
            }
            mLayerManager.applyFromExecutor(stateId);
        } else if (BixByUtils.checkEquals(stateId, "PhotoSave")) {
            mBixbyState = new BixbyState(state);
            String pathRuleId = mBixbyApi.getPathRuleInfo().getPathRuleId();
            // Save follows the same pattern as apply, gated by isNewSaveRule.
            if (BixByUtils.isNewSaveRule(pathRuleId)) {
                requestNlgWithoutParameters("PhotoSave");
            }
            mLayerManager.applyFromExecutor(stateId);
        } else if (BixByUtils.checkEquals(stateId, "PhotoShareNLG")) {
            mBixbyState = new BixbyState(state);
            String nlg = "PhotoShareNLG";
            requestNlgWithoutParameters(nlg);
            // Share only needs its NLG, so it is answered with success immediately.
            sendExecutorResponse(BixbyApi.ResponseResults.STATE_SUCCESS);
        } else {
            // Unknown ids are still stored so that sendExecutorResponse has a state to log and
            // answer with STATE_FAILURE.
            mBixbyState = new BixbyState(state);
            BixByUtils.log("PhotoEditor Invalid state");
            sendExecutorResponse(BixbyApi.ResponseResults.STATE_FAILURE);
        }
    }
}
