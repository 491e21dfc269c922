package com.talnora.smartposapi.core;

/**
 * Collection of Android resources.
 */
public final class R {
	private R() {

	}
}
