/*
 * Holds the push message permission name as a string constant for this package.
 */
package com.branoro.open;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.branoro.open.permission.JPUSH_MESSAGE";
  }
}
