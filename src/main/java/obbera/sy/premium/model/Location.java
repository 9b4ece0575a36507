/*
 * Immutable city and area pair, each with an id and a name. It is Serializable because MyProfile
 * holds one, and Java serialization needs every serialized field's type to support it.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

/**
 * The city and area of a profile.
 */
public class Location implements Serializable {
    private final int cityId;
    private final String cityName;
    private final int areaId;
    private final String areaName;

    public Location(int cityId, String cityName, int areaId, String areaName) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAreaName() {
        return areaName;
    }
}
