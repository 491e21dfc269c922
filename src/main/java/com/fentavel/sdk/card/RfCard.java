package com.fentavel.sdk.card;

import com.fentavel.base.SmartPosJni;
import com.fentavel.sdk.SdkResult;

/**
 * <p/>
 * 射频卡基类:射频卡指令集
 * </p>
 */
public class RfCard {
    /**
     * The constant jni.
     */
    private static SmartPosJni jni;

    /**
     * The constant instance.
     */
    private static RfCard instance;

    /**
     * The Rf searching flag.
     */
    private boolean rfSearchingFlag = false;

    private RfCard() {
    }

    /**
     * Gets instance.
     *
     * @param jni the jni
     * @return the instance
     */
    protected static RfCard getInstance(SmartPosJni jni) {
        // Lazy singleton. Only the first caller's jni is stored; the jni argument of later calls
        // is ignored.
        if (instance == null) {
            synchronized (RfCard.class) {
                if (instance == null) {
                    RfCard.jni = jni;
                    instance = new RfCard();
                }
            }
        }
        return instance;
    }

    /**
     * <p>射频卡下电</p>
     *
     * @return 下电成功 ：SdkResult.Sdk_Ok<br/> 下电失败 ：SdkResult.Sdk_Param<br/>
     */
    public int rfCardPowerDown() {
        return jni.sdkRfPowerDown();
    }

    /**
     * <p>移卡通知</p>
     * <p>在寻卡的状态下, 寻到卡后移卡通知驱动, 可以不下电</p>
     *
     * @return 移卡成功 ：SdkResult.Sdk_Ok<br/> 移卡失败 ：SdkResult.Sdk_Param<br/>
     */
    public int rfCardMoveCard() {
        return jni.sdkRfMoveCard();
    }

    /**
     * <p>获取IDcard Rf_Uid</p>
     *
     * @param uid 获取到的uid
     * @return 获取成功 ：SdkResult.Sdk_Ok<br/> 获取失败 ：SdkResult.Sdk_Param<br/>
     */
    public int getIDCardUid(byte[] uid) {
        // The native call fills at most 10 bytes. A shorter uid receives only its length; in a
        // longer uid, bytes past index 9 are left untouched.
        byte[] rfuid = new byte[10];
        int ret = jni.sdkIDCardUid(rfuid);
        for (int i = 0; i < Math.min(rfuid.length, uid.length); i++) {
            uid[i] = rfuid[i];
        }
        return ret;
    }

    /**
     * 获取寻卡的类型
     *
     * @param pbTagType 卡的类型
     * @return 返回错误码
     */
    public int getRfCardType(byte[] pbTagType) {
        // Same copy rule as getIDCardUid: at most 10 bytes, limited by the length of pbTagType.
        byte[] tagType = new byte[10];
        int ret = jni.sdkCardType(tagType);
        for (int i = 0; i < Math.min(tagType.length, pbTagType.length); i++) {
            pbTagType[i] = tagType[i];
        }
        return ret;
    }

    /**
     * <p>Rf卡搜卡</p>
     *
     * @param tagtype    搜卡类型
     * @param pbTageType 返回卡的类型
     * @param pbSnrLen   返回SN码的长度
     * @param pbSnrOut   返回SN码
     * @param pbAtsLen   返回ATS的长度
     * @param pbAtsOut   返回ATS
     * @return 0 表示寻到卡, 未处于寻卡状态时返回 -1303
     */
    int searchCardRaw(final byte tagtype, final byte[] pbTageType, final byte[] pbSnrLen, final byte[] pbSnrOut, final byte[] pbAtsLen, final byte[] pbAtsOut) {
        // While the search flag is off, this returns the no-card code without touching the
        // hardware, so CardSearchTask treats it as an ordinary miss and keeps polling.
        if (!rfSearchingFlag)
            return SdkResult.SDK_RF_ERR_NOCARD;
        int result = jni.sdkRfSearchCard(tagtype, pbTageType, pbSnrLen, pbSnrOut, pbAtsLen, pbAtsOut);
        if (result == 0) {
            // A length above 127 reads as a negative Java byte. It is clamped to 0 so that
            // Arrays.copyOf in the caller does not throw NegativeArraySizeException.
            if (pbSnrLen[0] < 0) {
                pbSnrLen[0] = 0;
            }
            if (pbAtsLen[0] < 0) {
                pbAtsLen[0] = 0;
            }
        }
        return result;
    }

