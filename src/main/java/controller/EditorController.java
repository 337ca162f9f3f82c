package controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.RawEditActivity;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import device.DeviceState;
import image.ImageData;
import ui.ActionBarManager;
import ui.BottomMenu;
import ui.EffectPanel;
import util.EditorUtils;
import util.FileUtils;
import util.IntentUtils;
import view.EditorView;

/**
 * Runs the editor on one image: loads it from the launch intent, opens the editing states on its
 * pixels from the bottom menu, applies, undoes and redoes them, and saves the result (to the
 * caller's output URI, or next to the original) and hands it back to the caller.
 */
public class EditorController extends BaseController implements View.OnClickListener {
    public static final String TAG = "SPE_EditorController";
    public final EditorView editorView;
    public final boolean fromPicker;
    public ImageData imageData;
    public Uri sourceUri;
    public Uri savedUri;
    public float hdrSdrRatio = 1.0f;
    private boolean started;

    public EditorController(EditorView editorView, Activity activity, boolean fromPicker, Object unused) {
        super(activity);
        this.editorView = editorView;
        this.fromPicker = fromPicker;
        this.sourceUri = sourceOf(activity.getIntent());
        Bitmap bitmap = sourceUri != null ? load(activity, sourceUri) : null;
        if (bitmap != null) {
            imageData = new ImageData(activity, bitmap);
            EditorUtils.currentUri = sourceUri;
        } else {
            Log.e(TAG, "no image to edit in " + activity.getIntent());
        }
    }

    /** The image a launch names: the "filepath" extra, the data URI or a shared stream. */
    public static Uri sourceOf(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcelable p = intent.getParcelableExtra("filepath");
        if (p instanceof Uri) {
            return (Uri) p;
        }
        String path = intent.getStringExtra("filepath");
        if (path != null) {
            return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        }
        if (intent.getData() != null) {
            return intent.getData();
        }
        Parcelable stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        return stream instanceof Uri ? (Uri) stream : null;
    }

    static Bitmap load(Activity activity, Uri uri) {
        try {
            // The photo at its own size: the edits work on these pixels and save them.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inMutable = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + uri + ": " + e);
            return null;
        }
    }

    /** Binds the screen: bars, slider panel and tools, and shows the image. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        actionBarManager = new ActionBarManager(context, this);
        bottomMenu = new BottomMenu(context);
        viewManager = new ViewManager(context, editorView);
        EffectPanel panel = new EffectPanel(context.findViewById(R.id.effect_bar), (SeekBar) context.findViewById(R.id.effect_seekbar),
                (TextView) context.findViewById(R.id.effect_value));
        stateManager = new StateManager(context, imageData, editorView, panel, actionBarManager);
        // The screen reads the managers whether or not there is an image, so they exist first.
        if (imageData == null) {
            Toast.makeText(context, R.string.editor_no_image, Toast.LENGTH_SHORT).show();
            context.setResult(Activity.RESULT_CANCELED);
            context.finish();
            return;
        }
        View apply = context.findViewById(R.id.btn_apply);
        if (apply != null) {
            apply.setOnClickListener(this);
        }
        editorView.setImage(imageData.bitmap);
        stateManager.refresh();
        // The launch may ask for a tool: the effect state (service spe_effect), or the adjust
        // state's crop (crop mode, service spe_crop).
        if ("spe_effect".equals(context.getIntent().getStringExtra("service"))) {
            onStateClick(R.id.mode_effect);
        } else if (EditorUtils.cropMode) {
            onStateClick(R.id.mode_adjustment);
            onStateClick(R.id.tool_crop);
        }
        DeviceState.editing = true;
        DeviceState.loaded = true;
        startRawEdit();
    }

    /** Request code of the RAW edit, whose result the screen takes over (SharedData.dngResult). */
    public static final int REQUEST_RAW_EDIT = 15;

