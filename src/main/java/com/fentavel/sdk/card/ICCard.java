/*
 * Queries and powers down IC card slots through the shared native bridge. The search methods are
 * shortcuts that each ask one fixed slot for its status.
 */
package com.fentavel.sdk.card;

import com.fentavel.base.SmartPosJni;

/**
 * IC card slots of the built-in reader (user card and PSAM slots).
 */
public class ICCard {

    private static SmartPosJni jni;
    private static ICCard instance;

    private ICCard() {
    }

    /**
     * Each call replaces the static bridge, even when the instance already exists, so the bridge
     * passed in last serves every caller.
     */
    protected static ICCard getInstance(SmartPosJni jni) {
        ICCard.jni = jni;
        if (instance == null) {
            synchronized (ICCard.class) {
                if (instance == null) {
                    instance = new ICCard();
                }
            }
        }
        return instance;
    }

    /**
     * @return 0 when a card sits in the slot, -1203 (SdkResult.SDK_ICC_NO_CARD) when not
     */
    public int getIcCardStatus(CardSlotNoEnum slot) {
        return jni.sdkIccGetStatus(slot.getType());
    }

    public int icCardPowerDown(CardSlotNoEnum slot) {
        return jni.sdkIccPowerDown(slot.getType());
    }

    /**
     * Checks only the user card slot; the return code is whatever getIcCardStatus reports.
     */
    public int searchIcCard() {
        return getIcCardStatus(CardSlotNoEnum.SDK_ICC_USERCARD);
    }

    public int searchPsim1() {
        return getIcCardStatus(CardSlotNoEnum.SDK_ICC_SAM1);
    }

    public int searchPsim2() {
        return getIcCardStatus(CardSlotNoEnum.SDK_ICC_SAM2);
    }

    public int searchPsim3() {
        return getIcCardStatus(CardSlotNoEnum.SDK_ICC_SAM3);
    }
}
