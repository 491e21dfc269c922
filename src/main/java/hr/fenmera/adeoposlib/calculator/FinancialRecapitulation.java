/*
 * Builds an end-of-period financial summary from the receipts that recapitulationData reports as
 * being in a change-forbidden state. The constructor does all the work once. It computes
 * per-payment-type sums (plus tip sums for Croatian companies), corrective, offline and discount
 * figures, a country-specific tax recapitulation, per-user sums for one payment type, and signed
 * grand totals. After construction the values are read through getters, and several setters can
 * overwrite them. Nothing is recomputed after construction.
 */
package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.RecapitulationData;
import hr.fenmera.adeoposlib.util.MathUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinancialRecapitulation {

	/**
	 * Count plus absolute total and tax of receipts that carry a cancelling receipt id; filled in
	 * calculatePaymentTypesAmountSum.
	 */
	private int correctiveInvoiceCount;
	private double correctiveInvoiceTotal;
	private double correctiveInvoiceTax;

	/**
	 * The same three figures for receipts whose state matches the fixed state id tested in
	 * calculatePaymentTypesAmountSum.
	 */
	private int offlineInvoiceCount;
	private double offlineInvoiceTotal;
	private double offlineInvoiceTax;

	/**
	 * Sum of additional and per-item discounts, each computed by MathUtil.
	 */
	private double totalDiscount;
	/**
	 * Plain signed sums over all receipts, set by calculateTotals with no rounding and no absolute
	 * values.
	 */
	private double totalNetAmountWithDiscount = 0.0d;
	private double totalVatAmount = 0.0d;
	private double totalTotal = 0.0d;

	private RecapitulationData recapitulationData;
	/**
	 * Keyed by payment type integration id; every id in the constructor's paymentTypes starts at
	 * 0.0, so types with no payments still appear.
	 */
	private Map<String, Double> paymentTypeSumMap;
	private Map<String, Double> paymentTypeTipsSumMap;
	private Double totalPaymentTypesSum;
	private Double totalPaymentTypesTipsSum;
	private Double totalTipsCashSum;
	private Double totalTipsCardSum;
	private final AllTaxesHolder taxRecapitulation;
	private final List<FiscalPeriodTransaction> fiscalPeriodTransactions;
	/**
	 * Keyed by user integration id; a user gets an entry only after at least one payment whose
	 * type's root id matches the fixed constant, so other users are absent rather than zero.
	 */
	private final Map<String, Double> userCashSumMap;

	public FinancialRecapitulation(RecapitulationData recapitulationData, List<PaymentType> paymentTypes,
			List<PosUser> posUsers, List<FiscalPeriodTransaction> fiscalPeriodTransactions, IPosManager posManager,
			BasicData basicData) {
		super();
		this.recapitulationData = recapitulationData;
		List<Receipt> receipts = recapitulationData.getReceiptsInChangeForbiddenState();
		this.paymentTypeSumMap = new HashMap<String, Double>();
		this.paymentTypeTipsSumMap = new HashMap<String, Double>();
		this.totalPaymentTypesSum = 0.0d;
		this.totalPaymentTypesTipsSum = 0.0d;
		this.totalTipsCashSum = 0.0d;
		this.totalTipsCardSum = 0.0d;
		this.calculatePaymentTypesAmountSum(receipts, paymentTypes, posManager, basicData);
		this.taxRecapitulation = TaxRecapitulationCalculatorFactory.getTaxRecapitulationCalculator(basicData)
				.getTaxRecapitulation(receipts, posManager.getTaxManager(), basicData);
		// This map must be assigned before calculateUserCashAmountSum runs, because that method
		// writes into it.
		this.userCashSumMap = new HashMap<String, Double>();
		this.fiscalPeriodTransactions = fiscalPeriodTransactions;
		this.calculateUserCashAmountSum(receipts, posUsers, posManager, basicData);
		this.calculateTotals(receipts);
	}

	/**
	 * Sums raw signed amounts, so a receipt with a negative total lowers totalTotal, whereas
	 * correctiveInvoiceTotal adds absolute values.
	 */
	private void calculateTotals(List<Receipt> receipts) {
		for (Receipt receipt : receipts) {
			this.totalNetAmountWithDiscount += receipt.getNetAmountWithDiscount();
			this.totalVatAmount += receipt.getVatTax();
			this.totalTotal += receipt.getTotal();
		}
	}

	private void calculatePaymentTypesAmountSum(List<Receipt> receipts, List<PaymentType> paymentTypes,
			IPosManager posManager, BasicData basicData) {
		// Seeding each type with 0.0 lets the lookup below always add to an existing value; a
		// payment whose integration id was not seeded makes get return null and the unboxing
		// throw.
		for (PaymentType paymentType : paymentTypes) {
			this.paymentTypeSumMap.put(paymentType.getIntegrationId(), 0.0d);
			this.paymentTypeTipsSumMap.put(paymentType.getIntegrationId(), 0.0d);
		}
		for (Receipt receipt : receipts) {
			for (Payment payment : receipt.getPaymentList()) {
				String paymentTypeIntId = payment.getPaymentIntegrationId();
				// Example: seeded 0.0, payments 12.40 then 7.60 give 20.0 stored; the per-type
				// value passes through round2 at each step while totalPaymentTypesSum accumulates
				// unrounded.
				Double newValue = this.paymentTypeSumMap.get(paymentTypeIntId) + payment.getAmount();
				this.totalPaymentTypesSum += payment.getAmount();
				this.paymentTypeSumMap.put(paymentTypeIntId, NumberUtil.round2(newValue));
			}

			// Cancel receipt recapitulation:
			if (receipt.getCanceledByReceiptId() != null) {
				// Math.abs makes these figures positive whatever the receipt's sign: a total of
				// -12.50 adds 12.50.
				this.correctiveInvoiceCount++;
				this.correctiveInvoiceTotal += Math.abs(receipt.getTotal());
				this.correctiveInvoiceTax += Math.abs(receipt.getVatTax());
			}

			// A receipt matching both this state and the cancel check is counted in both groups.
			if (posManager.getReceiptStateManager().isSameState(receipt.getReceiptState(),
					"9abf3caf-d4a0-4166-b4fd-a85069cb7a41")) {
				this.offlineInvoiceCount++;
				this.offlineInvoiceTotal += Math.abs(receipt.getTotal());
				this.offlineInvoiceTax += Math.abs(receipt.getVatTax());
			}

			if (receipt.getAdditionalDiscount() != null) {
				// Additional discount:
				this.totalDiscount += MathUtil.getAdditionalRetailDiscount(receipt);
			}
			// Item discounts are added only when the receipt has a receipt-level discount value;
			// each item's share comes from its price, quantity and percent.
			if (receipt.getDiscount() != null) {
				// Items discount:
				for (ReceiptItem ri : receipt.getReceiptItemList()) {
					this.totalDiscount += MathUtil.getRetailDiscount(ri.getResourcePrice(), ri.getQty(),
							ri.getDiscountPercent());
				}
			}
		}
		// Tips are processed only for Croatian companies; elsewhere the tip map keeps its seeded
		// zeros and all tip totals stay 0.0.
		if (basicData.isCompanyInCroatia()) {
			// Tips come from a separate list in recapitulationData, not from the receipts above,
			// and are keyed by the tip receipt's payment type, which must be among the seeded
			// types.
			for (Receipt receipt : recapitulationData.getTips()) {
				String paymentTypeIntId = receipt.getPaymentType().getIntegrationId();
				Double newValue = this.paymentTypeTipsSumMap.get(paymentTypeIntId) + receipt.getTotal();
				this.totalPaymentTypesTipsSum += receipt.getTotal();
				this.paymentTypeTipsSumMap.put(paymentTypeIntId, NumberUtil.round2(newValue));

				// The root id decides which tip total the tip also feeds; a tip matching neither
				// constant adds only to the per-type map and totalPaymentTypesTipsSum.
				if (posManager.getPaymentTypeManager().getPaymentType(receipt.getPaymentTypeId())
						.getRootIntegrationId().equals("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")) {
					this.totalTipsCashSum += receipt.getTotal();
				}
				if (posManager.getPaymentTypeManager().getPaymentType(receipt.getPaymentTypeId()).getRootIntegrationId()
						.equals("1f5cdb7e-3a6c-4aa3-b9f9-36564ee6574a")) {
					this.totalTipsCardSum += receipt.getTotal();
				}
			}
			// Card tips are taken out of the card payment sum and the overall sum
			Double total = this.paymentTypeSumMap.get("1f5cdb7e-3a6c-4aa3-b9f9-36564ee6574a");
			// Example: card sum 100.00 with card tips 5.00 leaves 95.00 and lowers the overall sum
			// by 5.00; the result is not rounded again, and the card key must have been seeded or
			// total is null.
			this.paymentTypeSumMap.put("1f5cdb7e-3a6c-4aa3-b9f9-36564ee6574a", total - this.totalTipsCardSum);
			this.totalPaymentTypesSum -= this.totalTipsCardSum;
		}
	}

	/**
	 * Loops users outside and receipts inside, so work grows with users times receipts; basicData
	 * is not read.
	 */
	private void calculateUserCashAmountSum(List<Receipt> receipts, List<PosUser> posUsers, IPosManager posManager,
			BasicData basicData) {
		for (PosUser posUser : posUsers) {
			Double userCashSum = 0.0d;
			for (Receipt receipt : receipts) {
				if (receipt.getPosUser().getIntegrationId().equals(posUser.getIntegrationId())) {
					for (Payment payment : receipt.getPaymentList()) {
						if (posManager.getPaymentTypeManager().getPaymentType(payment.getPaymentIntegrationId())
								.getRootIntegrationId().equals("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")) {
							userCashSum += payment.getAmount();
							// The running sum is put again after each matching payment, so the
							// last put holds the user's full sum.
							this.userCashSumMap.put(posUser.getIntegrationId(), userCashSum);
						}
					}
				}
			}
		}
	}

	public Double getTotalPaymentTypesSum() {
		return totalPaymentTypesSum;
	}

	public Map<String, Double> getPaymentTypeSumMap() {
		return paymentTypeSumMap;
	}

	/**
	 * Setters replace computed values directly; nothing else is adjusted to match.
	 */
	public void setPaymentTypeSumMap(Map<String, Double> paymentTypeSumMap) {
		this.paymentTypeSumMap = paymentTypeSumMap;
	}

	public AllTaxesHolder getTaxRecapitulation() {
		return taxRecapitulation;
	}

	public Map<String, Double> getUserCashSumMap() {
		return userCashSumMap;
	}

	public List<FiscalPeriodTransaction> getFiscalPeriodTransactions() {
		return fiscalPeriodTransactions;
	}

	public int getCorrectiveInvoiceCount() {
		return correctiveInvoiceCount;
	}

	public void setCorrectiveInvoiceCount(int correctiveInvoiceCount) {
		this.correctiveInvoiceCount = correctiveInvoiceCount;
	}

	public double getCorrectiveInvoiceTotal() {
		return correctiveInvoiceTotal;
	}

	public void setCorrectiveInvoiceTotal(double correctiveInvoiceTotal) {
		this.correctiveInvoiceTotal = correctiveInvoiceTotal;
	}

	public double getCorrectiveInvoiceTax() {
		return correctiveInvoiceTax;
	}

	public void setCorrectiveInvoiceTax(double correctiveInvoiceTax) {
		this.correctiveInvoiceTax = correctiveInvoiceTax;
	}

	public int getOfflineInvoiceCount() {
		return offlineInvoiceCount;
	}

	public void setOfflineInvoiceCount(int offlineInvoiceCount) {
		this.offlineInvoiceCount = offlineInvoiceCount;
	}

	public double getOfflineInvoiceTotal() {
		return offlineInvoiceTotal;
	}

	public void setOfflineInvoiceTotal(double offlineInvoiceTotal) {
		this.offlineInvoiceTotal = offlineInvoiceTotal;
	}

	public double getOfflineInvoiceTax() {
		return offlineInvoiceTax;
	}

	public void setOfflineInvoiceTax(double offlineInvoiceTax) {
		this.offlineInvoiceTax = offlineInvoiceTax;
	}

	public double getTotalDiscount() {
		return totalDiscount;
	}

	public void setTotalDiscount(double totalDiscount) {
		this.totalDiscount = totalDiscount;
	}

	public double getTotalNetAmountWithDiscount() {
		return totalNetAmountWithDiscount;
	}

	public double getTotalVatAmount() {
		return totalVatAmount;
	}

	public double getTotalTotal() {
		return totalTotal;
	}

	public Map<String, Double> getPaymentTypeTipsSumMap() {
		return paymentTypeTipsSumMap;
	}

	public void setPaymentTypeTipsSumMap(Map<String, Double> paymentTypeTipsSumMap) {
		this.paymentTypeTipsSumMap = paymentTypeTipsSumMap;
	}

	public Double getTotalPaymentTypesTipsSum() {
		return totalPaymentTypesTipsSum;
	}

	public void setTotalPaymentTypesTipsSum(Double totalPaymentTypesTipsSum) {
		this.totalPaymentTypesTipsSum = totalPaymentTypesTipsSum;
	}

	public Double getTotalTipsCashSum() {
		return totalTipsCashSum;
	}

	public void setTotalTipsCashSum(Double totalTipsCashSum) {
		this.totalTipsCashSum = totalTipsCashSum;
	}

}
