package com.braberix.api;

/**
 * Represents the Type of Result 
 *
 */

public enum TypeOfResult {
	/**
	 * Status result
	 */
	STATUS,
	/**
	 * Report result
	 */
	REPORT, 
	/**
	 * BLUETOOTHNAME 
	 */
	BLUETOOTHNAME, 
	/**
	 * EMVCONFIGURATION 
	 */
	EMVCONFIGURATION
}
