/*
 * Enumerates the service's numeric error codes and maps them back through findByCode. Each
 * constant records whether the error concerns a signature, which
 * ServiceException.isSignatureProblem reads through IServiceError.
 */
package eu.zentadex.cz.model;

import eu.zentadex.model.IServiceError;

public enum ServiceError implements IServiceError {

	TEMPORARY_ERROR(-1, false),

	VERIFICATION_SUCCESSFUL(0, false),

	/* kod_chyby="2" */
	INVALID_XML_ENCODING(2, false),

	/* kod_chyby="3" */
	INVALID_XML(3, false),

	/* kod_chyby="4" neplatný podpis */
	INVALID_SIGNATURE(4, true),

	/* kod_chyby="5" neplatný BKP */
	INVALID_BKP(5, false),

	/* kod_chyby="6" */
	INVALID_DIC(6, false),

	/* kod_chyby="7" */
	DATA_MESSAGE_TOO_BIG(7, false),

	/* kod_chyby="8" */
	DATA_MESSAGE_ERROR(8, false),

	/* neznama chyba */
	UNKNOWN(null, false);

	/**
	 * Linear scan over values(): a code with no constant, such as 1 or null, falls through to
	 * UNKNOWN, while -1 yields TEMPORARY_ERROR.
	 */
	public static ServiceError findByCode(final Integer errorCode) {
		for (final ServiceError serviceError : ServiceError.values()) {
			// The null check skips UNKNOWN, whose code is null and would otherwise throw when the
			// scan reaches it.
			if (serviceError.code() != null && serviceError.code().equals(errorCode)) {
				return serviceError;
			}
		}
		return UNKNOWN;
	}

	private Integer code;

	/**
	 * True only for code 4 (invalid signature)
	 */
	private boolean signatureProblem;

	private ServiceError(final Integer code, final boolean isSignatureProblem) {
		this.code = code;
		this.signatureProblem = isSignatureProblem;
	}

	public Integer code() {
		return this.code;
	}

	@Override
	public boolean isSignatureProblem() {
		return this.signatureProblem;
	}

}
