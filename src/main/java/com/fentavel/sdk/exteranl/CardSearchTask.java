/*
 * Polls an IC card slot on its own thread every 10 ms until a card is seen, the timeout elapses or
 * the manager's searching flag is cleared, and reports each outcome through the listener. It
 * shares the searching and searchPending flags with ExternalCardManager: searchCard sets
 * searchPending before starting this task, and the task clears it when its loop ends so the next
 * search can start.
 */
package com.fentavel.sdk.exteranl;

import com.fentavel.sdk.SdkResult;
import com.fentavel.sdk.card.CardInfoEntity;
import com.fentavel.sdk.card.CardReaderTypeEnum;
import com.fentavel.sdk.listener.OnSearchCardListener;
import com.fentavel.sdk.util.LogUtils;

class CardSearchTask implements Runnable {
    /**
     * Timeout in milliseconds; 0 turns off the deadline check.
     */
    final int timeout;
    /**
     * Taken by searchCard before it waits for an earlier search, so that waiting counts against
     * the timeout.
     */
    final Long startTime;
    final ExternalCardManager externalCardManager;
    final OnSearchCardListener listener;
    final byte slot;

    CardSearchTask(ExternalCardManager externalCardManager, int timeout, Long startTime, OnSearchCardListener listener, byte slot) {
        this.externalCardManager = externalCardManager;
        this.timeout = timeout;
        this.startTime = startTime;
        this.listener = listener;
        this.slot = slot;
    }

    @Override
    public void run() {
        synchronized (this) {
            // cancelSearchCard clears this flag from another thread to end the loop.
            externalCardManager.searching = true;
            while (externalCardManager.searching) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (timeout!=0){
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: startTime 1000 and timeout 5000 give a difference of 5000 at time
                    // 6000, so onError(SDK_TIMEOUT) fires.
                    if (currentTimeMillis - startTime >= timeout) {
                        externalCardManager.searching = false;
                        LogUtils.debug("寻卡超时");
                        listener.onError(SdkResult.SDK_TIMEOUT);
                    }
                }
                CardInfoEntity entity=new CardInfoEntity();
                // Zero means a card is present; any nonzero status counts as not found yet.
                int result = externalCardManager.iccCard.getIcCardStatus(slot);
                if (result != 0) {
                    if (result == SdkResult.SDK_ICC_NO_CARD) {
                        // Fires on every poll while the slot is empty, about every 10 ms.
                        listener.onNoCard(CardReaderTypeEnum.IC_CARD, true);
                    }
                    if (!externalCardManager.searching) {
                        externalCardManager.searchPending = false;
                    }
                } else {
                    LogUtils.debug("ic卡寻卡成功");
                    externalCardManager.searching = false;
                    // 获取卡信息后响应回去
                    entity.setCardExistslot(CardReaderTypeEnum.IC_CARD);
                    entity.setCardSlot(slot);
                    listener.onCardInfo(entity);
                    break;
                }
            }
            // Clearing this releases the wait loop in searchCard.
            externalCardManager.searchPending = false;
        }

    }
}
