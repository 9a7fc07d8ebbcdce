/*
 * Holds integer resource ids as compile-time constants, grouped into one nested class per resource
 * kind. Being compile-time constants, they are copied into the code that uses them.
 */
package com.fenterex.aligames;

public final class ResourceIds {
    public static final class Color {
        public static final int ID = 2131099648;
    }

    public static final class Dimen {
        public static final int ID = 2131165184;
    }

    public static final class Drawable {
        public static final int ID = 2131034112;
    }

    public static final class Layout {
        /**
         * Within Layout, Mipmap and String the ids rise by one per entry, for example 2130968576
         * then 2130968577.
         */
        public static final int first = 2130968576;
        public static final int second = 2130968577;
    }

    public static final class Menu {
        public static final int ID = 2130903040;
    }

    public static final class Mipmap {
        public static final int first = 2130837504;
        public static final int second = 2130837505;
    }

    /**
     * This nested class named String hides java.lang.String inside ResourceIds, so code here that
     * needs the JDK type must name it fully.
     */
    public static final class String {
        public static final int first = 2130771968;
        public static final int second = 2130771969;
        public static final int third = 2130771970;
    }
}
