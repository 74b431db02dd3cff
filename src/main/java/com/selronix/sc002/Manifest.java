/*
 * Exposes custom permission names as string constants, each prefixed with the package name,
 * grouped in a nested class.
 */
package com.selronix.sc002;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE="com.selronix.sc002.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.selronix.sc002.permission.MAPS_RECEIVE";
    }
}
