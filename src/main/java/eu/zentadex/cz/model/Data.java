/*
 * Holds the sales record of one request as a bean that Simple XML maps to the attributes of a Data
 * element, one field per attribute, with seven attributes marked required and the rest optional.
 * Callers fill it through the setters, either standalone or after passing the owning
 * InvoiceRequest to the constructor, which links the instance into that request.
 * ValidationCodeGenerator later reads the tax number, premises id, register id, receipt serial,
 * sale time and total from it, so those six must be set before the validation code is calculated.
 */
package eu.zentadex.cz.model;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class Data {

    /**
     * DIČ poplatníka
     */
    @Attribute(name = "dic_popl", required = true)
    protected String taxNumber;

    /**
     * DIČ pověřujícího poplatníka
     */
    @Attribute(name = "dic_poverujiciho", required = false)
    protected String appointingTaxNumber;

    /**
     * Kód provozovny
     */
    @Attribute(name = "id_provoz", required = true)
    protected int businessPremisesId;

    /**
     * Kód pokladního zařízení
     */
    @Attribute(name = "id_pokl", required = true)
    protected String cashRegisterId;

    /**
     * Pořadové číslo účtu
     */
    @Attribute(name = "porad_cis", required = true)
    protected String receiptSerial;

    /**
     * Datum a Čas Tržby
     */
    @Attribute(name = "dat_trzby", required = true)
    protected Date saleDateTime;

    /**
     * Celková tržba
     */
    @Attribute(name = "celk_trzba", required = true)
    protected Double totalAmount;

    /**
     * Celková částka plnění osvobozených od DPH
     */
    @Attribute(name = "zakl_nepodl_dph", required = false)
    protected Double totalAmountPerformanceExempted;

    /**
     * Daňový základ základní sazby
     */
    @Attribute(name = "zakl_dan1", required = false)
    protected Double totalTaxBaseForBasicVatRate;

    /**
     * DPH základní sazby
     */
    @Attribute(name = "dan1", required = false)
    protected Double totalVatForBasicVatRate;

    /**
     * Daňový základ první snížené sazby
     */
    @Attribute(name = "zakl_dan2", required = false)
    protected Double totalTaxBaseForFirstReducedVatRate;

    /**
     * DPH první snížené sazby
     */
    @Attribute(name = "dan2", required = false)
    protected Double totalVatForFirstReducedVatRate;

    /**
     * Daňový základ druhé snížené sazby
     */
    @Attribute(name = "zakl_dan3", required = false)
    protected Double totalTaxBaseForSecondReducedVatRate;

    /**
     * DPH druhé snížené sazby
     */
    @Attribute(name = "dan3", required = false)
    protected Double totalVatForSecondReducedVatRate;

    /**
     * Částka tržby - cestovní služba
     */
    @Attribute(name = "cest_sluz", required = false)
    protected Double totalAmountForTravelService;

    /**
     * Částka tržby - použité zboží (základní sazba)
     */
    @Attribute(name = "pouzit_zboz1", required = false)
    protected Double totalAmountForUsedGoodsBasicVatRate;

    /**
     * Částka tržby - použité zboží (první snížená sazba)
     */
    @Attribute(name = "pouzit_zboz2", required = false)
    protected Double totalAmountForUsedGoodsFirstReducedVatRate;

    /**
     * Částka tržby - použité zboží (druhá snížená sazba)
     */
    @Attribute(name = "pouzit_zboz3", required = false)
    protected Double totalAmountForUsedGoodsSecondReducedVatRate;

    /**
     * Částka plateb určených k následnému čerpání nebo zúčtování
     */
    @Attribute(name = "urceno_cerp_zuct", required = false)
    protected Double totalAmountOfPaymentsForSubsequentDrawingOrSettlement;

    /**
     * Částka plateb, které jsou následným čerpáním nebo zúčtováním
     */
    @Attribute(name = "cerp_zuct", required = false)
    protected Double totalAmountOfPaymentsSubsequentlyDrawnOrSettled;

    /**
     * Režim tržby
     */
    @Attribute(name = "rezim", required = true)
    protected int saleRegime;

    /**
     * Leaves every field at its Java default: the reference fields are null, and the two int
     * fields, premises id and sale regime, are zero.
     */
    public Data() {
        super();
    }


    /**
     * Registers the new, still empty instance as the request's data through setData, so later
     * setter calls on this object show up in that request. Any Data the request already held is
     * replaced, and a null request throws a NullPointerException.
     */
    public Data(InvoiceRequest invoiceRequest) {
        invoiceRequest.setData(this);
    }


    /**
     * Null when no appointing tax number was set; this value is not an input to the validation
     * code.
     */
    public String getAppointingTaxNumber() {
        return appointingTaxNumber;
    }


    /**
     * Primitive int, so an unset premises id reads as 0 rather than null and cannot be told apart
     * from an explicit 0. ValidationCodeGenerator passes this value as branchNumber.
     */
    public int getBusinessPremisesId() {
        return businessPremisesId;
    }


    /**
     * Passed as cashRegisterNumber to the validation code, so changing it after a code was stored
     * on the request leaves that code stale, because no setter here recomputes it.
     */
    public String getCashRegisterId() {
        return cashRegisterId;
    }


    /**
     * Passed as receiptNumber to the validation code. The string form is kept, so a serial such as
     * "007" is not turned into 7.
     */
    public String getReceiptSerial() {
        return receiptSerial;
    }


    /**
     * Returns the stored Date object itself, so changing it through the returned reference changes
     * this record too.
     */
    public Date getSaleDateTime() {
        return saleDateTime;
    }


    /**
     * Primitive int like the premises id: it reads 0 when never set.
     */
    public int getSaleRegime() {
        return saleRegime;
    }


    /**
     * First data argument of the validation code calculation.
     */
    public String getTaxNumber() {
        return taxNumber;
    }


    /**
     * May be null. ValidationCodeGenerator then uses 0.0, so a null total gives the same code as
     * 0.0 when all other inputs are equal.
     */
    public Double getTotalAmount() {
        return totalAmount;
    }


    /**
     * This and the following optional amounts are boxed Doubles, so null means no value was given
     * rather than zero. None of them enters the validation code.
     */
    public Double getTotalAmountForTravelService() {
        return totalAmountForTravelService;
    }


    public Double getTotalAmountForUsedGoodsBasicVatRate() {
        return totalAmountForUsedGoodsBasicVatRate;
    }


    public Double getTotalAmountForUsedGoodsFirstReducedVatRate() {
        return totalAmountForUsedGoodsFirstReducedVatRate;
    }


    public Double getTotalAmountForUsedGoodsSecondReducedVatRate() {
        return totalAmountForUsedGoodsSecondReducedVatRate;
    }


    public Double getTotalAmountOfPaymentsForSubsequentDrawingOrSettlement() {
        return totalAmountOfPaymentsForSubsequentDrawingOrSettlement;
    }


    public Double getTotalAmountOfPaymentsSubsequentlyDrawnOrSettled() {
        return totalAmountOfPaymentsSubsequentlyDrawnOrSettled;
    }


    /**
     * Null when unset. Nothing in this class checks that the partial amounts add up to the total.
     */
    public Double getTotalAmountPerformanceExempted() {
        return totalAmountPerformanceExempted;
    }


    public Double getTotalTaxBaseForBasicVatRate() {
        return totalTaxBaseForBasicVatRate;
    }


    public Double getTotalTaxBaseForFirstReducedVatRate() {
        return totalTaxBaseForFirstReducedVatRate;
    }


    public Double getTotalTaxBaseForSecondReducedVatRate() {
        return totalTaxBaseForSecondReducedVatRate;
    }


    public Double getTotalVatForBasicVatRate() {
        return totalVatForBasicVatRate;
    }


    public Double getTotalVatForFirstReducedVatRate() {
        return totalVatForFirstReducedVatRate;
    }


    public Double getTotalVatForSecondReducedVatRate() {
        return totalVatForSecondReducedVatRate;
    }


    public void setAppointingTaxNumber(String appointingTaxNumber) {
        this.appointingTaxNumber = appointingTaxNumber;
    }


    /**
     * Accepts any int, including zero and negative values; no range check is done.
     */
    public void setBusinessPremisesId(int businessPremisesId) {
        this.businessPremisesId = businessPremisesId;
    }


    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }


    public void setReceiptSerial(String receiptSerial) {
        this.receiptSerial = receiptSerial;
    }


    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that object reach
     * this record.
     */
    public void setSaleDateTime(Date saleDateTime) {
        this.saleDateTime = saleDateTime;
    }


    /**
     * Any int is accepted; the value is not checked against a set of allowed regimes.
     */
    public void setSaleRegime(int saleRegime) {
        this.saleRegime = saleRegime;
    }


    /**
     * No format check is done; the string goes into the XML and the validation code exactly as
     * given.
     */
    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }


    /**
     * Null is accepted even though celk_trzba is marked required, and the validation code then
     * treats the total as 0.0.
     */
    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }


    public void setTotalAmountForTravelService(Double totalAmountForTravelService) {
        this.totalAmountForTravelService = totalAmountForTravelService;
    }


    public void setTotalAmountForUsedGoodsBasicVatRate(Double totalAmountForUsedGoodsBasicVatRate) {
        this.totalAmountForUsedGoodsBasicVatRate = totalAmountForUsedGoodsBasicVatRate;
    }


    public void setTotalAmountForUsedGoodsFirstReducedVatRate(Double totalAmountForUsedGoodsFirstReducedVatRate) {
        this.totalAmountForUsedGoodsFirstReducedVatRate = totalAmountForUsedGoodsFirstReducedVatRate;
    }


    public void setTotalAmountForUsedGoodsSecondReducedVatRate(Double totalAmountForUsedGoodsSecondReducedVatRate) {
        this.totalAmountForUsedGoodsSecondReducedVatRate = totalAmountForUsedGoodsSecondReducedVatRate;
    }


    public void setTotalAmountOfPaymentsForSubsequentDrawingOrSettlement(Double totalAmountOfPaymentsForSubsequentDrawingOrSettlement) {
        this.totalAmountOfPaymentsForSubsequentDrawingOrSettlement = totalAmountOfPaymentsForSubsequentDrawingOrSettlement;
    }


    public void setTotalAmountOfPaymentsSubsequentlyDrawnOrSettled(Double totalAmountOfPaymentsSubsequentlyDrawnOrSettled) {
        this.totalAmountOfPaymentsSubsequentlyDrawnOrSettled = totalAmountOfPaymentsSubsequentlyDrawnOrSettled;
    }


    /**
     * Null removes the exempt amount instead of setting it to zero.
     */
    public void setTotalAmountPerformanceExempted(Double totalAmountPerformanceExempted) {
        this.totalAmountPerformanceExempted = totalAmountPerformanceExempted;
    }


    public void setTotalTaxBaseForBasicVatRate(Double totalTaxBaseForBasicVatRate) {
        this.totalTaxBaseForBasicVatRate = totalTaxBaseForBasicVatRate;
    }


    public void setTotalTaxBaseForFirstReducedVatRate(Double totalTaxBaseForFirstReducedVatRate) {
        this.totalTaxBaseForFirstReducedVatRate = totalTaxBaseForFirstReducedVatRate;
    }


    public void setTotalTaxBaseForSecondReducedVatRate(Double totalTaxBaseForSecondReducedVatRate) {
        this.totalTaxBaseForSecondReducedVatRate = totalTaxBaseForSecondReducedVatRate;
    }


    /**
     * The tax base and VAT setters take no rate and compute nothing; each one stores its number
     * exactly as given.
     */
    public void setTotalVatForBasicVatRate(Double totalVatForBasicVatRate) {
        this.totalVatForBasicVatRate = totalVatForBasicVatRate;
    }


    public void setTotalVatForFirstReducedVatRate(Double totalVatForFirstReducedVatRate) {
        this.totalVatForFirstReducedVatRate = totalVatForFirstReducedVatRate;
    }


    public void setTotalVatForSecondReducedVatRate(Double totalVatForSecondReducedVatRate) {
        this.totalVatForSecondReducedVatRate = totalVatForSecondReducedVatRate;
    }


    /**
     * Appends all 21 fields in declaration order, and any null field prints as the word null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Data [taxNumber=");
        builder.append(taxNumber);
        builder.append(", appointingTaxNumber=");
        builder.append(appointingTaxNumber);
        builder.append(", businessPremisesId=");
        builder.append(businessPremisesId);
        builder.append(", cashRegisterId=");
        builder.append(cashRegisterId);
        builder.append(", receiptSerial=");
        builder.append(receiptSerial);
        builder.append(", saleDateTime=");
        builder.append(saleDateTime);
        builder.append(", totalAmount=");
        builder.append(totalAmount);
        builder.append(", totalAmountPerformanceExempted=");
        builder.append(totalAmountPerformanceExempted);
        builder.append(", totalTaxBaseForBasicVatRate=");
        builder.append(totalTaxBaseForBasicVatRate);
        builder.append(", totalVatForBasicVatRate=");
        builder.append(totalVatForBasicVatRate);
        builder.append(", totalTaxBaseForFirstReducedVatRate=");
        builder.append(totalTaxBaseForFirstReducedVatRate);
        builder.append(", totalVatForFirstReducedVatRate=");
        builder.append(totalVatForFirstReducedVatRate);
        builder.append(", totalTaxBaseForSecondReducedVatRate=");
        builder.append(totalTaxBaseForSecondReducedVatRate);
        builder.append(", totalVatForSecondReducedVatRate=");
        builder.append(totalVatForSecondReducedVatRate);
        builder.append(", totalAmountForTravelService=");
        builder.append(totalAmountForTravelService);
        builder.append(", totalAmountForUsedGoodsBasicVatRate=");
        builder.append(totalAmountForUsedGoodsBasicVatRate);
        builder.append(", totalAmountForUsedGoodsFirstReducedVatRate=");
        builder.append(totalAmountForUsedGoodsFirstReducedVatRate);
        builder.append(", totalAmountForUsedGoodsSecondReducedVatRate=");
        builder.append(totalAmountForUsedGoodsSecondReducedVatRate);
        builder.append(", totalAmountOfPaymentsForSubsequentDrawingOrSettlement=");
        builder.append(totalAmountOfPaymentsForSubsequentDrawingOrSettlement);
        builder.append(", totalAmountOfPaymentsSubsequentlyDrawnOrSettled=");
        builder.append(totalAmountOfPaymentsSubsequentlyDrawnOrSettled);
        builder.append(", saleRegime=");
        builder.append(saleRegime);
        builder.append("]");
        return builder.toString();
    }

}
