/*
 * Holds the C2D_MESSAGE permission name as a string constant under Manifest.permission.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tormerel.sampleowner.candelaautomation.permission.C2D_MESSAGE";
    }
}
