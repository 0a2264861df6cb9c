/*
 * Drives the RTAccess servlet as a container would and checks the Java objects it answers with.
 * call turns name/value pairs into a mocked request and runs doGet or doPost. It then collects
 * what the servlet writes to a mocked response stream and deserializes it. Before each test,
 * createSession opens a session, and later calls send its id as sessionID. The subscribe tests
 * therefore rely on the servlet keeping each session's measurements between calls.
 */
package com.ibm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RTAccessTest {
    /**
     * JUnit Jupiter makes a new test instance for each test method by default, so each test gets
     * its own servlet object.
     */
    private final RTAccess servlet = new RTAccess();
    /**
     * Set by createSession before each test; subscribe and the tests send it as sessionID.
     */
    private String session;

    /** Sends the name/value pairs as the container would, and reads back the serialized answer. */
    private Object call(boolean post, String... params) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as pairs, so ("rqstType", "sendHeartbeat", "sessionID", "7") gives
        // {rqstType=sendHeartbeat, sessionID=7}; an odd count throws
        // ArrayIndexOutOfBoundsException on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        HttpServletRequest req = mock(HttpServletRequest.class);
        // Any name not passed gives null, as getParameter does for a missing parameter.
        when(req.getParameter(anyString())).thenAnswer(a -> map.get(a.getArgument(0)));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        HttpServletResponse resp = mock(HttpServletResponse.class);
        // Collects every byte the servlet writes into body; only write has behavior here.
        when(resp.getOutputStream()).thenReturn(new ServletOutputStream() {
            public void write(int b) {
                body.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        });
        if (post) {
            servlet.doPost(req, resp);
        } else {
            servlet.doGet(req, resp);
        }
        // The body must start with a serialization stream header, so an empty body throws
        // EOFException here; the null expected for an unknown request must therefore be a
        // serialized null.
        return new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
    }

    /**
     * Requests go by GET unless a test asks for POST.
     */
    private Object call(String... params) throws Exception {
        return call(false, params);
    }

    private Object subscribe(String measurements) throws Exception {
        return call("rqstType", "subscribeData", "sessionID", session, "measurements", measurements);
    }

    @BeforeEach
    void createSession() throws Exception {
        // The session id comes back as a String of digits; the id itself is the failure message.
        session = (String) call("rqstType", "createSession", "prefix", "test", "clientInfo", "");
        assertTrue(session.matches("\\d+"), session);
    }

    @Test
    void subscribeFailsOnlyTheMeasurementsAlreadyHeld() throws Exception {
        assertEquals("Successful", subscribe("a,b"));
        // b is still held from the call above, so the answer names only b, not the new c.
        assertEquals("Error:b", subscribe("b,c"));
    }

    @Test
    void unsubscribeDropsOnlyTheGivenMeasurements() throws Exception {
        subscribe("a,b");
        assertEquals("Successful",
                call("rqstType", "unsubscribeData", "sessionID", session, "measurements", "a"));
        // a was dropped and can be taken again, while b stays held.
        assertEquals("Successful", subscribe("a"));
        assertEquals("Error:b", subscribe("b"));
    }

    @Test
    void unsubscribeAllDropsEveryMeasurement() throws Exception {
        subscribe("a,b");
        assertEquals("Successful", call("rqstType", "unsubscribeAllData", "sessionID", session));
        assertEquals("Successful", subscribe("a,b"));
    }

    @Test
    void heartbeatByPost() throws Exception {
        // Sent by POST; the error test below sends the same request type by GET.
        assertEquals("Successful", call(true, "rqstType", "sendHeartbeat", "sessionID", session));
    }

    @Test
    void errorsAreAnsweredAsStrings() throws Exception {
        // 999999 is a number with no session and abc is no number at all; both get the same
        // SessionTimeoutException text as an answer rather than a thrown error.
        for (String id : new String[] {"999999", "abc"}) {
            String answer = (String) call("rqstType", "sendHeartbeat", "sessionID", id);
            assertTrue(answer.startsWith("Exception:SessionTimeoutException - "), answer);
        }
        // An empty measurements list is answered as an InvalidRequestException.
        String answer = (String) subscribe("");
        assertTrue(answer.startsWith("Exception:InvalidRequestException - "), answer);
        // An unknown rqstType gets a serialized null back.
        assertNull(call("rqstType", "noSuchRequest"));
    }
}
