package com.fentavel.sdk.card;

import com.fentavel.base.SmartPosJni;
import com.fentavel.sdk.listener.OnSearchCardListener;

/**
 * The built-in card readers (IC, contactless, magnetic) and the search over them.
 */
public class CardReaderManager {

    private static SmartPosJni jni;
    private static CardReaderManager instance;

    ICCard iccCard;
    RfCard rfCard;
    MagCard magCard;
    volatile boolean searching = false;

    private CardReaderManager() {
    }

    public static CardReaderManager getInstance(SmartPosJni jni) {
        // Replaced on every call, even once the instance exists. The card getters below use the
        // last jni passed in.
        CardReaderManager.jni = jni;
        if (instance == null) {
            synchronized (CardReaderManager.class) {
                if (instance == null) {
                    instance = new CardReaderManager();
                }
            }
        }
        return instance;
    }

    public ICCard getICCard() {
        return ICCard.getInstance(jni);
    }

    public RfCard getRFCard() {
        return RfCard.getInstance(jni);
    }

    public MagCard getMAGCard() {
        return MagCard.getInstance(jni);
    }

    /**
     * Searches the readers of cardType on a new thread until a card is found, timeout (ms, 0 = no limit) runs out
     * or cancelSearchCard() is called; the result goes to the listener.
     */
    public void searchCard(CardReaderTypeEnum cardType, int timeout, byte rfType, OnSearchCardListener listener) {
        // Returns at once. Each call starts its own thread, so two calls run two searches.
        new Thread(new CardSearchTask(this, cardType, timeout, listener, rfType)).start();
    }

    public void cancelSearchCard() {
        // The field is volatile, so a search thread that is already running sees the change.
        searching = false;
        getRFCard().setSearching(false);
    }

    /**
     * Powers down the IC and contactless readers and closes the magnetic reader.
     */
    public void closeCard() {
        getICCard().icCardPowerDown(CardSlotNoEnum.SDK_ICC_USERCARD);
        getRFCard().rfCardPowerDown();
        getMAGCard().magCardClose();
    }

    /**
     * The contactless reader is searched only when cardType includes it.
     */
    void setCardReaderType(CardReaderTypeEnum cardType) {
        // Only RF_CARD, MAG_RF_CARD and MAG_IC_RF_CARD enable the contactless reader. Any other
        // type switches it off.
        rfCard.setSearching(cardType == CardReaderTypeEnum.RF_CARD || cardType == CardReaderTypeEnum.MAG_RF_CARD
                || cardType == CardReaderTypeEnum.MAG_IC_RF_CARD);
    }
}
