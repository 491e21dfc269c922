/*
 * Runs VSDCClient against an in-process HTTP server to check the JSON it posts, its headers and
 * how it reads results and errors. It also decodes a verification URL built by SDCUtil byte by
 * byte. Each test sets status and answer before calling the client, and the server's handler
 * records what was sent.
 */
package hr.fenmera.fd.rs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import hr.fenmera.fd.rs.exceptions.CommunicationException;
import hr.fenmera.fd.rs.exceptions.SDCException;
import hr.fenmera.fd.rs.model.InvoiceRequest;
import hr.fenmera.fd.rs.model.InvoiceResult;
import hr.fenmera.fd.rs.model.Item;
import hr.fenmera.fd.rs.model.Payment;
import hr.fenmera.fd.rs.model.type.InvoiceTypeEnum;
import hr.fenmera.fd.rs.model.type.PaymentTypeEnum;
import hr.fenmera.fd.rs.model.type.TransactionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

public class VSDCClientTest {

    /**
     * A JDK HttpServer bound to the loopback address; started before each test and stopped after
     * it.
     */
    private HttpServer server;
    private String url;
    /**
     * The body, RequestId header and PAC header of the last request, written by the handler thread
     * and read after the client call returns.
     */
    private String postedBody;
    private String postedRequestId;
    private String postedPac;
    /**
     * The reply's status code and JSON; each test sets both before its request.
     */
    private int status;
    private String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, so the URL is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v3/invoices", exchange -> {
            postedRequestId = exchange.getRequestHeaders().getFirst("RequestId");
            postedPac = exchange.getRequestHeaders().getFirst("PAC");
            // The body is decoded as UTF-8, so Cyrillic labels and counters arrive intact.
            postedBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The Content-Length is the UTF-8 byte count, not the character count, because the
            // answer holds Cyrillic.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The trailing slash matters: the client appends its API path to this base.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void createInvoicePostsApiJsonAndParsesResult() throws Exception {
        status = 200;
        answer = "{\"requestedBy\":\"ABCD1234\",\"sdcDateTime\":\"2024-03-05T10:20:30\",\"invoiceCounter\":\"7/9ПП\","
                + "\"invoiceNumber\":\"ABCD1234-ABCD1234-9\",\"totalCounter\":9,\"transactionTypeCounter\":7,\"totalAmount\":240.0,"
                + "\"taxItems\":[{\"label\":\"Ђ\",\"categoryName\":\"VAT\",\"categoryType\":0,\"rate\":20.0,\"amount\":40.0}]}";
        Payment payment = new Payment();
        payment.setAmount(240.0);
        // Payment type value "1" is serialized as "Cash", as the JSON check below shows.
        payment.setPaymentType(PaymentTypeEnum.fromValue("1"));
        Item item = new Item();
        item.setGtin("12345678");
        item.setName("Coffee (kom)");
        item.setQuantity(2.0);
        item.setUnitPrice(120.0);
        item.setTotalAmount(240.0);
        item.setLabels(Collections.singletonList("Ђ"));
        InvoiceRequest request = new InvoiceRequest();
        request.setInvoiceType(InvoiceTypeEnum.NORMAL);
        request.setTransactionType(TransactionTypeEnum.SALE);
        request.setPayment(Collections.singletonList(payment));
        request.setCashier("Ana");
        request.setItems(Collections.singletonList(item));

        // A client built with a PAC sends it in the PAC header, next to the request id given to
        // createInvoice.
        VSDCClient client = new SDCBuilder(url).buildVSDCClient("PAC123");
        InvoiceResult result = client.createInvoice("req-1", request);

