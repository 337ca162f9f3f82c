package assistant;

import android.app.Activity;

import aisettings.IntelligenceServiceHelper;

/**
 * Runs commands of the AI settings screens; 41 asks the AI service to set up as a pop-up (small
 * screens); 27 tells that the AI features are restricted for this user.
 */
public class AssistantSettingsController {
    public static final int COMMAND_SETUP_POPUP = 41;
    public static final int COMMAND_RESTRICTED = 27;
    public Activity activity;

    public AssistantSettingsController(Activity activity) {
        this.activity = activity;
    }

    public void handleCommand(int command, Object arg) {
        if (command == COMMAND_SETUP_POPUP) {
            IntelligenceServiceHelper.requestSetup(activity, true);
        } else if (command == COMMAND_RESTRICTED && activity != null) {
            android.widget.Toast.makeText(activity, com.sec.android.mimage.photoretouching.R.string.assist_restricted, android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** The screen the controller works for from now on (the lasso screen's session). */
    public void attach(Activity activity, Object arg) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }
}
