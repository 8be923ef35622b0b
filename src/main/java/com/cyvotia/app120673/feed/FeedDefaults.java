/*
 * Declares an empty final class in the feed package, with no fields or methods.
 */
package com.cyvotia.app120673.feed;

public final class FeedDefaults {
}
