/*
 * Single callback invoked through delete, with no arguments or result.
 */
package com.cylario.ytxhy.listener;

public interface IRiverDeteleListener {
    void delete();
}
