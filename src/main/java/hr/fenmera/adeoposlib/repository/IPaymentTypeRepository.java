/*
 * Declares PaymentType lookups by integration id or PaymentTypeFilter, separate insert and update,
 * bulk save, and deactivateOrDelete, which PaymentTypeRepository decides by a receipt count.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.repository.filter.PaymentTypeFilter;

import java.util.List;

public interface IPaymentTypeRepository {

    PaymentType find(String integrationId);
    List<PaymentType> find(PaymentTypeFilter filter);
    List<PaymentType> getAllPaymentTypes();
    PaymentType save(PaymentType paymentType);
    PaymentType update(PaymentType paymentType);
    void saveAll(List<PaymentType> paymentTypes);
    void deactivateOrDelete(PaymentType paymentType);
}
