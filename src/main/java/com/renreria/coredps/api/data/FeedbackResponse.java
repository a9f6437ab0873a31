/*
 * Adds no fields or methods to RootData and only gives this reply its own type.
 */
package com.renreria.coredps.api.data;

public class FeedbackResponse extends RootData {
}
