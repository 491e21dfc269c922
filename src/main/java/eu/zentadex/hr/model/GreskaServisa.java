/*
 * Maps each service error code string to a constant and records whether that error concerns the
 * signature. Greska uses findByCode to turn the code in a response into one of these constants.
 */
package eu.zentadex.hr.model;

import eu.zentadex.model.IServiceError;

public enum GreskaServisa implements IServiceError {
	XML_GRESKA("s001", false),
	CERT_CA("s002", true),
	CERT_NAZIV("s003", true),
	NEISPRAVAN_POTPIS("s004", true),
	NEISPRAVAN_OIB("s005", false),
	SISTEMSKA_POGRESKA("s006", false),
	PNP_NEISPRAVAN_DATUM("s007", false),
	PNP_NEISPRAVNI_PODACI("s008", false),
	NEPOZNATI_KOD("s???", false);

	private String code;
	private boolean signatureProblem;

	private GreskaServisa(String code, boolean signatureProblem) {
		this.code = code;
		this.signatureProblem = signatureProblem;
	}

	/**
	 * Scans values() in order and falls back to NEPOZNATI_KOD instead of throwing, so a null or
	 * unrecognised code still yields a constant.
	 */
	public static GreskaServisa findByCode(String code) {
		for (GreskaServisa g : values())
			if (g.code().equals(code))
				return g;
		return NEPOZNATI_KOD;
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
