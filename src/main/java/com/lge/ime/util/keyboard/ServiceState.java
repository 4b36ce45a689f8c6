/*
 * Three service states as plain enum constants: enabled, temporarily disabled and disabled.
 */
package com.lge.ime.util.keyboard;

public enum ServiceState {
        Enabled,
        DisabledTemporarily,
        Disabled
}
