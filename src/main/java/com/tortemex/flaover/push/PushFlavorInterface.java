package com.tortemex.flaover.push;

/**
 * Hook of a build flavour into push; the flavour's class implements it.
 */
public interface PushFlavorInterface {
}