    /**
     * A RAW (DNG) photo is first developed in the RAW edit, unless its result was already taken
     * over; a RAW edit interrupted by a configuration change is started again.
     */
    private void startRawEdit() {
        Intent intent = context.getIntent();
        String path = FileUtils.getFilePath(context, sourceUri);
        boolean dng = "image/x-adobe-dng".equals(intent.getType()) || path != null && path.toLowerCase(java.util.Locale.ROOT).endsWith(".dng");
        if (dng && (!intent.getBooleanExtra("is_from_dng_edit", false) || intent.getBooleanExtra("redo_dng_edit", false))) {
            intent.removeExtra("redo_dng_edit");
            context.startActivityForResult(new Intent(context, RawEditActivity.class).putExtra("filepath", path), REQUEST_RAW_EDIT);
        }
    }

    public int getCurrentMode() {
        return stateManager != null ? stateManager.mode.id : 0;
    }

    public void setHdrSdrRatio(float ratio) {
        hdrSdrRatio = ratio;
    }

    /** Shows (or hides) the image in the given preview view, over the editor. */
    public void showPreview(boolean show, ImageView imageView, boolean animate) {
        if (imageView == null) {
            return;
        }
        if (show && imageData != null) {
            imageView.setImageBitmap(imageData.bitmap);
            imageView.setVisibility(View.VISIBLE);
            if (animate) {
                imageView.setAlpha(0f);
                imageView.animate().alpha(1f).setDuration(250L).start();
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshImage() {
        if (stateManager != null) {
            stateManager.refresh();
        }
    }

    public boolean hasUnsavedEdits() {
        return stateManager != null && savedUri == null && (stateManager.canUndo() || stateManager.mode != EditMode.NONE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "result " + requestCode + " " + resultCode);
    }

    public void onLocaleChanged() {
        context.getWindow().getDecorView().requestLayout();
    }

    public void onConfigurationChanged() {
        editorView.fitImage();
    }

    public void onLayoutDirectionChanged() {
        if (viewManager != null) {
            viewManager.refresh();
        }
    }

    /** A tap on a bottom-menu state or one of the open state's tools. */
    public void onStateClick(int id) {
        if (stateManager == null || imageData == null) {
            return;
        }
        if (id == R.id.mode_adjustment) {
            open(EditMode.ADJUSTMENT, R.id.tool_crop, R.id.tool_rotate, R.id.tool_flip);
        } else if (id == R.id.mode_tone) {
            open(EditMode.TONE);
        } else if (id == R.id.mode_color) {
            open(EditMode.COLOR);
        } else if (id == R.id.mode_effect) {
            open(EditMode.EFFECT);
        } else if (id == R.id.mode_portrait) {
            open(EditMode.PORTRAIT);
        } else if (id == R.id.mode_doodle) {
            open(EditMode.DOODLE, R.id.tool_pen, R.id.tool_mosaic, R.id.tool_eraser, R.id.tool_color);
        } else if (id == R.id.mode_text) {
            open(EditMode.TEXT, R.id.tool_text_input, R.id.tool_color);
        } else if (id == R.id.tool_crop) {
            stateManager.startCrop();
        } else if (id == R.id.tool_rotate) {
            stateManager.rotateRight();
        } else if (id == R.id.tool_flip) {
            stateManager.flipHorizontal();
        } else if (id == R.id.tool_pen) {
            stateManager.doodleTool.type = tools.DoodleTool.PEN;
        } else if (id == R.id.tool_mosaic) {
            stateManager.doodleTool.type = tools.DoodleTool.MOSAIC;
        } else if (id == R.id.tool_eraser) {
            stateManager.doodleTool.type = tools.DoodleTool.ERASER;
        } else if (id == R.id.tool_color) {
            stateManager.nextColor();
        }
    }

    private void open(EditMode mode, int... toolIds) {
        stateManager.open(mode);
        bottomMenu.showTools(toolIds);
        View apply = context.findViewById(R.id.btn_apply);
        if (apply != null) {
            apply.setVisibility(View.VISIBLE);
        }
        // Apply is in the tool bar, which a slider state (no tools) shows for it too.
        v(R.id.control_bar, View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        onMenuSelected(v.getId());
    }

    /** Menu items and the top bar: save, save a copy, share, undo, redo, apply, cancel. */
    @Override
    public void onMenuSelected(int id) {
        if (stateManager == null || imageData == null) {
            return;
        }
        if (id == R.id.btn_apply) {
            stateManager.apply();
            bottomMenu.showTools(new int[0]);
            v(R.id.btn_apply, View.GONE);
        } else if (id == R.id.undo_button) {
            stateManager.undo();
        } else if (id == R.id.redo_button || id == R.id.redo_button_rtl) {
            stateManager.redo();
        } else if (id == R.id.menu_save || id == R.id.btn_save_edit || id == R.id.menu_save_copy) {
            stateManager.apply();
            Uri uri = save(id == R.id.menu_save_copy);
            if (uri != null) {
                Intent result = new Intent().setDataAndType(uri, "image/jpeg").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.setResult(Activity.RESULT_OK, result);
                context.finish();
            }
        } else if (id == R.id.menu_share) {
            stateManager.apply();
            Uri previous = savedUri;
            Uri uri = save(true);
            // A shared copy does not save the edit itself.
            savedUri = previous;
            if (uri != null) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(send, null));
            }
        } else if (id == R.id.btn_cancel_edit) {
            if (stateManager.mode != EditMode.NONE) {
                stateManager.cancel();
                bottomMenu.showTools(new int[0]);
                v(R.id.btn_apply, View.GONE);
            } else {
                context.setResult(Activity.RESULT_CANCELED);
                context.finish();
            }
        } else if (id == R.id.more_container) {
            context.openOptionsMenu();
        }
    }

    private void v(int id, int visibility) {
        View view = context.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Writes the edited image as JPEG: to the file named by the caller's "output" extra (the
     * collage's result file for an edit the collage started) or to its
     * EXTRA_OUTPUT where it gave one, else beside
     * the original (or in Pictures) under a new name, registered with the media store. Returns its
     * URI, or null where it could not be written.
     */
    public Uri save(boolean copy) {
        imageData.show(imageData.workPixels);
        Bitmap bitmap = imageData.bitmap;
        Uri output = context.getIntent() != null ? context.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
        DeviceState.saving = true;
        EditorUtils.backgroundWorking = true;
        String outputPath = context.getIntent() != null ? context.getIntent().getStringExtra("output") : null;
        if (outputPath == null && IntentUtils.isFromCollage(context.getIntent())) {
            // The collage reads the edited photo back from its fixed result file.
            outputPath = CollageConstants.PE_RESULT_PATH;
        }
        try {
            // The caller may name the result file, but none of this app's own private files.
            if (outputPath != null && new File(outputPath).getCanonicalPath().startsWith(context.getDataDir().getCanonicalPath() + File.separator)) {
                outputPath = null;
            }
            if (outputPath != null && !copy) {
                // Callers that read the result from a file (the collage) name it in "output".
                File file = new File(outputPath);
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                savedUri = Uri.fromFile(file);
                return savedUri;
            }
            if (output != null && !copy) {
                try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                savedUri = output;
                return output;
            }
            File file = targetFile();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            Uri inserted = null;
            try {
                inserted = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                Log.w(TAG, "media store: " + e);
            }
            savedUri = inserted != null ? inserted : Uri.fromFile(file);
            Log.i(TAG, "saved " + file);
            return savedUri;
        } catch (Exception e) {
            Log.e(TAG, "save failed: " + e);
            Toast.makeText(context, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            DeviceState.saving = false;
            EditorUtils.backgroundWorking = false;
        }
    }

    private File targetFile() {
        File dir = null;
        if (sourceUri != null && "file".equals(sourceUri.getScheme()) && sourceUri.getPath() != null) {
            dir = new File(sourceUri.getPath()).getParentFile();
        }
        if (dir == null || !dir.canWrite()) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEditor");
        }
        dir.mkdirs();
        String base = "edited";
        if (sourceUri != null && sourceUri.getLastPathSegment() != null) {
            base = sourceUri.getLastPathSegment().replaceAll("\\.[^.]*$", "");
        }
        File file = new File(dir, base + "_edited.jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_edited_" + i + ".jpg");
        }
        return file;
    }

    @Override
    public void destroy() {
        super.destroy();
        editorView.setTouchTarget(null);
        DeviceState.editing = false;
    }
}
