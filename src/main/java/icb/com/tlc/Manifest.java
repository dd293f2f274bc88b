package icb.com.tlc;

/**
 * The type Manifest.
 */

public final class Manifest {

    /**
     * The type Permission.
     */
    public static final class permission {
        /**
         * The constant C2D_MESSAGE.
         */
        public static final String C2D_MESSAGE = "com.icb.icampusbuddy1.gcm.permission.C2D_MESSAGE";
    }

}
