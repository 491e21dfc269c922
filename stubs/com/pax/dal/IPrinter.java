/*
 * Stand-in for the PAX device access layer printer (com.pax.dal.IPrinter), which no registry serves:
 * text and bitmaps go into the print buffer; start() prints it. NeptuneLiteUser.Printer implements it.
 */
package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.exceptions.PrinterDevException;

public interface IPrinter {

    void init() throws PrinterDevException;

    void setGray(int level) throws PrinterDevException;

    void setFontPath(String fontPath) throws PrinterDevException;

    void printStr(String text, String charset) throws PrinterDevException;

    void printBitmap(Bitmap bitmap) throws PrinterDevException;

    void step(int pixels) throws PrinterDevException;

    int start() throws PrinterDevException;
}
