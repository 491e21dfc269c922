/*
 * Signs two SOAP requests with throwaway credentials and checks the validator both ways: an hr
 * invoice request signed by XmlSigner, and an me registration request signed by SoapSigner from a
 * fixed XML-DSig template. Each must validate against a trust store holding the signer's
 * certificate and must be rejected once its content is altered.
 */
package eu.zentadex.intern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.zentadex.TestKeys;
import eu.zentadex.exceptions.CertificateValidationException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.hr.model.BrojRacuna;
import eu.zentadex.hr.model.NacinPlacanja;
import eu.zentadex.hr.model.OznakaSlijednosti;
import eu.zentadex.hr.model.Racun;
import eu.zentadex.hr.model.RacunZahtjev;
import eu.zentadex.internal.SoapSigner;
import eu.zentadex.utils.CertificateValidator;
import eu.zentadex.utils.SignatureCredentials;

import java.util.Date;

import org.junit.Test;

public class XmlSignerTest {

    /**
     * XML-DSig skeleton with exclusive C14N, RSA-SHA256, one reference to the element whose Id is
     * Request, an enveloped-signature transform and a SHA-256 digest; DigestValue, SignatureValue
     * and X509Certificate are left empty.
     */
    private static final String ME_TEMPLATE = "<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><SignedInfo>"
            + "<CanonicalizationMethod Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/>"
            + "<SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"/><Reference URI=\"#Request\">"
            + "<Transforms><Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#enveloped-signature\"/>"
            + "<Transform Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/></Transforms>"
            + "<DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/><DigestValue/></Reference></SignedInfo>"
            + "<SignatureValue/><KeyInfo><X509Data><X509Certificate/></X509Data></KeyInfo></Signature>";

    /**
     * Passes only if validation throws one of the two exceptions; returning at all, even false,
     * fails the test.
     */
    private static void assertRejected(String xml, CertificateValidator validator) throws Exception {
        try {
            XmlSignatureValidator.validate(xml, validator);
            fail("accepted: " + xml);
        } catch (SignatureException | CertificateValidationException expected) {
        }
    }

    @Test
    public void hrRequestSignatureValidatesAndTamperedCopyIsRejected() throws Exception {
        SignatureCredentials creds = TestKeys.create("pos");
        Racun racun = new Racun(new RacunZahtjev());
        RacunZahtjev zahtjev = new RacunZahtjev(racun);
        racun.setOib("12345678901");
        racun.setDatVrijeme(new Date());
        racun.setOznSlijed(OznakaSlijednosti.N);
        racun.setBrRac(new BrojRacuna("7/POS1/2"));
        racun.setIznosUkupno(123.4);
        racun.setNacinPlac(NacinPlacanja.G);
        racun.setOibOper("12345678901");
        zahtjev.setZastKod(creds.getPrivateKey());

        // The serialized request is wrapped in a SOAP envelope and then signed with the request's
        // own id.
        String signed = XmlSigner.sign(XmlUtils.wrapIntoSoap(XmlUtils.objectToXml(zahtjev)), zahtjev.getId(), creds);
        CertificateValidator trusted = new CertificateValidator(TestKeys.trustStore(creds));

        assertTrue(XmlSignatureValidator.validate(signed, trusted));
        assertEquals(creds.getCertificate(), XmlSignatureValidator.findCertificate(signed));
        // Changing the amount text must be rejected, and so must the untouched document when the
        // trust store holds another certificate; a copy with its signature removed gives false
        // instead of an exception.
        assertRejected(signed.replace("123.40", "12.40"), trusted);
        assertRejected(signed, new CertificateValidator(TestKeys.trustStore(TestKeys.create("other"))));
        assertFalse(XmlSignatureValidator.validate(XmlSignatureValidator.removeSignature(signed), trusted));
    }

    @Test
    public void templateSignatureOfMeRequestValidates() throws Exception {
        SignatureCredentials creds = TestKeys.create("tcr");
        String soap = XmlUtils.wrapIntoSoap("<RegisterTCRRequest xmlns=\"https://efi.tax.gov.me/fs/schema\" Id=\"Request\">"
                + "<TCR BusinUnitCode=\"bb123bb123\" TCRIntID=\"1\"/></RegisterTCRRequest>");
        String signed = new SoapSigner(soap, ME_TEMPLATE).sign(creds);
        CertificateValidator trusted = new CertificateValidator(TestKeys.trustStore(creds));

        assertTrue(XmlSignatureValidator.validate(signed, trusted));
        // Changing an attribute inside the element with Id Request must also invalidate the
        // template-based signature.
        assertRejected(signed.replace("TCRIntID=\"1\"", "TCRIntID=\"2\""), trusted);
    }
}
