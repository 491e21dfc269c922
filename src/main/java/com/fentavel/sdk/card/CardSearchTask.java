/*
 * Polls the card readers until one reports a card, the time limit runs out, or the manager's
 * shared searching flag is cleared. The card type chosen at construction decides which readers are
 * probed. Each pass of the loop probes them in a fixed order: contactless, IC, magnetic, then
 * PSIM1, PSIM2 and PSIM3. The first success fills a CardInfoEntity with the slot it was found in
 * and hands it to the listener. The flag is checked again between probes, so clearing it ends the
 * search at the next check.
 */
package com.fentavel.sdk.card;

import com.fentavel.sdk.ConnectTypeEnum;
import com.fentavel.sdk.SdkResult;
import com.fentavel.sdk.Sys;
import com.fentavel.sdk.listener.OnSearchCardListener;
import com.fentavel.sdk.util.LogUtils;

import java.util.Arrays;

/**
 * Holds one search request; the manager is shared state, since this task writes its reader handles
 * and its searching flag.
 */
class CardSearchTask implements Runnable {
    final CardReaderManager manager;
    final CardReaderTypeEnum cardType;
    /**
     * Milliseconds; zero disables the time limit.
     */
    final int timeout;
    final OnSearchCardListener listener;
    /**
     * Passed unchanged to the contactless reader as the tag type to look for.
     */
    final byte rfType;

    CardSearchTask(CardReaderManager manager, CardReaderTypeEnum cardType,
                int timeout, OnSearchCardListener listener, byte rfType) {
        this.manager = manager;
        this.cardType = cardType;
        this.timeout = timeout;
        this.listener = listener;
        this.rfType = rfType;
    }

