package com.selnora.tcoder.Clases;

import java.util.ArrayList;

/**
 * Keeps Code objects for one project in memory only. Nothing here reads or writes the database.
 */
public class CodeManager {
	ArrayList<Code> codes = new ArrayList<Code>();
	int projectId;

	// Constructor
	public CodeManager(int id) {
		this.projectId = id;
	}
	
	public int getId() {
		return this.projectId;
	}
	
	// Metodos
	/**
	 * Agregar un nuevo tcode al proyecto
	 * 
	 * @param data
	 *            Object Code
	 * @return false/true exito de la operacion
	 */
	public boolean push(Code data) {
		// ArrayList.add always returns true, so push never reports false.
		boolean res = codes.add(data);

		return res;
	}

	/**
	 * Obtenemos el objeto Code en la posicion indicada
	 * 
	 * @param pos
	 *            Entero indicador de la posicion en el array
	 * @return Objeto Code
	 */
	public Code getAtPosition(int pos) {
		return codes.get(pos);
	}

	/**
	 * Obtenemos el tamaño el ArrayList
	 * 
	 * @return Entero indicando el tamaño del array
	 */
	public int getSize() {
		return codes.size();
	}

	/**
	 * Obtenemos un array con todos los tcodes
	 * @return Array de objetos Type Code
	 * */
	public Code[] toArray(){
		// Returns a new array, so later pushes do not show up in it.
		return codes.toArray(new Code[codes.size()]);
	}
}
