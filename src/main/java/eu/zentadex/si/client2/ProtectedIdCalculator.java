/*
 * Derives a protected ID: invoice fields are concatenated and signed with SHA256withRSA using the
 * private key, then the signature is MD5-hashed and the hash returned as hex. getDefaultKey
 * returns the first 128 characters of K.
 */
package eu.zentadex.si.client2;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.si.model.Identifier;
import eu.zentadex.si.utils.DateUtil;
import eu.zentadex.utils.Util;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Date;

public class ProtectedIdCalculator {

    private final static String K =
            "R5PRCt1iUTZUSnqd+0zn3XgIYFaHWfKPO9KDhGI5pEmTe+fIXngeDwW+nkgKOg1SJLHLyFeawplaPVGvlIe50ZUiyh4g"
            + "nDgq00ix441KyyKTjaP5ElK9T63+bZKzGIkg";

    public static String getDefaultKey() {
        return K.substring(0, 128);
    }

    public static String computeProtectedId(PrivateKey key, String data, Date issueDateTime, Identifier id, double totalAmount)
            throws CredentialsException {

        // Fields are appended in fixed order without separators, the issue time with 'T' as a
        // space; a null field appends "null", and any change in order or format changes the ID.
        data = data + DateUtil.formatDateTime(issueDateTime).replace('T', ' ');
        data += id.getInvoiceNumber();
        data += id.getBusinessPremiseID();
        data += id.getElectronicDeviceID();

        String amount = Util.formatAmount(totalAmount);
        data += amount;

        // Errors raised before this try propagate unwrapped.
        try {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(key);
            sig.update(data.getBytes("UTF-8"));
            byte[] binarySignature = sig.sign();

            // use MD5 over signature
            byte[] datahash = Util.md5Digest(binarySignature);

            return Util.asHex(datahash, false);

        } catch (Exception ex) {
            throw new CredentialsException("Cannot calculate PID: " + ex.getMessage(), ex);
        }
    }

}
