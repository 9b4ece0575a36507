package obbera.sy.premium.model;

import java.io.Serializable;

/**
 * An entry of the profile look-up lists: the server's id and the name shown.
 */
public class UnifiedObject implements Serializable {
    private final String id;
    private final String name;

    public UnifiedObject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
