package controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayDeque;

import constants.ModeHolder;
import image.ImageData;
import item.EditItem;
import tools.DoodleTool;
import tools.MediaTool;
import tools.ObjectTool;
import tools.ViewTool;
import ui.ActionBarManager;
import ui.EffectPanel;
import view.EditorView;

/**
 * Switches the editing states and keeps the history. An open state works on the preview pixels;
 * applying it makes the preview the new work pixels and records the previous ones for undo.
 * Rotating and flipping are applied at once; a crop rectangle, dragged in the adjust state, is
 * applied like the other states.
 */
public final class StateManager implements EffectPanel.Listener, EditorView.TouchTarget {
    public static final int MAX_HISTORY = 10;

    private static final class Snapshot {
        final int[] pixels;
        final int[] original;
        final int width;
        final int height;

        Snapshot(ImageData d) {
            pixels = d.workPixels.clone();
            original = d.originalPixels.clone();
            width = d.width;
            height = d.height;
        }
    }

    public final Activity context;
    public final ImageData imageData;
    public final EditorView editorView;
    public ActionBarManager actionBarManager;
    public final EffectPanel effectPanel;
    public final PreviewState previewState = new PreviewState();
    public final MediaTool mediaTool;
    public final ObjectTool objectTool = new ObjectTool();
    public final ViewTool viewTool;
    public final DoodleTool doodleTool = new DoodleTool();
    /** The tool of the open state: the slider panel, the doodle tool, the object tool or the view tool. */
    public Object currentTool;
    public EditMode mode = EditMode.NONE;
    public int value;
    /** The text the text state places. */
    public String text = "Text";
    /** The adjust state's crop: the image rectangle that apply keeps (null: no crop). */
    public Rect cropRect;
    private float cropX, cropY;
    private final ArrayDeque<Snapshot> undoStack = new ArrayDeque<>();
    private final ArrayDeque<Snapshot> redoStack = new ArrayDeque<>();
    private Runnable changed;

    public StateManager(Activity activity, ImageData imageData, EditorView editorView, EffectPanel effectPanel, ActionBarManager actionBarManager) {
        this.context = activity;
        this.imageData = imageData;
        this.editorView = editorView;
        this.effectPanel = effectPanel;
        this.actionBarManager = actionBarManager;
        this.mediaTool = new MediaTool(activity);
        this.viewTool = new ViewTool(editorView);
        this.currentTool = viewTool;
    }

    /** Called after every change of the shown image (for the screen's own bookkeeping). */
    public void setOnChanged(Runnable r) {
        changed = r;
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** Opens a state; an open state is first applied. */
    public void open(EditMode m) {
        if (mode != EditMode.NONE && mode != m) {
            apply();
        }
        mode = m;
        value = 0;
        cropRect = null;
        System.arraycopy(imageData.workPixels, 0, imageData.previewPixels, 0, imageData.workPixels.length);
        java.util.Arrays.fill(imageData.maskPixels, 0);
        if (m.usesSlider() || m == EditMode.TEXT) {
            currentTool = effectPanel;
            effectPanel.show(0, this);
        } else {
            effectPanel.hide();
            currentTool = m == EditMode.DOODLE ? doodleTool : viewTool;
        }
        if (m == EditMode.TEXT) {
            currentTool = objectTool;
        }
        editorView.setTouchTarget(m == EditMode.DOODLE || m == EditMode.TEXT ? this : null);
        ModeHolder.setMode(m.id);
        refresh();
    }

    @Override
    public void onValueChanged(int v) {
        value = v;
        int[] work = imageData.workPixels;
        int[] preview = imageData.previewPixels;
        switch (mode) {
            case TONE:
                PixelOps.brightness(work, preview, v);
                break;
            case COLOR:
                PixelOps.saturation(work, preview, v);
                break;
            case EFFECT:
                PixelOps.sepia(work, preview, v);
                break;
            case PORTRAIT:
                PixelOps.backgroundBlur(work, preview, imageData.width, imageData.height, v);
                break;
            default:
                return;
        }
        refresh();
    }

    @Override
    public boolean onImageTouch(int action, float x, float y) {
        if (mode == EditMode.ADJUSTMENT) {
            dragCrop(action, Math.max(0, Math.min(imageData.width, x)), Math.max(0, Math.min(imageData.height, y)));
            return true;
        }
        if (x < 0 || y < 0 || x >= imageData.width || y >= imageData.height) {
            return action == MotionEvent.ACTION_DOWN;
        }
        if (mode == EditMode.DOODLE) {
            if (action == MotionEvent.ACTION_DOWN) {
                doodleTool.begin(x, y);
            }
            doodleTool.moveTo(imageData, x, y);
            refresh();
            return true;
        }
        if (mode == EditMode.TEXT && action == MotionEvent.ACTION_UP) {
            placeText(x, y);
            return true;
        }
        return action == MotionEvent.ACTION_DOWN;
    }

    /** From now a drag on the image spans the crop rectangle. */
    public void startCrop() {
        cropRect = null;
        editorView.setTouchTarget(this);
    }

    /** The rectangle from the drag's first point to this one; the preview dims what is cut off. */
    private void dragCrop(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            cropX = x;
            cropY = y;
        }
        cropRect = new Rect(Math.round(Math.min(cropX, x)), Math.round(Math.min(cropY, y)), Math.round(Math.max(cropX, x)), Math.round(Math.max(cropY, y)));
        PixelOps.dimOutside(imageData.workPixels, imageData.previewPixels, imageData.width, cropRect);
        refresh();
    }

