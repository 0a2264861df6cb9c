// Stand-in for a session on the real-time access server: holds the subscribed measurements in
// memory and times out when idle longer than its interval.
package com.ibm.iif.rtaccess.adapter;

import com.ibm.iif.ims.adapt.rt.dto.CurrentValueRequestDto;
import com.ibm.iif.ims.adapt.rt.dto.CurrentValueRequestDtoList;
import com.ibm.swservices.exception.InvalidRequestException;
import com.ibm.swservices.exception.TransientException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RTAccessSession {
    private final long sessionHandle;
    private final long inactiveTimeInterval;
    private final Set<List<String>> subscribed = new HashSet<>();
    private volatile long lastUsed = System.currentTimeMillis();

    RTAccessSession(long sessionHandle, long inactiveTimeInterval) {
        this.sessionHandle = sessionHandle;
        this.inactiveTimeInterval = inactiveTimeInterval;
    }

    boolean isTimedOut() {
        return System.currentTimeMillis() - lastUsed > inactiveTimeInterval;
    }

    private static List<String> key(CurrentValueRequestDto item) {
        return Arrays.asList(item.getInstance(), item.getProperty());
    }

    public long getSessionHandle() {
        return sessionHandle;
    }

    public void sendHeartBeat() {
        lastUsed = System.currentTimeMillis();
    }

    /** Adds the requested items; those already held go into failed. */
    public synchronized boolean subscribe(CurrentValueRequestDtoList requested,
            CurrentValueRequestDtoList failed) throws InvalidRequestException, TransientException {
        sendHeartBeat();
        if (requested.isEmpty()) {
            throw new InvalidRequestException("No measurements requested");
        }
        for (CurrentValueRequestDto item : requested) {
            if (!subscribed.add(key(item))) {
                failed.addCurrentValueRequestDto(item);
            }
        }
        return true;
    }

    public synchronized void deleteSubscribedItems(CurrentValueRequestDtoList items) {
        sendHeartBeat();
        for (CurrentValueRequestDto item : items) {
            subscribed.remove(key(item));
        }
    }

    public synchronized void unSubscribe() {
        sendHeartBeat();
        subscribed.clear();
    }
}
