/*
 * Converts RegisterReceiptReq objects to and from JSON objects with Moshi. Each property goes
 * through a per-type adapter that is fetched once when this adapter is constructed. Decoding walks
 * the object's keys and matches them by index against a fixed name table. It checks that the five
 * required values are non-null and records in a bit mask which of the nine optional keys appeared.
 * When every optional key appeared, the primary constructor is called directly; otherwise a
 * defaults constructor, found by reflection and cached in a volatile field, supplies the rest, and
 * encoding writes all fourteen names in a fixed order.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.LocalDateTime
import sk.galmelia.ekasalib.model.ItemData

class RegisterReceiptReqJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegisterReceiptReq>() {
    /**
     * selectName returns a key's position in this list, or -1 for any other key, so this order
     * must stay in step with the branch numbers in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "receiptType",
            "amount",
            "paragon",
            "items",
            "paymentMethodUsed",
            "invoiceNumber",
            "paragonNumber",
            "issueDate",
            "customerIdType",
            "customerId",
            "cashRounding",
            "buyersEmailAddress",
            "additionalReceiptHtml",
            "errorEndedRecordID",
        )

    /**
     * The third argument is only the property name Moshi reports in error messages, not a JSON
     * key.
     */
    private val receiptTypeAdapter: JsonAdapter<ReceiptType> =
        moshi.adapter(ReceiptType::class.java, emptySet(), "receiptType")

    /**
     * Used for amount only; the nullable String adapter below comes from the same lookup and
     * differs only in its Kotlin type, with null checks done in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "amount")

    /**
     * Boolean::class.java is the primitive boolean type, which matches the primitive parameter
     * that the reflective constructor lookup in fromJson expects.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "paragon")

    private val listOfItemDataAdapter: JsonAdapter<List<ItemData>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ItemData::class.java),
            emptySet(),
            "items",
        )

    private val listOfPaymentItemAdapter: JsonAdapter<List<PaymentItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PaymentItem::class.java),
            emptySet(),
            "paymentMethodUsed",
        )

    /**
     * One adapter serves invoiceNumber, customerId, cashRounding, buyersEmailAddress,
     * additionalReceiptHtml and errorEndedRecordID, and a JSON null is kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "invoiceNumber")

    /**
     * javaObjectType asks for the boxed Long, so a JSON null can decode to null instead of failing
     * as a primitive would.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "paragonNumber")

    /**
     * Moshi has no built-in adapter for java.time types, so the Moshi passed in must have one
     * registered or this lookup throws while the adapter is being constructed.
     */
    private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
        moshi.adapter(LocalDateTime::class.java, emptySet(), "issueDate")

    private val nullableCustomerIdTypeAdapter: JsonAdapter<CustomerIdType?> =
        moshi.adapter(CustomerIdType::class.java, emptySet(), "customerIdType")

    /**
     * The capacity 40 is the exact length of GeneratedJsonAdapter(RegisterReceiptReq): 21 + 18 + 1
     * characters.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RegisterReceiptReq").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<RegisterReceiptReq>? = null

    /**
     * Throws if a required key is absent or null. With duplicate keys the later value wins,
     * because each branch simply overwrites its local.
     */
    override fun fromJson(reader: JsonReader): RegisterReceiptReq {
        // The locals stay null until their key is read, which is how the checks after the loop
        // detect absent required keys.
        var receiptType: ReceiptType? = null
        var amount: String? = null
        var paragon: Boolean? = null
        var items: List<ItemData>? = null
        var paymentMethodUsed: List<PaymentItem>? = null
        var invoiceNumber: String? = null
        var paragonNumber: Long? = null
        var issueDate: LocalDateTime? = null
        var customerIdType: CustomerIdType? = null
        var customerId: String? = null
        var cashRounding: String? = null
        var buyersEmailAddress: String? = null
        var additionalReceiptHtml: String? = null
        var errorEndedRecordID: String? = null
        // Starts with all 32 bits set. Bit n stands for constructor parameter n, and a set bit
        // means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required keys never touch mask0. An explicit JSON null fails here, while an
                // absent key fails only after the loop.
                0 -> {
                    receiptType = receiptTypeAdapter.fromJson(reader)
                    if (receiptType == null) {
                        throw Util.unexpectedNull("receiptType", "receiptType", reader)
                    }
                }
                1 -> {
                    amount = stringAdapter.fromJson(reader)
                    if (amount == null) {
                        throw Util.unexpectedNull("amount", "amount", reader)
                    }
                }
                2 -> {
                    paragon = booleanAdapter.fromJson(reader)
                    if (paragon == null) {
                        throw Util.unexpectedNull("paragon", "paragon", reader)
                    }
                }
                3 -> {
                    items = listOfItemDataAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                }
                4 -> {
                    paymentMethodUsed = listOfPaymentItemAdapter.fromJson(reader)
                    if (paymentMethodUsed == null) {
                        throw Util.unexpectedNull("paymentMethodUsed", "paymentMethodUsed", reader)
                    }
                }
                5 -> {
                    invoiceNumber = nullableStringAdapter.fromJson(reader)
                    // Clears bit 5 (0x20) for invoiceNumber. The bit is cleared even when the
                    // value is a JSON null, so an explicit null replaces the default instead of
                    // keeping it.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    paragonNumber = nullableLongAdapter.fromJson(reader)
                    // Each following branch clears the next bit, from 6 up to 13, in
                    // constructor-parameter order.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    issueDate = nullableLocalDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    customerIdType = nullableCustomerIdTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    customerId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    cashRounding = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    buyersEmailAddress = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    additionalReceiptHtml = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    errorEndedRecordID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                -1 -> {
                    // Unknown keys are dropped together with their values, nested structures
                    // included, so extra fields in the input cause no error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffc01f is -1 with bits 5 to 13 cleared (0x3fe0), which is true only when all nine
        // optional keys appeared. For example, input with the five required keys plus
        // invoiceNumber leaves mask0 at 0xffffffdf and takes the reflective branch.
        if (mask0 == 0xffffc01f.toInt()) {
            // All parameters with defaults are set, invoke the primary constructor
            @Suppress("UNCHECKED_CAST")
            return RegisterReceiptReq(
                receiptType = receiptType ?: throw Util.missingProperty("receiptType", "receiptType", reader),
                amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
                paragon = paragon ?: throw Util.missingProperty("paragon", "paragon", reader),
                items = items ?: throw Util.missingProperty("items", "items", reader),
                paymentMethodUsed = paymentMethodUsed ?: throw Util.missingProperty("paymentMethodUsed", "paymentMethodUsed", reader),
                invoiceNumber = invoiceNumber,
                paragonNumber = paragonNumber,
                issueDate = issueDate,
                customerIdType = customerIdType,
                customerId = customerId,
                cashRounding = cashRounding,
                buyersEmailAddress = buyersEmailAddress,
                additionalReceiptHtml = additionalReceiptHtml,
                errorEndedRecordID = errorEndedRecordID,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor,
            // passing the mask as the last argument
            val localConstructor: Constructor<RegisterReceiptReq> =
                this.constructorRef ?: RegisterReceiptReq::class.java.getDeclaredConstructor(
                    ReceiptType::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    LocalDateTime::class.java,
                    CustomerIdType::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The arguments must follow the parameter types in the lookup above: the fourteen
            // properties, then the mask, then null for the marker. Changing RegisterReceiptReq's
            // constructor means updating both lists, or the lookup throws NoSuchMethodException.
            // Required values are still checked here, so a missing one throws before newInstance.
            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                /* args = */ receiptType ?: throw Util.missingProperty("receiptType", "receiptType", reader),
                amount ?: throw Util.missingProperty("amount", "amount", reader),
                paragon ?: throw Util.missingProperty("paragon", "paragon", reader),
                items ?: throw Util.missingProperty("items", "items", reader),
                paymentMethodUsed ?: throw Util.missingProperty("paymentMethodUsed", "paymentMethodUsed", reader),
                invoiceNumber,
                paragonNumber,
                issueDate,
                customerIdType,
                customerId,
                cashRounding,
                buyersEmailAddress,
                additionalReceiptHtml,
                errorEndedRecordID,
                mask0,
                /* DefaultConstructorMarker = */ null,
            )
        }
    }

    /**
     * Throws instead of writing a JSON null. Names are written in a fixed order, and whether a
     * name with a null value appears depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RegisterReceiptReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("receiptType")
        receiptTypeAdapter.toJson(writer, value_.receiptType)
        writer.name("amount")
        stringAdapter.toJson(writer, value_.amount)
        writer.name("paragon")
        booleanAdapter.toJson(writer, value_.paragon)
        writer.name("items")
        listOfItemDataAdapter.toJson(writer, value_.items)
        writer.name("paymentMethodUsed")
        listOfPaymentItemAdapter.toJson(writer, value_.paymentMethodUsed)
        writer.name("invoiceNumber")
        nullableStringAdapter.toJson(writer, value_.invoiceNumber)
        writer.name("paragonNumber")
        nullableLongAdapter.toJson(writer, value_.paragonNumber)
        writer.name("issueDate")
        nullableLocalDateTimeAdapter.toJson(writer, value_.issueDate)
        writer.name("customerIdType")
        nullableCustomerIdTypeAdapter.toJson(writer, value_.customerIdType)
        writer.name("customerId")
        nullableStringAdapter.toJson(writer, value_.customerId)
        writer.name("cashRounding")
        nullableStringAdapter.toJson(writer, value_.cashRounding)
        writer.name("buyersEmailAddress")
        nullableStringAdapter.toJson(writer, value_.buyersEmailAddress)
        writer.name("additionalReceiptHtml")
        nullableStringAdapter.toJson(writer, value_.additionalReceiptHtml)
        writer.name("errorEndedRecordID")
        nullableStringAdapter.toJson(writer, value_.errorEndedRecordID)
        writer.endObject()
    }
}
