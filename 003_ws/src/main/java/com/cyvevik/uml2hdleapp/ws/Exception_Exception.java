package com.cyvevik.uml2hdleapp.ws;

import javax.xml.ws.WebFault;

/**
 * The fault of the service's operations; it carries the service's own {@link Exception} bean.
 */
@WebFault(name = "Exception", targetNamespace = "http://WS.uml2hdlEAPP.cyvevik.com/")
public class Exception_Exception
    extends java.lang.Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private Exception faultInfo;

    /**
     * 
     * @param faultInfo
     * @param message
     */
    public Exception_Exception(String message, Exception faultInfo) {
        // Here Exception is this package's fault bean, not java.lang.Exception, which is why the
        // superclass is spelled out in full; the bean is kept as passed.
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @param faultInfo
     * @param cause
     * @param message
     */
    public Exception_Exception(String message, Exception faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @return
     *     returns fault bean: com.cyvevik.uml2hdleapp.ws.Exception
     */
    public Exception getFaultInfo() {
        return faultInfo;
    }

}
