/*
 * Stand-in for the myPOS Smart SDK (com.mypos.smartsdk.Currency), which no registry serves:
 * the currency of a transaction request (the company currencies of the countries this POS serves).
 */
package com.mypos.smartsdk;

public enum Currency {
    EUR, HRK, CZK
}
