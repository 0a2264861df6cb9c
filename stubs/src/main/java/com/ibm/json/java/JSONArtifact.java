// Stand-in for its maker's JSON library: what a JSON object or array is.
package com.ibm.json.java;

public interface JSONArtifact {
}
