/*
 * Polls a card reader driver on a background thread and reports card numbers through
 * EventFireHelper on the thread whose Looper the static handler uses. init opens the driver and
 * starts the thread; close clears the thread's run flag and closes the driver, so init must come
 * first. The thread and the handler share data only through messages, and every poll posts one,
 * with an empty string when no card is seen.
 */
package hr.fenmera.adeopos.peripherals.rfid;

import aclasdriver.Rfid;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

public class RfidReaderAclasImpl implements IRfidReader {

    private final String TAG = "RfidReaderAclasImpl";
    private Rfid mrfid;

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that first loads
     * this class. Empty strings are dropped here, so only real card numbers become events.
     */
    private static Handler Rfidhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String cardno;
            cardno = (String) msg.obj;
            if (StringUtils.isNotEmpty(cardno)) {
                EventFireHelper.fireRfidCardNoDetectedEvent(cardno);
            }
        }
    };
    private RfidThread rfidthread;

    public RfidReaderAclasImpl() {
        mrfid = new Rfid();
    }

    @Override
    public void init(Activity activity) {
        mrfid.open(null);
        rfidthread = new RfidThread();
        rfidthread.start();
    }

    @Override
    public void close(Activity activity) {
        if (rfidthread != null) {
            rfidthread.runflag = false;
        }
        mrfid.close();
    }

    class RfidThread extends Thread {
        boolean runflag = true;

        /**
         * A value of 1 means no card was seen on the last poll, and 2 means one was. Each change
         * between them beeps once, so a card beeps when it arrives and again when it is removed.
         */
        int beepflag = 1;

        public void run() {
            while (runflag) {
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the sleep so that a close during the 300 ms wait stops the
                // loop before it reads from the driver.
                if (!runflag)
                    break;
                Message msg = Rfidhandler.obtainMessage();
                String sCardNo = mrfid.ReadCardNo();
                if (sCardNo == null) {
                    if (beepflag == 2) {
                        beepflag = 1;
                        mrfid.beep();
                    }
                    msg.obj = "";
                    Rfidhandler.sendMessage(msg);
                    continue;
                }
                if (beepflag == 1) {
                    beepflag = 2;
                    mrfid.beep();
                }
                // A card left on the reader is reported again on every 300 ms poll, not just once.
                msg.obj = sCardNo;
                Rfidhandler.sendMessage(msg);
            }
        }

        public synchronized void start() {
            runflag = true;
            super.start();
        }
    }
}
