/*
 * Lets the user take a photo or pick one from the gallery, then runs the native BeautyEngine on it
 * using four levels the user types in, and saves the results as JPEGs under external storage
 * before opening one in an image viewer. onCreate builds the picker screen, whose buttons hand off
 * to the camera and gallery helpers. onActivityResult stores the returned path in
 * mCurrentPhotoPath and switches to the edit layout. There, the Beauty button initializes the
 * engine on first use with the selected mode, pushes the property values, and calls beautyFace.
 * Back on the edit screen releases the init parameters and returns to the picker, and onDestroy
 * uninitializes the engine.
 */
package com.arcsoft.beautyface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.beautyface.jni.BeautyEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SendActionActivity extends Activity {
    private final static String TAG = "ArcSoft_App_SendActionActivity";
    /**
     * Created in onCreate and kept for the activity's whole life; onDestroy uninitializes it and
     * sets it to null.
     */
    private BeautyEngine mJNIEngine = null;
    /**
     * Null means the engine has not been initialized for the current edit session. It is created
     * on the first Beauty tap with mBeautyMode, and onBackPressed clears it so the next session
     * re-initializes.
     */
    private BeautyEngine.InitParam mEngineParam = null;
    private BeautyEngine.Property mProperty = null;
    /**
     * Filled by getFaceRects inside beautyFace and read right afterwards to pick faces and build
     * the rectangle text; the same object is reused on every run.
     */
    private BeautyEngine.FaceRectInfo mFaceRectInfo = null;
    // that is true for Bitmap
    private boolean mIsInputBitmap = true;
    private RelativeLayout mFeatureEditLayout = null;
    private LinearLayout mFeature = null;
    private EditText mSoftenSkinValue = null;
    private EditText mBrightSkinValue = null;
    private EditText mSlenderFaceValue = null;
    private EditText mEnlargeEyeValue = null;
    private RadioGroup mRadioGroup = null;
    private RadioButton mBitmapInput = null;
    private RadioButton mArrayInput = null;
    private Button mBeautyFaceButton = null;
    private TextView mRectsShow = null;
    /**
     * Set from the camera or gallery helper's result; a non-null value switches the activity to
     * the edit layout.
     */
    private String mCurrentPhotoPath = null;
    private GetResultFromCamera mGetResultFromCamera = null;
    private GetResultFromGallery mGetResultFromGallery = null;
    /**
     * Larger of the display's width and height, used as the decode bound in dealWithInputPhoto.
     */
    private int mLongestSide = 0;
    private static final int FEATURE_NULL_TOAST = 16;
    private static final int MAX_FEATURE_VALUE = 100;
    /**
     * Multiplies mLongestSide for the decode bound; at 1 the bound equals the longest screen side.
     */
    private static final int RESIZE_FACTOR = 1;
    private RadioGroup mRadioGroupMode = null;
    private RadioButton mModeOnFace = null;
    private RadioButton mModeOnSKin = null;
    /**
     * 1 when the face option is checked and 0 for the skin option; it is read only when a new
     * InitParam is built.
     */
    private int mBeautyMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UI is built before the engine objects exist; the listeners use the engine only
        // later, after a photo has been chosen.
        initSendActionUI();
        mJNIEngine = new BeautyEngine();
        mFaceRectInfo = new BeautyEngine.FaceRectInfo();
        mProperty = new BeautyEngine.Property();
    }

    /**
     * Also called from onBackPressed to return from the edit screen, so it re-inflates the picker
     * layout, recreates both helpers, and resets the mode each time.
     */
    private void initSendActionUI() {
        setContentView(R.layout.send_action_main);
        mGetResultFromCamera = new GetResultFromCamera(this);
        mGetResultFromGallery = new GetResultFromGallery(this);
        Button cameraBtn = (Button) findViewById(R.id.capture_imageButton);
        // A button whose intent action no device activity can handle gets the "cannot" prefix on
        // its label and is made non-clickable instead of receiving a listener.
        setBtnListenerOrDisable(cameraBtn, mTakePicOnClickListener,
                MediaStore.ACTION_IMAGE_CAPTURE);
        Button gallerySBtn = (Button) findViewById(R.id.gallery_imageButton);
        setBtnListenerOrDisable(gallerySBtn, mPickPicOnClickListener,
                Intent.ACTION_VIEW);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // For example, a 1080x1920 display gives 1920.
        mLongestSide = height > width ? height : width;
        mRadioGroupMode = (RadioGroup) findViewById(R.id.radioGroup_action);
        mModeOnFace = (RadioButton) findViewById(R.id.base_on_face);
        mModeOnSKin = (RadioButton) findViewById(R.id.base_on_skin);
        // The mode starts at 1, the value the face option sets, every time this screen is built,
        // whatever was chosen before.
        mBeautyMode = 1;
        mRadioGroupMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mModeOnFace.getId() == checkedId) {
                    mBeautyMode = 1;
                    ArcLog.d(TAG, "mModeOnFace mBeautyMode = " + mBeautyMode);
                } else if (mModeOnSKin.getId() == checkedId) {
                    mBeautyMode = 0;
                    ArcLog.d(TAG, "mModeOnSKin mBeautyMode = " + mBeautyMode);
                }
            }
        });
    }

    private void setBtnListenerOrDisable(Button btn,
            View.OnClickListener onClickListener, String intentName) {
        if (isIntentAvailable(this, intentName)) {
            btn.setOnClickListener(onClickListener);
        } else {
            btn.setText(getText(R.string.cannot).toString() + " "
                    + btn.getText());
            btn.setClickable(false);
        }
    }

    /**
     * Resolves a bare intent carrying only the action, with MATCH_DEFAULT_ONLY, and returns true
     * when at least one activity matches.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager mPackageManager = context.getPackageManager();
        final Intent mIntent = new Intent(action);
        List<ResolveInfo> mResolvedInfo = mPackageManager.queryIntentActivities(
                mIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return mResolvedInfo.size() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is routed to the camera helper and 16 to the gallery helper; any other
        // code leaves mCurrentPhotoPath as it was.
        switch (requestCode) {
        case 1:
            if (mGetResultFromCamera != null) {
                mCurrentPhotoPath = mGetResultFromCamera.onActivityResult(
                        requestCode, resultCode, data);
            }
            break;
        case 16:
            if (mGetResultFromGallery != null) {
                mCurrentPhotoPath = mGetResultFromGallery.onActivityResult(
                        requestCode, resultCode, data);
            }
            break;
        default:
            break;
        }
        // The path can still be non-null from an earlier pick when the request code was
        // unrecognized, and in that case the edit screen is shown again.
        if (mCurrentPhotoPath != null) {
            setContentView(R.layout.edit_action);
            // Marks the edit screen as active, so Back returns to the picker instead of finishing.
            mIsExit = false;
            initUI();
        }
    }

    View.OnClickListener mTakePicOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mGetResultFromCamera != null) {
                mGetResultFromCamera.dispatchTakePictureIntent();
            }
        }
    };

    View.OnClickListener mPickPicOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeated taps are ignored so that only one pick request is launched.
            if (!ArcUtils.isFastDoubleClick()) {
                if (mGetResultFromGallery != null) {
                    mGetResultFromGallery.goPickContent(SendActionActivity.this);
                }
            }
            return;
        }
    };

    /**
     * True while the picker screen is shown, where Back finishes the activity; false on the edit
     * screen.
     */
    private boolean mIsExit = true;

    @Override
    public void onBackPressed() {
        if (mIsExit) {
            super.onBackPressed();
        } else {
            // Dropping the init parameters forces the next Beauty tap to re-initialize with
            // whatever mode is selected at that point.
            if (mEngineParam != null) {
                mEngineParam.uninit();
                mEngineParam = null;
            }
            initSendActionUI();
            mIsExit = true;
        }
    }

    /**
     * Writes an upright copy of the photo when needed, then opens the original path in an image
     * viewer.
     */
    private void dosomeWork(String path, boolean fromCamera) {
        if (path != null) {
            dealWithInputPhoto(path, fromCamera);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse("file://" + path);
            intent.setDataAndType(data, "image/*");
            startActivity(intent);
        }
    }

    private void dealWithInputPhoto(String path, boolean fromCamera) {
        if (path != null) {
            // When the EXIF angle is 0, the file is left untouched and only the media scan
            // broadcast below is sent.
            int angle = ImageExif.getExifOrientation(path);
            if (angle != 0) {
                // Decodes with both bounds set to mLongestSide, then rotates the pixels by the
                // EXIF angle so the saved image is upright.
                Bitmap mDecodeBitmap = ArcUtils.decodeSampledBitmapFromFile(path, mLongestSide * RESIZE_FACTOR, mLongestSide * RESIZE_FACTOR);
                mDecodeBitmap = ArcUtils.rotateBitmap(mDecodeBitmap, angle,
                        Bitmap.Config.ARGB_8888);
                // Camera files are overwritten in place; gallery files go to a new timestamped
                // file under PicPortrait, so the picked source is not rewritten.
                if (!fromCamera) {
                    String tempString = Environment.getExternalStorageDirectory()
                            .getPath() + "/PicPortrait/";
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    path = tempString + timeStamp + ".jpg";
                }
                ArcUtils.createFile(path);
                ArcUtils.saveBitmapToFile(mDecodeBitmap,
                        Bitmap.CompressFormat.JPEG, path);
                if (mDecodeBitmap != null && !mDecodeBitmap.isRecycled()) {
                    mDecodeBitmap.recycle();
                }
            }
            // The scan broadcast uses path, which at this point is either the original file or the
            // newly written copy.
            Uri dataFile = Uri.parse("file://" + path);
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dataFile));
        }
    }

    /**
     * Decodes the photo and runs face detection and beautification in either Bitmap or int-array
     * form. It saves a full-result JPEG plus a second JPEG beautified on a random subset of the
     * detected faces, shows the rectangles, and opens the full result.
     */
    private void beautyFace(String path) {
        if (path == null) {
            ArcLog.e(TAG, "beautyFace input path = null");
            return;
        } else {
            int angle = ImageExif.getExifOrientation(path);
            /* ArcSoft beauty start */
            mIsInputBitmap = mBitmapInput.isChecked();
            String savePath = null;
            String tempString = Environment.getExternalStorageDirectory()
                    .getPath() + "/BeautyFace/";
            String timeStamp = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at full resolution; the EXIF angle is not applied to the pixels but is
            // copied onto each output file with setExifOrientation.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap srcBitmap = BitmapFactory.decodeFile(path, options);
            Bitmap bitmap_local = null;
            int[] resultArray = null;
            final int MAX_FACE = 10;
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            ArcLog.i(TAG, "decode bitmap width = " + width + "height = " + height);
            Bitmap destBitmap = Bitmap.createBitmap(width,
                    height, srcBitmap.getConfig());
            int[] resultArray_local = null;
            int formatNumber = 0;
            // The Bitmap path hands Bitmaps to the engine, while the else path converts to an int
            // pixel array and passes a format number.
            if (mIsInputBitmap) {
                // Detection has to come first because mFaceRectInfo supplies the face subset below
                // and the rectangle text at the end.
                mJNIEngine.getFaceRects(srcBitmap, mFaceRectInfo);
                // Full beautification into destBitmap, which is saved to savePath at the end of
                // the method.
                mJNIEngine.beautyFace(srcBitmap, destBitmap);
                timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date());
                savePath = tempString + "Bitmap" + timeStamp + ".jpg";
                bitmap_local = Bitmap.createBitmap(width, height,
                        srcBitmap.getConfig());
                Random random = new Random();
                // len is 0 to the number of faces found (at most 9). The first len detected faces
                // and their roll angles are passed on.
                int len = random.nextInt(Math.min(MAX_FACE, (mFaceRectInfo.rtFaces == null ? 0 : mFaceRectInfo.rtFaces.length) + 1));
                // With 3 detected faces, nextInt(4) gives 0 to 3; for example, a len of 2 passes
                // rtFaces[0..1] and FaceRolls[0..1]. With no faces, nextInt(1) is always 0.
                Rect rect[] = new Rect[len];
                long angle_random[] = new long[len];
                for (int i = 0; i < len; i++) {
                    rect[i] = mFaceRectInfo.rtFaces[i];
                    angle_random[i] = mFaceRectInfo.FaceRolls[i];
                }
                mJNIEngine.beautyFace(srcBitmap, bitmap_local,
                        rect, angle_random);
                // Runs once with i = 0, so the file name ends in "_0.jpg" after the
                // second-resolution timestamp.
                for (int i = 0; i < 1; i++) {
                    String path_local = Environment
                            .getExternalStorageDirectory().getPath()
                            + "/BeautyFace/Bitmap"
                            + new SimpleDateFormat("yyyyMMdd_HHmmss")
                                    .format(new Date()) + '_' + i + ".jpg";
                    ArcUtils.createFile(path_local);
                    ArcUtils.saveBitmapToFile(bitmap_local,
                            Bitmap.CompressFormat.JPEG, path_local);
                    // Copies the source photo's EXIF orientation so viewers rotate this output the
                    // same way.
                    ImageExif.setExifOrientation(path_local, angle);
                }
                if (bitmap_local != null && !bitmap_local.isRecycled()) {
                    bitmap_local.recycle();
                }

            } else {
                // formatNumber tells the engine the pixel layout: 1 for ARGB_8888 and 4 for
                // RGB_565. Any other config is logged and the method returns before anything is
                // saved.
                switch (srcBitmap.getConfig()) {
                case ARGB_8888:
                    formatNumber = 1;
                    // For a 100x100 ARGB_8888 image the arrays hold 40000 ints, while getPixels
                    // writes one int per pixel into the first 10000 entries.
                    resultArray = new int[width * height * 4];
                    resultArray_local = new int[width * height * 4];
                    break;
                case RGB_565:
                    formatNumber = 4;
                    resultArray = new int[width * height * 2];
                    resultArray_local = new int[width * height * 2];
                    break;
                default:
                    ArcLog.d(TAG,
                            "Bitmap config not support config = " + srcBitmap.getConfig());
                    return;
                }
                // getPixels produces packed ARGB ints with a row stride of width, starting at
                // offset 0.
                srcBitmap.getPixels(resultArray, 0, width, 0, 0, width, height);
                mJNIEngine.getFaceRects(resultArray, width, height,
                        formatNumber, mFaceRectInfo);
                // The same array is passed as both input and output, so the beautified pixels
                // replace the originals before being copied into destBitmap.
                mJNIEngine.beautyFace(resultArray, width, height,
                        formatNumber, resultArray);
                destBitmap.setPixels(resultArray, 0, width, 0, 0, width, height);
                timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date());
                savePath = tempString + "IntArray" + timeStamp + ".jpg";
                bitmap_local = Bitmap.createBitmap(width, height,
                        srcBitmap.getConfig());
                // Takes a fresh copy of the original pixels so the second run starts from the
                // unmodified image rather than from the already beautified resultArray.
                srcBitmap.getPixels(resultArray_local, 0, width, 0, 0, width,
                        height);
                Random random = new Random();
                int len = random.nextInt(Math.min(MAX_FACE, (mFaceRectInfo.rtFaces == null ? 0 : mFaceRectInfo.rtFaces.length) + 1));
                Rect rect[] = new Rect[len];
                long angle_random[] = new long[len];
                for (int i = 0; i < len; i++) {
                    rect[i] = mFaceRectInfo.rtFaces[i];
                    angle_random[i] = mFaceRectInfo.FaceRolls[i];
                }
                // beauty again and again
                mJNIEngine.beautyFace(resultArray_local, width, height,
                        formatNumber, resultArray_local, rect, angle_random);
                // Like the Bitmap branch, this runs once, and the pixels are copied into
                // bitmap_local before saving because the saver takes a Bitmap.
                for (int i = 0; i < 1; i++) {
                    String path_local = Environment
                            .getExternalStorageDirectory().getPath()
                            + "/BeautyFace/IntArray"
                            + new SimpleDateFormat("yyyyMMdd_HHmmss")
                                    .format(new Date()) + '_' + i + ".jpg";
                    ArcUtils.createFile(path_local);
                    bitmap_local.setPixels(resultArray_local, 0, width, 0, 0,
                            width, height);
                    ArcUtils.saveBitmapToFile(bitmap_local,
                            Bitmap.CompressFormat.JPEG, path_local);
                    ImageExif.setExifOrientation(path_local, angle);
                }
                if (bitmap_local != null && !bitmap_local.isRecycled()) {
                    bitmap_local.recycle();
                }
            }
            // Each entry ends up referencing the detected Rect itself, because the new Rect is
            // replaced on the next line. The text line reads, for example,
            // "rects[0]={10,20,110,120}" in top, left, bottom, right order.
            Rect[] rects = new Rect[MAX_FACE];
            String rectsInfo = new String("Face Rects: ");
            // When no faces were detected, rtFaces is null and only the "Face Rects: " prefix is
            // shown.
            if (mFaceRectInfo.rtFaces != null) {
                for (int i = 0; i < mFaceRectInfo.rtFaces.length; i++) {
                    rects[i] = new Rect();
                    rects[i] = mFaceRectInfo.rtFaces[i];
                    ArcLog.d("Arc_Face_Rects_Info", "Face Num = " + i
                            + ",rects.top = " + rects[i].top
                            + ",rects.bottom = " + rects[i].bottom
                            + ",rects.left = " + rects[i].left
                            + ",rects.right = " + rects[i].right);
                    rectsInfo = rectsInfo + "rects[" + i + "]={" + rects[i].top
                            + "," + rects[i].left + "," + rects[i].bottom + ","
                            + rects[i].right + "}" + "\n";
                }
            }
            mRectsShow.setText(rectsInfo);
            // savePath was built earlier from the BeautyFace folder, the "Bitmap" or "IntArray"
            // prefix, and the timestamp taken right after processing.
            ArcUtils.createFile(savePath);
            ArcUtils.saveBitmapToFile(destBitmap, Bitmap.CompressFormat.JPEG, savePath);
            ImageExif.setExifOrientation(savePath, angle);
            // Both bitmaps are recycled only after destBitmap has been written, since saving needs
            // its pixels.
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
            if (destBitmap != null && !destBitmap.isRecycled()) {
                destBitmap.recycle();
            }
            scannerFileAndShow(savePath);
        }
    }

    /**
     * Registers the saved file with the media scanner, then opens it in any activity that can view
     * images.
     */
    private void scannerFileAndShow(String path) {
        Uri dataFile = Uri.parse("file://" + path);
        ArcLog.d(TAG, "Save path is file://" + path);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                dataFile));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("file://" + path);
        intent.setDataAndType(data, "image/*");
        startActivity(intent);
    }

    /**
     * Must run after setContentView(edit_action), because it binds that layout's views and
     * attaches the Beauty and input-type listeners.
     */
    private void initUI() {
        mFeatureEditLayout = (RelativeLayout) findViewById(R.id.FeatureEditLayout);
        mSoftenSkinValue = (EditText) findViewById(R.id.soft_skin_value);
        mBrightSkinValue = (EditText) findViewById(R.id.bright_skin_value);
        mSlenderFaceValue = (EditText) findViewById(R.id.slender_face_value);
        mEnlargeEyeValue = (EditText) findViewById(R.id.enlarge_eye_value);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mBitmapInput = (RadioButton) findViewById(R.id.input_bitmap);
        mArrayInput = (RadioButton) findViewById(R.id.input_array);
        mBeautyFaceButton = (Button) findViewById(R.id.beauty_face);
        mRectsShow = (TextView) findViewById(R.id.rect_show);
        mBeautyFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; setProperty then parses each field with
                // Integer.parseInt.
                if (!(mSoftenSkinValue.getText().toString()).equals("")
                        && !(mBrightSkinValue.getText().toString()).equals("")
                        && !(mSlenderFaceValue.getText().toString()).equals("")
                        && !(mEnlargeEyeValue.getText().toString()).equals("")) {
                    // Lazy initialization happens once per edit session, and the mode is captured
                    // at this moment, so later mode changes wait for a return to the picker.
                    if (mEngineParam == null) {
                        mEngineParam = new BeautyEngine.InitParam(mBeautyMode);
                        mJNIEngine.init(mEngineParam);
                    }
                    // Reads the engine's current property first so that setProperty can keep the
                    // existing iFeatureNeeded bits when it ORs its mask into them.
                    mJNIEngine.getProperty(mProperty);
                    ArcLog.d(TAG, "getProperty mProperty feature value is: "
                            + mProperty.iSkinSoftenLevel + ","
                            + mProperty.iSkinBrightLevel + ","
                            + mProperty.iSlenderFaceLevel + ","
                            + mProperty.iEyeEnlargementLevel
                            + mProperty.iFeatureNeeded);
                    // The property has to be set before beautyFace so the engine processes the
                    // photo with the entered levels.
                    setProperty();
                    beautyFace(mCurrentPhotoPath);
                } else {
                    mHandler.sendEmptyMessage(FEATURE_NULL_TOAST);
                }
            }
        });
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (mBitmapInput.getId() == checkedId) {
                            mIsInputBitmap = true;
                        } else if (mArrayInput.getId() == checkedId) {
                            mIsInputBitmap = false;
                        }
                    }
                });
    }

    /**
     * Created while the activity is being constructed on the main thread, so toasts are posted on
     * that thread's looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FEATURE_NULL_TOAST: {
                Toast.makeText(SendActionActivity.this,
                        "please input values!", Toast.LENGTH_LONG)
                        .show();
                break;
            }
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Copies the four typed levels into mProperty, ORs the fixed mask 0xb0 into iFeatureNeeded,
     * and sends the whole property to the engine.
     */
    private void setProperty() {
        mProperty.iSkinSoftenLevel = Integer.parseInt(mSoftenSkinValue.getText().toString());
        mProperty.iSkinBrightLevel = Integer.parseInt(mBrightSkinValue.getText().toString());
        mProperty.iSlenderFaceLevel = Integer.parseInt(mSlenderFaceValue.getText().toString());
        mProperty.iEyeEnlargementLevel = Integer.parseInt(mEnlargeEyeValue.getText().toString());
        // The OR keeps any bits already set and adds the mask, so repeating the call leaves the
        // value unchanged after the first time.
        mProperty.iFeatureNeeded = mProperty.iFeatureNeeded | 0xb0;
        ArcLog.d(TAG, "mProperty.iFeatureNeeded = " + mProperty.iFeatureNeeded);
        ArcLog.d(TAG, "mProperty feature value is: "
                + mProperty.iSkinSoftenLevel + ","
                + mProperty.iSkinBrightLevel + ","
                + mProperty.iSlenderFaceLevel + ","
                + mProperty.iEyeEnlargementLevel
                + mProperty.iFeatureNeeded);
        mJNIEngine.setProperty(mProperty);
    }

    @Override
    protected void onDestroy() {
        // The engine is uninitialized before super.onDestroy, then set to null so no later call
        // can reach the released engine.
        if (mJNIEngine != null) {
            mJNIEngine.uninit();
        }
        mJNIEngine = null;
        super.onDestroy();
    }
}
