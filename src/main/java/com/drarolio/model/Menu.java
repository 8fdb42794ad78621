/*
 * Holds one menu's id, name, image file, color and attribute list, all set in the constructor.
 * ExpandableListAdapter shows the name as a group title and uses it as the key for that group's
 * children.
 */
package com.drarolio.model;

import java.util.List;

public class Menu {
	String id, name, imagen_file, color;
	List<MenuAtributos> atributos;

	public Menu(String id, String name, String imagen_file, String color, List<MenuAtributos> atributos) {
		this.id = id;
		this.name = name;
		this.imagen_file = imagen_file;
		this.color = color;
		this.atributos = atributos;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImagen_file() {
		return imagen_file;
	}

	public String getColor() {
		return color;
	}

	public List<MenuAtributos> getAtributos() {
		return atributos;
	}
}
