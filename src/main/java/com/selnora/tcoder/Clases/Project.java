/*
 * Holds a project's database id and name; after the no-arg constructor, id is 0 and name is null
 * until the setters run.
 */
package com.selnora.tcoder.Clases;

public class Project {

	int id;
	String name;
	
	// Constructores
	public Project() {
		
	}
	
	public Project(int cId, String cName) {
		this.id = cId;
		this.name = cName;
	}
	
	// Metodos Setter
	public void setId(int uId) {
		this.id = uId;
	}
	
	public void setName(String uString) {
		this.name = uString;
	}

	// Metodos Getter
	public int getId() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
}
