package editor;

import android.content.res.Configuration;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ShapeView;

import adapter.ToolAdapter;
import canvas.ImageSurfaceView;

/**
 * Base of the selection screens (lasso and shape cut): the image surface with its viewport and
 * edit state, the shape frame, the tabs (1 free selection, 2 shape), the select/deselect mode,
 * and the Done/Cancel bars at the top (landscape) or bottom (portrait).
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final int MODE_SELECT = 1114113;
    public static final int MODE_TAP = 1114114;
    public static final int MODE_DESELECT = 1114115;

    public ImageSurfaceView surfaceView;
    public SelectionViewport viewport;
    public LassoEditState editState;
    public ShapeView stickerView;
    public final RectF selectionRect = new RectF();
    public int mode = MODE_SELECT;
    public int activeTab;
    public int shapeIndex;
    public volatile boolean isProcessing;
    public volatile boolean isLoaded;
    public boolean hasPendingChanges;
    public boolean featureEnabled;
    public boolean fromStickerCenter;
    public boolean useShapeList;
    public boolean viewsReady;

    public View bottomBar;
    public View topPanel;
    public View overlayView;
    public View sideView;
    public ViewGroup rootPanel;
    public LinearLayout listLayout;
    public ViewGroup cropPanel;
    public ViewGroup shapePanel;
    public ViewGroup shapeTab;
    public ViewGroup maskTab;
    public ViewGroup tabListPanel;
    public TextView shapeLabel;
    public TextView maskLabel;
    public RecyclerView toolList;
    public ToolAdapter toolAdapter;
    public ScrollView scrollView;
    public LinearLayout footerLayout;
    public View indicatorShape;
    public View indicatorCrop;
    public View indicatorFree;
    public ViewGroup topActionBar;
    public ViewGroup bottomActionBar;
    public AccessibilityListener accessibilityListener;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** 1: free selection (the lasso draws on the image); 2: a shape frame cuts the image. */
    public void setCropState(int state) {
        activeTab = state;
        boolean shape = state == 2;
        tabListPanel.setVisibility(shape ? View.VISIBLE : View.GONE);
        indicatorShape.setVisibility(shape ? View.VISIBLE : View.INVISIBLE);
        indicatorFree.setVisibility(shape ? View.INVISIBLE : View.VISIBLE);
        indicatorCrop.setVisibility(View.INVISIBLE);
        stickerView.setVisibility(shape ? View.VISIBLE : View.GONE);
        if (viewport != null) {
            viewport.clearMask();
            viewport.reset();
        }
    }

    /** The Done/Cancel bar sits at the top in landscape and at the bottom in portrait. */
    public void refreshLayout() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        topActionBar.setVisibility(landscape ? View.VISIBLE : View.GONE);
        bottomActionBar.setVisibility(landscape ? View.GONE : View.VISIBLE);
    }

    public void updateLabels() {
        maskLabel.setText(R.string.lasso_free_selection);
        shapeLabel.setText(R.string.lasso_shape);
        for (ViewGroup bar : new ViewGroup[]{topActionBar, bottomActionBar}) {
            ((TextView) bar.findViewById(R.id.btnCancel).findViewById(R.id.text)).setText(R.string.preset_cancel);
            ((TextView) bar.findViewById(R.id.btnOk).findViewById(R.id.text)).setText(R.string.lasso_done);
        }
    }

    /** Nothing is selected (or a cut is running): Done is off. */
    public void showEmptyState() {
        setDoneEnabled(false);
    }

    public void showSelectionActions() {
        setDoneEnabled(true);
    }

    private void setDoneEnabled(boolean enabled) {
        topActionBar.findViewById(R.id.btnOk).setEnabled(enabled);
        bottomActionBar.findViewById(R.id.btnOk).setEnabled(enabled);
    }

    /** Tabs switch the selection kind; Cancel closes the screen without a result. */
    public void onStateClick(View view) {
        int id = view.getId();
        if (id == R.id.sticker_shape_menu) {
            setCropState(2);
        } else if (id == R.id.sticker_mask_menu) {
            setCropState(1);
        } else if (id == R.id.btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** Once read access is granted the bars and labels are set for the image that initViews loads. */
    public void loadImageData() {
        refreshLayout();
        updateLabels();
    }

    public void showPermissionDenied(boolean finish) {
        Toast.makeText(this, R.string.lasso_permission_denied, Toast.LENGTH_LONG).show();
        if (finish) {
            finish();
        }
    }
}
