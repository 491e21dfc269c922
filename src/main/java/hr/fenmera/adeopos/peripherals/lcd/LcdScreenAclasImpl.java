/*
 * Drives an Aclas LCD through the AclasLcd0 driver. init opens device 0, and only when open
 * returns a positive value does it mark the display usable and set backlight and contrast; close
 * releases the driver only in that state. Messages and totals pass through
 * StringUtils.replaceHrLetters and StringUtils.setToNumberOdChars with 18, then go to the driver
 * as the default charset's bytes, while clearing sends a single fixed byte.
 */
package hr.fenmera.adeopos.peripherals.lcd;

import aclasdriver.AclasLcd0;

import android.app.Activity;

import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

public class LcdScreenAclasImpl implements ILcdScreen {
    public static final String TAG = "LcdScreenAclasImpl";

    private AclasLcd0 mAclasLcd0 = new AclasLcd0();
    /**
     * Stays 0 until open succeeds, then becomes 1, so close never closes a driver that did not
     * open.
     */
    private int lcd0state;

    @Override
    public void init(Activity activity) {
        if (mAclasLcd0.open(0, null) > 0) {
            lcd0state = 1;
        }
        if (lcd0state > 0) {
            mAclasLcd0.SetBacklight(1);
            mAclasLcd0.SetContrast(4);
        }
    }

    public void close() {
        if (lcd0state > 0) {
            mAclasLcd0.close();
        }
    }

    public void showMessage(String message) {
        // Backlight and contrast are set again before every write, without checking lcd0state.
        mAclasLcd0.SetBacklight(1);
        mAclasLcd0.SetContrast(4);

        String messageToWrite = StringUtils.setToNumberOdChars(StringUtils.replaceHrLetters(message), 18);
        write(messageToWrite);
    }

    public void showTotal(String message, double total, String currency) {
        String amount = NumberUtil.formatAsDecimalWithLocaleSeparator(total);
        String messageToWrite = String.format("", message, amount, currency);
        messageToWrite = StringUtils.setToNumberOdChars(StringUtils.replaceHrLetters(messageToWrite), 18);
        mAclasLcd0.SetBacklight(1);
        mAclasLcd0.SetContrast(4);
        write(messageToWrite);
    }

    public void clearTheLcd() {
        // clearTheLcd and precleanToWrite send the same one-byte command.
        byte[] array = new byte[1];
        array[0] = 0x0C;
        mAclasLcd0.writeMsg(array);
    }

    public void precleanToWrite() {
        byte[] array = new byte[1];
        array[0] = 0x0C;
        mAclasLcd0.writeMsg(array);
    }

    private void write(String message) {
        byte[] array = message.getBytes();
        // An empty message sends nothing. The check uses the string length, which can differ from
        // the byte count for multi-byte characters.
        if (message.length() > 0) {
            mAclasLcd0.writeMsg(array);
        }
    }
}
