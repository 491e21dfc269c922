package com.fentavel.sdk.bluetooth.emv;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.fentavel.base.SmartPosJni;
import com.fentavel.sdk.ConnectTypeEnum;
import com.fentavel.sdk.DriverManager;
import com.fentavel.sdk.Printer;
import com.fentavel.sdk.SdkResult;
import com.fentavel.sdk.Sys;
import com.fentavel.sdk.bluetooth.BluetoothManager;
import com.fentavel.sdk.card.CardInfoEntity;
import com.fentavel.sdk.card.CardReaderTypeEnum;
import com.fentavel.sdk.pin.MagEncryptTypeEnum;
import com.fentavel.sdk.pin.PinAlgorithmMode;
import com.fentavel.sdk.pin.pinpad.PinPadManager;
import com.fentavel.sdk.util.LogUtils;
import com.fentavel.sdk.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Singleton over the SmartPosJni device calls. It caches the TLV from the last get55Field and the
 * track 2 from the last mag read. Tag lookups and isICChip read these caches.
 */
public class BluetoothHandler {

    private static BluetoothHandler instance;
    private static BluetoothManager bluetoothManager;
    private static SmartPosJni sdk;

    private String tlvHex;
    private String track2;

    private BluetoothHandler() {
    }

    /**
     * Checks the cached field-55 TLV first, then asks the device. Returns null while no TLV is
     * cached, which is the case after emv() or a failed get55Field. Lowercases the cached TLV in
     * place, and any parse error is logged and yields null.
     */
    private String getTlvValue(String tags) {
        if (tlvHex == null)
            return null;
        try {
            tlvHex = tlvHex.toLowerCase();
            tags = tags.toLowerCase();
            String value = findTlvValue(tlvHex, tags);
            if (value != null)
                return value;
            return getTagValue(tags);
        } catch (Exception e) {
            Log.e("BluetoothHandler getTlv", e.getMessage());
        }
        return null;
    }

    /**
     * Scans BER-TLV hex for a tag and returns its value as hex, or null. Example:
     * "9f020600000000010" plus "0" gives tag 9f02, length 06 and value 000000000100. Constructed
     * tags (bit 0x20) are not skipped, so the scan continues into their contents.
     */
    private String findTlvValue(String hex, String tag) {
        int pos = 0;
        while (pos + 4 <= hex.length()) {
            int start = pos;
            int first = Integer.parseInt(hex.substring(pos, pos + 2), 16);
            pos += 2;
            // First tag byte with its low five bits all set means more tag bytes follow. Each
            // continues while its high bit is set.
            if ((first & 0x1F) == 0x1F) {
                while (pos + 2 <= hex.length() && (Integer.parseInt(hex.substring(pos, pos + 2), 16) & 0x80) != 0)
                    pos += 2;
                // Steps over the final tag byte, whose high bit is clear.
                pos += 2;
            }
            String tagHex = hex.substring(start, pos);
            int len = Integer.parseInt(hex.substring(pos, pos + 2), 16);
            pos += 2;
            // Long-form length: the low 7 bits give the count of length bytes. For example, 81 c8
            // gives 200 and 82 01 2c gives 300.
            if (len > 0x80) {
                int n = len & 0x7F;
                len = Integer.parseInt(hex.substring(pos, pos + n * 2), 16);
                pos += n * 2;
            }
            if (tagHex.equals(tag))
                return hex.substring(pos, pos + len * 2);
            if ((first & 0x20) == 0)
                pos += len * 2;
        }
        return null;
    }

