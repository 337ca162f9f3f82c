/*
 * Shows a reorderable list of photo effects, each with a preview thumbnail, a name and an on/off
 * state, and saves the user's order and choices to shared preferences when the screen is left.
 * loadPreferences parses a stored JSON table of [id, enabled] rows into mBtnOrder and mBtnUse and
 * builds one EffectManagerItem per row. Ids below 4097 are resolved through the filter content
 * provider and the GPU filter list; larger ids go through Engine calls and string resources. The
 * adapter and an ItemTouchHelper let the user reorder the items in place, and savePreferences
 * writes the result back in the same JSON shape. Locale changes refresh names, reload broadcasts
 * rebuild the list from the provider, and cancel broadcasts close the screen without saving.
 */
package com.sec.android.mimage.spe.states.effects;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.camera.filter.SemFilter;
import com.samsung.android.camera.filter.SemFilterBufferedProcessor;
import com.samsung.android.camera.filter.SemFilterManager;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.spe.states.effects.effectmanager.EffectManagerAdapter;
import com.sec.android.mimage.spe.states.effects.effectmanager.EffectManagerItem;
import com.sec.android.mimage.spe.states.effects.effectmanager.helper.OnStartViewDragListener;
import com.sec.android.mimage.spe.states.effects.effectmanager.helper.SimpleItemTouchHelperCallback;
import com.sec.android.mimage.spe.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements OnStartViewDragListener so the adapter can hand a row to mItemTouchHelper, which
 * initView creates.
 */
public class EffectManagerActivity extends Activity implements OnStartViewDragListener {

    private LinearLayout mActionBar;
    private TextView mTitle;
    private FrameLayout mImgBackParent;
    private ImageView mImgBack;
    private LinearLayout mEffectManagerLayout;

    private Context mActivityContext;

    private RecyclerView mRecyclerView;
    private EffectManagerAdapter mAdapter;
    /**
     * Small ids used only as texture selectors in createTexture, for the second texture of the
     * two-texture effects; they do not overlap any effect id case there.
     */
    public static final int SUB_STATE_EFFECT_IMPRESSIONIST_2 = 1;
    public static final int SUB_STATE_EFFECT_DAWN_CAST_2 = 2;

    private SharedPreferences mPref = null;
    private String mJsonStringPref = null;
    /**
     * mBtnOrder and mBtnUse are parallel lists: index i of both describes the same stored row, and
     * mListEffect holds one item per row in the same order when loaded.
     */
    private ArrayList<Integer> mBtnOrder;
    private ArrayList<Boolean> mBtnUse;
    private ArrayList<EffectManagerItem> mListEffect;
    private RefreshTaskForLanguageChange mLanguageChangeTask;
    private ProgressDialog mProgressDialog = null;

    /**
     * Reason code from the SemFilterManager callback that triggers a name refresh.
     */
    private static final int LANGUAGE_CHANGE = 2;
    /**
     * Locale the effect names were last built for; onResume compares the current configuration
     * against it.
     */
    private Locale mLocale;
    private Dialog mPopupSize;

    private SemFilterManager mSemFilterManager = null;
    private List<SemFilter> mSemFilterList = null;
    private SemFilterBufferedProcessor mSemFilterBufferedProcessor = null;
    private ItemTouchHelper mItemTouchHelper;

    private CancelRequestReceiver mCancelReceiver;
    /**
     * This authority string equals FILTER_AUTHORITY, so BASE_URI_FILTERS and FILTER_URI name the
     * same table; the first is used for the content observer, the second for queries.
     */
    private static final String AUTHORITY_FILTERS = "com.samsung.android.provider.filterprovider/filters";
    private LocaleChangedBroadcastReceiver mLocaleChangedReceiver = null;
    private static final Uri BASE_URI_FILTERS = Uri.parse("content://" + AUTHORITY_FILTERS);
    private DBUpdateReceiver mDBUpdateReceiver;

    private static final String FILTER_AUTHORITY = "com.samsung.android.provider.filterprovider/filters";
    private static final Uri FILTER_URI = Uri.parse("content://" + FILTER_AUTHORITY);

