/*
 * Turns the receipt list's filter inputs into two forms: a ReceiptFilter of database ids for
 * querying, and a colon-delimited constraint string used to test receipts in memory.
 * getReceiptFilter gathers the date, start time, location, number text and checked checkbox
 * entries, converting each checkbox group to ids through managers reached from PosInterface, and
 * returns null when nothing narrows the result. getFilterString builds the string from tagged
 * segments, createConstraintsMap splits it back into a tag-to-values map, and filter keeps each
 * receipt that passes every bucket. matchesFilter chains these steps to test a single receipt
 * against an existing ReceiptFilter.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.widget.EditText;

import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.CheckboxFilterData;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper klasa za filtre računa.
 *
 */
public class ReceiptListFilterHelper {
	
	/**
	 * Get receipt filter
	 * 
	 * @param rootActivity
	 * @param receiptNumberEt
	 * @param receiptDate
	 * @param receiptStateFilterData
	 * @param paymentTypeFilterData
	 * @param rangeStartTime
	 * @param selectedLocation
	 * @param documentTypes
	 * @return
	 */
	public static ReceiptFilter getReceiptFilter(final PosInterface rootActivity,
												 final EditText receiptNumberEt,
												 final Date receiptDate,
												 final List<CheckboxFilterData> receiptStateFilterData,
												 final List<CheckboxFilterData> paymentTypeFilterData,
												 final Date rangeStartTime,
												 final OrderLocation selectedLocation,
												 final List<CheckboxFilterData> documentTypes) {
		
		// Assigned inside the condition below, so it is read only after the getText null check has
		// passed.
		String possibleReceiptNumber;

		ReceiptFilter receiptFilter = new ReceiptFilter();
		// The date alone sets specificDate; the start time is merged in only when a date is also
		// given, so a start time without a date is ignored.
		if (receiptDate != null) {
			receiptFilter.setSpecificDate(receiptDate);
		}
		if (receiptDate != null && rangeStartTime != null) {
			// mergeDateTime combines receiptDate with rangeStartTime into one inclusive lower
			// bound for the query.
			Date startDateTimeInclusive = DateTimeUtil.mergeDateTime(receiptDate, rangeStartTime);
			receiptFilter.setStartDateTimeInclusive(startDateTimeInclusive);
		}
		if (selectedLocation != null) {
			receiptFilter.setOrderLocationId(selectedLocation.getId());
		}
		// Empty text leaves likeReceiptNumber unset, so no number criterion is added.
		if (receiptNumberEt.getText() != null
				&& StringUtils.isNotEmpty(possibleReceiptNumber = receiptNumberEt.getText().toString())) {
			receiptFilter.setLikeReceiptNumber(possibleReceiptNumber);
		}
		
		// Each helper returns null when every option in its group is checked, which leaves that
		// criterion out of the filter.
		receiptFilter.setReceiptStateIds(getSelectedReceiptStatesIds(rootActivity, receiptStateFilterData));
		receiptFilter.setPaymentTypeIds(getSelectedPaymentTypesIds(rootActivity, paymentTypeFilterData));
		receiptFilter.setDocumentTypes(getSelectedDocumentTypesIds(documentTypes));

		// specificDate is not part of this check, so a filter carrying only a date without a start
		// time is still dropped; matchesFilter treats the resulting null as matching every
		// receipt.
		if (receiptFilter.getLikeReceiptNumber() == null
				&& receiptFilter.getStartDateTimeInclusive() == null
				&& receiptFilter.getReceiptStateIds() == null
				&& receiptFilter.getPaymentTypeIds() == null
				&& receiptFilter.getOrderLocationId() == null
				&& receiptFilter.getDocumentTypes() == null) {
			receiptFilter = null;
		}
		return receiptFilter;
	}
	
	/**
	 * Tags that open each segment of the constraint string and become keys in the map from
	 * createConstraintsMap; the switch in filter relies on these exact values.
	 */
	public static final String RECEIPT_STATE_FILTER_TAG = "RECEIPT_STATE_FILTER";
	public static final String RECEIPT_NUMBER_FILTER_TAG = "RECEIPT_NUMBER_FILTER";
	public static final String RECEIPT_DATE_FILTER_TAG = "RECEIPT_DATE_FILTER";
	public static final String PAYMENT_TYPE_FILTER_TAG = "PAYMENT_TYPE_FILTER";
	
