package analytics;

/** Screens that usage events are logged under. */
public enum LogScreen {
    SCREEN_AGIF,
    SCREEN_DECORATION,
    SCREEN_LASSO,
    SCREEN_MY_STICKER_CREATION,
    SCREEN_RAW_EDIT,
    SCREEN_SETTINGS_GENERATIVE_EDIT,
    SPE_SELECT_GSE_TEXTEDITOR_SCREEN
}
