/*
 * An empty class with no fields, methods or superclass beyond Object.
 */
package com.belrero.syjjxcy.common;

public class BelreroBaseFramgent {
}