	/**
	 * Get filter string
	 * 
	 * @param receiptNumber
	 * @param receiptDate
	 * @param receiptStateFilterData
	 * @param paymentTypeCheckboxData
	 * @return
	 */
	public static String getFilterString(final String receiptNumber, final Date receiptDate,
			final List<CheckboxFilterData> receiptStateFilterData, final List<CheckboxFilterData> paymentTypeCheckboxData) {
		// Segments are joined in a fixed order and each ends in ':'; with number 12, states a and
		// b and payment c the result is
		// RECEIPT_NUMBER_FILTER:12:RECEIPT_STATE_FILTER:a;b:PAYMENT_TYPE_FILTER:c:, and any empty
		// input contributes nothing.
		return getReceiptNumberConstraints(receiptNumber) + getReceiptDateConstraints(receiptDate)
				+ getReceiptStateConstraints(receiptStateFilterData) + getPaymentTypeConstraints(paymentTypeCheckboxData);
	}
	
	/**
	 * Matches filter
	 * 
	 * @param receipt
	 * @param filter
	 * @param receiptStateFilterData
	 * @param paymentTypeCheckboxData
	 * @return
	 */
	public static boolean matchesFilter(Receipt receipt, ReceiptFilter filter,
										List<CheckboxFilterData> receiptStateFilterData,
										List<CheckboxFilterData> paymentTypeCheckboxData) {
		// A null filter narrows nothing, so every receipt matches.
		if (filter == null) {
			return true;
		}
		// The filter's start date-time supplies the date, so the receipt is compared on that
		// bound's calendar day; states and payment types come from the checkbox lists, not from
		// the filter's id arrays.
		String filterString = getFilterString(filter.getLikeReceiptNumber(),
											  filter.getStartDateTimeInclusive(),
											  receiptStateFilterData,
											  paymentTypeCheckboxData);
		// Reuses the list filter on a one-element list; a non-empty result means the receipt
		// passed.
		List<Receipt> filtered = filter(filterString, Arrays.asList(receipt));
		return filtered.size() > 0;
	}

	/**
	 * Filter
	 * 
	 * @param constraints
	 * @param receipts
	 * @return
	 */
	public static List<Receipt> filter(
			final String constraints, final List<Receipt> receipts) {
		// A null constraint string returns the input list unchanged.
		if (constraints != null) {
			Map<String, List<String>> constraintsMap = createConstraintsMap(constraints);

			// don't show anything if user hasn't selected any ReceiptState or
			// any paymentType
			if (constraintsMap.get(RECEIPT_STATE_FILTER_TAG) == null || constraintsMap.get(PAYMENT_TYPE_FILTER_TAG) == null) {
				return new ArrayList<>();
			}

			List<Receipt> receiptsToReturn = new ArrayList<>();
			List<String> constraintsBucket;

			// A receipt is kept only if it passes every bucket; the map's iteration order cannot
			// change the outcome, only how soon a failing receipt is rejected.
			for (Receipt receipt : receipts) {
				boolean passedFilter = true;
				for (Map.Entry<String, List<String>> constraintsBucketEntry : constraintsMap.entrySet()) {
					constraintsBucket = constraintsBucketEntry.getValue();
					switch (constraintsBucketEntry.getKey()) {
					case RECEIPT_STATE_FILTER_TAG:
						if (!isContainedInReceiptStates(receipt, constraintsBucket)) {
							passedFilter = false;
						}
						break;
					case PAYMENT_TYPE_FILTER_TAG:
						if (!isContainedInPaymentTypes(receipt, constraintsBucket)) {
							passedFilter = false;
						}
						break;
					case RECEIPT_NUMBER_FILTER_TAG:
						// Number and date buckets hold a single value, so only the first element
						// is read.
						if (!matchesReceiptNumber(receipt, constraintsBucket.get(0))) {
							passedFilter = false;
						}
						break;
					case RECEIPT_DATE_FILTER_TAG:
						if (!matchesReceiptDate(receipt, constraintsBucket.get(0))) {
							passedFilter = false;
						}
						break;
					default:
						break;
					}
					if (!passedFilter) {
						break; // skips unnecessary filtering, terminates 'for'
					} // loop prematurely.
				}
				if (passedFilter) {
					receiptsToReturn.add(receipt);
					continue;
				}
			}
			return receiptsToReturn;
		}
		return receipts;
	}

