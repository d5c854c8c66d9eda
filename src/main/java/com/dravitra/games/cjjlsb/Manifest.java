package com.dravitra.games.cjjlsb;

/**
 * Wrapper class for {@code AndroidManifest.xml} permissions.
 */
public final class Manifest {
    public static final class permission {
        /**
         * The same string as android.Manifest.permission.READ_LOGS, declared in this package.
         */
        public static final String READ_LOGS="android.permission.READ_LOGS";
    }
}
