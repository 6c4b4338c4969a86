package com.f1j.util;

/**
 * Callback that receives a group.
 */
public interface GroupHandler {
    /**
     * Receives one group per call.
     */
    public void apply(Group group);
}