    @Override
    public void run() {
        // Taken before the readers are set up, so setup time counts toward the timeout.
        long startTime = System.currentTimeMillis();
        manager.iccCard = manager.getICCard();
        manager.rfCard = manager.getRFCard();
        manager.magCard = manager.getMAGCard();

        manager.setCardReaderType(cardType);

        // Only requests that include the magnetic reader clear its cached data and open it; every
        // request closes the card via the manager first.
        if (cardType == CardReaderTypeEnum.MAG_CARD || cardType == CardReaderTypeEnum.MAG_IC_CARD || cardType == CardReaderTypeEnum.MAG_RF_CARD || cardType == CardReaderTypeEnum.MAG_IC_RF_CARD) {
            manager.magCard.magClearData();
            LogUtils.debug("清除磁卡缓存");
            manager.closeCard();
            manager.magCard.magCardOpen();
            LogUtils.debug("打开磁条卡");
        } else {
            manager.closeCard();
        }

        // Example: MAG_RF_CARD gives rfWanted true, icWanted false, magWanted true and psimWanted
        // false, so each pass probes contactless, then magnetic.
        boolean rfWanted = cardType != CardReaderTypeEnum.MAG_CARD && cardType != CardReaderTypeEnum.IC_CARD && cardType != CardReaderTypeEnum.MAG_IC_CARD;
        boolean icWanted = cardType != CardReaderTypeEnum.MAG_CARD && cardType != CardReaderTypeEnum.RF_CARD && cardType != CardReaderTypeEnum.MAG_RF_CARD;
        boolean magWanted = cardType != CardReaderTypeEnum.IC_CARD && cardType != CardReaderTypeEnum.RF_CARD;
        boolean psimWanted = cardType != CardReaderTypeEnum.MAG_CARD && cardType != CardReaderTypeEnum.IC_CARD && cardType != CardReaderTypeEnum.RF_CARD
                && cardType != CardReaderTypeEnum.MAG_IC_CARD && cardType != CardReaderTypeEnum.MAG_RF_CARD && cardType != CardReaderTypeEnum.MAG_IC_RF_CARD;
        // Set before the loop starts; success, timeout and card conflict all clear it here, and
        // each later check reads it again.
        manager.searching = true;
        while (true) {
            if (!manager.searching)
                break;
            long endTime = System.currentTimeMillis();//获取系统时间
            // Example: with timeout 30000, a pass that starts 30000 ms or more after startTime
            // reports SDK_TIMEOUT and stops.
            if (timeout != 0 && (endTime - startTime) >= timeout) {
                manager.searching = false;
                LogUtils.debug("寻卡超时");
                listener.onError(SdkResult.SDK_TIMEOUT);
                break;
            } else {
                byte[] cardtype = new byte[1];
                byte[] rfuid = new byte[300];
                byte[] rfatr = new byte[300];
                byte[] uidlen = new byte[1];
                byte[] atrlen = new byte[1];
                CardInfoEntity cardInfo = new CardInfoEntity();
                LogUtils.debug("循环寻卡");
                if (!manager.searching) {
                    break;
                }
                // When contactless is not wanted, -1 skips the success branch and goes straight to
                // the other readers.
                int retCode = rfWanted ? manager.rfCard.searchCardRaw(rfType, cardtype, uidlen, rfuid, atrlen, rfatr) : -1;
                if (retCode == 0) {
                    // Over a Bluetooth connection, an IC card found after a contactless hit takes
                    // precedence. If the IC slot reports no card, onNoCard is sent and the
                    // contactless card is still returned.
                    if (icWanted && Sys.getConnectType() == ConnectTypeEnum.BLUETOOTH) {
                        int iccRetCode = manager.iccCard.getIcCardStatus(CardSlotNoEnum.SDK_ICC_USERCARD);
                        if (iccRetCode == 0) {
                            LogUtils.debug("ic卡寻卡成功");
                            manager.searching = false;
                            cardInfo.setCardExistslot(CardReaderTypeEnum.IC_CARD);
                            listener.onCardInfo(cardInfo);
                            break;
                        } else if (iccRetCode == SdkResult.SDK_ICC_NO_CARD) {
                            listener.onNoCard(CardReaderTypeEnum.IC_CARD, true);
                        }
                    }
                    LogUtils.debug("非接寻卡成功");
                    manager.searching = false;
                    cardInfo.setRfCardType(cardtype[0]);
                    cardInfo.setCardExistslot(CardReaderTypeEnum.RF_CARD);
                    // Copies only the reported lengths; on success searchCardRaw sets negative
                    // lengths to 0, so the copies are never negative-sized. Example: atrlen[0] of
                    // 5 keeps the first 5 ATR bytes.
                    cardInfo.setAtr(Arrays.copyOf(rfatr, atrlen[0]));
                    cardInfo.setRFuid(Arrays.copyOf(rfuid, uidlen[0]));
                    listener.onCardInfo(cardInfo);
                    break;
                } else {
                    if (retCode == SdkResult.SDK_RF_ERR_NOCARD) {
                        listener.onNoCard(CardReaderTypeEnum.RF_CARD, true);
                    } else if (retCode == SdkResult.SDK_RF_ERR_CARD_CONFLICT) {
                        manager.searching = false;
                        listener.onError(retCode);
                    }
                    if (!manager.searching) {
                        return;
                    }
                    // The same -1 convention skips the IC probe when IC is not wanted.
                    int result = icWanted ? manager.iccCard.searchIcCard() : -1;
                    if (result == 0) {
                        LogUtils.debug("ic卡寻卡成功");
                        manager.searching = false;
                        cardInfo.setCardExistslot(CardReaderTypeEnum.IC_CARD);
                        listener.onCardInfo(cardInfo);
                        break;
                    } else if (result == SdkResult.SDK_ICC_NO_CARD) {
                        listener.onNoCard(CardReaderTypeEnum.IC_CARD, true);
                    }
                    if (!manager.searching) {
                        return;
                    }
                    if (magWanted && manager.magCard.searchMagCard() == 0) {
                        LogUtils.debug("磁卡寻卡成功");
                        manager.searching = false;
                        cardInfo.setCardExistslot(CardReaderTypeEnum.MAG_CARD);
                        listener.onCardInfo(cardInfo);
                        break;
                    }
                    if (!manager.searching) {
                        return;
                    }
                    if (psimWanted && manager.iccCard.searchPsim1() == 0) {
                        LogUtils.debug("Psim1寻卡成功");
                        manager.searching = false;
                        cardInfo.setCardExistslot(CardReaderTypeEnum.PSIM1);
                        listener.onCardInfo(cardInfo);
                        break;
                    }
                    if (!manager.searching) {
                        return;
                    }
                    if (psimWanted && manager.iccCard.searchPsim2() == 0) {
                        LogUtils.debug("Psim2寻卡成功");
                        manager.searching = false;
                        cardInfo.setCardExistslot(CardReaderTypeEnum.PSIM2);
                        listener.onCardInfo(cardInfo);
                        break;
                    }
                    if (!manager.searching) {
                        return;
                    }
                    // When PSIM3 is not wanted or holds no card, the loop starts its next pass,
                    // and the timeout check runs again.
                    if (!psimWanted || manager.iccCard.searchPsim3() != 0) {
                        continue;
                    }
                    LogUtils.debug("Psim3寻卡成功");
                    manager.searching = false;
                    cardInfo.setCardExistslot(CardReaderTypeEnum.PSIM3);
                    listener.onCardInfo(cardInfo);
                    break;
                }
            }
        }
    }
}
