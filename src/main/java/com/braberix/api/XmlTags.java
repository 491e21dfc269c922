/*
 * Lists the element names used in the card reader's result XML. Each constant's tag is its own
 * name, so renaming a constant changes which element it stands for.
 */
package com.braberix.api;

/**
 * Element names of the XML the card reader sends in its results.
 */
enum XmlTags {
    StatusMessage,
    TransactionType,
    FinancialStatus,
    RequestedAmount,
    GratuityAmount,
    GratuityPercentage,
    TotalAmount,
    Currency,
    TransactionID,
    EFTTransactionID,
    CardTokenizationGuid,
    OriginalEFTTransactionID,
    EFTTimestamp,
    AuthorisationCode,
    CVM,
    CardEntryType,
    CardSchemeName,
    ErrorMessage,
    CustomerReference,
    BudgetNumber,
    RecoveredTransaction,
    CardTypeId,
    ChipTransactionReport,
    DueAmount,
    BalanceAmount,
    BalanceCurrency,
    BalanceSign,
    CardToken,
    ExpiryDateMMYY,
    MaskedCardNumber;

    /**
     * Returns name(), so a constant must be spelled exactly like its XML element, case included.
     */
    public String getTag() {
        return name();
    }
}
