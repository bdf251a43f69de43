/*
 * An empty class with no members, and it extends only Object.
 */
package com.pelbenex.utils.swipeback;

public class SwipeBackLayout {
}
