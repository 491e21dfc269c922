/*
 * Lists the service's error kinds, each tied to the code string it is reported with and a flag
 * saying whether it counts as a signature or certificate problem. The constructor stores both
 * values. findByCode maps an incoming code back to a constant and falls back to UNKNOWN_ERROR.
 * code() and isSignatureProblem() expose the two values through IServiceError.
 */
package eu.zentadex.me.model;

import eu.zentadex.model.IServiceError;

/**
 * Each constant's code is distinct, so findByCode can return the first match. A new constant that
 * reused an existing code would never be found, because the earlier one is always reached first.
 */
public enum ServiceError implements IServiceError {

	/**
	 * General errors
	 */
	XML_SIZE_VALIDATION_FAILURE               ( "0", false)
	,XML_TOO_BIG_ERROR                        ( "1", false)
	,SERVER_CLIENT_TIME_DIFFERENCE_ERROR      ( "2", false)
	,XML_SCHEMA_VALIDATION_FAILURE            ( "10", false)
	,XML_SCHEMA_VALIDATION_ERROR              ( "11", false)

	/**
	 * Signature errors
	 */
	, SIGNATURE_ERROR_20                      ( "20", true)
	, SIGNATURE_ERROR_21                      ( "21", true)
	, SIGNATURE_ERROR_22                      ( "22", true)
	, SIGNATURE_ERROR_23                      ( "23", true)
	, SIGNATURE_ERROR_24                      ( "24", true)
	, SIGNATURE_ERROR_25                      ( "25", true)
	, SIGNATURE_ERROR_26                      ( "26", true)
	, SIGNATURE_ERROR_27                      ( "27", true)
	, SIGNATURE_ERROR_28                      ( "28", true)
	, SIGNATURE_ERROR_29                      ( "29", true)
	, SIGNATURE_DIGEST_INVALID                ( "30", true)
	, SIGNATURE_ERROR_31                      ( "31", true)
	, SIGNATURE_ERROR_32                      ( "32", true)
	, CERTIFICATE_ERROR_33                    ( "33", true)
	, CERTIFICATE_INVALID                     ( "34", true)
	, CERTIFICATE_CHAIN_INVALID               ( "35", true)
	, CERTIFICATE_EXPIRED                     ( "36", true)
	, SIGNATURE_ERROR_37                      ( "37", true)
	, CERTIFICATE_REVOKED                     ( "38", true)
	, CERTIFICATE_ERROR_39                    ( "39", true)

	/**
	 * Invoice errors
	 */
	, INVOICE_CASH_AMMOUNT_TOO_BIG           ( "40" , false)

	/**
	 * Business premise errors
	 */
	, VOID_BUSINESS_PREMISE                  ( "41" , false)

	/**
	 * Software errors
	 */
	, VOID_SW_CODE                           ( "42" , false)

	/**
	 * Maintainer errors
	 */
	, VOID_MAINTAINER                        ( "43" , false)

	/**
	 * VAT taxpayer error
	 */
	, INVALID_VAT_ISSUER_STATUS              ( "44" , false)

	, PAST_START_DATE                   ( "45" , false)
	, PAST_END_DATE                     ( "46" , false)
	, END_BEFORE_START_DATE             ( "47" , false)
	, CANNOT_UPDATE_ACTIVE_TCR          ( "48" , false)
	, TIME_DRIFT_ERROR    					  ( "49" , false)

	, NEGATIVE_INITIAL_VALUE_ERROR   ( "50", false)
	, NEGATIVE_WITHDRAW_VALUE_ERROR  ( "51", false)
	, UNKNOWN_TAXPAYER               ( "52", false)
	, INVALID_CLIENT_TCR             ( "53", false)
	, TIN_IDENTIFICATION_REQUIRED    ( "54", false)
	, INACTIVE_TAXPAYER              ( "55", false)
	, DEPOSIT_ALREADY_REGISTERED     ( "56", false)
	, CANNOT_MODIFY_INACTIVE_TCR     ( "57", false)

	/**
	 * Signer errors
	 */
	, CERTIFICATE_ID_ERROR            ( "S004" , true)

	, TAX_NUMBER_ERROR                ( "S005", false)
	, MISSING_BUSINESS_PREMISE_ERROR  ( "S006", false)
	, CERTIFICATE_WITHDRAWN_ERROR     ( "S007", true)
	, CERTIFICATE_EXPIRED_ERROR       ( "S008", true)

	/**
	 * Internal service error
	 */
	, INTERNAL_SERVICE_ERROR          ( "999" , false)

	// make it as last element
	, UNKNOWN_ERROR                   ( "???" , false)

	;

	/**
	 * True for the numeric codes 20 through 39 and for S004, S007 and S008, and false for every
	 * other constant. Callers read it through isSignatureProblem().
	 */
	private boolean signatureProblem;
	private String  code;

	private ServiceError(String code, boolean signatureProblem) {
		this.code             = code;
		this.signatureProblem = signatureProblem;
	}

	/**
	 * Walks values() in declaration order and compares with String.equals, so matching is exact
	 * and case-sensitive: "34" gives CERTIFICATE_INVALID, while "034", " 34" or "s004" give
	 * UNKNOWN_ERROR. A null code equals no stored code, so it also ends in UNKNOWN_ERROR. Both
	 * return paths yield a constant, so the result is never null.
	 */
	public static ServiceError findByCode(String code) {
		for (ServiceError error : ServiceError.values()) {
			if (error.code().equals(code)) {
				return error;
			}
		}

		return UNKNOWN_ERROR;
	}

	@Override
	public String code() {
		return code;
	}

	@Override
	public boolean isSignatureProblem() {
		return signatureProblem;
	}

}
