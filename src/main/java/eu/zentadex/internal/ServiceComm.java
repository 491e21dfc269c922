/*
 * Exposes HTTP service communication in the eu.zentadex.internal package by holding one
 * eu.zentadex.intern.ServiceComm and forwarding to it, unchanged, every constructor argument,
 * every getter and setter, and every send call. Settings changed here, such as the URL, SSL
 * context or timeouts, are kept only in that held object, so they apply to sends made after the
 * change.
 */
package eu.zentadex.internal;

import eu.zentadex.exceptions.HttpException;
import eu.zentadex.utils.SecurityParameters;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class ServiceComm
{
    /**
     * Created once in each constructor and never replaced, so every method call reaches the same
     * underlying instance.
     */
    private eu.zentadex.intern.ServiceComm serviceComm;

    //-------------------------------------------------------------------------

    public ServiceComm(URL url, SecurityParameters securityParameters)
    {
        serviceComm = new eu.zentadex.intern.ServiceComm(url, securityParameters);
    }

    /**
     * Like the two-argument form, but also passes a map of request properties to the underlying
     * instance.
     */
    public ServiceComm(URL url, SecurityParameters securityParameters,
                       Map<String, String> requestProperties)
    {
        serviceComm = new eu.zentadex.intern.ServiceComm(url,
                                                       securityParameters,
                                                       requestProperties);
    }

    //-------------------------------------------------------------------------

    public URL getUrl()
    {
        return serviceComm.getUrl();
    }

    public void setUrl(URL url)
    {
        serviceComm.setUrl(url);
    }

    public void setSSLContext(SSLContext sslContext)
    {
        serviceComm.setSSLContext(sslContext);
    }

    public Integer getConnectTimeout()
    {
        return serviceComm.getConnectTimeout();
    }

    public void setConnectTimeout(Integer connectTimeout)
    {
        serviceComm.setConnectTimeout(connectTimeout);
    }

    public Integer getReadTimeout()
    {
        return serviceComm.getReadTimeout();
    }

    public void setReadTimeout(Integer readTimeout)
    {
        serviceComm.setReadTimeout(readTimeout);
    }

    public Map<String, String> getRequestProperties()
    {
        return serviceComm.getRequestProperties();
    }

    public void setRequestProperties(Map<String, String> requestProperties)
    {
        serviceComm.setRequestProperties(requestProperties);
    }

    //-------------------------------------------------------------------------

    public String send(String content, String soapAction)
        throws HttpException, IOException
    {
        // Returns the reply body as a string. HttpException and IOException propagate unchanged,
        // and FiscalServiceImpl reads the response data out of an HttpException to parse error
        // replies.
        return serviceComm.send(content, soapAction);
    }

    public String send(String content, String soapAction,
                       Map<String, String> customHeaders)
        throws HttpException, IOException
    {
        // Passes a per-call map of custom headers along with the content and SOAP action.
        return serviceComm.send(content, soapAction, customHeaders);
    }

    //-------------------------------------------------------------------------
}
