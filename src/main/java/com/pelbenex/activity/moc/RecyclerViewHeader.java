/*
 * An empty class with no fields, constructors or methods.
 */
package com.pelbenex.activity.moc;

public class RecyclerViewHeader {
}
