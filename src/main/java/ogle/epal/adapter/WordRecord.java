/*
 * Holds one row's id and texts in public, mutable fields that the constructor sets exactly as
 * given, with no checks on null.
 */
package ogle.epal.adapter;

/**
 * One dictionary row as the lists show it: id is the row's _id, word and meaning its two texts.
 */
public class WordRecord {

	public int id;
	public String word;
	public String meaning;

	public WordRecord(int id, String word, String meaning) {
		this.id = id;
		this.word = word;
		this.meaning = meaning;
	}
}