    /**
     * This public form ignores the search flag and leaves the returned lengths unclamped.
     */
    public int rfSearchCard(final byte tagtype, final byte[] pbTageType, final byte[] pbSnrLen, final byte[] pbSnrOut, final byte[] pbAtsLen, final byte[] pbAtsOut) {
        return jni.sdkRfSearchCard(tagtype, pbTageType, pbSnrLen, pbSnrOut, pbAtsLen, pbAtsOut);
    }

    /**
     * The SN length and the ATS are discarded, so the caller cannot tell how many bytes of
     * pbSnrOut are valid.
     */
    public int rfSearchCard(byte tagtype, byte[] pbTageType, byte[] pbSnrOut) {
        byte[] pbSnrLen = new byte[1];
        byte[] pbAtsLen = new byte[1];
        byte[] pbAtsOut = new byte[300];
        int result = jni.sdkRfSearchCard(tagtype, pbTageType, pbSnrLen, pbSnrOut, pbAtsLen, pbAtsOut);
        if (result == 0) {
            if (pbSnrLen[0] < 0) {
                pbSnrLen[0] = 0;
            }
            if (pbAtsLen[0] < 0) {
                pbAtsLen[0] = 0;
            }
        }
        return result;
    }

    /**
     * PowerOn射频卡
     *
     * @return ispwr :0 上电成功, 其他失败
     */
    public int rfCardPowerOn() {
        return jni.sdkRfPowerOn();
    }

    /**
     * Rf reset int.
     *
     * @param pibAtr the pib atr
     * @param iAtrsz the atrsz
     * @return the int
     */
    public int rfReset(byte[] pibAtr, int[] iAtrsz) {
        // Note the argument order: the length array comes first in the native call.
        return jni.sdkRfCpuReset(iAtrsz, pibAtr);
    }

    /**
     * 射频卡复位
     *
     * @return 0表示复位成功
     */
    public int rfReset() {
        // The ATR and its length are discarded; only the status code is returned.
        int[] itriplen = new int[10];
        byte[] pibAtr = new byte[300];
        return jni.sdkRfCpuReset(itriplen, pibAtr);
    }

    /**
     * 射频卡apdu指令交换
     *
     * @param command    APDU指令
     * @param respnse    返回数据
     * @param responseId 返回数据长度(数组长度为1)
     * @return 返回错误码
     */
    public int rfExchangeAPDU(byte[] command, byte[] respnse, int[] responseId) {
        // The whole command array is sent. responseId[0] receives the response length.
        return jni.sdkRfExchangeAPDU(command, command.length, respnse, responseId);
    }

    /**
     * 射频卡apdu指令交换
     * <p>
     * 直接传APDU指令，直接返回数据，如果apdu指令执行失败，返回null
     * </p>
     *
     * @param command 指令
     * @return byte [ ]
     */
    public byte[] rfExchangeAPDU(byte[] command) {
        // The reply is read into a 500-byte buffer. A reported length above 500 would make
        // arraycopy throw, and any non-zero result returns null.
        byte[] recvbuf = new byte[REQUEST_BUFFER_LENGTH_MAX];
        int[] iRecvLen = new int[10];
        int result = jni.sdkRfExchangeAPDU(command, command.length, recvbuf, iRecvLen);
        if (result == 0) {
            byte[] bytes = new byte[iRecvLen[0]];
            System.arraycopy(recvbuf, 0, bytes, 0, iRecvLen[0]);
            return bytes;
        } else {
            return null;
        }
    }


    /**
     * Only searchCardRaw reads this flag; the other search methods ignore it.
     */
    void setSearching(boolean searchingFlag) {
        rfSearchingFlag = searchingFlag;
    }

    /**
     * Size of the receive buffer used by the one-argument rfExchangeAPDU.
     */
    private static final int REQUEST_BUFFER_LENGTH_MAX = 500;


    /**
     * 1.根据文件ID删除文件
     *
     * @return 返回错误码
     */
    public int desfireDeleteFile(byte fid) {
        return jni.sdkDesfireDeleteFile(fid);
    }


    /**
     * 2.修改文件设置
     *
     * @param fid         文件ID
     * @param commMode    文件通讯模式
     * @param accessRight 访问权限
     * @return 返回错误码
     */
    public int desfireChangeFileSettings(byte fid, byte commMode, byte[] accessRight) {
        return jni.sdkDesfireChangeFileSettings(fid, commMode, accessRight);
    }

