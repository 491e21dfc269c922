package com.fentavel.sdk.card;

import com.fentavel.base.SmartPosJni;

/**
 * <p/>4442/4432卡
 * </p>
 */
public class SLE4442Card {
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
    private static SLE4442Card instance;

    /**
     * Gets instance.
     *
     * @param jni the jni
     * @return the instance
     */
    protected static SLE4442Card getInstance(SmartPosJni jni) {
        // Lazy singleton. Only the first caller's jni is stored.
        if (instance == null) {
            synchronized (SLE4442Card.class) {
                if (instance == null) {
                    SLE4442Card.jni = jni;
                    instance = new SLE4442Card();
                }
            }
        }
        return instance;
    }

    private SLE4442Card() {
    }

    /**
     * <p>初始化4442卡</p>
     *
     * @return 初始化成功 ：SdkResult.SDK_OK<br/>初始化失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int init() {
        return jni.sdkSle4442Init(slot);
    }

    /**
     * <p>读数据</p>
     *
     * @param offset offset
     * @param length length
     * @param rbuf   rbuf
     * @return 读取成功 ：SdkResult.SDK_OK<br/>读取失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int readData(byte offset, byte length, byte[] rbuf) {
        // offset and length are Java bytes, so an offset of 200 has to be passed as (byte) 200,
        // which Java holds as -56.
        return jni.sdkSle4442ReadData(slot, offset, length, rbuf);
    }

    /**
     * <p>写数据</p>
     *
     * @param offset offset
     * @param length length
     * @param wbuf   wbuf
     * @return 写成功 ：SdkResult.SDK_OK<br/>写失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int writeData(byte offset, byte length, byte[] wbuf) {
        return jni.sdkSle4442WriteData(slot, offset, length, wbuf);
    }

    /**
     * <p>验证密码</p>
     *
     * @param ikeycode 密码（3 个字节）
     * @return 验证成功 ：SDK_OK<br/>验证失败 ：SDK_DEV_ERR<br/>
     */
    public int verifyKey(byte[] ikeycode) {
        // A key that is null or not exactly 3 bytes is rejected before the device is called.
        if (ikeycode == null || ikeycode.length != 3)
            throw new RuntimeException("Illegal key, must be 3 bytes long");
        return jni.sdkSle4442VerifyKey(slot, ikeycode);
    }

    /**
     * <p>读受保护的写数据</p>
     *
     * @param rbuf rbuf
     * @return 读取成功 ：SdkResult.SDK_OK<br/>读取失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int readProtectedData(byte[] rbuf) {
        return jni.sdkSle4442ReadPerso(slot, rbuf);
    }

    /**
     * <p>写受保护的写数据</p>
     *
     * @param addr addr
     * @param num  num
     * @param wbuf wbuf
     * @return 写入成功 ：SdkResult.SDK_OK<br/>写入失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int writeProtectedData(byte addr, byte num, byte[] wbuf) {
        return jni.sdkSle4442WritePerso(slot, addr, num, wbuf);
    }

    /**
     * <p>读错误计数器</p>
     *
     * @param rbuf rbuf
     * @return 读取成功 ：SdkResult.SDK_OK<br/>读取失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int readErrCountAndKey(byte[] rbuf) {
        return jni.sdkSle4442ReadErrCounterAndKey(slot, rbuf);
    }

    /**
     * <p>修改密码</p>
     *
     * @param iaNewkey iaNewkey
     * @return 修改成功 ：SdkResult.SDK_OK<br/>修改失败 ：SdkResult.SDK_DEV_ERR<br/>
     */
    public int changeKey(byte[] iaNewkey) {
        // Same 3-byte rule as verifyKey, checked before the device is called.
        if (iaNewkey == null || iaNewkey.length != 3)
            throw new RuntimeException("Illegal key, must be 3 bytes long");
        return jni.sdkSle4442ChangeKey(slot, iaNewkey);
    }
}
