package tuningsettings;

/** Whether a colour tuning change is in progress (the bar keeps its selection) and whether the bands are locked. */
public final class ColorTuningSettings {
    private boolean active;
    public boolean locked;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        active = value;
    }
}