    /**
     * 3.选择一个APP
     *
     * @param uid 用户的uid
     * @return 返回错误码
     */
    public int desfireSelectApplication(byte[] uid) {
        return jni.sdkDesfireSelectApplication(uid);
    }

    /**
     * 4.格式化一张卡片
     *
     * @return 返回错误码
     */
    public int desfireFormatPICC() {
        return jni.sdkDesfireFormatPICC();
    }

    /**
     * 5.获取设备当前版本
     *
     * @param _pOutPut 卡片设备信息
     * @return 返回错误码
     */
    public int desfireGetVersion(byte[] _pOutPut) {
        return jni.sdkDesfireGetVersion(_pOutPut);
    }

    /**
     * 6.获取一张卡片的ID
     *
     * @param IDLen 获取卡片信息
     * @return 返回错误码
     */
    public int desfireGetCardUID(byte[] IDLen) {
        return jni.sdkDesfireGetCardUID(IDLen);
    }

    /**
     * 7.获取当前app的封套
     *
     * @param IDLen 获取当前app封套长度
     * @param ID    获取当前app的封套
     * @return 返回错误码
     */
    public int desfireGetApplicationIDs(byte[] IDLen, int[] ID) {
        return jni.sdkDesfireGetApplicationIDs(IDLen, ID);
    }


    /**
     * 8.通过AID删除一个APP
     *
     * @param AID APP的封套
     * @return 返回错误码
     */
    public int desfireDeleteApplication(byte[] AID) {
        return jni.sdkDesfireDeleteApplication(AID);
    }

    /**
     * 9.获取文件ID
     *
     * @param IDLen 文件ID长度
     * @param ID    文件ID信息
     * @return 返回错误码
     */
    public int desfireGetFileIDs(byte[] IDLen, int[] ID) {
        return jni.sdkDesfireGetFileIDs(IDLen, ID);
    }

    /**
     * 10.获取文件设置
     *
     * @param fid      文件ID
     * @param FileInfo 文件信息
     * @param InfoLen  文件信息长度
     * @return 返回错误码
     */
    public int desfireGetFileSettings(byte fid, byte[] FileInfo, int[] InfoLen) {
        return jni.sdkDesfireGetFileSettings(fid, FileInfo, InfoLen);

    }

    /**
     * 11.获取设备密码设置
     *
     * @param KeyInfo 密钥信息
     * @return 返回错误码
     */
    public int desfireGetKeySettings(byte[] KeyInfo) {
        return jni.sdkDesfireGetKeySettings(KeyInfo);
    }

    /**
     * 12.关闭事务
     *
     * @return 返回错误码
     */
    public int desfireAbortTransaction() {
        return jni.sdkDesfireAbortTransaction();
    }

    /**
     * 13.根据权限修改密钥
     *
     * @param ChangeKeyOption 密钥权限
     * @return 返回错误码
     */
    public int desfireChangeKeySettings(byte ChangeKeyOption) {
        return jni.sdkDesfireChangeKeySettings(ChangeKeyOption);
    }

    /**
     * 14.创建一个带有访问权限的应用程序
     *
     * @param AID         App封套
     * @param KeySettings 密钥设置
     * @param NumOfKeys   密钥数量，也可以理解为密钥存储位置
     * @return 返回错误码
     */
    public int desfireCreateApplication(byte[] AID, byte KeySettings, byte NumOfKeys) {
        return jni.sdkDesfireCreateApplication(AID, KeySettings, NumOfKeys);
    }

    /**
     * 16.创建一个金额文件
     *
     * @param fid                 文件ID
     * @param CommMode            文件通信模式
     * @param AccessRight         访问权限
     * @param LowerLimit          下限
     * @param UpperLimit          上限
     * @param initData            初始值
     * @param limitedCreditEnable 是否允许限额支付
     * @return 返回错误码
     */
    public int desfireCreateValueFile(byte fid, byte CommMode, byte[] AccessRight, int LowerLimit, int UpperLimit, int initData, byte limitedCreditEnable) {
        return jni.sdkDesfireCreateValueFile(fid, CommMode, AccessRight, LowerLimit, UpperLimit, initData, limitedCreditEnable);
    }

