package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.samsung.sgicopyandpaste.main.SGICopyAndPasteCallback;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.common.ViewAnimation;
import com.sec.android.mimage.photoretouching.jni.FaceInfo;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;

public class WorkSpace implements IAdjustViewListener, SGICopyAndPasteCallback  {

    private ImageInfo mImageInfo = null;
    public int mAction;
    private EffectController mEffect;
    private WorkspaceView mView;
    private MaskManager mMask;
    private Rect mVisibleRect;
    private ViewGroup mFrameMenu;
    private View mViewGroup;
    private HorizontalScrollView mHorizontalScrollView = null;
    
    private FaceInfo mFaces = null;
    private FaceInfo mBeautyFunnyFaces = null;
    
    private MultigridController mMultigridControl = null;

    private Context mContext = null;
    private Handler mHandler = null;
    
    private Builder mBuilder = null;

    private boolean bInitEffectCalled = false;
    private boolean pressDone = false;
    private boolean pressCancel = false;
    
    public void initEffect(Handler handler, boolean init) {

        bInitEffectCalled = true;
        
        mAction = Mode.get();
        mImageInfo.resetCanvas(mContext);

        mHandler = handler;

        // An existing controller is kept and reused; a new one is built only when none exists. The
        // handler form is used when a handler was given.
        if(mEffect == null && mHandler != null){
            mEffect = new EffectController(mImageInfo, mMask, mAction, mHandler, this);
        }else if(mEffect == null){
            mEffect = new EffectController(mImageInfo, mMask, mAction);
        }

        if(init) 
            mBuilder.initWorkSpaceLayout();
        mEffect.setView(mView);
        mEffect.setAction(mAction);
        mEffect.setWorkspace(this);
        mEffect.run(0);
        
        // The flag is true only while this method runs.
        bInitEffectCalled = false;
    }
    
    public void initMultigrid() {

        mAction = Mode.get();
        
        if(mEffect != null){
            
            mEffect.clear();
        }

        // Any previous controller is cleared and replaced, always without a handler.
        mEffect = new EffectController(mImageInfo, mMask, mAction);
        mEffect.setWorkspace(this);
        
        
        ViewGroup viewGroup = null;
        
        // For any mode not listed, viewGroup stays null and is passed on as null.
        switch(mAction) {
            
            case 771:
            case 4867:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_2_layout);
                break;
                
            case 8963:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_3_layout);
                break;
                
