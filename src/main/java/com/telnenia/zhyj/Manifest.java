/*
 * Exposes one custom permission name as a string constant inside a nested permission class, so
 * code can refer to it.
 */
package com.telnenia.zhyj;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.telnenia.zhyj.permission.JPUSH_MESSAGE";
  }
}
