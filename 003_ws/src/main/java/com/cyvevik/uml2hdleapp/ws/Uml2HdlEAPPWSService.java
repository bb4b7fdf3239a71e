/*
 * Builds the client side of the license web service as a JAX-WS Service, from which callers get a
 * Uml2HdlEAPPWS proxy. A static initializer resolves the WSDL URL once and the no-argument
 * constructor reuses it, while the two-argument constructor lets callers supply another WSDL and
 * service name.
 */
package com.cyvevik.uml2hdleapp.ws;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "uml2hdlEAPP_WSService", targetNamespace = "http://WS.uml2hdlEAPP.cyvevik.com/", wsdlLocation = "http://203.0.113.10:80/uml2hdlEAPP_WSService/uml2hdlEAPP_WS?wsdl")
public class Uml2HdlEAPPWSService
    extends Service
{

    /**
     * Holds the WSDL URL resolved when the class loads, or null if building it failed.
     */
    private final static URL UML2HDLEAPPWSSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(com.cyvevik.uml2hdleapp.ws.Uml2HdlEAPPWSService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            baseUrl = com.cyvevik.uml2hdleapp.ws.Uml2HdlEAPPWSService.class.getResource(".");
            // The spec is an absolute URL, so the base from getResource does not affect the
            // result.
            url = new URL(baseUrl, "http://203.0.113.10:80/uml2hdlEAPP_WSService/uml2hdlEAPP_WS?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://203.0.113.10:80/uml2hdlEAPP_WSService/uml2hdlEAPP_WS?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // Assigned after the try so the final field is set exactly once, to null when the URL
        // could not be built.
        UML2HDLEAPPWSSERVICE_WSDL_LOCATION = url;
    }

    public Uml2HdlEAPPWSService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Uml2HdlEAPPWSService() {
        super(UML2HDLEAPPWSSERVICE_WSDL_LOCATION, new QName("http://WS.uml2hdlEAPP.cyvevik.com/", "uml2hdlEAPP_WSService"));
    }

    /**
     * 
     * @return
     *     returns Uml2HdlEAPPWS
     */
    @WebEndpoint(name = "uml2hdlEAPP_WSPort")
    public Uml2HdlEAPPWS getUml2HdlEAPPWSPort() {
        // Looks up the port by its QName and returns a proxy that implements Uml2HdlEAPPWS.
        return super.getPort(new QName("http://WS.uml2hdlEAPP.cyvevik.com/", "uml2hdlEAPP_WSPort"), Uml2HdlEAPPWS.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Uml2HdlEAPPWS
     */
    @WebEndpoint(name = "uml2hdlEAPP_WSPort")
    public Uml2HdlEAPPWS getUml2HdlEAPPWSPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://WS.uml2hdlEAPP.cyvevik.com/", "uml2hdlEAPP_WSPort"), Uml2HdlEAPPWS.class, features);
    }

}
