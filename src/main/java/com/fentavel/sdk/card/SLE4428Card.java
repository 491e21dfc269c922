package com.fentavel.sdk.card;

import com.fentavel.base.SmartPosJni;

/**
 * <p/>4428卡
 * </p>
 */
public class SLE4428Card {
    /**
     * The constant jni.
     */
    private static SmartPosJni jni;

    /**
     * Every call on this card addresses slot 0.
     */
    private final byte slot = 0x00;

    /**
     * The constant instance.
     */
    private static SLE4428Card instance;

    /**
     * Gets instance.
     *
     * @param jni the jni
     * @return the instance
     */
    protected static SLE4428Card getInstance(SmartPosJni jni) {
        // Lazy singleton. Only the first caller's jni is stored.
        if (instance == null) {
            synchronized (SLE4428Card.class) {
                if (instance == null) {
                    SLE4428Card.jni = jni;
                    instance = new SLE4428Card();
                }
            }
        }
        return instance;
    }

    private SLE4428Card() {
    }

    /**
     * <p>初始化4428卡</p>
     *
     * @return 初始化成功：SdkResult.SDK_OK <br/> 初始化失败：SdkResult.SDK_DEV_ERR<br/>
     */
    public int init() {
        return jni.sdkSle4428Init(slot);
    }

    /**
     * <p>读数据</p>
     *
     * @param offset     偏移数
     * @param length     读取数据长度
     * @param outputData 接收读到的数据
     * @return 读取成功：SdkResult.SDK_OK <br/> 读取失败：SdkResult.SDK_DEV_ERR<br/>
     */
    public int readData(int offset, int length, byte[] outputData) {
        return jni.sdkSle4428ReadData(slot, offset, length, outputData);
    }

    /**
     * <p>写数据</p>
     *
     * @param offset    offset
     * @param length    length
     * @param inputData inputData
     * @return 写成功 ：SdkResult.SDK_OK<br/>写失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int writeData(int offset, int length, byte[] inputData) {
        return jni.sdkSle4428WriteData(slot, offset, length, inputData);
    }

    /**
     * <p>验证密码</p>
     *
     * @param ikeycode 密码（2 个字节）
     * @return 验证成功 ：SdkResult.SDK_OK<br/>验证失败 ：SdkResult.SDK_DEV_ERR<br/>卡销毁：SdkResult.SDK_CARD_COD_DIE<br/>
     */
    public int verifyKey(byte[] ikeycode) {
        return jni.sdkSle4428VerifyKey(slot, ikeycode);
    }

    /**
     * <p>读受保护的写数据</p>
     *
     * @param offset    offset
     * @param length    length
     * @param recvarray recvarray
     * @return 读取成功 ：SdkResult.SDK_OK<br/>读取失败：SdkResult.SDK_DEV_ERR<br/>
     */
    public int readProtectedData(int offset, int length, byte[] recvarray) {
        return jni.sdkSle4428ReadPerso(slot, offset, length, recvarray);
    }

    /**
     * <p>写受保护的写数据</p>
     *
     * @param offset     offset
     * @param inputlen   inputlen
     * @param inputarray inputarray
     * @return 写入成功 ：SdkResult.SDK_OK<br/>写入失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int writeProtectedData(int offset, int inputlen, byte[] inputarray) {
        return jni.sdkSle4428WriteDataWithPerso(slot, offset, inputlen, inputarray);
    }

    /**
     * <p>读错误计数器</p>
     *
     * @param recvarray recvarray
     * @return 读取成功 ：SdkResult.SDK_OK<br/>读取失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int readErrCountAndKey(byte[] recvarray) {
        return jni.sdkSle4428ReadErrCounterAndKey(slot, recvarray);
    }

    /**
     * <p>修改密码</p>
     *
     * @param iaNewkey iaNewkey
     * @return 修改成功 ：SdkResult.SDK_OK<br/>修改失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int changeKey(byte[] iaNewkey) {
        // A key that is null or not exactly 2 bytes is rejected before the device is called.
        if (iaNewkey == null || iaNewkey.length != 2)
            throw new RuntimeException("Illegal key, must be 2 bytes long");
        return jni.sdkSle4428ChangeKey(slot, iaNewkey);
    }

    /**
     * Counts the consecutive set bits of the error counter, starting from the highest bit.
     *
     * @param errCount The error counter byte
     * @return Number of consecutive set bits from the highest bit
     */
    public int parseErrorCount (byte errCount) {
        int times = 0;
        // Counts the 1 bits from bit 7 downward and stops at the first 0. Examples: 0xE0 gives 3,
        // 0xFF gives 8, 0x7F gives 0. Sign extension of the byte does not matter, since the shift
        // is at most 7 and only the lowest bit is kept.
        for (int i = 0; i < 8 && ((errCount >> (7 - i)) & 1) != 0; ++ i) ++ times;
        return times;
    }
}
