package base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.SPEActivity;

import java.util.ArrayList;
import java.util.Locale;

import controller.BixbyHandler;
import controller.EditorController;
import core.ActivityTracker;
import device.DeviceState;
import image.ImageSource;
import item.EditItem;
import update.Subscription;
import update.UpdateManager;
import view.EditorView;
import view.OverlayView;
import window.HdrRatioListener;

/**
 * Base of the photo editor screen: the state that the screen, its controller and its listeners
 * share (the editor view, the controller, the launch's pick mode and service, permissions,
 * receivers and update subscriptions) and the steps around an edit (exit, menu action, release).
 */
public abstract class BaseEditorActivity extends AppCompatActivity implements EditorHost {
    /** The editor instance that is registered (open); at most one at a time. */
    public static SPEActivity speInstance;

    public EditorController controller;
    public EditorView editorView;
    public FrameLayout previewLayout;
    public BixbyApi bixbyApi;
    public BixbyHandler bixbyHandler;
    public boolean pickMode;
    public String service;
    public boolean permissionGranted;
    public boolean registered;
    public boolean layoutInitialized;
    public boolean transitionEnabled;
    public boolean showImmediately = true;
    public boolean easyModeChanged;
    public boolean dngEdited;
    public boolean destroyed;
    public long editorVersion;
    public long galleryVersion;
    /** Gallery builds from this version on run their own transition in multi-window. */
    public long minGalleryVersion = 1300000000L;
    public int layoutDirection;
    public Locale currentLocale;
    public Configuration lastConfiguration;
    public Object pendingInsets;
    public Menu optionsMenu;
    public Dialog noticeDialog;
    public Dialog confirmDialog;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler displayHandler = new Handler(Looper.getMainLooper());
    public DisplayManager displayManager;
    public DisplayChangeListener displayListener = new DisplayChangeListener(this);
    public HdrRatioListener hdrRatioListener;
    public MediaReceiver mediaReceiver = new MediaReceiver(this);
    /** Tells the editor that the collage it was opened from is closing. */
    public final BroadcastReceiver collageReceiver = new MediaReceiver(this);
    public final ArrayList<Subscription> updateSubscriptions = new ArrayList<>();

    @Override
    public final android.app.Activity activity() {
        return this;
    }

    @Override
    public final EditorController controller() {
        return controller;
    }

    @Override
    public final EditorView editorView() {
        return editorView;
    }

    @Override
    public final boolean isLayoutInitialized() {
        return layoutInitialized;
    }

    @Override
    public final void setPendingInsets(Object insets) {
        pendingInsets = insets;
    }

    @Override
    public final Dialog noticeDialog() {
        return noticeDialog;
    }

    public abstract OverlayView getOverlayView();

    public abstract void onItemSelected(EditItem editItem);

    public abstract ImageSource getImageSource();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityTracker.register(getApplication());
        lastConfiguration = new Configuration(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        lastConfiguration = new Configuration(configuration);
    }

    /** Leaves the editor without a result, as the back key does with nothing to save. */
    @Override
    public void exitEditor() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** An editing menu item (save, share) was chosen: the edit session ends with it. */
    public void onEditorMenuAction() {
        DeviceState.editing = false;
    }

    /** Called once permission handling and the editor's setup are done. */
    public void onInitFinished() {
        DeviceState.loaded = controller != null && controller.imageData != null;
    }

    /** Drops what the editor holds for the image: subscriptions and the controller's buffers. */
    public void releaseResources() {
        for (Subscription s : updateSubscriptions) {
            s.cancel();
        }
        updateSubscriptions.clear();
        if (controller != null && controller.imageData != null) {
            controller.imageData.release();
        }
    }

    /** Marks that an update is offered; the options menu shows the badge when it is rebuilt. */
    @Override
    public void showUpdateBadge() {
        if (UpdateManager.context != null) {
            UpdateManager.context.getSharedPreferences(UpdateManager.prefsName, Context.MODE_PRIVATE)
                    .edit().putBoolean(UpdateManager.updateKey, true).apply();
        }
        invalidateOptionsMenu();
    }

}
