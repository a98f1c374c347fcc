/*
 * Turns a flat map of request parameters into a two-entry map that holds an encrypted payload and
 * an encrypted key, for either of two key types. encryptParams sorts and URL-encodes the
 * parameters and appends an MD5 signature over them plus a per-type salt. It then DES-encrypts the
 * result under a fresh 8-character key and RSA-encrypts that key with a per-type public key read
 * from NativeSecureparam. The two RSA encryptors are built on first use and cached in static
 * fields, so each public key is parsed once per process. isEncryptedParams lets callers check the
 * output shape before sending.
 */
package com.tortemex.news2.usercenter.utils;

import android.text.TextUtils;

import com.tortemex.daemon.facade.NativeSecureparam;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.DesCipher;
import unnamed.Md5Util;
import unnamed.RsaEncryptor;

public class UserSecureParam {

    /**
     * Returns null when the native read throws; the error is only printed.
     */
    static String getPublicKey(KeyType type) {
        String key = null;

        try {
            switch (type) {
                case RedPacket:
                    key = NativeSecureparam.readPacketPublicKey();
                    break;
                case UserCredit:
                    key = NativeSecureparam.readUserCreditPublicKey();
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return key;
    }

    /**
     * Falls back to getSignSalt when the native salt is null or empty. If the native read throws,
     * it returns an empty string instead, which makes encryptParams return null rather than
     * encrypt.
     */
    static String getSalt(KeyType type) {
        String defaultSalt = getSignSalt();
        String salt = null;
        try {
            switch (type) {
                case RedPacket:
                    salt = NativeSecureparam.readPacketSalt();
                    break;
                case UserCredit:
                    salt = NativeSecureparam.readUserCreditSalt();
                    break;
            }

            if (TextUtils.isEmpty(salt)) {
                salt = defaultSalt;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            salt = "";
        }

        return salt;
    }

    /**
     * Accepts only the exact shape that encryptParams produces: exactly two entries, both
     * non-empty. A null map, an unencrypted input map returned as is, or a null result from
     * encryptParams all fail.
     */
    public static boolean isEncryptedParams(Map<String, String> params) {
        return params != null
                && params.size() == 2
                && !TextUtils.isEmpty(params.get("secure_params"))
                && !TextUtils.isEmpty(params.get("encrypt_key"));
    }

    /**
     * A null or empty map is returned as is, without encryption, so callers should check the
     * result with isEncryptedParams.
     */
    public static Map<String, String> encryptUserCredit(Map<String, String> params) throws Exception {
        if(params == null || params.isEmpty())
            return params;

        return encryptParams(params, KeyType.UserCredit);
    }

    public static Map<String, String> encryptRedPacket(Map<String, String> params) throws Exception {
        if(params == null || params.isEmpty())
            return params;

        return encryptParams(params, KeyType.RedPacket);
    }

    private static Map<String, String> encryptParams(Map<String, String> params, KeyType type) throws Exception {
        Map<String, String> encryptParams = new HashMap<>();

        // 1. 拼接参数
        StringBuilder sb = new StringBuilder();

        // Sorting the keys gives a stable order, so the same parameters always yield the same
        // signed string; for example, {b=2, a=1} becomes "a=1&b=2".
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; i++) {
            sb.append(keys[i]).append("=");

            String value = params.get(keys[i]);
            // Null values are encoded as empty, giving "key=" rather than the text "null".
            if(TextUtils.isEmpty(value)){
                value = "";
            }

            sb.append(URLEncoder.encode(value, "UTF-8"));

            if (i < keys.length - 1) {
                sb.append("&");
            }
        }

        String paramString = sb.toString();
        String salt = getSalt(type);

        // With no usable salt no signature can be made, so the whole request is abandoned with
        // null.
        if(TextUtils.isEmpty(salt)){
            return null;
        }

        // 2. 拼接签名参数
        paramString = paramString + ("&sign=" + Md5Util.md5Utf8Hex(sb.toString() + salt));

        // 3. 生成8位密钥
        String encrtpKey = DesCipher.randomString(8);

        // 4. 加密参数
        paramString = DesCipher.create(encrtpKey, encrtpKey).encrypt(paramString);

        // 5. 加密密钥
        switch (type) {
            case RedPacket:
                // Built on the first call for this type and reused for every later call.
                if(redPacketCipher == null){
                    redPacketCipher = RsaEncryptor.fromBase64(getPublicKey(type));
                }
                encrtpKey = redPacketCipher.encrypt(encrtpKey);
                break;
            case UserCredit:
                if(userCreditCipher == null){
                    userCreditCipher = RsaEncryptor.fromBase64(getPublicKey(type));
                }
                encrtpKey = userCreditCipher.encrypt(encrtpKey);
                break;
        }

        // 6. 生成请求的Map
        encryptParams.put("secure_params", paramString);
        encryptParams.put("encrypt_key", encrtpKey);

        return encryptParams;
    }

    enum KeyType {
        RedPacket,
        UserCredit
    }

    // 本地未取到盐值时使用的默认签名盐值
    static String getSignSalt() {
        return "SIGN_SALT_PLACEHOLDER";
    }

    /**
     * Cache for the parsed public keys; each stays null until the first encryption of its type.
     */
    static RsaEncryptor redPacketCipher = null;
    static RsaEncryptor userCreditCipher = null;

}
