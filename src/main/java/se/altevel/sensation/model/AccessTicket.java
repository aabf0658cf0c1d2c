/*
 * Data holder for one access ticket: issuer and namespace, AMQP and HTTP service addresses with
 * their paths and SAS strings, and an issue and expiry time. Gson fills the public fields by JSON
 * key, so any key missing from the input leaves its field null.
 */
package se.altevel.sensation.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Not an IMessageObject; it travels nested in RegistrationTicket, with dates read as ISO 8601,
 * such as 2016-05-04T12:34:56.1234567Z.
 */
public class AccessTicket {
    @SerializedName("IssuerName")
    public String issuerName;
    @SerializedName("AmqpSas")
    public String amqpSas;
    @SerializedName("HttpServiceUri")
    public String httpServiceUri;
    @SerializedName("IssuedDateTime")
    public Date issuedDateTime;
    @SerializedName("AmqpServicePath")
    public String amqpServicePath;
    @SerializedName("AmqpServiceUri")
    public String amqpServiceUri;
    @SerializedName("Namespace")
    public String namespace;
    @SerializedName("HttpSas")
    public String httpSas;
    @SerializedName("HttpServicePath")
    public String httpServicePath;
    /**
     * Together with issuedDateTime this marks the ticket's validity window; this class stores both
     * times without comparing them.
     */
    @SerializedName("ExpireDateTime")
    public Date expireDateTime;
}
