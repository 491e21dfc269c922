/*
 * Singleton front end to an external reader's card slot and firmware loader, both driven through
 * the SmartPosJni bridge. searchCard hands polling to a CardSearchTask thread, and the searching,
 * searchPending and searchActive flags coordinate that thread with cancelSearchCard and with later
 * searches. updateFirmware runs native steps in a fixed order: jump to boot, handshake, load type,
 * size, data chunks, then check. It stops at the first nonzero return and passes the failed step's
 * name to the listener.
 */
package com.fentavel.sdk.exteranl;

import android.util.Log;

import com.fentavel.base.SmartPosJni;
import com.fentavel.sdk.ConnectTypeEnum;
import com.fentavel.sdk.Sys;
import com.fentavel.sdk.listener.OnSearchCardListener;
import com.fentavel.sdk.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ExternalCardManager {
    private static ExternalCardManager instance;
    /**
     * Replaced on every getInstance call, even though the instance is created only once, so every
     * method uses the bridge passed most recently.
     */
    private static SmartPosJni posJni;
    ICCard iccCard;
    boolean searching = true;
    /**
     * Volatile because searchCard spins on it while the task thread clears it.
     */
    volatile boolean searchPending = false;
    /**
     * When a cancel arrives while searchCard is still waiting, this flag stops it from starting a
     * new thread.
     */
    private boolean searchActive = true;

    private ExternalCardManager() {
    }

    public static ExternalCardManager getInstance(SmartPosJni posJni) {
        ExternalCardManager.posJni = posJni;
        // Double-checked locking: the lock is only taken while no instance exists.
        if (instance == null) {
            synchronized (ExternalCardManager.class) {
                if (instance == null) {
                    instance = new ExternalCardManager();
                }
            }
        }
        return instance;
    }
    /**
     * Stops both a running poll loop and a search that is still waiting for the previous one.
     */
    public void cancelSearchCard() {
        searching = false;
        searchActive = false;
        LogUtils.debug("关闭循环");
    }

    public void closeICCard(byte slot) {
        getICCCard().icCardPowerDown(slot);
    }

    /**
     * 获取ic卡指令集
     */
    public ICCard getICCCard() {
        return ICCard.getInstance(posJni);
    }

    /**
     * 开启循环寻卡模式判断卡是否存在，会在回调函数中返回结果，主动调用cancelSearchCard()退出循环模式
     *
     * @param timeout  超时时间（毫秒），0为一直查找
     * @param listener 寻卡结果回调
     * @param slot     卡槽
     */
    public void searchCard(byte slot, final int timeout, final OnSearchCardListener listener) {
        // Taken before the wait below, so time spent waiting uses up part of the timeout.
        final Long searchStartTime = System.currentTimeMillis();
        iccCard = getICCCard();
        iccCard.setCardType(true);
        // Reset so that a cancel made before this call does not block this search.
        searchActive = true;
        // 等待上一次寻卡结束
        while (searchPending) {

        }
        // Returns without calling the listener if a cancel came in during the wait.
        if (!searchActive) return;
        searchPending = true;
        new Thread(new CardSearchTask(this, timeout,searchStartTime , listener, slot )).start();
    }

    /**
     * 固件升级
     *
     * @param file     file
     * @param listener 进度回调
     */
    public void updateFirmware(File file, Sys.UpdateListener listener) {
        try {
            // The overload's finally block closes the stream.
            updateFirmware(new FileInputStream(file), listener);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onError(-1, e.getMessage());
        }
    }

    /**
     * 固件升级
     *
     * @param in       固件输入流
     * @param listener 进度回调
     */
    public void updateFirmware(InputStream in, Sys.UpdateListener listener) {
        int ret = posJni.sdkJumpBootT();
        if (ret != 0) {
            listener.onError(ret, "JumpBoot");
            return;
        }
        // Pauses 200 ms after the jump to boot on every connection type except Bluetooth.
        if (Sys.getConnectType() != ConnectTypeEnum.BLUETOOTH) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ret = posJni.DeviceShakeHandT();
        if (ret != 0) {
            listener.onError(ret, "ShakeHand");
            return;
        }
        ret = posJni.sdkLoadTypeT();
        if (ret != 0) {
            listener.onError(ret, "LoadType");
            return;
        }
        try {
            // This count is used as the image size sent to LoadSize and as the progress total.
            int available = in.available();
            LogUtils.d("Update firmware", "File size:  " + available);
            if (available==0) {
                Log.e("Update firmware", "This file does not exist");
                listener.onError(-1,"File does not exist");
                return;
            }
            ret = posJni.sdkLoadSizeT(available);
            if (ret != 0) {
                listener.onError(ret, "LoadSize");
                return;
            }
            byte[] buffer = new byte[1024];
            int len = -1;
            int sendLen = 0;
            // Example: 2500 bytes go out as chunks of 1024, 1024 and 452, reporting progress
            // 1024/2500, 2048/2500 and 2500/2500.
            while ((len = in.read(buffer)) != -1) {
                // Only the first len bytes of the buffer are valid; the last chunk is usually
                // shorter.
                ret = posJni.sdkLoadDataT(len, buffer);
                LogUtils.d("Update firmware", "send len:  " + len);
                if (ret != 0) {
                    listener.onError(ret, "LodaData");
                    return;
                }
                sendLen = sendLen + len;
                listener.onProgressChange(sendLen, available);
            }

        } catch (IOException e) {
            listener.onError(-1,e.getMessage());
            e.printStackTrace();
            return;
        }finally {
            try {
                if(in!=null){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs only after all data has been sent and the stream has been closed.
        ret=posJni.sdkCheckDataT();
        if (ret != 0) {
            listener.onError(ret, "CheckData");
            return;
        }
        listener.onSuccess();
    }

}
