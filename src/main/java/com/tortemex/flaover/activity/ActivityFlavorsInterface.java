package com.tortemex.flaover.activity;

/**
 * Hook of a build flavour into the sign-in activity; the flavour's class implements it.
 */
public interface ActivityFlavorsInterface {
}
