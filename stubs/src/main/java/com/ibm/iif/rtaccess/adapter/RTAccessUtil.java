// Stand-in for the real-time access server's client API: an in-memory session store, shared by
// every RTAccessUtil, in place of the server.
package com.ibm.iif.rtaccess.adapter;

import com.ibm.swservices.exception.EventPropagatorException;
import com.ibm.swservices.exception.InvalidInactiveTimeIntervalException;
import com.ibm.swservices.exception.SessionTimeoutException;
import com.ibm.swservices.exception.TransientException;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.CreateException;
import javax.naming.Context;

public class RTAccessUtil {
    private static final Map<Long, RTAccessSession> sessions = new ConcurrentHashMap<>();
    private static final AtomicLong lastHandle = new AtomicLong();

    public RTAccessSession createRTAccessSession(long inactiveTimeInterval, String clientInfo,
            String source, Context ctx, boolean asyncUpdates) throws RemoteException,
            TransientException, CreateException, EventPropagatorException,
            InvalidInactiveTimeIntervalException {
        if (inactiveTimeInterval <= 0) {
            throw new InvalidInactiveTimeIntervalException(
                    "Inactive time interval must be positive: " + inactiveTimeInterval);
        }
        RTAccessSession session = new RTAccessSession(lastHandle.incrementAndGet(), inactiveTimeInterval);
        sessions.put(session.getSessionHandle(), session);
        return session;
    }

    public RTAccessSession getRTAccessSession(long sessionHandle)
            throws SessionTimeoutException, RemoteException {
        RTAccessSession session = sessions.get(sessionHandle);
        if (session != null && session.isTimedOut()) {
            sessions.remove(sessionHandle);
            session = null;
        }
        if (session == null) {
            throw new SessionTimeoutException("No active session " + sessionHandle);
        }
        return session;
    }
}
