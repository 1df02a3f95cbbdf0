/*
 * Loads a key store from a file and keeps it in static fields shared by the whole process,
 * together with one private key and one X.509 certificate taken from it; the static getters hand
 * these out. The getters return null until load has completed once, and each later call to load
 * replaces all three values. The certificate is read from certAlias when that is given, otherwise
 * from the key's own alias.
 */
package com.welrozo.keystore;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class KeyStoreManager {
    private static KeyStore keyStore = null;
    private static PrivateKey privateKey = null;
    private static X509Certificate certificate = null;

    public static void load(String keystoreType, String keystoreFile, String keystorePasswd,
            String keyAlias, String keyPasswd, String certAlias) throws Exception {
        KeyStore instance = KeyStore.getInstance(keystoreType);

        InputStream is = new BufferedInputStream(new FileInputStream(keystoreFile));

        // If the password is wrong or the file is not of keystoreType, this throws, and the key
        // store, key and certificate from any earlier successful load stay in place.
        instance.load(is, keystorePasswd.toCharArray());

        // only publish the key store once it has loaded
        keyStore = instance;

        privateKey = (PrivateKey) instance.getKey(keyAlias, keyPasswd.toCharArray());

        if (certAlias != null) {
            certificate = (X509Certificate) instance.getCertificate(certAlias);
        } else {
            certificate = (X509Certificate) instance.getCertificate(keyAlias);
        }
    }

    public static PrivateKey getPrivateKey() {
        if (privateKey != null) {
            return privateKey;
        } else {
            return null;
        }
    }

    public static X509Certificate getCertificate() {
        if (certificate != null) {
            return certificate;
        } else {
            return null;
        }
    }

    public static KeyStore getKeyStore() {
        if (keyStore != null) {
            return keyStore;
        } else {
            return null;
        }
    }
}
