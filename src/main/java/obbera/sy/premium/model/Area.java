/*
 * Immutable Serializable record of an area: its string id, the id of the city it belongs to, and
 * its name, all set once in the constructor.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class Area implements Serializable {
    private final String id;
    private final String cityId;
    private final String name;

    public Area(String id, String cityId, String name) {
        this.id = id;
        this.cityId = cityId;
        this.name = name;
    }

    public String getCityId() {
        return cityId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