            case 13059:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_4_layout);
                break;
        }
       
        mBuilder.initWorkSpaceLayout();
        mMultigridControl = new MultigridController(mContext, this, viewGroup, mAction, mImageInfo);
    }
    
    public void changeMultigridLayout(){
        
        mAction = Mode.get();
        
        ViewGroup viewGroup = null;
        
        switch(Mode.get()) {
            
            case 771:
            case 4867:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_2_layout);
                break;
                
            case 8963:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_3_layout);
                break;
                
            case 13059:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_4_layout);
                break;
                
        }

        mBuilder.initWorkSpaceLayout();

        // This needs initMultigrid to have run first, because mMultigridControl is used without a
        // null check.
        if( mMultigridControl.isMultigridImageInfoExist() )
            mMultigridControl.changeMultigridLayout(viewGroup, Mode.get());
    }

    public void deleteMultigridImage(int idx) {
        
        // This does nothing if no multigrid has been set up.
        if(mMultigridControl != null)
            mMultigridControl.deleteImage(idx);
    }
    
    public void applyOkCancelListener(View ctrls) {
        
        mBuilder.getOkCancelListener().onClick(ctrls);
    }
    
    public void setWorkspaceBottomViewAnimation(){
        
        if(mBuilder == null || mBuilder.extraMenuLayout == null)
            return;

        mBuilder.extraMenuLayout.setVisibility(View.INVISIBLE);
        mBuilder.extraMenuLayout.setEnabled(false);
        
        // Wait in the background until the extra menu is laid out, then slide it in
        Thread t = new Thread(new Runnable() {
            int i = 0;
            @Override
            public void run() {

                // The counter grows by 100 per 50 ms sleep, so this waits at most 30 rounds, about
                // 1.5 seconds, not 3 seconds. It stops early once the extra menu has a width.
                while(i < 3000){
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    i += 100;
                    
                    if(mBuilder == null || mBuilder.extraLayout == null || mBuilder.extraMenuLayout.getWidth() > 0){
                        break;
                    }
                }
                
                if(mBuilder != null && mHorizontalScrollView != null && mBuilder.extraLayout != null){
                    ViewAnimation.isAnimating = true;
                    
                    // Slide in from the right edge by default. For example, with a 1000 px scroll
                    // view and an 800 px menu, startX is 200.
                    int startX = mHorizontalScrollView.getWidth() - mBuilder.extraMenuLayout.getWidth();
                    
                    // A menu wider than 1.3 times the scroll view starts at minus 0.3 of its width
                    // instead. For example, with a 1000 px view and a 1500 px menu, startX is
                    // -300.
                    if( mBuilder.extraMenuLayout.getWidth() > mHorizontalScrollView.getWidth() * 1.3f )
                        startX = -(int)(mHorizontalScrollView.getWidth() * 0.3f);

                    AnimationSet workspaceExtraLayoutAnimationSet = ViewAnimation.horizontalMove(startX, 0);
                    ViewAnimation.startAnimationPostRunnable(mContext, mBuilder.extraMenuLayout, workspaceExtraLayoutAnimationSet, false);
                }
            }});
        t.start();
    }

    public LinearLayout getStickerFlipperView(){
        LinearLayout ret = null;
        // This returns null unless the frame menu is a StickerListView.
        if(mFrameMenu instanceof StickerListView){
            ret = ((StickerListView)mFrameMenu).getFlipperLinearLayout();
        }
        return ret;
    }

    public void setStickerFlipperView(LinearLayout l){
        LinearLayout page = (LinearLayout)getViewGroup().findViewById(R.id.sticker_page_layout);
        // Only INVISIBLE is changed here; a GONE page stays hidden.
        if(page.getVisibility() == View.INVISIBLE){
            page.setVisibility(View.VISIBLE);
        }
        // The page holds only the given layout, so earlier children are dropped.
        page.removeAllViews();
        page.addView(l);
    }

    
    public void returnWorkspace(){
        mAction = Mode.get();
        mImageInfo.resetCanvas(mContext);
        
        mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
        mView.setImageBitmap(mImageInfo.getDrawBitmap());
        mView.init(mImageInfo, mMask, this);
        // This needs mEffect to exist from an earlier initEffect or initMultigrid.
        mEffect.setView(mView);
                
        mVisibleRect = new Rect();
        mMask.getSBuff(true);
        
        mEffect.restart(false);
        
    }
    
    public Context getContext( ){
        return mContext;
    }
    
    //Workspace init method
    private void init(Context contxt, ImageInfo info, OnClickListener menuListener, OnClickListener okCancelListener, MaskManager mask){

        mBuilder = new Builder(contxt);

        // If no info is given, the workspace's own image info is used.
        if( info == null )
            info = mImageInfo;

        mAction = Mode.get();

        // The canvas is set up from scratch when the info is empty or its bitmap was recycled;
        // otherwise it is only reset.
        if(info.checkNull()){
            mImageInfo.setCanvas(mContext);
        }else if(info.getDrawBitmap().isRecycled()){
            mImageInfo.setCanvas(mContext);
        }else
            mImageInfo.resetCanvas(mContext);

        // Face data is created only in this mode, so it stays null in the others.
        if(mAction == 1792){
            mFaces = new FaceInfo();
            mBeautyFunnyFaces= new FaceInfo();
        }

        // A NullPointerException while copying the buffer into the bitmap at the canvas ROI offset
        // is only logged, so init goes on.
        try{
            info.getDrawBitmap().eraseColor(Color.TRANSPARENT);
            info.getDrawBitmap().setPixels(info.getSBuff(), 0, info.getSWidth(), info.getCanvasRoi().left, info.getCanvasRoi().top, info.getSWidth(), info.getSHeight());
        }catch(NullPointerException e){
            e.printStackTrace();
        }

        mBuilder.setMenuListener(menuListener);
        mBuilder.setOkCancelListener(okCancelListener);

        mask.setSMask(info.getSWidth(), info.getSHeight(), info.getScale());
        // The second mask uses the sizes for the opposite orientation.
        mask.setASMask(info.getSWidth(!mImageInfo.isPortrait()), info.getSHeight(!mImageInfo.isPortrait()), info.getScale(!mImageInfo.isPortrait()));
        mask.getSBuff(true);

        // The layout is built only once and reused by later inits.
        if(mViewGroup == null)
            mViewGroup = mBuilder.create();
        mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
        mView.setImageBitmap(info.getDrawBitmap());
        mView.init(info, mask, this);

        // Clear the click guards so done and cancel respond again after each init.
        pressDone = false;
        pressCancel = false;

        OnClickListener mDoneClick = null;
        OnClickListener mCancelClick = null;
        OnClickListener mSaveClick = null;
        OnTouchListener mExtraTouchListener = null;

        if(okCancelListener != null){
            mDoneClick = new OnClickListener(){

                @Override
                public void onClick(View arg0) {
                    bottomSubMenuBackAction();
                }
            };

            mCancelClick = new OnClickListener(){

                @Override
                public void onClick(View arg0) {

                    // Ignore repeated done/cancel clicks in a row
                    if(pressDone == false && pressCancel == false){
                        pressCancel = true;
                        setClickOK(false);
                        okCancelListener.onClick(arg0);
                    }
                }
            };

            mSaveClick = new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    ((PhotoRetouching)mContext).isSaveClick = true;

                    ((PhotoRetouching)mContext).onBackPressed();
                }    
            };
        }

        mBuilder.setTopMenu((ViewGroup)mViewGroup, mDoneClick, mCancelClick, okCancelListener, mExtraTouchListener, mSaveClick);
        
    }

    //Workspace init for copy and paste
    private void init(Context contxt, CopyImageInfo copyinfo, ImageInfo info, OnClickListener menuListener, OnClickListener okCancelListener, MaskManager mask){

        mBuilder = new Builder(contxt);

        // With a null copyinfo, only a new builder is made, and nothing else is set up.
        if(copyinfo != null){

            if(info.checkNull()){
                mImageInfo.setCanvas(mContext);
            }else if(info.getDrawBitmap().isRecycled()){
                mImageInfo.setCanvas(mContext);
            }

            // This uses the current mAction, which is not refreshed from Mode here.
            if(mAction == 1539){
                mImageInfo.resetAnotherLargeCanvas(mContext);
            }else if(mAction == 1538){
                mImageInfo.resetLargeCanvas(mContext);
            }else{
                mImageInfo.resetCanvas(mContext);
            }

            // The bitmap is rebuilt when it holds fewer pixels than the source. For example,
            // 100x100 = 10000 < 120x100 = 12000.
            if(info.getDrawBitmap().getWidth() * info.getDrawBitmap().getHeight() < info.getSWidth() * info.getSHeight())
                info.resetBitmap();

            info.getDrawBitmap().eraseColor(Color.TRANSPARENT);
            info.getDrawBitmap().setPixels(info.getSBuff(), 0, info.getSWidth(), info.getCanvasRoi().left, info.getCanvasRoi().top, info.getSWidth(), info.getSHeight());

            mBuilder.setMenuListener(menuListener);
            mBuilder.setOkCancelListener(okCancelListener);

            // The mask is sized from the copied image, not from info.
            mask.setSMask(copyinfo.getWidth(), copyinfo.getHeight(), copyinfo.getScale());
            mask.getSBuff(true);

            if(mViewGroup == null)
                mViewGroup = mBuilder.create();
            mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
            mView.setImageBitmap(info.getDrawBitmap());
            mView.init(info, mask, this);

            pressDone = false;
            pressCancel = false;
        }
    }

    public void setMultigridViewGroup(){
        // This needs mMultigridControl to be set, since it is not null-checked.
        if(mBuilder.mMultigridViewLayout != null)
            mMultigridControl.setViewGroup(mBuilder.mMultigridViewLayout);
    }

}
