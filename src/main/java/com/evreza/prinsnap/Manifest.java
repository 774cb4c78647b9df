package com.evreza.prinsnap;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name is built from the app package, as the C2D message convention requires.
         */
        public static final String C2D_MESSAGE="com.evreza.prinsnap.permission.C2D_MESSAGE";
    }
}
