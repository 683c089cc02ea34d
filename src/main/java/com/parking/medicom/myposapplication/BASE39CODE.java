/*
 * Treats a string over a 41-symbol alphabet as base-41 digits: decode turns it into a decimal
 * digit string, and calc_crc XORs the symbol indices into one check symbol from the same alphabet.
 */
package com.parking.medicom.myposapplication;

public class BASE39CODE {
    private int decode_char(char ch) {
        String CODE39 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ%+-./";
        return CODE39.indexOf(ch + "");
    }

    public String encode(String data) {
        return data;
    }

    public String decode(String data) {
        long f = 0;
        for (int i = 0; i < data.length(); i++) {
            f = f * 41 + decode_char(data.charAt(i));
        }
        String st = String.valueOf(f);
        while (st.length() < 18) {
            st = "0" + st;
        }
        // For example, "A1" gives 10*41+1 = 411, which is padded to 18 digits, and the first 16
        // are kept: "0000000000000004".
        return st.substring(0, 16);
    }

    public char calc_crc(String data) {
        String CODE39 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ%+-./";
        int crc = 0;
        for (int i = 0; i < data.length(); i++) {
            crc ^= decode_char(data.charAt(i));
        }
        crc = crc % 41;
        return CODE39.charAt(crc);
    }
}