    /**
     * 17.创建一个备份文件
     *
     * @param fid         文件ID
     * @param CommMode    文件通信模式
     * @param AccessRight 访问权限
     * @param FileSize    文件大小
     * @return 返回错误码
     */
    public int desfireCreateBackupDataFile(byte fid, byte CommMode, byte[] AccessRight, int FileSize) {
        return jni.sdkDesfireCreateBackupDataFile(fid, CommMode, AccessRight, FileSize);
    }


    /**
     * 18.清空记录文件
     *
     * @param fid 文件ID
     * @return 返回错误码
     */
    public int desfireClearRecordFile(byte fid) {
        return jni.sdkDesfireClearRecordFile(fid);
    }

    /**
     * 19.创建一个带有访问权限的文件
     *
     * @param fid         文件ID
     * @param CommMode    文件通信模式
     * @param AccessRight 访问权限
     * @param FileSize    文件大小
     * @return 返回错误码
     */
    public int desfireCreateStdDataFile(byte fid, byte CommMode, byte[] AccessRight, int FileSize) {
        return jni.sdkDesfireCreateStdDataFile(fid, CommMode, AccessRight, FileSize);
    }

    /**
     * 20.创建线性记录和循环记录文件
     *
     * @param fid         文件ID
     * @param CommMode    文件通信模式
     * @param AccessRight 访问权限
     * @param RecordSize  记录大小
     * @param MaxNumOfRec 文件记录大小
     * @return 返回错误码
     */
    public int desfireCreateCyclicRecordFile(byte fid, byte CommMode, byte[] AccessRight, int RecordSize, int MaxNumOfRec) {
        return jni.sdkDesfireCreateCyclicRecordFile(fid, CommMode, AccessRight, RecordSize, MaxNumOfRec);
    }

    public int desfireCreateLinearRecordFile(byte fid, byte CommMode, byte[] AccessRight, int RecordSize, int MaxNumOfRec) {
        return jni.sdkDesfireCreateLinearRecordFile(fid, CommMode, AccessRight, RecordSize, MaxNumOfRec);
    }


    /**
     * 21.更改KEY
     *
     * @param KeyNo  密钥号
     * @param OldKey 旧密码
     * @param NewKey 新密码
     * @param KeyVer 密钥版本
     * @return 返回错误码
     */
    public int desfireChangeKeyExtend(int KeyNo, byte[] OldKey, byte[] NewKey, byte KeyVer) {
        // Both casts wrap. A 16-byte key gives 16, a 200-byte key gives -56, and KeyNo 256 becomes
        // 0.
        byte NewKeyLen = (byte) NewKey.length;
        return jni.sdkDesfireChangeKeyExtend((byte) KeyNo, OldKey, NewKey, NewKeyLen, KeyVer);
    }

    /**
     * 1.认证ISO密钥
     *
     * @param u8KeyNo 密钥存储位置
     * @param byKey   KEY信息
     * @return 返回错误码
     */
    public int desfireAuthenticateISO(byte u8KeyNo, byte[] byKey) {
        // The key length comes from the array and is cast to byte, so it wraps above 127.
        byte KeyLen = (byte) byKey.length;
        return jni.sdkDesfireAuthenticateISO(u8KeyNo, byKey, KeyLen);
    }

    /**
     * 2.获取密钥版本
     *
     * @param byKeyVer 密钥版本信息
     * @return 返回错误码
     */
    public int desfireGetKeyVersion(byte[] byKeyVer) {
        return jni.sdkDesfireGetKeyVersion(byKeyVer);
    }


    /**
     * 3.获取金额
     *
     * @param fid   文件ID
     * @param Value 文件金额
     * @return 返回错误码
     */
    public int desfireGetValue(byte fid, byte[] Value) {
        return jni.sdkDesfireGetValue(fid, Value);
    }

    /**
     * 4.获取金额
     *
     * @param fid     调用sdkDesfireCreateValueFile函数时生成的文件ID
     * @param ComMode 调用sdkDesfireCreateValueFile或者sdkDesfireCreateBackupDataFile函数文件提交的通信模式
     * @param Value   接收到的值: 4 个字节, most significant byte first
     * @return 返回错误码
     */
    public int desfireGetValueExtend(byte fid, byte ComMode, byte[] Value) {
        return jni.sdkDesfireGetValueExtend(fid, ComMode, Value);
    }

