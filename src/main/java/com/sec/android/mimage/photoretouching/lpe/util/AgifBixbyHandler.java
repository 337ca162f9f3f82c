/*
 * Connects Bixby voice-command states to the motion photo editing screen. onResume installs an
 * interim state listener on the BixbyApi and onPause clears it. While installed, the listener
 * reports the current screen state and hands each received State to executorHandle. executorHandle
 * stores the state in mExecutorState, drives the activity for the matching state id, and answers
 * through one of the send methods. Those methods respond only while a state is pending and then
 * clear it. pathRuleId is captured from the current path rule for each state and read by
 * requestNlgWithoutParameters.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.BixbyApi.InterimStateListener;
import com.samsung.android.sdk.bixby.BixbyApi.NlgParamMode;
import com.samsung.android.sdk.bixby.BixbyApi.ResponseResults;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.agif.MotionPhotoActivity;

import java.util.List;

public class AgifBixbyHandler {
	private MotionPhotoActivity mActivity;
	private BixbyApi mBixbyApi;
	/**
	 * Path rule id taken from the last handled state; requestNlgWithoutParameters resets it to an
	 * empty string after it requests NLG.
	 */
	private String pathRuleId = "";

	public AgifBixbyHandler(BixbyApi bixbyApi, MotionPhotoActivity activity) {
		this.mBixbyApi = bixbyApi;
		this.mActivity = activity;
	}

	/**
	 * State awaiting a response; it is non-null from the moment a branch of executorHandle stores
	 * it until a send method clears it.
	 */
	private State mExecutorState;

	public void onResume() {
		mBixbyApi.setInterimStateListener(mStateListener);

	}

	public void onPause() {
		mBixbyApi.clearInterimStateListener();
	}

	private InterimStateListener mStateListener = new InterimStateListener() {

		@Override
		public ScreenStateInfo onScreenStatesRequested() {
			// Reports the pending state's id, or "AnimationEditor" when nothing is pending.
			if (mExecutorState != null) {
				return new ScreenStateInfo(mExecutorState.getStateId());
			} else {
				return new ScreenStateInfo("AnimationEditor");
			}
		}

		@Override
		public boolean onParamFillingReceived(ParamFilling paramFilling) {
			// Returns false for every parameter filling; parameters are read from the State in
			// executorHandle instead.
			return false;
		}

		@Override
		public void onStateReceived(State state) {
			executorHandle(state);
		}

		@Override
		public void onRuleCanceled(String pathId) {

		}

	};
	

	public void sendExecutorResponse(ResponseResults results) {
		if (mExecutorState != null) {
			BixByUtils.log("AnimationEditor stateId = " + mExecutorState.getStateId() + ", sendResponse " + results);
			mBixbyApi.sendResponse(results);
		}
		// Clearing the state after sending means any later send call for the same state sends
		// nothing until executorHandle stores a new one.
		mExecutorState = null;
	}
	
	public void sendExecutorResponseWithNLG(ResponseResults results, String screenParam, String currentAnnotation, String currentValue) {
		if (mExecutorState != null) {
			BixByUtils.log("AnimationEditor NLG: AnimationEditor-" + screenParam + "." + currentAnnotation + "." + currentValue);
			// NLG is requested under the fixed "AnimationEditor" id, whereas the StateId variant
			// below uses the pending state's own id.
			mBixbyApi.requestNlg(new NlgRequestInfo("AnimationEditor").addScreenParam(screenParam, currentAnnotation, currentValue), NlgParamMode.NONE);
			BixByUtils.log("AnimationEditor stateId = " + mExecutorState.getStateId() + ", sendResponse " + results);
			mBixbyApi.sendResponse(results);
		}
		mExecutorState = null;
	}

	public void sendExecutorResponseWithStateIdNLG(ResponseResults results, String screenParam, String currentAnnotation, String currentValue) {
		if (mExecutorState != null) {
			BixByUtils.log("AnimationEditor NLG: " + mExecutorState.getStateId() + "-" + screenParam + "." + currentAnnotation + "." + currentValue);
			mBixbyApi.requestNlg(new NlgRequestInfo(mExecutorState.getStateId()).addScreenParam(screenParam, currentAnnotation, currentValue), NlgParamMode.NONE);
			BixByUtils.log("AnimationEditor stateId = " + mExecutorState.getStateId() + ", sendResponse " + results);
			mBixbyApi.sendResponse(results);
		}
		mExecutorState = null;
	}
	


	public void requestNlgWithoutParameters(String stateId) {
		// && binds tighter than ||, so every id except "AgifSave" requests NLG, while "AgifSave"
		// does so only when pathRuleId contains "PhotoEditor_19". stateId must not be null.
		if(!stateId.equals("AgifSave") || pathRuleId != null && pathRuleId.contains("PhotoEditor_19")){
				BixByUtils.log("AnimationEditor NLG: " + stateId);
				if(mBixbyApi != null){

					mBixbyApi.requestNlg(new NlgRequestInfo(stateId), NlgParamMode.NONE);
				}
				// pathRuleId is reset only when the request branch is taken.
				pathRuleId = "";
					
		}
	}

	public void executorHandle(State state) {
		String stateId = state.getStateId();
		List<Parameter> parameters = state.getParameters();
		
		// pathRuleId is refreshed before any branch runs, so requestNlgWithoutParameters sees the
		// rule that belongs to this state.
		if(mBixbyApi != null && mBixbyApi.getPathRuleInfo() != null){
			pathRuleId = 	mBixbyApi.getPathRuleInfo().getPathRuleId();
		}
		
		BixByUtils.log("AnimationEditor: stateId = " + stateId + ", parameters size = " + parameters.size());

		for (int i = 0; i < parameters.size(); i++) {
			Parameter bixbyParam = parameters.get(i);
			BixByUtils.log("AnimationEditor: parameter[" + i + "]: " + bixbyParam.getParameterName() + ", " + bixbyParam.getSlotValue());
		}

		// Ids that match no branch are only logged: nothing is stored and no response is sent.
		if (BixByUtils.checkEquals(stateId, "AnimationEditor")) {
			mExecutorState = state;
			// While Utils.mIsLoading is set, no response is sent here and the state stays pending.
			if (!Utils.mIsLoading) {
				sendExecutorResponse(ResponseResults.STATE_SUCCESS);
			}
		} else if (BixByUtils.checkEquals(stateId, "AnimationAdd")) {
			mExecutorState = state;
			// Edit mode is entered first, then add image opens, and only then are NLG and success
			// sent.
			mActivity.doEditClick(null);
			mActivity.doAddImage();
			requestNlgWithoutParameters("AnimationAdd");
			sendExecutorResponse(ResponseResults.STATE_SUCCESS);
		} else if (BixByUtils.checkEquals(stateId, "AnimationSetSpeed")) {
			mExecutorState = state;
			if (parameters.size() == 0) {
				sendExecutorResponseWithNLG(ResponseResults.STATE_FAILURE, "level", "Exist", "no");
			} else {
				// Levels 1 to 15 are accepted and passed on as level - 1, e.g. level 8 becomes
				// setSpeedAnimate(7). An unparsed level fails with Exist/no and an out-of-range
				// level fails with Valid/no.
				Integer level = BixByUtils.getLevelFromParameter(parameters);
				if (level == null) {
					sendExecutorResponseWithNLG(ResponseResults.STATE_FAILURE, "level", "Exist", "no");
				} else if(level >= 1 && level <= 15) {
					sendExecutorResponseWithNLG(ResponseResults.STATE_SUCCESS, "level", "Valid", "yes");
					mActivity.setSpeedAnimate(level - 1);
					sendExecutorResponse(ResponseResults.STATE_SUCCESS);
				} else {
					sendExecutorResponseWithNLG(ResponseResults.STATE_FAILURE, "level", "Valid", "no");
				}
			}
		} else if (BixByUtils.checkEquals(stateId, "AnimationApplyFastSpeed")) {
			mExecutorState = state;
			requestNlgWithoutParameters("AnimationEditor");
			// 14 and 0 are the two ends of the 0 to 14 range that AnimationSetSpeed produces.
			mActivity.setSpeedAnimate(14);
			sendExecutorResponse(ResponseResults.STATE_SUCCESS);
		} else if (BixByUtils.checkEquals(stateId, "AnimationApplySlowSpeed")) {
			mExecutorState = state;
			requestNlgWithoutParameters("AnimationEditor");
			mActivity.setSpeedAnimate(0);
			sendExecutorResponse(ResponseResults.STATE_SUCCESS);
		} else if (BixByUtils.checkEquals(stateId, "AnimationDirection")) {
				mExecutorState = state;
				View direction = mActivity.findViewById(R.id.direction);
				// The direction sub menu is opened when hidden, before the parameters are checked,
				// so it opens even when the request then fails.
				if(!mActivity.getVisibilityDirection()){
					mActivity.enableDirectionSubMenu(direction);
				}
				if (parameters.size() == 0) {
					sendExecutorResponseWithNLG(ResponseResults.STATE_FAILURE, "Direction", "Exist", "no");
				} else {
					String mode = BixByUtils.getSubModeFromParameter(parameters);
					if (TextUtils.isEmpty(mode)) {
						sendExecutorResponseWithNLG(ResponseResults.STATE_FAILURE, "Direction", "Exist", "no");
					} else {
						View subDirection = null;
						// The mode is compared with the localized strings for backwards, forwards
						// and loop; any other value leaves subDirection null and fails with
						// Valid/no.
						if (BixByUtils.checkEqualsForSlotValue(mActivity, mode, R.string.backwards)) {
							subDirection = mActivity.findViewById(R.id.backward);
						} else if (BixByUtils.checkEqualsForSlotValue(mActivity, mode, R.string.forwards)) {
							subDirection = mActivity.findViewById(R.id.forward);
						}  else if (BixByUtils.checkEqualsForSlotValue(mActivity, mode, R.string.loop)) {
							subDirection = mActivity.findViewById(R.id.loop);
						}
						if (subDirection != null) {
							mActivity.directionClick(subDirection);
							sendExecutorResponseWithNLG(ResponseResults.STATE_SUCCESS, "Direction", "Valid", "yes");
						} else {
							sendExecutorResponseWithNLG(ResponseResults.STATE_FAILURE, "Direction", "Valid", "no");
						}
					}
				}
			} else if (BixByUtils.checkEquals(stateId, "AnimationRatio")) {
				mExecutorState = state;
				View aspect_ratio = mActivity.findViewById(R.id.aspect_ratio);
				if(!mActivity.getVisibilityRatio()){
					mActivity.enableAspectRatioSubMenu(aspect_ratio);
				}
				if (parameters.size() == 0) {
					sendExecutorResponseWithNLG(ResponseResults.STATE_FAILURE, "Ratio", "Exist", "no");
				} else {
					String ratio = BixByUtils.getSubModeFromParameter(parameters);
					if (TextUtils.isEmpty(ratio)) {
						sendExecutorResponseWithNLG(ResponseResults.STATE_FAILURE, "Ratio", "Exist", "no");
					} else if (BixByUtils.checkEqualsForSlotValue(mActivity, ratio, R.string.original)|| BixByUtils.checkEquals(ratio, "1:1") || 
							BixByUtils.checkEquals(ratio, "4:3") || BixByUtils.checkEquals(ratio, "3:4")
							|| BixByUtils.checkEquals(ratio, "16:9") || BixByUtils.checkEquals(ratio, "9:16") ) {
							mActivity.setRatioFromExecutor(ratio);    
							sendExecutorResponseWithNLG(ResponseResults.STATE_SUCCESS, "Ratio", "Valid", "yes");
						} else {
							sendExecutorResponseWithNLG(ResponseResults.STATE_FAILURE, "Ratio", "Valid", "no");
						}
				}
			}else if (BixByUtils.checkEquals(stateId, "Decoration")) {
				mExecutorState = state;
				// No response is sent in this branch; the state stays pending after the activity
				// opens the superimpose screen.
				requestNlgWithoutParameters("Decoration");
				mActivity.startIntentForSuperImpose(mActivity.findViewById(R.id.decoration));
						
			} else if (BixByUtils.checkEquals(stateId, "AgifSave")) {
				mExecutorState = state;
				// When share-via is hidden, this saves and toggles the action bar without
				// responding, leaving the state pending. When share-via is shown, it requests NLG
				// and reports success.
				if (!mActivity.getShareViaVisibility()) {
					mActivity.doSaveAction();
					mActivity.showHideActionBar();
				}else{
					requestNlgWithoutParameters("AgifSave");
					sendExecutorResponse(ResponseResults.STATE_SUCCESS);
				}
			}else if (BixByUtils.checkEquals(stateId, "CrossShare")) {
			mExecutorState = state;
			String appList = BixByUtils.getSubModeFromParameter(parameters);
			// Success or failure depends on whether the activity finds the app list in its
			// share-via layout.
			boolean result = mActivity.checkAppListInShareViaLayout(appList);
			if (result) {
				sendExecutorResponse(ResponseResults.STATE_SUCCESS);
			} else {
				sendExecutorResponse(ResponseResults.STATE_FAILURE);
			}
		} else if (BixByUtils.checkEquals(stateId, "ShareVia")) {
			// ShareVia and CrossShareVia store the state and report success without acting on the
			// activity.
			mExecutorState = state;
			sendExecutorResponse(ResponseResults.STATE_SUCCESS);
		} else if (BixByUtils.checkEquals(stateId, "CrossShareVia")) {
			mExecutorState = state;
			sendExecutorResponse(ResponseResults.STATE_SUCCESS);
		}else if (BixByUtils.checkEquals(stateId, "AnimationDeleteNLG")) {
			mExecutorState = state;
			requestNlgWithoutParameters("AnimationDeleteNLG");
			sendExecutorResponse(ResponseResults.STATE_SUCCESS);
		}
		
		
		}

}
