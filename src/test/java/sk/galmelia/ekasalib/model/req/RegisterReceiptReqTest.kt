/*
 * Checks that a register-receipt request written to JSON and read back is equal to the original,
 * with the issue date written as local ISO text.
 */
package sk.galmelia.ekasalib.model.req

import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import sk.galmelia.ekasalib.model.ItemData
import sk.galmelia.ekasalib.model.ItemType

class RegisterReceiptReqTest {

    @Test
    fun registerReceiptRequestSurvivesItsJsonRoundTrip() {
        val request = RegisterReceiptReq(
            receiptType = ReceiptType.CashReceipt,
            amount = "12.30",
            paragon = false,
            items = listOf(ItemData("Coffee", ItemType.Positive, "2", "20.00", "6.15", "5.13", voucherNumber = "V1")),
            paymentMethodUsed = listOf(PaymentItem("Cash", "12.30")),
            issueDate = LocalDateTime.of(2026, 12, 10, 9, 30, 5),
            customerIdType = CustomerIdType.values().first(),
            customerId = "12345678",
        )

        val json = request.toJsonString()

        // A LocalDateTime is written as ISO text with seconds, and no zone or fraction.
        assertTrue(json, json.contains("\"issueDate\":\"2026-12-10T09:30:05\""))
        // Equality after reading back requires every field, nested items and payments included, to
        // survive the JSON round trip.
        assertEquals(request, RegisterReceiptReq.fromJsonString(json))
    }
}
