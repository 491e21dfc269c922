/*
 * States a protected storage can be in, with no codes or behaviour attached.
 */
package sk.galmelia.ekasalib.model

enum class ProtectedStorageState {
    NotInitialized,
    OK,
    NotFound,
    RebootRequired,
    Full,
    Corrupted,
    Error,
    IncorrectVersion,
    Unknown
}
