/*
 * Lists the states a mobile payment or refund can be in. Each state is marked as final or not, and
 * CREATED, PENDING, REFUNDPENDING and ABORTPENDING are the only ones that are not final.
 */
package hr.fenmera.adeopos.integration.payment.mobile;

public enum MobilePaymentStatus {
  CREATED(false),
  PENDING(false),
  OK(true),
  REJECTED(true),
  ERROR(true),
  REFUNDPENDING(false),
  REFUNDED(true),
  ABORTPENDING(false),
  ABORTED(true),
  EXPIRED(true);

  private final boolean mIsFinalState;

  MobilePaymentStatus(boolean isFinalState){
    mIsFinalState = isFinalState;
  }

  public boolean isFinalState(){
    return mIsFinalState;
  }
}
