/*
 * Holds a date split into day, month and year, plus numberOfCigarrite, numberOfCigarriteInPacket
 * and packetPrice, all as mutable ints.
 */
package obbera.sy.premium.model;

public class Smoking {
	/**
	 * Package-access fields, so same-package code can change them without the setters.
	 */
	int day;
	int month;
	int year;
	int numberOfCigarrite;
	int numberOfCigarriteInPacket;
	/**
	 * The price is an int, so a fractional amount cannot be held.
	 */
	int packetPrice;

	/**
	 * Stores values unchecked: day 31 with month 2, or 0 cigarettes per packet, are kept as given.
	 */
	public Smoking(int day, int month, int year, int numberOfCigarrite,
			int numberOfCigarriteInPacket, int packetPrice) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.numberOfCigarrite = numberOfCigarrite;
		this.numberOfCigarriteInPacket = numberOfCigarriteInPacket;
		this.packetPrice = packetPrice;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getNumberOfCigarrite() {
		return numberOfCigarrite;
	}

	public int getNumberOfCigarriteInPacket() {
		return numberOfCigarriteInPacket;
	}

	public int getPacketPrice() {
		return packetPrice;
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

	public void setNumberOfCigarrite(int numberOfCigarrite) {
		this.numberOfCigarrite = numberOfCigarrite;
	}

	public void setNumberOfCigarriteInPacket(int numberOfCigarriteInPacket) {
		this.numberOfCigarriteInPacket = numberOfCigarriteInPacket;
	}

	public void setPacketPrice(int packetPrice) {
		this.packetPrice = packetPrice;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
