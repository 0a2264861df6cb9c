// Stand-in for its maker's JSON library: a JSON array, as a list.
package com.ibm.json.java;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> implements JSONArtifact {
}
