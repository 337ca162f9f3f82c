package features;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A set of named editor features that a device offers. */
public final class FeatureSet {
    private final Set<String> names = new LinkedHashSet<>();

    public FeatureSet(String... names) {
        Collections.addAll(this.names, names);
    }

    public boolean has(String name) {
        return names.contains(name);
    }
}
