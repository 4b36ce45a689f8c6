/*
 * Builds one TLS context from a PKCS12 key store on the test class path, trusting only its own
 * certificate. It runs a server and a client over loopback and checks what Handshake.get reports
 * for each side's session. The server task handshakes, then blocks reading one byte from the
 * client before describing its session. For that reason, the client's side is asserted first and
 * the server's future is read afterwards. A proxied session whose cipher suite is null checks that
 * get throws IllegalStateException.
 */
package net.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.TlsVersion;

/** Handshake.get describes a real TLS session made on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HandshakeTest {

    @Test
    public void describesBothSidesOfALoopbackSession() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = HandshakeTest.class.getResourceAsStream("loopback.p12")) {
            keys.load(in, "loopback".toCharArray());
        }
        Certificate cert = keys.getCertificate("loopback");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "loopback".toCharArray());
        // An empty store of the default type holding only the loopback certificate, so the same
        // context both presents and accepts it.
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("loopback", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Future<Handshake> serverSide = executor.submit(() -> {
                try (SSLSocket accepted = (SSLSocket) server.accept()) {
                    accepted.startHandshake();
                    // Blocks until the client's byte arrives after its handshake.
                    accepted.getInputStream().read();
                    return Handshake.get(accepted.getSession());
                }
            });
            try (SSLSocket client = (SSLSocket) tls.getSocketFactory()
                    .createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
                client.startHandshake();
                client.getOutputStream().write(1);
                SSLSession session = client.getSession();

                Handshake handshake = Handshake.get(session);
                // Compared with what the session itself reports, so the check holds whichever
                // protocol and suite the JVM negotiates.
                assertEquals(TlsVersion.forJavaName(session.getProtocol()), handshake.getTlsVersion());
                assertEquals(session.getCipherSuite(), handshake.getCipherSuite().javaName());
                assertEquals(Collections.singletonList(cert), handshake.getPeerCertificates());
                // Empty because JSSE server sockets do not request client authentication by
                // default, even though the client's context has a key manager.
                assertTrue(handshake.getLocalCertificates().isEmpty());
                // Two calls on the same session must give equal results.
                assertEquals(handshake, Handshake.get(session));

                assertTrue(serverSide.get().getPeerCertificates().isEmpty());
                assertEquals(Collections.singletonList(cert), serverSide.get().getLocalCertificates());
                // The server sees the same certificate as local rather than peer, so the two
                // descriptions differ.
                assertTrue(!serverSide.get().equals(handshake));

                // Forwards every call to the real session except getCipherSuite, which returns
                // null.
                SSLSession noSuite = (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(),
                        new Class<?>[] {SSLSession.class},
                        (proxy, method, args) -> method.getName().equals("getCipherSuite")
                                ? null : method.invoke(session, args));
                assertThrows(IllegalStateException.class, () -> Handshake.get(noSuite));
            }
        } finally {
            // Runs after try-with-resources has closed the server socket; shutdownNow interrupts
            // the server task if it is still blocked.
            executor.shutdownNow();
        }
    }
}
