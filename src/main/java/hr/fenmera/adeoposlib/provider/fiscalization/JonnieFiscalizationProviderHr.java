/*
 * Builds fiscalization requests from the app's receipts, sends them through the injected client
 * using the signing credentials held since construction, and reports each outcome as a
 * FiscalizationResponse. fiscalize and fiscalizeTip each build a request through a private builder
 * that groups the receipt items' taxes by rate, then call the client. Exceptions from the client
 * call are logged and become an unsuccessful response instead of being rethrown. The signature
 * code is computed separately from the OIB, the time, the three receipt-number parts and the
 * rounded total. The builders do not compute it: they read it back from the receipt through getZk.
 * Every public method except getCertificateValidTo is synchronized on the instance, so concurrent
 * calls run one at a time.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import eu.zentadex.hr.client.FiskalizacijaClient;
import eu.zentadex.hr.client.ZKGenerator;
import eu.zentadex.hr.model.BrojRacuna;
import eu.zentadex.hr.model.NacinPlacanja;
import eu.zentadex.hr.model.Naknada;
import eu.zentadex.hr.model.Naknade;
import eu.zentadex.hr.model.Napojnica;
import eu.zentadex.hr.model.OstaliPorezi;
import eu.zentadex.hr.model.OznakaSlijednosti;
import eu.zentadex.hr.model.Pdv;
import eu.zentadex.hr.model.Porez;
import eu.zentadex.hr.model.PorezNaPotrosnju;
import eu.zentadex.hr.model.PorezOstalo;
import eu.zentadex.hr.model.Racun;
import eu.zentadex.hr.model.RacunNapojnica;
import eu.zentadex.hr.model.RacunNapojnicaZahtjev;
import eu.zentadex.hr.model.RacunPDZahtjev;
import eu.zentadex.hr.model.RacunZahtjev;
import eu.zentadex.hr.model.Zaglavlje;
import eu.zentadex.utils.SignatureCredentials;
import eu.zentadex.utils.Util;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.security.PrivateKey;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Croatian fiscalization provider built on the zentadex client
 */
public class JonnieFiscalizationProviderHr extends JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {

    /**
     * Log tag passed to the helper whenever a request fails, so logged request details can be
     * traced to this provider.
     */
    private static final String TAG = JonnieFiscalizationProviderHr.class.getCanonicalName();

    /**
     * Reported unchanged by isInitialized. The provider never inspects the certificate itself.
     */
    private final boolean isCertValid;
    private final Date certValidTo;
    /**
     * When true, testOib replaces the configured OIB in getSignatureCode and in both request
     * builders. The signature and the request therefore always carry the same OIB.
     */
    private final boolean isTest;
    private final FiskalizacijaClient client;
    private final SignatureCredentials signatureCredentials;
    private final BasicData basicData;
    private static final String testOib = "62453877529";

    /**
     * Stores its collaborators as given, without validating them. A null client or null
     * credentials only shows up later, when a request is sent or signed.
     */
    public JonnieFiscalizationProviderHr(boolean isCertValid, FiskalizacijaClient client, SignatureCredentials signatureCredentials, BasicData basicData, boolean isTest, Date certValidTo) {
        this.isCertValid = isCertValid;
        this.client = client;
        this.signatureCredentials = signatureCredentials;
        this.basicData = basicData;
        this.isTest = isTest;
        this.certValidTo = certValidTo;
    }

    @Override
    public synchronized boolean isInitialized() {
        return isCertValid;
    }


