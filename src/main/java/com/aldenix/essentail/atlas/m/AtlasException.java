/*
 * Checked exception that carries only a message string.
 */
package com.aldenix.essentail.atlas.m;

public class AtlasException extends Exception {
    public AtlasException(String message) {
        super(message);
    }
}
