package com.fentavel.sdk.listener;

import com.fentavel.sdk.card.CardInfoEntity;
import com.fentavel.sdk.card.CardReaderTypeEnum;

public interface OnSearchCardListener {

    /**
     * A card was found; the entity tells in which reader.
     */
    void onCardInfo(CardInfoEntity cardInfo);

    /**
     * The search ended with an error code (SdkResult), e.g. -1003 on timeout.
     */
    void onError(int resultCode);

    /**
     * The given reader holds no card (the search goes on).
     */
    void onNoCard(CardReaderTypeEnum cardType, boolean noCard);
}
