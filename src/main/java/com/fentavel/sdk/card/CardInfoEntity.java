/*
 * Carries the outcome of a card search or magnetic read: a result code plus whichever reader,
 * slot, chip, contactless and track fields the caller filled in.
 */
package com.fentavel.sdk.card;

/**
 * What a card search or a magnetic read found.
 */
public class CardInfoEntity {

    /**
     * Result code of the read. MagCard fills tk2 only when this is 0, so tk2 stays null on any
     * other code.
     */
    private int resultcode;
    private CardReaderTypeEnum cardExistslot;
    private byte cardSlot;
    private byte rfCardType;
    private byte[] atr;
    private byte[] rFuid;
    private String tk2;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public void setCardExistslot(CardReaderTypeEnum cardExistslot) {
        this.cardExistslot = cardExistslot;
    }

    public void setCardSlot(byte cardSlot) {
        this.cardSlot = cardSlot;
    }

    public void setRfCardType(byte rfCardType) {
        this.rfCardType = rfCardType;
    }

    public void setAtr(byte[] atr) {
        this.atr = atr;
    }

    public void setRFuid(byte[] rFuid) {
        this.rFuid = rFuid;
    }

    public String getTk2() {
        return tk2;
    }

    public void setTk2(String tk2) {
        this.tk2 = tk2;
    }
}
