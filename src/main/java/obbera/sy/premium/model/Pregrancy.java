/*
 * Holds a day, month, year and program number as mutable ints, with no checks on their ranges.
 */
package obbera.sy.premium.model;

public class Pregrancy {
	/**
	 * Fields have package access, so same-package code can change them without the setters.
	 */
	int day;
	int month;
	int year;
	int program;

	public Pregrancy(int day, int month, int year, int program) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.program = program;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getProgram() {
		return program;
	}

	public int getYear() {
		return year;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setProgram(int program) {
		this.program = program;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
