package assistant;

import android.app.Activity;

import aisettings.IntelligenceServiceHelper;

/** Runs commands of the AI settings screens; 41 asks the AI service to set up as a pop-up (small screens). */
public class AssistantSettingsController {
    public static final int COMMAND_SETUP_POPUP = 41;
    private final Activity activity;

    public AssistantSettingsController(Activity activity) {
        this.activity = activity;
    }

    public void handleCommand(int command, Object arg) {
        if (command == COMMAND_SETUP_POPUP) {
            IntelligenceServiceHelper.requestSetup(activity, true);
        }
    }
}
