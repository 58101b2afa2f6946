/*
 * Stand-in for Glide 3.x (the served glide 3.7.0 reaches for the old android.support library in
 * Glide.with and cannot load here).
 */
package com.bumptech.glide;

/** Request priorities; loads here are not queued (each starts at once), so none outranks another. */
public enum Priority {
    /**
     * Glide also has IMMEDIATE, NORMAL and LOW.
     */
    HIGH
}
