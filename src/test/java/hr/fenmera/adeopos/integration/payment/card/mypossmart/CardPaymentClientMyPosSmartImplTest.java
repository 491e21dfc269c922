package hr.fenmera.adeopos.integration.payment.card.mypossmart;

import hr.fenmera.adeopos.SmartPaymentAppCases;

/** Card jobs through the myPOS Smart payment app (requests 771 payment, 772 refund, 773 void). */
public class CardPaymentClientMyPosSmartImplTest extends SmartPaymentAppCases {
    /**
     * Only the payment code 771 is passed; refund and void use 772 and 773.
     */
    public CardPaymentClientMyPosSmartImplTest() {
        super("MyPosA920CardIntegrated", 771, "com.mypos.transaction.", "POS_SCHEMA_MYPOS_INTEGRATED_");
    }
}
