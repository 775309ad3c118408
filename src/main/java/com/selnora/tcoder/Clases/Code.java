package com.selnora.tcoder.Clases;

/**
 * One time-code entry of a project: its id in the codes table, its text and its time.
 */
public class Code {

	int id;
	String text;
	String time;
	
	// Constructores
	public Code(int cId, String cText, String cTime) {
		this.id = cId;
		this.text = cText;
		this.time = cTime;
	}

	// Metodos Getter
	public int getId() {
		return this.id;
	}
	
	public String getText() {
		return this.text;
	}
	
	public String getTime() {
		return this.time;
	}
	
}
