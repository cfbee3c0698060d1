/*
 * An empty class with no fields, constructors or methods, so it carries no data.
 */
package com.belrero.syjjxcy.model;

public class ConvertMDL {
}