    private ContentObserver mFilterDBObserverForLanguage = new ContentObserver(
            new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
        }
    };

    /**
     * Order matters here: initialize must run before initView, because the adapter is built over
     * mListEffect, which loadPreferences creates. Both local broadcast receivers registered here
     * are unregistered in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setFullScreen(this);
        setContentView(R.layout.effect_manager_layout_new);
        mActivityContext = this;
        setActionBar();
        setOnClickActionBarBackButton();
        initialize();
        initView();
        IntentFilter cancelReqFilter = new IntentFilter("request_cancel_effects_manager");
        mCancelReceiver = new CancelRequestReceiver();
        LocalBroadcastManager.getInstance(mActivityContext).registerReceiver(mCancelReceiver, cancelReqFilter);

        IntentFilter reloadReqFilter = new IntentFilter("request_reload_effects_manager");
        mDBUpdateReceiver = new DBUpdateReceiver();
        LocalBroadcastManager.getInstance(mActivityContext).registerReceiver(mDBUpdateReceiver, reloadReqFilter);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationbar_bg_about_photoeditor_color));
        mLocale = getResources().getConfiguration().locale;
    }

    /**
     * All sizes come from dimension resources, so calling this again from onConfigurationChanged
     * picks up the values for the new configuration.
     */
    private void setActionBar() {
        mActionBar = (LinearLayout) findViewById(R.id.toolbar);
        ViewGroup.LayoutParams lp = mActionBar.getLayoutParams();

        int height = getResources().getDimensionPixelSize(R.dimen.effect_manager_toolbar_height);
        lp.height = height;
        mActionBar.setLayoutParams(lp);

        mActionBar.setMinimumHeight(height);
        mTitle = (TextView) mActionBar.findViewById(R.id.actionbar_title);
        mTitle.setText(getResources().getString(R.string.manage));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        mImgBackParent = (FrameLayout) findViewById(R.id.actionbar_return);
        mImgBackParent.setContentDescription(Utils.getContentDescriptionButton(this, getResources().getString(R.string.Navigate_up)));
        ViewGroup.LayoutParams lpBackParent = mImgBackParent.getLayoutParams();

        int imgBackParentWidthHeight = getResources().getDimensionPixelSize(R.dimen.effect_manager_toolbar_img_back_parent_width_height);
        lpBackParent.height = imgBackParentWidthHeight;
        lpBackParent.width = imgBackParentWidthHeight;

        mImgBackParent.setLayoutParams(lpBackParent);

        mImgBack = (ImageView) findViewById(R.id.actionbar_return_img);

        ViewGroup.LayoutParams lpBack = mImgBack.getLayoutParams();

        int imgBackWidthHeight = getResources().getDimensionPixelSize(R.dimen.effect_manager_toolbar_img_back_width_height);
        lpBack.height = imgBackWidthHeight;
        lpBack.width = imgBackWidthHeight;

        mImgBack.setLayoutParams(lpBack);
        mImgBack.setImageResource(R.drawable.tw_ic_mtrl);
    }

    /**
     * The toolbar back control goes through onBackPressed, so it saves exactly like the system
     * back key.
     */
    private void setOnClickActionBarBackButton() {
        if (mActionBar != null) {
            mActionBar.findViewById(R.id.actionbar_return).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Drag and swipe handling comes from SimpleItemTouchHelperCallback wrapping the adapter; the
     * helper is kept in a field so onStartDrag can start drags on demand.
     */
    public void initView() {

        mRecyclerView = (RecyclerView) findViewById(R.id.effect_manager_list_effects);
        mEffectManagerLayout = (LinearLayout) findViewById(R.id.effect_manager_layout);
        mAdapter = new EffectManagerAdapter(mActivityContext, mListEffect, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setAdapter(mAdapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        Utils.setHovering(mActivityContext, findViewById(R.id.actionbar_return));
    }

    /**
     * Saving before finish means setResult is called while the activity is still open, so the
     * caller receives RESULT_OK only when the stored JSON actually changed.
     */
    public void onBackPressed() {
        savePreferences();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With TalkBack on, the label is wrapped as a button description; otherwise the plain
        // label is used.
        if(Utils.isTalkBackEnabled(mActivityContext)) {
            findViewById(R.id.actionbar_return).setContentDescription(Utils.getContentDescriptionButton(this, Utils.getString(this, R.string.Navigate_up)));
        } else {
            findViewById(R.id.actionbar_return).setContentDescription(Utils.getString(this, R.string.Navigate_up));
        }

        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();

        // Compares Locale references rather than using equals, so any Locale instance other than
        // the stored one triggers a refresh of the names, after which it becomes the new baseline.
        Locale currentLocale = getResources().getConfiguration().locale;
        if( mLocale != currentLocale) {
            onLanguageChanged();
            mLocale = currentLocale;
        }
    }

    /**
     * Teardown mirrors setup: receivers and the observer are unregistered, the manager callback is
     * cleared so late callbacks do not reach this activity, the native processor is released, and
     * the item thumbnails are recycled.
     */
    protected void onDestroy() {
        super.onDestroy();
        if( mLocaleChangedReceiver != null) {
            unregisterLocaleChangedReceiver();
            mLocaleChangedReceiver = null;
        }

        mActivityContext.getContentResolver().unregisterContentObserver(mFilterDBObserverForLanguage);

        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mCancelReceiver);
        LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mDBUpdateReceiver);

        if(mSemFilterManager != null) {
            mSemFilterManager.setFilterCallback(null, null);
            mSemFilterManager = null;
        }

        if(mSemFilterBufferedProcessor != null) {
            mSemFilterBufferedProcessor.release();
            mSemFilterBufferedProcessor = null;
        }

        // Each thumbnail was created by getEffectManagerThumbnail for this item; it is recycled
        // and the reference dropped.
        if( mListEffect != null ) {
            for( EffectManagerItem item : mListEffect)
            {
                item.getThumbnail().recycle();
                item.setThumbnail(null);
            }
        }
    }

    /**
     * Full screen is reapplied before super. The action bar is then resized, the adapter is
     * reattached so rows rebind with the new configuration's resources, and the minimum-size popup
     * check is posted so it runs after the next layout pass.
     */
    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        Utils.setFullScreen(this);
        super.onConfigurationChanged(newConfig);
        setActionBar();

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.post(new Runnable() {

                @Override
                public void run() {
                    mPopupSize = Utils.checkMinSizePopup(EffectManagerActivity.this, mPopupSize);
                }
            });
        }

        setTextColor();
        // Updates the baseline locale that onResume compares against.
        mLocale = newConfig.locale;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Renames every item in place from its id and keeps its order, thumbnail and enabled state;
     * the adapter is then told to redraw all rows.
     */
    private void onLanguageChanged() {
        for(EffectManagerItem item : mListEffect) {
            int id = item.getId();
            item.setEffectName(getEffectNames(id));
        }
        mAdapter.notifyDataSetChanged();
        return;
    }

    /**
     * Reapplies title, background, icon tint and list background from resources, which can differ
     * per configuration.
     */
    private void setTextColor() {
        mTitle.setTextColor(getColor(R.color.manager_item_list_text_color));
        mEffectManagerLayout.setBackgroundColor(getColor(R.color.manager_background_color));
        mImgBack.setColorFilter(getColor(R.color.manager_item_list_text_color));
        mRecyclerView.setBackground(getDrawable(R.drawable.rounded_corner_background));
    }

    /**
     * Copies the current order and states of mListEffect into the parallel lists, then serializes
     * them as rows of [id, enabled]. For example, two items 4097 (on) and 4118 (off) give
     * "[[4097,true],[4118,false]]". The method writes and returns true only when this string
     * differs from the one read at load time.
     */
    private boolean savePreferences() {

        // mBtnOrder and mBtnUse were built with one entry per item in loadPreferences, so set(i)
        // overwrites in place without changing their size.
        for (int i = 0; i < mListEffect.size(); i++) {
            int id = mListEffect.get(i).getId();
            boolean use = mListEffect.get(i).getState();
            mBtnOrder.set(i, id);
            mBtnUse.set(i, use);
        }

        if (mPref == null) {
            mPref = getSharedPreferences("effects_pref", MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        JSONArray table = new JSONArray();
        JSONArray row = null;
        for (int i = 0; i < mBtnOrder.size(); i++) {
            row = new JSONArray();
            row.put(mBtnOrder.get(i));
            row.put(mBtnUse.get(i));
            table.put(row);
        }

        ArrayList<Integer> order = new ArrayList<>();

        int m = 0;
        for (int i = 0; i < mBtnUse.size(); i++) {
            if (mBtnUse.get(i).booleanValue()) {
                order.add(m, mBtnOrder.get(i));
                m++;
            }
        }
        boolean changed;
        // Case-insensitive comparison with the string captured in loadPreferences; a match means
        // nothing changed, so nothing is written and the result is RESULT_CANCELED.
        if (mJsonStringPref.equalsIgnoreCase(table.toString())) {
            setResult(RESULT_CANCELED);
            changed = false;
        } else {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.putString("effects_info", table.toString());
            editor.apply();
            setResult(RESULT_OK);
            changed = true;
        }
        return changed;
    }

    /**
     * The home item is routed to onBackPressed so it also saves; the call still falls through to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The GPU objects and mSemFilterList are created first because loadPreferences, called last,
     * builds thumbnails for provider ids through them. The callback is delivered on the main
     * looper, so it can touch mLanguageChangeTask and views directly.
     */
    private void initialize() {
        Configuration config = getResources().getConfiguration();
        mLocale = config.locale;
        if (EffectsDBHelper.isGPUFilterSupported(this)) {
            if(mSemFilterManager == null) {
                mSemFilterManager = new SemFilterManager(this);
            }

            if(mSemFilterBufferedProcessor == null) {
                mSemFilterBufferedProcessor = new SemFilterBufferedProcessor();
                mSemFilterBufferedProcessor.initialize();
            }

            mSemFilterList = mSemFilterManager.getAvailableFilters();


            SemFilterManager.SemFilterManagerCallback callback = new SemFilterManager.SemFilterManagerCallback() {
                public void onFilterChanged(int reason) {
                    // Only reason 2 is handled. A task that is still RUNNING is cancelled before a
                    // new one starts; a task in any other state is simply replaced.
                    if(reason == LANGUAGE_CHANGE) {
                        if(mLanguageChangeTask != null) {
                            if(mLanguageChangeTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mLanguageChangeTask.cancel(true);
                                mLanguageChangeTask = null;
                            }
                        }
                        mLanguageChangeTask = new RefreshTaskForLanguageChange();
                        mLanguageChangeTask.execute();
                    }
                }
            };
            mSemFilterManager.setFilterCallback(callback, new Handler(mActivityContext.getMainLooper()));
        }
        initLocaleChangedBroadcastReceiver();
        loadPreferences();
    }

    /**
     * Rebuilds all three lists from scratch on each call, which is why reload can call it again.
     * For example, "[[4118,true],[4097,false]]" gives mBtnOrder [4118, 4097] and mBtnUse [true,
     * false]. If parsing fails with JSONException, the rows read before the failure are kept and
     * the rest are dropped.
     */
    public void loadPreferences() {
        mPref = getSharedPreferences("effects_pref", MODE_PRIVATE);
        String jsonString = mPref.getString("effects_info", null);
        // The raw string is kept so savePreferences can tell whether anything changed.
        mJsonStringPref = jsonString;

        mBtnOrder = new ArrayList<>();
        mBtnUse = new ArrayList<>();
        mListEffect = new ArrayList<>();

        try {
            JSONArray data = new JSONArray(jsonString);
            JSONArray row;
            int id;
            boolean check;
            int len = data.length();
            for (int index = 0; index < len; index++) {
                row = data.getJSONArray(index);
                id = row.getInt(0);
                check = row.getBoolean(1);
                mBtnOrder.add(Integer.valueOf(id));
                mBtnUse.add(Boolean.valueOf(check));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bitmap effectM;
        int mWidth;
        int mHeight;
        int[] mData;
        // The base image is decoded again for each row because each pass recycles it after copying
        // its pixels, so every thumbnail starts from the same source pixels.
        for (int i = 0; i < mBtnOrder.size(); i++) {
            effectM = BitmapFactory.decodeResource(getResources(), R.drawable.effect_manager_list_image);
            mWidth = effectM.getWidth();
            mHeight = effectM.getHeight();
            mData = new int[mWidth * mHeight];

            effectM.getPixels(mData, 0, mWidth, 0, 0, mWidth, mHeight);
            int id = mBtnOrder.get(i).intValue();
            Bitmap thumbnail = getEffectManagerThumbnail(mData, mWidth, mHeight, id);
            effectM.recycle();

            EffectManagerItem effectItem = new EffectManagerItem(id, getEffectNames(id),mBtnUse.get(i).booleanValue());
            effectItem.setThumbnail(thumbnail);
            mListEffect.add(effectItem);
        }
    }

    /**
     * Pixel arrays are ARGB ints, row-major with stride width and length width*height. out starts
     * zero-filled, so an id from 4097 upward that matches no switch case gives a fully transparent
     * thumbnail. mask is zero-filled and is passed with roi to the partial and masked Engine
     * calls.
     */
    public Bitmap getEffectManagerThumbnail(int[] in, int width, int height, int effectType) {
        int[] out = new int[width * height];
        byte[] mask = new byte[width * height];
        int[] texture;
        int[] subTexture;
        Rect roi = new Rect();
        roi.set(width, height, 0, 0);

        // Ids below 4097 are GPU filters from the filter provider
        if(effectType < 4097) {
            Cursor cursor = getContentResolver().query(FILTER_URI, null, null, null, null, null);
            Bitmap inputBitmap;
            Bitmap outputBitmap;
            int size;
            // The position of the provider row whose _id matches is used as the index into
            // mSemFilterList, so the provider order and the getAvailableFilters order must line
            // up. With a null cursor or no matching row, the index stays 0.
            int effectId = 0;
            if(cursor != null) {
                size = cursor.getCount();
                for(int i = 0; i < size; i++) {
                    cursor.moveToPosition(i);
                    if(cursor.getInt(cursor.getColumnIndex("_id")) == effectType ) {
                        effectId = i;
                        break;
                    }
                }
                cursor.close();
            }

            // When the index is past the end of the filter list, the thumbnail is the unchanged
            // input.
            if(effectId < mSemFilterList.size()) {
                mSemFilterBufferedProcessor.setFilter(mSemFilterList.get(effectId));
                inputBitmap = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
                outputBitmap = mSemFilterBufferedProcessor.processImage(inputBitmap);
                // If the processor returns null, the input pixels are used instead.
                if(outputBitmap != null)
                    outputBitmap.getPixels(out, 0, width, 0, 0, width, height);
                else
                    inputBitmap.getPixels(out, 0, width, 0, 0, width, height);
                if(inputBitmap != null && !inputBitmap.isRecycled())
                {
                    inputBitmap.recycle();
                }
                if(outputBitmap != null && !outputBitmap.isRecycled())
                    outputBitmap.recycle();
            } else {
                System.arraycopy(in, 0, out, 0, in.length);
            }
        }
        // Ids below 4097 match no case here, so the GPU result already in out stands. Larger ids
        // are rendered by Engine from in into out, with the fixed numeric arguments passed as they
        // are.
        switch (effectType) {
            case 4118:
                Engine.applyCartoonize(in, out, width, height);
                break;
            case 4132:
                Engine.applyGothicNoirPartial(in, out, mask, width, height, roi);
                break;
            case 4119:
                Engine.applyVintage(in, out, width, height);
                break;
            case 4136:
                Engine.applySepia(in, out, width, height);
                break;
            case 4134:
                Engine.applyVignette(in, out, width, height);
                break;
            case 4123:
                Engine.applyBluewash(in, out, width, height);
                break;
            case 4122:
                Engine.applyDownlight(in, out, width, height);
                break;
            case 4126:
                Engine.applyTurquoise(in, out, width, height);
                break;
            case 4124:
                Engine.applyYellowglow(in, out, width, height);
                break;
            case 4130:
                Engine.applyPopArt(in, out, width, height);
                break;
            case 4116:
                // Textures are scaled to the thumbnail's width and height by createTexture before
                // being passed to Engine.
                texture = createTexture(4116, width, height);
                Engine.applyStardustPartial(in, out, texture, mask, width ,height, roi);
                break;
            case 4121:
                texture = createTexture(4121, width, height);
                Engine.applyLightStreakPartial(in, out, texture, mask, width, height, roi);
                break;
            case 4117:
                texture = createTexture(4117, width, height);
                Engine.applyLightFlarePartial(in, out, texture, mask, width ,height, roi);
                break;
            case 4125:
                texture = createTexture(4125, width, height);
                // The two-texture effects take a second texture chosen by the small SUB_STATE ids.
                subTexture = createTexture(SUB_STATE_EFFECT_DAWN_CAST_2, width, height);

                if (texture == null || subTexture == null) {
                    return null;
                }
                else {
                    Engine.applyDawnCast(in, out, texture, subTexture, width, height);
                }
                break;
            case 4127:
                texture = createTexture(4127, width, height);
                subTexture = createTexture(SUB_STATE_EFFECT_IMPRESSIONIST_2, width, height);

                if (texture == null || subTexture == null) {
                    return null;
                }
                else {
                    Engine.applyImpressionist(in, out, texture, subTexture, width, height);
                }
                break;
            case 4114:
                Engine.applySharpen(in, out, width, height, 4);
                break;
            case 4115:
                Engine.applySoftglow(in, out, width, height, 50);
                break;
            case 4129:
                texture = createTexture(4129, width, height);
                Engine.applySketchTexture(in, out, texture, width, height );
                break;
            case 4131:
                Engine.applyPosterizePartial(in, mask, out, width, height, 100, roi);
                break;
            case 4128:
                Engine.applyInvert(in, mask, out, width, height, roi);
                break;
            case 4135:
                Engine.controlFadedColour(in, mask, out, width, height, 50, roi);
                break;
            case 4137:
                Engine.controlGreyscale(in, mask, out, width, height, 10, roi);
                break;
            case 4138:
                Engine.applyNostalgia(in, out, width, height);
                break;
            case 4133:
                Engine.applyMagicPenPartial(in, mask, out, width, height, roi);
                break;
            case 4120:
                Engine.applyRainbow(in, out, width, height);
                break;
            case 4097:
                // Output equals input: out is replaced with a copy of the source pixels.
                out = Arrays.copyOf(in, in.length);
                break;
            case 4170:
                Utils.applyAutoEnhance(mActivityContext, in, out, width, height, 0, 0, null);
                break;
            default:
                break;
        }
        // The result is a new ARGB_8888 bitmap that the caller keeps; onDestroy recycles these
        // through the items.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(out, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * For provider ids, finds the row with a matching _id and resolves title_id in the resources
     * of the package named in package_name, so the title follows that package's localization. If
     * the package or the resource is missing, the row's name column is used. Returns null when no
     * row matches. Ids from 4097 upward are named by getCPUEffectName.
     */
    private String getEffectNames(int effectId) {
        String effectName;

        if(effectId < 4097) {

            Cursor cursor = getContentResolver().query(FILTER_URI, null, null, null, null, null);
            String package_name;
            int title_id;
            int size =cursor.getCount();

            for(int i = 0; i < size; i++) {
                cursor.moveToPosition(i);
                if(cursor.getInt(cursor.getColumnIndex("_id")) == effectId )
                {
                    package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    title_id = cursor.getInt(cursor.getColumnIndex("title_id"));
                    try {
                        PackageManager pm = getPackageManager();
                        Resources res = pm.getResourcesForApplication(package_name);
                        effectName = res.getString(title_id);
                        // The cursor is closed on each return path, including the fallback in the
                        // catch block.
                        cursor.close();
                        return effectName;
                    } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                        e.printStackTrace();
                        effectName = cursor.getString((cursor.getColumnIndex("name")));
                        cursor.close();
                        return effectName;
                    }
                }
            }

            cursor.close();
            return null;
        } else {
            effectName = getCPUEffectName(effectId);
            return effectName;
        }
    }

    /**
     * Maps each effect id handled by Engine to its string resource; any unknown id yields a single
     * space.
     */
    private String getCPUEffectName (int effect) {

        String effectName;
        switch (effect) {
            case 4118:
                effectName = getString(R.string.cartoon);
                break;
            case 4132:
                effectName = getString(R.string.gothic_noir);
                break;
            case 4119:
                effectName = getString(R.string.lomo);
                break;
            case 4136:
                effectName = getString(R.string.sepia);
                break;
            case 4134:
                effectName = getString(R.string.vignette);
                break;
            case 4123:
                effectName = getString(R.string.bluewash);
                break;
            case 4122:
                effectName = getString(R.string.downlight);
                break;
            case 4126:
                effectName = getString(R.string.turquoise);
                break;
            case 4124:
                effectName = getString(R.string.yellowglow);
                break;
            case 4130:
                effectName = getString(R.string.popart);
                break;
            case 4116:
                effectName = getString(R.string.stardust);
                break;
            case 4121:
                effectName = getString(R.string.light_streak);
                break;
            case 4117:
                effectName = getString(R.string.lightflare);
                break;
            case 4125:
                effectName = getString(R.string.dawn_cast);
                break;
            case 4127:
                effectName = getString(R.string.impressionist);
                break;
            case 4114:
                effectName = getString(R.string.sharpen);
                break;
            case 4115:
                effectName = getString(R.string.softglow);
                break;
            case 4129:
                effectName = getString(R.string.sketch_art);
                break;
            case 4131:
                effectName = getString(R.string.posterize);
                break;
            case 4128:
                effectName = getString(R.string.negative);
                break;
            case 4135:
                effectName = getString(R.string.fade);
                break;
            case 4137:
                effectName = getString(R.string.greyscale);
                break;
            case 4138:
                effectName = getString(R.string.nostalgia);
                break;
            case 4133:
                effectName = getString(R.string.magicpen);
                break;
            case 4120:
                effectName = getString(R.string.tint);
                break;
            case 4097:
                effectName = getString(R.string.no_effect);
                break;
            case 4170:
                effectName = getString(R.string.auto);
                break;
            default:
                effectName = " ";
                break;
        }
        return effectName;
    }

    /**
     * Returns a width*height buffer for every input; for types with no case it stays all zero.
     * Known types decode their drawable and scale it to fill the buffer exactly.
     */
    private int[] createTexture(int effectType, int width, int height) {
        final int[] texturePreview = new int[width*height];
        Bitmap texture = null;
        switch (effectType) {
            case 4127:
                texture = BitmapFactory.decodeResource(getResources(), R.drawable.texture_thumb_impressionist);
                break;
            case 4125:
                texture = BitmapFactory.decodeResource(getResources(), R.drawable.texture_thumb_dawncast);
                break;
            case SUB_STATE_EFFECT_IMPRESSIONIST_2:
                texture = BitmapFactory.decodeResource(getResources(), R.drawable.texture_thumb_impressionist2);
                break;
            case SUB_STATE_EFFECT_DAWN_CAST_2:
                texture = BitmapFactory.decodeResource(getResources(), R.drawable.texture_thumb_dawncast2);
                break;
            case 4116:
                texture = BitmapFactory.decodeResource(getResources(), R.drawable.texture_thumb_startdust);
                break;
            case 4129:
                texture = BitmapFactory.decodeResource(getResources(), R.drawable.texture_thumb_sketchart);
                break;
            case 4117:
                texture = BitmapFactory.decodeResource(getResources(), R.drawable.texture_thumb_lightflare);
                break;
            case 4121:
                texture = BitmapFactory.decodeResource(getResources(), R.drawable.texture_thumb_lightstreak);
                break;
            default:
                break;
        }
        if (texture != null) {
            makeScaledIntBuffer(texture, texturePreview, width, height);
        }
        return texturePreview;
    }

    /**
     * Scales with filtering to exactly width by height, so the pixels fill outBuffer with stride
     * width; the scaled copy is recycled once its pixels are copied.
     */
    private static void makeScaledIntBuffer(Bitmap src, int[] outBuffer, int width, int height) {
        Bitmap resized = Bitmap.createScaledBitmap(src, width, height, true);
        resized.getPixels(outBuffer, 0, width, 0, 0, width, height);
        resized.recycle();
    }

    /**
     * Reached through OnStartViewDragListener, the listener this activity gives the adapter;
     * starts a drag on the given row.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Registered on the activity context rather than LocalBroadcastManager because
     * ACTION_LOCALE_CHANGED is a system broadcast; onDestroy unregisters it.
     */
    public void initLocaleChangedBroadcastReceiver() {

        mLocaleChangedReceiver = new LocaleChangedBroadcastReceiver();

        IntentFilter intentFilter;

        intentFilter = new IntentFilter();
        intentFilter.addAction( Intent.ACTION_LOCALE_CHANGED );


        registerReceiver(mLocaleChangedReceiver, intentFilter);
    }

    /**
     * An IllegalArgumentException from an unregistered receiver is swallowed, so a repeated
     * unregister does not throw.
     */
    private void unregisterLocaleChangedReceiver() {
        try {
            unregisterReceiver(mLocaleChangedReceiver);
        } catch (IllegalArgumentException e) {
            e.toString();
        }
    }

    /**
     * doInBackground does no work and returns -1. The task is used to run onLanguageChanged on the
     * main thread in onPostExecute and then close any progress dialog.
     */
    private class RefreshTaskForLanguageChange extends AsyncTask<Void, Void, Integer > {

        @Override
        protected Integer doInBackground(Void... params) {

            Integer filterCount = -1;

            return filterCount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer filterCount) {
            super.onPostExecute(filterCount);
            onLanguageChanged();
            // The dialog is dismissed and cleared only while it is showing or still dismissable.
            if(mProgressDialog != null && (mProgressDialog.isShowing() || isProgressDialogDismissAble() ) ) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        /**
         * Cancellation only dismisses the dialog; names are not refreshed on this path.
         */
        @Override
        protected void onCancelled(Integer result) {
            super.onCancelled(result);
            if( isProgressDialogDismissAble() ) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * Dismissal is allowed only while the activity is not finishing and the dialog is showing.
         */
        private boolean isProgressDialogDismissAble() {
            return mActivityContext instanceof Activity &&
                    !((Activity) mActivityContext).isFinishing() &&
                    mProgressDialog != null &&
                    mProgressDialog.isShowing();
        }
    }

    /**
     * On a system locale change, registers the observer on the filters URI and its descendants,
     * shows an indeterminate spinner, renames the items synchronously and dismisses the spinner.
     * Without GPU filter support there is no manager callback, because initialize sets it only
     * when support exists, so this receiver also starts the refresh task itself.
     */
    class LocaleChangedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive( Context context, Intent intent ) {

            mActivityContext.getContentResolver().registerContentObserver(BASE_URI_FILTERS, true, mFilterDBObserverForLanguage);

            if(mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            // The cast relies on mActivityContext being the activity, as onCreate sets it.
            if( !((Activity) mActivityContext).isFinishing() ) {

                mProgressDialog = new ProgressDialog(mActivityContext);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mProgressDialog.show();
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setContentView(new ProgressBar(mActivityContext));
                mProgressDialog.getWindow().setGravity(Gravity.CENTER);
                onLanguageChanged();

                mProgressDialog.dismiss();
                if(!EffectsDBHelper.isGPUFilterSupported(mActivityContext)) {
                    if(mLanguageChangeTask != null) {
                        if(mLanguageChangeTask.getStatus() == AsyncTask.Status.RUNNING) {
                            mLanguageChangeTask.cancel(true);
                            mLanguageChangeTask = null;
                        }
                    }
                    mLanguageChangeTask = new RefreshTaskForLanguageChange();
                    mLanguageChangeTask.execute();
                }

            } else {
                if(mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Handles "request_reload_effects_manager" by rebuilding the list from the provider, unless
     * the activity is already finishing.
     */
    public class DBUpdateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if( !isFinishing() ) {
                reload();
            }
        }
    }

    /**
     * Handles "request_cancel_effects_manager" by finishing with RESULT_CANCELED and skipping
     * savePreferences, so any reordering not yet saved is dropped.
     */
    public class CancelRequestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            EffectManagerActivity.this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Refreshes the filter list first so new thumbnails index the current filters. validateDB then
     * reconciles the stored JSON with the provider, loadPreferences rebuilds all lists from it,
     * and the adapter receives the new list. mPref must already be set by an earlier
     * loadPreferences, and any unsaved reordering is replaced by the stored order.
     */
    public void reload() {
        if(mSemFilterManager == null) {
            mSemFilterManager = new SemFilterManager(this);
        }
        mSemFilterList = mSemFilterManager.getAvailableFilters();

        validateDB();
        loadPreferences();
        mAdapter.notifyDataChange(mListEffect);
    }

    // Drops stored provider filters that no longer exist and appends new ones as enabled
    public void validateDB() {
        // With nothing stored, the preferences are left untouched.
        String jsonString = mPref.getString("effects_info", null);

        ArrayList<Integer> tmp = new ArrayList<>();

        if (jsonString != null) {
            try {
                JSONArray data = new JSONArray(jsonString);
                JSONArray row;
                int id;

                int len = data.length();
                // Walks backwards so that data.remove(k) only shifts rows that have already been
                // visited. tmp collects every stored provider id, including the ids that are
                // removed.
                for (int k = len - 1; k >= 0; k--) {
                    row = data.getJSONArray(k);
                    id = row.getInt(0);
                    // Ids from 4097 upward are kept without checking the provider.
                    if (id < 4097) {
                        tmp.add(Integer.valueOf(id));
                        Cursor cursor = getContentResolver().query(FILTER_URI, null, null, null, null, null);
                        boolean isContain = false;
                        for( int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            if(cursor.getInt(cursor.getColumnIndex("_id")) == id ) {
                                isContain = true;
                            }
                        }
                        if(isContain == false) {
                            data.remove(k);
                        }
                        if( cursor != null)
                            cursor.close();
                    }
                }

                // Appends any provider row whose id was not stored, enabled, at the end. For
                // example, stored [[5,true],[4118,true]] with provider ids 5 and 7 becomes
                // [[5,true],[4118,true],[7,true]]; if 5 were gone from the provider, its row would
                // have been removed above.
                Cursor cursor = getContentResolver().query(FILTER_URI, null, null, null, null, null);
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            id = cursor.getInt(cursor.getColumnIndex("_id"));
                            if( !tmp.contains(id) ) {
                                row = new JSONArray();
                                row.put(cursor.getInt(cursor.getColumnIndex("_id")));
                                row.put(true);
                                data.put(row);
                            }
                        } while (cursor.moveToNext());
                    }
                }

                if( cursor != null )
                    cursor.close();

                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("effects_info", data.toString());
                // commit writes synchronously; loadPreferences in reload then reads this updated
                // string.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
