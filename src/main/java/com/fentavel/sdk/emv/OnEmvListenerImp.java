/*
 * Implements every OnEmvListener callback as a no-op: each int callback returns 0 and
 * onExchangeApdu returns null, so a subclass can override just the callbacks it needs.
 */
package com.fentavel.sdk.emv;

public class OnEmvListenerImp implements OnEmvListener {

    @Override
    public int onConfirmCardNo(String cardNo) {
        return 0;
    }

    @Override
    public int onCertVerify(int certType, String certInfo) {
        return 0;
    }

    @Override
    public int onInputPIN(byte pinByPassFlag) {
        return 0;
    }

    @Override
    public int onSelApp(String[] list) {
        return 0;
    }

    @Override
    public byte[] onExchangeApdu(byte[] apduReq) {
        // Returns null rather than an empty array, so callers receive no response bytes at all.
        return null;
    }

    @Override
    public int onlineProc() {
        return 0;
    }


}
