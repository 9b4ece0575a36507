/*
 * Mutable Serializable pair of an int id and its name for one status option, both set by the
 * constructor and replaceable through setters.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class MartialStatus implements Serializable {
    private int martialStatusId;
    private String martialStatusName;

    public MartialStatus(int martialStatusId, String martialStatusName) {
        this.martialStatusId = martialStatusId;
        this.martialStatusName = martialStatusName;
    }

    public int getMartialStatusId() {
        return martialStatusId;
    }

    public String getMartialStatusName() {
        return martialStatusName;
    }

    public void setMartialStatusId(int martialStatusId) {
        this.martialStatusId = martialStatusId;
    }

    public void setMartialStatusName(String martialStatusName) {
        this.martialStatusName = martialStatusName;
    }
}
