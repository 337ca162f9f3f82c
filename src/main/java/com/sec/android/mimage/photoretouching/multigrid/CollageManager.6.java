package com.sec.android.mimage.photoretouching.multigrid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.UserHandle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageItem;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for scale, gesture, touch and action bar events. In the code here it drives sharing, the
 * hand-off to the image editor and SA log events. mContext is cast to Activity and
 * MultiGridActivity, so it must be a MultiGridActivity.
 */
public class CollageManager implements ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener, View.OnTouchListener, ActionBarManager.ActionBarListener {

    private CollageElement mElement;
    private CollageItem mItemToEdit;
    private String savePath;
    /**
     * -1 marks no layout chosen. addSALogCollage skips layout logging while it holds -1.
     */
    public int mCurrLayout = -1;
    /**
     * -1 marks no background chosen, and background logging is skipped while it holds -1.
     */
    private int mCurrBG = -1;
    private boolean mNewActivityStarted = false;
    /**
     * Raised together with mNewActivityStarted when an editor launch is attempted, and lowered
     * together when the launch fails.
     */
    public boolean mPEStarted = false;
    private boolean isShareAfterSave = false;

    private Context mContext;
    

    private void doShare() {
        // Shares at once only when a path exists and the element reports the collage as saved.
        // Otherwise the request is recorded in isShareAfterSave and a save starts. Nothing is
        // shared on that branch.
        if (savePath != null && mElement.isCollageSaved()) {
            shareVia(savePath, null);
        } else {
            isShareAfterSave = true;
            doSave();
        }
    }

    public String getSavePath() {
        return savePath;
    }

  public boolean shareVia(String path, String appList) {
		// Returns false without sharing when launchPermissionForSaveShare returns false. mContext
		// must be a MultiGridActivity here.
		if (!((MultiGridActivity)mContext).launchPermissionForSaveShare()) {
			return false;
		}
  	  	Uri uri = com.sec.android.mimage.photoretouching.lpe.util.Utils.getImageContentUri(mContext, new File(path));
  	  	// Without a content URI for the file there is nothing to share, so it reports false.
  	  	if (uri == null)
  		  	return false;
  	  	if ((uri.getUserInfo() == null) || (uri.getUserInfo().length() == 0)) {
			// If the URI carries no user info, the current user id is put in front of the
			// authority, so that the receiving app resolves it for this user. For user 0,
			// authority "media" becomes "0@media". A URI that already has user info is left as it
			// is.
			uri = uri.buildUpon().encodedAuthority(UserHandle.semGetMyUserId() + "@" + uri.getEncodedAuthority()).build();
		}
  	  	boolean result = false;
		DisplayManager displayManager = (DisplayManager) mContext.getSystemService(
				Context.DISPLAY_SERVICE);
		result = com.sec.android.mimage.photoretouching.lpe.util.Utils.checkForScreenSharingSupport(displayManager);
  	  	Intent shareIntent = new Intent();
  	  	shareIntent.setAction(Intent.ACTION_SEND);
  	  	shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
  	  	// The mirroring and change-player extras are checked only when screen sharing is not
  	  	// supported. The two cases never add all three.
  	  	if(result == true) shareIntent.putExtra("more_actions_screen_sharing", 1);
			else {
				if (com.sec.android.mimage.photoretouching.lpe.util.Utils.checkForScreenMirroringSupport(mContext))
				shareIntent.putExtra("more_actions_screen_mirroring", 1);
			if (com.sec.android.mimage.photoretouching.lpe.util.Utils.checkForChangePlayerSupport(mContext))
  	  		shareIntent.putExtra("more_actions_change_player", 1);
			}
  	  	if(com.sec.android.mimage.photoretouching.lpe.util.Utils.isInstalledQuickConnect(mContext) || com.sec.android.mimage.photoretouching.lpe.util.Utils.isInstalledOneConnect(mContext))
  	  		shareIntent.putExtra("more_actions_quick_connect", 1);
  	  	// The print extra is always added, whatever the device supports.
  	  	shareIntent.putExtra("more_actions_print", 1);
  	  	shareIntent.setType("image/*");
  	  	// Grants the chosen target read access to the content URI. Without it, the receiving app
  	  	// could not open the image.
  	  	shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  	  	shareIntent.addFlags(
  	  		Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
  	  	PackageManager packageManager = mContext.getApplicationContext().getPackageManager();
  	  	if (packageManager != null) {
  	  		// drop this app from the resolved share targets
  	  		List<ResolveInfo> resInfoList =
  	    	packageManager.queryIntentActivities(shareIntent, 0);
  	    	int loc = -1;
  	    	String package_name = mContext.getApplicationContext().getPackageName();
  	    	// Only the first entry from this package is removed, because of the break.
  	    	for (int i = 0; i < resInfoList.size(); i++) {
  	    	  ResolveInfo resInfo = (ResolveInfo)resInfoList.get(i);
  	    	  if (resInfo.activityInfo.packageName.equals(package_name)) {
  	    	    loc = i;
  	    	    break;
  	    	  }
  	    	}
  	    	if (loc >= 0) {
  	    	  resInfoList.remove(loc);
  	    	}
  	  	}
  	  	List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
  	  	Intent chooserIntent =
  	  	  Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_via));
  	  LabeledIntent[] extraIntents =
  	    (LabeledIntent[])intentList.toArray(new LabeledIntent[intentList.size()]);
  	  	chooserIntent.setFlags(536870912);
  	  	chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", extraIntents);
  	  	// addFlags comes after setFlags so that these bits are ORed on top of the value just set
  	  	// and not replaced by it.
  	  	chooserIntent.addFlags(
  	  		Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

  	  	// The app list extras are attached only when appList is non-null. With null, the chooser
  	  	// gets only the extras above.
  	  	if (appList != null) {
  	  		chooserIntent.putExtra("extra_chooser_bixby_applist", appList);
  	  		chooserIntent.putExtra("extra_chooser_bixby_state", 1);
  	  	}
  	  ((Activity)mContext).startActivity(chooserIntent);
  	  	// Returns true once startActivity is called. An ActivityNotFoundException is not caught
  	  	// here and reaches the caller.
  	  	return true;
  }

