/*
 * Declares one shared constant: the sentinel id value -1.
 */
package com.renreria.coredps.db;

public interface DbConsts {
	public static final long INVALID_ID = -1;
}
