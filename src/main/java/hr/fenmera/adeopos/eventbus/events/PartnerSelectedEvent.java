/*
 * Carries one Partner in a public, reassignable field set by the constructor.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Partner;

public class PartnerSelectedEvent {

	public Partner partner;

	public PartnerSelectedEvent(Partner pPartner) {
		partner = pPartner;
	}
}
