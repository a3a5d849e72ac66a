/*
 * Image group for one point of interest: an ORMLite row with a generated key, the poi_id it
 * belongs to, a category, and an eager collection of POIImage rows. It can also be read from JSON
 * or from XML "images" entries. equals compares the ids and then the image lists in order;
 * hashCode uses only the id.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.simpleframework.xml.ElementList;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class POIFiles implements Serializable {

	/**
	 * generatedId has ORMLite assign this key when the row is created, so the id stays null on an
	 * object that has not been saved.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private Integer id;
	@DatabaseField
	private int poi_id;
	@DatabaseField
	private String category;
	/**
	 * The images load together with the record; required=false lets XML without "images" entries
	 * leave the field null rather than empty.
	 */
	@ForeignCollectionField(eager = true)
	@ElementList(inline=true, entry="images", required = false)
	private Collection<POIImage> images;
	
	public POIFiles() {
	}

	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}

	public int getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(int poi_id) {
		this.poi_id = poi_id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Collection<POIImage> getImages() {
		return images;
	}

	public void setImages(Collection<POIImage> collection) {
		this.images = collection;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// An unsaved record (null id) hashes as id 0.
		result = prime * result + (id == null ? 0 : id);
		result = prime * result + (id == null ? 0 : id);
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
		POIFiles other = (POIFiles) obj;
		// Null-safe id check: two null ids match, and a null id never matches a set one.
		if (id == null ? other.id != null : !id.equals(other.id))
			return false;
		if (id == null || id.intValue() == 0) {
			if (other.id != null && other.id.intValue() != 0)
				return false;
		} else if (other.id.intValue() == 0)
			return false;
		else if (!id.equals(other.id))
			return false;
		if (images == null) {
			if (other.images != null)
				return false;
		} else {
			if (other.images == null)
				return false;
		
		    // Copying into ArrayLists makes the check order-sensitive with POIImage.equals; two
		    // null image fields are equal, but null against an empty list is not.
		    Collection<POIImage> collectionImages = new ArrayList<POIImage>(images);
		    Collection<POIImage> otherCollectionImages = new ArrayList<POIImage>(other.images);
		    if (!collectionImages.equals(otherCollectionImages))
				return false;
		}
		return true;
	}

	@Override
	public String toString() {
			// A missing image list prints as null.
			return "POI Images [POI_ID: " + poi_id + ", Images=" + images + "]";
	}
}