    @Override
    public synchronized FiscalizationResponse fiscalize(Receipt r, Receipt tip, boolean isOfflineVoucher) {
        // The request is built outside the try block, so an exception while building, such as a
        // receipt without a POS user, reaches the caller instead of being logged.
        final RacunZahtjev racun = prepareRacunZahtjev(r, isOfflineVoucher);
        FiscalizationResponse response = new FiscalizationResponse<>();
        try {
            // Success is set only after the client returns a JIR without throwing. On any
            // exception the response keeps no JIR and is marked as failed.
            response.setJir(client.racuni(racun, signatureCredentials).getJir());
            response.setSuccess(true);
        } catch (Exception e) {
            response.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, racun);
        }
        return response;
    }

    @Override
    public synchronized FiscalizationResponse fiscalizeTip(Receipt r, Receipt tip, boolean isOfflineVoucher) {
        final RacunNapojnicaZahtjev racunNapojnica = prepareRacunNapojnicaZahtjev(r, tip, isOfflineVoucher);
        FiscalizationResponse response = new FiscalizationResponse<>();
        try {
            // Success depends on the reply's message code equalling "p002", ignoring case. Any
            // other code gives false without logging anything. A missing reply part throws a
            // NullPointerException, which the catch below turns into a logged failure.
            response.setSuccess(client.racuniNapojnica(racunNapojnica, signatureCredentials).getPorukaOdgovora().getSifraPoruke().equalsIgnoreCase("p002"));
        } catch (Exception e) {
            response.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, racunNapojnica);
        }
        return response;
    }

    @Override
    public synchronized FiscalizationResponse cancel(Receipt r, Receipt tip, boolean isOfflineVoucher) {
        // Cancellation uses exactly the same path as a normal fiscalization, and the tip argument
        // is dropped. Whatever marks the receipt as a cancellation must already be in its data.
        // Calling the synchronized fiscalize from here is fine, because the monitor is reentrant.
        return fiscalize(r, null, isOfflineVoucher);
    }

    @Override
    public synchronized SignatureCode getSignatureCode(Receipt r) throws Exception {
        String oib = basicData.getHrOib();
        String hrOib = this.isTest ? testOib : oib;
        // The total goes through the library's rounding before signing. The request builders, by
        // contrast, send r.getTotal() unrounded.
        double roundedAmount = Util.roundAmount(r.getTotal());
        // The three number parts are filled from the same sources as the request builders: receipt
        // order, org unit code and POS number. This keeps the signed receipt number equal to the
        // one sent.
        BrojRacuna brRac = new BrojRacuna();
        brRac.setBrOznRac(String.valueOf(r.getReceiptOrder()));
        brRac.setOznPosPr(basicData.getOrgUnitCode());
        brRac.setOznNapUr(basicData.getPosNumber());
        return new SignatureCode(ZKGenerator.zastitniKod(signatureCredentials.getPrivateKey(), hrOib, r.getDateTime(), brRac, roundedAmount));
    }

    @Override
    public synchronized SignatureCode getSignatureCodeFoCheck(PrivateKey privateKey, String hrOib, Date dateTime, String brRacOzn, String oznPosPr, String oznNapUr, String izd_bonIu_izvrsenimIsporukamRobeIPruzenimUslugamaUPeriodu, String ukTezinaKg_zaSveBonoveve, double sumPaid) throws Exception {
        // Uses only the values the caller passes in and none of the instance's fields. This lets a
        // signature code be recomputed for checking outside the stored receipt.
        return new SignatureCode(ZKGenerator.zastitniKod(privateKey, hrOib, dateTime, new BrojRacuna(brRacOzn), sumPaid));
    }

    /**
     * Builds a plain receipt request from r. The same steps are repeated in
     * prepareRacunNapojnicaZahtjev, so a change to tax grouping or to the number fields must be
     * made in both.
     */
    private RacunZahtjev prepareRacunZahtjev(final Receipt r, boolean isOfflineVoucher) {
        RacunZahtjev racunZahtjev = new eu.zentadex.hr.model.RacunZahtjev();
        // A new random UUID is made on each call, so every send, including a resend of the same
        // receipt, carries a different message id.
        racunZahtjev.setZaglavlje(new Zaglavlje(UUID.randomUUID()));
        Racun racun = new Racun(racunZahtjev);
        racun.setZastKod(r.getZk());
        String oib = basicData.getHrOib();
        racun.setOib((oib));
        // This overwrites the OIB set just above, so in test mode the configured OIB is never
        // sent.
        if (this.isTest) {
            racun.setOib(testOib);
        }
        // The late-delivery flag is set only for offline vouchers. Otherwise it is left unset
        // rather than set to false.
        if (isOfflineVoucher) {
            racun.setNakDost(Boolean.TRUE);
        }
        racun.setDatVrijeme(r.getDateTime());
        racun.setOznSlijed(OznakaSlijednosti.N);
        BrojRacuna brRacuna = new BrojRacuna();
        racun.setBrRac(brRacuna);
        brRacuna.setBrOznRac(String.valueOf(r.getReceiptOrder()));
        brRacuna.setOznPosPr(basicData.getOrgUnitCode());
        brRacuna.setOznNapUr(basicData.getPosNumber());
        racun.setUSustPdv(basicData.isInVatSystem());
        if (StringUtils.isNotEmpty(r.getPaperInvoiceNumber())) {
            racun.setParagonBrRac(r.getPaperInvoiceNumber());
        }
        // Groups are keyed by tax percent. For example, two items at 25 with bases 10.00 and 8.00
        // and tax 2.50 and 2.00 merge into one Porez with base 18.00 and amount 4.50.
        Map<Double, Porez> porezMap = new HashMap<Double, Porez>();
        Map<Double, Porez> pnpMap = new HashMap<Double, Porez>();
        Map<String, PorezOstalo> ostaliMap = new HashMap<String, PorezOstalo>();
        String reverseChargeLabel = "";
        double freeVatAmount = 0.0;

        for (ReceiptItem i : r.getReceiptItemList()) {
            double baseVal = i.getNetAmountWithDiscount();
            // VAT is grouped only when the business is in the VAT system. Because of the else-if,
            // an item with a VAT rate never also counts as exempt, and exempt items add their full
            // total, not their net base.
            if (basicData.isInVatSystem() && i.getResourceVatTaxFull() != null) {
                double percent = i.getResourceVatTaxFull().getPercent();
                double val = i.getVatTax();
                if (!porezMap.containsKey(percent)) {
                    porezMap.put(percent, new Porez(percent, baseVal, val));
                } else {
                    porezMap.get(percent).setOsnovica(porezMap.get(percent).getOsnovica() + baseVal);
                    porezMap.get(percent).setIznos(porezMap.get(percent).getIznos() + val);
                }
            } else if (basicData.isInVatSystem() && i.getIsResourceExemptOfVat()) {
                freeVatAmount += i.getTotal();
            }
            // Consumption tax is grouped whether or not the business is in the VAT system, and
            // uses the same net base as VAT.
            if (i.getResourceConsumptionTaxFull() != null) {
                double percent = i.getResourceConsumptionTaxFull().getPercent();
                double val = i.getConsumptionTax();
                if (!pnpMap.containsKey(percent)) {
                    pnpMap.put(percent, new Porez(percent, baseVal, val));
                } else {
                    pnpMap.get(percent).setOsnovica(pnpMap.get(percent).getOsnovica() + baseVal);
                    pnpMap.get(percent).setIznos(pnpMap.get(percent).getIznos() + val);
                }
            }
            if (i.getResourceOtherTaxFull() != null) {
                double percent = i.getResourceOtherTaxFull().getPercent();
                // The key joins percent and label, so items with the same percent but different
                // labels stay separate. For example, 3.0 with label "X" gives key "3.0X", and 3.0
                // without a label gives "3.0".
                String sKey = i.getResourceOtherTaxFull().getLabel() != null ? percent + i.getResourceOtherTaxFull().getLabel() : String.valueOf(percent);
                double val = i.getOtherTax();
                if (!ostaliMap.containsKey(sKey)) {
                    PorezOstalo porezOstalo = new PorezOstalo(i.getResourceOtherTaxFull().getLabel(), percent, baseVal);
                    porezOstalo.setIznos(val);
                    ostaliMap.put(sKey, porezOstalo);
                } else {
                    ostaliMap.get(sKey).setOsnovica(ostaliMap.get(sKey).getOsnovica() + baseVal);
                    ostaliMap.get(sKey).setIznos(ostaliMap.get(sKey).getIznos() + val);
                }
            }
            // When several items carry a reverse charge, the last one's label wins. The label is
            // used only if the receipt's reverse-charge amount is non-zero; otherwise it stays
            // empty.
            if (i.getResourceReverseCharge() != null) {
                reverseChargeLabel = i.getResourceReverseCharge().getLabel();
            }
        }
        // Each tax section is attached only when it has at least one group. Entries come from
        // HashMap iteration, so their order in the request is not defined.
        if (!porezMap.isEmpty()) {
            Pdv pdv = new Pdv();
            for (Porez p : porezMap.values()) {
                pdv.getPorez().add(p);
            }
            racun.setPdv(pdv);
        }
        if (!pnpMap.isEmpty()) {
            PorezNaPotrosnju pnp = new PorezNaPotrosnju();
            for (Porez p : pnpMap.values()) {
                pnp.getPorez().add(p);
            }
            racun.setPnp(pnp);
        }
        if (!ostaliMap.isEmpty()) {
            OstaliPorezi ostaloPorezi = new OstaliPorezi();
            for (PorezOstalo p : ostaliMap.values()) {
                ostaloPorezi.getPorez().add(p);
            }
            racun.setOstaliPor(ostaloPorezi);
        }

        // The exempt amount is sent only when non-zero, so a receipt without exempt items omits
        // the field.
        if (freeVatAmount != 0) {
            racun.setIznosOslobPdv(freeVatAmount);
        }
        // A null or zero reverse-charge amount leaves the fees section out entirely.
        if (r.getReverseCharge() != null && r.getReverseCharge() != 0) {
            Naknade naknade = new Naknade();
            naknade.getNaknada().add(new Naknada(reverseChargeLabel, r.getReverseCharge()));
            racun.setNaknade(naknade);
        }

        // The unrounded receipt total is sent here.
        racun.setIznosUkupno(r.getTotal());
        NacinPlacanja nacinPlacanja = getNacinPlacanja(r.getPaymentType());
        racun.setNacinPlac(nacinPlacanja);
        // getPosUser() must be non-null. The operator OIB is added only when it is non-empty.
        if (StringUtils.isNotEmpty(r.getPosUser().getHrOib())) {
            racun.setOibOper(r.getPosUser().getHrOib());
        }
        return racunZahtjev;
    }

    /**
     * Builds the same receipt data as prepareRacunZahtjev, then adds a tip block taken from a
     * separate tip receipt. tip must be non-null, since its total and payment type are read
     * unconditionally.
     */
    private RacunNapojnicaZahtjev prepareRacunNapojnicaZahtjev(final Receipt r, Receipt tip, boolean isOfflineVoucher) {
        RacunNapojnicaZahtjev racunNapojnicaZahtjev = new RacunNapojnicaZahtjev();
        racunNapojnicaZahtjev.setZaglavlje(new Zaglavlje(UUID.randomUUID()));
        RacunPDZahtjev racunPDZahtjev = new RacunPDZahtjev();
        RacunNapojnica racunNapojnica = new RacunNapojnica(racunPDZahtjev);
        racunNapojnica.setZastKod(r.getZk());
        String oib = basicData.getHrOib();
        racunNapojnica.setOib((oib));
        if (this.isTest) {
            racunNapojnica.setOib(testOib);
        }
        if (isOfflineVoucher) {
            racunNapojnica.setNakDost(Boolean.TRUE);
        }
        racunNapojnica.setDatVrijeme(r.getDateTime());
        racunNapojnica.setOznSlijed(OznakaSlijednosti.N);
        BrojRacuna brRacuna = new BrojRacuna();
        racunNapojnica.setBrRac(brRacuna);
        brRacuna.setBrOznRac(String.valueOf(r.getReceiptOrder()));
        brRacuna.setOznPosPr(basicData.getOrgUnitCode());
        brRacuna.setOznNapUr(basicData.getPosNumber());
        racunNapojnica.setUSustPdv(basicData.isInVatSystem());
        if (StringUtils.isNotEmpty(r.getPaperInvoiceNumber())) {
            racunNapojnica.setParagonBrRac(r.getPaperInvoiceNumber());
        }
        Map<Double, Porez> porezMap = new HashMap<Double, Porez>();
        Map<Double, Porez> pnpMap = new HashMap<Double, Porez>();
        Map<String, PorezOstalo> ostaliMap = new HashMap<String, PorezOstalo>();
        String reverseChargeLabel = "";
        double freeVatAmount = 0.0;

        for (ReceiptItem i : r.getReceiptItemList()) {
            double baseVal = i.getNetAmountWithDiscount();
            if (basicData.isInVatSystem() && i.getResourceVatTaxFull() != null) {
                double percent = i.getResourceVatTaxFull().getPercent();
                double val = i.getVatTax();
                if (!porezMap.containsKey(percent)) {
                    porezMap.put(percent, new Porez(percent, baseVal, val));
                } else {
                    porezMap.get(percent).setOsnovica(porezMap.get(percent).getOsnovica() + baseVal);
                    porezMap.get(percent).setIznos(porezMap.get(percent).getIznos() + val);
                }
            } else if (basicData.isInVatSystem() && i.getIsResourceExemptOfVat()) {
                freeVatAmount += i.getTotal();
            }
            if (i.getResourceConsumptionTaxFull() != null) {
                double percent = i.getResourceConsumptionTaxFull().getPercent();
                double val = i.getConsumptionTax();
                if (!pnpMap.containsKey(percent)) {
                    pnpMap.put(percent, new Porez(percent, baseVal, val));
                } else {
                    pnpMap.get(percent).setOsnovica(pnpMap.get(percent).getOsnovica() + baseVal);
                    pnpMap.get(percent).setIznos(pnpMap.get(percent).getIznos() + val);
                }
            }
            if (i.getResourceOtherTaxFull() != null) {
                double percent = i.getResourceOtherTaxFull().getPercent();
                String sKey = i.getResourceOtherTaxFull().getLabel() != null ? percent + i.getResourceOtherTaxFull().getLabel() : String.valueOf(percent);
                double val = i.getOtherTax();
                if (!ostaliMap.containsKey(sKey)) {
                    PorezOstalo porezOstalo = new PorezOstalo(i.getResourceOtherTaxFull().getLabel(), percent, baseVal);
                    porezOstalo.setIznos(val);
                    ostaliMap.put(sKey, porezOstalo);
                } else {
                    ostaliMap.get(sKey).setOsnovica(ostaliMap.get(sKey).getOsnovica() + baseVal);
                    ostaliMap.get(sKey).setIznos(ostaliMap.get(sKey).getIznos() + val);
                }
            }
            if (i.getResourceReverseCharge() != null) {
                reverseChargeLabel = i.getResourceReverseCharge().getLabel();
            }
        }
        if (!porezMap.isEmpty()) {
            Pdv pdv = new Pdv();
            for (Porez p : porezMap.values()) {
                pdv.getPorez().add(p);
            }
            racunNapojnica.setPdv(pdv);
        }
        if (!pnpMap.isEmpty()) {
            PorezNaPotrosnju pnp = new PorezNaPotrosnju();
            for (Porez p : pnpMap.values()) {
                pnp.getPorez().add(p);
            }
            racunNapojnica.setPnp(pnp);
        }
        if (!ostaliMap.isEmpty()) {
            OstaliPorezi ostaloPorezi = new OstaliPorezi();
            for (PorezOstalo p : ostaliMap.values()) {
                ostaloPorezi.getPorez().add(p);
            }
            racunNapojnica.setOstaliPor(ostaloPorezi);
        }

        if (freeVatAmount != 0) {
            racunNapojnica.setIznosOslobPdv(freeVatAmount);
        }
        if (r.getReverseCharge() != null && r.getReverseCharge() != 0) {
            Naknade naknade = new Naknade();
            naknade.getNaknada().add(new Naknada(reverseChargeLabel, r.getReverseCharge()));
            racunNapojnica.setNaknade(naknade);
        }

        racunNapojnica.setIznosUkupno(r.getTotal());
        NacinPlacanja nacinPlacanja = getNacinPlacanja(r.getPaymentType());
        racunNapojnica.setNacinPlac(nacinPlacanja);
        if (StringUtils.isNotEmpty(r.getPosUser().getHrOib())) {
            racunNapojnica.setOibOper(r.getPosUser().getHrOib());
        }

        // The tip amount and payment method come from the tip receipt, not from r. A tip can
        // therefore be paid differently from the bill.
        Napojnica napojnica = new Napojnica();
        napojnica.setIznos(tip.getTotal());
        napojnica.setNacinPlacanja(getNacinPlacanja(tip.getPaymentType()));
        racunNapojnica.setNapojnica(napojnica);

        // The finished tip receipt is attached to the request only here, after all fields are set.
        racunNapojnicaZahtjev.setRacunNapojnica(racunNapojnica);
        return racunNapojnicaZahtjev;
    }


    /**
     * Maps the payment type's code to a payment method. The codes C, G, K and T map to the
     * constant of the same name, and any other code maps to O. The code must be non-null, because
     * a switch on a null String throws a NullPointerException.
     */
    private NacinPlacanja getNacinPlacanja(PaymentType paymentType) {
        String code = paymentType.getRsCode();
        switch (code) {
            case "C":
                return NacinPlacanja.C;
            case "G":
                return NacinPlacanja.G;
            case "K":
                return NacinPlacanja.K;
            case "T":
                return NacinPlacanja.T;
            default:
                return NacinPlacanja.O;
        }
    }


    @Override
    public synchronized PrivateKey getPrivateKey() {
        // Returns the key held by the stored credentials, the same one used for signing requests.
        return signatureCredentials.getPrivateKey();
    }

    @Override
    public synchronized String getVerifyInvoiceUrl(Receipt r, BasicData basicData) {
        // The base comes from a string resource, and the query appends the signature code, the
        // formatted date-time and the amount.
        String companyData = Res.getString(R.string.hr_verify_invoice_url);
        String date = DateTimeUtil.getDate(r.getDateTime(), DateTimeFormat.SYSTEM_DATE_TIME);
        // The total is given two decimal places, and then every dot or comma is stripped. For
        // example, 12.5 becomes "12.50", then "1250", and 0.5 becomes ".50", then "50". The
        // locale's decimal separator therefore does not matter.
        String total = new DecimalFormat("#.00").format(r.getTotal()).replaceAll("[,.]", "");
        return String.format("%srn?zki=%s&datv=%s&izn=%s", companyData, r.getZk(), date, total);
    }

    @Override
    public synchronized String checkConnection(String echoText) {
        // Starts with the failure message and switches to the success message only when the echoed
        // text matches the sent text, ignoring case. Any exception leaves the failure message.
        String message = Res.getString(R.string.tax_administration_connection_check_not_ok);
        try {
            if (echoText.equalsIgnoreCase(client.echo(echoText))) {
                message = Res.getString(R.string.tax_administration_connection_check_ok);
            }
        } catch (Exception e) {

        }
        return message;
    }

    @Override
    public Date getCertificateValidTo() {
        // Returns the date given at construction. This method is not synchronized, since it only
        // reads a final field.
        return certValidTo;
    }

}
