/*
 * Service versions and the version string each one carries. IMAGEN_2 has none, so getVersion
 * returns null for it.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import androidx.annotation.Nullable;

public enum ImagenServiceVersion {
    IMAGEN_2(null),
    IMAGEN_3("version_2");

    @Nullable
    private final String version;

    ImagenServiceVersion(@Nullable final String version) {
        this.version = version;
    }

    @Nullable
    public String getVersion() {
        return version;
    }
}
