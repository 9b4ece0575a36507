/*
 * Mutable, serializable pair of an int id and a name, set through the constructor and changeable
 * through setters.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class Profission implements Serializable{

	private int profissionId;
	private String profissionName;

	public Profission(int profissionId, String profissionName) {

		// Neither value is checked, so a null name is stored.
		this.profissionId = profissionId;
		this.profissionName = profissionName;
	}
	
	public int getProfissionId() {	
		return profissionId;
	}

	public String getProfissionName() {	
		return profissionName;
	}

	
	public void setProfissionId(int profissionId) {
		this.profissionId = profissionId;
	}
	
	public void setProfissionName(String profissionName) {
		this.profissionName = profissionName;
	}

}
