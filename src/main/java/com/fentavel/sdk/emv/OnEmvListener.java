/*
 * Declares the card-handling callbacks; each returns an int status except onExchangeApdu, which
 * returns response bytes.
 */
package com.fentavel.sdk.emv;

public interface OnEmvListener {
    int onConfirmCardNo(String cardNo);

    int onCertVerify(int certType, String certInfo);

    int onInputPIN(byte pinByPassFlag);

    int onSelApp(String[] appList);

    byte[] onExchangeApdu(byte[] apduReq);

    int onlineProc();
}
