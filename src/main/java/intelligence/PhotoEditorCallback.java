package intelligence;

/** The settings screen as the AI feature state sees it: told to show the service's state again. */
public interface PhotoEditorCallback {
    void updateIntelligenceState();
}
