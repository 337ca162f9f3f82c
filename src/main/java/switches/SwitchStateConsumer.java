package switches;

import androidx.preference.SwitchPreferenceCompat;

import java.util.function.Consumer;

/** Sets a switch preference to a state (kind 3: the Photo Assist switch). */
public class SwitchStateConsumer implements Consumer<SwitchPreferenceCompat> {
    private final int kind;
    private final boolean checked;

    public SwitchStateConsumer(int kind, boolean checked) {
        this.kind = kind;
        this.checked = checked;
    }

    @Override
    public void accept(SwitchPreferenceCompat preference) {
        preference.setChecked(checked);
    }
}
