/*
 * Stand-in for the myPOS Smart SDK print command (com.mypos.smartsdk.print.PrinterCommand), which no registry
 * serves: one line of text or one image (kept as Base64 PNG) of a print job the app sends, as JSON, to the
 * myPOS printing service.
 */
package com.mypos.smartsdk.print;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class PrinterCommand {

    public enum CommandType {
        TEXT,
        IMAGE
    }

    private final CommandType type;
    private String text;
    private String image;

    public PrinterCommand(CommandType type, String text) {
        this.type = type;
        this.text = text;
    }

    public PrinterCommand(CommandType type, Bitmap bitmap) {
        this.type = type;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        this.image = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
