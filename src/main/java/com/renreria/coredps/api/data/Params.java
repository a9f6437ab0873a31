package com.renreria.coredps.api.data;

/**
 * The "params" object of a registration reply. The app reads none of its fields.
 */
public class Params {
}
