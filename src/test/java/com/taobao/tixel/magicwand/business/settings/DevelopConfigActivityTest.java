/*
 * Makes two throwaway key pairs with the JDK keytool and serves HTTPS on the loopback address with
 * one of them. It then runs SslVerifier against that server twice: once pinning the unrelated
 * certificate and once pinning the server's own. Each check blocks on a future that the verifier's
 * callback completes. After the server stops, the test checks that SslState reports developer mode
 * off, and that a settings page started through ProgramDriver shows the clear-cache row but not
 * the developer row.
 */
package com.taobao.tixel.magicwand.business.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.settings.ssl.SslState;
import com.taobao.tixel.magicwand.business.settings.ssl.SslVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The developer options sit behind the pinned-certificate check (it stays in force): a server whose certificate the
 * pinned one did not sign is refused, developer mode stays off, and the settings page offers no developer row.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopConfigActivityTest {
    @Test
    public void certificateCheckRefusesAServerThePinDidNotSign() throws Exception {
        // Each run gets a fresh directory, so the keystore and certificate files keytool writes
        // never meet those of an earlier run.
        File dir = Files.createTempDirectory("pin").toFile();
        keytool(dir, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", "server.p12", "-storepass", "secret", "-keypass", "secret");
        // A second, unrelated self-signed key pair; its certificate serves as the wrong pin.
        keytool(dir, "-genkeypair", "-alias", "other", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=other", "-storetype", "PKCS12", "-keystore", "other.p12", "-storepass", "secret", "-keypass", "secret");
        // -rfc writes the certificate as PEM text, which pem() reads back as ASCII.
        keytool(dir, "-exportcert", "-rfc", "-alias", "other", "-keystore", "other.p12", "-storepass", "secret", "-file", "other.pem");
        keytool(dir, "-exportcert", "-rfc", "-alias", "server", "-keystore", "server.p12", "-storepass", "secret", "-file", "server.pem");

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random source fall back to the defaults; the server needs only
        // its key managers to present its certificate.
        tls.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, read back through getAddress() when the URL is
        // built; a backlog of 0 asks for the default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every path answers 200 with no body (length -1), since the test only needs a finished
        // TLS exchange.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertFalse("a server the pin did not sign is refused", check(url, pem(dir, "other.pem")));
            assertTrue("the same server passes with its own certificate pinned", check(url, pem(dir, "server.pem")));
        } finally {
            server.stop(0);
        }
        // Checked after both verifications, including the passing one: the test expects developer
        // mode still to be off.
        assertFalse(SslState.isDevelopEnabled());

        // Clear cache must be among the shown texts, so the absent developer row is not just the
        // result of an empty page.
        Activity settings = new ProgramDriver(null, false)
                .start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        assertTrue(ProgramDriver.texts(settings).contains(settings.getString(R.string.clear_cache)));
        assertFalse(ProgramDriver.texts(settings).contains(settings.getString(R.string.develop)));
    }

    /**
     * Turns the callback-based SslVerifier.verify into a blocking boolean and ignores the
     * connection argument. A verifier that never calls back makes get throw a TimeoutException
     * after 30 seconds, failing the test.
     */
    private static boolean check(String url, String pinned) throws Exception {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        SslVerifier.verify(url, pinned, (verified, connection) -> result.complete(verified));
        return result.get(30, TimeUnit.SECONDS);
    }

    private static String pem(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.US_ASCII);
    }

    /**
     * Runs the keytool of the JVM running the tests, with dir as working directory, so the
     * relative keystore and file names resolve there.
     */
    private static void keytool(File dir, String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // Reading the merged output keeps the process from blocking on a full pipe before waitFor.
        // Exit code 0 is asserted so that a failed keytool step stops the test at once.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }
}
