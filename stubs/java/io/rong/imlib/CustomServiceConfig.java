/*
 * Stand-in for the RongCloud IM library's customer-service settings (not served by any
 * registry): the resolved state a service evaluation reports.
 */
package io.rong.imlib;

public class CustomServiceConfig {
    public enum CSEvaSolveStatus {
        UNRESOLVED, RESOLVED
    }
}
