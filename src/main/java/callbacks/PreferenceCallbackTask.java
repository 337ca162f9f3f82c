/*
 * For kind 5, casts the given object to a Preference and attaches a click listener that starts the
 * permissions screen from the owning fragment. Any other kind leaves the preference as it was.
 */
package callbacks;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.sec.android.mimage.photoretouching.PermissionsActivity;

import java.util.function.Consumer;

/** Sets up a preference of a settings page; kind 5: the permissions entry opens the permissions screen. */
public class PreferenceCallbackTask implements Consumer<Object> {
    private final PreferenceFragmentCompat fragment;
    private final int kind;

    public PreferenceCallbackTask(PreferenceFragmentCompat fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void accept(Object target) {
        // The cast throws ClassCastException if accept is handed anything but a Preference,
        // whatever the kind.
        Preference preference = (Preference) target;
        if (kind == 5) {
            preference.setOnPreferenceClickListener(p -> {
                fragment.startActivity(new Intent(fragment.requireContext(), PermissionsActivity.class));
                return true;
            });
        }
    }
}
