/*
 * Computes a pair of codes for a fiscal document by joining its fields with '|' into one string,
 * signing the UTF-8 bytes of that string with SHA256withRSA under the given private key, and
 * returning the hex signature and the hex MD5 of the signature bytes. The WTNIC and IIC variants
 * differ only in which fields they join and in what order, and both report any failure as a
 * CredentialsException.
 */
package eu.zentadex.me.client2;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.me.utils.DateUtil;
import eu.zentadex.utils.Util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Date;

public class SignatureCalculator
{
    public static String[] calculateWtnic(PrivateKey privateKey, String taxNumber,
                                          Date dateTime, String businessPremiseId,
                                          String cashRegisterId, String documentNumber)
        throws CredentialsException
    {
        // Example: tax number 12345678, premise AB1, register CR2 and document 15 give
        // "12345678|<formatted date>|AB1|CR2|15". A null string field is appended as the text
        // null.
        StringBuilder inputBuilder = new StringBuilder()
            .append(taxNumber).append('|')
            .append(DateUtil.formatDateTime(dateTime)).append('|')
            .append(businessPremiseId).append('|')
            .append(cashRegisterId).append('|')
            .append(documentNumber);
        try
        {
            // Catching Exception wraps checked and unchecked failures alike into a
            // CredentialsException.
            return signAndHash(privateKey, inputBuilder);
        }
        catch (Exception ex)
        {
            throw new CredentialsException("Cannot calculate WTNIC: " + ex.getMessage(), ex);
        }
    }

    public static String[] calculateIic(PrivateKey privateKey, String taxNumber,
                                        Date dateTime, String documentNumber,
                                        String businessPremiseId, String cashRegisterId,
                                        String sequenceNumber, double totalAmount)
        throws CredentialsException
    {
        // The field order differs from WTNIC: the document number comes right after the date,
        // followed by the premise, the register, the sequence number, and last the formatted total
        // amount.
        StringBuilder inputBuilder = new StringBuilder()
            .append(taxNumber).append('|')
            .append(DateUtil.formatDateTime(dateTime)).append('|')
            .append(documentNumber).append('|')
            .append(businessPremiseId).append('|')
            .append(cashRegisterId).append('|')
            .append(sequenceNumber).append('|')
            .append(Util.formatAmount(totalAmount));

        try
        {
            return signAndHash(privateKey, inputBuilder);
        }
        catch (Exception ex)
        {
            throw new CredentialsException("Cannot calculate IIC: " + ex.getMessage(), ex);
        }
    }

    //-------------------------------------------------------------------------

    // Returns the hex RSA-SHA256 signature and the hex MD5 digest of that signature
    private static String[] signAndHash(PrivateKey privateKey, StringBuilder inputBuilder)
        throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, UnsupportedEncodingException
    {
        String[] result = new String[2];

        // A fresh Signature object is obtained for each call, so no signing state is shared
        // between calls.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(inputBuilder.toString().getBytes("UTF-8"));

        byte[] signatureValue = signature.sign();
        result[0] = Util.asHex(signatureValue);
        // MD5 is applied to the raw signature bytes, not to the hex text, and always yields 16
        // bytes whatever the key size.
        result[1] = Util.asHex(Util.md5Digest(signatureValue));

        return result;
    }

    //-------------------------------------------------------------------------
}
