/*
 * Builds request signatures and salted password strings from double-MD5 password hashes.
 * getRandomChar supplies the salt.
 */
package com.jaldetor.cloudsealandroid.utils;

import java.util.Random;


public class SignUtils {


    /**
     * The password's md5-of-md5 hex is placed between fun_code+data and the millisecond timestamp.
     * The whole string is stripped of whitespace, lowercased and SHA-256 hashed. The result is 64
     * hex characters followed by that same timestamp.
     */
    public static String localSign(String fun_code, String data, String pwd) {


        long curTs2 = System.currentTimeMillis();
        String curTimeStr = String.valueOf(curTs2);

        String pwdMd5LayerFirst = pwd;

        String pwdMd5LayerSecond = EncryptUtils.md5(EncryptUtils.md5(pwdMd5LayerFirst));
        String signoriginStr = fun_code + data + pwdMd5LayerSecond + curTimeStr;
        String newSignoriginStr = signoriginStr.replaceAll("\\s", "").toLowerCase();
        String encrypt = EncryptUtils.sha256(newSignoriginStr);
        String signStr = encrypt + curTimeStr;

        return signStr;
    }


    /**
     * Output is 72 characters: md5(doubleMd5 + salt) as 32 hex digits, then doubleMd5 as 32 more,
     * then the 8-character salt.
     */
    public static String macPwdEncode(String pawssd){
        String pwd_rand = getRandomChar(8);
        String pwd_md5 = EncryptUtils.md5(EncryptUtils.md5(pawssd));
        String pwd_md5_Second = EncryptUtils.md5(pwd_md5 + pwd_rand);
        String pwd_new = pwd_md5_Second + pwd_md5 + pwd_rand;

        return pwd_new;
    }

    /**
     * Each position is, with even odds, a lowercase letter (97 is 'a') or a digit 0–9. A len of 0
     * gives "".
     */
    public static String getRandomChar(int len) {
        StringBuilder val = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < len; i++) {
            boolean isChar = (random.nextInt(2) % 2 == 0);
            if (isChar) {
                val.append((char) (random.nextInt(26) + 97));
            } else {
                val.append(random.nextInt(10));
            }
        }
        return val.toString();

    }

}
