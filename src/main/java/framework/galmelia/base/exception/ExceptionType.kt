/*
 * Groups error kinds by area, each as an enum implementing ExceptionType, so callers can read a
 * numeric errorCode from any constant. Each enum computes that code as a fixed base plus the
 * constant's ordinal: the area picks the range and declaration order picks the offset within it.
 */
package framework.galmelia.base.exception

interface ExceptionType {
    val errorCode: Int

    enum class Api : ExceptionType {
        ILLEGAL_STATE,
        HANDLED,
        PRINTING,
        CARD,
        SERIALIZATION,
        ;

        /**
         * Codes run 20 to 24. Because they come from the ordinal, inserting or reordering
         * constants renumbers every later code.
         */
        override val errorCode: Int
            get() = 20 + this.ordinal
    }

    enum class Configuration : ExceptionType {
        ILLEGAL_STATE,
        ILLEGAL_ARGUMENT,
        HANDLED,
        SECURITY,
        ;

        override val errorCode: Int
            get() = 60 + this.ordinal
    }

    enum class Protocol : ExceptionType {
        ILLEGAL_STATE,
        ILLEGAL_ARGUMENT,
        HANDLED,
        SPDH,
        ISO,
        REST,
        IFSF,
        JSON,
        AADE,
        ;

        /**
         * Codes span 40 (ILLEGAL_STATE) to 48 (AADE), just below Vendor's base of 50.
         */
        override val errorCode: Int
            get() = 40 + this.ordinal
    }

    enum class Vendor : ExceptionType {
        ILLEGAL_STATE,
        ILLEGAL_ARGUMENT,
        PRINTER,
        READER,
        TRANSFORMATION,
        PIN_PAD,
        ;

        override val errorCode: Int
            get() = 50 + this.ordinal
    }

    enum class Integrator : ExceptionType {
        INVALID_DATA,
        ILLEGAL_STATE,
        ;

        /**
         * INVALID_DATA is 65 and ILLEGAL_STATE is 66.
         */
        override val errorCode: Int
            get() = 65 + this.ordinal
    }

    enum class MMP : ExceptionType {
        ILLEGAL_ARGUMENT,
        ;

        override val errorCode: Int
            get() = 70 + this.ordinal
    }

    enum class Network : ExceptionType {
        ERROR,
        TIMEOUT,
        ;

        override val errorCode: Int
            get() = 75 + this.ordinal
    }

    enum class Library : ExceptionType {
        ILLEGAL_STATE,
        ILLEGAL_ARGUMENT,
        ;

        override val errorCode: Int
            get() = 80 + this.ordinal
    }

    enum class Base : ExceptionType {
        ILLEGAL_ARGUMENT,
        HANDLED,
        ;

        override val errorCode: Int
            get() = 95 + this.ordinal
    }

    enum class App : ExceptionType {
        ILLEGAL_STATE,
        ;

        /**
         * Has no base offset, so ILLEGAL_STATE yields 0.
         */
        override val errorCode: Int
            get() = this.ordinal
    }

    enum class ECR : ExceptionType {
        INVALID_DATA,
        HANDLED,
        TIMEOUT_RESPONSE,
        ;

        /**
         * Has no base offset: INVALID_DATA is 0, HANDLED is 1 and TIMEOUT_RESPONSE is 2.
         */
        override val errorCode: Int
            get() = this.ordinal
    }
}
