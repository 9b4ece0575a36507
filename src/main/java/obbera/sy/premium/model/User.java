/*
 * Mutable holder of an int id and two Strings, privateKey and type2gOr3g, set by the constructor
 * and changeable through setters.
 */
package obbera.sy.premium.model;

public class User {
	private int id;
	private String privateKey;
	private String type2gOr3g;

	/**
	 * Stores the values unchecked, so nulls are kept.
	 */
	public User(int id, String privateKey, String type2gOr3g) {
		this.id = id;
		this.privateKey = privateKey;
		this.type2gOr3g = type2gOr3g;
	}

	public int getId() {
		return id;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getType2gOr3g() {
		return type2gOr3g;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public void setType2gOr3g(String type2gOr3g) {
		this.type2gOr3g = type2gOr3g;
	}
}
