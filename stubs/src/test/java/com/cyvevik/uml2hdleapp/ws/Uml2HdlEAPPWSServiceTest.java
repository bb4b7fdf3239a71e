/*
 * Each test publishes the licence service on a free local port, builds a client from its served
 * WSDL, expects one call refused, then stops the endpoint.
 */
package com.cyvevik.uml2hdleapp.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.server.LicenseWebServiceStandIn;

/**
 * The web-service client's two calls against the stand-in licence service on 127.0.0.1 come
 * back refused.
 */
public class Uml2HdlEAPPWSServiceTest {

    private Endpoint endpoint;

    private Uml2HdlEAPPWS client;

    @Before
    public void connect() throws java.lang.Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/uml2hdlEAPP_WSService/uml2hdlEAPP_WS";
        endpoint = LicenseWebServiceStandIn.publish(address);
        client = new Uml2HdlEAPPWSService(new URL(address + "?wsdl"),
                new QName("http://WS.uml2hdlEAPP.cyvevik.com/", "uml2hdlEAPP_WSService")).getUml2HdlEAPPWSPort();
    }

    @After
    public void stop() {
        endpoint.stop();
    }

    @Test
    public void aLicenseKeyIsNotVerified() throws java.lang.Exception {
        assertFalse(client.verifyLicenseKey("ABCD-1234".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void noLicenseFileIsGiven() {
        try {
            client.retrieveLicenseFile("ABCD-1234");
            fail("a licence file was given");
        } catch (Exception_Exception e) {
            assertEquals("No license file for code ABCD-1234", e.getFaultInfo().getMessage());
        }
    }
}
