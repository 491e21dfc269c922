package hr.fenmera.adeopos.peripherals.printer;

import android.graphics.Bitmap;

/**
 * One piece of a printout: an image and/or a text, followed by a number of empty lines.
 */
public class Printable {

    private final Bitmap image;
    private final String text;
    private final Integer feedNumOfLines;

    public Printable(Bitmap image, String text, Integer feedNumOfLines) {
        this.image = image;
        this.text = text;
        this.feedNumOfLines = feedNumOfLines;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public Integer getFeedNumOfLines() {
        return feedNumOfLines;
    }
}