    private void doBackPress() {
        // mContext must be an Activity. The back press goes through the activity's own handling.
        Activity activity = (Activity) mContext;
        activity.onBackPressed();
    }

    private void doEditImage() {
        Log.i("PEDIT_CollageManager", "doEditImage");
        // Returns silently when there is no element or no selected item.
        if (mElement == null)
            return;
        mItemToEdit = mElement.getSelectedItem();
        if (mItemToEdit == null)
            return;
        Bitmap bmp = mItemToEdit.getBitmap();

        // Either side under 100 px is refused with a toast; 120x80, for example, is rejected. A
        // null bitmap does nothing at all.
        if (bmp != null && (bmp.getWidth() < 100 || bmp.getHeight() < 100)) {
            com.sec.android.mimage.spe.util.Utils.showToastShort(mContext,
                    Utils.getString(mContext, R.string.cant_edit_image_image_too_small));
        } else if (bmp != null) {
            startIntentToSPE(bmp);
        }
    }

    private void startIntentToSPE(Bitmap bmp) {
        Log.i("PEDIT_CollageManager", "startIntentToLPE: CallEditImage");

        try {
            boolean mFlag = true;
			File d = new File(CollageConstants.FILE_DIRECTORY);
            if (!d.exists()) {
                // mkdir creates only the last directory level. A failure is only logged. The
                // FileOutputStream below then throws, and the catch resets the flags.
                mFlag = d.mkdir();
            }
            if(!mFlag)
			com.sec.android.mimage.spe.util.Utils.logD(CollageConstants.FILE_DIRECTORY + "fails to create");
            // The temp file has a fixed name, so each edit overwrites the previous one.
            File f = new File(d, ".collage_temp.jpg");
            FileOutputStream fos = new FileOutputStream(f);
            // Quality 100 keeps the copy handed to the editor as close to the bitmap as JPEG
            // allows.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            Intent in = new Intent();

            in
            .setClassName("com.sec.android.mimage.photoretouching", "com.sec.android.mimage.photoretouching.SPEActivity");
            in.putExtra("service", "collage_service");
            in.putExtra("filepath", f.getAbsolutePath());
            // Both flags are raised before startActivityForResult. Each catch lowers them again,
            // so they stay true only when the launch call returns normally.
            mPEStarted = true;
            mNewActivityStarted = true;
            // Any file at PE_RESULT_PATH is removed before the editor is launched. The delete
            // result is ignored, so a missing file is not an error.
            new File(CollageConstants.PE_RESULT_PATH).delete();
            ((MultiGridActivity)mContext).startActivityForResult(in, 4003);
            Log.i("PEDIT_CollageManager", "startIntentToLPE End");

        } catch (ActivityNotFoundException e) {
            mPEStarted = false;
            mNewActivityStarted = false;
            e.printStackTrace();
        } catch (Exception ee) {
            mPEStarted = false;
            mNewActivityStarted = false;
            ee.printStackTrace();
        }

    }

    private void startAgainPE() {
        // Only ActivityNotFoundException lowers the flags again. Any other exception leaves them
        // set and propagates.
        try {
            Intent in = new Intent();
            in
                    .setClassName("com.sec.android.mimage.photoretouching",
                            "com.sec.android.mimage.photoretouching.PhotoRetouching");
            in.putExtra("service", "open_again");
            mPEStarted = true;
            mNewActivityStarted = true;
            ((MultiGridActivity)mContext).startActivityForResult(in, 4003);

        } catch (ActivityNotFoundException e) {
            mPEStarted = false;
            mNewActivityStarted = false;
            e.printStackTrace();
        }
    }

