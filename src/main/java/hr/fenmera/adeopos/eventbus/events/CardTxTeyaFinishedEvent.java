/*
 * Event carrying the finished Teya card transaction ResponseModel, fixed in a final field.
 */
package hr.fenmera.adeopos.eventbus.events;

import co.braveno.epos.models.response.ResponseModel;

public class CardTxTeyaFinishedEvent {
    public final ResponseModel response;

    public CardTxTeyaFinishedEvent(ResponseModel response) {
        this.response = response;
    }
}
