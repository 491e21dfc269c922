/*
 * Shared state for RS fiscalization responses: a success flag, an optional user message, error
 * codes and a PIN-needed flag. setErrors fills these from an SDCException. getFullUIErrorMessage
 * turns them into one localized text.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.rs;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.fd.rs.exceptions.SDCException;
import hr.fenmera.fd.rs.model.ModelState;

import java.util.ArrayList;
import java.util.List;

public abstract class FiscalizationResponseRs {
  private String userMessage = null;
  private boolean isPinNeeded;
  /**
   * Never replaced, so readers can iterate it without a null check; repeated setErrors calls
   * append to it.
   */
  private List<String> errorCodeList = new ArrayList<>();
  private boolean success = false;

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public List<String> getErrorCodeList() {
    return errorCodeList;
  }

  public boolean isPinNeeded() {
    return isPinNeeded;
  }

  public String getUserMessage() {
    return userMessage;
  }

  public void setUserMessage(String userMessage) {
    this.userMessage = userMessage;
  }

  /**
   * With model state, every error from every entry is collected and the PIN flag is set when 1500
   * or 2100 is among them. Without model state, only the plain error text becomes the user
   * message.
   */
  public void setErrors(SDCException ex) {
    if (ex.getSdcErrorMessage() != null && ex.getSdcErrorMessage().getModelState() != null) {
      for (ModelState ms : ex.getSdcErrorMessage().getModelState()) {
        this.errorCodeList.addAll(ms.getErrors());
      }
      isPinNeeded = errorCodeList.contains("1500") || errorCodeList.contains("2100");
    } else {
      setUserMessage(ex.getSdcErrorMessageText());
    }
  }

  /**
   * Puts the user message first if present, then one line per non-empty code showing its localized
   * text with the label and code in parentheses, joined by newlines. With nothing to show, it
   * returns a generic localized message.
   */
  public String getFullUIErrorMessage() {
    List<String> errorMessages = new ArrayList<>();

    if (StringUtils.isNotEmpty(getUserMessage())) {
      errorMessages.add(getUserMessage());
    }

    if (getErrorCodeList() != null) {
      for (String errorCode : getErrorCodeList()) {
        if (StringUtils.isNotEmpty(errorCode)) {
          errorMessages.add(
              String.format(
                  "%s (%s%s)",
                  Res.getRsTaxServiceMessageLocalized(errorCode),
                  Res.getString(R.string.rs_tax_service_error_code_label),
                  errorCode));
        }
      }
    }

    if (!errorMessages.isEmpty()) {
      return StringUtils.join("\n", errorMessages);
    } else {
      return Res.getString(R.string.rs_tax_service_error_generic);
    }
  }
}
