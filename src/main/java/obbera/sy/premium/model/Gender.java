/*
 * Holds a gender option's id and display name; it is Serializable so that a serialized MyProfile
 * can contain it.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class Gender implements Serializable {
    private final int genderId;
    private final String genderName;

    public Gender(int genderId, String genderName) {
        this.genderId = genderId;
        this.genderName = genderName;
    }

    public String getGenderName() {
        return genderName;
    }
}
