package com.braberix.api;

import java.math.BigInteger;

/**
 * The sign of amount carries credit or debit. Negative means debit; zero and positive count as
 * credit.
 */
public class Balance {

    private BigInteger amount;
    private Currency currency;

    public Balance() {
        this.amount = BigInteger.ZERO;
        this.currency = Currency.Unknown;
    }

    /**
     * amount must be non-null because setSign reads it. Any sign other than 'C' or 'D' throws.
     */
    public Balance(BigInteger amount, Currency currency, char sign) {
        this.amount = amount;
        this.currency = currency;
        this.setSign(sign);
    }

    public BigInteger getAmount() {
        return amount;
    }

    public void setAmount(BigInteger amount) {
        this.amount = amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * Sets if this amount is to be considered a credit or a debit
     *
     * @param sign A value of D or C for debit and credit respectively
     */
    public void setSign(char sign) {
        // Only the sign changes and the magnitude is kept: 5 with 'D' becomes -5, -5 with 'D'
        // stays -5, and 'C' turns either into 5.
        if (sign == 'D') {
            if (amount.signum() == +1) {
                amount = amount.negate();
            }
        } else if (sign == 'C') {
            if (amount.signum() == -1) {
                amount = amount.negate();
            }
        } else {
            throw new IllegalArgumentException("Balance sign must be either 'C' or 'D'");
        }
    }

    /**
     * @return True if the amount is credit
     */
    public boolean isPositive() {
        // Zero reports as positive.
        return !this.isNegative();
    }

    /**
     * @return True if the amount is debit
     */
    public boolean isNegative() {
        return this.amount.signum() == -1;
    }

    @Override
    public String toString() {
        return currency + " " + amount;
    }
}
