/*
 * Singleton wrapper over the native IC card commands. Each public command first translates the
 * caller's slot number through mapSlot before calling SmartPosJni. Status polling is gated by
 * cardEnabled, which ExternalCardManager.searchCard switches on through setCardType; power-down,
 * reset and APDU exchange ignore that flag. Reset and exchange calls let the native layer write
 * into fresh 300-byte buffers, then copy as much as fits into the caller's arrays, or return a
 * trimmed copy. The static handle is replaced on each getInstance call and shared by all callers.
 */
package com.fentavel.sdk.exteranl;

import com.fentavel.base.SmartPosJni;
import com.fentavel.sdk.SdkResult;

public class ICCard {
    private static ICCard instance;
    /**
     * False until setCardType(true); it is read only by getIcCardStatus.
     */
    private boolean cardEnabled=false;
    private static SmartPosJni posJni;

    private ICCard() {
    }

    /**
     * Maps slots 0 to 15 through a fixed one-to-one table, for example 0 to 0xC, 1 to 0xB and 15
     * to 4. Any other value is wrapped into 0 to 15 and returned without going through the table,
     * so -3 gives 13 and 20 gives 4.
     */
    private byte mapSlot(byte slot) {
        int tempSlot = (int) slot;
        switch (tempSlot) {
            case 0:
                tempSlot = 0xC;break;
            case 1:
                tempSlot = 0xB;break;
            case 2:
                tempSlot = 0xD;break;
            case 3:
                tempSlot = 0xA;break;
            case 4:
                tempSlot = 0xE;break;
            case 5:
                tempSlot = 9;break;
            case 6:
                tempSlot = 0xF;break;
            case 7:
                tempSlot = 8;break;
            case 8:
                tempSlot = 3;break;
            case 9:
                tempSlot = 7;break;
            case 10:
                tempSlot = 2;break;
            case 11:
                tempSlot = 6;break;
            case 12:
                tempSlot = 1;break;
            case 13:
                tempSlot = 5;break;
            case 14:
                tempSlot = 0;break;
            case 15:
                tempSlot = 4;break;
            default:
                while(tempSlot>=16){
                    tempSlot-=16;
                }
                while(tempSlot<0){
                    tempSlot+=16;
                }
                break;
        }
        return (byte) tempSlot;
    }

    protected static ICCard getInstance(SmartPosJni posJni) {
        // Replaced on every call, even when the instance already exists.
        ICCard.posJni = posJni;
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
     * 获取IC卡状态
     *
     * @param slot
     * @return int
     */
    public int getIcCardStatus(byte slot) {
        // When disabled, returns SDK_ICC_NO_CARD without touching the reader, so a search just
        // keeps polling.
        if(cardEnabled){
            byte realSlot= mapSlot(slot);
            return posJni.sdkIccGetStatusT(realSlot);
        }else {
            return SdkResult.SDK_ICC_NO_CARD;
        }

    }

    /**
     * IC下电
     *
     * @param slot
     */
    public int icCardPowerDown(byte slot) {
        byte realSlot= mapSlot(slot);
        return posJni.sdkIccPowerDownT(realSlot);
    }

    /**
     * IC上电
     *
     * @param slot
     */
    public int icCardReset(byte slot) {
        byte realSlot= mapSlot(slot);
        // The ATR and its length are thrown away; only the status code is returned.
        byte[] atr = new byte[300];
        int[] atrlen = new int[10];
        return posJni.sdkIccResetT(realSlot, atr, atrlen);
    }

    /**
     * IC上电
     *
     * @param slot
     */
    public int icCardReset(byte slot, byte[] atr, int[] atrlen) {
        // Copies min(300, atr.length) bytes, so a shorter atr array gets a truncated ATR. atrlen
        // is passed straight to the native call.
        byte[] TempAtr = new byte[300];
        byte realSlot= mapSlot(slot);
        int result = posJni.sdkIccResetT(realSlot, TempAtr, atrlen);
        for (int i = 0; i < 300 && i < atr.length; i++) {
            atr[i] = TempAtr[i];
        }
        return result;
    }

    /**
     * IC上电 扩展
     *
     * @param slot
     * @param voltageEnum
     * @param atr
     * @param atrlen
     */

    public int icCardResetExt(byte slot, byte voltageEnum, int option, byte[] atr, int[] atrlen) {
        byte realSlot= mapSlot(slot);
        byte[] TempAtr = new byte[300];
        // Same copy rule as icCardReset: at most min(300, atr.length) bytes reach atr.
        int result = posJni.sdkIccResetExtT(realSlot, voltageEnum, option, TempAtr, atrlen);
        for (int i = 0; i < 300 && i < atr.length; i++) {
            atr[i] = TempAtr[i];
        }
        return result;
    }

    /**
     * @param slot   slot
     * @param apdu   cmd
     * @param apduRx rx
     * @param lrx    rx lenth
     */
    public int icExchangeAPDU(byte slot, byte[] apdu, byte[] apduRx, int[] lrx) {
        byte realSlot= mapSlot(slot);
        // The whole apdu array is sent as the command. lrx receives the native length, and apduRx
        // gets at most 300 bytes.
        byte[] TempApduRx = new byte[300];

        int result = posJni.sdkIccExchangeAPDUT(realSlot, apdu, apdu.length, TempApduRx, lrx);
        for (int i = 0; i < apduRx.length && i < TempApduRx.length; i++) {
            apduRx[i] = TempApduRx[i];
        }
        return result;
    }

    /**
     * @param slot slot
     * @param apdu cmd
     * @return byte[]
     */
    public byte[] icExchangeAPDU(byte slot, byte[] apdu) {
        byte realSlot= mapSlot(slot);
        byte[] apduRx = new byte[300];
        int[] l = new int[10];

        int result = posJni.sdkIccExchangeAPDUT(realSlot, apdu, apdu.length, apduRx, l);
        // On status 0, returns a copy of exactly l[0] response bytes; any other status gives null.
        if (result == 0) {
            byte[] data = new byte[l[0]];
            System.arraycopy(apduRx, 0, data, 0, data.length);
            return data;
        } else {
            return null;
        }
    }

    /**
     * Only getIcCardStatus reads this flag; the other commands run whatever its value.
     */
    public void setCardType(boolean cardEnabled) {
        this.cardEnabled = cardEnabled;
    }


}
