/*
 * Enumerates the codes found in kod_varov attributes, resolved by Warning.getServiceWarning
 * through findByCode. It does not implement IServiceError, so it cannot be passed where
 * ServiceException expects one.
 */
package eu.zentadex.cz.model;

public enum ServiceWarning {

	DIS_MISMATCH(1, true),

	/**
	 * Nesprávný formát DIČ
	 */
	INVALID_DIC_STRUCTURE(2, false),

	/**
	 * Nesprávný formát PKP.
	 */
	INVALID_PKP_STRUCTURE(3, false),

	SALE_DATE_IN_FUTURE(4, false),
	SALE_DATE_OBSOLETE(5, false),

	UNKNOWN(null, false);

	/**
	 * Codes without a constant, for example 0 or 6, return UNKNOWN; the null check keeps UNKNOWN's
	 * null code from being dereferenced.
	 */
	public static ServiceWarning findByCode(final Integer errorCode) {
		for (final ServiceWarning serviceWarning : ServiceWarning.values()) {
			if (serviceWarning.code() != null && serviceWarning.code().equals(errorCode)) {
				return serviceWarning;
			}
		}
		return UNKNOWN;
	}

	private Integer code;

	/**
	 * True in case of kod_varov=1
	 */
	private boolean signatureProblem;

	private ServiceWarning(final Integer code, final boolean isSignatureProblem) {
		this.code = code;
		this.signatureProblem = isSignatureProblem;
	}

	public Integer code() {
		return this.code;
	}

	public boolean isSignatureProblem() {
		return this.signatureProblem;
	}

}
