/*
 * Immutable snapshot of a user profile: ten values set once in the constructor and read back
 * through getters, with no checks or derived values. Being Serializable lets it be written as one
 * object graph, which also needs each non-null nested object to be serializable.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

/**
 * The signed-in user's profile as the server returns it; handed to the edit screen as an extra.
 */
public class MyProfile implements Serializable {
    private final String firstName;
    private final String lastName;
    /**
     * Kept as the server's text; nothing here parses it.
     */
    private final String birthDate;
    private final Profission profission;
    private final Location location;
    private final Gender gender;
    private final Education education;
    private final MartialStatus martialStatus;
    private final String hobbies;
    private final String email;

    /**
     * Nothing is checked, so a null passed in is exactly what the matching getter returns. Several
     * arguments are Strings, so their order must match exactly, because a swap still compiles.
     */
    public MyProfile(String firstName, String lastName, String birthDate, Profission profission, Location location,
                     Gender gender, Education education, MartialStatus martialStatus, String hobbies, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthDate = birthDate;
        this.profission = profission;
        this.location = location;
        this.gender = gender;
        this.education = education;
        this.martialStatus = martialStatus;
        this.hobbies = hobbies;
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public Profission getProfission() {
        return profission;
    }

    public Location getLocation() {
        return location;
    }

    public Gender getGender() {
        return gender;
    }

    public Education getEducation() {
        return education;
    }

    public MartialStatus getMartialStatus() {
        return martialStatus;
    }

    public String getHobbies() {
        return hobbies;
    }

    public String getEmail() {
        return email;
    }
}
