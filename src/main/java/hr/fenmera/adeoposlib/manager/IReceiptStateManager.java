/*
 * Declares lookup of a ReceiptState by state string and named state lists, such as change-allowed,
 * change-forbidden, full final and auto-delete states. It also declares a comparison of a state
 * with an integration id.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.ReceiptState;

import java.util.List;

public interface IReceiptStateManager {

	ReceiptState getState(String state);

	List<ReceiptState> getChangeAllowedStates();

	List<ReceiptState> getChangeForbidenStates();

	List<ReceiptState> getChangeForbidenNotCanceledStates();

	List<ReceiptState> getFullFinalStates();

	List<ReceiptState> getAutoDeleteAllowedStates();

	List<ReceiptState> getReceiptFilterListStates();

	boolean isSameState(ReceiptState receiptState, String receiptStateIntegrationId);

}
