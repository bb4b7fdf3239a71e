/*
 * Declares the two remote operations a client proxy exposes as a SOAP endpoint interface: one
 * checks a license key sent as bytes and answers with a boolean, the other fetches license file
 * bytes for a license code string. Each call travels inside a request wrapper element and comes
 * back inside a response wrapper element, using the classes the annotations name. A service fault
 * surfaces as Exception_Exception.
 */
package com.cyvevik.uml2hdleapp.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Listing ObjectFactory pulls its element declarations into the JAXB context, so the unqualified
 * licenseKey and return elements bind to the wrapper classes' byte-array fields.
 */
@WebService(name = "uml2hdlEAPP_WS", targetNamespace = "http://WS.uml2hdlEAPP.cyvevik.com/")
@XmlSeeAlso({ ObjectFactory.class })
public interface Uml2HdlEAPPWS {

    /**
     * 
     * @param inputLicenseKey
     * @return
     *     returns boolean
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "verifyLicenseKey", targetNamespace = "http://WS.uml2hdlEAPP.cyvevik.com/", className = "com.cyvevik.uml2hdleapp.ws.VerifyLicenseKey")
    @ResponseWrapper(localName = "verifyLicenseKeyResponse", targetNamespace = "http://WS.uml2hdlEAPP.cyvevik.com/", className = "com.cyvevik.uml2hdleapp.ws.VerifyLicenseKeyResponse")
    public boolean verifyLicenseKey(
        @WebParam(name = "licenseKey", targetNamespace = "")
        byte[] inputLicenseKey)
        throws Exception_Exception
    ;

    /**
     * 
     * @param licenseCode
     * @return
     *     returns byte[]
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "retrieveLicenseFile", targetNamespace = "http://WS.uml2hdlEAPP.cyvevik.com/", className = "com.cyvevik.uml2hdleapp.ws.RetrieveLicenseFile")
    @ResponseWrapper(localName = "retrieveLicenseFileResponse", targetNamespace = "http://WS.uml2hdlEAPP.cyvevik.com/", className = "com.cyvevik.uml2hdleapp.ws.RetrieveLicenseFileResponse")
    public byte[] retrieveLicenseFile(
        @WebParam(name = "licenseCode", targetNamespace = "")
        String licenseCode)
        throws Exception_Exception
    ;

}
