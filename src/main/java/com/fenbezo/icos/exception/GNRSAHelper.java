/*
 * RSA-encrypts the UTF-8 bytes of a string with a public key and returns the result as text on one
 * line. encode gets the key from getPublicKey, which decodes the key text with GNBase64 into X.509
 * bytes and parses them with the platform KeyFactory. It then encrypts with PKCS#1 padding and
 * encodes the ciphertext with GNBase64. ExceptionSendUtils uses this to build its request sign.
 */
package com.fenbezo.icos.exception;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class GNRSAHelper {
    public static final String PUBLICKEYSTRING = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFaJQPY45uR5+3+v0i0Nr2mb4HvjTI3ccTJPzKgKVIH5CrdmnFdymWP3AOQ4vOYrvAYQA2l6gs8w5dAfPtSUJIx10LW0NfPD1mqwYwnOze7MwK4QsVqb0bwDoBgQk8/OZxwPP0CJpnuqW2G4G99hwFwKRNcFzftvF38w5CWoLvRwIDAQAB";
    
    private static PublicKey getPublicKey(String str) throws Exception {
        byte[] keyBytes = GNBase64.decode(str);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }
    
    public static String encode(String srcStr, String pubKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        byte[] bSrcStr = srcStr.getBytes("UTF-8");
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(pubKey));
        byte[] enSrcStr = cipher.doFinal(bSrcStr);
        String enSrcStr64 = GNBase64.encodeToString(enSrcStr);
        // CRLF pairs are stripped so the encoded text is a single line that fits in a form field.
        return enSrcStr64.replaceAll("\r\n", "");
    }
}
