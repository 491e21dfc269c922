/*
 * Stand-in for the myPOS Smart SDK (com.mypos.smartsdk.Currency), which no registry serves:
 * the currency of a transaction request; no caller names a currency yet.
 */
package com.mypos.smartsdk;

public enum Currency {
}
