/*
 * Groups nine lists in one serializable object, passed in through the constructor and handed back
 * by getters. Areas use the Area type, while the other eight lists use UnifiedObject. The lists
 * come in the same order as the id/name pairs that Profile's constructor takes.
 */
package obbera.sy.premium.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileDataLists implements Serializable {

    /**
     * The fields are final, but the lists they point to stay mutable.
     */
    private final ArrayList<Area> areas;
    private final ArrayList<UnifiedObject> cities;
    private final ArrayList<UnifiedObject> eduLevels;
    private final ArrayList<UnifiedObject> eduSpecialities;
    private final ArrayList<UnifiedObject> genders;
    private final ArrayList<UnifiedObject> maritalStatuss;
    private final ArrayList<UnifiedObject> nationalities;
    private final ArrayList<UnifiedObject> professions;
    private final ArrayList<UnifiedObject> universities;


    public ProfileDataLists(ArrayList<UnifiedObject> cities, ArrayList<Area> areas, ArrayList<UnifiedObject> eduLevels, ArrayList<UnifiedObject> professions, ArrayList<UnifiedObject> nationalities, ArrayList<UnifiedObject> genders, ArrayList<UnifiedObject> maritalStatuss, ArrayList<UnifiedObject> universities, ArrayList<UnifiedObject> eduSpecialities) {

        // Each list is stored by reference, not copied, so later changes by the caller show
        // through the getters, and a null argument is returned as null.
        this.cities = cities;
        this.areas = areas;
        this.eduLevels = eduLevels;
        this.professions = professions;
        this.nationalities = nationalities;
        this.genders = genders;
        this.maritalStatuss = maritalStatuss;
        this.universities = universities;
        this.eduSpecialities = eduSpecialities;
    }

    /**
     * Returns the same list held here; adding to or clearing it changes this object's content.
     */
    public ArrayList<Area> getAreas() {
        return areas;
    }

    public ArrayList<UnifiedObject> getCities() {
        return cities;
    }

    public ArrayList<UnifiedObject> getEduLevels() {
        return eduLevels;
    }

    public ArrayList<UnifiedObject> getEduSpecialities() {
        return eduSpecialities;
    }

    public ArrayList<UnifiedObject> getGenders() {
        return genders;
    }

    public ArrayList<UnifiedObject> getMaritalStatuss() {
        return maritalStatuss;
    }

    public ArrayList<UnifiedObject> getNationalities() {
        return nationalities;
    }

    public ArrayList<UnifiedObject> getProfessions() {
        return professions;
    }

    public ArrayList<UnifiedObject> getUniversities() {
        return universities;
    }
}
