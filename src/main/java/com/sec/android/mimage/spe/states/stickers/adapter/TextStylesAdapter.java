/*
 * Lists the text font styles a user can pick in the text editor, as a RecyclerView adapter. At
 * construction it fills three index-aligned lists: display names in mFontNames, Styles entries in
 * mStylesList and typefaces in mTypefaces. Built-in fonts come first when
 * Utils.isImprovementTextEditorSupported() holds, then fonts from installed packages whose name
 * starts with com.monotype.android.font., loaded from package assets or, failing that, through the
 * package's content provider. It then marks the style saved in the editor's preferences as
 * selected and reports that position to the editor. Binding indexes all three lists by row
 * position, so a font that cannot be loaded is removed from the name and style lists before it
 * would gain a typeface.
 */
package com.sec.android.mimage.spe.states.stickers.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.fonts.TypefaceFinder;
import com.sec.android.mimage.photoretouching.lpe.util.FontUtils;
import com.sec.android.mimage.spe.states.stickers.IOnStylesClickListener;
import com.sec.android.mimage.spe.states.stickers.ITextEditor;
import com.sec.android.mimage.spe.states.stickers.TextEditorEditText;
import com.sec.android.mimage.spe.states.stickers.model.Styles;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TextStylesAdapter extends RecyclerView.Adapter<TextStylesAdapter.ViewHolder> {
    private static final String TAG = TextStylesAdapter.class.getName();

    private Context mContext;
    private ArrayList<Styles> mStylesList;
    /**
     * Receives the clicked row position; when null, rows ignore clicks and no analytics event is
     * logged.
     */
    private IOnStylesClickListener mOnStylesClickListener;
    private ITextEditor mTextEditor;

    // font default
    private Typeface droidSansFont;

    /**
     * Package-name prefix of downloadable font packages; loadDownloadedFont matches the same
     * prefix written as a literal.
     */
    static final String FONT_PACKAGE = "com.monotype.android.font.";
    /**
     * Subfolder holding font files, used both as an asset path and as a path segment of the
     * content-provider URI.
     */
    static final String FONT_DIRECTORY = "fonts/";
    /**
     * Scans font packages; its context is set at the start of loadDownloadedFont, before any scan.
     */
    public TypefaceFinder mTypefaceFinder = new TypefaceFinder();
    /**
     * Holds the asset manager of the most recently resolved font package; loadDownloadedFont and
     * getFont overwrite it for each package, so it is only meaningful right after being set.
     */
    public AssetManager mFontAssetManager;
    public PackageManager mPackageManager;
    public List<ApplicationInfo> mInstalledApplications;
    /**
     * Package name per downloaded-font entry, index-aligned with mTypefaceFiles; entry i matches
     * mFontNames entry i plus the number of built-in fonts.
     */
    public Vector mFontPackageNames = new Vector();
    public Vector<String> mFontNames = new Vector<String>();
    public Vector mTypefaceFiles = new Vector();
    /**
     * Typefaces in display order, index-aligned with mFontNames; entries may be null, and setFont
     * shows those with Typeface.DEFAULT.
     */
    private Vector mTypefaces = new Vector();

    public TextStylesAdapter(Context context, ITextEditor mTextEditor, ArrayList<Styles> stylesList, IOnStylesClickListener onStylesClickListener) {
        this.mContext = context;
        this.mTextEditor = mTextEditor;
        this.mStylesList = stylesList;
        this.mOnStylesClickListener = onStylesClickListener;

        // Runs after all fields are set because it reads mTextEditor and appends to the caller's
        // mStylesList.
        initStylesAdapter();
    }

    private void initStylesAdapter() {
        // Item ids are simply the positions, as returned by getItemId.
        setHasStableIds(true);

        // Built-ins must be added first: loadDownloadedFont takes mStylesList.size() as the offset
        // where downloaded names start in mFontNames.
        if(Utils.isImprovementTextEditorSupported()) {
            loadFontDefaultForDavinci();
        }
        loadDownloadedFont();

        int pos = 0;
        // With no editor, position 0 stays selected and nothing is reported back.
        if(mTextEditor != null) {
            String stylesName = mTextEditor.getStylesPrefs();
            // For example, a saved name of RobotoThin with all five built-ins loaded gives
            // position 2; a null or unknown name gives 0.
            pos = getSelectedStylePos(stylesName);
            mTextEditor.setTextStylePos(pos);
        }

        // The bound is mFontNames.size() while mStylesList is indexed, so the two lists must have
        // the same length; with pos 2 only the third style ends up selected.
        for(int i = 0 ; i < mFontNames.size() ; i++) {
            if(i == pos)
                mStylesList.get(i).setSelected(true);
            else
                mStylesList.get(i).setSelected(false);
        }
    }

    /**
     * Each built-in is added to all three lists only when FontUtils returns a typeface, keeping
     * them aligned; a missing font shifts every later position down by one.
     */
    private void loadFontDefaultForDavinci() {
        Typeface tf;
        tf = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_MEDIUM);
        if(tf != null) {
            mTypefaces.add(tf);
            mFontNames.add("RobotoMedium");

            Styles mStyle = new Styles();
            mStyle.setName("RobotoMedium");
            mStylesList.add(mStyle);
        }

        tf = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_BLACK_ITALIC);
        if(tf != null) {
            mTypefaces.add(tf);
            mFontNames.add("RobotoBlackItalic");

            Styles mStyle = new Styles();
            mStyle.setName("RobotoBlackItalic");
            mStylesList.add(mStyle);
        }

        tf = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_THIN);
        if(tf != null) {
            mTypefaces.add(tf);
            mFontNames.add("RobotoThin");

            Styles mStyle = new Styles();
            mStyle.setName("RobotoThin");
            mStylesList.add(mStyle);
        }

        tf = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_BLACK);
        if(tf != null) {
            mTypefaces.add(tf);
            mFontNames.add("RobotoBlack");

            Styles mStyle = new Styles();
            mStyle.setName("RobotoBlack");
            mStylesList.add(mStyle);
        }

        tf = FontUtils.getTextFont(FontUtils.TextFont.CUTIVE_MONO);
        if(tf != null) {
            mTypefaces.add(tf);
            mFontNames.add("CutiveMono");

            Styles mStyle = new Styles();
            mStyle.setName("CutiveMono");
            mStylesList.add(mStyle);
        }
    }

    /**
     * Scans installed packages for font packages, lets the finder collect their entries, creates
     * one Styles per entry and loads each entry's typeface, dropping entries whose typeface cannot
     * be loaded.
     */
    public void loadDownloadedFont() {
        this.mTypefaceFinder.context = mContext;
        this.mPackageManager = mContext.getPackageManager();

        try {
            // If listing packages fails, the outer catch skips the scan, but the style and
            // typeface steps below still run on whatever the vectors hold.
            this.mInstalledApplications = this.mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);

            for (int i = 0; i < this.mInstalledApplications.size(); i++) {
                String Name = this.mInstalledApplications.get(i).packageName;

                if (Name.startsWith("com.monotype.android.font.")) {
                    try {
                        ApplicationInfo tAppInfo = this.mPackageManager.getApplicationInfo(Name, PackageManager.GET_META_DATA);

                        tAppInfo.publicSourceDir = tAppInfo.sourceDir;
                        Resources resources = this.mPackageManager.getResourcesForApplication(tAppInfo);

                        this.mFontAssetManager = resources.getAssets();
                        this.mTypefaceFinder.findTypefaces(this.mFontAssetManager, Name);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception : " + e.toString());
                    }

                }

            }
            // The finder fills the name, file and package vectors; the code below treats the file
            // and package vectors as aligned from index 0 and the names as offset by the
            // built-ins.
            this.mTypefaceFinder.getSansEntries(this.mPackageManager, this.mFontNames, this.mTypefaceFiles, this.mFontPackageNames);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.toString());
        }

        // For example, with five built-ins and three package entries, offset 5 makes names 5, 6
        // and 7 the new styles 5, 6 and 7.
        int addedFontsNumber = mStylesList.size();
        for(int i = 0 ; i < mFontPackageNames.size() ; i++) {
            Styles mStyle = new Styles();
            mStyle.setName(mFontNames.get(i + addedFontsNumber));
            mStylesList.add(mStyle);
        }
        // The first downloaded position gets droidSansFont instead of a file-loaded typeface,
        // which is why the next loop starts at index 1.
        mTypefaces.add(droidSansFont);

        // The size is re-read on every pass because failed entries are removed in place; with
        // offset 5, file entry i pairs with name and style 5 + i and typeface position 5 + i.
        for(int i = 1 ; i < mTypefaceFiles.size() ; i++) {
            String customFontFileName = "";
            String customFontPackageName = "";

            customFontFileName = mTypefaceFiles.elementAt(i).toString();
            customFontPackageName = mFontPackageNames.elementAt(i).toString();

            Typeface tmpTypeface = getFont(customFontFileName, customFontPackageName);
            // A font that cannot be loaded is dropped from the name, style, file and package lists,
            // so that mFontNames stays index-aligned with mTypefaces for setFont.
            if (tmpTypeface == null) {
                mFontPackageNames.remove(i);
                mFontNames.remove(i + addedFontsNumber);
                mStylesList.remove(i + addedFontsNumber);
                mTypefaceFiles.remove(i);
                // Steps back so the entry that shifted into slot i is tried next instead of being
                // skipped.
                i--;
                continue;
            }
            mTypefaces.add(tmpTypeface);
        }
    }

    /**
     * Looks the name up in mFontNames; a null or unlisted name falls back to position 0.
     */
    public int getSelectedStylePos(String stylesName) {
        if(stylesName != null && mFontNames.indexOf(stylesName) != -1)
            return mFontNames.indexOf(stylesName);
        return 0;
    }

    @Override
    public TextStylesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_styles_list, parent, false);
        return new TextStylesAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextStylesAdapter.ViewHolder holder, final int position) {
        final Styles mStyle = mStylesList.get(position);

        // The Styles selected flag alone decides the text colour; it is set in initStylesAdapter.
        if (mStyle.isSelected()) {
            holder.styleTxt.setTextColor(mContext.getResources().getColor(R.color.text_style_selected_color, mContext.getTheme()));
        } else {
            holder.styleTxt.setTextColor(mContext.getResources().getColor(R.color.text_style_unselected_color, mContext.getTheme()));
        }

        // The listener captures the position at bind time and reports that value on click,
        // followed by an analytics event.
        holder.styleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnStylesClickListener != null) {
                    mOnStylesClickListener.onClick(position);
                    com.sec.android.mimage.photoretouching.lpe.util.Utils.insertEventSALog(
                            Constants.SPE_SELECT_GSE_TEXTEDITOR_SCREEN,
                            Constants.SPE_SELECT_GSE_TEXTEDITOR_TEXT_FONT_STYLE_ID,
                            com.sec.android.mimage.photoretouching.lpe.util.Constants.SPE_SELECT_TEXTEDITOR_TEXT_FONT_STYLE_EVENT_NAME);
                }
            }
        });

        // Margin and text size are reapplied on every bind; the size is given in pixels because
        // getDimension already converts the resource value.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.stylesParentLayout.getLayoutParams();
        params.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.styles_txt_text_margin_end));
        holder.styleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.styles_txt_text_size));
        holder.stylesParentLayout.setLayoutParams(params);

        // Only a selected row with TalkBack on gets a description including its selection state;
        // other rows get the plain display name.
        if (com.sec.android.mimage.photoretouching.lpe.util.Utils.isTalkBackEnabled(mContext) && mStyle.isSelected()) {
            holder.styleTxt.setContentDescription(com.sec.android.mimage.photoretouching.lpe.util.Utils.getContentDescriptionEffectManagerButtonWithSelection(
                    mContext, getFontName(position), true));
        } else {
            holder.styleTxt.setContentDescription(getFontName(position));
        }
        com.sec.android.mimage.photoretouching.lpe.util.Utils.setHovering(mContext, holder.styleTxt);

        // Picks the row's typeface from mTypefaces by the same position used for names and styles.
        setFont(position, holder.styleTxt);
    }

    @Override
    public int getItemCount() {
        // The row count follows mFontNames, which must match the sizes of mStylesList and
        // mTypefaces.
        return mFontNames.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Converts dp to pixels with rounding; 10 dp at density 2.625 gives 26.25, rounded to 26.
     */
    public int getPx(float dp) {
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Falls back to Typeface.DEFAULT when the slot holds null, as the droidSansFont slot can.
     */
    public void setFont(int position, TextView view) {
        Typeface tmpTypeface;
        tmpTypeface = (Typeface) mTypefaces.elementAt(position);
        if (tmpTypeface != null) {
            view.setTypeface(tmpTypeface);
        } else {
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * The view must be a TextEditorEditText or the cast throws ClassCastException; it gets the
     * position as its theme and the typeface at that position.
     */
    public void setEditTextFont(int position, EditText view) {
        ((TextEditorEditText)view).setTheme(position);
        Typeface tmpTypeface;
        tmpTypeface = (Typeface) mTypefaces.elementAt(position);
        if (tmpTypeface != null) {
            view.setTypeface(tmpTypeface);
        } else {
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    private Typeface getFont(String fontFileName, String fontPackageName) {
        Typeface mTypeface = null;

        // The finder's entries name .xml files while the font lives in a .ttf of the same base
        // name: Foo.xml becomes Foo.ttf; every .xml occurrence in the name is replaced.
        fontFileName = fontFileName.replace(".xml", ".ttf");


        try {
            ApplicationInfo tAppInfo = mPackageManager.getApplicationInfo(fontPackageName, PackageManager.GET_META_DATA);

            tAppInfo.publicSourceDir = tAppInfo.sourceDir;
            Resources resources = mPackageManager.getResourcesForApplication(tAppInfo);

            mFontAssetManager = resources.getAssets();
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.toString());
            // Returns null when the package cannot be resolved, which loadDownloadedFont treats as
            // an unloadable font.
            return mTypeface;
        }

        try {
            // Opened and closed only to test that the asset exists; the typeface itself is created
            // from the asset path below.
            InputStream is = mFontAssetManager.open(FONT_DIRECTORY + fontFileName);
            is.close();
        } catch (IOException e){
            Log.e(TAG, "IOException : " + e.toString());

            // Font is not in the package assets, try its content provider
            mTypeface = getFontFromCR(fontFileName, fontPackageName);
            return mTypeface;
        }
        try {
            // A failure here is logged and leaves the result null.
            mTypeface = Typeface.createFromAsset(mFontAssetManager, FONT_DIRECTORY + fontFileName);
        } catch(Exception e) {
            Log.e(TAG, "Exception : " + e.toString());
        }

        return mTypeface;
    }

    /**
     * Reads the font through the package's content provider, copies it into a temporary file and
     * creates the typeface from that file; returns null when no stream can be opened or no temp
     * file created.
     */
    private Typeface getFontFromCR(String fontFileName, String fontPackageName) {
        BufferedOutputStream os = null;
        FileOutputStream fOut = null;
        InputStream isFont = null;
        File fTemp = null;
        Typeface tempFontFile = null;
        ContentResolver cr = null;

        try {
            cr = mContext.getContentResolver();
        } catch (Exception e) {
            return tempFontFile;
        }

        String fontUrl = "content://" + fontPackageName + "/" + FONT_DIRECTORY + fontFileName;
        Uri uriFont = Uri.parse(fontUrl);
        try {
            isFont = cr.openInputStream(uriFont);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.toString());
            return null;
        }
        // Copy the font into a temp file and load the typeface from that file
        try {
            // Creates a file in the default temp directory with prefix font and, since the suffix
            // is null, the .tmp suffix.
            fTemp = File.createTempFile("font", null);
        } catch (IOException e) {
            Log.e(TAG, "" + e);
            try {
                isFont.close();
            } catch (Exception ex) {
                Log.e(TAG, "" + ex);
            }
            return null;
        }

        try {
            fOut = new FileOutputStream(fTemp);
            os = new BufferedOutputStream(fOut);

            // Copies 1024 bytes at a time until read returns -1 at the end of the stream.
            byte[] b = new byte[1024];
            int count = 0;
            while ((count = isFont.read(b)) > 0) {
                os.write(b, 0, count);
            }
            os.flush();
            // The flush before this line ensures the file holds every byte when the typeface is
            // created; the temp file is deleted only after the typeface has been created.
            tempFontFile = Typeface.createFromFile(fTemp);
            fTemp.delete();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "" + e);
        } catch (IOException e) {
            Log.e(TAG, "" + e);
        } finally {
            // The streams are closed only when both output streams were opened; the input stream
            // is closed inside the same block.
            if (os != null && fOut != null) {
                try {
                    os.flush();
                    fOut.flush();
                    os.close();
                    fOut.close();
                    if (isFont != null) {
                        isFont.close();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "" + ex);
                }
            }
        }
        return tempFontFile;
    }

    /**
     * Same count as getItemCount.
     */
    public int getCount() {
        return mFontNames.size();
    }

    /**
     * Turns a raw font name into its display label; matching is case-sensitive and unmatched
     * names, including the built-in Roboto names, are returned unchanged, so Cooljazz shows the
     * cool label while cooljazz stays as is.
     */
    public String getFontName(int pos) {
        String tmpString = "";
        tmpString = (mFontNames.elementAt(pos)).toString();

        if (tmpString.equals(COOL)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_cool));
        } else if (tmpString.equals(ROSE)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_rose));
        } else if (tmpString.equals(CHOCO)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_choco));
        } else if (tmpString.equals(ROSE_MARY)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_rose));
        } else if (tmpString.equals(CHOCO_COOKY)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_choco));
        } else if (tmpString.equals(COOL_JAZZ)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_cool));
        } else if (tmpString.equals(SAMSUNG_SANS) || tmpString.equals("SamsungSans")) {
            // Both spellings map to a fixed label that is not read from string resources.
            tmpString = "Samsung Sans";
        } else if (tmpString.equals(APPLE_MINT)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_applemint));
        } else if (tmpString.equals(TINKER_BELL)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_tinkerbell));
        } else if (tmpString.equals(SHAONV)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_girl));
        } else if (tmpString.equals(KAITI)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_kaiti));
        } else if (tmpString.equals(MIAO)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_miao));
        } else if (tmpString.equals(MARUBERI)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_maruberi));
        } else if (tmpString.equals(MINCHO)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_mincho));
        } else if (tmpString.equals(POP)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_pop));
        } else if (tmpString.equals(FOUNDATION)) {
            tmpString = ((String) mContext.getResources().getText(
                    R.string.monotype_dialog_font_gothicbold));
        }
        return tmpString;
    }

    /**
     * Caches the row's container and label so binding avoids repeated view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView styleTxt;
        private LinearLayout stylesParentLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            stylesParentLayout = (LinearLayout) itemView.findViewById(R.id.styles_parent_layout);
            styleTxt = (TextView) itemView.findViewById(R.id.styles_txt);
        }
    }

    // Font name
    public static final String COOL = "Cool";
    /**
     * Raw names matched in getFontName; some pairs, such as Rose and Rosemary, share one localized
     * label.
     */
    public static final String ROSE = "Rose";
    public static final String CHOCO = "Choco";
    public static final String FOUNDATION = "Foundation";
    public static final String ROSE_MARY = "Rosemary";
    public static final String CHOCO_COOKY = "Chococooky";
    public static final String COOL_JAZZ = "Cooljazz";
    public static final String SAMSUNG_SANS = "Samsungsans";

    // Font name
    public static final String APPLE_MINT = "Applemint";
    public static final String TINKER_BELL = "Tinkerbell";
    public static final String SHAONV = "Shaonv";
    public static final String KAITI = "Kaiti";
    public static final String MIAO = "Miao";
    public static final String MARUBERI = "UDRGothic";
    public static final String MINCHO = "UDMincho";
    public static final String POP = "Pop";
}