    /**
     * Packs the bitmap into bands of 8 rows, one byte per column, where the top pixel is the
     * lowest bit. A pixel is set when red, green and blue are all at most 200. Example: 64x64
     * gives 8 lines of 64 bytes, 512 bytes in all.
     */
    private byte[] convertBitmapToBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<byte[]> imgBytes = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        int remainder = height % 8;
        int lineN = height / 8;
        if (remainder != 0)
            lineN++;
        for (int i = 0; i < lineN; i++) {
            buffer.setLength(0);
            byte[] line = new byte[width];
            int index = 0;
            for (int x = 0; x < width; x++) {
                for (int n = 0; n < 8; n++) {
                    int y = i * 8 + n;
                    int pixel = bitmap.getPixel(x, y);
                    int red = (pixel >> 16) & 0xff;
                    int green = (pixel >> 8) & 0xff;
                    int blue = pixel & 0xff;
                    buffer.append(red <= 200 && green <= 200 && blue <= 200 ? "1" : "0");
                    if (buffer.length() == 8) {
                        // Reversing the 8 appended bits puts the first (top) pixel in bit 0.
                        line[index] = (byte) Integer.parseInt(buffer.reverse().toString(), 2);
                        buffer.setLength(0);
                        index = index + 1;
                    }
                }
            }
            imgBytes.add(line);
        }
        byte[] output = Printer.sysCopy(imgBytes);
        if (LogUtils.isDebug())
            LogUtils.e("Convert bytes", StringUtils.convertBytesToHex(output).replaceAll("..", "$0 ,0x"));
        return output;
    }

    /**
     * Every call replaces the static sdk, even when the instance already exists. The Bluetooth
     * manager is fetched only on first creation and only for the BLUETOOTH connect type.
     */
    public static BluetoothHandler getInstance(SmartPosJni sdk) {
        BluetoothHandler.sdk = sdk;
        if (instance == null) {
            synchronized (BluetoothHandler.class) {
                if (instance == null) {
                    instance = new BluetoothHandler();
                    if (Sys.getConnectType() == ConnectTypeEnum.BLUETOOTH)
                        bluetoothManager = BluetoothManager.getInstance();
                }
            }
        }
        return instance;
    }

    /**
     * display amount on lcd
     */
    public int LCDAmount(int amount) {
        return sdk.sdkLCDAmount(amount);
    }

    @Deprecated
    public int LCDBitmapShow(String data) {
        Bitmap bitmap = Printer.createQRCode(data, 64, 64);
        if (bitmap == null)
            return SdkResult.SDK_ERROR;
        byte[] imgByte = convertBitmapToBytes(bitmap);
        return sdk.sdkLCDBitmapShow((byte) 0, (byte) 0, imgByte.length, imgByte);
    }

    /**
     * restore default screen
     */
    public int LCDMainScreen() {
        return sdk.sdkLCDMainScreen();
    }

    /**
     * display qr-code image
     * @param left offset left
     * @param data qr-code content
     * @return execute result
     */
    public int LCDQRCodeShow(int left, String data) {
        Bitmap bitmap = Printer.createQRCode(data, 64, 64);
        if (bitmap == null)
            return SdkResult.SDK_ERROR;
        byte[] imgByte = convertBitmapToBytes(bitmap);
        return sdk.sdkLCDQRCodeShow(left, imgByte.length, imgByte);
    }

    /**
     * add callback listener, before transaction
     */
    public void addEmvListener(OnBluetoothEmvListener emvListener) {
        // The listener is stored statically, replacing any earlier one. BLE pay callbacks are
        // delivered only to an OnBlePayEmvListener.
        BluetoothManager.emvListener = emvListener;
    }

    public int blePayAirDFU() {
        return sdk.sdkBlePayDFU();
    }

    public int blePayCancel() {
        return sdk.sdkBlePayCancel();
    }

    public int blePayClose() {
        return sdk.sdkBlePayClose();
    }

    /**
     * BLE PAY control command
     */
    public void blePayControl(byte[] bytes) {
        // A null or empty command does nothing and fires no callback.
        if (bytes == null || bytes.length == 0)
            return;
        byte[] buff = new byte[300];
        int[] recvLen = new int[1];
        int result = sdk.blePayControl(bytes, bytes.length, buff, recvLen);
        if (BluetoothManager.emvListener instanceof OnBlePayEmvListener) {
            // On success the reply is trimmed to recvLen[0] bytes of the 300-byte buffer. On
            // failure the listener gets null.
            byte[] bleBytes = result == 0 ? Arrays.copyOf(buff, recvLen[0]) : null;
            ((OnBlePayEmvListener) BluetoothManager.emvListener).onBleControl(bleBytes);
        }
    }

    public int blePayGetCardInfo(byte[] resultData, byte[] resultLength) {
        return sdk.blePayGetCardInfo(resultData, resultLength);
    }

    public int blePayOpen() {
        return sdk.sdkBlePayOpen();
    }

    public int blePayRequest() {
        return sdk.sdkBlePayRequest();
    }

    public int blePayReset() {
        return sdk.sdkBlePayReset();
    }

    public int blePayTransmitData(byte[] inputBuff, int inputBuffLen) {
        // The native call takes the length before the buffer.
        return sdk.blePayTransmitData(inputBuffLen, inputBuff);
    }

    /**
     * stop scan card when call searchCard()
     * @return execute result
     */
    public int cancelSearchCard() {
        return sdk.sdkCancelSearch();
    }

    /**
     * close input pin, while call startInputPin()
     * @return execute result
     */
    public int closeInputPin() {
        return sdk.sdkPadClose();
    }

    /**
     * start emv with the current date
     * @param cardTypeIn card-type enum value
     * @param cardType card-type value
     * @param amount amount
     * @return 0=start success,others=fail
     */
    public int emv(CardReaderTypeEnum cardTypeIn, int cardType, int amount) {
        // Clears the cached TLV so tag reads cannot return the previous transaction's values.
        this.tlvHex = null;
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // The 14 timestamp digits are later packed two per byte as hex, giving the 7 bytes the
        // device takes.
        String dateStr = simpleDateFormat.format(date);
        return emv(cardTypeIn, cardType, dateStr, amount);
    }

    /**
     * start emv with param
     * @param cardTypeIn card-type enum value
     * @param cardType card-type value
     * @param date format:YYYYMMDDHHMMSS(7 byte)
     * @param amount amount
     * @return 0=start success,others=fail
     */
    public int emv(CardReaderTypeEnum cardTypeIn, int cardType, String date, int amount) {
        // Only a string that packs to exactly 7 bytes is used. Any other length falls back to the
        // current time.
        byte[] dateBytes = StringUtils.convertHexToBytes(date);
        if (dateBytes.length == 7) {
            this.tlvHex = null;
            return sdk.sdkEmvPro(cardTypeIn.getType(), cardType, dateBytes, (byte) (amount & 0xff));
        } else {
            Log.e("Bluetooth emv", "Emv params date format error");
            return emv(cardTypeIn, cardType, amount);
        }
    }

    /**
     * get emv tag '55'
     * @return tag value or null
     */
    public String get55Field() {
        byte[] dataAll = new byte[500];
        int[] datalen = new int[1];
        int result = sdk.sdkGet55Filed((byte) 0x07, datalen, dataAll);
        // On success the whole TLV is cached for later tag lookups, but only the text before the
        // first "9f63" is returned. A failure clears the cache.
        if (result == 0) {
            this.tlvHex = StringUtils.convertBytesToHex(StringUtils.subByte(dataAll, 0, datalen[0]));
            String tlv1 = this.tlvHex.toLowerCase();
            int index = tlv1.indexOf("9f63");
            return index != -1 ? tlv1.substring(0, index) : this.tlvHex;
        } else {
            this.tlvHex = null;
        }
        return null;
    }

    /**
     * get card-holder name, with emv
     * @return [format:ASCII] or null
     */
    public String getCardHolder() {
        String result = getTlvValue("5F20");
        // The 5F20 value is hex-encoded text, decoded here to ASCII.
        return StringUtils.convertHexToASCII(result);
    }

    /**
     * get card-no, with emv
     * @return [format:ASCII] or null
     */
    public String getCardNo() {
        byte[] dataIO = new byte[255];
        byte[] pLen = new byte[1];
        int result = sdk.sdkGetCardNo((byte) 0x07, pLen, dataIO);
        if (result == 0) {
            return StringUtils.convertHexToASCII(StringUtils.convertBytesToHex(StringUtils.subByte(dataIO, 0, pLen[0])));
        }
        return null;
    }

    /**
     * call after search mag-card success, return card track data encrypted by card-reader
     * @param keyid key-index in key-index table
     * @return encrypted card track data or null
     */
    public String getEncrypTrackData(int keyid) {
        byte[] track = new byte[255];
        byte[] len = new byte[1];
        int result = sdk.sdkGetTrack((byte) 0x07, len, track);
        if (result == 0) {
            byte[] tracks = StringUtils.subByte(track, 0, len[0]);
            byte[] allData = new byte[tracks.length];
            // Encrypts the track bytes with UNION_ENCRYPT into a buffer of the same length. The
            // result is then read as a string in the platform charset.
            result = DriverManager.getInstance().getPadManager().pinPadEncryptTrackData(keyid, MagEncryptTypeEnum.UNION_ENCRYPT, tracks, (byte) tracks.length, allData);
            if (result == 0)
                return new String(allData);
        }
        return null;
    }

    /**
     * get card-expired date, with emv
     * @return [format:ASCII] or null
     */
    public String getExpDate() {
        return getTlvValue("5F24");
    }

    /**
     * get card-expired date, with track2
     * @param track2 after search card success
     * @return [format:ASCII] or null
     */
    public String getExpDate(String track2) {
        // Track 2 expiry is the four characters after '='. Input without '=' gives null.
        if (TextUtils.isEmpty(track2) || !track2.contains("="))
            return null;
        track2 = track2.toLowerCase();
        int index = track2.indexOf("=");
        return track2.substring(index + 1, index + 5);
    }

    /**
     * get card-no serial
     * @return tag value or null
     */
    public String getIcSeq() {
        return getTlvValue("5F34");
    }

    public CardInfoEntity getMagData() {
        CardInfoEntity cardInfoEntity = DriverManager.getInstance().getCardReadManager().getMAGCard().getMagReadData();
        if (cardInfoEntity.getResultcode() == 0) {
            // Only a successful read updates the cached track 2 used by isICChip.
            this.track2 = cardInfoEntity.getTk2();
        }
        return cardInfoEntity;
    }

    /**
     * get mag data encrypted by card-reader
     * @param keyid key-index in key-index table
     * @return card track data
     */
    public CardInfoEntity getMagEncryptData(int keyid) {
        CardInfoEntity cardInfoEntity = DriverManager.getInstance().getCardReadManager().getMAGCard().getMagReadData();
        if (cardInfoEntity.getResultcode() == 0) {
            this.track2 = cardInfoEntity.getTk2();
            byte[] track = this.track2.getBytes();
            PinPadManager pinPadManager = DriverManager.getInstance().getPadManager();
            byte[] encData = new byte[track.length];
            int result = pinPadManager.pinPadEncryptTrackData(keyid, MagEncryptTypeEnum.UNION_ENCRYPT, track, (byte) track.length, encData);
            if (result == 0) {
                cardInfoEntity.setTk2(new String(encData));
            } else {
                // On encryption failure, a new entity carrying only the error code replaces the
                // read data.
                cardInfoEntity = new CardInfoEntity();
                cardInfoEntity.setResultcode(result);
            }
        }
        return cardInfoEntity;
    }

    /**
     * get NFC card type
     * @return card type or null
     */
    public NFCCardType getNFCCardType() {
        String tlv = getTlvValue("9f10");
        LogUtils.d("9f10", tlv);
        if (tlv != null) {
            // Hex characters 18-19 are the value's tenth byte. "01" maps to HEC, "07" to
            // MOBILE_Pay, and anything else gives null.
            tlv = tlv.substring(18, 20);
            if ("01".equals(tlv))
                return NFCCardType.HEC;
            else if ("07".equals(tlv))
                return NFCCardType.MOBILE_Pay;

        }
        return null;
    }

    /**
     * start input pin, self algorithm mode param
     * @param keyid key-index in key-index table
     * @param isOnline online or offline a-p-i
     * @param pan card-no
     * @return encrypted data, or null
     */
    public String getPinBlock(byte keyid, int isOnline, String pan) {
        return getPinBlock(keyid, isOnline, pan, PinAlgorithmMode.ANSI_X_9_8);
    }

    /**
     * start input pin, specifying algorithm mode param
     * @param keyid key-index in key-index table
     * @param isOnline online or offline a-p-i
     * @param pan card-no
     * @param mode algorithm mode
     * @return encrypted data, or null
     */
    public String getPinBlock(byte keyid, int isOnline, String pan, PinAlgorithmMode mode) {
        // The 8-byte PIN block is returned as 16 hex characters.
        byte[] pinBlock = new byte[8];
        byte[] tempbuff = pan.getBytes();
        // The PAN is passed as a zero-terminated byte string, one byte longer than its text.
        byte[] panstr = new byte[tempbuff.length + 1];
        byte terminator = 0x00;
        for (int i = 0; i < tempbuff.length + 1; i++) {
            if (i == tempbuff.length)
                panstr[i] = terminator;
            else
                panstr[i] = tempbuff[i];
        }
        int result = sdk.sdkPedInputPin(keyid, panstr, mode.getModeType(), isOnline, pinBlock);
        if (result == 0)
            return StringUtils.convertBytesToHex(pinBlock);
        else
            return null;
    }

    /**
     * get tag value
     * @param tag tag bytes
     * @param value buffer receiving the value
     * @param valueLen buffer receiving the value length
     * @return execute result
     */
    public int getTagValue(byte[] tag, byte[] value, byte[] valueLen) {
        return sdk.sdkGetTagValue(tag, value, valueLen);
    }

    /**
     * get tag value
     * @param tag tag in hex
     * @return tag value in hex or null
     */
    public String getTagValue(String tag) {
        byte[] datalen = new byte[10];
        byte[] tagValue = new byte[300];
        int result = getTagValue(StringUtils.convertHexToBytes(tag), tagValue, datalen);
        if (result == 0) {
            // The length comes from the first of the 10 length bytes. The value buffer holds up to
            // 300 bytes.
            return StringUtils.convertBytesToHex(StringUtils.subByte(tagValue, 0, datalen[0]));
        } else {
            return null;
        }
    }

    /**
     * get card data, after search by TRACK module
     * @return track-data
     */
    public String getTrack() {
        byte[] track = new byte[255];
        byte[] len = new byte[1];
        int result = sdk.sdkGetTrack((byte) 0x07, len, track);
        if (result == 0) {
            byte[] track_ = StringUtils.subByte(track, 0, len[0]);
            return new String(track_);
        }
        return null;
    }


    /**
     * check if it is ic-chip, with track2-data
     * @return true or false
     */
    public boolean isICChip() {
        if (this.track2 == null)
            return false;
        int index = this.track2.indexOf("=");
        if (index == -1)
            return false;
        // The service code is the three digits after the four-digit expiry that follows '='. A
        // leading 2 or 6 marks a chip card in track 2.
        String serviceCode = this.track2.substring(index + 5, index + 8);
        LogUtils.d("serviceCode", serviceCode);
        return serviceCode != null && (serviceCode.startsWith("2") || serviceCode.startsWith("6"));
    }

    /**
     * show string on LCD display
     * @param xaxis  x-axis
     * @param yaxis y-axis
     * @param data  string
     * @param mode display mode
     * @return execute result
     */
    public int sdkLCDStrShow(int xaxis, int yaxis, String data, int mode) {
        byte[] datastr = data.getBytes();
        return sdk.sdkLCDStrShow(xaxis,yaxis,datastr, mode);

    }

    /**
     * start to search card
     * @param cardTypeIn card-type enum value
     * @param time search time, unit:s
     * @return card-type
     */
    public int searchCard(CardReaderTypeEnum cardTypeIn, int time) {
        // Clears the cached track 2 so isICChip cannot use the previous card.
        this.track2 = null;
        byte[] cartype = new byte[1];
        return sdk.sdkSearchCard(cardTypeIn.getType(), (byte) 0x07, (byte) (time & 0xff), cartype);
    }

    @Deprecated
    public int setTag(byte index, byte[] data) {
        return sdk.sdkSetTags(index, data);
    }

    /**
     * start input pin
     * @param min min length
     * @param max max length
     * @param time input time out
     * @param isOnline online or offline a-p-i
     * @return execute result
     */
    public int startInputPin(byte min, byte max, int time, boolean isOnline) {
        // Lengths are clamped to 4..12. For example, min 2 becomes 4 and max 16 becomes 12.
        min = min < 4 ? 4 : min;
        max = max > 12 ? 12 : max;
        return sdk.sdkPadInputPin(min, max, time, (byte) (isOnline ? 1 : 0));
    }

    /**
     * update system time, yyyyMMddHHmmss
     * @return execute result
     */
    public int updateClock() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        // The 14 digits pack two per byte into 7 bytes, using the default locale.
        byte[] dateBytes = StringUtils.convertHexToBytes(simpleDateFormat.format(date));
        return sdk.sdkUpdateClock(dateBytes);
    }

    /**
     * update system time
     * @param date yyyyMMddHHmmss
     * @return execute result
     */
    public int updateClock(String date) {
        // The string is packed as given, without checking its length.
        byte[] dateByte = StringUtils.convertHexToBytes(date);
        return sdk.sdkUpdateClock(dateByte);
    }
}
