/*
 * Route record like MyRoute, stored by ORMLite and read from JSON by Jackson, which skips unknown
 * properties. It also links to its points of interest through RoutePoi rows. Those links load
 * lazily, while the separate poi list is kept only in memory. equals and hashCode use only the id
 * and title. getNordic returns a string resource id rather than the stored number.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calledor.wandelroutes.app.R;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.ElementList;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class Route implements Serializable{

	/**
	 * Primary key taken from the data; ORMLite does not generate it.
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
	 * Each referenced object is inserted if it has no id yet and fully reloaded when the route is
	 * read, to at most 4 levels.
	 */
	@DatabaseField(foreign = true, maxForeignAutoRefreshLevel = 4, columnName = "city", foreignAutoCreate=true, foreignAutoRefresh=true)
	private City city;
	@DatabaseField(foreign = true, maxForeignAutoRefreshLevel = 4, columnName = "surrounding", foreignAutoCreate=true, foreignAutoRefresh=true)
	private Surrounding surrounding;
	@DatabaseField(foreign = true, maxForeignAutoRefreshLevel = 4, columnName = "type", foreignAutoCreate=true, foreignAutoRefresh=true)
	private RouteType type;
	@DatabaseField(foreign = true, maxForeignAutoRefreshLevel = 4, columnName = "dog", foreignAutoCreate=true, foreignAutoRefresh=true)
	private Dog dog;
	@DatabaseField(foreign = true, maxForeignAutoRefreshLevel = 4, columnName = "indication", foreignAutoCreate=true, foreignAutoRefresh=true)
	private Indication indication;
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
	 * eager=false gives a lazy collection that ORMLite fills by querying when it is iterated.
	 * foreignFieldName names the RoutePoi field kpl_from_route that points back to this route.
	 */
	@ForeignCollectionField(eager = false, columnName="kpl_poi", foreignFieldName="kpl_from_route", maxEagerLevel=4, maxEagerForeignCollectionLevel=4)
	@ElementList(inline=true, entry="kpl_poi", required = false)
	private Collection<RoutePoi> kpl_poi;  
	
	/**
	 * Not a database field, so ORMLite neither stores nor loads it; it stays null until setPoi is
	 * called.
	 */
	private List<POI> poi;

	@DatabaseField
	private int downloaded;
	
	
	public Route() {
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
		
		/**
		 * Maps the stored number to text: 0 gives R.string.NONORDIC, and any other value, negative
		 * ones included, gives R.string.YESNORDIC. The raw value passed to setNordic is not
		 * returned.
		 */
		public int getNordic() {
			return nordic == 0 ? R.string.NONORDIC : R.string.YESNORDIC;
		}

		public void setNordic(int nordic) {
			this.nordic = nordic;
		}

		public Collection<RoutePoi> getKpl_poi() {
		   return kpl_poi;
		}
		
		public void setKpl_poi(Collection<RoutePoi> kpl_poi) {
		   this.kpl_poi = kpl_poi;
		}

		public List<POI> getPoi() {
		   return poi;
		}
		
		public void setPoi(List<POI> poi) {
		   this.poi = poi;
		}

		@Override
		public int hashCode() {
		  final int prime = 31;
		  int result = 1;
		  // Title hash first, then the id added twice. For title "A" (hash 65) and id 3: 31+65=96,
		  // 96*31+3=2979, 2979*31+3=92352.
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
		  Route other = (Route) obj;
		  // Equal only for the same class, the same id, and titles that are both null or equal by
		  // String.equals. Other fields, the POI links included, are ignored, so a loaded route
		  // equals an unloaded copy with the same id and title.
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
