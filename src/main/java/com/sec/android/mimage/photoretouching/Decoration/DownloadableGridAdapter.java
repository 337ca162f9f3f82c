/*
 * Fills a grid with downloadable sticker packages, each cell showing an image, a name and a
 * formatted price, and opens a deep link when a cell or the header's find-more text is tapped. The
 * constructor does all the sizing up front: it picks columns and margins by orientation and device
 * type, derives one width unit from the window width, and stores the image and cell heights that
 * getView applies to each new cell. The header views are styled once from the constructor, so the
 * context must be an Activity whose layout already holds them. getView writes each cell's position
 * into its view id, and onClick reads it back to find the package to open.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.ResourceDispatcher;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;

/**
 * Adapter class to customize gridview items for Downloadable Stickers grid
 */
public class DownloadableGridAdapter extends BaseAdapter {
    /**
     * Caches a cell's four child views; it is stored as the cell's tag so a recycled cell skips
     * the findViewById lookups.
     */
    static class ViewHolder {
        private ImageView holderImageView;
        private TextView stickerNameView;
        private TextView costView;
        private TextView discountedCostView;
    }

    public static final String TAG = DownloadableGridAdapter.class.getSimpleName();

    private Context mContext;
    private GridView mGridView;
    public ArrayList<PopularStickerPkgInfo> mPopularStickerPkgInfos;
    private ResourceDispatcher mResourceDispatcher;
    /**
     * Full cell height: the image, the 1-unit gap under it, and the fixed name and cost text
     * heights.
     */
    private int mItemHeight;
    private int mImageHeight;
    /**
     * One width unit: cells are 8 units wide, column gaps are 6 units in landscape and 4 in
     * portrait, and the vertical spacing and the gap under each image are 1 unit.
     */
    private int mItemWidthCalMeasure;
    /**
     * Snapshot of the package list taken in the constructor; getView indexes it by the same
     * position as mPopularStickerPkgInfos, so both must keep the same length.
     */
    private ArrayList<Object> mCurrentRes;
    private int stickerHeaderHeight;
    private int mWindowHeight;
    private int mWindowWidth;

