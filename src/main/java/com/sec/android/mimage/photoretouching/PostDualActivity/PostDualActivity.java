/*
 * Combines two input pictures on a PostDualView and writes the result to a path the caller
 * supplies; the two input paths and the result path come from the launching Intent. onCreate
 * checks the Intent. A StartViewTask then shows a wait dialog and, on the UI thread, decodes both
 * files, turns them upright, hands them to the view and builds a ControlObject that the view draws
 * from. Touching a bottom thumbnail changes the view's effect id and rebuilds the ControlObject
 * from its current ROI and angle, and the arrow slides the thumbnail strip in or out. Save runs a
 * SaveTask that gets the finished bitmap from the view, compresses it to the save path and
 * registers it with the media store. Any finish after the paths are read deletes the input files.
 */
package com.sec.android.mimage.photoretouching.PostDualActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrovio.qrb.QuramBitmapFactory;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuType;
import com.sec.android.mimage.photoretouching.menu.JBottomSubmenuFocusableItem;
import com.sec.android.mimage.photoretouching.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;

public class PostDualActivity extends Activity {
    private final boolean IS_TEST = false;
    private final long ANI_DURATION = 400L;
    private ArrayList<ButtonWrapper> mActionBarButtonList = null;
    private String mSavePath = null;
    private String mSaveFileName = null;
    private ArrayList<String> mInputFilePaths = null;
    private PostDualView mPhotoView = null;
    /**
     * Effect string resource ids. Each one is also used as the thumbnail view id, as the source of
     * the thumbnail tag and as the effect id passed to the view; the first entry is the default
     * effect.
     */
    private int[] mEffectList = PostDualEffectList.getEffectList();
    /**
     * This depends on mEffectList already being set, which holds because Java runs field
     * initializers in declaration order.
     */
    private int mEffectCount = this.mEffectList.length;
    private LinearLayout mBottomMenuLayout = null;
    private LinearLayout mBottomMenuThumbnails = null;
    private ScrollView mBottomMenuThumbnailsScrollV = null;
    private HorizontalScrollView mBottomMenuThumbnailsScrollH = null;
    private LinearLayout mBottomMenuArrowLayout = null;
    private ImageView mBottomMenuArrow = null;
    /**
     * Shared with PostDualView through setDrawInfo. It stays null until initControlObject runs
     * after the images load, and it is replaced on effect changes except for split_dual.
     */
    private ControlObject mControlObject = null;
    /**
     * Flipped only when a slide animation ends, so the arrow handler reads the state from before
     * the slide it starts.
     */
    private boolean mIsThumbVisible = false;
    /**
     * Target width-over-height ratio taken from the rear image by setScale and passed to
     * ControlObject.resetPosition.
     */
    private float mScale = 0.0F;
    /**
     * Decoded, upright copies of input index 1 (front) and index 0 (rear). They are kept while the
     * view is rebuilt and reused by loadInputImage unless they have been recycled.
     */
    Bitmap mFrontBitmap = null;
    Bitmap mRearBitmap = null;
    private Context mContext = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Set once StartViewTask has built the view. Until then, onConfigurationChanged only records
     * the change in mConfigurationChanged and mConfig so the task can replay it.
     */
    private boolean mIsCreated = false;
    private boolean mConfigurationChanged = false;
    private Configuration mConfig = null;
    /**
     * Set by SaveTask's worker thread. While it is set, thumbnail touches are ignored so the
     * effect cannot change during a save.
     */
    private boolean mIsSaving = false;
    StartViewTask mStartViewTask = null;
    private Typeface mTypeFace = null;
    private Bitmap mResultBitmap = null;
    /**
     * Cancel reports RESULT_CANCELED before finishing. Save first runs loadInputImage so any input
     * bitmap that is null or recycled is decoded again and handed to the view, then starts
     * SaveTask, which reports the result and finishes.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.custom_bar_cancel:
                    PostDualActivity.this.setActivityResult(RESULT_CANCELED);
                    PostDualActivity.this.finish();
                    break;
                case R.id.custom_bar_save:
                    PostDualActivity.this.loadInputImage();
                    PostDualActivity.SaveTask saveTask = PostDualActivity.this.new SaveTask();
                    saveTask.execute(new Void[0]);
                    break;
            }

        }
    };
    /**
     * Every touch is consumed. A thumbnail is selected only on ACTION_UP and only while no save is
     * running.
     */
    private View.OnTouchListener mMenuTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if(!PostDualActivity.this.mIsSaving) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        PostDualActivity.this.setButtonEnable(v);
                    default:
                }
            }

            return true;
        }
    };
    /**
     * The touch is consumed, so the pressed state is mirrored onto the arrow layout and image by
     * hand. On release, a visible strip is moved off by bottomMenuSlideUp and a hidden strip is
     * brought in by bottomMenuSlideDown.
     */
    private View.OnTouchListener mArrowTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PostDualActivity.this.mBottomMenuArrowLayout.setPressed(true);
                    PostDualActivity.this.mBottomMenuArrow.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    PostDualActivity.this.mBottomMenuArrowLayout.setPressed(false);
                    PostDualActivity.this.mBottomMenuArrow.setPressed(false);
                    QuramUtil.LogD("Tavin, PostDualActivity : mArrowTouchListener : " + PostDualActivity.this.mIsThumbVisible);
                    if(PostDualActivity.this.mIsThumbVisible) {
                        PostDualActivity.this.bottomMenuSlideUp(PostDualActivity.this.mBottomMenuLayout);
                    } else {
                        PostDualActivity.this.bottomMenuSlideDown(PostDualActivity.this.mBottomMenuLayout);
                    }
                    break;
            }

            return true;
        }
    };
    private Animation mAnimation = null;
    private boolean mIsAnimating = false;
    /**
     * When a slide starts, the scroll view is made VISIBLE so it can be seen moving. When the
     * slide ends, the flag flips and setThumbnailListVisible sets GONE only if the new state is
     * hidden. Example: the strip is hidden and the arrow is tapped; the scroll view becomes
     * VISIBLE, the end of the slide sets the flag to true, and only the arrow icon changes to the
     * close image.
     */
    private Animation.AnimationListener mAniListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            PostDualActivity.this.mIsAnimating = false;
            PostDualActivity.this.mIsThumbVisible = !PostDualActivity.this.mIsThumbVisible;
            PostDualActivity.this.setThumbnailListVisible();
            if(PostDualActivity.this.mAnimation != null) {
                PostDualActivity.this.mAnimation.detach();
            }

        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            if(PostDualActivity.this.mBottomMenuThumbnailsScrollV != null) {
                PostDualActivity.this.mBottomMenuThumbnailsScrollV.setVisibility(View.VISIBLE);
            }

            if(PostDualActivity.this.mBottomMenuThumbnailsScrollH != null) {
                PostDualActivity.this.mBottomMenuThumbnailsScrollH.setVisibility(View.VISIBLE);
            }

        }
    };

    public PostDualActivity() {
    }

    /**
     * The window is made fullscreen before the Intent is checked. If the extras are invalid, the
     * activity finishes before any layout is set. Bitmap loading is left to StartViewTask, while
     * the thumbnail strip and its hidden state are set up at once on the newly inflated layout.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        this.mActionBarButtonList = new ArrayList();
        Window win = this.getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Both bits are OR-ed in so private flags that are already set are kept.
        lp.privateFlags |= 67108864;
        lp.privateFlags |= 512;
        win.setAttributes(lp);
        // getFilePaths also fills mInputFilePaths, mSavePath and mSaveFileName, which loading,
        // saving and finish depend on.
        if(!this.getFilePaths()) {
            this.finish();
        } else {
            this.mTypeFace = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/Cooljazz.ttf");
            this.setContentView(R.layout.post_dual_main);
            this.mStartViewTask = this.new StartViewTask();
            this.mStartViewTask.execute(new Void[0]);
            this.initBottomBtns();
            this.setThumbnailListVisible(false);
        }
    }

    /**
     * Any dialog already present is cancelled first, so at most one wait dialog exists. The new
     * dialog ignores back presses and outside touches, so it stays until endWaitProgress.
     */
    private void startWaitProgress() {
        if(this.mProgressDialog != null) {
            this.mProgressDialog.cancel();
            this.mProgressDialog = null;
        }

        this.mProgressDialog = new ProgressDialog(this.mContext);
        this.mProgressDialog.setMessage(this.mContext.getResources().getText(R.string.alert_dialog_please_wait));
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.setCanceledOnTouchOutside(false);
        this.mProgressDialog.show();
    }

    /**
     * Clears the field even when no dialog is showing, so the next startWaitProgress always builds
     * a fresh dialog.
     */
    private void endWaitProgress() {
        if(this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.cancel();
        }

        this.mProgressDialog = null;
    }

    /**
     * Rebinds to a layout that has just been reinflated. The old view's bitmaps are released, but
     * its effect id is carried over to the new view found by id. loadInputImage gives the
     * activity's kept input bitmaps to the new view, and the strip is rebuilt with its previous
     * visibility.
     */
    private void startView() {
        this.registerClickListener();
        int effectId = 0;
        // With no earlier view, as on the first start, the first listed effect becomes the
        // default.
        if(this.mPhotoView != null) {
            this.mPhotoView.destroyBitmaps(true);
            effectId = this.mPhotoView.getEffectId();
            this.mPhotoView = null;
        } else {
            effectId = this.mEffectList[0];
        }

        this.mPhotoView = (PostDualView)this.findViewById(R.id.postDualView);
        this.loadInputImage();
        this.initBottomBtns();
        this.setThumbnailListVisible();
        this.mPhotoView.setEffectId(effectId);
    }

    /**
     * An existing ControlObject is repositioned from its current destination ROI, with no rotation
     * flag. Otherwise a new one is built from the view's rear and front previews. In both cases
     * the view is given it to draw.
     */
    private void initControlObject() {
        QuramUtil.LogD("Tavin, PostDualActivity : initControlObject : 2");
        if(this.mControlObject != null) {
            this.initControlObject(this.mControlObject.GetDestROI(), false);
        } else {
            this.mControlObject = new ControlObject(this.mContext, this.mPhotoView.getPreviewRearBitmap(), this.mPhotoView.getPreviewFrontBitmap());
            this.mPhotoView.setDrawInfo(this.mControlObject);
        }
    }

    /**
     * Rescales the existing ControlObject to the current preview and needs mControlObject to be
     * non-null. scale is the ROI width over the front preview width: for example, a 300-pixel ROI
     * over a 600-pixel preview gives 0.5. scale stays 1 when there is no front preview.
     * Orientation and mScale are passed through for the new placement.
     */
    private void initControlObject(Rect currentROI, boolean isRotated) {
        QuramUtil.LogD("Tavin, PostDualActivity : initControlObject : 1");
        float scale = 1.0F;
        if(this.mPhotoView.getPreviewFrontBitmap() != null) {
            scale = (float)(currentROI.right - currentROI.left) / (float)this.mPhotoView.getPreviewFrontBitmap().getWidth();
        }

        this.mControlObject.resetPosition(scale, this.mPhotoView.getPreviewRearBitmap(), isRotated, this.mPhotoView.getOrientation(), this.mScale);

        this.mPhotoView.setDrawInfo(this.mControlObject);
    }

    /**
     * Used on an effect change. It builds a new ControlObject that keeps the previous ROI and
     * angle, and releases the old object's resources first. For split_dual the existing object is
     * kept and simply handed to the view again.
     */
    private void initControlObject(Rect currentROI, int angle) {
        if(this.mPhotoView.getEffectId() != R.string.split_dual) {
            if(this.mControlObject != null) {
                this.mControlObject.DestoryResource();
                this.mControlObject = null;
            }

            this.mControlObject = new ControlObject(this.mPhotoView.getPreviewRearBitmap(), this.mPhotoView.getPreviewFrontBitmap(), currentROI, angle);
        }

        this.mPhotoView.setDrawInfo(this.mControlObject);
    }

    public ControlObject getControlObject() {
        return this.mControlObject;
    }

    /**
     * Uses the rotation in degrees that DecodeUtil reads for the file. Only 90, 180 and 270 rotate
     * the bitmap; any other value is treated as 0, and the bitmap is then copied to a mutable
     * ARGB_8888 bitmap. Example: a 4000x3000 bitmap with 90 degrees comes back as 3000x4000.
     */
    private Bitmap getRoateBitmap(String filePath, Bitmap bitmap) {
        Matrix m = new Matrix();
        int rotate = DecodeUtil.getRotateDegree(filePath);
        if(rotate == 90) {
            m.postRotate(90.0F);
        } else if(rotate == 180) {
            m.postRotate(180.0F);
        } else if(rotate == 270) {
            m.postRotate(270.0F);
        } else {
            rotate = 0;
        }

        QuramUtil.LogD("Tavin, PostDualActivity : rotate : " + rotate);
        if(rotate != 0) {
            try {
                Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // Once the new bitmap exists the input is recycled, so callers must use only the
                // returned bitmap. On OutOfMemoryError the original is returned unchanged.
                bitmap.recycle();
                bitmap = b;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            try {
                Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
                bitmap = b;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Index 1 is the front image and index 0 the rear. Each is decoded at full size only when it
     * is null or recycled, so repeated calls reuse the bitmaps. A decode failure, an
     * OutOfMemoryError or the view rejecting a bitmap calls finish and returns early;
     * StartViewTask checks isFinishing afterwards.
     */
    private void loadInputImage() {
        if(this.mInputFilePaths == null) {
            this.finish();
        }

        if(this.mInputFilePaths.get(1) == null || this.mInputFilePaths.get(0) == null) {
            this.finish();
        }

        QuramBitmapFactory.Options option = new QuramBitmapFactory.Options();
        // A sample size of 1 keeps full resolution, and ARGB_8888 keeps full color depth for the
        // edit.
        option.inSampleSize = 1;
        option.inPreferredConfig = QuramBitmapFactory.Options.Config.ARGB_8888;
        if(this.mFrontBitmap == null || this.mFrontBitmap.isRecycled()) {
            try {
                this.mFrontBitmap = QuramBitmapFactory.decodeFile(this.mInputFilePaths.get(1), option);
                if(this.mFrontBitmap == null) {
                    this.finish();
                    return;
                }
                this.mFrontBitmap = this.getRoateBitmap(this.mInputFilePaths.get(1), this.mFrontBitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                this.finish();
                return;
            }
        }

        if(this.mRearBitmap == null || this.mRearBitmap.isRecycled()) {
            try {
                this.mRearBitmap = QuramBitmapFactory.decodeFile(this.mInputFilePaths.get(0), option);
                if(this.mRearBitmap == null) {
                    this.finish();
                    return;
                }
                this.mRearBitmap = this.getRoateBitmap(this.mInputFilePaths.get(0), this.mRearBitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                this.finish();
                return;
            }
        }

        QuramUtil.LogD("Tavin, PostDualActivity : loadInputImage : mFrontBitmap 2 : " + this.mFrontBitmap);
        QuramUtil.LogD("Tavin, PostDualActivity : loadInputImage : mRearBitmap 2 : " + this.mRearBitmap);
        // The view must accept both images before the aspect target is taken from the rear image.
        if(!this.mPhotoView.setFrontBitmap(this.mFrontBitmap)) {
            QuramUtil.LogE("PostDualActivity : loadInputImage : setFrontBitmap failed");
            this.finish();
            return;
        }

        if(!this.mPhotoView.setRearBitmap(this.mRearBitmap)) {
            QuramUtil.LogE("PostDualActivity : loadInputImage : setRearBitmap failed");
            this.finish();
            return;
        }

        this.setScale(this.mRearBitmap);
    }

    /**
     * Only width and height are compared. For example, 1920x1080 gives 16:9 (1.7777778), while a
     * square 1080x1080 image counts as portrait and gets 9:16 (0.5625).
     */
    private void setScale(Bitmap bitmap) {
        int orgWidth = bitmap.getWidth();
        int orgHeight = bitmap.getHeight();
        // 16:9 for landscape sources, 9:16 otherwise
        if(orgWidth > orgHeight) {
            this.mScale = 1.7777778F;
        } else {
            this.mScale = 0.5625F;
        }

        QuramUtil.LogD("Tavin, PostDualActivity : setScale : mScale : " + this.mScale);
    }

    /**
     * The views are looked up again on each call because startView calls this after setContentView
     * has replaced the layout. The strip is cleared and rebuilt with one item per effect, and the
     * first item is selected, so a caller that wants another selection must restore it afterwards,
     * as onConfigurationChanged does.
     */
    private void initBottomBtns() {
        this.mBottomMenuArrowLayout = (LinearLayout)this.findViewById(R.id.bottom_arrow_layout);
        this.mBottomMenuArrowLayout.setOnTouchListener(this.mArrowTouchListener);
        this.mBottomMenuArrow = (ImageView)this.findViewById(R.id.bottom_arrow_image);
        this.mBottomMenuLayout = (LinearLayout)this.findViewById(R.id.bottom_menu);
        this.mBottomMenuThumbnails = (LinearLayout)this.findViewById(R.id.bottom_thumbnail_layout);
        // The same id names a vertical ScrollView in portrait and a HorizontalScrollView in
        // landscape. Only one of the two references is non-null at a time.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mBottomMenuThumbnailsScrollV = (ScrollView)this.findViewById(R.id.bottom_thumbnail_scroll);
            this.mBottomMenuThumbnailsScrollH = null;
        } else {
            this.mBottomMenuThumbnailsScrollV = null;
            this.mBottomMenuThumbnailsScrollH = (HorizontalScrollView)this.findViewById(R.id.bottom_thumbnail_scroll);
        }

        this.mBottomMenuThumbnails.removeAllViews();

        for(int i = 0; i < this.mEffectCount; ++i) {
            JBottomSubmenuFocusableItem item = new JBottomSubmenuFocusableItem(this, JBottomMenuType.JBOTTOM_MENU_POSTDUAL);
            item.setTextResource(this.mEffectList[i]);
            item.setPreViewThumbnail(PostDualEffectList.getEffectThumbId(this.mEffectList[i]));
            item.setId(this.mEffectList[i]);
            item.setTag(this.getString(this.mEffectList[i]));
            item.setOnTouchListener(this.mMenuTouchListener);
            this.mBottomMenuThumbnails.addView(item);
        }

        this.mBottomMenuThumbnails.getChildAt(0).setSelected(true);
    }

    /**
     * Succeeds only with exactly two input paths and a non-null result path, and mSaveFileName is
     * taken from the result path. It returns false when there are no extras. mInputFilePaths keeps
     * whatever list was given even when the check fails, so the finish that follows deletes those
     * files.
     */
    private boolean getFilePaths() {
        boolean result = false;
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            this.mInputFilePaths = bundle.getStringArrayList("file_list_key");
            this.mSavePath = this.getIntent().getStringExtra("ResultFilePath");
            QuramUtil.LogD("Tavin, PostDualActivity : getFilePaths() : mSavePath : " + this.mSavePath);
            if(this.mInputFilePaths != null && this.mInputFilePaths.size() == 2 && this.mSavePath != null) {
                this.mSaveFileName = QuramUtil.getFileNameFromPath(this.mSavePath);
                result = true;
            }
        }

        return result;
    }

    /**
     * Acts only after StartViewTask has built the view. It reapplies orientation and effect so the
     * view lays the images out again, and builds a ControlObject if none exists.
     */
    protected void onResume() {
        super.onResume();
        Log.i("[QURAM_J_PhotoEditor_20130913_v2]", "PostDualShotResumed");
        if(this.mPhotoView != null && this.mIsCreated) {
            this.mPhotoView.setOrientation(this.getResources().getConfiguration().orientation);
            this.mPhotoView.setEffectId(this.mPhotoView.getEffectId());
            this.mPhotoView.setImagePosition();
            if(this.mControlObject == null) {
                this.initControlObject();
            }
        }

    }

    protected void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        QuramUtil.LogD("Tavin, PostDualActivity : onDestroy");
        super.onDestroy();
        if(this.mPhotoView != null) {
            // Each field is replaced with what the view's recycleBitmap returns for it.
            this.mFrontBitmap = this.mPhotoView.recycleBitmap(this.mFrontBitmap);
            this.mRearBitmap = this.mPhotoView.recycleBitmap(this.mRearBitmap);
            this.mPhotoView.destroyBitmaps(false);
        }

        // Removing the list from itself empties it.
        this.mActionBarButtonList.removeAll(this.mActionBarButtonList);
    }

    /**
     * Once input paths are known, every finish deletes the files that exist, whether the user
     * saved, cancelled or loading failed. A MEDIA_MOUNTED broadcast for external storage follows,
     * and any exception from it is printed and ignored. The paths are kept, so a second call finds
     * the files already gone.
     */
    public void finish() {
        if(this.mInputFilePaths != null) {
            for(int i = 0; this.mInputFilePaths.size() > i; ++i) {
                File file = new File(this.mInputFilePaths.get(i));
                if(file.exists()) {
                    file.delete();
                }
            }

            try {
                this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.finish();
    }

    /**
     * Before StartViewTask finishes, the change is only recorded and replayed later. After that,
     * the selected tag is saved, the layout is reinflated and rebuilt by startView, and the
     * ControlObject is repositioned with isRotated true. The selection is then restored, because
     * initBottomBtns selects the first item, and the action-bar wrappers update their text.
     */
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if(this.mIsCreated) {
            Object selectedTag = this.getSelectedButtonTag();
            this.setContentView(R.layout.post_dual_main);
            this.startView();
            if(this.mPhotoView != null) {
                this.mPhotoView.setOrientation(config.orientation);
                this.mPhotoView.setEffectId(this.mPhotoView.getEffectId());
                this.mPhotoView.setImagePosition();
                if(this.mControlObject != null) {
                    this.initControlObject(this.mControlObject.GetDestROI(), true);
                }
            }

            this.setButtonEnable(selectedTag);
            if(this.mActionBarButtonList != null) {
                for(ButtonWrapper button : this.mActionBarButtonList) {
                    button.configurationChange(config);
                }
            }
        } else {
            this.mConfigurationChanged = true;
            this.mConfig = config;
        }

    }

    /**
     * Returns the tag, an effect name string, of the first selected thumbnail. It returns null
     * when nothing is selected or the strip has not been set up yet.
     */
    private Object getSelectedButtonTag() {
        Object tag = null;
        if(this.mBottomMenuThumbnails != null) {
            int childCnt = this.mBottomMenuThumbnails.getChildCount();

            for(int i = 0; i < childCnt; ++i) {
                if(this.mBottomMenuThumbnails.getChildAt(i).isSelected()) {
                    tag = this.mBottomMenuThumbnails.getChildAt(i).getTag();
                    break;
                }
            }
        }

        return tag;
    }

    /**
     * Clears the list and wraps the save and cancel buttons of the current layout again. After
     * each reinflation the list then holds only these two wrappers for live views.
     */
    private void registerClickListener() {
        if(this.mActionBarButtonList != null) {
            this.mActionBarButtonList.removeAll(this.mActionBarButtonList);
        }

        PostDualActivity.ButtonWrapper save = new PostDualActivity.ButtonWrapper(this.findViewById(R.id.custom_bar_save));
        PostDualActivity.ButtonWrapper cancel = new PostDualActivity.ButtonWrapper(this.findViewById(R.id.custom_bar_cancel));
        save.setOnClickListener(this.mClickListener);
        cancel.setOnClickListener(this.mClickListener);
        this.mActionBarButtonList.add(save);
        this.mActionBarButtonList.add(cancel);
    }

    /**
     * RESULT_OK returns mSavePath under the "path" extra. RESULT_CANCELED, or any other code, puts
     * null there.
     */
    private void setActivityResult(int resultCode) {
        Intent intent = new Intent();
        String path = null;
        switch(resultCode) {
            case RESULT_OK:
                path = this.mSavePath;
                break;
            case RESULT_CANCELED:
                path = null;
        }

        QuramUtil.LogD("Tavin, PostDualActivity : setActivityResult : saveFileFullPath : " + path);
        QuramUtil.LogD("Tavin, PostDualActivity : setActivityResult : result : " + resultCode);
        intent.putExtra("path", path);
        this.setResult(resultCode, intent);
    }

    /**
     * Back behaves like the cancel button.
     */
    public void onBackPressed() {
        this.setActivityResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Selects every thumbnail whose tag is the given object, compared by reference with ==, and
     * deselects the rest. Every item carries a non-null string tag, so a null tag leaves all items
     * deselected.
     */
    protected void setButtonEnable(Object tag) {
        for(int i = 0; i < this.mBottomMenuThumbnails.getChildCount(); ++i) {
            JBottomSubmenuFocusableItem button = (JBottomSubmenuFocusableItem)this.mBottomMenuThumbnails.getChildAt(i);
            if(button.getTag() == tag) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }

    }

    /**
     * Highlights only the touched item. When its id differs from the view's current effect, it
     * switches the effect, lays the images out again and rebuilds the ControlObject from the
     * previous ROI and angle, which requires mControlObject to be set. Touching the item that is
     * already active changes only the highlight.
     */
    protected void setButtonEnable(View view) {
        QuramUtil.LogD("Tavin, PostDualActivity : setButtonEnable");

        for(int i = 0; i < this.mBottomMenuThumbnails.getChildCount(); ++i) {
            ((JBottomSubmenuFocusableItem)this.mBottomMenuThumbnails.getChildAt(i)).setSelected(false);
        }

        view.setSelected(true);
        if(view.getId() != this.mPhotoView.getEffectId()) {
            this.mPhotoView.setEffectId(view.getId());
            this.mPhotoView.setImagePosition();
            this.initControlObject(this.mControlObject.GetDestROI(), this.mControlObject.GetAngle());
        }

    }

    /**
     * Only the hidden state sets the scroll views to GONE. A call with true only swaps the arrow
     * icon, because the strip is made VISIBLE when a slide animation starts.
     */
    private void setThumbnailListVisible(boolean isVisible) {
        this.mIsThumbVisible = isVisible;
        if(isVisible) {
            this.mBottomMenuArrow.setBackgroundResource(R.drawable.j_bottom_submenu_icon_postdual_camera_btn_close);
        } else {
            this.mBottomMenuArrow.setBackgroundResource(R.drawable.j_bottom_submenu_icon_postdual_camera_btn_open);
            if(this.mBottomMenuThumbnailsScrollV != null) {
                this.mBottomMenuThumbnailsScrollV.setVisibility(View.GONE);
            }

            if(this.mBottomMenuThumbnailsScrollH != null) {
                this.mBottomMenuThumbnailsScrollH.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reapplies the stored state after the views have been looked up again.
     */
    private void setThumbnailListVisible() {
        this.setThumbnailListVisible(this.mIsThumbVisible);
    }

    /**
     * Moves the menu into its layout position over 400 ms. In portrait it starts one strip width
     * to the left, and in landscape one strip height below. The orientation comes from the view,
     * not from the resources.
     */
    public void bottomMenuSlideDown(ViewGroup view) {
        this.mIsAnimating = true;
        if(this.mPhotoView.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            this.mAnimation = new TranslateAnimation((float)(-this.mBottomMenuThumbnails.getWidth()), 0.0F, 0.0F, 0.0F);
        } else {
            this.mAnimation = new TranslateAnimation(0.0F, 0.0F, (float)this.mBottomMenuThumbnails.getHeight(), 0.0F);
        }

        this.mAnimation.setAnimationListener(this.mAniListener);
        this.mAnimation.setDuration(400L);
        view.startAnimation(this.mAnimation);
    }

    /**
     * Moves the menu away from its layout position by the same distance. When the slide ends, the
     * listener flips the flag to false and sets the scroll view GONE.
     */
    public void bottomMenuSlideUp(ViewGroup view) {
        this.mIsAnimating = true;
        if(this.mPhotoView.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            this.mAnimation = new TranslateAnimation(0.0F, (float)(-this.mBottomMenuThumbnails.getWidth()), 0.0F, 0.0F);
        } else {
            this.mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)this.mBottomMenuThumbnails.getHeight());
        }

        this.mAnimation.setAnimationListener(this.mAniListener);
        this.mAnimation.setDuration(400L);
        view.startAnimation(this.mAnimation);
    }

    /**
     * Package-level accessor for the font loaded from assets in onCreate.
     */
    Typeface getTypeface() {
        return this.mTypeFace;
    }

    /**
     * Runs between a wait dialog shown in onPreExecute and closed in onPostExecute. The bitmap is
     * written as JPEG at quality 85 to mSavePath, then registered through Image.addImage with the
     * file name, directory and size. A scan broadcast for the returned uri follows, and any
     * exception from these two steps is ignored.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        private SaveTask() {
        }

        protected Void doInBackground(Void... params) {
            // Set on the worker thread and never cleared, since every save ends in finish.
            PostDualActivity.this.mIsSaving = true;
            PostDualActivity.this.mResultBitmap = PostDualActivity.this.mPhotoView.getBitmapToSave();
            Uri uri = null;
            if(PostDualActivity.this.mResultBitmap == null) {
                PostDualActivity.this.setActivityResult(RESULT_CANCELED);
                PostDualActivity.this.finish();
            } else {
                int orientation = 0;
                QuramBitmapFactory.compressToFile(PostDualActivity.this.mResultBitmap, "Quram_JPEG", PostDualActivity.this.mSavePath, 85, null);
                Location location = null;
                int image_width = PostDualActivity.this.mResultBitmap.getWidth();
                int image_height = PostDualActivity.this.mResultBitmap.getHeight();
                // The sizes are clamped so Image.addImage never gets a negative width or height.
                if(image_width < 0) {
                    image_width = 0;
                }

                if(image_height < 0) {
                    image_height = 0;
                }

                try {
                    uri = Image.addImage(PostDualActivity.this.getContentResolver(), PostDualActivity.this.mSaveFileName, 0L, location, orientation, QuramUtil.getDirctoryFromPath(PostDualActivity.this.mSavePath), PostDualActivity.this.mSaveFileName, image_width, image_height);
                    PostDualActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                } catch (Exception e) {
                }
            }

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            PostDualActivity.this.startWaitProgress();
        }

        /**
         * Reports RESULT_OK and releases the result bitmap through the view before finish, which
         * also deletes the input files.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            PostDualActivity.this.endWaitProgress();
            PostDualActivity.this.setActivityResult(RESULT_OK);
            PostDualActivity.this.mResultBitmap = PostDualActivity.this.mPhotoView.recycleBitmap(PostDualActivity.this.mResultBitmap);
            PostDualActivity.this.finish();
        }
    }

    /**
     * doInBackground is empty, so all loading runs in onPostExecute on the UI thread after the
     * dialog from onPreExecute is shown. The steps match startView, apart from the finishing check
     * and the one-time replay of a deferred configuration change.
     */
    private class StartViewTask extends AsyncTask<Void, Void, Void> {
        private StartViewTask() {
        }

        protected Void doInBackground(Void... params) {
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            PostDualActivity.this.startWaitProgress();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            PostDualActivity.this.registerClickListener();
            int effectId = 0;
            if(PostDualActivity.this.mPhotoView != null) {
                PostDualActivity.this.mPhotoView.destroyBitmaps(true);
                effectId = PostDualActivity.this.mPhotoView.getEffectId();
                PostDualActivity.this.mPhotoView = null;
            } else {
                effectId = PostDualActivity.this.mEffectList[0];
            }

            PostDualActivity.this.mPhotoView = (PostDualView)PostDualActivity.this.findViewById(R.id.postDualView);
            PostDualActivity.this.loadInputImage();
            // loadInputImage signals failure only through finish, so setup stops here and no
            // ControlObject is built from missing bitmaps.
            if(PostDualActivity.this.isFinishing()) {
                PostDualActivity.this.endWaitProgress();
                return;
            }

            PostDualActivity.this.mPhotoView.setEffectId(effectId);
            PostDualActivity.this.mPhotoView.setOrientation(PostDualActivity.this.getResources().getConfiguration().orientation);
            PostDualActivity.this.mPhotoView.setEffectId(effectId);
            PostDualActivity.this.mPhotoView.setImagePosition();
            if(PostDualActivity.this.mControlObject == null) {
                PostDualActivity.this.initControlObject();
            }

            PostDualActivity.this.endWaitProgress();
            if(PostDualActivity.this.mPhotoView != null) {
                PostDualActivity.this.mPhotoView.postInvalidate();
            }

            // Now that mIsCreated is set, onConfigurationChanged rebuilds instead of deferring, so
            // a change recorded during loading is replayed here.
            PostDualActivity.this.mIsCreated = true;
            if(PostDualActivity.this.mConfigurationChanged) {
                PostDualActivity.this.onConfigurationChanged(PostDualActivity.this.mConfig);
                PostDualActivity.this.mPhotoView.postInvalidate();
            }

        }
    }

    /**
     * Wraps an action-bar button layout. Its optional text child is shown when the display is
     * rotated 90 or 270 degrees at creation, and on later changes only in landscape.
     */
    private class ButtonWrapper {
        private View layout = null;

        public ButtonWrapper(View layout) {
            this.layout = layout;
            WindowManager wm = PostDualActivity.this.getWindowManager();
            int rotation;
            if(wm != null) {
                TextView text = (TextView)layout.findViewById(R.id.text);
                rotation = wm.getDefaultDisplay().getRotation();
                if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    if(text != null) {
                        text.setVisibility(View.VISIBLE);
                    }
                } else if(text != null) {
                    text.setVisibility(View.GONE);
                }
            }

        }

        public void destroy() {
            this.layout = null;
        }

        /**
         * Shows the optional text child in landscape and hides it in other orientations.
         */
        public void configurationChange(Configuration config) {
            TextView text = (TextView)this.layout.findViewById(R.id.text);
            if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(text != null) {
                    text.setVisibility(View.VISIBLE);
                }

                int dlgPosition = 0;
                int pos = (int)PostDualActivity.this.getResources().getDimension(R.dimen.J_brush_dlg_arrow_postion) - Constants.getBrushDialogArrowPosition(false);
                int offset = dlgPosition - pos;
            } else if(text != null) {
                text.setVisibility(View.GONE);
            }

        }

        public int getId() {
            return this.layout.getId();
        }

        /**
         * Enables or disables the layout together with its optional icon and text children, so all
         * of them draw in the same state.
         */
        public void setEnabled(boolean enabled) {
            this.layout.setEnabled(enabled);
            ImageView icon = (ImageView)this.layout.findViewById(R.id.icon);
            TextView text = (TextView)this.layout.findViewById(R.id.text);
            if(icon != null) {
                icon.setEnabled(enabled);
            }

            if(text != null) {
                text.setEnabled(enabled);
            }

        }

        public boolean isEnabled() {
            return this.layout.isEnabled();
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.layout.setOnClickListener(listener);
        }

        /**
         * Each child that is missing from the layout is skipped, so a text-only or icon-only
         * button still works.
         */
        public void changeIconNText(int iconId, int textId) {
            ImageView icon = (ImageView)this.layout.findViewById(R.id.icon);
            TextView text = (TextView)this.layout.findViewById(R.id.text);
            if(icon != null) {
                icon.setImageResource(iconId);
            }

            if(text != null) {
                text.setText(textId);
            }

        }
    }
}
