package hr.fenmera.adeopos.helper;

import hr.fenmera.adeoposlib.dao.generated.PaymentType;

import java.util.List;

public class PaymentTypeHelper {

    /**
     * Position of the payment type in the list (matched by integration id), 0 when it is not in the list.
     */
    public static int getIndexOfPaymentTypeInList(List<PaymentType> paymentTypes, PaymentType paymentType) {
        if (paymentTypes == null || paymentType == null) {
            return 0;
        }
        for (int i = 0; i < paymentTypes.size(); i++) {
            if (paymentTypes.get(i).getIntegrationId().equalsIgnoreCase(paymentType.getIntegrationId())) {
                return i;
            }
        }
        return 0;
    }
}
