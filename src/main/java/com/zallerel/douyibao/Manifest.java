package com.zallerel.douyibao;

/** Permission constants declared by the application. */
public final class Manifest {
    public static final class permission {
        /**
         * Must match the custom permission name declared in the application manifest.
         */
        public static final String JPUSH_MESSAGE = "com.zallerel.douyibao.permission.JPUSH_MESSAGE";
     }
}
