package com.cyvevik.uml2hdleapp.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for verifyLicenseKey complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="verifyLicenseKey">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="licenseKey" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "verifyLicenseKey", propOrder = {
    "licenseKey"
})
public class VerifyLicenseKey {

    // Null field means licenseKey is omitted; create values through
    // ObjectFactory.createVerifyLicenseKeyLicenseKey so the unqualified name and scope match.
    @XmlElementRef(name = "licenseKey", type = JAXBElement.class)
    protected JAXBElement<byte[]> licenseKey;

    /**
     * Gets the value of the licenseKey property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public JAXBElement<byte[]> getLicenseKey() {
        // Null when the request carries no licenseKey element; otherwise the key bytes are in
        // getValue().
        return licenseKey;
    }

    /**
     * Sets the value of the licenseKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public void setLicenseKey(JAXBElement<byte[]> value) {
        // The bytes are sent base64-encoded as base64Binary.
        this.licenseKey = value;
    }

}
