/*
 * Mutable pair of an int id and a subType string, both set by the constructor and replaceable
 * through setters; it does not implement Serializable.
 */
package obbera.sy.premium.model;

public class CompliantType {
    private int id;
    private String subType;

    public CompliantType(int id, String subType) {
        this.id = id;
        this.subType = subType;
    }

    public int getId() {
        return id;
    }

    public String getSubType() {
        return subType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
