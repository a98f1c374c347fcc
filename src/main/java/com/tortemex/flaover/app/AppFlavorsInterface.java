package com.tortemex.flaover.app;

/**
 * Hook of a build flavour into the application; the flavour's class implements it.
 */
public interface AppFlavorsInterface {
}
