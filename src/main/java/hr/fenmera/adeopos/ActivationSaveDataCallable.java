/*
 * Writes the data of an activation response into the local repositories, and ActivateTask runs it
 * through callInTx on the DAO session. It first saves the reference lists and copies two stored
 * parameters into shared preferences. Next it links resources to taxes and to other resources,
 * finding local ids through maps keyed by integration id. Receipts are then converted, sorted,
 * validated and saved, and a second pass sets the canceled-by and corrected-by links once every
 * receipt of the response exists locally. Any exception, a failed validation included, stops the
 * call and goes back to the caller.
 */
package hr.fenmera.adeopos;

import android.util.Pair;

import hr.fenmera.adeopos.integration.restful.cloud.CloudModelConverter;
import hr.fenmera.adeopos.integration.restful.cloud.model.ActivateResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudReceipt;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudResource;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudTax;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.dao.generated.Parameter;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.exception.ReceiptInvalidException;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.model.preferences.ReceiptDeleteType;
import hr.fenmera.adeoposlib.provider.IRepositoryProvider;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.comparator.ReceiptDateTimeReceiptNumberOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ActivationSaveDataCallable implements Callable<Object> {

    private final AdeoPOSApplication app;
    private final ActivateResponse activateResponse;
    private final IRepositoryProvider repositoryProvider;

    public ActivationSaveDataCallable(AdeoPOSApplication app, ActivateResponse activateResponse, IRepositoryProvider repositoryProvider) {
        this.app = app;
        this.activateResponse = activateResponse;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object call() throws Exception {
        ActivationReceiptValidator validator = new ActivationReceiptValidator();

        // Parameters must be saved before the preference steps below read them back by key, and
        // resources before the integration-id maps are built from repository contents.
        repositoryProvider.getCountryRepository().saveAll(CloudModelConverter.convertToCountryList(activateResponse.getCountryList()));
        repositoryProvider.getParameterRepository().saveAll(CloudModelConverter.convertToParameterList(activateResponse.getParameterList()));
        repositoryProvider.getPosUserRepository().saveAll(CloudModelConverter.convertToPosUserList(activateResponse.getPosUserList()));
        repositoryProvider.getPartnerRepository().saveAllPartnerIdentificationTypes(CloudModelConverter.convertToPartnerIdentificationTypeList(activateResponse.getPartnerIdentificationTypeList()));
        repositoryProvider.getPartnerRepository().saveAll(CloudModelConverter.convertToPartnerList(activateResponse.getPartnerList(), repositoryProvider));

        repositoryProvider.getResourceRepository().saveAll(CloudModelConverter.convertToResourceList(activateResponse.getResourceList(), repositoryProvider, true));
        repositoryProvider.getFiscalPeriodRepository().saveAll(CloudModelConverter.convertToFiscalPeriodList(activateResponse.getFiscalPeriodRestList()));
        repositoryProvider.getFiscalPeriodTransactionRepository().saveAll(CloudModelConverter.convertToFiscalPeriodTransactionList(activateResponse.getFiscalPeriodTransactionList(), repositoryProvider));
        repositoryProvider.getPaymentTypeRepository().saveAll(CloudModelConverter.convertToPaymentTypeList(activateResponse.getPaymentTypeList(), app.getParamManager()));
        repositoryProvider.getKdsConnectionInfoRepository().saveAll(CloudModelConverter.convertToKdsConnectionInfoList(activateResponse.getKdsConnectionInfoList()));

        // Set login type to 1
        PreferenceUtil.setSharedPreferenceValue(app, "login_type", "1");


        // If the parameter is absent, the preference is left as it is.
        final Parameter useCodeEntryParam = repositoryProvider.getParameterRepository().findByKey("use_code_entry");
        if (useCodeEntryParam != null) {

            long useCodeEntryInt = 0;

            // Only a whole number equal to 1 gives true. Example: "1" gives true, while "2" or a
            // non-numeric text stays 0 and gives false.
            if(StringUtils.isWholeNumber(useCodeEntryParam.getValue())) {
                useCodeEntryInt = Long.valueOf(useCodeEntryParam.getValue());
            }

            PreferenceUtil.setSharedPreferenceValue(app.getApplicationContext(), "use_code_entry", useCodeEntryInt == 1 ? true : false);

        }


        final Parameter receiptDeleteTypeParam = repositoryProvider.getParameterRepository().findByKey("receipt_delete_type");
        // The parameter is copied only if its value parses to one of the ReceiptDeleteType values;
        // in that case the cloud_receipt_delete_type flag is also set to true, and otherwise both
        // preferences stay unchanged.
        final List<Integer> cloudDefinedValues = new ArrayList<Integer>();
        for (ReceiptDeleteType receiptDeleteType : ReceiptDeleteType.values()) {
            cloudDefinedValues.add(receiptDeleteType.value());
        }

        if (receiptDeleteTypeParam != null && cloudDefinedValues.contains(Integer.valueOf(receiptDeleteTypeParam.getValue()))) {
            PreferenceUtil.setSharedPreferenceValue(app.getApplicationContext(), "receipt_delete_type", String.valueOf(receiptDeleteTypeParam.getValue()));
            PreferenceUtil.setSharedPreferenceValue(app.getApplicationContext(), "cloud_receipt_delete_type", true);
        }


        //maps tax integrationId to tax id

        Map<String, Long> integrationIdTaxIdMap = new HashMap<String, Long>();
        // When several taxes share an integration id, the first one loaded keeps its id in the
        // map.
        List<Tax> allTaxes = repositoryProvider.getTaxRepository().loadAll();
        for (Tax t : allTaxes) {
            if (!integrationIdTaxIdMap.containsKey(t.getIntegrationId())) {
                integrationIdTaxIdMap.put(t.getIntegrationId(), t.getId());
            }
        }

        //maps resource integrationId to resource id and to resource
        Map<String, Long> integrationIdResourceIdMap = new HashMap<String, Long>();
        Map<String, Resource> integrationIdResourceMap = new HashMap<String, Resource>();
        // Both maps keep the first resource loaded for each integration id, so for duplicates they
        // agree on the same resource.
        List<Resource> allResources = repositoryProvider.getResourceRepository().getAllResources(false);
        for (Resource r : allResources) {
            if (!integrationIdResourceIdMap.containsKey(r.getIntegrationId())) {
                integrationIdResourceIdMap.put(r.getIntegrationId(), r.getId());
            }
            if (!integrationIdResourceMap.containsKey(r.getIntegrationId())) {
                integrationIdResourceMap.put(r.getIntegrationId(), r);
            }
        }

        // For each unique resource of the response, a resource-tax row is saved for each tax in
        // its list, with both local ids looked up from the maps above.
        for (CloudResource resource : CloudModelConverter.getUniqueResources(activateResponse.getResourceList(), true)) {
            if (resource.getTaxList() != null && !resource.getTaxList().isEmpty()) {
                for (CloudTax tax : resource.getTaxList()) {
                    repositoryProvider.getResourceTaxesRepository().save(integrationIdResourceIdMap.get(resource.getIntegrationId()), integrationIdTaxIdMap.get(tax.getIntegrationId()));
                }
            }

            if (resource.getLinkedItemGuidList() != null && !resource.getLinkedItemGuidList().isEmpty()) {
                List<Resource> linkedResourceList = new ArrayList<>();

                // Each linked item guid is resolved with find on the resource repository, and a
                // link row is then saved from this resource's local id to the id of each resolved
                // resource.
                for (String linkedItemUuid : resource.getLinkedItemGuidList()) {
                    linkedResourceList.add(repositoryProvider.getResourceRepository().find(linkedItemUuid));
                }

                for (Resource l : linkedResourceList) {
                    repositoryProvider.getResourceLinkedResourcesRepository().save(integrationIdResourceMap.get(resource.getIntegrationId()).getId(), l.getId());
                }
            }
        }

        // These maps go from a receipt's integration id to the integration id of the receipt that
        // cancels or corrects it. They are filled before conversion because the links can be
        // resolved only after every receipt has been saved.
        Map<String, String> canceledReceiptIntegrationIdMap = new HashMap<String, String>();
        Map<String, String> correctedReceiptIntegrationIdMap = new HashMap<String, String>();

        if (activateResponse.getReceiptList() != null && !activateResponse.getReceiptList().isEmpty()) {

            List<Receipt> receiptList = new ArrayList<>();
            for (CloudReceipt cr : activateResponse.getReceiptList()) {
                canceledReceiptIntegrationIdMap.put(cr.getIntegrationId(), cr.getCanceledByReceiptIntegrationId());
                correctedReceiptIntegrationIdMap.put(cr.getIntegrationId(), cr.getCorrectedByReceiptIntegrationId());
                try {
                    Receipt r = CloudModelConverter.convert(cr, repositoryProvider);
                    receiptList.add(r);
                } catch (AdeoPOSException adeoPOSException) {

                    // The exception's error code is used as a string resource id, formatted with
                    // the receipt number, and set as the message before the exception is thrown
                    // again; ActivateTask shows this message to the user.
                    int msgIdInt = adeoPOSException.getErrorCode();
                    String msg = app.getString(msgIdInt, cr.getReceiptNumber());
                    adeoPOSException.setMessage(msg);

                    throw adeoPOSException;
                }
            }

            // The sorted order decides the order in which receipts are saved, and it is used in
            // both passes below.
            Collections.sort(receiptList, new ReceiptDateTimeReceiptNumberOrderComparator(false));

            // The first pass saves every receipt without links, so that a canceling or correcting
            // receipt can be found in the second pass wherever it falls in the list.
            for (Receipt receipt : receiptList) {
                validator.validateSaveOrUpdate(receipt);
                repositoryProvider.getReceiptRepository().saveOrUpdate(receipt, false, false);
            }

            // A receipt is validated and saved a second time only if at least one linked receipt
            // was found; empty or unresolved integration ids leave it as it was first saved.
            for (Receipt receipt : receiptList) {

                Receipt canceledByReceipt = null;
                Receipt correctedByReceipt = null;

                if ((StringUtils.isNotEmpty(canceledReceiptIntegrationIdMap.get(receipt.getIntegrationId())))) {
                    canceledByReceipt = repositoryProvider.getReceiptRepository().find(canceledReceiptIntegrationIdMap.get(receipt.getIntegrationId()));
                }
                if ((StringUtils.isNotEmpty(correctedReceiptIntegrationIdMap.get(receipt.getIntegrationId())))) {
                    correctedByReceipt = repositoryProvider.getReceiptRepository().find(correctedReceiptIntegrationIdMap.get(receipt.getIntegrationId()));
                }

                if (canceledByReceipt != null || correctedByReceipt != null) {
                    if (canceledByReceipt != null) {
                        receipt.setCanceledByReceipt(canceledByReceipt);
                    }
                    if (correctedByReceipt != null) {
                        receipt.setCorrectedByReceipt(correctedByReceipt);
                    }
                    validator.validateSaveOrUpdate(receipt);
                    repositoryProvider.getReceiptRepository().saveOrUpdate(receipt, false, false);
                }
            }
        }

        return null;
    }

    /**
     * Applies the save rules to one receipt and throws ReceiptInvalidException carrying the
     * message of the first rule that fails.
     */
    static class ActivationReceiptValidator {

        public void validateSaveOrUpdate(Receipt receipt) throws ReceiptInvalidException {
            Pair<Boolean, String> valid = isReceiptValidForSave(receipt);
            if (!valid.first) {
                throw new ReceiptInvalidException(valid.second);
            }
        }

        //returns boolean, true if valid, false if not valid and error message
        private Pair<Boolean, String> isReceiptValidForSave(Receipt receipt) {

            // Starts as valid; the TIP document type skips the item check, and the date check runs
            // only if the items passed, so the message always reports the first failure.
            Pair<Boolean, String> isReceiptValid = new Pair(true, "");

            if (receipt.getDocumentTypeEnum() != DocumentType.TIP) {
                isReceiptValid = isReceiptItemListValid(receipt.getReceiptItemList());
            }

            if (isReceiptValid.first) {
                if (receipt.getDateTime() == null) {
                    isReceiptValid = new Pair(false, Res.getString(R.string.receipt_validation_error_date));
                }
            }

            return isReceiptValid;
        }

        private Pair<Boolean, String> isReceiptItemListValid(List<ReceiptItem> receiptItemList) {
            Pair<Boolean, String> valid = new Pair(true, "");

            // A null or empty list fails first. Next, more items than the configured maximum fails
            // without the items being checked; otherwise the first item with no measurement unit
            // id fails, and its resource name goes into the message. Example: with a maximum of 3,
            // a list of 4 items gets the size error.
            if (receiptItemList == null || receiptItemList.isEmpty()) {
                valid = new Pair(false, Res.getString(R.string.receipt_validation_error_receipt_list_empty));
            } else {

                int maxReceiptItemSize = Res.getInteger(R.integer.receipt_max_receipt_items);

                if (receiptItemList.size() > maxReceiptItemSize) {
                    valid = new Pair(false, Res.getString(R.string.receipt_validation_error_receipt_list_size, maxReceiptItemSize));
                } else {

                    for (ReceiptItem receiptItem : receiptItemList) {
                        if (receiptItem.getResourceMeasurementUnitId() == null) {
                            valid = new Pair(false, Res.getString(R.string.receipt_validation_error_measurement_unit, receiptItem.getResourceName()));
                            break;
                        }
                    }
                }
            }

            return valid;
        }
    }

}
