package M2;

import java.util.function.Predicate;

/** Tells whether an entry of the "cloud_ai_enabled_features" setting names the feature of this id. */
public final class CloudFeatureFilter implements Predicate<String> {
    /** Feature 17: the pet studio. */
    public static final int PET_STUDIO = 17;
    private final int feature;

    public CloudFeatureFilter(int feature) {
        this.feature = feature;
    }

    @Override
    public boolean test(String entry) {
        String name = entry == null ? "" : entry.trim();
        switch (feature) {
            case PET_STUDIO:
                return name.equalsIgnoreCase("pet_studio") || name.equals(String.valueOf(PET_STUDIO));
            default:
                return name.equals(String.valueOf(feature));
        }
    }
}
