/*
 * Connects voice-assistant path-rule states to the editor. The listener is registered in onResume
 * and cleared in onPause, and it hands each incoming State to executorHandle. executorHandle
 * checks the State's parameters, drives AppManager (opening modes or sub-modes, applying pen
 * settings, triggering menu actions) and may request a spoken NLG reply. The State being handled
 * is kept in mBixbyState with the NLG screen parameter to report on success. sendExecutorResponse
 * and sendExecutorExceptionResponse send the result and clear that field, so
 * requestNlgHasParameter does nothing until a new State arrives. getLandingState maps the editor's
 * current mode code to the state name used for screen-state queries and default NLG.
 */
package com.sec.android.mimage.spe.util;

import android.text.TextUtils;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.BixByUtils;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

import java.util.List;

public class BixbyHandler {

    private BixbyApi mBixbyApi;
    /**
     * Holds the State currently being executed and its success NLG parameter. It is null when no
     * State is pending, which makes requestNlgHasParameter a no-op and leaves the stateId out of
     * response logs.
     */
    private BixbyState mBixbyState;
    public AppManager mAppManager;

    public BixbyHandler(BixbyApi bixbyApi, AppManager appManager) {
        mBixbyApi = bixbyApi;
        mAppManager = appManager;
    }

    /**
     * The listener is set only here and cleared in onPause, so executorHandle is reached through
     * it only between onResume and onPause.
     */
    public void onResume() {
        if (mBixbyApi != null) {
            mBixbyApi.setInterimStateListener(mStateListener);
        }
    }

    public void onPause() {
        if (mBixbyApi != null) {
            mBixbyApi.clearInterimStateListener();
        }
    }

    /**
     * Completes the pending State: it logs the State's id when one is held, sends the result, then
     * clears mBixbyState so later NLG or responses can't reuse it. When mBixbyApi is null nothing
     * happens, including the clear.
     */
    public void sendExecutorResponse(BixbyApi.ResponseResults result) {
        if (mBixbyApi != null) {
            if (mBixbyState != null) {
                BixByUtils.log("SimplePhotoEditor stateId = " + mBixbyState.mExecutorState.getStateId() + ", sendResponse " + result);
            }
            mBixbyApi.sendResponse(result);
            mBixbyState = null;
        }
    }

    /**
     * Speaks the success parameter stored when the State was created, e.g. Name.Match.yes for
     * SimpleEditorEffectApply. States built with the one-argument BixbyState constructor leave
     * those fields null, so requestNlg returns without sending anything.
     */
    public void requestNlgHasParameter() {
        if (mBixbyState != null) {
            requestNlg(mBixbyState.nlgName, mBixbyState.nlgAttrName, mBixbyState.nlgAttrValue);
        }
    }

    /**
     * Uses the given id as the NLG state directly, unlike requestNlg, which derives it from the
     * current mode.
     */
    public void requestNlgWithoutParameters(String stateId) {
        if (mBixbyApi != null) {
            BixByUtils.log("SimplePhotoEditor NLG: " + stateId);
            mBixbyApi.requestNlg(new NlgRequestInfo(stateId), BixbyApi.NlgParamMode.NONE);
        }
    }

    /**
     * Used for failures and also for some success answers (undo, save). It requests the NLG
     * parameter first and then sends the result. Nothing is sent when no State is pending, but the
     * field is still cleared.
     */
    private void sendExecutorExceptionResponse(BixbyApi.ResponseResults result, String name, String attrName, String attrValue) {
        if (mBixbyState != null) {
            requestNlg(name, attrName, attrValue);
            BixByUtils.log("SimplePhotoEditor stateId = " + mBixbyState.mExecutorState.getStateId() + ", sendResponse " + result);
            mBixbyApi.sendResponse(result);
        }
        mBixbyState = null;
    }

    /**
     * A null name, attribute or value cancels the request entirely.
     */
    private void requestNlg(String name, String attrName, String attrValue) {
        if (name == null || attrName == null || attrValue == null) {
            return;
        }

        // The default NLG state is the landing state of the editor's current mode, which is null
        // for mode codes getLandingState doesn't list.
        String stateId = BixbyHandler.getLandingState(mAppManager.getMainState());

        // The pending State's own id replaces that default only when it is a landing state or is
        // SimpleEditorSave. Otherwise a State handled while in mode 131072 is reported as
        // SimpleEditorCrop.
        if (mBixbyState != null) {
            if (mBixbyState.mExecutorState.isLandingState()
                || mBixbyState.mExecutorState.getStateId().equalsIgnoreCase("SimpleEditorSave")) {
                stateId = mBixbyState.mExecutorState.getStateId();
            }
        }

        BixByUtils.log("SimplePhotoEditor NLG: " + stateId + "-" + name + "."  + attrName + "." + attrValue);

        mBixbyApi.requestNlg(new NlgRequestInfo(stateId)
                .addScreenParam(name, attrName, attrValue), BixbyApi.NlgParamMode.NONE);
    }

