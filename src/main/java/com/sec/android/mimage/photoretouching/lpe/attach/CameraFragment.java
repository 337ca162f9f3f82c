/*
 * Hosts a camera child fragment inside an expansion fragment, or a permission prompt when camera
 * permission is missing. onCreateView2 builds the RclCameraFragment once, picks its starting
 * facing and picture sizes to match the screen's aspect ratio, and attaches it to the camera_frg
 * container. Without permission it hides that container and shows a prompt that opens the app's
 * settings page. Camera listener callbacks are forwarded to the parent, which must be an
 * AttachSheetFragment. When the camera opens or the configuration changes, the folder state is
 * checked, which can schedule a delayed switch to the back camera.
 */
package com.sec.android.mimage.photoretouching.lpe.attach;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.sdk.rcl.RclExpansionFragment;
import com.samsung.android.sdk.rclcamera.RclCameraFragment;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.util.CommonUtil;

import java.util.List;

public class CameraFragment extends RclExpansionFragment
		implements RclCameraFragment.OnCameraListener, RclExpansionFragment.OnExpansionStatusListener{
	/**
	 * Set only in onCreateView2 and cleared whenever it is removed: in onDestroyView, in destroy,
	 * or when permission is missing. Every use null-checks it.
	 */
	private RclCameraFragment cameraFragment = null;
	/**
	 * Starts as a default Configuration, so the first onConfigurationChanged compares against
	 * default values.
	 */
	private Configuration mLastConfiguration = new Configuration();
	private View mHelpText;

	/**
	 * Delay checkFolderStatus uses before forcing the back camera.
	 */
	static final int FORCE_SWITCH_DEFAULT_TIME = 500;// ms
	Handler mForceSwitchCameraHandler = new Handler();
	/**
	 * Created lazily by forceSwitchCamera and then reused, so removeCallbacks can cancel a pending
	 * switch.
	 */
	Runnable mForceSwitchCameraRun = null;

	@Override
	public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonUtil commonUtil = new CommonUtil(getActivity(), getActivity());
		View layout = inflater.inflate(R.layout.runtime_permission_custom_layout, container, false);

		if (Utils.checkCameraPermission(getContext())) {
			layout.findViewById(R.id.layout_root).setVisibility(View.GONE);
			// Sizing and initialisation run only when no camera fragment exists; an existing one
			// is just re-attached by the transaction below.
			if(cameraFragment == null){
				cameraFragment = new RclCameraFragment(getContext());
				List<Integer> supportedFacing = cameraFragment.getSupportedFacing();
				// The back camera is the starting facing when present, otherwise the front camera.
				if(supportedFacing.contains(0/*Camera.CameraInfo.CAMERA_FACING_BACK*/)) {
					cameraFragment.initialize(Utils.isTabletModel(), 0/*Camera.CameraInfo.CAMERA_FACING_BACK*/, 202);	
				}else {
					cameraFragment.initialize(Utils.isTabletModel(), 1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/, 194);
				}
				// Full-window path, using the window size from Utils. Multi-window and desktop
				// mode use display metrics in the else branch.
				if(!getActivity().isInMultiWindowMode() && !Utils.isDesktopMode(getContext())) {
					int windowheight = Utils.getWindowHeight(getContext());
					int windowWidth = Utils.getWindowWidth(getContext());
					int displaySizeHeight = windowheight;
					int displaySizeWidth = windowWidth;
					int orientation = getContext().getResources().getConfiguration().orientation;

					// Outside portrait, width and height are swapped, so the pair is expressed in
					// portrait terms.
					if(Configuration.ORIENTATION_PORTRAIT != orientation) {
						displaySizeHeight = windowWidth;
						displaySizeWidth = windowheight;
					} 
					if(cameraFragment.getSupportedFacing().contains(1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/)) {
						boolean findRatio = false;
						for(Size selectSize : cameraFragment.getSupportedPictureSizes(1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/)) {
							// Cross-multiplying avoids floating-point error: in a 1080x1920
							// portrait window, a 1920x1080 size matches because 1080*1920 ==
							// 1920*1080. A size matches when width:height equals
							// displaySizeHeight:displaySizeWidth.
							if(selectSize.getHeight() * displaySizeHeight == selectSize.getWidth() * displaySizeWidth){
								cameraFragment.setPictureSize(1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/, selectSize.getWidth(), selectSize.getHeight());
								findRatio = true;
								break;
							}
						}
						if(!findRatio) {
							// Fallback when no exact match exists. For example, 1920/1080 gives
							// about 1.778, and the nearest listed ratio is chosen.
							double ratio = displaySizeHeight * 1.0 / displaySizeWidth;
							Size fitSize = getNearestRatio(ratio, cameraFragment.getSupportedPictureSizes(1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/));
							// getNearestRatio returns -1x-1 for an empty list, which this check
							// rejects, leaving the size unset.
							if(fitSize.getWidth() > 0 && fitSize.getHeight() > 0) {
								cameraFragment.setPictureSize(1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/, fitSize.getWidth(), fitSize.getHeight());
							}
						}
					}
					// Same exact-then-nearest selection for the back camera.
					boolean findRatio = false;
					if(cameraFragment.getSupportedFacing().contains(0/*Camera.CameraInfo.CAMERA_FACING_BACK*/)) {
						for(Size selectSize : cameraFragment.getSupportedPictureSizes(0/*Camera.CameraInfo.CAMERA_FACING_BACK*/)) {
							if(selectSize.getHeight() * displaySizeHeight == selectSize.getWidth() * displaySizeWidth) {
								cameraFragment.setPictureSize(0/*Camera.CameraInfo.CAMERA_FACING_BACK*/, selectSize.getWidth(), selectSize.getHeight());
								findRatio = true;
								break;
							}
						}
						if(!findRatio) {
							double ratio = displaySizeHeight * 1.0 / displaySizeWidth;
							Size fitSize = getNearestRatio(ratio, cameraFragment.getSupportedPictureSizes(0/*Camera.CameraInfo.CAMERA_FACING_BACK*/));
							if(fitSize.getWidth() > 0 && fitSize.getHeight() > 0) {
								cameraFragment.setPictureSize(0/*Camera.CameraInfo.CAMERA_FACING_BACK*/, fitSize.getWidth(), fitSize.getHeight());
							}
						}
					}
					// Container size uses the possibly swapped pair. The shutter's extra margin
					// equals the bottom tab height dimension.
					cameraFragment.setMaxContainerSize(new Size(displaySizeWidth, displaySizeHeight));
					cameraFragment.setShutterBoxExtraMargin(getResources().getDimensionPixelSize(R.dimen.attach_view_bottom_tab_height));
				} else { //multi-window or desktop mode
					// Uses the application's display metrics rather than the window size.
					int displaySizeHeight = getActivity().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
					int displaySizeWidth = getActivity().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
					Configuration mConfiguration = getContext().getResources().getConfiguration();
					int orientation = mConfiguration.orientation;
					// The swap here happens in portrait, the opposite of the full-window branch.
					// Only exact ratio matches are applied; if none matches, this code sets no
					// picture size.
					if(Configuration.ORIENTATION_PORTRAIT == orientation) {
						int tempSize = displaySizeHeight;
						displaySizeHeight = displaySizeWidth;
						displaySizeWidth = tempSize;
					} 
					if(cameraFragment.getSupportedFacing().contains(1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/)) {
						for(Size selectSize : cameraFragment.getSupportedPictureSizes(1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/)) {
							if(selectSize.getHeight() * displaySizeHeight == selectSize.getWidth() * displaySizeWidth) {
								cameraFragment.setPictureSize(1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/, selectSize.getWidth(), selectSize.getHeight());
								break;
							}
						}
					}
					if(cameraFragment.getSupportedFacing().contains(0/*Camera.CameraInfo.CAMERA_FACING_BACK*/)) {
						for(Size selectSize : cameraFragment.getSupportedPictureSizes(0/*Camera.CameraInfo.CAMERA_FACING_BACK*/)) {
							if(selectSize.getHeight() * displaySizeHeight == selectSize.getWidth() * displaySizeWidth) {
								cameraFragment.setPictureSize(0/*Camera.CameraInfo.CAMERA_FACING_BACK*/, selectSize.getWidth(), selectSize.getHeight());
								break;
							}
						}
					}
					cameraFragment.setMaxContainerSize(new Size(displaySizeWidth, displaySizeHeight));
					cameraFragment.setShutterBoxExtraMargin(getResources().getDimensionPixelSize(R.dimen.attach_view_bottom_tab_height));
				}
			}
			// commitAllowingStateLoss lets the commit proceed even if the host state is already
			// saved, where commit would throw.
			getChildFragmentManager().beginTransaction().replace(R.id.camera_frg, cameraFragment).addToBackStack(null).commitAllowingStateLoss();
		}else {
			layout.findViewById(R.id.camera_frg).setVisibility(View.GONE);
			// Removes a camera fragment left from when permission was granted, so the next granted
			// pass builds a new one.
			if(getChildFragmentManager().findFragmentById(R.id.camera_frg) != null && cameraFragment != null){
				getChildFragmentManager().beginTransaction().remove(cameraFragment).commitAllowingStateLoss();
				cameraFragment = null;
			}

			TextView mButtonText = (TextView) layout.findViewById(R.id.runtime_permission_string);
			String permissionString = getResources().getString(R.string.unable_to_open_ps_tap_settings_go_to_application_info_permissions_then_allow_the_following_permissions_and_try_again);
			String appName = getResources().getString(R.string.app_name);
			if(permissionString != null && appName != null) {
				// With a %s placeholder, the app name is substituted. It is bolded unless
				// Utils.isIndianChar reports its first character, in which case plain formatting
				// is used.
				if(permissionString.contains("%s")) {
					if(!Utils.isIndianChar(appName.toCharArray()[0])) {
						String replacePermissionString = permissionString.replace("%s", appName);
						SpannableStringBuilder sp = new SpannableStringBuilder(replacePermissionString);
						// Bold span covers the first occurrence of the app name, for example
						// characters 5 to 8 for a 3-letter name inserted at index 5.
						sp.setSpan(new StyleSpan(Typeface.BOLD), replacePermissionString.indexOf(appName),
								replacePermissionString.indexOf(appName) + appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mButtonText.setText(sp);
					} else {
						mButtonText.setText(String.format(permissionString, appName));
					}
				} else {
					mButtonText.setText(permissionString);
				}

				// Text is forced to black while Utils.isUtraPowerSavingMode reports true.
				if(Utils.isUtraPowerSavingMode(getActivity()))
						mButtonText.setTextColor(Color.BLACK);
			}

			ImageView image = (ImageView) layout.findViewById(R.id.camera_icon);
			TextView textview = (TextView) layout.findViewById(R.id.camera_text);

			// The camera permission group's label and icon are shown only if CommonUtil finds
			// them; otherwise the layout defaults remain.
			CommonUtil.StorageIconInfo storageInfo = commonUtil.getIconForPermission("android.permission-group.CAMERA");
			if(storageInfo != null) {
				textview.setText(storageInfo.label.toString());

				if(Utils.isUtraPowerSavingMode(getActivity()))
								textview.setTextColor(Color.BLACK);

				image.setImageDrawable(storageInfo.icon);
			}

			if(Utils.isButtonBackgroundShown(getActivity())) {
				LinearLayout settingLayout = (LinearLayout) layout.findViewById(R.id.setting_layout);
				settingLayout.setBackgroundResource(R.drawable.show_background);
			}

			View settingTextView = layout.findViewById(R.id.setting);
			// Opens this package's app-details settings screen so the user can grant the
			// permission.
			settingTextView.setOnClickListener (new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.setData(Uri.parse("package:com.sec.android.mimage.photoretouching"));
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
				}
			});
		}
		return layout;
	}

	@Override
	public void enableExpansion(int mode) {
		super.enableExpansion(mode);
		if(cameraFragment != null) {
			cameraFragment.enableExpansion(mode);
			cameraFragment.setExpansionMode(1);
		}
	}

	@Override
	public void onSurfaceTextureAvailable() {
	}

	@Override
	public void onStart(Object object, boolean result) {
		((AttachSheetFragment) getParentFragment()).onStart(object, result);
	}

	@Override
	public void onProgress(Object object, int progress) {
		((AttachSheetFragment) getParentFragment()).onProgress(object, progress);
	}

	@Override
	public void onFinish(Object object, boolean result) {
		((AttachSheetFragment) getParentFragment()).onFinish(object, result);
	}

	@Override
	public void onRequest(Object object, boolean result) {
		((AttachSheetFragment) getParentFragment()).onRequest(object, result);
	}

	@Override
	public void onClose(Object object) {
		((AttachSheetFragment) getParentFragment()).onClose(object);
	}

	public Fragment getCameraFragment() {
		return cameraFragment;
	}

	@Override
	public boolean onCaptureAvailable() {
		return ((AttachSheetFragment) getParentFragment()).onCaptureAvailable();
	}

	@Override
	public void onCameraOpened(RclCameraFragment paramRclCameraFragment) {
		((AttachSheetFragment) getParentFragment()).onCameraOpened(paramRclCameraFragment);
		// Rechecks the folder state so the freshly opened camera follows it.
		checkFolderStatus();
	}

	@Override
	public void onError(RclCameraFragment paramRclCameraFragment, int paramInt) {
		((AttachSheetFragment) getParentFragment()).onError(paramRclCameraFragment, paramInt);
	}

	@Override
	public void onGalleryButtonClicked(RclCameraFragment paramRclCameraFragment) {
		((AttachSheetFragment) getParentFragment()).onGalleryButtonClicked(paramRclCameraFragment);
	}

	@Override
	public void onPictureTaken(RclCameraFragment paramRclCameraFragment, Uri paramUri) {
		((AttachSheetFragment) getParentFragment()).onPictureTaken(paramRclCameraFragment, paramUri);
	}

	@Override
	public boolean onRecordAvailable() {
		return ((AttachSheetFragment) getParentFragment()).onRecordAvailable();
	}

	@Override
	public void onRecordButtonClicked(RclCameraFragment paramRclCameraFragment) {
		((AttachSheetFragment) getParentFragment()).onRecordButtonClicked(paramRclCameraFragment);
	}

	@Override
	public void onRecordingFinished(RclCameraFragment paramRclCameraFragment) {
		((AttachSheetFragment) getParentFragment()).onRecordingFinished(paramRclCameraFragment);
	}

	@Override
	public void onRecordingStarted(RclCameraFragment paramRclCameraFragment) {
		((AttachSheetFragment) getParentFragment()).onRecordingStarted(paramRclCameraFragment);
	}

	@Override
	public void onShutterButtonClicked(RclCameraFragment paramRclCameraFragment) {
		((AttachSheetFragment) getParentFragment()).onShutterButtonClicked(paramRclCameraFragment);
	}

	@Override
	public void onSwitchButtonClicked(RclCameraFragment paramRclCameraFragment) {
	}

	@Override
	public void onVideoTaken(RclCameraFragment paramRclCameraFragment, Uri paramUri) {
		((AttachSheetFragment) getParentFragment()).onVideoTaken(paramRclCameraFragment, paramUri);
	}

	/**
	 * The help view is inflated once and reused.
	 */
	public void showHelpCamera() {
		if (mHelpText == null) {
			mHelpText = getActivity().getLayoutInflater().inflate(R.layout.help_text_camera, null);
			TextView tvHelpText = (TextView)mHelpText.findViewById(R.id.tvHelpText);
			tvHelpText.setShadowLayer(2, 0, 0, Color.parseColor("#ff000000"));
		}
		if (cameraFragment != null) {
			FrameLayout parent = (FrameLayout)cameraFragment.getView();
			// Removing first avoids adding a view that already has a parent, which addView
			// rejects, and keeps repeated calls from stacking copies.
			parent.removeView(mHelpText);
			parent.addView(mHelpText);
		}
		// Each call posts its own hide 5000 ms later; earlier posts are not cancelled.
		new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
				hideHelpCamera();
	        }
		}, 5000);
	}

	public void hideHelpCamera() {
		if (mHelpText != null && cameraFragment != null) {
			// Assumes the camera fragment's root view is a FrameLayout.
			FrameLayout parent = (FrameLayout)cameraFragment.getView();
			parent.removeView(mHelpText);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig);
		View view = getView();
		if(view != null) {
			// Bitmask of configuration fields that changed since the last call; 0 means nothing
			// changed.
			int diffconfig = 0;
			if(mLastConfiguration != null)
				diffconfig = newConfig.diff(mLastConfiguration);

			TextView mButtonText = (TextView) view.findViewById(R.id.runtime_permission_string);
			if(mButtonText != null)
				mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.runtime_popup_outer_text));

			View mButtonTextParent = null;
			if(mButtonText != null)
				mButtonTextParent = (View) mButtonText.getParent();

			if(mButtonTextParent != null) {
				Utils.updateLinearLayoutParamsForView(getContext(), mButtonTextParent, 0, 0, R.dimen.runtime_popup_margin, R.dimen.runtime_popup_margin,
					R.dimen.runtime_popup_outer_text_bottom_margin, R.dimen.runtime_popup_margin);
			}

			TextView mCameraName = (TextView) view.findViewById(R.id.camera_text);
			if(mCameraName != null) {
				mCameraName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.runtime_popup_inner_text));
				Utils.updateLinearLayoutParamsForView(getContext(), mCameraName, 0, 0, R.dimen.runtime_popup_inner_text_left_margin, 0, 0, 0);
			}

			View mCameraIcon = view.findViewById(R.id.camera_icon);
			if(mCameraIcon != null) {
				Utils.updateViewGroupParamsForView(getContext(), mCameraIcon, R.dimen.runtime_popup_icon_size, R.dimen.runtime_popup_icon_size);
			}

			View mTextCameraParent = null;
			if(mCameraName != null)
				mTextCameraParent = (View) mCameraName.getParent();

			if(mTextCameraParent != null) {
				Utils.updateLinearLayoutParamsForView(getContext(), mTextCameraParent, 0, 0, R.dimen.runtime_popup_margin, R.dimen.runtime_popup_margin,
					R.dimen.runtime_popup_outer_text_bottom_margin, 0);
			}

			View mSettingLayout = view.findViewById(R.id.setting_layout);
			if(mSettingLayout != null) {
				Utils.updateLinearLayoutParamsForView(getContext(), mSettingLayout, 0, 0, 0, R.dimen.runtime_popup_margin, 0, 0);
			}

			TextView mSettingText = (TextView) view.findViewById(R.id.setting);
			if(mSettingText != null) {
				mSettingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.help_popup_close_textview_text_size));
				int padding = getResources().getDimensionPixelSize(R.dimen.runtime_text_setting_padding);
				mSettingText.setPadding(padding, padding, padding, padding);
			}

			// Recorded after computing the diff so the next call compares against this
			// configuration.
			mLastConfiguration.setTo(newConfig);

			// The folder state is rechecked only when some configuration field actually changed.
			if(diffconfig != 0) {
				checkFolderStatus();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Removing the child here means the next onCreateView2 builds and sizes a new camera
		// fragment.
		super.onDestroyView();
		if(getChildFragmentManager().findFragmentById(R.id.camera_frg) != null && cameraFragment != null){
			getChildFragmentManager().beginTransaction().remove(cameraFragment).commitAllowingStateLoss();
			cameraFragment = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Explicit teardown that removes the camera child and drops the handler and runnable
	 * references. A later forceSwitchCamera recreates them.
	 */
	public void destroy() {
		if(cameraFragment != null) {
			getChildFragmentManager().beginTransaction().remove(cameraFragment).commitAllowingStateLoss();
			cameraFragment = null;
		}
		if (mForceSwitchCameraHandler != null)
			mForceSwitchCameraHandler = null;

		if (mForceSwitchCameraRun != null)
			mForceSwitchCameraRun = null;
		Runtime.getRuntime().gc();
	}

	/**
	 * Picks the size whose width/height is closest to the target, after normalising the target to
	 * at least 1. For example, 0.5625 becomes about 1.778; among 4000x3000 (1.333) and 1920x1080
	 * (1.778), 1920x1080 wins. An empty list yields -1x-1.
	 */
	private Size getNearestRatio(double targetRatio, List<Size> sizeList) {
		double ratio = targetRatio;

		if(targetRatio < 1.0)
			ratio = 1.0/targetRatio;

		int bestW = -1;
		int bestH = -1;

		for(Size checkSize: sizeList) {
			// The first size seeds the best candidate without comparison.
			if(bestW == -1) {
				bestW = checkSize.getWidth();
				bestH = checkSize.getHeight();
				continue;
			}

			double origiRatio = (bestW * 1.0) / (bestH * 1.0);
			double checkRatio = (checkSize.getWidth() * 1.0) / (checkSize.getHeight() * 1.0);
			// Strict less-than keeps the earlier size on ties.
			if(Math.abs(ratio - checkRatio) < Math.abs(ratio - origiRatio)) {
				bestW = checkSize.getWidth();
				bestH = checkSize.getHeight();
			}
		}

		return new Size(bestW, bestH);
	}

	/**
	 * Refreshes the Utils flags first and acts only when both DUAL_LCD and FOLDER_TYPE are set. A
	 * hidden status schedules a switch to camera 0 after 500 ms if camera 1 is active, and
	 * disables the switch button. Any other status enables the button.
	 */
	private void checkFolderStatus() {
		Utils.checkFolderType(getActivity());
		if(Utils.DUAL_LCD && Utils.FOLDER_TYPE) {
			if(cameraFragment == null)
				return;
			int status = getFolderStatus();
			if(status == Configuration.HARDKEYBOARDHIDDEN_YES) {
				if (cameraFragment.getCameraId() == 1)
					forceSwitchCamera(CameraFragment.FORCE_SWITCH_DEFAULT_TIME, 0);
				cameraFragment.requestEnableSwitchButton(false);
			} else {
				cameraFragment.requestEnableSwitchButton(true);
			}
		}
	}

	private int getFolderStatus() {
		// Defaults to NO, so the flags-off case reads as not hidden.
		int status = Configuration.HARDKEYBOARDHIDDEN_NO;
		if(Utils.DUAL_LCD && Utils.FOLDER_TYPE) {
			Configuration config = getActivity().getResources().getConfiguration();
			status = config.hardKeyboardHidden;
		}
		return status;
	}

	/**
	 * The runnable captures the cameraId of the first call and is reused, so later calls only
	 * reschedule it.
	 */
	void forceSwitchCamera(int timeDelay, final int cameraId) {
		if (mForceSwitchCameraRun == null) {
			mForceSwitchCameraRun = new Runnable() {
				@Override
				public void run() {
					// The camera fragment may have been removed before the delay elapses.
					if (cameraFragment != null) {
						cameraFragment.forceSwitchCamera(cameraId);
					}
				}
			};
		}

		if (mForceSwitchCameraHandler == null)
			mForceSwitchCameraHandler = new Handler();

		// Cancelling before posting leaves at most one pending switch, which fires timeDelay ms
		// after the most recent call.
		mForceSwitchCameraHandler.removeCallbacks(mForceSwitchCameraRun);
		mForceSwitchCameraHandler.postDelayed(mForceSwitchCameraRun, timeDelay);
	}
}
