/*
 * A plain bean whose values are each filled by a setter as the answer is parsed. Being
 * Serializable lets a whole offer be put in an Intent or Bundle, and the fixed serialVersionUID
 * keeps serialized copies readable when fields are added.
 */
package com.vallabex.POJO;

import java.io.Serializable;

/** One station's offer for one fuel, as the provider request returns it. */
public class Provider_details implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Numbers such as lat, longi, price and basePrice stay as the received strings, so sorting or
	 * comparing them needs parsing first.
	 */
	private String logo, provider_name, provider_id, lat, longi, price, fuel_id, address, street, city,
			state, country, station_name, fuel_grade, basePrice, statefuel_name;
	/** The server's answer has no distance, so it stays null. */
	private Double distance;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getProvider_name() {
		return provider_name;
	}

	public void setProvider_name(String provider_name) {
		this.provider_name = provider_name;
	}

	public void setProvider_id(String provider_id) {
		this.provider_id = provider_id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLongi() {
		return longi;
	}

	public void setLongi(String longi) {
		this.longi = longi;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setFuel_id(String fuel_id) {
		this.fuel_id = fuel_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}

	public void setFuel_grade(String fuel_grade) {
		this.fuel_grade = fuel_grade;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}

	public String getStatefuel_name() {
		return statefuel_name;
	}

	public void setStatefuel_name(String statefuel_name) {
		this.statefuel_name = statefuel_name;
	}

	public Double getDistance() {
		// The value is a boxed Double, so callers must check for null before unboxing.
		return distance;
	}
}
