package controller;

/** State of the preview shown over the editor: whether a RAW edit's result was applied to it. */
public final class PreviewState {
    public boolean dngApplied;
}