	/**
	 * Matches on integration ids, the same values createLabelsStringContraint wrote into the
	 * string.
	 */
	private static boolean isContainedInPaymentTypes(Receipt receipt, List<String> paymentTypesIds) {
		return paymentTypesIds.contains(receipt.getPaymentType().getIntegrationId());
	}

	private static boolean isContainedInReceiptStates(Receipt receipt, List<String> receiptStateIds) {
		return receiptStateIds.contains(receipt.getReceiptState().getIntegrationId());
	}

	/**
	 * Prefix match on the decimal text of the receipt order: order 1234 matches "12" but not "23";
	 * receipts without an order never match.
	 */
	private static boolean matchesReceiptNumber(Receipt receipt, String receiptNumber) {
		return receipt.getReceiptOrder() != null && String.valueOf(receipt.getReceiptOrder()).startsWith(receiptNumber);
	}

	/**
	 * Compares formatted SYSTEM_DATE strings, the format getReceiptDateConstraints also uses, so
	 * only the calendar day counts; receipts without a date-time never match.
	 */
	private static boolean matchesReceiptDate(Receipt receipt, String receiptDate) {
		return receipt.getDateTime() != null && DateTimeUtil.getDate(receipt.getDateTime(), DateTimeFormat.SYSTEM_DATE).equals(receiptDate);
	}

	/**
	 * Parse constraints
	 * 
	 * @param constraints
	 * @return list of constraints
	 */
	private static List<String> parseConstraints(String constraints) {
		// String.valueOf turns null into the text "null" rather than throwing; "a;b" yields [a,
		// b].
		String[] parts = String.valueOf(constraints).split(";");
		ArrayList<String> arrayList = new ArrayList<>();
		Collections.addAll(arrayList, parts);
		return arrayList;
	}

	/**
	 * Create constraints
	 * 
	 * @param constraints
	 * @return
	 */
	private static Map<String, List<String>> createConstraintsMap(final String constraints) {
		Map<String, List<String>> constraintsMap = new HashMap<>();
		// Tags and values alternate after the split, and split drops trailing empty strings:
		// RECEIPT_STATE_FILTER:a;b:PAYMENT_TYPE_FILTER:c: gives four parts, and odd indices 1 and
		// 3 store a;b and c under the tag just before each.
		String[] constraintsArray = constraints.split(":");
		for (int index = 1; index < constraintsArray.length; index++) {
			if (index % 2 != 0) {
				constraintsMap.put(constraintsArray[index - 1], parseConstraints(constraintsArray[index]));
			}
		}
		return constraintsMap;
	}

	/**
	 * Get receipt number constraints
	 * 
	 * @param receiptNumber
	 * @return
	 */
	private static String getReceiptNumberConstraints(final String receiptNumber) {
		// A null or empty number yields an empty segment, so no number bucket is created.
		return StringUtils.isNotEmpty(receiptNumber) ? RECEIPT_NUMBER_FILTER_TAG + ":" + receiptNumber + ":" : "";
	}

	/**
	 * Get receipt date constraints
	 * 
	 * @param receiptDate
	 * @return
	 */
	private static String getReceiptDateConstraints(final Date receiptDate) {
		// Without a date no date bucket is created; otherwise the date is written in SYSTEM_DATE
		// format to match matchesReceiptDate.
		return receiptDate != null ? RECEIPT_DATE_FILTER_TAG + ":" + DateTimeUtil.getDate(receiptDate, DateTimeFormat.SYSTEM_DATE) + ":" : "";
	}

	/**
	 * Get receipt state constraints
	 * 
	 * @param receiptStateCheckboxData
	 */
	private static String getReceiptStateConstraints(List<CheckboxFilterData> receiptStateCheckboxData) {
		String labelsString = createLabelsStringContraint(receiptStateCheckboxData);
		// labelsString already ends with ':', so only the tag and its separator are prefixed; with
		// nothing checked the empty string is returned and the tag is omitted.
		return StringUtils.isNotEmpty(labelsString) ? RECEIPT_STATE_FILTER_TAG + ":" + labelsString : labelsString;
	}
	
