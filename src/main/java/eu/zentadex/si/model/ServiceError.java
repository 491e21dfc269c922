/*
 * Enumerates the service error kinds. Each kind pairs a fixed code with a flag telling whether the
 * error concerns the signature or certificate, and findByCode maps a code string back to its
 * constant.
 */
package eu.zentadex.si.model;

import eu.zentadex.model.IServiceError;

public enum ServiceError implements IServiceError {

  XML_ERROR("S001", false),
  JSON_ERROR("S002", false),
  SIGNATURE_ERROR("S003", true),
  CERTIFICATE_ID_ERROR("S004", true),
  TAX_NUMBER_ERROR("S005", false),
  MISSING_BUSINESS_PREMISE_ERROR("S006", false),
  CERTIFICATE_WITHDRAWN_ERROR("S007", true),
  CERTIFICATE_EXPIRED_ERROR("S008", true),

  INTERNAL_SERVICE_ERROR("S100", false),

  UNKNOWN_ERROR("s???", false);

  private String code;
  private boolean signatureProblem;

  ServiceError(String code, boolean signatureProblem) {
    this.code = code;
    this.signatureProblem = signatureProblem;
  }

  /**
   * Matches each constant's code exactly and case-sensitively; a null or unmatched code yields
   * UNKNOWN_ERROR rather than null.
   */
  public static ServiceError findByCode(String code) {
    for (ServiceError e : values()) {
      if (e.code().equals(code)) {
        return e;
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
