/*
 * Builds the two EET control codes of a sale from the seller's private key and the sale fields,
 * and returns them together as one ValidationCode. Every failure along the way, from an unusable
 * key to the text encoding, surfaces as a CredentialsException.
 */
package eu.zentadex.cz.internal;

import eu.zentadex.cz.model.ValidationCode;
import eu.zentadex.cz.utils.DateUtil;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.utils.Util;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Date;

/**
 * EET control codes. PKP: RSA-SHA256 signature (base64) of
 * "dic_popl|id_provoz|id_pokl|porad_cis|dat_trzby|celk_trzba"; BKP: SHA-1 of the PKP signature in upper-case
 * hex, five groups of 8 digits joined by '-'.
 */
public class ValidationCodeCalculator {

    public static ValidationCode calculate(PrivateKey privateKey, String taxNumber, int branchNumber,
                                           String cashRegisterNumber, String receiptNumber, Date saleDate,
                                           double totalAmount) throws CredentialsException {
        // The fields are joined with '|' in fixed order. branchNumber prints as a plain decimal,
        // and the date and amount use the shared formatters, e.g.
        // "CZ123|11|K1|983|<date>|<amount>".
        String data = taxNumber + '|' + branchNumber + '|' + cashRegisterNumber + '|' + receiptNumber + '|'
                + DateUtil.formatDateTime(saleDate) + '|' + Util.formatAmount(totalAmount);
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(data.getBytes("UTF-8"));
            byte[] pkp = signature.sign();
            String hex = Util.asHex(Util.sha1Digest(pkp));
            StringBuilder bkp = new StringBuilder();
            // The SHA-1 digest is 20 bytes, so 40 hex characters. i runs 0, 8, 16, 24 and 32,
            // giving five 8-character groups with '-' before every group but the first.
            for (int i = 0; i < hex.length(); i += 8) {
                bkp.append(i > 0 ? "-" : "").append(hex, i, i + 8);
            }
            return new ValidationCode(Util.base64encode(pkp, false), bkp.toString());
        } catch (Exception e) {
            throw new CredentialsException("Cannot calculate PKP/BKP: " + e.getMessage(), e);
        }
    }
}
