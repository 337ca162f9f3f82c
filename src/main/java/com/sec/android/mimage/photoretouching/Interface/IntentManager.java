/*
 * Builds the intents that open the gallery picker, camera, pen screen and set-as or share
 * choosers, and turns each returned result into image decoding. Callers start a pick through one
 * of the open or get methods. For tool and multi-grid picks these first store a decode callback in
 * a static field. The hosting activity later passes its result arguments to activityResult, which
 * switches on the request code, fills PhotoRetouching.DecodeInfo entries with a URI and file path,
 * and starts a DecodeAsync task. The camera file name is also static, so sendCamera must run
 * before its REQUEST_CODE_CAMERA_OPEN result is handled.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.sec.android.mimage.photoretouching.CommonInputData;
import com.sec.android.mimage.photoretouching.Core.DecodeAsync;
import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.Image;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PenEffect;
import com.sec.android.mimage.photoretouching.Interface.view.ImageStickerView;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.multigrid.Interface.split.MultigridStyleView;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridSrcItemList;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import com.sec.android.mimage.photoretouching.ViewStatus;

public class IntentManager {
    /**
     * Request codes passed to startActivityForResult and matched in the activityResult switch, so
     * every value here must stay distinct.
     */
    public static final int REQUEST_CODE_TOOL_GALLERY = 0x10000; // Gallery open on tool view or edit view 
    public static final int REQUEST_CODE_TOOL_CAMERA  = 0x10001;
    public static final int REQUEST_CODE_GALLERY_OPEN = 0x20000; // Gallery open
    public static final int REQUEST_CODE_GALLERY_OPEN_FIRST = 0x20001; 
    public static final int REQUEST_CODE_CAMERA_OPEN  = 0x30000; // Camera open
    public static final int REQUEST_CODE_TRAY_GALLERY_OPEN  = 0x40000; // show gallery after initial setting to get image
    public static final int REQUEST_CODE_TRAY_GALLERY_OPEN_MULTIPLE  = 0x40001; // show gallery after setting image on tray via tray button to get image
    public static final int REQUEST_CODE_PEN = 0x50000;   // Pen
    /**
     * Result codes rather than request codes: activityResult compares only RESULT_PEN_DONE_OK
     * against the pen screen's result, so RESULT_PEN_SAVE_OK falls into the pen case's final else
     * branch.
     */
    public static final int RESULT_PEN_SAVE_OK = 0x50001;
    public static final int RESULT_PEN_DONE_OK = 0x50002;  // Change image buffer if Pen image is changed.
    public static final int REQUEST_CODE_PHOTORETOUCHING = 0x60000;
    public static final int REQUEST_CODE_PICK_IMAGE_MULTIGRID = 0x70000;  // Gallery open on Multi-grid
	public static final int REQUEST_CODE_EFFECTMANAGER = 0x80000;
    public static final String INTENT_CHANGE_PLAYER = "android.intent.action.CHANGE_PLAYER_VIA_EASY_SHARE";
	
    /**
     * Decode callback for the next REQUEST_CODE_TOOL_GALLERY result. openToolGallery sets it, and
     * activityResult nulls it once that result arrives with data; a cancelled pick leaves it set.
     */
    public static ImageStickerView.CopyToDecodeCallback mCopyToDecodeCallback = null;
    /**
     * Set by getMultiGridImageFromGallery. The multi-grid result case and addEmptyImage overwrite
     * it with their own forwarding callback and null it after starting the task, and clear() also
     * resets it.
     */
    private static MultigridStyleView.CollageDecodeCallback mMultiGridDecodeCallback = null;
    
    public static void openGalleryForTray(Context context) {
        sendGallery(context, REQUEST_CODE_TRAY_GALLERY_OPEN);
    }
    /**
     * index is the number of images already taken; sendGalleryMultiple caps the pick at 5 minus
     * index.
     */
    public static void getMultipleImageForTray(Context context, int index) {
        sendGalleryMultiple(context, REQUEST_CODE_TRAY_GALLERY_OPEN_MULTIPLE, index);
    }
    public static void openGallery(Context context) {
        sendGallery(context, REQUEST_CODE_GALLERY_OPEN);
    }
    public static void openCamera(Context context) {
    	sendCamera(context, REQUEST_CODE_CAMERA_OPEN);
    }    
    /**
     * The callback is stored before the launch so that activityResult can hand it to DecodeAsync
     * when the pick returns; a second call before that result replaces it.
     */
    public static void openToolGallery(Context context, ImageStickerView.CopyToDecodeCallback mCopyToDecodeCallback) {
    	IntentManager.mCopyToDecodeCallback = mCopyToDecodeCallback;
        sendGallery(context, REQUEST_CODE_TOOL_GALLERY);
    }    
    /**
     * Asks the gallery activity named in the intent for one local image.
     * REQUEST_CODE_GALLERY_OPEN_FIRST has no case in activityResult, so there it reaches the empty
     * default branch. The start call is not wrapped, so ActivityNotFoundException reaches the
     * caller.
     */
    public static void getImageFromGallery(Context mContext) {
    	Intent intent = new Intent();  
    	intent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
    	intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setAction(Intent.ACTION_GET_CONTENT) ;
    	intent.putExtra("from-photoeditor", true);
        intent.setType("image/*") ; 
    	((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_GALLERY_OPEN_FIRST);
    }
    
    /**
     * With addImgCnt the picker runs in multi-pick mode, and addImgCnt becomes pick-max-item. The
     * overload below opens the single-image picker instead. Either way the result is handled in
     * the REQUEST_CODE_PICK_IMAGE_MULTIGRID case.
     */
    public static void getMultiGridImageFromGallery(Context context, int addImgCnt, MultigridStyleView.CollageDecodeCallback mMultiGridDecodeCallback) {
		IntentManager.mMultiGridDecodeCallback = mMultiGridDecodeCallback;
		sendGalleryMultipleCollage(context, REQUEST_CODE_PICK_IMAGE_MULTIGRID, addImgCnt);
    }
    public static void getMultiGridImageFromGallery(Context context, MultigridStyleView.CollageDecodeCallback mMultiGridDecodeCallback) {
		IntentManager.mMultiGridDecodeCallback = mMultiGridDecodeCallback;
        sendGallery(context, REQUEST_CODE_PICK_IMAGE_MULTIGRID);
    }
	
    /**
     * width and height travel to the pen screen as their own extras, next to the preview size
     * taken from _data.
     */
    public static void openPen(Context context,  ImageData _data, int width, int height) {
    	QuramUtil.LogI("openPen w,h:"+width+","+height);
        sendPen(context, _data, REQUEST_CODE_PEN, width, height);
    }
	
    public static void sendSetAs(Context context, Uri uri) {    	
        // A null uri starts nothing; otherwise a chooser titled with R.string.setas is shown.
        if (uri != null) {
            final Intent intent = makeSetAsIntent(uri);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.setas)));
        }
    }
        
    public static void sendShareVia(Context context, Uri uri) {
        if (uri != null) {
            Intent intent = makeShareViaIntent(uri, context);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
        }
    }

    /**
     * ACTION_ATTACH_DATA with the image wildcard set both as the intent type and as a mimeType
     * extra. FLAG_GRANT_READ_URI_PERMISSION gives the chosen app read access to a content URI.
     */
    public static Intent makeSetAsIntent(Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        String MIME_TYPE_IMAGE = "image/*";
        intent.setDataAndType(uri, MIME_TYPE_IMAGE);
        intent.putExtra("mimeType", MIME_TYPE_IMAGE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);        
        return intent;
    }

    /**
     * The more_actions_change_player and more_actions_screen_mirroring extras are 1 or 0,
     * following QuramUtil's device checks; more_actions_print is always 1.
     */
    public static Intent makeShareViaIntent(Uri uri, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (QuramUtil.isSupportChangePlayer()) {
			intent.putExtra("more_actions_change_player", 1);
        } else {
			intent.putExtra("more_actions_change_player", 0);
        }
        if (QuramUtil.isSupportScreenMirroring(context)) {
            intent.putExtra("more_actions_screen_mirroring", 1);
        } else {
            intent.putExtra("more_actions_screen_mirroring", 0);
        }
        intent.putExtra("more_actions_print", 1);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task has the
        // activities above it finished and receives this intent, rather than a new instance being
        // created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
    
    /**
     * The result comes back under REQUEST_CODE_PICK_IMAGE_MULTIGRID, where the selectedItems and
     * selectedCount extras are read. The start call is not wrapped, so ActivityNotFoundException
     * reaches the caller.
     */
    public static void sendMultigrid(Context context) {
		final Intent intent = new Intent("android.intent.action.MULTIPLE_PICK");
		intent.setType("image/*");
		((Activity)context).startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_MULTIGRID);  
	}
    
    /**
     * The hosting activity forwards its result arguments here. dInfoList supplies the DecodeInfo
     * slots to fill: slot 0 for single picks, and slots 0 to selectedCount-1 for multi-grid picks.
     * The tray cases build their own list instead. The tray, gallery, camera and pen cases decode
     * nothing when mTrayManager is null.
     */
    public static void activityResult(Context context, final TrayManager mTrayManager, MultiGridSrcItemList mSrcItemList, final ArrayList<PhotoRetouching.DecodeInfo> dInfoList, int requestCode, int resultCode, Intent data) {
        QuramUtil.LogD("Cheus, IntentManager : activityResult : "+Integer.toHexString(requestCode) +" / "+ resultCode);
    	QuramUtil.LogD("sj, IntentManager - activityResult() : requestCode : "+Integer.toHexString(requestCode) +" / resultCode : "+ resultCode);

        switch (requestCode) {
	        case REQUEST_CODE_TOOL_GALLERY:
	            if (resultCode == Activity.RESULT_OK) {
	                if(data != null) {
	                    // Reuses the caller's first slot, so dInfoList must hold at least one
	                    // entry.
	                    PhotoRetouching.DecodeInfo dInfo = dInfoList.get(0);
	                    dInfo.isUri = true;
	                    dInfo.uri = data.getData();
	                    // A result with no data URI leaves isUri false and starts no decode, but
	                    // the callback is still cleared below.
	                    if (dInfo.uri == null) {
	                       	dInfo.isUri = false;
	                    }else{
	            	        // Content URIs are resolved to a file path through QuramUtil.getPath,
	            	        // and other schemes use the URI's own path. isUri stays true here,
	            	        // whereas the REQUEST_CODE_GALLERY_OPEN case clears it for content
	            	        // URIs.
	            	        if (dInfo.uri.getScheme().equals("content")) {
		            	    	dInfo.path = QuramUtil.getPath(context, dInfo.uri);
		            	    }
	    	            	else {
	    	            		dInfo.path = dInfo.uri.getPath();
	    	            	}
					        QuramUtil.LogE("activityResult REQUEST_CODE_TOOL_GALLERY");
	                    	// The task receives the callback as an argument, so nulling the static
	                    	// field right after does not affect this decode.
	                    	DecodeAsync mDecodeAsyncTask = new DecodeAsync(context, dInfoList, mCopyToDecodeCallback, 1);
	                    	mDecodeAsyncTask.start();
	                    }
	                    mCopyToDecodeCallback = null;
	                }else{
	                    QuramUtil.LogD("REQUEST_CODE_GALLERY data null"); 
	                }
	            }else{
	            	QuramUtil.LogD("REQUEST_CODE_TOOL_GALLERY result not ok : " + resultCode); 
					// Copied into a final local so the anonymous Runnable can capture it; the cast
					// in run() requires the context to be a PhotoRetouching.
					final Context tmpContext = context;
					// Return to the edit view after a short delay
					new Handler().postDelayed(new Runnable() {
		                // new Handler() binds to the looper of the calling thread, so the view
		                // change runs 300 ms later on that thread.
		                public void run() {
							((PhotoRetouching)tmpContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		                }
					},300);
	            }
	            break;
	        case REQUEST_CODE_TRAY_GALLERY_OPEN:
	        case REQUEST_CODE_TRAY_GALLERY_OPEN_MULTIPLE:
	        case REQUEST_CODE_TOOL_CAMERA:
	            // Collects only images not already on the tray, so a duplicate pick is never
	            // decoded a second time.
	            ArrayList<PhotoRetouching.DecodeInfo> imageIds = new ArrayList<PhotoRetouching.DecodeInfo>();
	            if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Uri> selectedItems = null;
                    Bundle extras = null;
                    
                    extras = (data != null) ? data.getExtras() : null;
                    // All three request codes read the selectedItems URI list from the result
                    // extras; a missing intent, bundle or list takes the else branch below.
                    selectedItems = (extras != null) ? extras.getParcelableArrayList("selectedItems") : null;
                    if (selectedItems != null && mTrayManager != null) {
						for(int i=0; i<selectedItems.size(); i++){
							PhotoRetouching.DecodeInfo dInfo = new PhotoRetouching.DecodeInfo();
		                    dInfo.isUri = true;
                    		dInfo.uri =  selectedItems.get(i);
                    		// Example: picking A and B when B is already on the tray adds and
                    		// decodes only A, and calls initCurrentButton once, for B.
                    		if(!mTrayManager.contain(dInfo.uri)){
		                    	if (dInfo.uri.getScheme().equals("content")) {
		                    		dInfo.path = QuramUtil.getPath(context, dInfo.uri);
				        		}
			        			else {
				        			dInfo.path = dInfo.uri.getPath();
			        			}
		                    	// The tray entry is created before the decode task starts at the
		                    	// end of the loop.
		                    	mTrayManager.newImage(dInfo, 3);
	                    		imageIds.add(dInfo);
                    		}else{ // image is already on the tray
                    			mTrayManager.initCurrentButton();
                    		}
                    	
						}
						// One DecodeAsync covers all new images; it is skipped when every pick was
						// already on the tray.
						if(imageIds.size() > 0){
							DecodeAsync mDecodeAsyncTask = new DecodeAsync(context, imageIds, mTrayManager, 3);
							mDecodeAsyncTask.start();
						}
                    }
                    else {
                        QuramUtil.LogD("REQUEST_CODE_GALLERY data null");
                        // No selection list or no tray manager: the current button is reset, if
                        // there is a manager to do it.
                        if(mTrayManager != null){
                        	mTrayManager.initCurrentButton();
                        }
                    }                    
	            }else{
	            	QuramUtil.LogD("REQUEST_CODE_TOOL_GALLERY result not ok : " + resultCode); 
	            	// A cancelled or failed pick takes the same reset path as an empty result.
	            	if(mTrayManager != null){
	            		mTrayManager.initCurrentButton();
	            	}
	            }
	            break;    
	        case REQUEST_CODE_GALLERY_OPEN:
	            if (resultCode == Activity.RESULT_OK) {
	                // Needs a data URI and a tray manager; otherwise the result is only logged.
	                if(data != null && data.getData() != null && mTrayManager != null) {
	                    PhotoRetouching.DecodeInfo dInfo = dInfoList.get(0);
	                	dInfo.isUri = true;
                		dInfo.uri =  data.getData();
		                    
                        // For a content URI the decode goes by the resolved path with isUri false;
                        // other schemes keep isUri true and use the URI's path.
                        if (dInfo.uri.getScheme().equals("content")) {
                        	dInfo.isUri = false;
                        	dInfo.path = QuramUtil.getPath(context, dInfo.uri);
                        }
            			else {
            				dInfo.path = dInfo.uri.getPath();
            			}
                        DecodeAsync mDecodeAsyncTask = new DecodeAsync(context, dInfoList, mTrayManager, 4);
                        mDecodeAsyncTask.start();
	                }else{
	                    QuramUtil.LogD("REQUEST_CODE_GALLERY data null"); 
	                }
	            }else{
	            	QuramUtil.LogD("REQUEST_CODE_GALLERY result not ok : " + resultCode); 
	            }
	            break;
	            
	        case REQUEST_CODE_CAMERA_OPEN:
	            if (resultCode == Activity.RESULT_OK) {
	            	
                    // sendCamera set mFileNameFromCamera and passed EXTRA_OUTPUT pointing at
                    // SAVE_DIR plus that name. The path is rebuilt from those same parts rather
                    // than read from data, which a capture with EXTRA_OUTPUT may leave null.
                    if (mFileNameFromCamera != null && mTrayManager != null) {
                        PhotoRetouching.DecodeInfo dInfo = dInfoList.get(0);
                        dInfo.isCamera = true;
                        dInfo.isUri = false;
                        dInfo.path = QuramUtil.SAVE_DIR + "/" + mFileNameFromCamera;
                        dInfo.fileName = mFileNameFromCamera;
                        
                        DecodeAsync mDecodeAsyncTask = new DecodeAsync(context, dInfoList, mTrayManager, 4);
                        mDecodeAsyncTask.start();
                    }
                	else {
                        QuramUtil.LogD("REQUEST_CODE_CAMERA data null"); 
                    }
	            }
	            else {
	                QuramUtil.LogD("REQUEST_CODE_CAMERA result not ok : " + resultCode); 
	            }
	            break;
	            
	        // RESULT_PEN_DONE_OK commits the drawing. RESULT_CANCELED only refreshes the view. Any
	        // other code, RESULT_OK included, removes the original input data and returns to the
	        // normal view. Nothing happens without a tray manager or a current image.
	        case REQUEST_CODE_PEN:
	            if (mTrayManager != null) {
	            	ImageData imageData = mTrayManager.getCurrentImageData();
            		if (imageData == null)
            			break;
		            if (resultCode == RESULT_PEN_DONE_OK) {
		            	// Copies the preview input buffer into the preview output buffer so both
		            	// hold the same pixels before the history entry is recorded; arraycopy
		            	// throws if the output buffer is shorter.
		            	System.arraycopy( imageData.getPreviewInputBuffer(), 0, 
		            			imageData.getPreviewOutputBuffer(), 0, imageData.getPreviewInputBuffer().length );
		            	HistoryManager mHistoryManager = mTrayManager.getCurrentHistoryManager(); 
			     		PenEffect mainEffect = new PenEffect(imageData);
						EffectInfo mainInfo = new EffectInfo(mainEffect);
	                    // Records the preview input buffer and its size as one history entry,
	                    // tagged with a PenEffect built from the same image data.
	                    mHistoryManager.addHistory(imageData.getPreviewInputBuffer(), imageData.getPreviewWidth(), imageData.getPreviewHeight(), mainInfo);
	                    
	        			imageData.updateDrawing();
	                    // Removes the preview buffer from CommonInputData, where sendPen placed it
	                    // with setData to produce the imageIndex extra.
	                    CommonInputData.removeData(imageData.getPreviewInputBuffer());
	                    
	            		Resources resources = context.getResources();
	            		Configuration configuration = resources.getConfiguration();
	            		// Reapplies the resources' current configuration and display metrics
	            		// before the view is switched back.
	            		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	            		if (context instanceof PhotoRetouching) {
	        				((PhotoRetouching) context).changeViewStatus(ViewStatus.NORMAL_VIEW);
	            		}
	        			
		            }                
		            else if (resultCode == Activity.RESULT_CANCELED) {
		            	if (context instanceof PhotoRetouching) {
		            		((PhotoRetouching)context).refreshView();
		            	}
		            }
		            else {
		            	QuramUtil.LogD("ysjeong, else, IntentManager");
			        	// This branch removes the original input data, not the preview buffer that
			        	// the done branch removes.
			        	if (imageData != null)
			        		CommonInputData.removeData(imageData.getOriginalInputData());
			            if (context instanceof PhotoRetouching) {
		            		((PhotoRetouching)context).changeViewStatus(ViewStatus.NORMAL_VIEW);
		            	}
		            	
		            }
				}
	            break;    
	            
	        // Fills dInfoList slots 0 to selectedCount-1 from selectedItems, then starts one
	        // DecodeAsync over the whole list.
	        case REQUEST_CODE_PICK_IMAGE_MULTIGRID:
	            if (resultCode == Activity.RESULT_OK) {
	                if(data != null) {
	                	Bundle extras = data.getExtras();
	                	ArrayList<Uri> selectedItems = extras.getParcelableArrayList("selectedItems");
						ArrayList<DecodeAsync> DecodeAsyncList = new ArrayList<DecodeAsync>();
                    	// selectedCount drives the loop, so dInfoList must hold at least that many
                    	// slots, and selectedItems, when present, that many URIs.
                    	int count = extras.getInt("selectedCount");
			            // If the grid still holds the empty placeholder and the activity is not
			            // replacing a collage, the placeholder is removed, its index is saved in
			            // MultigridStyleView.emptyImageIndex, and the add icon is hidden.
			            if(mSrcItemList != null && mSrcItemList.contain(QuramUtil.getEmptyImageUri(context))){
			            	if(!((MultiGridActivity)context).replaceCollage){
			            		MultigridStyleView.emptyImageIndex = mSrcItemList.removeSrcItemFromUri(QuramUtil.getEmptyImageUri(context));
			            		MultigridStyleView.setAddImageIconVisibility(context,View.GONE);
			            	}
			            }
			            
			            for (int i = 0; i < count; i++) {
	                    	PhotoRetouching.DecodeInfo dInfo = dInfoList.get(i);
	                        if (dInfo != null) {
			                    dInfo.isUri = true;
			                    // Without a selectedItems list, the slot keeps whatever uri it
			                    // already held.
			                    if(selectedItems != null)
			                    	dInfo.uri =  selectedItems.get(i);
	QuramUtil.LogD("Cheus, IntentManager : activityResult : REQUEST_CODE_PICK_IMAGE_MULTIGRID : 03 : " +dInfo.uri);
	            			    // A null uri leaves isUri false and the path untouched.
	            			    if (dInfo.uri == null) {
	            	            	dInfo.isUri = false;
	            	            }
	            				else {
	            					if (dInfo.uri.getScheme().equals("content")) {
	            						dInfo.path = QuramUtil.getPath(context, dInfo.uri);
	            	            	}
	            					else {
	            						dInfo.path = dInfo.uri.getPath();
	            	            	}
	            				}
	                        }
                    	}
			            final Context ctx = context;
						// Overwrites any callback stored by getMultiGridImageFromGallery, so that
						// one is not used on this path. Each decoded bitmap goes to
						// MultiGridActivity.setImageMultiGridView.
						mMultiGridDecodeCallback = new MultigridStyleView.CollageDecodeCallback() {
			                /** Implement Decode callback from this interface. */
			                public void setImageMultiGridView(PhotoRetouching.DecodeInfo dInfo,
			                        Bitmap bitmap) {
								((MultiGridActivity)ctx).setImageMultiGridView(dInfo, bitmap);
			                }
						};
						DecodeAsync decodeAsyncTask = new DecodeAsync(context, mSrcItemList, dInfoList, mMultiGridDecodeCallback, 7);
						// changeViewStatus does nothing here; only invalidateViews is passed on to
						// the activity.
						decodeAsyncTask.setChangeViewCallback(new DecodeAsync.ChangeViewCallback() {
					        /** Implement change view callback from this interface. */
					        
					        public void changeViewStatus(int status) {
					        }

					        public void invalidateViews() {
								((MultiGridActivity)ctx).invalidateViews();
					        }
				    	});
						DecodeAsyncList.add(decodeAsyncTask);
				    	decodeAsyncTask.start();
				    	// The task holds its own reference to the callback, so nulling the static
				    	// field only drops the shared copy.
				    	IntentManager.mMultiGridDecodeCallback = null;
	                }
	                else{
	                    QuramUtil.LogD("REQUEST_CODE_GALLERY data null");
	                }
	            }
	        	break;
        	case REQUEST_CODE_EFFECTMANAGER:
				// OK and cancel both forward the result code; any other code, or a context that is
				// not a PhotoRetouching, is ignored.
				if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && context instanceof PhotoRetouching) {
					((PhotoRetouching) context).refreshViewFromEffectManger(resultCode);
				}
				break;			
			default:
	            break;
        }
    }
    
    // private methods ---------------------------------------    
    private static String mFileNameFromCamera = null;
    /**
     * Resets only the multi-grid callback; mCopyToDecodeCallback and mFileNameFromCamera keep
     * their values.
     */
    public static void clear() {
    	mMultiGridDecodeCallback = null;
    }

	/**
	 * Single-image pick over external images. setDataAndType replaces the earlier setType, because
	 * each of these Intent setters clears the other's value, so the final type is
	 * vnd.android.cursor.dir/image.
	 */
	private static void sendGallery(Context context, int requestCode) {
	    Intent i = new Intent();
        i.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
        i.setAction(Intent.ACTION_PICK) ;
        i.setType("image/*") ;
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image") ;
        // Only the multi-grid and tool picks are limited to local images.
        if (requestCode == REQUEST_CODE_PICK_IMAGE_MULTIGRID || requestCode == REQUEST_CODE_TOOL_GALLERY)
        	i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // A missing gallery activity is logged, not thrown, so the caller gets no result for this
        // request.
        try {
            ((Activity)context).startActivityForResult(i, requestCode);
        } catch ( android.content.ActivityNotFoundException ex) {
            QuramUtil.LogE(ex.toString());
        }
	}
	
	private static void sendGalleryMultiple(Context context, int requestCode, int index) {
        Intent i = new Intent("android.intent.action.MULTIPLE_PICK");
		i.setType("image/*");
		i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // Example: index 2 gives pick-max-item 3, and index 0 gives 5.
            i.putExtra("pick-max-item", 5-index); 
        try {
            ((Activity)context).startActivityForResult(i, requestCode);
        } catch ( android.content.ActivityNotFoundException ex) {
            QuramUtil.LogE(ex.toString());
        }
	}
	
    private static void sendGalleryMultipleCollage(Context context, int requestCode, int count) {
	    
		Intent i = new Intent();
	    i.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
	    i.setAction(Intent.ACTION_GET_CONTENT) ;
		i.putExtra("multi-pick", true);
	    i.setType("image/*") ;
	    // count is the upper limit, and at least one image must be picked.
	    i.putExtra("pick-max-item", count);
	    i.putExtra("pick-min-item", 1);
	    i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
	    try {
	        ((Activity)context).startActivityForResult(i, requestCode);
	    } catch ( android.content.ActivityNotFoundException ex) {
    	            QuramUtil.LogE(ex.toString());
	    }
    }
	private static void sendCamera(Context context, int requestCode) {
	    // The name is generated before launch and kept for the REQUEST_CODE_CAMERA_OPEN case; each
	    // call replaces the previous name.
	    mFileNameFromCamera = Image.getSaveFileName(0);
	    File photoFile = new File(QuramUtil.SAVE_DIR, mFileNameFromCamera);
	    File path = new File(QuramUtil.SAVE_DIR);
	    // The camera starts only if SAVE_DIR exists or can be created; otherwise nothing launches,
	    // but the new file name stays stored.
	    if (path.exists() || path.mkdirs()) {
	    	Intent intent = new Intent();
	    	intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
	    	intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    	((PhotoRetouching)context).startActivityForResult(intent, requestCode);
	    }
	}
	
	private static void sendPen(Context context, ImageData _data, int requestCode,  int width, int height) {
		// The pen screen reads these extras; the preview pixels go by index, as to the other
		// screens, and the REQUEST_CODE_PEN result takes the drawn buffer back.
		Intent intent = new Intent(context, com.sec.android.mimage.photoretouching.pen.PenActivity.class);
		intent.putExtra("imageIndex", CommonInputData.setData(_data.getPreviewInputBuffer()));
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		// viewWidth and viewHeight carry the preview size, separate from the width and height
		// arguments.
		intent.putExtra("viewWidth", _data.getPreviewWidth());
		intent.putExtra("viewHeight", _data.getPreviewHeight());
		intent.putExtra("draw_canvas_roi", _data.getDrawCanvasRoiBasedOnViewTransform());
		((Activity) context).startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Puts the placeholder image into a multi-grid through the same decode path as a multi-grid
	 * pick, using a one-slot list whose URI comes from QuramUtil.getEmptyImageUri.
	 */
	public static void addEmptyImage(Context context, MultiGridSrcItemList mSrcItemList) {
		ArrayList<PhotoRetouching.DecodeInfo> dInfoList = new ArrayList<PhotoRetouching.DecodeInfo>();
    	PhotoRetouching.DecodeInfo dInfo = new PhotoRetouching.DecodeInfo();
		dInfoList.add(dInfo);
		Uri uri = QuramUtil.getEmptyImageUri(context);
		ArrayList<DecodeAsync> DecodeAsyncList = new ArrayList<DecodeAsync>();
        PhotoRetouching.DecodeInfo info = dInfoList.get(0);
		// The slot was created just above, so this check always passes; the URI checks below
		// mirror the pick path.
		if (info != null) {
		    info.isUri = true;
			info.uri =  uri;
        	QuramUtil.LogD("Cheus, IntentManager : activityResult : REQUEST_CODE_PICK_IMAGE_MULTIGRID : 03 : " +info.uri);
		    if (info.uri == null) {
            	info.isUri = false;
            }
			else {
				if (info.uri.getScheme().equals("content")) {
					info.path = QuramUtil.getPath(context, info.uri);
            	}
				else {
					info.path = info.uri.getPath();
            	}
			}
        }
        final Context ctx = context;
		mMultiGridDecodeCallback = new MultigridStyleView.CollageDecodeCallback() {
	        /** Implement Decode callback from this interface. */
	        public void setImageMultiGridView(PhotoRetouching.DecodeInfo decodedInfo,
	                Bitmap bitmap) {
				((MultiGridActivity)ctx).setImageMultiGridView(decodedInfo, bitmap);
	        }
		};
		// The callback is built just above and read here before the static field is nulled at the
		// end, so the task keeps its own reference.
		DecodeAsync decodeAsyncTask = new DecodeAsync(context, mSrcItemList, dInfoList, mMultiGridDecodeCallback, 7);
		decodeAsyncTask.setChangeViewCallback(new DecodeAsync.ChangeViewCallback() {
	        /** Implement change view callback from this interface. */
	        
	        public void changeViewStatus(int status) {
	        }

	        public void invalidateViews() {
				((MultiGridActivity)ctx).invalidateViews();
	        }
    	});
		DecodeAsyncList.add(decodeAsyncTask);
    	decodeAsyncTask.start();
    	IntentManager.mMultiGridDecodeCallback = null;
	}
}
