/*
 * Loads the native library SmartPosJni when the class is first initialized, keeps one lazily
 * created instance, and hands that instance to com.fentavel.sdk.DriverManager through its setJni
 * method by reflection when getJni runs. Most members are native declarations whose bodies live in
 * that library, and Java adds no checks, conversion or locking in front of them. Four plain Java
 * methods move data through BluetoothManager as hex strings and through UsbHandler as raw bytes,
 * reporting 0 or -1 for sends and null for failed receives. DriverManager receives the instance
 * only after getJni is called.
 */
package com.fentavel.base;

import com.fentavel.sdk.bluetooth.BluetoothManager;
import com.fentavel.sdk.usb.UsbHandler;
import com.fentavel.sdk.util.StringUtils;

import java.lang.reflect.Method;

/**
 * The native methods are instance methods rather than static ones, so each call needs an object,
 * and the library receives it as the call's target. The private constructor leaves createClass as
 * the way to obtain that object.
 */
public class SmartPosJni {

    /**
     * Null until createClass first runs, and only createClass assigns it. getJni reads this field
     * directly rather than using the return value of createClass.
     */
    private static SmartPosJni instance;


    /**
     * Private and empty, so code outside the class cannot build extra instances and must go
     * through createClass.
     */
    private SmartPosJni() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test repeats the check while holding the class lock. Example: threads A and B both see
     * null at the outer test; A takes the lock and creates the object; B then takes the lock,
     * finds the field set at the inner test, and returns A's object instead of making a second
     * one.
     */
    public static SmartPosJni createClass() {
        if (instance == null) {
            synchronized (SmartPosJni.class) {
                if (instance == null)
                    instance = new SmartPosJni();
            }
        }
        return instance;
    }


    static {
        // Runs once, at class initialization, so the library is in place before createClass or any
        // native method can run. If the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError, class initialization fails, and later uses of SmartPosJni fail as
        // well.
        System.loadLibrary("SmartPosJni");
    }

    /**
     * Static, so it can be called before any caller holds an instance.
     */
    public static void getJni() {
        // Creates the instance first, because the invoke below passes the field directly. Without
        // this step, the first call to getJni would hand null to setJni.
        SmartPosJni.createClass();
        try {//反射
            // Looked up by name at run time, so this class compiles without DriverManager. If that
            // class is absent, the ClassNotFoundException ends in the catch below.
            Class<?> class1 = Class.forName("com.fentavel.sdk.DriverManager");
            // Builds a new DriverManager through its no-argument constructor on every call, so
            // calling getJni twice creates two DriverManager objects.
            Object object = class1.newInstance();
            // getMethod finds only a public setJni whose single parameter type is exactly
            // SmartPosJni. Any other signature raises NoSuchMethodException.
            Method method = class1.getMethod("setJni", SmartPosJni.class);
            method.invoke(object, SmartPosJni.instance);
        } catch (Exception e) {
            // Every failure is printed and swallowed: a missing class or method, an unreachable
            // constructor, or an exception thrown inside setJni, which arrives wrapped in
            // InvocationTargetException. getJni returns normally either way, so callers cannot
            // tell whether DriverManager received the instance.
            e.printStackTrace();
        }
    }

    /**
     * The JVM binds each native method to its symbol in the loaded library on the first call. If
     * the symbol is missing, that call throws UnsatisfiedLinkError, which a catch for Exception
     * does not catch. The int results are the library's own codes, and this class never inspects
     * them.
     */
    public native int sdkPedOfflineCiperPin(byte outTime, byte[] pan, byte[] pinBlock, int len, byte[] onlineRet);

    public native int sdkPedOfflinePlaintextPin(byte outTime, byte[] onlineRet);

    public native int sdkPedDukptGetOnlinePin(byte outTime, byte tlkId, byte platNo, byte[] pan, byte panLen, byte[] dukptKsn, byte[] outDatas);

    public native int sdkDownLoadDukptKey(int dukptIndex, byte keyIndex, byte[] decInKey, byte[] kcv);

    /**
     * Parameters typed byte are signed in Java, so a value above 127 has to be cast. For example,
     * (byte) 200 is held as -56, and the library receives those same eight bits.
     */
    public native int sdkPedInputPin(byte timeoutS, byte[] pan, byte bypassFlag, int maxInterval, byte[] onlineRet);

