/*
 * Route record stored by ORMLite and read from JSON by Jackson, which skips unknown properties.
 * Plain columns hold the title, distance, time, image, body, and a set of int attributes. Five
 * foreign references (city, surrounding, type, dog, indication) are created on save and reloaded
 * on query. equals and hashCode both depend on the id and the title only, so two routes with the
 * same id and title count as one in hashed collections even if their other fields differ.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class MyRoute implements Serializable{

	/**
	 * The id is the primary key and comes from the data; ORMLite does not assign it.
	 */
	@DatabaseField(id=true)
	private int id;
	@DatabaseField
	private String title;
	@DatabaseField
	private double distance;
	@DatabaseField
	private String time;
	@DatabaseField
	private int img;
	@DatabaseField
	private String body;
	/**
	 * foreignAutoCreate has ORMLite insert the City when it has no id yet. foreignAutoRefresh
	 * loads its full row when the route is read, following references at most 4 levels deep. The
	 * same settings apply to the four foreign fields below.
	 */
	@DatabaseField(foreign=true, maxForeignAutoRefreshLevel=4, columnName = "city",foreignAutoCreate=true, foreignAutoRefresh=true)
	private City city;
	@DatabaseField(foreign=true, maxForeignAutoRefreshLevel=4, columnName = "surrounding",foreignAutoCreate=true, foreignAutoRefresh=true)
	private Surrounding surrounding;
	@DatabaseField(foreign=true, maxForeignAutoRefreshLevel=4, columnName = "type",foreignAutoCreate=true, foreignAutoRefresh=true)
	private RouteType type;
	@DatabaseField(foreign=true, maxForeignAutoRefreshLevel=4, columnName = "dog",foreignAutoCreate=true, foreignAutoRefresh=true)
	private Dog dog;
	@DatabaseField(foreign=true, maxForeignAutoRefreshLevel=4, columnName = "indication",foreignAutoCreate=true, foreignAutoRefresh=true)
	private Indication indication;
	/**
	 * These int columns are stored and returned exactly as set, with no range check.
	 */
	@DatabaseField
	private int wheelchair;
	@DatabaseField
	private int dirt;
	@DatabaseField
	private int parking;
	@DatabaseField
	private int bench;
	@DatabaseField
	private int hut;
	@DatabaseField
	private int boot;
	@DatabaseField
	private int stars;
	@DatabaseField
	private int nordic;
	/**
	 * downloaded is an int column like the others; setDownloaded stores any value unchanged.
	 */
	@DatabaseField
	private int downloaded;
	
	
	public MyRoute() {
	}

	public int getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}

	public int getId() {
	  return id;
	}
	
	public void setId(int id) {
	  this.id = id;
	}
	
	public String getTitle() {
	  return title;
	}
	
	public void setTitle(String title) {
	  this.title = title;
	}
	
	public RouteType getType() {
	  return type;
	}
	
	public void setType(RouteType type) {
	  this.type = type;
	}
	
	public City getCity() {
		return city;
	}
	
	public void setCity(City city) {
		this.city = city;
	}
	
	public double getDistance() {
	  return distance;
	}
	
	public void setDistance(double distance) {
	  this.distance = distance;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
	  this.img = img;
	}
	
	public String getBody() {
	  return body;
	}
	
	public void setBody(String body) {
	  this.body = body;
	}
	
	public int getWheelchair() {
	  return wheelchair;
	}
	
	public void setWheelchair(int wheelchair) {
	  this.wheelchair = wheelchair;
	}
	
	public int getDirt() {
	  return dirt;
	}
	
	public void setDirt(int dirt) {
	  this.dirt = dirt;
	}

	public int getParking() {
	  return parking;
	}
	
	public void setParking(int parking) {
	  this.parking = parking;
	}

	public int getBench() {
	  return bench;
	}
	
	public void setBench(int bench) {
	  this.bench = bench;
	}

	public int getHut() {
		return hut;
	}

	public void setHut(int hut) {
		this.hut = hut;
	}

	public int getBoot() {
		return boot;
	}

	public void setBoot(int boot) {
		this.boot = boot;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public Surrounding getSurrounding() {
		return surrounding;
	}

	public void setSurrounding(Surrounding surrounding) {
		this.surrounding = surrounding;
	}

	public Dog getDog() {
		return dog;
	}

	public void setDog(Dog dog) {
		this.dog = dog;
	}

	public Indication getIndication() {
		return indication;
	}

	public void setIndication(Indication indication) {
		this.indication = indication;
	}
	
	public int getNordic() {
		return nordic;
	}

	public void setNordic(int nordic) {
		this.nordic = nordic;
	}

	@Override
	public int hashCode() {
	  final int prime = 31;
	  int result = 1;
	  // The hash starts at 1 and is multiplied by 31 before each term. For a null title and id 7:
	  // 31*1+0=31, then 31*31+7=968, then 968*31+7=30015.
	  result = prime * result + ((title == null) ? 0 : title.hashCode());
	  result = prime * result + id;
	  result = prime * result + id;
	  return result;
	}
	
	@Override
	public boolean equals(Object obj) {
	  if (this == obj)
	   return true;
	  if (obj == null)
	   return false;
	  if (getClass() != obj.getClass())
	   return false;
	  MyRoute other = (MyRoute) obj;
	  // A route equals another MyRoute only with the same id and a title that is equal by
	  // String.equals or null on both sides. A Route with the same data is never equal, because
	  // getClass must match.
	  if (id != other.id)
	   return false;
	  if (id == 0) {
	   if (other.id != 0)
	    return false;
	  } else if (other.id == 0)
	   return false;
	  else if (id != other.id)
	   return false;
	  if (title == null) {
	   if (other.title != null)
	    return false;
	  } else if (other.title == null)
	   return false;
	  else if (!title.equals(other.title))
	   return false;
	  return true;
	}
	
	@Override
	public String toString() {
	  // A missing indication, or one without a type, prints as null.
	  return "Route [title=" + title + ", RouteType= " + getType() + ", City= " + getCity() + ", Surrounding= " + getSurrounding() + ", Dog= " + getDog() + ", Indication= " + getIndication() + ", IndicationType= " + (getIndication() == null ? null : getIndication().getType()) + "] \n";
	}
}