        assertEquals("req-1", postedRequestId);
        assertEquals("PAC123", postedPac);
        JsonObject json = JsonParser.parseString(postedBody).getAsJsonObject();
        // Enums are written by their API names, not by Java constant names: NORMAL becomes
        // "Normal" and SALE becomes "Sale".
        assertEquals("Normal", json.get("invoiceType").getAsString());
        assertEquals("Sale", json.get("transactionType").getAsString());
        assertEquals("Cash", json.getAsJsonArray("payment").get(0).getAsJsonObject().get("paymentType").getAsString());
        assertEquals(240.0, json.getAsJsonArray("payment").get(0).getAsJsonObject().get("amount").getAsDouble(), 0);
        JsonObject jsonItem = json.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("Coffee (kom)", jsonItem.get("name").getAsString());
        assertEquals(120.0, jsonItem.get("unitPrice").getAsDouble(), 0);
        assertEquals("Ђ", jsonItem.getAsJsonArray("labels").get(0).getAsString());

        assertEquals("ABCD1234-ABCD1234-9", result.getInvoiceNumber());
        // The result parser keeps non-ASCII counter text unchanged.
        assertEquals("7/9ПП", result.getInvoiceCounter());
        assertEquals(20.0, result.getTaxItems().get(0).getRate(), 0);
        assertEquals(9, result.getTotalCounter().intValue());
    }

    @Test
    public void errorAnswerBecomesSdcExceptionAndDeadServerCommunicationException() throws Exception {
        status = 400;
        answer = "{\"message\":\"Bad request\",\"modelState\":[{\"property\":\"Items[0].Labels\",\"errors\":[\"2310\"]}]}";
        // No PAC is given here; only the error handling is checked.
        VSDCClient client = new SDCBuilder(url).buildESDCClient();
        try {
            client.createInvoice("req-2", new InvoiceRequest());
            fail();
        } catch (SDCException e) {
            // A 400 reply is turned into an SDCException holding the message and the per-property
            // model state errors.
            assertEquals("Bad request", e.getSdcErrorMessageText());
            assertEquals(Collections.singletonList("2310"), e.getSdcErrorMessage().getModelState().get(0).getErrors());
        }
        // With the server stopped, no answer can come, and the client must throw a
        // CommunicationException instead of an SDCException.
        server.stop(0);
        try {
            client.getAttention();
            fail();
        } catch (CommunicationException expected) {
        }
    }

    @Test
    public void verificationUrlCarriesRecordAndItsMd5() throws Exception {
        byte[] internal = new byte[]{1, 2, 3};
        byte[] signature = new byte[]{9, 8};
        String link = SDCUtil.getVerificationUrl("https://suf.test/v/?vl=", "ABCD1234", "EFGH5678", 9, 7, 240.5,
                new Date(1700000000000L), Base64.getEncoder().encodeToString(internal), Base64.getEncoder().encodeToString(signature),
                InvoiceTypeEnum.NORMAL, TransactionTypeEnum.REFUND, null);
        // The part after the prefix is URL-encoded Base64, so it is URL-decoded before Base64
        // decoding.
        byte[] data = Base64.getDecoder().decode(URLDecoder.decode(link.substring("https://suf.test/v/?vl=".length()), "US-ASCII"));
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(3, b.get());
        // The 16 bytes after the first one are skipped, not checked.
        b.position(17);
        assertEquals(9, b.getInt());
        assertEquals(7, b.getInt());
        // The amount is stored as a long in ten-thousandths: 240.5 x 10000 = 2405000.
        assertEquals(2405000L, b.getLong());
        // Unlike the little-endian fields before it, the time is a big-endian long of epoch
        // milliseconds.
        assertEquals(1700000000000L, b.order(ByteOrder.BIG_ENDIAN).getLong());
        // The three single bytes after the time are checked as 0, 1 and 0.
        assertEquals(0, b.get());
        assertEquals(1, b.get());
        assertEquals(0, b.get());
        // After these bytes come the decoded internal data (3 bytes), the signature (2 bytes) and
        // a 16-byte MD5 trailer, with nothing in between.
        assertEquals(data.length, b.position() + internal.length + signature.length + 16);
        // The trailer is the MD5 of every byte before it.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Arrays.copyOf(data, data.length - 16));
        assertArrayEquals(md5, Arrays.copyOfRange(data, data.length - 16, data.length));
    }
}