    public native int sdkDukptMac(int keyType, byte keyIndex, byte[] kSN, int algo, byte[] oriDatas, byte[] outDatas);

    /**
     * Returns void, so unlike most calls here it gives the caller no status code to check. The
     * same holds for sdkMagClose.
     */
    public native void sdkShowLog(int enable);

    /**
     * lenOut is a byte passed by value, so it can carry a size into the library but cannot bring
     * one back.
     */
    public native int sdkEmvPro(byte mode, int lenIn, byte[] dataIn, byte lenOut);

    public native int sdkDesfireGetVersion(byte[] outData);

    public native int sdkDesfireChangeKeyExtend(byte authKeyNo, byte[] authKey, byte[] sessKey, byte keyNo, byte isCurKey);

    public native int sdkDesfireChangeKey(byte keyNo, byte[] authKey, byte[] newKey);

    public native int sdkDesfireReadDataExtend(byte fileNo, byte opt, int lenIn, int offset, byte[] dataIn);

    public native int sdkDesfireWriteDataExtend(byte fileNo, byte opt, int lenIn, int offset, byte[] dataIn);

    public native int sdkDesfireWriteData(byte fileNo, int offset, int lenIn, byte[] dataIn);

    public native int sdkDesfireCreditExtend(byte fileNo, byte opt, byte[] cmdSet);

    public native int sdkDesfireCredit(byte fileNo, byte[] cmdSet);

    public native int sdkDesfireLimitedCreditExtend(byte fileNo, byte opt, byte[] cmdSet);

    public native int sdkDesfireClearRecordFile(byte fileNo);

    public native int sdkDesfireChangeFileSettings(byte fileNo, byte commSet, byte[] accessRights);

    public native int sdkDesfireReadRecordsExtend(byte fileNo, byte opt, int lenIn, int offset, byte[] outLen);

    public native int sdkDesfireGetCardUID(byte[] outData);

    /**
     * Java passes ints by value, so a count coming back from the library has to travel through an
     * array such as outLen. The caller allocates that array beforehand, since native code cannot
     * resize a Java array.
     */
    public native int sdkDesfireGetApplicationIDs(byte[] outData, int[] outLen);

    public native int sdkDesfireSelectApplication(byte[] appId);

    public native int sdkDesfireCreateCyclicRecordFile(byte fileNo, byte commSettings, byte[] accessRights, int offset, int dataLenth);

    public native int sdkDesfireGetKeySettings(byte[] outData);

    public native int sdkDesfireFreeMem(byte[] outData);

    public native int sdkDesfireChangeKeySettings(byte keySet);

    public native int sdkDesfireCommitTransaction();

    public native int sdkDownLoadPubKey(int type, byte[] keyBlock);

    public native int sdkPadEncrypedDukptKey(int outPutType, byte dukityIndex, byte[] masterKey, int usePek, byte[] decInPinKey, byte[] decInMacKey);

    public native int sdkDesfireDebitExtend(byte fileNo, byte opt, byte[] cmdSet);

    public native int sdkDesfireDeleteFile(byte fileNo);

    public native int sdkDesfireLimitedCredit(byte fileNo, byte[] lcvalue);

    public native int sdkDesfireGetKeyVersion(byte[] outData);

    public native int sdkDesfireReadData(byte fileNo, int offset, int lenIn, byte[] outLen);

    public native int sdkDesfireCreateStdDataFile(byte fileNo, byte commSet, byte[] accessRights, int dataLth);

    public native int sdkDesfireCreateBackupDataFile(byte fileNo, byte commSet, byte[] accessRights, int dataLth);

    public native int sdkDesfireCreateLinearRecordFile(byte fileNo, byte commSet, byte[] accessRights, int dataLth, int cnt);

    public native int sdkDesfireGetValueExtend(byte fileNo, byte opt, byte[] dataOut);

    public native int sdkDesfireGetFileIDs(byte[] outData, int[] outLen);

    public native int sdkDesfireFormatPICC();

    public native int sdkDesfireWriteRecordExtend(byte fileNo, byte opt, int datalen, int offset, byte[] dataFileds);

    public native int sdkDesfireWriteRecord(byte fileNo, int offset, int datalen, byte[] dataFileds);

    public native int sdkDesfireAuthenticate(byte authType, byte[] keyNo, byte algo);

