/*
 * Enumerates error categories as bare constants with no attached number.
 */
package sk.galmelia.ekasalib.model.resp

public enum class ErrorCode {
    NO_ERROR,
    BUSY,
    INVALID_REQUEST,
    TIMEOUT,
    GENERAL_ERROR,
    NOT_IMPLEMENTED,
    PROTECTED_STORAGE_ERROR,
    PRINTER_ERROR,
    EKASA_ERROR
}
