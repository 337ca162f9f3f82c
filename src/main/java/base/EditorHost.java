package base;

import android.app.Activity;
import android.app.Dialog;

import controller.EditorController;
import view.EditorView;

/** What the editor screen offers its listeners and tasks. */
public interface EditorHost {
    Activity activity();

    EditorController controller();

    EditorView editorView();

    boolean isLayoutInitialized();

    void setPendingInsets(Object insets);

    Dialog noticeDialog();

    /** Asks for the media permissions where needed and opens the editor. */
    void checkPermissions();

    /** Leaves the editor without a result. */
    void exitEditor();

    void showUpdateBadge();
}
