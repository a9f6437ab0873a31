/*
 * Keeps one shared TypefaceDecorator that any code can set and read through the eagerly created
 * instance. It is null until setTypefaceDecorator is called, and each later call replaces it.
 */
package com.renreria.coredps.configs;

import com.renreria.coredps.ui.widget.TypefaceDecorator;

public class TypefaceConfig {

    private static TypefaceConfig INSTANCE = new TypefaceConfig();
    private TypefaceDecorator mTypefaceDecorator;

    public static TypefaceConfig getInstance() {
        return INSTANCE;
    }

    public TypefaceDecorator getTypefaceDecorator() {
        return mTypefaceDecorator;
    }

    public void setTypefaceDecorator(TypefaceDecorator typefaceDecorator) {
        mTypefaceDecorator = typefaceDecorator;
    }
}
