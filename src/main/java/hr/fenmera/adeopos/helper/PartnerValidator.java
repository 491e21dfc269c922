/*
 * Validates a partner before it is used and compares the partners of a corrective receipt with the
 * original. validate runs its checks in a fixed order and stops at the first one that fails. First
 * the identification type and country must be present. Then the name fields must suit the partner
 * kind. Then the identification number is checked for presence and length, and finally against the
 * type's validation rule. It returns a localized message for the first failure, or null when every
 * check passes.
 */
package hr.fenmera.adeopos.helper;

import android.content.Context;
import android.text.TextUtils;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PartnerValidator {

    private static final String TAG = "PartnerValidator";

    /**
     * The limit applies to the trimmed identification number for every identification type,
     * whatever its rule.
     */
    private static final int ID_FIELD_MAX_LENGTH_COMMON = 20;
    /**
     * The text after "Custom=" names one of the four models below, and the text after "Regex=" is
     * a regular expression.
     */
    private static final String VALIDATION_RULE_CUSTOM_PREFIX = "Custom=";
    private static final String VALIDATION_MODEL_OIB = "OIB";
    private static final String VALIDATION_MODEL_JMBG = "JMBG";
    private static final String VALIDATION_MODEL_PIB = "PIB";
    private static final String VALIDATION_MODEL_PIB_JMBG = "PIBorJMBG";
    private static final String VALIDATION_RULE_REGEX_PREFIX = "Regex=";
    public static final String VALIDATION_RULE_NULLABLE = "nullable";

    /**
     * The country object is only checked for presence, while the separate countryCode decides
     * whether the extra company address rule applies.
     */
    public static String validate(
            Partner partner,
            PartnerIdentificationType partnerIdentificationType,
            Country country,
            String countryCode,
            Context context) {

        if (partnerIdentificationType == null || country == null) {
            return context.getString(R.string.partner_property_required_warning);
        }

        if (partner.getType() == Partner.Type.COMPANY) {
            if (StringUtils.isNullOrEmptyTrimed(partner.getCompanyName())) {
                return context.getString(R.string.partner_property_required_warning);
            }

            // For codes "ME" and "AL", in any letter case, a company is rejected unless address,
            // city and zip together pass the noneIsNullOrEmptyTrimed check.
            if ((countryCode.equalsIgnoreCase("ME")
                    || countryCode.equalsIgnoreCase("AL"))
                    && !StringUtils.noneIsNullOrEmptyTrimed(partner.getAddress(), partner.getCity(), partner.getZip())) {
                return context.getString(R.string.partner_property_required_warning);
            }

            // reject invalid combination of company partner and physical person ID type
            if (partnerIdentificationType.getPartnerType() == 2) {
                return context.getString(R.string.validation_partner_identification_type_not_valid);
            }

        } else {
            // Either name is enough: a person is rejected only when both first and last name are
            // blank.
            if (StringUtils.isNullOrEmptyTrimed(partner.getPersonFirstName())
                    && StringUtils.isNullOrEmptyTrimed(partner.getPersonLastName())) {
                return context.getString(R.string.partner_property_required_warning);
            }

            // reject invalid combination of physical person partner and company ID type
            if (partnerIdentificationType.getPartnerType() == 1) {
                return context.getString(R.string.validation_partner_identification_type_not_valid);
            }
        }

        // Any rule other than the exact, case-sensitive "nullable" makes the number required, and
        // that includes a null rule.
        if (!VALIDATION_RULE_NULLABLE.equals(partnerIdentificationType.getValidationRule())) {
            if (StringUtils.isNullOrEmptyTrimed(partner.getIdentificationNumber())) {
                return context.getString(R.string.partner_property_required_warning);
            }
        }

        // a nullable ID type may come without an identification number
        String identificationNumber = partner.getIdentificationNumber() == null
                ? "" : partner.getIdentificationNumber().trim();

        // Length is measured after trimming, so "  12345  " counts as 5. An overlong number gets
        // the generic required warning, not the not-valid message.
        if (identificationNumber.length() > ID_FIELD_MAX_LENGTH_COMMON) {
            return context.getString(R.string.partner_property_required_warning);
        }

        // perform id number validation if possible
        if (StringUtils.isNotEmpty(partnerIdentificationType.getValidationRule())) {

            // A "nullable" rule carries neither prefix, so it gets no further check here, and an
            // empty number under such a type passes.
            String validationRule = partnerIdentificationType.getValidationRule();

            // validation rule is Custom Check Function
            if (validationRule.startsWith(VALIDATION_RULE_CUSTOM_PREFIX)) {

                // replaceFirst strips the prefix, so "Custom=JMBG" gives "JMBG". The model is
                // compared case-sensitively, and a model matching none of the four falls through
                // with no check, so the number passes.
                String validationModel = validationRule.replaceFirst(VALIDATION_RULE_CUSTOM_PREFIX, "");

                if (validationModel.equals(VALIDATION_MODEL_OIB)) {
                    if (!ValidationUtil.validOIB(identificationNumber)) {
                        return context.getString(R.string.validation_partner_id_number_not_valid,
                                identificationNumber, partnerIdentificationType.getLabel());
                    }

                } else if (validationModel.equals(VALIDATION_MODEL_JMBG)) {
                    if (!ValidationUtil.validJMBG(identificationNumber)) {
                        return context.getString(R.string.validation_partner_id_number_not_valid,
                                identificationNumber, partnerIdentificationType.getLabel());
                    }

                } else if (validationModel.equals(VALIDATION_MODEL_PIB)) {
                    if (!ValidationUtil.validRsPIB(identificationNumber)) {
                        return context.getString(R.string.validation_partner_id_number_not_valid,
                                identificationNumber, partnerIdentificationType.getLabel());
                    }

                } else if (validationModel.equals(VALIDATION_MODEL_PIB_JMBG)) {
                    if (!ValidationUtil.validTIN(identificationNumber)) {
                        return context.getString(R.string.validation_partner_id_number_not_valid,
                                identificationNumber, partnerIdentificationType.getLabel());
                    }
                }
            }
            // validation rule is Regex format
            else if (validationRule.startsWith(VALIDATION_RULE_REGEX_PREFIX)) {

                // For "Regex=[0-9]{13}" the pattern is "[0-9]{13}". Pattern.matches must match the
                // whole number, so "123" or a 14-digit value fails.
                String regex = validationRule.replaceFirst(VALIDATION_RULE_REGEX_PREFIX, "");

                try {
                    if (!Pattern.matches(regex, identificationNumber)) {
                        return context.getString(R.string.validation_partner_id_number_not_valid,
                                identificationNumber, partnerIdentificationType.getLabel());
                    }
                } catch (PatternSyntaxException e) {
                    // regex is not ok, only log it and let the user continue
                    LoggingUtil.e(TAG, "Regex not ok", e);
                }
            }
        }

        return null;
    }

    /**
     * Returns true when the company is not in Montenegro or neither receipt has a partner.
     * Otherwise both receipts need a partner, and the two must share identification number,
     * identification type id and country id. A partner on only one side gives false.
     */
    public static boolean validatePartnersForCorrectiveReceipt(BasicData basicData, Receipt receipt, Receipt originalReceipt) {
        if (!basicData.isCompanyInMontenegro() ||
                (receipt.getPartner() == null && originalReceipt.getPartner() == null)) {
            return true;
        }

        // TextUtils.equals counts two null numbers as equal, so two partners without a number
        // still match on this field.
        return receipt.getPartner() != null && originalReceipt.getPartner() != null
                && TextUtils.equals(receipt.getPartner().getIdentificationNumber(), originalReceipt.getPartner().getIdentificationNumber())
                && receipt.getPartner().getPartnerIdentificationTypeId().equals(originalReceipt.getPartner().getPartnerIdentificationTypeId())
                && receipt.getPartner().getCountryId().equals(originalReceipt.getPartner().getCountryId());
    }
}
