/*
 * Holds one fuel type's id, name, status and grade. The values are filled through setters by
 * whoever parses the fuel list and read back for display.
 */
package com.vallabex.POJO;

public class Fuel_Info {
	private int fuel_id;
	private String fuel_name;
	private int fuel_status;
	private String fuel_grade;

	public int getFuel_id() {
		return fuel_id;
	}

	public void setFuel_id(int fuel_id) {
		this.fuel_id = fuel_id;
	}

	public String getFuel_name() {
		return fuel_name;
	}

	public void setFuel_name(String fuel_name) {
		this.fuel_name = fuel_name;
	}

	public void setFuel_status(int fuel_status) {
		this.fuel_status = fuel_status;
	}

	public String getFuel_grade() {
		return fuel_grade;
	}

	public void setFuel_grade(String fuel_grade) {
		this.fuel_grade = fuel_grade;
	}
}
