/*
 * Two integer constants with consecutive fixed values, held in one class.
 */
package com.welsania.pglive;

public final class StringResIds {

     public static final int firstStringRes = 2131099718;
     public static final int secondStringRes = 2131099719;

}
