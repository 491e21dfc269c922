package framework.galmelia.base.exception

/**
 * The exception the libraries throw, built with [Builder]: the library that throws it, its [type] and [subType]
 * (whose error codes tell the cause) and the method where it happened.
 */
class PRLibraryException private constructor(
    val library: String,
    val type: ExceptionType?,
    val subType: ExceptionSubType?,
    val method: String?,
    message: String?,
) : RuntimeException(message) {

    class Builder(private val library: String) {
        private var type: ExceptionType? = null
        private var subType: ExceptionSubType? = null
        private var method: String? = null
        private var message: String? = null

        fun setType(type: ExceptionType) = apply { this.type = type }
        fun setSubType(subType: ExceptionSubType) = apply { this.subType = subType }
        fun setMethod(method: String) = apply { this.method = method }
        fun setMessage(message: String) = apply { this.message = message }

        fun build(cause: Throwable? = null) = PRLibraryException(library, type, subType, method, message)
            .apply { cause?.let(::initCause) }
    }
}
