package com.fentavel.sdk.util;

import java.io.UnsupportedEncodingException;

public final class StringUtils {

    public static String byteToString(byte[] data) {
        String str = new String(data);
        int end = str.indexOf("\u0000");
        return end < 0 ? str : str.substring(0, end);
    }

    public static int bytesToIntBig(byte[] value, int offset) {
        int b0 = value[offset] & 0xFF;
        int b1 = value[offset+ 1] & 0xFF;
        int b2 = value[offset+ 2] & 0xFF;
        int b3 = value[offset+ 3] & 0xFF;
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }

    public static int bytesToIntLittle(byte[] value, int offset) {
        int b0 = value[offset] & 0xFF;
        int b1 = value[offset+ 1] & 0xFF;
        int b2 = value[offset+ 2] & 0xFF;
        int b3 = value[offset+ 3] & 0xFF;
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] concat(byte[] data1, int i1, int len1, byte[] data2, int i2, int len2) {
        byte[] result = new byte[len1 + len2];
        System.arraycopy(data1, i1, result, 0, len1);
        System.arraycopy(data2, i2, result, len1, len2);
        return result;
    }

    public static byte[] concat(byte[] data1, byte[] data2) {
        byte[] result = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, result, 0, data1.length);
        System.arraycopy(data2, 0, result, data1.length, data2.length);
        return result;
    }

    public static String convertByteToHex(byte a) {
        StringBuilder builder = new StringBuilder("");
        String stmp = (Integer.toHexString(a & 0XFF));
        if (stmp.length() < 2) {
            builder.append(0);
        }
        return builder.append(stmp).toString();
    }

    public static String convertBytesToHex(byte[] b) {
        if (b == null)
            return null;
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < b.length; i++) {
            String stmp = (Integer.toHexString(b[i] & 0XFF));
            if (stmp.length() < 2) {
                builder.append(0);
            }
            builder.append(stmp);
        }
        return builder.toString();
    }

    public static String convertHexToASCII(String hex) {
        if (hex == null)
            return null;
        try {
            String[] listOfHex = hex.replaceAll("..", "$0 ").split(" ");
            StringBuffer asciiSb = new StringBuffer();
            for (String eachHex : listOfHex) {
                int decimal = Integer.parseInt(eachHex, 16);
                char ch = (char) decimal;// casted the decimal to char.
                asciiSb.append(ch);
            }
            return asciiSb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String convertHexToBinary(String hex) {
        String binery = Long.toBinaryString(Long.parseLong(hex, 16));
        int intSize = hex.length() * 4;
        StringBuffer appendZero = new StringBuffer();
        int zeroCount = intSize - binery.length();
        for (int i = 1; i <= zeroCount; i++) {
            appendZero.append("0");
        }
        return appendZero.toString() + binery;
    }

    public static byte[] convertHexToBytes(String hexString) {
        if (hexString == null)
            return null;
        hexString = hexString.toUpperCase();
        int len = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static byte[] convertHexToLitBytes(String hexString) {
        hexString = hexString.toUpperCase();
        int len = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[len];
        for (int i = len - 1, j = 0; i >= 0; i--, j++) {
            int pos = i * 2;
            d[j] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static String convertLitBytesToHex(byte[] b) {
        StringBuilder builder = new StringBuilder("");
        int len = b.length;
        for (int i = 0; i < len; i++) {
            String stmp = (Integer.toHexString(b[len - i - 1] & 0XFF));
            if (stmp.length() < 2) {
                builder.append(0);
            }
            builder.append(stmp);
        }
        return builder.toString();
    }

    public static String convertStringToHex(String str) {
        char[] chars = str.toCharArray();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            hex.append(String.format("%02x", (int) chars[i]));
        }
        return hex.toString();
    }

    public static String fromGBK(byte[] data) {
        String bytesToHex = convertBytesToHex(data);
        if (bytesToHex == null) {
            return "";
        }
        char[] chars = bytesToHex.toCharArray();
        byte[] transt = new byte[chars.length / 2];
        for (int i = 0, j = 0; i < transt.length; i++, j++) {
            String hex = bytesToHex.substring(j * 2, j * 2 + 2);
            int n = 0;
            try {
                n = Integer.parseInt(hex, 16);
                transt[i] = (byte) (n & 0XFF);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        try {
            return new String(transt, "GBK");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }

    public static byte[] getGBK(String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static byte[] int2Byte(int intValue) {
        byte[] b = new byte[4];
        if (intValue < 0) {
            int s = intValue;
            int a3 = s >>> 24 & 0xFF;
            int a2 = s >>> 16 & 0xFF;// 再右移8位，将23~16位移到7~0位，以此类推
            int a1 = s >>> 8 & 0xFF;
            int a0 = s & 0xFF;
            b = new byte[] { (byte) a3, (byte) a2, (byte) a1, (byte) a0 };// 将高24~32位转为二进制的byte值，以此类推
        } else if (intValue <= 0xFF) {
            b = new byte[] { (byte) (intValue & 0xFF) };
        } else if (intValue <= 0xFFFF) {
            b = new byte[] { (byte) ((intValue >>> 8) & 0xFF),
                    (byte) (intValue & 0xFF) };
        } else if (intValue <= 0xFFFFFF) {
            b = new byte[] { (byte) ((intValue >>> 16) & 0xFF),
                    (byte) ((intValue >>> 8) & 0xFF),
                    (byte) (intValue & 0xFF) };
        } else {
            int s = intValue;
            int a3 = s >>> 24 & 0xFF;
            int a2 = s >>> 16 & 0xFF;// 再右移8位，将23~16位移到7~0位，以此类推
            int a1 = s >>> 8 & 0xFF;
            int a0 = s & 0xFF;
            b = new byte[] { (byte) a3, (byte) a2, (byte) a1, (byte) a0 };// 将高24~32位转为二进制的byte值，以此类推
        }
        return b;
    }

    public static byte[] intToBytes2Byte(int value) {
        byte[] src = new byte[2];
        src[0] = (byte) ((value >>> 8) & 0xFF);
        src[1] = (byte) (value & 0xFF);
        return src;
    }

    public static byte[] intToBytesBig(int s) {
        byte[] value = new byte[4];
        value[0] = (byte) ((s >>> 24) & 0xFF);
        value[1] = (byte) ((s >>> 16) & 0xFF);
        value[2] = (byte) ((s >>> 8) & 0xFF);
        value[3] = (byte) (s & 0xFF);
        return value;
    }

    public static byte[] intToBytesLittle(int s) {
        byte[] value = new byte[4];
        value[3] = (byte) ((s >> 24) & 0xFF);
        value[2] = (byte) ((s >> 16) & 0xFF);
        value[1] = (byte) ((s >> 8) & 0xFF);
        value[0] = (byte) (s & 0xFF);
        return value;
    }

    public static byte[] subByte(byte[] src, int start, int len) {
        byte[] out = new byte[len];
        System.arraycopy(src, start, out, 0, len);
        return out;
    }

}
