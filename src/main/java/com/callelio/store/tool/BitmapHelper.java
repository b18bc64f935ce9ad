/*
 * Empty utility class; it declares no members.
 */
package com.callelio.store.tool;

public class BitmapHelper {

}
