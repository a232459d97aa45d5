/*
 * Stand-in: zxing core's ParsedResultType as the app's own build of zxing had it, with the two
 * result types of its own parsers (MIDEA, MIDEA_WALLET) beside zxing's. It shadows the served core's enum.
 */
package com.google.zxing.client.result;

public enum ParsedResultType {

  ADDRESSBOOK,
  EMAIL_ADDRESS,
  PRODUCT,
  URI,
  TEXT,
  GEO,
  TEL,
  SMS,
  CALENDAR,
  WIFI,
  ISBN,
  VIN,
  /**
   * Not in zxing core's enum.
   */
  MIDEA,
  MIDEA_WALLET,

}
