/*
 * Holds one shared key constant for an id extra.
 */
package com.renreria.coredps.content;

public interface ContentExtras {

    String EXTRA_ID = "Content.Extras.Id";
}
