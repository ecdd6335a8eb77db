package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

/**
 * Empty tag void operation interface
 */
public interface EmptyMarker {
}
