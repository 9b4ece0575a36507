/*
 * Mutable Serializable record of three id-and-name pairs: education level, speciality and
 * university. All six values are set in the constructor and each can be replaced through its own
 * setter.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class Education implements Serializable {
    private int eduLevelId;
    private String eduLevelName;
    private int eduSpecialityId;
    private String eduSpecialityName;
    private int universityId;
    private String universityName;

    /**
     * Parameters alternate int id and String name in the order level, speciality, university; the
     * fourth, eduSpecialite, is stored in eduSpecialityName. Each id and name is stored
     * separately, so nothing links a pair once it is built.
     */
    public Education(int eduLevelId, String eduLevelName, int eduSpecialityId, String eduSpecialite, int universityId, String universityName) {
        this.eduLevelId = eduLevelId;
        this.eduLevelName = eduLevelName;
        this.eduSpecialityId = eduSpecialityId;
        this.eduSpecialityName = eduSpecialite;
        this.universityId = universityId;
        this.universityName = universityName;
    }

    public int getEduLevelId() {
        return eduLevelId;
    }

    public String getEduLevelName() {
        return eduLevelName;
    }

    public int getEduSpecialityId() {
        return eduSpecialityId;
    }

    public String getEduSpecialityName() {
        return eduSpecialityName;
    }

    public int getUniversityId() {
        return universityId;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setEduLevelId(int eduLevelId) {
        this.eduLevelId = eduLevelId;
    }

    public void setEduLevelName(String eduLevelName) {
        this.eduLevelName = eduLevelName;
    }

    /**
     * Changing an id leaves the matching name as it was; callers update both setters to keep a
     * pair consistent.
     */
    public void setEduSpecialityId(int eduSpecialityId) {
        this.eduSpecialityId = eduSpecialityId;
    }

    public void setEduSpecialityName(String eduSpecialityName) {
        this.eduSpecialityName = eduSpecialityName;
    }

    public void setUniversityId(int universityId) {
        this.universityId = universityId;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }
}
