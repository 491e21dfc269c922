package eu.zentadex.cz.client;

import eu.zentadex.cz.internal.DemoServiceClient;
import eu.zentadex.cz.internal.ProductionServiceClient;
import eu.zentadex.cz.internal.ServiceClient;
import eu.zentadex.cz.model.InvoiceRequest;
import eu.zentadex.cz.model.InvoiceResponse;
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Picks a demo or production service client once, in the constructor, and forwards every later
 * call to it.
 */
public class ZentadexClient {

    /**
     * Must match "DEMO:[01]" or isDemo() throws, and with it every constructor. The character
     * after the colon selects demo mode.
     */
    private static final String DEMO_MAGIC = "DEMO:0";

    /**
     * The production URL: "https://prod.eet.cz:443/eet/services/EETServiceSOAP/v3".
     */
    public static final URL PRODUCTION_URL;

    /**
     * The test URL: "https://pg.eet.cz:443/eet/services/EETServiceSOAP/v3".
     */
    public static final URL TEST_URL;

    static {
        // The literals are fixed, so the checked MalformedURLException is not expected here. It is
        // rethrown unchecked because a static initializer cannot declare it.
        try {
            PRODUCTION_URL = new URL("https://prod.eet.cz:443/eet/services/EETServiceSOAP/v3");
            TEST_URL = new URL("https://pg.eet.cz:443/eet/services/EETServiceSOAP/v3");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Nastavovaní a získaní parametrů klienta.
     */
    private ServiceClient service;

    /**
     * Targets the production URL, so in demo mode this constructor always throws.
     */
    public ZentadexClient(SecurityParameters securityParameters) {
        this(PRODUCTION_URL, securityParameters);
    }

    public ZentadexClient(URL url, SecurityParameters securityParameters) {
        // The warning is printed before the URL check, so it still appears when construction then
        // fails.
        if (isDemo()) {
            service = new DemoServiceClient(url, securityParameters);
            System.err.println("*** WARNING *** This is a DEMO version of "
                    + "Zentadex API! It runs exactly the same complexity of "
                    + "operations as the full one, communicates with the "
                    + "service and emulates the answers. DO NOT USE IT IN "
                    + "PRODUCTION!");
            // Demo mode refuses only the exact production URL. Any other address, the test URL
            // included, is accepted.
            if (url.equals(PRODUCTION_URL)) {
                throw new IllegalArgumentException("This is a DEMO version of "
                        + "Zentadex API! It runs exactly the same complexity of "
                        + "operations as the full one, communicates with the "
                        + "service and emulates the answers. DO NOT USE IT IN "
                        + "PRODUCTION!");
            }
        } else {
            service = new ProductionServiceClient(url, securityParameters);
        }
        // Every new client starts with 3_000 for both timeouts, whatever the URL or mode. Use the
        // setters to change them afterwards.
        service.setConnectTimeout(3_000);
        service.setReadTimeout(3_000);
    }

    public static boolean isDemo() {
        // Guards against an edited constant, because charAt(5) below only makes sense for this
        // exact shape.
        if (!DEMO_MAGIC.matches("DEMO:[01]")) {
            throw new IllegalArgumentException("Invalid DEMO_MAGIC");
        }
        // Index 5 is the digit after "DEMO:", so "DEMO:0" returns false.
        return DEMO_MAGIC.charAt(5) == '1';
    }

    /**
     * Vrátí časový interval pro vytvoření spojení.
     *
     * @return Časový interval pro vytvoření spojení.
     */
    public Integer getConnectTimeout() {
        return service.getConnectTimeout();
    }

    /**
     * Vrátí časový interval pro přijímaní dat ze serveru.
     *
     * @return Časový interval pro přijímaní dat ze serveru.
     */
    public Integer getReadTimeout() {
        return service.getReadTimeout();
    }

    /**
     * Balíček bezpečnostních parametrů klienta.
     *
     * @return Balíček bezpečnostních parametrů klienta.
     */
    public SecurityParameters getSecurityParameters() {
        return service.getSecurityParameters();
    }

    /**
     * Vrací URL webové služby serveru.
     *
     * @return URL webové služby serveru.
     */
    public URL getUrl() {
        return service.getUrl();
    }

    /**
     * Odešlení tržby na FS.
     *
     * @param request     Zpráva s údaji o tržbě.
     * @param credentials Sada pro podpis SOAP zprávy.
     *
     * @return Návratová zpráva serveru.
     *
     * @throws CommunicationException    V případě komunikační chyby se
     *                                   serverem.
     * @throws InternalServiceException  V případě chyby na straně služby.
     * @throws RequestMessageException   V případě chyby požadavku.
     * @throws ResponseMessageException  V případě chyby při zpracování
     *                                   odpovědi.
     */
    public InvoiceResponse registerInvoice(InvoiceRequest request,
                                           SignatureCredentials credentials)
            throws CommunicationException, InternalServiceException,
            RequestMessageException, ResponseMessageException {
        return service.registerInvoice(request, credentials);
    }

    /**
     * Nastaví časový interval pro vytvoření spojení.
     *
     * @param connectTimeout Časový interval pro vytvoření spojení.
     */
    public void setConnectTimeout(Integer connectTimeout) {
        service.setConnectTimeout(connectTimeout);
    }

    /**
     * Nastaví časový interval pro přijímaní dat ze serveru.
     *
     * @param readTimeout Časový interval pro přijímaní dat ze serveru.
     */
    public void setReadTimeout(Integer readTimeout) {
        service.setReadTimeout(readTimeout);
    }

    /**
     * Nastaví sadu bezpečnostních parametrů klienta.
     *
     * @param securityParameters Sada bezpečnostních parametrů klienta.
     */
    public void setSecurityParameters(SecurityParameters securityParameters) {
        service.setSecurityParameters(securityParameters);
    }

    /**
     * Nastaví URL webové služby serveru (jako {@code String}).
     *
     * @param url URL webové služby serveru.
     *
     * @throws IllegalArgumentException Pokud je zadána adresa v nesprávném
     *                                  formátu.
     */
    public void setUrl(String url) throws IllegalArgumentException {
        try {
            // A malformed string surfaces as an IllegalArgumentException that wraps the
            // MalformedURLException.
            service.setUrl(new URL(url));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Nastaví URL webové služby serveru.
     *
     * @param url URL webové služby serveru.
     */
    public void setUrl(URL url) {
        // The constructor's production-URL check is not repeated here.
        service.setUrl(url);
    }
}
