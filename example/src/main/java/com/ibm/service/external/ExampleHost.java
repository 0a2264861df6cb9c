// Stand-in for the deployment platform (the host, not rebuilt): creates the plug-in, binds a
// RegistryService that prints what it is asked to run, and calls the plug-in by its arguments.
package com.ibm.service.external;

import com.ibm.json.java.JSONObject;
import com.ibm.maestro.iaas.ServiceProvisioner.StateAndDescription;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.apache.wink.client.RestClient;

public class ExampleHost {
    /**
     * The first argument picks the operation, and the second names a JSON file read as the service
     * description; for example, "state" alone passes a null description.
     */
    public static void main(String[] args) throws Exception {
        RHSatServiceProvisioner provisioner = new RHSatServiceProvisioner();
        // The bound registry service prints the operation parameters and description it is given,
        // so "delete" shows what would run on the clients.
        provisioner.setRegistryService((restClient, serviceDescription, operationParms) ->
                System.out.println("operation " + operationParms + " on " + serviceDescription));
        // Without a file argument the description is null.
        JSONObject description = args.length > 1 ? read(args[1]) : null;
        StateAndDescription state;
        switch (args.length > 0 ? args[0] : "") {
            case "create":
                // Each branch hands a fresh RestClient to the provisioner.
                state = provisioner.createService("example", description, new RestClient());
                break;
            case "delete":
                state = provisioner.deleteService("example", description, new RestClient());
                break;
            case "state":
                state = provisioner.getServiceStateAndDescription("example", description, new RestClient());
                break;
            case "registry":
                System.out.println("registry " + new RHSatServiceRegistryProvider()
                        .getRegistry("1.0", Map.of("appmodel.json", description)));
                return;
            default:
                System.err.println("usage: create FILE | delete FILE | state [FILE] | registry FILE");
                return;
        }
        // Reached only from create, delete and state; registry and the usage message return early.
        System.out.println("state " + state.state + ", description " + state.serviceDescription);
    }

    private static JSONObject read(String file) throws IOException {
        // try-with-resources closes the file even when parsing throws.
        try (Reader reader = new FileReader(file)) {
            return JSONObject.parse(reader);
        }
    }
}
