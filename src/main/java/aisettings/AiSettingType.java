package aisettings;

/** The AI features that have a settings page, each with the setting that turns it on. */
public enum AiSettingType {
    AI_SETTING_TYPE_PORTRAIT_STUDIO("portrait_studio"),
    AI_SETTING_TYPE_SKETCH_TO_IMAGE("sketch_to_image"),
    AI_SETTING_TYPE_OBJECT_ERASER("object_eraser"),
    AI_SETTING_TYPE_BEST_FACE("best_face");

    public final String prefKey;

    AiSettingType(String prefKey) {
        this.prefKey = prefKey;
    }
}
