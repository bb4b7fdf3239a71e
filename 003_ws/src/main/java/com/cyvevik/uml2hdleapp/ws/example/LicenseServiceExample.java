package com.cyvevik.uml2hdleapp.ws.example;

import com.cyvevik.uml2hdleapp.ws.Exception_Exception;
import com.cyvevik.uml2hdleapp.ws.Uml2HdlEAPPWS;
import com.cyvevik.uml2hdleapp.ws.Uml2HdlEAPPWSService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.namespace.QName;

/**
 * Example client of the licence web service: builds the client with the WSDL named by
 * wsdlLocation in service.properties (next to this class) and calls both operations with the
 * licence code given as argument.
 */
public class LicenseServiceExample {

    public static void main(String[] args) throws Exception {
        String licenseCode = args.length > 0 ? args[0] : "ABCD-1234";

        Properties settings = new Properties();
        // The file is looked up in this class's package; if it is absent the stream is null and
        // load throws.
        try (InputStream in = LicenseServiceExample.class.getResourceAsStream("service.properties")) {
            settings.load(in);
        }
        // Without a wsdlLocation entry the URL constructor gets null and throws.
        URL wsdl = new URL(settings.getProperty("wsdlLocation"));
        // Namespace and local name must match the service declared in the WSDL.
        Uml2HdlEAPPWSService service = new Uml2HdlEAPPWSService(wsdl,
                new QName("http://WS.uml2hdlEAPP.cyvevik.com/", "uml2hdlEAPP_WSService"));
        Uml2HdlEAPPWS port = service.getUml2HdlEAPPWSPort();

        // verifyLicenseKey takes the code as UTF-8 bytes, retrieveLicenseFile as a string.
        boolean valid = port.verifyLicenseKey(licenseCode.getBytes(StandardCharsets.UTF_8));
        System.out.println("verifyLicenseKey(" + licenseCode + "): " + valid);
        try {
            byte[] licenseFile = port.retrieveLicenseFile(licenseCode);
            System.out.println("retrieveLicenseFile(" + licenseCode + "): " + licenseFile.length + " bytes");
        } catch (Exception_Exception e) {
            // A refusal arrives as a service fault; its text comes from the fault bean.
            System.out.println("retrieveLicenseFile(" + licenseCode + ") refused: " + e.getFaultInfo().getMessage());
        }
    }
}