    private void doReplace() {
        // Replacing a cell is handed entirely to sendGallery.
        sendGallery(mContext);
    }

    private void addSALogCollage() {

        // Collage_ROUNDNESS_MARGIN
        if (mElement.getRoundedness() != 0 || mElement.getMargin() != 2 * CollageUtils.getDisplayDensity(mContext)) {
            if (0 != mElement.getRoundedness()) {
                // Roundness is scaled by 100 and truncated to long, so 0.25 logs 25 and 0.005 logs
                // 0.
                Utils.insertEventHaveValueSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_ROUNDNESS,
                        "Roundness", (long) (mElement.getRoundedness() * 100));
            }

            if (mElement.getMargin() != 2 * CollageUtils.getDisplayDensity(mContext)) {
                // The cast truncates any fraction of the margin.
                Utils.insertEventHaveValueSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_MARGIN, "Margin",
                        (long) mElement.getMargin());
            }
        }

        // Collage_LAYOUT
        if (mCurrLayout != -1) {
            switch (mCurrLayout) {
                case R.id.layout_2_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(1)");
                    break;
                case R.id.layout_2_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(2)");
                    break;
                case R.id.layout_2_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(3)");
                    break;
                case R.id.layout_2_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(4)");
                    break;
                case R.id.layout_2_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(5)");
                    break;
                case R.id.layout_2_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(6)");
                    break;
                case R.id.layout_3_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(1)");
                    break;
                case R.id.layout_3_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(2)");
                    break;
                case R.id.layout_3_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(3)");
                    break;
                case R.id.layout_3_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(4)");
                    break;
                case R.id.layout_3_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(5)");
                    break;
                case R.id.layout_3_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(6)");
                    break;
                case R.id.layout_3_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(7)");
                    break;
                case R.id.layout_3_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(8)");
                    break;
                case R.id.layout_3_9:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(9)");
                    break;
                case R.id.layout_3_10:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(10)");
                    break;

                case R.id.layout_4_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(1)");
                    break;
                case R.id.layout_4_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(2)");
                    break;
                case R.id.layout_4_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(3)");
                    break;
                case R.id.layout_4_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(4)");
                    break;
                case R.id.layout_4_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(5)");
                    break;
                case R.id.layout_4_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(6)");
                    break;
                case R.id.layout_4_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(7)");
                    break;
                case R.id.layout_4_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(8)");
                    break;
                case R.id.layout_4_9:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(9)");
                    break;
                case R.id.layout_4_10:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(10)");
                    break;
                case R.id.layout_4_11:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(11)");
                    break;
                case R.id.layout_5_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(1)");
                    break;
                case R.id.layout_5_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(2)");
                    break;
                case R.id.layout_5_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(3)");
                    break;
                case R.id.layout_5_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(4)");
                    break;
                case R.id.layout_5_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(5)");
                    break;
                case R.id.layout_5_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(6)");
                    break;
                case R.id.layout_5_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(7)");
                    break;
                case R.id.layout_5_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(8)");
                    break;
                case R.id.layout_5_9:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(9)");
                    break;
                case R.id.layout_5_10:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(10)");
                    break;
                case R.id.layout_5_11:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(11)");
                    break;

                case R.id.layout_6_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(1)");
                    break;
                case R.id.layout_6_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(2)");
                    break;
                case R.id.layout_6_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(3)");
                    break;
                case R.id.layout_6_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(4)");
                    break;
                case R.id.layout_6_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(5)");
                    break;
                case R.id.layout_6_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(6)");
                    break;
                case R.id.layout_6_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(7)");
                    break;
                case R.id.layout_6_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(8)");
                    break;
                default:
                    break;
            }
        }

        // background
        if (mCurrBG != -1) {
            switch (mCurrBG) {
                case R.id.background_0_0:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND_COLOR,
                            "Select background color");
                    break;
                case R.id.background_1_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 2");
                    break;
                case R.id.background_1_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 5");
                    break;
                case R.id.background_1_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 7");
                    break;
                case R.id.background_1_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 8");
                    break;
                case R.id.background_1_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 9");
                    break;
                case R.id.background_1_12:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 13");
                    break;
                case R.id.background_2_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 14");
                    break;
                case R.id.background_2_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 16");
                    break;
                case R.id.background_2_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 19");
                    break;
                case R.id.background_2_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 20");
                    break;
                case R.id.background_colorpicker_color_01:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background");
                    break;
                default:
                    break;
            }
        }

    }

}
