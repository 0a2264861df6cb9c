// Stand-in for the deployment platform's API (the host, not rebuilt): what a registry provider is.
package com.ibm.maestro.iaas;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import java.util.Map;

public interface RegistryProvider {
    JSONArtifact getRegistry(String clientVersion, Map<String, JSONObject> deploymentInfo);
}
