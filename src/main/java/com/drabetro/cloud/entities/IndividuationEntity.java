/*
 * Top-level holder for a personalised layout. It groups a version string, a SlideNewsEntity for
 * the slide area, a list of IndividuationListEntity sections and a category component. Accessors
 * return and store the given references directly, so the lists and nested objects are shared with
 * the caller rather than copied.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class IndividuationEntity implements Serializable
{
    
    private String version ;
    private SlideNewsEntity slide ;
    private PersonalMenuEntity.CategoryComponent  category_component ;
        
    /**
     * Static nested bean, so it can be created without an IndividuationEntity instance.
     * show_part_name and status are ints and read 0 until set, while id, menu_id and part_name are
     * null until set.
     */
    public static class CategoryComponent implements Serializable {
        private String id;
    	private String menu_id;
    	private String part_name;
    	private int show_part_name;
    	private int status;
		public String getId() {
			return id;
		}
		public String getMenu_id() {
			return menu_id;
		}
    	
		public String getPart_name() {
			return part_name;
		}
		public int getShow_part_name() {
			return show_part_name;
		}
		public int getStatus() {
			return status;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setMenu_id(String menu_id) {
			this.menu_id = menu_id;
		}
		public void setPart_name(String part_name) {
			this.part_name = part_name;
		}
		public void setShow_part_name(int show_part_name) {
			this.show_part_name = show_part_name;
		}
		public void setStatus(int status) {
			this.status = status;
		}
    }
    /**
     * Sections kept in the order the list holds them, and null until setLists is called.
     */
    private List<IndividuationListEntity> lists ;
    public PersonalMenuEntity.CategoryComponent getCategory_component() {
		return category_component;
	}
    public List<IndividuationListEntity> getLists()
    {
        return lists ;
    }
    public SlideNewsEntity getSlide()
    {
        return slide ;
    }
    public String getVersion()
    {
        return version ;
    }
    public void setCategory_component(PersonalMenuEntity.CategoryComponent category_component) {
		this.category_component = category_component;
	}
    public void setLists(List<IndividuationListEntity> lists)
    {
        this.lists = lists ;
    }
    public void setSlide(SlideNewsEntity slide)
    {
        this.slide = slide ;
    }
    public void setVersion(String version)
    {
        this.version = version ;
    }
}
