/*
 * Declares the class MyListView with no members.
 */
package com.pelbenex.activity.moc;

public class MyListView {

}
