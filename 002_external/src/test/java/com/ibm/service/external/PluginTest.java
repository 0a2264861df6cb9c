/*
 * Calls RHSatServiceProvisioner and RHSatServiceRegistryProvider directly, without the host
 * platform. The recorder lambda is a RegistryService that stores each description and
 * operation-parameter pair it receives in calls. Tests bind it with setRegistryService to check
 * what deleteService asks the clients to run. json parses literal text with JSONObject.parse and
 * rethrows any failure as IllegalArgumentException, so it can be used in field initializers.
 */
package com.ibm.service.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.json.java.JSONObject;
import com.ibm.maestro.iaas.RegistryService;
import com.ibm.maestro.iaas.ServiceProvisioner.State;
import com.ibm.maestro.iaas.ServiceProvisioner.StateAndDescription;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PluginTest {
    private final RHSatServiceProvisioner provisioner = new RHSatServiceProvisioner();
    private final JSONObject description = json("{\"name\": \"sat\"}");
    private final List<JSONObject[]> calls = new ArrayList<>();
    /**
     * The RestClient argument is ignored; each call adds a two-element array, description first.
     */
    private final RegistryService recorder = (client, desc, parms) -> calls.add(new JSONObject[] {desc, parms});

    private static JSONObject json(String text) {
        try {
            return JSONObject.parse(new StringReader(text));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Test
    void createServiceIsAvailable() throws Exception {
        // createService succeeds with a null RestClient and no registry service bound.
        assertEquals(State.AVAILABLE, provisioner.createService("s", description, null).state);
    }

    @Test
    void deleteServiceAsksTheClientsToRegister() throws Exception {
        provisioner.setRegistryService(recorder);
        assertEquals(State.DELETED, provisioner.deleteService("s", description, null).state);
        // deleteService makes one call, passing the same description object. The parameters name a
        // register operation for the RHUSClient role, with empty parameters.
        assertEquals(1, calls.size());
        assertSame(description, calls.get(0)[0]);
        assertEquals(json("{\"role\": \"RHUSClient\", \"type\": \"RHUSClient\", \"script\": \"operation.py\","
                + " \"method\": \"register\", \"parameters\": {}}"), calls.get(0)[1]);
    }

    @Test
    void unbindingClearsOnlyTheBoundService() throws Exception {
        provisioner.setRegistryService(recorder);
        // Unbinding a service that is not the bound one leaves recorder in place, as the single
        // recorded call next shows.
        provisioner.unsetRegistryService((client, desc, parms) -> { });
        provisioner.deleteService("s", description, null);
        assertEquals(1, calls.size());
        provisioner.unsetRegistryService(recorder);
        // With recorder unbound no registry service remains, and deleteService throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> provisioner.deleteService("s", description, null));
    }

    @Test
    void stateFollowsTheDescription() throws Exception {
        StateAndDescription state = provisioner.getServiceStateAndDescription("s", description, null);
        assertEquals(State.AVAILABLE, state.state);
        assertSame(description, state.serviceDescription);
        // A null description is reported as DELETED.
        assertEquals(State.DELETED, provisioner.getServiceStateAndDescription("s", null, null).state);
    }

    @Test
    void registryIsTheFirstNodesAttributesOfAnExternalService() {
        RHSatServiceRegistryProvider provider = new RHSatServiceRegistryProvider();
        // Two nodes; for an External service only the first node's attributes, host h1, come back.
        String nodes = "\"nodes\": [{\"attributes\": {\"host\": \"h1\"}}, {\"attributes\": {\"host\": \"h2\"}}]";
        assertEquals(json("{\"host\": \"h1\"}"), provider.getRegistry("1", Map.of("appmodel.json",
                json("{\"model\": {\"servicetype\": \"External\", " + nodes + "}}"))));
        // Any other servicetype, here Internal, gives an empty object, as does a missing
        // appmodel.json entry below.
        assertEquals(new JSONObject(), provider.getRegistry("1", Map.of("appmodel.json",
                json("{\"model\": {\"servicetype\": \"Internal\", " + nodes + "}}"))));
        assertEquals(new JSONObject(), provider.getRegistry("1", Map.of()));
    }
}
