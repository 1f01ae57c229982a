/*
 * Declares the custom JPush message permission name as a string constant.
 */
package com.drarelin;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.drarelin.permission.JPUSH_MESSAGE";
  }
}
