/*
 * Maps the service's numeric error codes to constants and flags the ones caused by signatures or
 * certificates. findByCode searches values() linearly and skips UNKNOWN_ERROR because its code is
 * null. An unlisted or null code therefore returns UNKNOWN_ERROR, never null; for example, -13
 * gives CERTIFICATE_INVALID and -3 gives UNKNOWN_ERROR.
 */
package eu.zentadex.sk.model;

import eu.zentadex.model.IServiceError;

/**
 * Error codes (EkasaErrorCode) of the eKasa service.
 */
public enum ServiceError implements IServiceError {
	INTERNAL_SERVICE_ERROR(-1, false),
	INVALID_INPUT(-2, false),
	UNSUPPORTED_VERSION(-8, false),
	SIGNATURE_ERROR(-10, true),
	CERTIFICATE_FORMAT_ERROR(-12, true),
	CERTIFICATE_INVALID(-13, true),
	INVALID_PKP(-100, false),
	DIC_MISMATCH(-101, true),
	CASH_REGISTER_CODE_MISMATCH(-102, true),
	INVALID_OKP(-111, false),
	/**
	 * The null code keeps this constant out of matching and makes it the fallback.
	 */
	UNKNOWN_ERROR(null, false);

	private final Integer code;
	private final boolean signatureProblem;

	ServiceError(Integer code, boolean signatureProblem) {
		this.code = code;
		this.signatureProblem = signatureProblem;
	}

	public static ServiceError findByCode(Integer code) {
		for (ServiceError e : values()) {
			// equals compares Integer values; a null argument never matches, because e.code is the
			// receiver.
			if (e.code != null && e.code.equals(code)) {
				return e;
			}
		}
		return UNKNOWN_ERROR;
	}

	@Override
	public Integer code() {
		return code;
	}

	@Override
	public boolean isSignatureProblem() {
		return signatureProblem;
	}
}