    /** Draws the text with its lower-left corner at (x, y); the slider sets the size (24 to 120 px). */
    public void placeText(float x, float y) {
        // The words typed into the text field, which shows once the text state is open.
        android.widget.TextView input = context.findViewById(com.sec.android.mimage.photoretouching.R.id.tool_text_input);
        if (input != null && input.length() > 0) text = input.getText().toString();
        float size = 72f + value * 0.48f;
        Bitmap layer = Bitmap.createBitmap(imageData.width, imageData.height, Bitmap.Config.ARGB_8888);
        layer.setPixels(imageData.previewPixels, 0, imageData.width, 0, 0, imageData.width, imageData.height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(doodleTool.color);
        new Canvas(layer).drawText(text, x, y, paint);
        layer.getPixels(imageData.previewPixels, 0, imageData.width, 0, 0, imageData.width, imageData.height);
        objectTool.addItem(new EditItem(text, new RectF(x, y - size, x + paint.measureText(text), y)));
        refresh();
    }

    /** Makes the open state's preview the image; a state that changed nothing leaves no history. */
    public void apply() {
        if (mode == EditMode.NONE) {
            return;
        }
        if (cropRect != null) {
            // The preview only dims the crop; an empty rectangle (a tap) crops nothing.
            if (!cropRect.isEmpty()) {
                push(undoStack, new Snapshot(imageData));
                redoStack.clear();
                imageData.originalPixels = PixelOps.crop(imageData.originalPixels, imageData.width, cropRect);
                imageData.setImage(cropRect.width(), cropRect.height(), PixelOps.crop(imageData.workPixels, imageData.width, cropRect));
            }
        } else if (!java.util.Arrays.equals(imageData.previewPixels, imageData.workPixels)) {
            push(undoStack, new Snapshot(imageData));
            redoStack.clear();
            System.arraycopy(imageData.previewPixels, 0, imageData.workPixels, 0, imageData.workPixels.length);
        }
        close();
    }

    /** Leaves the open state without changing the image. */
    public void cancel() {
        if (mode == EditMode.NONE) {
            return;
        }
        System.arraycopy(imageData.workPixels, 0, imageData.previewPixels, 0, imageData.workPixels.length);
        close();
    }

    private void close() {
        mode = EditMode.NONE;
        value = 0;
        cropRect = null;
        effectPanel.hide();
        editorView.setTouchTarget(null);
        currentTool = viewTool;
        ModeHolder.setMode(0);
        refresh();
    }

    public void rotateRight() {
        transform(true);
    }

    public void flipHorizontal() {
        transform(false);
    }

    private void transform(boolean rotate) {
        push(undoStack, new Snapshot(imageData));
        redoStack.clear();
        int w = imageData.width, h = imageData.height;
        int[] work = rotate ? PixelOps.rotateRight(imageData.workPixels, w, h) : PixelOps.flipHorizontal(imageData.workPixels, w, h);
        int[] original = rotate ? PixelOps.rotateRight(imageData.originalPixels, w, h) : PixelOps.flipHorizontal(imageData.originalPixels, w, h);
        imageData.originalPixels = original;
        imageData.setImage(rotate ? h : w, rotate ? w : h, work);
        cropRect = null;
        refresh();
        editorView.fitImage();
    }

    public void undo() {
        if (mode != EditMode.NONE) {
            boolean pending = cropRect != null || !java.util.Arrays.equals(imageData.previewPixels, imageData.workPixels);
            cancel();
            if (pending) {
                return;
            }
        }
        if (undoStack.isEmpty()) {
            return;
        }
        push(redoStack, new Snapshot(imageData));
        restore(undoStack.pop());
    }

    public void redo() {
        if (mode != EditMode.NONE) {
            cancel();
        }
        if (redoStack.isEmpty()) {
            return;
        }
        push(undoStack, new Snapshot(imageData));
        restore(redoStack.pop());
    }

    private void restore(Snapshot s) {
        imageData.originalPixels = s.original.clone();
        imageData.setImage(s.width, s.height, s.pixels);
        refresh();
        editorView.fitImage();
    }

    private static void push(ArrayDeque<Snapshot> stack, Snapshot s) {
        stack.push(s);
        while (stack.size() > MAX_HISTORY) {
            stack.removeLast();
        }
    }

    public void resetHistory() {
        undoStack.clear();
        redoStack.clear();
        updateMenu();
    }

    /** Shows the preview of the open state, or the work pixels. */
    public void refresh() {
        int kind = mode == EditMode.NONE ? ControllerTask.SHOW_WORK : ControllerTask.SHOW_PREVIEW;
        imageData.renderer.queue(new ControllerTask(kind, imageData, null).then(() -> {
            editorView.setImage(imageData.bitmap);
            if (changed != null) {
                changed.run();
            }
        }));
        updateMenu();
    }

    public void updateMenu() {
        if (actionBarManager != null) {
            actionBarManager.setHistory(canUndo() || mode != EditMode.NONE, canRedo());
        }
    }

    public int doodleColor() {
        return doodleTool.color;
    }

    /** The next pen colour of a small palette: red, blue, green, yellow, white, black. */
    public void nextColor() {
        int[] palette = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.WHITE, Color.BLACK};
        int i = 0;
        while (i < palette.length && palette[i] != doodleTool.color) {
            i++;
        }
        doodleTool.color = palette[(i + 1) % palette.length];
    }
}
