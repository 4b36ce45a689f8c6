/*
 * Immutable value holding the TLS version, cipher suite and the peer and local certificate lists
 * of a connection. get builds it from a live SSLSession, and create builds it from explicit parts.
 * Both store certificate lists through Util.immutableList; get also falls back to an empty list.
 * equals and hashCode cover all four fields, so two handshakes match only when the version, suite
 * and both certificate lists all match.
 */
package net.ralmero;

import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.CipherSuite;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

public final class Handshake {

    private final TlsVersion tlsVersion;
    private final CipherSuite cipherSuite;
    private final List<java.security.cert.Certificate> peerCertificates;
    private final List<java.security.cert.Certificate> localCertificates;

    private Handshake(TlsVersion tlsVersion, CipherSuite cipherSuite,
            List<java.security.cert.Certificate> peerCertificates,
            List<java.security.cert.Certificate> localCertificates) {
        this.tlsVersion = tlsVersion;
        this.cipherSuite = cipherSuite;
        this.peerCertificates = peerCertificates;
        this.localCertificates = localCertificates;
    }

    /**
     * A null cipher suite or protocol throws IllegalStateException instead of building a partial
     * handshake. forJavaName maps the JSSE names to okhttp constants.
     */
    public static Handshake get(SSLSession session) {
        String cipherSuiteString = session.getCipherSuite();
        if (cipherSuiteString == null) throw new IllegalStateException("cipherSuite == null");
        CipherSuite cipherSuite = CipherSuite.forJavaName(cipherSuiteString);

        String protocol = session.getProtocol();
        if (protocol == null) throw new IllegalStateException("tlsVersion == null");
        TlsVersion tlsVersion = TlsVersion.forJavaName(protocol);

        java.security.cert.Certificate[] peerCertificates;
        // getPeerCertificates throws SSLPeerUnverifiedException when the peer was not
        // authenticated. That case is recorded as an empty peer list, not an error.
        try {
            peerCertificates = session.getPeerCertificates();
        } catch (SSLPeerUnverifiedException ignored) {
            peerCertificates = null;
        }

        List<java.security.cert.Certificate> peerCertificatesList = peerCertificates != null
                ? Util.immutableList(peerCertificates)
                : Collections.emptyList();

        // getLocalCertificates returns null when no local certificates were sent, so this becomes
        // an empty list too, and neither list field ends up null.
        java.security.cert.Certificate[] localCertificates = session.getLocalCertificates();

        List<java.security.cert.Certificate> localCertificatesList = localCertificates != null
                ? Util.immutableList(localCertificates)
                : Collections.emptyList();

        return new Handshake(tlsVersion, cipherSuite, peerCertificatesList, localCertificatesList);
    }

    public List<java.security.cert.Certificate> getLocalCertificates() {
        return localCertificates;
    }

    public List<java.security.cert.Certificate> getPeerCertificates() {
        return peerCertificates;
    }

    public TlsVersion getTlsVersion() {
        return tlsVersion;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null. Lists compare element by element in order, so the same
        // certificates in a different order are not equal.
        if (!(other instanceof Handshake)) return false;
        Handshake that = (Handshake) other;
        return tlsVersion.equals(that.tlsVersion)
                && cipherSuite.equals(that.cipherSuite)
                && peerCertificates.equals(that.peerCertificates)
                && localCertificates.equals(that.localCertificates);
    }

    @Override
    public int hashCode() {
        // Uses the usual 17 and 31 combination over the same four fields that equals compares, so
        // equal handshakes always hash equally.
        int result = 17;
        result = 31 * result + tlsVersion.hashCode();
        result = 31 * result + cipherSuite.hashCode();
        result = 31 * result + peerCertificates.hashCode();
        result = 31 * result + localCertificates.hashCode();
        return result;
    }

    public static Handshake create(TlsVersion tlsVersion, CipherSuite cipherSuite,
            List<java.security.cert.Certificate> peerCertificates,
            List<java.security.cert.Certificate> localCertificates) {
        // Only the version and suite are checked here. The certificate lists go straight to
        // Util.immutableList.
        if (tlsVersion == null) throw new NullPointerException("tlsVersion == null");
        if (cipherSuite == null) throw new NullPointerException("cipherSuite == null");

        return new Handshake(tlsVersion, cipherSuite, Util.immutableList(peerCertificates),
                Util.immutableList(localCertificates));
    }

    public CipherSuite getCipherSuite() {
        return cipherSuite;
    }
}
