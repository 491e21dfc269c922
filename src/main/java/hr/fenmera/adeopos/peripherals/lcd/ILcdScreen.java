/*
 * Operations that every LCD display implementation provides, from opening the device through
 * writing text to clearing it.
 */
package hr.fenmera.adeopos.peripherals.lcd;

import android.app.Activity;

public interface ILcdScreen {
    void init(Activity activity);

    void close();

    void showMessage(String message);

    void showTotal(String title, double total, String amount);

    void clearTheLcd();

    void precleanToWrite();

}
