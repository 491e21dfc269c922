package hr.fenmera.adeopos.helper;

import hr.fenmera.adeopos.integration.restful.cloud.model.CloudResource;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.manager.IParamManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResourceHelper {

    /**
     * A param can only move the transition date earlier. A param date later than or equal to the
     * default is ignored. So is a blank or unparsed param. Both dates use the CLOUD_SYSTEM_DATE
     * format.
     */
    public static Date getCurrencyTransitionDate(IParamManager paramManager) {
        // define default transition date
        Date defaultTransitionDate = DateTimeUtil.parseDateTime(Constants.KN_TO_EUR_CONVERSION_DATE, DateTimeFormat.CLOUD_SYSTEM_DATE);
        Date paramTransitionDate = null;

        // if param with transition date exists - get it
        String paramsDate = paramManager.getStringParam("currency_transition_date", null);
        if(StringUtils.isNotEmpty(paramsDate)) {
            paramTransitionDate = DateTimeUtil.parseDateTime(paramsDate, DateTimeFormat.CLOUD_SYSTEM_DATE);
        }

        // if param transition date is not null and is before default date -> use it. otherwise ignore it and use default value
        if(paramTransitionDate != null && paramTransitionDate.before(defaultTransitionDate)) {
            return paramTransitionDate;
        }

        return  defaultTransitionDate;
    }

    /**
     * This is strictly after the end, so the exact end instant still counts as not finished.
     */
    public static boolean isDualCurrencyDisplayingFinished() {
        Date currentDateTime = DateTimeUtil.getCurrentDateTime();
        Date dualCurrencyEnd = DateTimeUtil.parseDateTime(Constants.KN_TO_EUR_CONVERSION_DATE_END, DateTimeFormat.CLOUD_SYSTEM_DATE);

        return currentDateTime.after(dualCurrencyEnd);
    }

    /**
     * Keeps only resources that have price2 and leaves the input list untouched. When the filter
     * does not apply, the same list is returned, including null.
     */
    public static List<Resource> removeResourceWithoutEurPrice(BasicData basicData, List<Resource> resourceList) {
        // if resources are emptyOrNull or company is not in HR after currency transition date do not perform removing
        if (resourceList == null || resourceList.isEmpty() || !basicData.isHrAndAfterCurrencyTransitionDate()) {
            return resourceList;
        }

        List<Resource> newResourceList = new ArrayList<>();
        for (Resource resource : resourceList) {
            if(resource.getPrice2() != null) {
                newResourceList.add(resource);
            }
        }

        return newResourceList;
    }

    /**
     * Unlike removeResourceWithoutEurPrice, this keeps every resource. It deactivates the given
     * objects in place, so the caller's list sees the change too. The new list holds the same
     * instances.
     */
    public static List<Resource> setInactiveResourceWithoutEurPrice(BasicData basicData, List<Resource> resourceList) {
        // if resources are emptyOrNull or company is not in HR after currency transition date do not perform any change
        if (resourceList == null || resourceList.isEmpty() || !basicData.isHrAndAfterCurrencyTransitionDate()) {
            return resourceList;
        }

        List<Resource> newResourceList = new ArrayList<>();
        for (Resource resource : resourceList) {
            if(resource.getPrice2() == null) {
                resource.setIsActive(false);
            }
            newResourceList.add(resource);
        }

        return newResourceList;
    }

    public static boolean resourceHasReverseCharge(Resource resource) {
        return resource.getReverseCharge() != null;
    }

    public static boolean cloudResourceHasReverseCharge(CloudResource resource) {
        return resource.getReverseCharge() != null;
    }

    /**
     * The reverse charge must not be null, so check cloudResourceHasReverseCharge first. This is
     * true only when the reverse charge amount equals the price and there is no VAT.
     */
    public static boolean cloudResourceHasSKValidReverseCharge(CloudResource resource) {
        return resource.getReverseCharge().getAmount().equals(resource.getPrice()) && resource.getVatTax() == null;
    }


}