	/**
	 * Get payment type constraints
	 * 
	 * @param paymentTypeCheckboxData
	 * @return
	 */
	private static String getPaymentTypeConstraints(List<CheckboxFilterData> paymentTypeCheckboxData) {
		String labelsString = createLabelsStringContraint( paymentTypeCheckboxData);
		return StringUtils.isNotEmpty(labelsString) ? PAYMENT_TYPE_FILTER_TAG + ":" + labelsString : labelsString;
	}
	
	/**
	 * Create labels string constraints
	 * 
	 * @param filterCheckboxData
	 * @return
	 */
	private static String createLabelsStringContraint(List<CheckboxFilterData> filterCheckboxData) {
		// Checked entries are gathered first so the last one can be closed with ':' and earlier
		// ones with ';': checked ids x, y, z give x;y;z:.
		List<CheckboxFilterData> checkedStates = new ArrayList<>();
		for (CheckboxFilterData filterData : filterCheckboxData) {
			if (filterData.isChecked()) {
				checkedStates.add(filterData);
			}
		}
		
		StringBuilder labels = new StringBuilder();
		for(CheckboxFilterData filterData : checkedStates) {
			labels.append(filterData.getIntegrationId());
			if (checkedStates.indexOf(filterData) == checkedStates.size() - 1) {
				labels.append(":");
			} else {
				labels.append(";");
			}
		}
		return labels.toString();
	}

	/**
	 * Get selected receipt states ids
	 *
	 * @param rootActivity
	 * @param checkboxFilterData
	 * @return selectedReceiptStatesIds
	 */
	private static Long[] getSelectedReceiptStatesIds(PosInterface rootActivity, List<CheckboxFilterData> checkboxFilterData) {
		List<Long> selectedReceiptStateIds = new ArrayList<>();

		for (CheckboxFilterData checkboxData : checkboxFilterData) {
			if (checkboxData.isChecked()) {
				// Each checked integration id is resolved to its database id through the receipt
				// state manager.
				selectedReceiptStateIds.add(rootActivity.getReceiptStateManager().getState(checkboxData.getIntegrationId()).getId());
			}
		}
		// if in the list we have all states in database, it means we don't need to filter by them
		if (selectedReceiptStateIds.size() == rootActivity.getReceiptStateManager().getReceiptFilterListStates().size()) {
			return null;
		}

		return selectedReceiptStateIds.toArray(new Long[selectedReceiptStateIds.size()]);
	}

	/**
	 * Get selected payment type ids
	 * 
	 * @param rootActivity
	 * @param paymentTypesData
	 * @return selectedPaymentTypeIds
	 */
	private static List<Long> getSelectedPaymentTypesIds(PosInterface rootActivity, List<CheckboxFilterData> paymentTypesData) {
		List<Long> selectedPaymentTypeIds = new ArrayList<>();

		for (CheckboxFilterData paymentType : paymentTypesData) {
			if (paymentType.isChecked()) {
				selectedPaymentTypeIds.add(rootActivity.getPaymentTypeManager().getPaymentType(paymentType.getIntegrationId()).getId());
			}
		}
		// if in the list we have all payment types in database, it means we don't need to filter by them
		if (selectedPaymentTypeIds.size() == rootActivity.getPaymentTypeManager().getPaymentTypes().size()) {
			return null;
		}

		return selectedPaymentTypeIds;
	}

	/**
	 * Needs no activity, since each document type is looked up from the checkbox's getId through
	 * DocumentType.getDocumentType rather than from an integration id.
	 */
	public static DocumentType[] getSelectedDocumentTypesIds(List<CheckboxFilterData> documentTypesData) {
		List<DocumentType> selectedDocumentTypes = new ArrayList<>();
		for (CheckboxFilterData documentTypeData : documentTypesData) {
			if (documentTypeData.isChecked()) {
				DocumentType documentType = DocumentType.getDocumentType(documentTypeData.getId());
				selectedDocumentTypes.add(documentType);
			}
		}
		// if in the list we have all document types, it means we don't need to filter by them
		if (selectedDocumentTypes.size() == (DocumentType.values()).length) {
			return null;
		}

		return selectedDocumentTypes.toArray(new DocumentType[selectedDocumentTypes.size()]);
	}

}
