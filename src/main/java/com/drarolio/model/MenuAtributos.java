/*
 * Holds one menu entry's id, name, tipo, valor and file. ExpandableListAdapter shows the name as a
 * child row and picks the row's icon from tipo, and compareTo lets lists of entries be sorted by
 * tipo.
 */
package com.drarolio.model;

public class MenuAtributos implements Comparable<MenuAtributos> {
	String id, name, tipo, valor, file;

	public MenuAtributos(String id, String name, String tipo, String valor, String file) {
		this.id = id;
		this.name = name;
		this.tipo = tipo;
		this.valor = valor;
		this.file = file;

	}

	public String getFile() {
		return file;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTipo() {
		return tipo;
	}

	public String getValor() {
		return valor;
	}

	@Override
	public int compareTo(MenuAtributos another) {
		// Orders by tipo, ignoring case; equal tipos keep their order. A null tipo throws.
		return getTipo().toLowerCase().compareTo(another.getTipo().toLowerCase());
	}
}
