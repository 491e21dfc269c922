/*
 * Orders receipts by date-time, then by receipt number, either ascending or descending as fixed at
 * construction.
 */
package hr.fenmera.adeoposlib.util.comparator;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.Comparator;

public class ReceiptDateTimeReceiptNumberOrderComparator implements Comparator<Receipt> {

	/**
	 * When true, both keys are reversed by swapping which receipt's value is compared against the
	 * other.
	 */
	private final boolean isDesc;
	
	public ReceiptDateTimeReceiptNumberOrderComparator(boolean isDesc) {
		this.isDesc = isDesc;
	}



	@Override
	public int compare(Receipt receipt1, Receipt receipt2) {
		int result = 0;
		if (isDesc) {
			result = receipt2.getDateTime().compareTo(receipt1.getDateTime());
			// The receipt number only breaks ties; if either receipt has none, equal date-times
			// stay 0 and the sort decides their relative order.
			if (result == 0 && receipt1.getReceiptNumber() != null && receipt2.getReceiptNumber() != null) {
				result = receipt2.getReceiptNumber().compareTo(receipt1.getReceiptNumber());
			}
		} else {
			result = receipt1.getDateTime().compareTo(receipt2.getDateTime());
			if (result == 0 && receipt1.getReceiptNumber() != null && receipt2.getReceiptNumber() != null) {
				result = receipt1.getReceiptNumber().compareTo(receipt2.getReceiptNumber());
			}			
		}
		return result;
	}


}