    /**
     * 5.写入数据
     *
     * @param fileNum  调用sdkDesfireCreateValueFile时生成的ID文件号
     * @param offset   文件开始写入偏移
     * @param length   申请写入数据的大小
     * @param FileData 写入数据
     * @return 返回错误码
     */
    public int desfireWriteData(byte fileNum, int offset, int length, byte[] FileData) {
        return jni.sdkDesfireWriteData(fileNum, offset, length, FileData);
    }


    /**
     * 6.修改密钥
     *
     * @param ChangeKeyNumber 变更密钥编号
     * @param oldKey          初始密钥
     * @param newKey          新的密钥
     * @return 返回错误码
     */
    public int desfireChangeKey(byte ChangeKeyNumber, byte[] oldKey, byte[] newKey) {
        return jni.sdkDesfireChangeKey(ChangeKeyNumber, oldKey, newKey);
    }

    /**
     * 7.AES算法加密认证密钥
     *
     * @param u8KeyNo 密钥加密的key
     * @param byKey   加密算法
     * @return 返回错误码
     */
    public int desfireAuthenticateAES(byte u8KeyNo, byte[] byKey) {
        // The length is fixed at 16 whatever the size of byKey.
        byte KeyLen = 16;
        return jni.sdkDesfireAuthenticateAES(u8KeyNo, byKey, KeyLen);
    }

    /**
     * 8写入记录
     *
     * @param fid      文件ID
     * @param offset   文件偏移地址
     * @param length   文件写入数据
     * @param FileData 需要写入的数据
     * @return 返回错误码
     */
    public int desfireWriteRecord(byte fid, int offset, int length, byte[] FileData) {
        return jni.sdkDesfireWriteRecord(fid, offset, length, FileData);
    }

    /**
     * 9.检测用户数据的手机额度
     *
     * @param fid       用户数据ID
     * @param creditVal 余额：4 个字节, most significant byte first, 会*100，然后 little-format
     * @return 返回错误码
     */
    public int desfireCredit(byte fid, byte[] creditVal) {
        return jni.sdkDesfireCredit(fid, creditVal);
    }

    /**
     * 10.检测用户数据的手机额度
     *
     * @param fid       用户ID
     * @param CommMode  数据通训模式
     * @param creditVal 余额：4 个字节, most significant byte first, 会*100，然后 little-format
     * @return 返回错误码
     */
    public int desfireCreditExtend(byte fid, byte CommMode, byte[] creditVal) {
        return jni.sdkDesfireCreditExtend(fid, CommMode, creditVal);
    }

    /**
     * 11.提交事务
     *
     * @return 返回错误码
     */
    public int desfireCommitTransaction() {
        return jni.sdkDesfireCommitTransaction();
    }

    /**
     * 12.计算余额
     *
     * @param fid      文件id
     * @param debitVal 余额：4 个字节, most significant byte first, 会*100，然后 little-format
     * @return 返回错误码
     */
    public int desfireDebit(byte fid, byte[] debitVal) {
        return jni.sdkDesfireDebit(fid, debitVal);
    }

    /**
     * 13.计算余额
     *
     * @param fid      文件id
     * @param CommMode 通信模式
     * @param debitVal 余额：4 个字节, most significant byte first, 会*100，然后 little-format
     * @return 返回错误码
     */
    public int desfireDebitExtend(byte fid, byte CommMode, byte[] debitVal) {
        return jni.sdkDesfireDebitExtend(fid, CommMode, debitVal);
    }

    /**
     * 14.查询文件剩余内存
     *
     * @param freeMem 剩余内存
     * @return 返回错误码
     */
    public int desfireFreeMem(byte[] freeMem) {
        return jni.sdkDesfireFreeMem(freeMem);
    }

    /**
     * 15.读取数据
     *
     * @param fid        文件ID
     * @param offset     偏移
     * @param length     数据大小
     * @param recvbuffer 接收缓冲区
     * @return 返回错误码
     */
    public int desfireReadData(byte fid, int offset, int length, byte[] recvbuffer) {
        return jni.sdkDesfireReadData(fid, offset, length, recvbuffer);
    }

    /**
     * 16.读取数据
     *
     * @param fid        文件ID
     * @param CommMode   通信模式
     * @param offset     偏移
     * @param length     数据大小
     * @param recvbuffer 接收缓冲区
     * @return 返回错误码
     */
    public int desfireReadDataExtend(byte fid, byte CommMode, int offset, int length, byte[] recvbuffer) {
        return jni.sdkDesfireReadDataExtend(fid, CommMode, offset, length, recvbuffer);
    }

