/*
 * Holds gender, age, program and type as ints and height, waist and weight as floats, all mutable
 * and package-accessible.
 */
package obbera.sy.premium.model;

public class Weight {
	int gender;
	int age;
	/**
	 * Units are not fixed here; the floats hold whatever the caller passed.
	 */
	float height;
	float waist;
	float weight;
	int program;
	int type;

	/**
	 * Takes seven values by position; height, waist and weight are all floats, so mixing up their
	 * order still compiles. Nothing is range-checked.
	 */
	public Weight(int gender, int age, float height, float waist, float weight,
			int program, int type) {
		this.gender = gender;
		this.age = age;
		this.height = height;
		this.waist = waist;
		this.weight = weight;
		this.program = program;
		this.type = type;
	}

	public int getAge() {
		return age;
	}

	public int getGender() {
		return gender;
	}

	public float getHeight() {
		return height;
	}

	public int getProgram() {
		return program;
	}

	public int getType() {
		return type;
	}

	public float getWaist() {
		return waist;
	}

	public float getWeight() {
		return weight;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setProgram(int program) {
		this.program = program;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWaist(float waist) {
		this.waist = waist;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
}
