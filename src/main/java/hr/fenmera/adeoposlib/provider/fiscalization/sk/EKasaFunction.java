/*
 * eKasa service operations, each paired with the request type string put into the outgoing intent
 * and the response type string expected back. The executor sends the request type and matches
 * incoming broadcasts against the response type.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk;

public enum EKasaFunction {

  REGISTER_RECEIPT("register.receipt.request", "register.receipt.response"),
  REGISTER_LOCATION("register.location.request", "register.location.response"),
  READ_REGISTRATION_HISTORY(
      "read.registration.history.request", "read.registration.history.response"),
  PRINT("print.request", "print.response"),
  PRINT_RECEIPT_COPY("print.receipt.copy.request", "print.receipt.copy.response"),
  PRINT_UNSENT("print.unsent.registrations.request", "print.unsent.registrations.response"),
  IDENTIFICATION_WRITE("identification.write.request", "identification.write.response"),
  IDENTIFICATION_READ("identification.read.request", "identification.read.response"),
  AUTHENTICATION_WRITE("authentication.write.request", "authentication.write.response"),
  STATUS("status.request", "status.response"),
  SEND_UNSENT("send.unsent.registrations.request", "send.unsent.registrations.response"),
  ENVIRONMENT_UPDATE(
      "request.ekasa.service.environment.update", "response.ekasa.service.environment.update"),
  RETRIEVE_REQUEST(
      "request.ekasa.service.retrieve.request", "response.ekasa.service.retrieve.request");

  /**
   * Placed in the outgoing intent's req_type extra.
   */
  private final String reqType;

  /**
   * Compared with a broadcast's resp_type extra; the waiting receiver ignores broadcasts of any
   * other type.
   */
  private final String respType;

  EKasaFunction(String reqType, String respType) {
    this.reqType = reqType;
    this.respType = respType;
  }

  public String getReqType() {
    return reqType;
  }

  public String getRespType() {
    return respType;
  }
}
