/*
 * Routes NFC tag intents to the given activity while it is in the foreground, using the platform
 * NfcAdapter. init enables foreground dispatch and close disables it, so the two calls form a pair
 * around the activity's visible period. Card data then arrives as new intents to the activity
 * rather than as an event from this class. On devices without NFC hardware both calls do nothing.
 */
package hr.fenmera.adeopos.peripherals.rfid;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

public class RfidReaderNFCGenericImpl implements IRfidReader {
    /**
     * Passed as a single group of tag technologies for the tech-discovered filter.
     */
    private final String[][] techList = new String[][]{
            new String[]{
                    NfcA.class.getName(),
                    NfcB.class.getName(),
                    NfcF.class.getName(),
                    NfcV.class.getName(),
                    IsoDep.class.getName(),
                    MifareClassic.class.getName(),
                    MifareUltralight.class.getName(),
                    Ndef.class.getName()
            }
    };

    @Override
    public void init(Activity activity) {
        // SINGLE_TOP sends the tag intent to the running instance of the activity instead of
        // starting a new one. FLAG_MUTABLE lets the system add the tag extras to the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                activity, 0, new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        IntentFilter[] intentFilters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
        };
        // Null when the device has no NFC hardware, in which case dispatch is never enabled.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, intentFilters, techList);
    }

    @Override
    public void close(Activity activity) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(activity);
    }
}
