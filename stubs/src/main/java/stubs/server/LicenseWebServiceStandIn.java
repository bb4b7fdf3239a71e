package stubs.server;

import com.cyvevik.uml2hdleapp.ws.Exception_Exception;
import com.cyvevik.uml2hdleapp.ws.Uml2HdlEAPPWS;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * Stand-in for the licence web service that the 003_ws client calls, written for this project.
 * Published with javax.xml.ws.Endpoint on 127.0.0.1 (the WSDL is served at the address plus
 * "?wsdl"); as a licence server it always refuses: verifyLicenseKey answers false and
 * retrieveLicenseFile throws Exception_Exception.
 */
@WebService(endpointInterface = "com.cyvevik.uml2hdleapp.ws.Uml2HdlEAPPWS",
        serviceName = "uml2hdlEAPP_WSService", portName = "uml2hdlEAPP_WSPort",
        targetNamespace = "http://WS.uml2hdlEAPP.cyvevik.com/")
public class LicenseWebServiceStandIn implements Uml2HdlEAPPWS {

    public static final String DEFAULT_ADDRESS = "http://127.0.0.1:18082/uml2hdlEAPP_WSService/uml2hdlEAPP_WS";

    /**
     * Publishes the service at DEFAULT_ADDRESS, or at the address given; it runs until killed.
     */
    public static void main(String[] args) {
        String address = args.length > 0 ? args[0] : DEFAULT_ADDRESS;
        publish(address);
        System.out.println("Licence web-service stand-in at " + address + " (WSDL: " + address + "?wsdl)");
    }

    /**
     * Publishes the service at an http://127.0.0.1:... address; stop it with stop().
     */
    public static Endpoint publish(String address) {
        return Endpoint.publish(address, new LicenseWebServiceStandIn());
    }

    @Override
    public boolean verifyLicenseKey(byte[] inputLicenseKey) {
        return false;
    }

    @Override
    public byte[] retrieveLicenseFile(String licenseCode) throws Exception_Exception {
        com.cyvevik.uml2hdleapp.ws.Exception fault = new com.cyvevik.uml2hdleapp.ws.Exception();
        fault.setMessage("No license file for code " + licenseCode);
        throw new Exception_Exception("License refused", fault);
    }
}