    public native int sdkDesfireAuthenticateISO(byte authType, byte[] keyNo, byte algo);

    public native int sdkMifchangeKey(byte bytesAB, byte sector, byte[] dataOut);

    public native int sdkDesfireDebit(byte fileNo, byte[] cmdSet);

    public native int sdkDesfireReadRecords(byte fileNo, int datalen, int offset, byte[] outData);

    public native int sdkDesfireGetFileSettings(byte fileNo, byte[] outData, int[] outLen);

    /**
     * The only parameter of type String in the class. Converting its characters for native use
     * happens on the library side.
     */
    public native int sdkFingerOpenNew(String path);

    public native int sdkFingerOpen();

    public native int sdkFingerSend(byte[] data, int len);

    public native int sdkFingerClose();

    /**
     * buff, offset and len are separate arguments. No Java code compares offset plus len with
     * buff.length before the native call.
     */
    public native int sdkFingerRecv(byte[] buff, int offset, int len);

    /**
     * Plain Java rather than native. It reads a hex string from BluetoothManager, forwarding wts
     * unchanged, and converts the string to bytes with StringUtils.convertHexToBytes.
     */
    public byte[] sdkOnBluetoothRecv(int wts) {
        try {
            String value = BluetoothManager.getInstance().recv(wts);
            // A null string and any exception both end in the null return below, so a null result
            // does not show which of the two happened.
            if (value != null)
                return StringUtils.convertHexToBytes(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int sdkOnBluetoothSend(byte[] databuf) {
        try {
            // BluetoothManager.send takes a String, so the bytes become hex text first, the
            // reverse of the conversion in sdkOnBluetoothRecv.
            String value = StringUtils.convertBytesToHex(databuf);
            boolean ret = BluetoothManager.getInstance().send(value);
            // Maps the boolean to a status: true gives 0 and false gives -1. An exception also
            // yields -1, so -1 covers both a refused send and a failure.
            return ret ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 超时固定为3000，不使用参数
    public byte[] sdkOnUsbRecv(int wts) {
        // Whatever UsbHandler returns, including null, is passed back unchanged, with no hex
        // conversion as on the Bluetooth path.
        byte[] value;
        try {
            value = UsbHandler.getInstance().recv(3000);
            return value;
        } catch (Exception e) {
            // Exceptions are printed and turned into null, the same result a null read gives.
            e.printStackTrace();
        }
        return null;
    }

    public int sdkOnUsbSend(byte[] databuf) {
        try {
            // Sends the caller's bytes to UsbHandler as they are. The 0 and -1 mapping matches
            // sdkOnBluetoothSend.
            boolean ret = UsbHandler.getInstance().send(databuf);
            return ret ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public native int sdkBluePri(int port, byte[] string);

    //打开USB通道
    public native int UsbConnect(int vid);

    //断开USB
    public native int UsbDisConnect();

    /**
     * tagLen is a byte, so lengths above 127 need a cast, and nothing on the Java side relates it
     * to datas.length.
     */
    public native int sdkSetTags(byte tagLen, byte[] datas);

    public native int sdkLoadData(int fileId, byte[] datas);

    public native int sdkLoadDataT(int fileId, byte[] datas);

    public native int sdkLoadSize(int fileSize);

    public native int sdkLoadSizeT(int fileSize);

    public native int sdkLoadType();

    public native int sdkLoadTypeT();

    public native int sdkCheckData();

    public native int sdkCheckDataT();

    public native int sdkGetTagValue(byte[] preData, byte[] tag, byte[] dataIn);

    public native int sdkSetDeviceInfo(byte[] dataIn, int lenIn);

    public native int sdkGetDeviceInfo(byte[] info, byte[] dataIn);

    public native int sdkGetDeviceplatformTag();

    public native int sdkJumpBoot();

    public native int sdkJumpBootT();

    public native int sdkSetPrnType(byte type);

    /**
     * 设置客户序列号
     */
    public native int sdkSysSetCustomerSn(byte[] custSn);

    /**
     * 读取客户序列号
     */
    public native int sdkSysGetCustomerSn(byte[] custSn);

    /**
     * 控制扫描器电源
     */
    public native int sdkSysQRScanerPowerCtrl(byte type);

    public native int sdkPrnStatus();

    public native int sdkGetDevName(byte[] szDevName);


    public native int sdkPrnSetAlign(byte align);

    public native int sdkPrnSetGray(byte gray);

    public native int sdkExternalPortRcv(int[] result, byte[] rcvData);

    /**
     * Because pStatus is an array, it can carry data back from the library, which a plain byte
     * parameter could not; the int return value is separate.
     */
    public native int sdkPrnGetCoverStatus(byte[] pStatus);

    public native int sdkSetDeviceBaudRate(byte rate);

    /**
     * length is passed apart from sndData, and the library receives it exactly as given.
     */
    public native int sdkExternalPortSend(int length, byte[] sndData);


    public native void sdkMagClose();


    public native int sdkGetPubEncData(byte[] sndData, byte[] outData, byte sdkZoneId);

    public native int sdkIccPowerDown(byte sdkZoneId);

    public native int sdkDebugHexMsg(byte[] s1, byte[] s2, int needLen);

    public native int sdkUpdataDevKey(byte align, byte[] gray);


    public native int sdkDownLoadKey(int type, byte[] data);

    public native int sdkSetIccApduTimeOut(int overTime);

    public native int sdkPadSM4Encrypt(byte sdkZoneId, byte[] sndData, byte[] outData);

    public native int sdkPadUpMastKey(int index, byte[] key, byte wKIA);

    /**
     * Seven arguments are passed by position, and nothing on the Java side pairs each length byte
     * with its array, so the argument order decides how the library sees them.
     */
    public native int sdkPadUpWorkKey(int id, byte[] pLmkIdx, byte len1, byte[] wKey1, byte len2, byte[] wKey2, byte len3);


    public native int DeviceShakeHand();

    public native int DeviceShakeHandT();

    public native int sdkPadSetAlgorithmMode(byte mode);

    public native int sdkGetSpStatus(byte[] status);

    public native int sdkPrnSetFontLib(byte fontLib);

    public native int sdkBlePayRequest();

    /**
     * Combines the two output styles used in this class: outData for bytes and outLen, an int
     * array, for a count.
     */
    public native int blePayControl(byte[] sndData, int sendLen, byte[] outData, int[] outLen);

    public native int blePayTransmitData(int sdkZoneId, byte[] sndData);

    public native int blePayGetCardInfo(byte[] sndData, byte[] outData);

    public native int sdkPadSetPINIndex(byte[] data, byte index);

    public native int sdkPadInputPin(byte mode, byte flag, int value, byte option);

    public native int sdkPadRandom(byte[] random);

    public native int sdkSysReadBaseSDKVer(byte[] outData);

    public native int sdkReadPubKey(int[] outLen, byte[] outData);

    public native int sdkPadUpEncrypedMastKey(int index, byte[] key, byte mode, byte flag);

    public native int sdkPadUpEncryptKey(int index, byte[] key, byte mode, byte flag);

    public native int sdkPadKeyValueRead(byte[] keyValue);

    public native int sdkPadEncryptTrackData(int index, byte mode, byte[] dataIn, byte len, byte[] dataOut);

    /**
     * len is an int here, while sdkPadEncryptTrackData takes a byte len, so this call takes
     * lengths past 127 without a cast.
     */
    public native int sdkPadEncryptData(int index, byte mode, int len, byte[] dataIn, byte[] dataOut);

    public native int sdkPadMac(int index, byte mode, byte[] dataIn, int len, byte[] dataOut);

    public native int sdkMfPlusFirstAuthen(byte[] dataIn, byte[] dataOut);

    public native int sdkMfPlusWritePerso(byte[] data);

    public native int sdkMfPlusCommitPerso();

    public native int sdkMfPlusSwitchLevel(byte level, byte[] uid);

    public native int sdkMfPlusL3Read(byte[] p1, byte p2, byte[] data);

    public native int sdkMfPlusL3Write(byte[] p1, byte p2, byte[] data);

    public native int sdkPadInputCancel();

    public native int sdkRequestUnLock(byte[] data);

    public native int sdkUnLock(int type, byte[] data);

    public native int sdkPadClose();

    public native int sdkSetExternalPort(byte length, int port, byte[] data);

    //选择打印机
    public native int sdkSelectPrnId(byte prnId);

    //获取卡号
    public native int sdkGetCardNo(byte type, byte[] primaCard, byte[] panTime2BNo);

    public native int sdkUartClear(byte port);

    public native int sdkUpdataSdkKey(byte align, byte[] gray);

    public native int ssdkAt88sc1604Personal(byte type, byte start);

    public native int sdkUartClose(byte port);

    public native int sdkMifSetFelicaTime(int time);

    public native int sdkMifReadBlock(byte keyIndex, byte[] readData);

    /**
     * outValue is an int array, which is how a single int value can come back from the library.
     */
    public native int sdkMifReadValue(byte keyIndex, int[] outValue);

    public native int sdkGetTrack(byte mode, byte[] dataIn, byte[] dataOut);

    public native int sdkGet55Filed(byte mode, int[] outLen, byte[] outData);

    public native int sdkMifValueOperate(byte keyIndex, byte cmdStr, int value);

    public native int sdkMifWriteBlock(byte keyIndex, byte[] writeData);

    public native int sdkMifVerifyKey(byte keyIndex, byte keyType, byte[] key, byte strLen);

    public native int sdkAt88sc1604Init(byte type);

    public native int sdkAt88sc1604ChangeKey(byte type, int index, byte[] key);

    public native int sdkAt88sc1604VerifyKey(byte type, byte index, byte[] key);

    public native int sdkAt24xxInit(byte start);

    public native int sdkMagOpen();

    public native int sdkMagClearData();

    /**
     * All six arrays are allocated by the caller. The library cannot enlarge a Java array, so
     * anything returned through them must fit the sizes the caller chose.
     */
    public native int sdkMagReadData(byte[] track1, byte[] track2, byte[] track3, byte[] outData1, byte[] outData2, byte[] outData3);

    public native int sdkMagReadEncryptData(byte[] track1, byte[] track2, byte[] track3, byte[] outData1, byte[] outData2, byte[] outData3, byte keyIndex, byte mode);

    public native int sdkUpdateClock(byte[] clock);

    public native int sdkOpenBox();

    public native int sdkSle4442Init(byte type);

    public native int sdkSle4442ReadData(byte type, byte start, byte len, byte[] data);

    public native int sdkSle4442ReadErrCounterAndKey(byte type, byte[] data);

    public native int sdkSle4442ReadPerso(byte type, byte[] data);

    public native int sdkSle4442WritePerso(byte type, byte start, byte len, byte[] data);

    public native int sdkSysPowerOn();

    public native int sdkSysPowerOff();

    public native int sdkSysInitialize(byte start);

    public native int sdkLCDQRCodeShow(int data, int size, byte[] text);

    public native int sdkLCDStrShow(int typeAngle, int type, byte[] text, int cross);

    public native int sdkZ91mVoltsOn();

    /**
     * length is a byte, so 128 and above fit only by casting; for example, (byte) 128 is -128 in
     * Java.
     */
    public native int sdkSysRandom(byte[] data, byte length);

    public native int sdkPrnSetSpeed(byte speed);

    /**
     * Follows the blePayControl pattern: sndLen goes in by value, and rcvLen is an int array that
     * can bring a count back.
     */
    public native int sdkRfExchangeAPDU(byte[] sndData, int sndLen, byte[] outData, int[] rcvLen);

    public native int sdkAt88sc153WriteData(byte type, byte zone, byte start, byte len, byte[] data);

    public native int sdkAt88sc1608WriteFuse(byte type);

    public native int sdkSysSetLed(byte led, byte delayTime);

    public native int sdkAt88sc1608WriteData(byte type, byte zone, byte start, byte len, byte[] data);

    public native int sdkSle4428ReadErrCounterAndKey(byte type, byte[] data);

    public native int sdkIDCardHalt();

    public native int sdkIDCardPowerOn();

    public native int sdkIDCardPowerOff();

    public native int sdkBlePayClose();

    public native int sdkIccGetStatus(byte sdkZoneId);

    public native int sdkIDCardReadData(byte[] outData);

    public native int sdkDesfireDeleteApplication(byte[] appId);

    public native int sdkNtagReadCnt(byte[] data);

    public native int sdkNtagFastWrite(byte address, byte[] writeData);

    public native int sdkSle4428VerifyKey(byte type, byte[] data);

    public native int sdkAt88sc102Init(byte type);

    public native int sdkAt88sc102BefPersonaldErase(byte type, byte zone, byte mode);

    public native int sdkAt88sc102Personal(byte type, byte start);

    public native int sdkAt88sc102Fuse(byte type, byte mode);

    public native int sdkAt88sc102WriteData(byte type, byte start, byte len, byte[] data);

    public native int sdkAt88sc102ReadData(byte type, byte start, byte len, byte[] data);

    public native int sdkAt88sc102VerifyKey(byte type, byte[] key);

    public native int sdkAt88sc102ChangeKey(byte type, byte key, byte[] newKey);

    public native int sdkAt24xxReadData(byte type, byte mode, int start, int len, byte[] data);

    public native int sdkPrnPaperForward(int px);

    public native int sdkIccExchangeAPDU(byte loader, byte[] sendData, int lenIn, byte[] outData, int[] lenOutData);

    public native int sdkSysGetTimer();

    public native int sdkDesfireAuthenticateAES(byte authType, byte[] keyNo, byte algo);

    public native int sdkSysDelayMs(int ms);

    public native int sdkAt88sc102EraseApData1(byte type, byte[] key);

    public native int sdkAt88sc102EraseApData2(byte type, byte mode, byte[] key);

    public native int sdkIccResetExt(byte loader, byte mode, int option, byte[] outDatas, int[] lenOut);

    public native int sdkPrnSetRowGap(int rowHeight);

    public native int sdkSle4428Init(byte type);

    public native int sdkZ91mVoltsOff();

    public native int sdkSle4442VerifyKey(byte type, byte[] data);

    public native int sdkDesfireGetValue(byte fileNo, byte[] dataOut);

    public native int sdkAt88sc1608ReadData(byte type, byte zone, byte start, byte len, byte[] data);

    public native int sdkDesfireAuthenticateEV2First(byte keyNo, byte[] key, byte algo, byte len, byte[] rndB);

    public native int sdkAt88sc153AuthenticationInit(byte type, byte[] data);

    public native int sdkAt88sc153ChangeKey(byte type, byte index, byte[] key);

    public native int sdkIccReset(byte loader, byte[] outDatas, int[] lenOut);

    public native int sdkIDCardUid(byte[] outData);

    public native int sdkSearchCard(byte loader, byte sdkZoneId, byte quickSearch, byte[] dataOut);

    public native int sdkLCDAmount(int amount);

    public native int sdkPrnBitmap2(byte zoomInX, byte[] bitmap, int pix, int align, int fillWidth);

    public native int sdkDesfireAuthenticateEV2NonFirst(byte keyNo, byte[] KB, byte algo);

    public native int sdkIccGetStatusT(byte sdkZoneId);

    public native int sdkSle4428WriteData(byte type, int start, int len, byte[] data);

    public native int sdkAt88sc153ReadData(byte type, byte zone, byte start, byte len, byte[] data);

    public native int sdkAt88sc1608Init(byte type);

    public native int sdkSysInit();

    public native int sdkPadShowPINRandNum(byte[] data);

    public native int sdkAt88sc1604ReadData(byte type, byte start, byte len, byte[] data);

    public native int sdkAt88sc153Authentication(byte type, byte[] data);

    public native int sdkIccResetT(byte loader, byte[] outDatas, int[] lenOut);

    public native int sdkIccResetExtT(byte loader, byte mode, int option, byte[] outDatas, int[] lenOut);

    public native int sdkLCDMainScreen();


    public native int sdkSysFirmwareVer(byte[] data);

    public native int sdkAt88sc1604WriteData(byte type, byte start, byte len, byte[] data);

    public native int sdkBlePayCancel();

    public native int sdkIDCardReset(byte[] outDatas);

    public native int sdkAt88sc153Init(byte type);

    public native int sdkSle4442ChangeKey(byte type, byte[] data);

    public native int sdkIccPowerDownT(byte sdkZoneId);

    public native int sdkLCDBitmapShow(byte x, byte y, int len, byte[] bitmap);

    /**
     * minValue, maxValue and limitedCredit are Java ints, so each is a signed 32-bit value, while
     * limitedCreditEn and the other flags are single signed bytes.
     */
    public native int sdkDesfireCreateValueFile(byte fileNo, byte commSet, byte[] accessRights, int minValue, int maxValue, int limitedCredit, byte limitedCreditEn);

    public native int sdkSysBeep(int frequency, int beepTime);

    public native int sdkSysBeepFrequence(int frequency);

    public native int sdkSysBeepOn(int beepTime);

    public native int sdkAt88sc1608AuthenticationInit(byte type, byte[] data);

    public native int sdkDesfireAbortTransaction();

    public native int sdkAt88sc1604EraseData(byte type, int start, int len);

    public native int sdkSle4442WriteData(byte type, byte start, byte len, byte[] data);

    public native int sdkDesfireCreateApplication(byte[] appId, byte keyNo, byte algo);

    public native int sdkNtagFastRead(byte startAddress, byte endAddress, byte[] data);

    public native int sdkAt88sc1608ReadFuse(byte type, byte[] fuse);

    public native int sdkRfCpuReset(int[] lenOut, byte[] outDatas);

    public native int sdkNtagVersion(byte[] data);

    public native int sdkNtagVerifyKey(byte[] str);

    public native int sdkSysGetSn(byte[] data);

    public native int sdkSysDonwLoadSn(byte[] sn, byte len);

    public native int sdkMagIfBrush();

    public native int sdkAt88sc1608VerifyKey(byte type, byte index, byte[] key);

    public native int sdkAt88sc1608ChangeKey(byte type, byte index, byte[] key);

    public native int sdkIccExchangeAPDUT(byte loader, byte[] sendData, int lenIn, byte[] outData, int[] lenOutData);

    public native int sdkSle4428ChangeKey(byte type, byte[] data);

    public native int sdkSle4428WriteDataWithPerso(byte type, int start, int len, byte[] data);

    public native int sdkBackFeed(int cutFeed);

    public native int sdkSle4428ReadPerso(byte type, int start, int len, byte[] data);

    public native int sdkUartOpen(byte port, int speed);

    /**
     * len is passed apart from buff, and the Java side does not compare the two.
     */
    public native int sdkUartSend(byte port, byte[] buff, int len);

    public native int sdkUartRecv(byte port, byte[] buff, int len);

    public native int sdkAt88sc1608Authentication(byte type, byte[] data);

    public native int sdkSetUartName(byte[] name);

    public native int sdkSetUartSpeed(int speed);

    public native int sdkSysGetTimerEnd(int start, int timeOut);

    public native int sdkPrnSetFontSize(int fontSize);

    public native int sdkSpiTest();

    /**
     * bmpPath is bytes, not a String, so turning text into bytes, and choosing its character set,
     * is left to the caller, for example through String.getBytes with an explicit charset.
     */
    public native int sdkPrnBitmap(byte[] bmpPath, int mode);

    /**
     * The same applies to text: the library receives the bytes exactly as the caller encoded them.
     */
    public native int sdkPrnStr(byte[] text);

    public native int sdkLocationkFeed();

    public native int sdkCardType(byte[] data);

    public native int sdkSle4428ReadData(byte align, int dip, int enTag, byte[] threat1);

    public native int sdkCancelSearch();

    public native int sdkNtagKeyProtect(byte key7Proect, byte permission);

    public native int sdkAt24xxWriteData(byte type, byte mode, int start, int len, byte[] data);

    public native int sdkForwardFeed(int loader);

    public native int sdkMagParseData(byte[] dataIn, byte[] track1, byte[] track2, byte[] track3, byte[] outData);

    public native int sdkAt88sc153ReadFuse(byte type, byte[] fuse);

    public native int sdkRfPowerDown();

    public native int sdkRfPowerOn();

    /**
     * One mode byte and five caller-allocated arrays; none is created, sized or read on the Java
     * side.
     */
    public native int sdkRfSearchCard(byte mode, byte[] outData1, byte[] outData2, byte[] outData3, byte[] outData4, byte[] outData5);

    public native int sdkNtagChangeKey(byte[] key);

    public native int sdkQRScanerCtrl(byte open);

    public native int sdkAt88sc153WriteFuse(byte type);

    public native int sdkRfMoveCard();

    public native int sdkBlePayOpen();

    public native int sdkAt88sc153VerifyKey(byte type, byte index, byte[] key);

    public native int sdkBlePayDFU();

    /**
     * Like every native method in the class, this runs without Java-side locking, so any ordering
     * between threads has to come from the callers or the library.
     */
    public native int sdkBlePayReset();

}