    /**
     * 17.读取记录
     *
     * @param fileNo     文件ID
     * @param startRec   开始读取记录
     * @param numRec     读取记录条数
     * @param recvbuffer 缓冲区
     * @return 返回错误码
     */
    public int desfireReadRecords(byte fileNo, int startRec, int numRec, byte[] recvbuffer) {
        return jni.sdkDesfireReadRecords(fileNo, startRec, numRec, recvbuffer);
    }

    /**
     * 18.读取记录
     *
     * @param fileNo     文件ID
     * @param CommMode   通信模式
     * @param startRec   开始记录
     * @param numRec     记录条数
     * @param recvbuffer 缓冲区
     * @return 返回错误码
     */
    public int desfireReadRecordsExtend(byte fileNo, byte CommMode, int startRec, int numRec, byte[] recvbuffer) {
        return jni.sdkDesfireReadRecordsExtend(fileNo, CommMode, startRec, numRec, recvbuffer);
    }

    /**
     * 19.写入数据
     *
     * @param fid      文件ID
     * @param CommMode 通信模式
     * @param offset   文件偏移
     * @param Length   文件写入数据
     * @param FileData 需要写入的数据
     * @return 返回错误码
     */
    public int desfireWriteDataExtend(byte fid, byte CommMode, int offset, int Length, byte[] FileData) {
        return jni.sdkDesfireWriteDataExtend(fid, CommMode, offset, Length, FileData);
    }

    /**
     * 写入记录
     *
     * @param fid      文件ID
     * @param CommMode 通信模式
     * @param offset   文件偏移
     * @param length   写入数据长度
     * @param FileData 需要写入的数据
     * @return 返回错误码
     */
    public int desfireWriteRecordExtend(byte fid, byte CommMode, int offset, int length, byte[] FileData) {
        return jni.sdkDesfireWriteRecordExtend(fid, CommMode, offset, length, FileData);
    }

    /**
     * 20.认证KEY
     *
     * @param u8KeyNo 认证keyID
     * @param byKey   认证Key
     * @return 返回错误码
     */
    public int desfireAuthenticate(byte u8KeyNo, byte[] byKey) {
        // The length is fixed at 16 whatever the size of byKey.
        byte KeyLen = 16;
        return jni.sdkDesfireAuthenticate(u8KeyNo, byKey, KeyLen);
    }

    /**
     * 21.securty 版本密钥认证
     *
     * @param u8KeyNo 认证keyID
     * @param byKey   认证Key
     * @return 错误码
     */
    public int desfireAuthenticateEV2NonFirst(byte u8KeyNo, byte[] byKey) {
        // The length is fixed at 16 whatever the size of byKey.
        byte KeyLen = 16;
        return jni.sdkDesfireAuthenticateEV2NonFirst(u8KeyNo, byKey, KeyLen);
    }

    /**
     * 22.securty 版本的首次认证
     *
     * @param u8KeyNo    认证keyID
     * @param byKey      认证Key
     * @param byDivInput 认证输入
     * @return 返回错误码
     */
    public int desfireAuthenticateEV2First(byte u8KeyNo, byte[] byKey, byte[] byDivInput) {
        // The key length is fixed at 16. A null diversification input is passed on as null with
        // length 0.
        byte KeyLen = 16;
        byte DivInputLen = 0;
        if (byDivInput != null) {
            DivInputLen = (byte) byDivInput.length;
        }
        return jni.sdkDesfireAuthenticateEV2First(u8KeyNo, byKey, KeyLen, DivInputLen, byDivInput);
    }


    /**
     * 23.限额支付
     *
     * @param LimitCredit 文件ID
     * @param pCmonRslt   要支付的金额：4 个字节, most significant byte first, 会*100，然后 little-format
     * @return 返回错误码
     */
    public int desfireLimitedCredit(byte LimitCredit, byte[] pCmonRslt) {
        return jni.sdkDesfireLimitedCredit(LimitCredit, pCmonRslt);
    }

    /**
     * 24.限额支付
     *
     * @param LimitCredit 文件ID
     * @param CommMode    通信模式, 0x01 = plain/mac, 0x03 = encrypted
     * @param pCmonRslt   要支付的金额：4 个字节, most significant byte first, 会*100，然后 little-format
     * @return 返回错误码
     */
    public int desfireLimitedCreditExtend(byte LimitCredit, byte CommMode, byte[] pCmonRslt) {
        return jni.sdkDesfireLimitedCreditExtend(LimitCredit, CommMode, pCmonRslt);
    }



