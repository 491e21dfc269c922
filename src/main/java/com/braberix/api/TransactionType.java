package com.braberix.api;

/**
 * Transaction type returned by the API
 *
 */
public enum TransactionType {
	/**
	 * This is the fallback when the type is missing or unrecognised.
	 */
	UNDEFINED,
	SALE,
	VOID_SALE,
	REFUND,
	VOID_REFUND, 
	CANCEL_SALE, 
	CANCEL_REFUND,
	TOKENIZE_CARD
	}
