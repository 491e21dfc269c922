/*
 * Resolves payment types by integration id, numeric id or tax service code, and builds the sorted
 * lists offered for selection. Each list method queries the repository, removes types whose
 * provider is switched off in BasicData through cleanUnused, then sorts by order number. The card,
 * mobile and multi-payment checks each resolve a type first. For a multi-payment receipt they
 * inspect its individual payments, taken from the receipt or from the caller's list depending on
 * whether the receipt is fiscalized. Lookups that find nothing log a PaymentTypeNotFoundException
 * and return null instead of throwing.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.PaymentTypeNotFoundException;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.repository.IPaymentTypeRepository;
import hr.fenmera.adeoposlib.repository.filter.PaymentTypeFilter;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class PaymentTypeManager implements IPaymentTypeManager {
    private static final String TAG = PaymentTypeManager.class.getName();
    private final IPaymentTypeRepository paymentTypeRepository;
    /**
     * Supplies the country check and the provider enable switches that shape every returned list.
     */
    private final BasicData mBasicData;

    public PaymentTypeManager(IPaymentTypeRepository paymentTypeRepository, BasicData basicData) {
        this.paymentTypeRepository = paymentTypeRepository;
        this.mBasicData = basicData;
    }

    @Override
    public PaymentType getPaymentType(String integrationId) {
        // Loads all types and scans them in order, comparing integration ids without regard to
        // case. The exception is only created for logging; it is never thrown.
        List<PaymentType> paymentTypeList = paymentTypeRepository.getAllPaymentTypes();

        for (PaymentType m : paymentTypeList) {
            if (m.getIntegrationId().equalsIgnoreCase(integrationId)) {
                return m;
            }
        }

        PaymentTypeNotFoundException e = new PaymentTypeNotFoundException("PaymentType with IntegrationId:" + integrationId + "not found");
        LoggingUtil.e(TAG, e);
        return null;
    }

    @Override
    public PaymentType getPaymentType(long id) {
        List<PaymentType> paymentTypeList = paymentTypeRepository.getAllPaymentTypes();

        for (PaymentType m : paymentTypeList) {
            if (m.getId() == id) {
                return m;
            }
        }

        PaymentTypeNotFoundException e = new PaymentTypeNotFoundException("PaymentType with id:" + id + "not found");
        LoggingUtil.e(TAG, e);
        return null;
    }

    @Override
    public PaymentType getPaymentTypeByTaxServiceCode(String taxServiceCode) {
        List<PaymentType> paymentTypeList = paymentTypeRepository.getAllPaymentTypes();

        for (PaymentType m : paymentTypeList) {
            // A null or empty code matches no type, so it ends in the not-found log and a null
            // result.
            if (StringUtils.isNotEmpty(taxServiceCode) && taxServiceCode.equalsIgnoreCase(m.getRsCode())) {
                return m;
            }
        }

        PaymentTypeNotFoundException e = new PaymentTypeNotFoundException("PaymentType with taxServiceCode:" + taxServiceCode + "not found");
        LoggingUtil.e(TAG, e);
        return null;
    }

    @Override
    public List<PaymentType> getPaymentTypes() {
        // cleanUnused removes entries from the list the repository returned and returns that same
        // list, which is then sorted in place.
        List<PaymentType> cleanedList = cleanUnused(paymentTypeRepository.getAllPaymentTypes(), mBasicData);

        Collections.sort(cleanedList, new PaymentTypeOrderNumComparator());

        return cleanedList;
    }

    @Override
    public List<PaymentType> getActivePaymentTypes() {
        PaymentTypeFilter filter = new PaymentTypeFilter();
        filter.setActive(true);
        // When isCompanyInALOrME holds, the filter also enables its cash-type check.
        if (mBasicData.isCompanyInALOrME()) {
            filter.setCheckIsPaymentTypeCash(true);
        }
        List<PaymentType> cleanedList = cleanUnused(paymentTypeRepository.find(filter), mBasicData);

        Collections.sort(cleanedList, new PaymentTypeOrderNumComparator());

        return cleanedList;
    }

    @Override
    public List<PaymentType> getPaymentTypesForParent(String parentIntegrationId) {
        PaymentTypeFilter filter = new PaymentTypeFilter();
        // The same id is set as both the parent id and the type's own integration id.
        filter.setParentIntegrationId(parentIntegrationId);
        filter.setIntegrationId(parentIntegrationId);

        List<PaymentType> cleanedList = cleanUnused(paymentTypeRepository.find(filter), mBasicData);

        Collections.sort(cleanedList, new PaymentTypeOrderNumComparator());

        return cleanedList;
    }

    @Override
    public boolean containsOrIsCardPayment(Receipt receipt, List<Payment> paymentList, boolean fiscalized) {
        // The receipt's own type is checked first, and only a multi-payment receipt is examined
        // further. A fiscalized receipt is judged by its stored payments, an unfiscalized one by
        // the paymentList argument.
        if (isCardPayment(receipt.getPaymentType())) {
            return true;
        } else if (isMultiPayment(receipt.getPaymentType().getIntegrationId())) {
            if (fiscalized) {
                return containsCardPayment(receipt.getPaymentList());
            } else {
                return containsCardPayment(paymentList);
            }
        }
        return false;
    }

    @Override
    public boolean containsOrIsMobilePayment(Receipt receipt, List<Payment> paymentList, boolean fiscalized) {
        if (isMobilePayment(receipt.getPaymentType())) {
            return true;
        } else if (isMultiPayment(receipt.getPaymentType().getIntegrationId())) {
            if (fiscalized) {
                return containsMobilePayment(receipt.getPaymentList());
            } else {
                return containsMobilePayment(paymentList);
            }
        }
        return false;
    }

    @Override
    public boolean isCardPayment(String integrationId) {
        return isCardPayment(getPaymentType(integrationId));
    }

    @Override
    public boolean isMobilePayment(String integrationId) {
        return isMobilePayment(getPaymentType(integrationId));
    }

    @Override
    public boolean isMultiPayment(String integrationId) {
        PaymentType paymentType = getPaymentType(integrationId);
        // A lookup that finds no type gives false, because getPaymentType returns null instead of
        // throwing.
        return paymentType != null && paymentType.getIntegrationId().equalsIgnoreCase("66c3cbd1-be00-4bc4-a590-6004afdbdfab");
    }

    @Override
    public List<PaymentType> getPaymentTypesWithoutMultiPayment() {
        PaymentTypeFilter filter = new PaymentTypeFilter();
        filter.setActive(true);
        // Excludes the same id that isMultiPayment tests for, so no multi-payment type appears in
        // this list.
        filter.setExcludeIntegrationId("66c3cbd1-be00-4bc4-a590-6004afdbdfab");

        if (mBasicData.isCompanyInALOrME()) {
            filter.setCheckIsPaymentTypeCash(true);
        }
        List<PaymentType> cleanedList = cleanUnused(paymentTypeRepository.find(filter), mBasicData);

        Collections.sort(cleanedList, new PaymentTypeOrderNumComparator());

        return cleanedList;
    }

    @Override
    public boolean containsCardPayment(List<Payment> paymentList) {
        // Each payment runs a full type lookup through getPaymentType. The loop stops at the first
        // card payment, and an empty list gives false.
        for (Payment payment : paymentList) {
            if (isCardPayment(payment.getPaymentIntegrationId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsMobilePayment(List<Payment> paymentList) {
        for (Payment payment : paymentList) {
            if (isMobilePayment(payment.getPaymentIntegrationId())) {
                return true;
            }
        }
        return false;
    }

    // Removes payment types whose provider is not enabled.
    private List<PaymentType> cleanUnused(List<PaymentType> list, BasicData basicData) {
        // Each condition pairs a disabled provider flag with that provider's root integration id.
        // A matching type is removed through the iterator, which keeps the traversal valid. The
        // five ids differ, so at most one condition removes any element, and the same list object
        // is returned.
        ListIterator<PaymentType> iterator = list.listIterator();
        while (iterator.hasNext()) {

            PaymentType paymentType = iterator.next();

            if (!basicData.isKeksPaymentEnabled() && paymentType.getRootIntegrationId().equals("b257f182-a022-46a3-a9f5-74609505aa4d")) {
                iterator.remove();
            }

            if (!basicData.isSettlePaymentEnabled() && paymentType.getRootIntegrationId().equals("9212530c-5205-46f4-a128-2c58a5d1fdaf")) {
                iterator.remove();
            }

            if (!basicData.isFimaPaymentEnabled() && paymentType.getRootIntegrationId().equals("5c90ce17-4eef-4cfd-963c-514b0b4edaf8")) {
                iterator.remove();
            }

            if (!basicData.isPaycekPaymentEnabled() && paymentType.getRootIntegrationId().equals("fde75da9-9333-4fef-b82e-5d25b79b80c7")) {
                iterator.remove();
            }

            if (!basicData.isAircashPaymentEnabled() && paymentType.getRootIntegrationId().equals("ed640a35-91a7-454d-aee2-f03a4e77e2a3")) {
                iterator.remove();
            }
        }
        return list;
    }

    private boolean isCardPayment(PaymentType paymentType) {
        // A type counts as a card payment when its root id, not its own id, equals the fixed card
        // root id, so every type under that root qualifies.
        return paymentType != null && "1f5cdb7e-3a6c-4aa3-b9f9-36564ee6574a".equalsIgnoreCase(paymentType.getRootIntegrationId());
    }

    private boolean isMobilePayment(PaymentType paymentType) {
        // Checks the type's own integration id, not its root id, against
        // PaymentType.MOBILE_PAYMENTS.
        return paymentType != null && PaymentType.MOBILE_PAYMENTS.contains(paymentType.getIntegrationId());
    }

    public static class PaymentTypeOrderNumComparator implements Comparator<PaymentType> {

        @Override
        public int compare(PaymentType pt1, PaymentType pt2) {
            // Sorts ascending by orderNum: a type with 1 comes before one with 3, because 1 - 3 is
            // negative.
            return (pt1.getOrderNum() - pt2.getOrderNum());
        }
    }
}
