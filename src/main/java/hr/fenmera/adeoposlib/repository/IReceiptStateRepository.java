/*
 * Declares lookups for receipt states: one state by its status string, a filtered list, or every
 * stored state.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.repository.filter.ReceiptStateFilter;

import java.util.List;

public interface IReceiptStateRepository {

    ReceiptState find(String status);
    List<ReceiptState> find(ReceiptStateFilter filter);
    List<ReceiptState> getAllReceiptStates();
}
