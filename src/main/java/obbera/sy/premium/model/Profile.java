/*
 * Immutable, serializable holder of 24 string fields: the constructor fills every final field
 * once, and the getters only return what it stored, so a field passed as null stays null. Most
 * attributes come as an id string plus a display string, such as cityId and city. The constructor
 * takes these pairs in the same order as the ProfileDataLists constructor takes its lists.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class Profile implements Serializable {

    /**
     * All fields are final Strings, so ids and dates too are kept as text, and any change needs a
     * new instance built through the constructor.
     */
    private final String alternativeNo;
    private final String area;
    private final String areaId;
    /**
     * Stored exactly as passed; nothing here parses or checks its format.
     */
    private final String birthDate;
    private final String city;
    private final String cityId;
    private final String educationLevel;
    private final String educationLevelID;
    private final String educationSpeciality;
    private final String educationSpecialityID;
    private final String email;
    private final String facebookAccount;
    private final String firstName;
    private final String gender;
    private final String genderId;
    private final String lastName;
    private final String maritalStatus;
    private final String maritalStatusId;
    private final String nationality;
    private final String nationalityId;
    private final String profession;
    private final String professionId;
    private final String university;
    private final String universityId;

    /**
     * All 24 parameters are Strings taken by position, so swapping two, for example city with
     * cityId, still compiles and silently fills the wrong fields. Each id comes right before its
     * name: cityId then city, areaId then area, and so on for education level, profession,
     * nationality, gender, marital status, university and speciality.
     */
    public Profile(String firstName, String lastName, String birthDate, String cityId, String city, String areaId, String area, String educationLevelID, String educationLevel, String professionId, String profession, String nationalityId, String nationality, String email, String genderId, String gender, String alternativeNo, String maritalStatusId, String maritalStatus, String universityId, String university, String educationSpecialityID, String educationSpeciality, String facebookAccount) {

        // Assignments follow the parameter order, not the field declaration order, which is
        // alphabetical.
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthDate = birthDate;
        this.cityId = cityId;
        this.city = city;
        this.areaId = areaId;
        this.area = area;
        this.educationLevelID = educationLevelID;
        this.educationLevel = educationLevel;
        this.professionId = professionId;
        this.profession = profession;
        this.nationalityId = nationalityId;
        this.nationality = nationality;
        this.email = email;
        this.genderId = genderId;
        this.gender = gender;
        this.alternativeNo = alternativeNo;
        this.maritalStatusId = maritalStatusId;
        this.maritalStatus = maritalStatus;
        this.universityId = universityId;
        this.university = university;
        this.educationSpecialityID = educationSpecialityID;
        this.educationSpeciality = educationSpeciality;
        this.facebookAccount = facebookAccount;
    }

    /**
     * Getters return the stored reference; with every field final and String immutable, callers
     * cannot change a Profile through them.
     */
    public String getAlternativeNo() {
        return alternativeNo;
    }

    public String getArea() {
        return area;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public String getEducationLevelID() {
        return educationLevelID;
    }

    public String getEducationSpeciality() {
        return educationSpeciality;
    }

    public String getEducationSpecialityID() {
        return educationSpecialityID;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookAccount() {
        return facebookAccount;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getGenderId() {
        return genderId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMaritalStatusId() {
        return maritalStatusId;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getUniversity() {
        return university;
    }

    public String getUniversityId() {
        return universityId;
    }

}