    /**
     * Only onStateReceived and onScreenStatesRequested do work here; parameter filling is declined
     * by returning false and rule cancellation is ignored.
     */
    private BixbyApi.InterimStateListener mStateListener = new BixbyApi.InterimStateListener() {
        @Override
        public void onStateReceived(State state) {
            executorHandle(state);
        }

        @Override
        public boolean onParamFillingReceived(ParamFilling paramFilling) {
            return false;
        }

        @Override
        public void onRuleCanceled(String ruleId) {

        }

        @Override
        public ScreenStateInfo onScreenStatesRequested() {
            // Stays STATE_NOT_APPLICABLE unless AppManager is present and its current mode maps to
            // a landing state name.
            ScreenStateInfo ret = ScreenStateInfo.STATE_NOT_APPLICABLE;
            String landingState = null;

            if (mAppManager != null) {
                landingState = BixbyHandler.getLandingState(mAppManager.getMainState());
                if (landingState != null) {
                    ret = new ScreenStateInfo(landingState);
                }
            }
            BixByUtils.log("SimplePhotoEditor onScreenStatesRequested landingState = " + landingState);
            return ret;
        }
    };

    /**
     * Dispatches on the State id. Each branch first stores a BixbyState, with the success NLG
     * parameter where the state takes a value, then checks parameters. A missing value answers
     * Exist.no and an unacceptable one Valid.no, both with STATE_FAILURE. Valid requests start the
     * editor action, and branches that send no response here leave the State pending. Success NLG
     * is skipped while isSimpleEditorSaveRuleWithNLG holds for the current rule.
     */
    public void executorHandle(State state) {
        String stateId = state.getStateId();

        List<Parameter> parameters = state.getParameters();
        // getParameters() is used without a null check, so the State must carry a list, possibly
        // empty.
        BixByUtils.log("SimplePhotoEditor: stateId = " + stateId + ", parameters size = " + parameters.size());
        for (int i = 0; i < parameters.size(); i++) {
            Parameter parameter = parameters.get(i);
            BixByUtils.log("SimplePhotoEditor: parameter[" + i + "]: " + parameter.getParameterName() + ", " + parameter.getSlotValue());
        }

        if (stateId.equals("SimpleEditorEffect")) {
            mBixbyState = new BixbyState(state);

            // This mode code is the one getLandingState maps back to SimpleEditorEffect, so
            // screen-state queries report that state once the mode is open.
            mAppManager.openModeFromExecutor(4096);
        } else if (stateId.equals("SimpleEditorEffectApply")) {
            mBixbyState = new BixbyState(state, "Name", "Match", "yes");

            // The effect name must be non-empty and accepted by checkSubModeEffect; the stored
            // Match.yes is spoken only when both checks pass.
            String name = BixByUtils.getSubModeFromParameter(parameters);
            if (TextUtils.isEmpty(name)) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "Name", "Exist", "no");
            } else if (!mAppManager.checkSubModeEffect(name)) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "Name", "Match", "no");
            } else {
                if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                    requestNlgHasParameter();
                }

                mAppManager.openSubModeFromExecutor(4096, name, 100);
            }
        } else if (stateId.equals("SimpleEditorAutoAdjust")) {
            mBixbyState = new BixbyState(state);

            // Auto adjust is opened as the effect sub-mode named by the localized auto label, at
            // the same level 100 used for a matched effect.
            String effectName = mAppManager.getAppContext().getResources().getString(R.string.auto);

            Integer level = 100;

            if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                requestNlgWithoutParameters("SimpleEditorAutoAdjust");
            }

            mAppManager.openSubModeFromExecutor(4096, effectName, level);
        } else if (stateId.equals("SimpleEditorCrop")) {
            mBixbyState = new BixbyState(state);

            mAppManager.openModeFromExecutor(131072);
        } else if (BixByUtils.checkEquals(stateId, "SimpleEditorStraighten")) {
            mBixbyState = new BixbyState(state, "Degree", "Valid", "yes");

            // The degree must be present and within -45..45 inclusive: 30 opens the crop sub-mode
            // with level 30, while 50 fails with Degree.Valid.no.
            Integer degree = BixByUtils.getLevelFromParameter(parameters);

            if (degree == null) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "Degree", "Exist", "no");
            } else if (degree < -45 || degree > 45) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "Degree", "Valid", "no");
            } else {
                if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                    requestNlgHasParameter();
                }

                mAppManager.openSubModeFromExecutor(131072, stateId, degree);
            }

        } else if (BixByUtils.checkEquals(stateId, "SimpleEditorRotateRight")) {
            mBixbyState = new BixbyState(state);

            if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                requestNlgWithoutParameters("SimpleEditorRotateRight");
            }

            // Both rotate directions pass the same level, -1000, and differ only in the stateId
            // given as the sub-mode name.
            mAppManager.openSubModeFromExecutor(131072, stateId, -1000);
        } else if (BixByUtils.checkEquals(stateId, "SimpleEditorRotateLeft")) {
            mBixbyState = new BixbyState(state);

            if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                requestNlgWithoutParameters("SimpleEditorRotateLeft");
            }

            mAppManager.openSubModeFromExecutor(131072, stateId, -1000);
        } else if (BixByUtils.checkEquals(stateId, "SimpleEditorRatio")) {
            mBixbyState = new BixbyState(state, "SimpleRatio", "Valid", "yes");

            String ratio = BixByUtils.getSubModeFromParameter(parameters);

            // Only the localized free ratio or 1:1 is accepted; any other value, such as 16:9,
            // fails with SimpleRatio.Valid.no.
            if (TextUtils.isEmpty(ratio)) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "SimpleRatio", "Exist", "no");
            } else if (!BixByUtils.checkEqualsForSlotValue(mAppManager.getAppContext(), ratio, R.string.free) &&
                    !BixByUtils.checkEquals(ratio, "1:1")) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "SimpleRatio", "Valid", "no");
            } else {
                if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                    requestNlgHasParameter();
                }

                mAppManager.openSubModeFromExecutor(131072, ratio, -1000);
            }

        } else if (stateId.equals("SimpleEditorSticker")) {
            mBixbyState = new BixbyState(state);

            if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                requestNlgWithoutParameters("SimpleEditorSticker");
            }

            mAppManager.openModeFromExecutor(524288);
        } else if (stateId.equals("SimpleEditorDoodle")) {
            mBixbyState = new BixbyState(state);

            if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                requestNlgWithoutParameters("SimpleEditorDoodle");
            }

            mAppManager.openModeFromExecutor(262144);
        } else if (stateId.equals("SimpleEditorDoodleApplyPentype")) {
            mBixbyState = new BixbyState(state, "pentype", "Valid", "yes");

            String penType = BixByUtils.getSubModeFromParameter(parameters);

            if (TextUtils.isEmpty(penType)) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "pentype", "Exist", "no");
            } else if (PenConstants.getPenId(penType) == -1) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "pentype", "Valid", "no");
            } else {
                if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                    requestNlgHasParameter();
                }

                mAppManager.applyPenTypeForDoodle(penType);
            }
        } else if (stateId.equals("SimpleEditorDoodleApplyPenColor")) {
            mBixbyState = new BixbyState(state, "pencolor", "Valid", "yes");

            String colorName = BixByUtils.getSubModeFromParameter(parameters);

            // Whether a colour can be applied is checked before the value itself, so an unusable
            // pen reports Possible.no even when no colour was given.
            if (!mAppManager.checkPenColorPosible()) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "pentype", "Possible", "no");
            } else if (TextUtils.isEmpty(colorName)) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "pencolor", "Exist", "no");
            } else if (PenConstants.getColorIndex(colorName) == -1) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_FAILURE, "pencolor", "Valid", "no");
            } else {
                if (!BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                    requestNlgHasParameter();
                }

                mAppManager.applyPenColorForDoodle(colorName);
            }
        } else if (stateId.equals("SimpleEditorDoodleUndo")) {
            mBixbyState = new BixbyState(state);

            // Undo answers STATE_SUCCESS either way, with Undo.Success.yes or no depending on
            // drawing changes. The response is sent before the undo sub-mode is opened.
            if (mAppManager.hasDrawingChanges()) {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_SUCCESS, "Undo", "Success", "yes");

                mAppManager.openSubModeDrawing("SimpleEditorDoodleUndo");
            } else {
                sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_SUCCESS, "Undo", "Success", "no");
            }
        } else if (stateId.equals("SimpleEditorReset")) {
            mBixbyState = new BixbyState(state);

            // Reset always speaks its NLG and succeeds; the reset menu action runs only while
            // isSaveEnable is true.
            requestNlgWithoutParameters("SimpleEditorReset");

            if (mAppManager.isSaveEnable()) {
                mAppManager.onMenuClicked(R.id.action_reset);
            }

            sendExecutorResponse(BixbyApi.ResponseResults.STATE_SUCCESS);
        } else if (BixByUtils.checkEquals(stateId, "SimpleEditorSave")) {
            // Save has two rule variants. With a parameterized NLG rule, Save.Success.yes is
            // stored and nothing-to-save answers Save.Success.no; otherwise the plain save NLG is
            // used. Unlike other branches, NLG here is requested when
            // isSimpleEditorSaveRuleWithNLG is true.
            if (BixByUtils.isSimpleEditorSaveRuleNLGHasParameter(getRuleID())) {
                mBixbyState = new BixbyState(state, "Save", "Success", "yes");

                if (mAppManager.isSaveEnable()) {
                    if (BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                        requestNlgHasParameter();
                    }

                    // No response is sent here, so the State stays pending in mBixbyState after
                    // the save action starts.
                    mAppManager.onMenuClicked(R.id.action_save);
                } else {
                    sendExecutorExceptionResponse(BixbyApi.ResponseResults.STATE_SUCCESS, "Save", "Success", "no");
                }
            } else {
                mBixbyState = new BixbyState(state);

                if (BixByUtils.isSimpleEditorSaveRuleWithNLG(getRuleID())) {
                    requestNlgWithoutParameters("SimpleEditorSave");
                }

                if (mAppManager.isSaveEnable()) {
                    mAppManager.onMenuClicked(R.id.action_save);
                } else {
                    sendExecutorResponse(BixbyApi.ResponseResults.STATE_SUCCESS);
                }
            }

        } else if (BixByUtils.checkEquals(stateId, "SimpleEditorShareNLG")) {
            mBixbyState = new BixbyState(state);

            requestNlgWithoutParameters("SimpleEditorShareNLG");

            sendExecutorResponse(BixbyApi.ResponseResults.STATE_SUCCESS);
        } else {
            // Unknown ids still store the State so the failure log includes the id before
            // sendExecutorResponse clears it.
            mBixbyState = new BixbyState(state);

            BixByUtils.log("SimplePhotoEditor Invalid state");

            sendExecutorResponse(BixbyApi.ResponseResults.STATE_FAILURE);
        }
    }

    /**
     * Null when the API has no current path rule info; the rule id decides whether executorHandle
     * requests success NLG.
     */
    public String getRuleID() {
        return mBixbyApi.getPathRuleInfo() != null ? mBixbyApi.getPathRuleInfo().getPathRuleId() : null;
    }

    /**
     * Pairs the executed State with the screen parameter (name, attribute, value) spoken by
     * requestNlgHasParameter; the one-argument constructor leaves those null.
     */
    public static class BixbyState {
        public State mExecutorState;
        public String nlgName;
        public String nlgAttrName;
        public String nlgAttrValue;

        public BixbyState(State state) {
            mExecutorState = state;
        }

        public BixbyState(State state, String name, String attrName, String attrValue) {
            mExecutorState = state;
            nlgName = name;
            nlgAttrName = attrName;
            nlgAttrValue = attrValue;
        }
    }

    /**
     * Returns null for any mode not listed. For example, 131072 | 0x03 = 131075 masks to 131072
     * and gives SimpleEditorCrop, while 8192 gives null.
     */
    public static String getLandingState(int stateID) {
        String stateName = null;

        // The low byte is ignored; only the main mode decides the landing state.
        int stateIDWithoutCompositeID = (stateID & ~0x00ff);

        switch (stateIDWithoutCompositeID) {
        case 4096:
            stateName = "SimpleEditorEffect";
            break;

        case 131072:
            stateName = "SimpleEditorCrop";
            break;

        case 524288:
            stateName = "SimpleEditorSticker";
            break;

        case 262144:
            stateName = "SimpleEditorDoodle";
            break;

        default:
            break;
        }

        return stateName;
    }
}
