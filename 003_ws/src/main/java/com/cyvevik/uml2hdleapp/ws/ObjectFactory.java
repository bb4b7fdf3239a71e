package com.cyvevik.uml2hdleapp.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.cyvevik.uml2hdleapp.ws package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Element names here must match the service namespace exactly, or JAXB will not bind incoming
     * payloads to these classes.
     */
    private final static QName _VerifyLicenseKey_QNAME = new QName(
            "http://WS.uml2hdlEAPP.cyvevik.com/", "verifyLicenseKey");
    private final static QName _RetrieveLicenseFileResponse_QNAME = new QName(
            "http://WS.uml2hdlEAPP.cyvevik.com/",
            "retrieveLicenseFileResponse");
    private final static QName _VerifyLicenseKeyResponse_QNAME = new QName(
            "http://WS.uml2hdlEAPP.cyvevik.com/",
            "verifyLicenseKeyResponse");
    private final static QName _Exception_QNAME = new QName(
            "http://WS.uml2hdlEAPP.cyvevik.com/", "Exception");
    private final static QName _RetrieveLicenseFile_QNAME = new QName(
            "http://WS.uml2hdlEAPP.cyvevik.com/", "retrieveLicenseFile");
    /**
     * The child elements licenseKey and return sit in no namespace, so an empty namespace URI is
     * used rather than the service one.
     */
    private final static QName _VerifyLicenseKeyLicenseKey_QNAME = new QName(
            "", "licenseKey");
    private final static QName _RetrieveLicenseFileResponseReturn_QNAME = new QName(
            "", "return");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.cyvevik.uml2hdleapp.ws
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VerifyLicenseKeyResponse }
     * 
     */
    public VerifyLicenseKeyResponse createVerifyLicenseKeyResponse() {
        return new VerifyLicenseKeyResponse();
    }

    /**
     * Create an instance of {@link Exception }
     * 
     */
    public Exception createException() {
        return new Exception();
    }

    /**
     * Create an instance of {@link VerifyLicenseKey }
     * 
     */
    public VerifyLicenseKey createVerifyLicenseKey() {
        return new VerifyLicenseKey();
    }

    /**
     * Create an instance of {@link RetrieveLicenseFile }
     * 
     */
    public RetrieveLicenseFile createRetrieveLicenseFile() {
        return new RetrieveLicenseFile();
    }

    /**
     * Create an instance of {@link RetrieveLicenseFileResponse }
     * 
     */
    public RetrieveLicenseFileResponse createRetrieveLicenseFileResponse() {
        return new RetrieveLicenseFileResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link VerifyLicenseKey }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://WS.uml2hdlEAPP.cyvevik.com/", name = "verifyLicenseKey")
    public JAXBElement<VerifyLicenseKey> createVerifyLicenseKey(
            VerifyLicenseKey value) {
        // Passing null as scope makes this a global element declaration, usable as a document
        // root.
        return new JAXBElement<VerifyLicenseKey>(_VerifyLicenseKey_QNAME,
                VerifyLicenseKey.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link RetrieveLicenseFileResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://WS.uml2hdlEAPP.cyvevik.com/", name = "retrieveLicenseFileResponse")
    public JAXBElement<RetrieveLicenseFileResponse> createRetrieveLicenseFileResponse(
            RetrieveLicenseFileResponse value) {
        return new JAXBElement<RetrieveLicenseFileResponse>(
                _RetrieveLicenseFileResponse_QNAME,
                RetrieveLicenseFileResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link VerifyLicenseKeyResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://WS.uml2hdlEAPP.cyvevik.com/", name = "verifyLicenseKeyResponse")
    public JAXBElement<VerifyLicenseKeyResponse> createVerifyLicenseKeyResponse(
            VerifyLicenseKeyResponse value) {
        return new JAXBElement<VerifyLicenseKeyResponse>(
                _VerifyLicenseKeyResponse_QNAME,
                VerifyLicenseKeyResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Exception }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://WS.uml2hdlEAPP.cyvevik.com/", name = "Exception")
    public JAXBElement<Exception> createException(Exception value) {
        // Builds the global Exception element used as the SOAP fault detail; the class is this
        // package's Exception, not java.lang.Exception.
        return new JAXBElement<Exception>(_Exception_QNAME, Exception.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link RetrieveLicenseFile }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://WS.uml2hdlEAPP.cyvevik.com/", name = "retrieveLicenseFile")
    public JAXBElement<RetrieveLicenseFile> createRetrieveLicenseFile(
            RetrieveLicenseFile value) {
        return new JAXBElement<RetrieveLicenseFile>(
                _RetrieveLicenseFile_QNAME, RetrieveLicenseFile.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[] }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "licenseKey", scope = VerifyLicenseKey.class)
    public JAXBElement<byte[]> createVerifyLicenseKeyLicenseKey(byte[] value) {
        // The scope limits this declaration to licenseKey inside VerifyLicenseKey, so the same
        // local name elsewhere is not captured by it.
        return new JAXBElement<byte[]>(_VerifyLicenseKeyLicenseKey_QNAME,
                byte[].class, VerifyLicenseKey.class, ((byte[]) value));
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[] }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "return", scope = RetrieveLicenseFileResponse.class)
    public JAXBElement<byte[]> createRetrieveLicenseFileResponseReturn(
            byte[] value) {
        // The scope ties the unqualified return element to RetrieveLicenseFileResponse alone; the
        // bytes travel as base64Binary.
        return new JAXBElement<byte[]>(_RetrieveLicenseFileResponseReturn_QNAME,
                byte[].class, RetrieveLicenseFileResponse.class, ((byte[]) value));
    }

}
