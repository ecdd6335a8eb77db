/*
 * A final class with no members and no declared behaviour.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

public final class EmptyPlaceholder {
}