    public DownloadableGridAdapter(Context context, GridView gridview, ArrayList<PopularStickerPkgInfo> popularStickerPkgInfos,
                                   ResourceDispatcher lResourceDispatcher) {
        mContext = context;
        mGridView = gridview;
        mPopularStickerPkgInfos = popularStickerPkgInfos;
        mResourceDispatcher = lResourceDispatcher;

        int stickerNameTextHeight = (int) mContext.getResources().getDimension(R.dimen.sticker_name_height);
        int stickerCostTextHeight = (int) mContext.getResources().getDimension(R.dimen.cost_name_height);

        mCurrentRes = new ArrayList<>();
        // The grid's top margin equals the header height so the grid starts below the header, and
        // the bottom margin leaves room for the tab bar; the cast requires the grid's parent to be
        // a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGridView.getLayoutParams();
        layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_tab_height);
        // The cast requires an Activity context; in multi-window mode the default header height is
        // used instead of the full one.
        if (((Activity) mContext).isInMultiWindowMode()) {
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.sticker_header_default_height);
            stickerHeaderHeight = (int) mContext.getResources().getDimension(R.dimen.sticker_header_default_height);
        } else {
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.sticker_header_height);
            stickerHeaderHeight = (int) mContext.getResources().getDimension(R.dimen.sticker_header_height);
        }

        mWindowHeight = Utils.getWindowHeight(mContext);
        mWindowWidth = Utils.getWindowWidth(mContext);

        int vSpacing = 0;
        int mMargin = 0;
        int numOfColoumns = 0;
        int numberOfGap = 0;

        Configuration config = mContext.getResources().getConfiguration();
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMargin = Math.round(31 * mContext.getResources().getDisplayMetrics().density);
            if (Utils.isTabletDevice()) {
                numOfColoumns = 7;
                numberOfGap = numOfColoumns - 1;
            } else {
                numOfColoumns = 6;
                numberOfGap = 5;
            }
            int screenWidth = Utils.getWindowWidth(mContext);
            // For a landscape phone, 6 columns and 5 gaps give 8*6 + 6*5 = 78 units across the
            // width inside the two margins; integer division drops the remainder.
            mItemWidthCalMeasure = (screenWidth - (mMargin * 2)) / ((8 * numOfColoumns) + (6 * numberOfGap));
            vSpacing = mItemWidthCalMeasure;

            mGridView.setNumColumns(numOfColoumns);
            mGridView.setPadding(mMargin, 0, mMargin, 0);
            mImageHeight = mItemWidthCalMeasure * 8;
            mItemHeight = (mItemWidthCalMeasure * 8) + (mItemWidthCalMeasure * 1) + stickerNameTextHeight + stickerCostTextHeight;
        } else {
            mMargin = Math.round(24 * mContext.getResources().getDisplayMetrics().density);
            if (Utils.isTabletDevice()) {
                numOfColoumns = 7;
                numberOfGap = numOfColoumns - 1;
            } else {
                numOfColoumns = 4;
                numberOfGap = 3;
            }
            int screenWidth = Utils.getWindowWidth(mContext);
            // Example for a portrait phone 1080 px wide at density 3: margin 72, (1080 - 144) /
            // (8*4 + 4*3) = 936 / 44 = 21, so images are 168 px tall and the vertical spacing is
            // 21 px.
            mItemWidthCalMeasure = (screenWidth - (mMargin * 2)) / ((8 * numOfColoumns) + (4 * numberOfGap));
            vSpacing = mItemWidthCalMeasure;

            mGridView.setNumColumns(numOfColoumns);
            mGridView.setPadding(mMargin, 0, mMargin, 0);
            mImageHeight = mItemWidthCalMeasure * 8;
            mItemHeight = (mItemWidthCalMeasure * 8) + (mItemWidthCalMeasure * 1) + stickerNameTextHeight + stickerCostTextHeight;
        }

        for (int i = 0; i < mPopularStickerPkgInfos.size(); i++) {
            mCurrentRes.add(mPopularStickerPkgInfos.get(i));
        }

        setHeaderLayoutParams();
        mGridView.setVerticalSpacing(vSpacing);
        // A tap opens the tapped package's page through onClick, which relies on the view id set
        // in getView, and then records an event through Utils.insertEventSALog.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClick(view);
                Utils.insertEventSALog(Constants.STICKER_DOWNLOAD_TAB_SCREEN_ID, Constants.STICKER_DOWNLOAD_TAB_SCREEN_DOWNLOAD_ID,
                        Constants.STICKER_DOWNLOAD_TAB_SCREEN_DOWNLOAD_EVENT_NAME);
            }
        });
    }

    /**
     * Gives the activity's header the same height used for the grid's top margin and insets its
     * two texts by 6.1% of the window width from the start and the end; the find-more text opens
     * the sticker category list.
     */
    private void setHeaderLayoutParams() {
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) ((Activity) mContext).findViewById(R.id.sticker_header_layout).getLayoutParams();
        if (((Activity) mContext).isInMultiWindowMode()) {
            lParams.height = (int) mContext.getResources().getDimension(R.dimen.sticker_header_default_height);
        } else {
            lParams.height = (int) mContext.getResources().getDimension(R.dimen.sticker_header_height);
        }
        TextView stickerPopularText = (TextView) ((Activity) mContext).findViewById(R.id.sticker_header_popular_text);
        stickerPopularText.setTextAppearance(R.style.sticker_popular_text_style);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stickerPopularText.getLayoutParams();
        params.setMarginStart((int) (mWindowWidth * 0.061));
        stickerPopularText.setLayoutParams(params);
        TextView stickerFindMoreText = (TextView) ((Activity) mContext).findViewById(R.id.sticker_find_more_text);
        stickerFindMoreText.setTextAppearance(R.style.sticker_find_more_text_style);
        LinearLayout.LayoutParams paramsFindMoreText = (LinearLayout.LayoutParams) stickerFindMoreText.getLayoutParams();
        paramsFindMoreText.setMarginEnd((int) (mWindowWidth * 0.061));
        stickerFindMoreText.setLayoutParams(paramsFindMoreText);
        stickerFindMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSamsungAppsStickerCategories();
                Utils.insertEventSALog(com.sec.android.mimage.spe.util.Constants.SCREEN_STICKER,
                        Constants.STICKER_DOWNLOAD_TAB_SCREEN_MORE_TEXT_ID,
                        Constants.STICKER_DOWNLOAD_TAB_SCREEN_MORE_TEXT_EVENT_NAME);
            }
        });
    }

    /**
     * Starts the category deep link with request code 3 only if some activity resolves the intent;
     * otherwise it logs and shows a toast instead of starting an activity nothing handles.
     */
    private void launchSamsungAppsStickerCategories() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://CategoryList/0000005278"));
        intent.putExtra("type", "sticker");
        intent.putExtra("source", "PHOTO_EDITOR");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (((Activity) mContext).getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            ((Activity) mContext).startActivityForResult(intent, 3);
        } else {
            Log.d(TAG, "Activity Not Found !");
            Toast.makeText(mContext, "Target Activity Not Found", Toast.LENGTH_LONG).show();
        }
    }

    public int getCount() {
        return mPopularStickerPkgInfos.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder stickerHolder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp;
        // A new cell is inflated with no parent, so its layout params are built here: fixed text
        // heights, the image height and bottom gap from the constructor, and the full cell height.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.downloadable_item, null);
            stickerHolder = new ViewHolder();
            stickerHolder.stickerNameView = (TextView) convertView.findViewById(R.id.grid_text_id);
            stickerHolder.costView = (TextView) convertView.findViewById(R.id.cost_id);
            stickerHolder.discountedCostView = (TextView) convertView.findViewById(R.id.discount_cost_id);
            stickerHolder.holderImageView = (ImageView) convertView.findViewById(R.id.grid_image_id);

            stickerHolder.stickerNameView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) mContext.getResources().getDimension(R.dimen.sticker_name_height)));
            stickerHolder.costView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) mContext.getResources().getDimension(R.dimen.cost_name_height)));
            stickerHolder.discountedCostView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) mContext.getResources().getDimension(R.dimen.cost_name_height)));

            lp = (LinearLayout.LayoutParams) stickerHolder.holderImageView.getLayoutParams();
            lp.height = mImageHeight;
            lp.setMargins(0, 0, 0, mItemWidthCalMeasure);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ViewGroup.LayoutParams cvlp = convertView.getLayoutParams();
            cvlp.height = mItemHeight;

            stickerHolder.holderImageView.setLayoutParams(lp);
            convertView.setLayoutParams(cvlp);
            convertView.setTag(stickerHolder);
        } else {
            stickerHolder = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams stickerImageParams = (LinearLayout.LayoutParams) stickerHolder.holderImageView.getLayoutParams();
        stickerHolder.holderImageView.setLayoutParams(stickerImageParams);
        // A recycled cell may carry state from another position, so visibility is reset on every
        // bind.
        stickerHolder.stickerNameView.setVisibility(View.VISIBLE);
        stickerHolder.costView.setVisibility(View.VISIBLE);
        stickerHolder.holderImageView.setVisibility(View.VISIBLE);
        stickerHolder.stickerNameView.setText(mPopularStickerPkgInfos.get(position).getStickerName());
        String price = getPriceWithCurrency(mPopularStickerPkgInfos.get(position).getPrice(),
                mPopularStickerPkgInfos.get(position).getCurrencyInfo());
        String discountedPrice = getPriceWithCurrency(mPopularStickerPkgInfos.get(position).getDiscountedPrice(),
                mPopularStickerPkgInfos.get(position).getCurrencyInfo());
        stickerHolder.costView.setText(price);
        stickerHolder.discountedCostView.setText(discountedPrice);
        // With a discount the cost view shows the discounted price; without one its strike-through
        // flag is cleared. The separate discounted view stays hidden in both cases.
        if (mPopularStickerPkgInfos.get(position).isDiscountAvailable()) {
            stickerHolder.discountedCostView.setVisibility(View.GONE);
            stickerHolder.costView.setText(discountedPrice);
        } else {
            stickerHolder.discountedCostView.setVisibility(View.GONE);
            stickerHolder.costView.setPaintFlags(stickerHolder.costView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Passes the image view and a task built from the same position's entry in mCurrentRes to
        // the dispatcher; with an empty snapshot nothing is dispatched and the image view is left
        // as it was.
        if (mCurrentRes != null && !mCurrentRes.isEmpty()) {
            SimpleStickerDispatcherTask task = new SimpleStickerDispatcherTask(mContext, mCurrentRes.get(position), "Sticker", false);
            mResourceDispatcher.dispatch(stickerHolder.holderImageView, task);

        } else {
            Log.v(TAG, "no current resources >>>>>>>>");
        }
        // The position stored as the view id is what onClick reads to find the package, since
        // onItemClick passes this same cell view.
        convertView.setId(position);
        return convertView;
    }

    /**
     * Returns the free string when the price text is exactly "0", "0.0" or "0.00", or when there
     * is no currency info; other spellings of zero are formatted as prices. Otherwise the price is
     * rounded to a whole number for currencies without subunits, grouped in threes if the currency
     * asks for it, and the unit is placed before or after. Example: "1500.5" with no subunits
     * rounds to 1501, grouping with "," gives "1,501", and a leading unit U gives "U1,501".
     */
    private String getPriceWithCurrency(String price, PopularStickerCurrencyInfo currencyInfo) {
        String displayPrice;
        if (price.equals("0.0") || price.equals("0.00") || price.equals("0") || null == currencyInfo) {
            displayPrice = mContext.getResources().getString(R.string.sticker_free);
        } else {
            if (!currencyInfo.isCurrencyUnitHasPenny()) {
                int currencyPrice = Math.round(Float.valueOf(price));
                price = String.valueOf(currencyPrice);
            }
            if (currencyInfo.isCurrencyUnitDivision()) {
                price = insertDigitGroupingSymbol(price, currencyInfo.digitGroupingSymbol, 3);
            }

            StringBuilder displayPriceBuilder = new StringBuilder();
            String currencyUnit = currencyInfo.getCurrencyUnit();
            if (currencyInfo.isCurrencyUnitPrecedence()) {
                displayPriceBuilder.append(currencyUnit).append(price);
            } else {
                displayPriceBuilder.append(price).append(currencyUnit);
            }
            displayPrice = displayPriceBuilder.toString();
        }


        return displayPrice;
    }

    /**
     * Splits the integer part of text into chunks of unit digits counted from the right, separated
     * by symbol, and copies everything from the first '.' on unchanged. Example with "," and 3:
     * "1234567.89" has a 7-digit integer part, so the first chunk is 7 % 3 = 1 digit, giving
     * "1,234,567.89"; "123456" has no short chunk and gives "123,456".
     */
    public static String insertDigitGroupingSymbol(String text, String symbol, int unit) {
        StringBuilder builder = new StringBuilder(text.length()
                + symbol.length() * (text.length() / unit) + 1);
        int pennyIndex = text.indexOf(".");
        String priceWithoutPenny = pennyIndex == -1 ? text : text.substring(0, pennyIndex);

        int index = 0;
        // Empty before the first chunk and set to symbol after it, so no separator leads the
        // result.
        String prefix = "";
        // first chunk's length is different from other chunk's.
        int firstChunkLength = priceWithoutPenny.length() % unit;
        while (index < priceWithoutPenny.length()) {
            builder.append(prefix);
            prefix = symbol;
            if (firstChunkLength != 0 && index == 0) {
                builder.append(priceWithoutPenny.substring(index, Math.min(index + firstChunkLength, priceWithoutPenny.length())));
                index += firstChunkLength;
            } else {
                builder.append(priceWithoutPenny.substring(index, Math.min(index + unit, priceWithoutPenny.length())));
                index += unit;
            }
        }
        if (pennyIndex != -1) {
            builder.append(text.substring(pennyIndex, text.length()));
        }

        return builder.toString();
    }

    /**
     * The view id was set to the cell's position in getView, so it indexes the package list
     * directly.
     */
    public void onClick(View v) {
        int index = v.getId();
        launchAppDeepLinkToInstall(mPopularStickerPkgInfos.get(index).getPackageName());
    }

    /**
     * Opens the product page for packageName through a deep-link URI, with the same resolve check
     * and fallback toast as the category launch.
     */
    private void launchAppDeepLinkToInstall(String packageName) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://StickerProductDetail/" + packageName));
        intent.putExtra("source", "PHOTO_EDITOR");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (((Activity) mContext).getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            ((Activity) mContext).startActivityForResult(intent, 3);
        } else {
            Log.d("Activity Not Found !", "");
            Toast.makeText(mContext, "Target Activity Not Found", Toast.LENGTH_LONG).show();
        }
    }
}
