package hr.fenmera.adeopos.integration.payment.card.unipos;

import hr.fenmera.adeopos.SmartPaymentAppCases;

/** Card jobs through the Payone (Unipos) payment app (requests 881 payment, 882 refund, 883 void). */
public class CardPaymentClientUniposImplTest extends SmartPaymentAppCases {
    public CardPaymentClientUniposImplTest() {
        super("UniposIntegrated", 881, "pl.payone.transaction.", "POS_SCHEMA_UNIPOS_INTEGRATED_");
    }
}
