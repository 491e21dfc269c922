/*
 * Groups eleven static nested holder types, referred to as PrintEvents.X. Seven of them carry a
 * single text string, two carry a list of Printable items, and two carry a Receipt. None of their
 * fields are final, so any receiver can change them after construction.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.peripherals.printer.Printable;
import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.List;

public class PrintEvents {

	public static class PrintMerchantSlipEvent {
		public String text;

		public PrintMerchantSlipEvent(String pText) {
			text = pText;
		}
	}

	public static class PrintCustomerSlipEvent {
		public String text;

		public PrintCustomerSlipEvent(String pText) {
			text = pText;
		}
	}

	/**
	 * Keeps the caller's Printable list itself, not a copy, so edits to that list after
	 * construction are visible here.
	 */
	public static class PrintMobilePaymentQRCodeEvent {
		public List<Printable> printableList;

		public PrintMobilePaymentQRCodeEvent (List<Printable> pPrintableList) { printableList = pPrintableList; }
	}


	public static class PrintMobilePaymentTxFailedEvent {
		public List<Printable> printableList;

		public PrintMobilePaymentTxFailedEvent(List<Printable> pPrintableList) {
			printableList = pPrintableList;
		}
	}


	/**
	 * Holds the receipt plus two independent flags, openCashDrawer and isCopy, assigned in that
	 * constructor order; swapping the two boolean arguments still compiles.
	 */
	public static class PrintReceiptEvent {
		public Receipt receipt;
		public boolean openCashDrawer;
		public boolean isCopy;

		public PrintReceiptEvent(Receipt pReceipt, boolean pOpenCashDrawer, boolean pIsCopy) {
			receipt = pReceipt;
			openCashDrawer = pOpenCashDrawer;
			isCopy = pIsCopy;
		}
	}

    /**
     * Carries only the Receipt, without the two flags that PrintReceiptEvent has.
     */
    public static class PrintReceiptFinishedEvent {
        public Receipt receipt;

        public PrintReceiptFinishedEvent(Receipt pReceipt) {
            receipt = pReceipt;
        }
    }

    public static class PrintRecapitulationEvent {
        public String text;

        public PrintRecapitulationEvent(String pText) {
            text = pText;
        }
    }

	public static class PrintDailyReportEvent {
		public String text;

		public PrintDailyReportEvent(String pText) {
			text = pText;
		}
	}

	public static class PrintPeriodicReportEvent {
		public String text;

		public PrintPeriodicReportEvent(String pText) {
			text = pText;
		}
	}

	public static class PrintTestPrintEvent {
		public String text;

		public PrintTestPrintEvent(String pText) {
			text = pText;
		}
	}

	public static class PrintWarehouseBalanceEvent {
		public String text;

		public PrintWarehouseBalanceEvent(String pText) {
			text = pText;
		}
	}

}
