/*
 * Holds the custom permission name as a compile-time string constant.
 */
package com.renreria.photoed;

public final class Manifest {
    
    public static final class permission {
        public static final String C2D_MESSAGE = "ru.eastmedia.photoed.permission.C2D_MESSAGE";
    }
}
