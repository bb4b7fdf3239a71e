/**
 * Makes the service namespace this package's default XML namespace.
 */
@XmlSchema(namespace = "http://WS.uml2hdlEAPP.cyvevik.com/")
package com.cyvevik.uml2hdleapp.ws;

import javax.xml.bind.annotation.XmlSchema;
