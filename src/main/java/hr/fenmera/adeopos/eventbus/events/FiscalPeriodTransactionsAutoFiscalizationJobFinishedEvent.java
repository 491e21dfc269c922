/*
 * Carries the fiscal period transaction list from its fire helper to subscribers, keeping the
 * caller's own list reference in a public mutable field.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;

import java.util.List;

public class FiscalPeriodTransactionsAutoFiscalizationJobFinishedEvent {

    public List<FiscalPeriodTransaction> fiscalPeriodTransactionList;

    public FiscalPeriodTransactionsAutoFiscalizationJobFinishedEvent(List<FiscalPeriodTransaction> fiscalPeriodTransactionList) {
        this.fiscalPeriodTransactionList = fiscalPeriodTransactionList;
    }
}
