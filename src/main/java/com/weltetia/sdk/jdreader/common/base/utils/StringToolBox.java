/*
 * Converts a byte array to a lowercase hexadecimal string with two characters per byte, looking up
 * each 4-bit half in a sixteen-character table.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import java.io.UnsupportedEncodingException;

public class StringToolBox {

  final static byte[] HEX_CHAR_TABLE = {
      (byte) '0', (byte) '1', (byte) '2', (byte) '3',
      (byte) '4', (byte) '5', (byte) '6', (byte) '7',
      (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
      (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
  };

  public static String getHexString(byte[] data) {
    byte[] buffer = new byte[data.length * 2];

    int indexData = 0;
    int indexBuffer = 0;

    while (indexData < data.length) {
      // The mask after the int cast removes sign extension, so byte -91 (0xA5) yields 'a' and then
      // '5'.
      buffer[indexBuffer++] = HEX_CHAR_TABLE[(0x000000F0 & (int) data[indexData]) >>> 4];
      buffer[indexBuffer++] = HEX_CHAR_TABLE[(0x0000000F & (int) data[indexData])];
      indexData++;
    }

    // An empty string is returned if decoding fails.
    String result = "";
    try {
      result = new String(buffer, "ASCII");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }
}