    /**
     * 25.NTAG 验证密钥
     * @return 返回错误码
     */
    public int sdkNtagVerifyKey(byte[] key){
        return jni.sdkNtagVerifyKey(key);
    }
    public int m1WirteBlock(byte iblockNo, byte[] dataBuf)
    {
        return jni.sdkMifWriteBlock(iblockNo , dataBuf);
    }
    public int m1ReadBlock(byte iblockNo , byte[] outBuffer) {
        // A block is 16 bytes. outBuffer needs at least 16 bytes or the copy throws, and it is
        // filled even when Ret reports failure.
        byte[] tempBuf = new byte[16];
        int Ret = jni.sdkMifReadBlock(iblockNo, tempBuf);
        for (int i =0; i<16; i++){
            outBuffer[i] = tempBuf[i];
        }
        return Ret;
    }

    public int m1ValueOperate(byte IblockNo, byte Operation_mode, int value) {
        return jni.sdkMifValueOperate(IblockNo, Operation_mode, value);
    }

    public int m1ReadValue(byte IblockNo , int[] value)
    {
        return jni.sdkMifReadValue(IblockNo , value);
    }

    public int m1ChangeKey(byte Iblockno, byte EorD, byte[] key) {
        return jni.sdkMifchangeKey(Iblockno, EorD, key);
    }



    public int m1VerifyKey(byte iblockNo ,byte EorD, byte [] key)
    {
        // The key length is taken from the array and cast to byte.
        return jni.sdkMifVerifyKey(iblockNo ,EorD, key , (byte)key.length);
    }

    public int mFSetFelicaTime(int time) {
        return jni.sdkMifSetFelicaTime(time);
    }

    public int mFPlusWritePerso(byte [] dataBuf)
    {
        return jni.sdkMfPlusWritePerso(dataBuf);
    }

    public int mFPlusL3Write(byte[] u8KeyB, byte blockCount, byte[] inData)
    {
        return jni.sdkMfPlusL3Write(u8KeyB, blockCount, inData);
    }

    /**
     * This overload calls sdkMfPlusSwitchLevel; the no-argument overload is the one that calls
     * sdkMfPlusCommitPerso.
     */
    public int mFPlusCommitPerso(byte security, byte[] u8KeyB)
    {
        return jni.sdkMfPlusSwitchLevel(security, u8KeyB);
    }

    public int mFPlusCommitPerso()
    {
        return jni.sdkMfPlusCommitPerso();
    }

    public int mFPlusFirstAuthen(byte[] authentinfo, byte[] u8KeyB)
    {
        return jni.sdkMfPlusFirstAuthen(authentinfo,u8KeyB);
    }

    public int mFPlusL3Read(byte []u8KeyB,byte BlockCount , byte[] outData)
    {
        // Each block is 16 bytes, so a BlockCount of 4 reads 64 bytes. outData must hold
        // BlockCount * 16 bytes, and it is copied whatever ret is. A negative count throws
        // NegativeArraySizeException.
        byte[] tempbuf = new byte[BlockCount * 16];
        int ret = jni.sdkMfPlusL3Read(u8KeyB, BlockCount, tempbuf);
        int len = BlockCount * 16;
        for (int i =0; i <len; i++){
            outData[i] =tempbuf[i];
        }
        return ret;
    }

    public int ntagVersion(byte[]out)
    {
        return jni.sdkNtagVersion(out);
    }

    public int ntagReadCnt(byte[]out)
    {
        return jni.sdkNtagReadCnt(out);
    }

    public int ntagChangeKey(byte[]iAesKey)
    {
        return jni.sdkNtagChangeKey(iAesKey);
    }

    public int ntagKeyProtect(byte iOption, byte addr)
    {
        return jni.sdkNtagKeyProtect(iOption,addr);
    }

    public int ntagFastWrite(byte pMifHead, byte[]DataBuffer)
    {
        return jni.sdkNtagFastWrite(pMifHead,DataBuffer);
    }

    public int ntagFastRead(byte pMifHead, byte iAdress,byte[]DataBuffer)
    {
        return jni.sdkNtagFastRead(pMifHead,iAdress,DataBuffer);
    }


}
