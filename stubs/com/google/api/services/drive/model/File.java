// Stand-in for the Drive v3 API's file metadata (com.google.api.services.drive.model): the
// fields the backup sets and reads. Setters chain, as in the generated model.
package com.google.api.services.drive.model;

import java.util.List;
import java.util.Map;

/**
 * Holds only id, name, parents and properties, while the real model has many more fields and
 * extends GenericJson.
 */
public final class File {
    private String id;
    private String name;
    private List<String> parents;
    private Map<String, String> properties;

    public String getId() { return id; }

    public File setId(String id) { this.id = id; return this; }

    public String getName() { return name; }

    public File setName(String name) { this.name = name; return this; }

    public List<String> getParents() { return parents; }

    public File setParents(List<String> parents) { this.parents = parents; return this; }

    /** Null when the file has no custom properties, as Drive answers. */
    public Map<String, String> getProperties() { return properties; }

    public File setProperties(Map<String, String> properties) { this.properties = properties; return this; }
}
