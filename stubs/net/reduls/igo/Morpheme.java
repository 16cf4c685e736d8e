/*
 * Stand-in for the igo morphological analyser's morpheme: its surface and its comma-separated
 * feature, part of speech first.
 */
package net.reduls.igo;

public class Morpheme{
	
	public final String surface;
	public final String feature;
	
	public Morpheme(String surface, String feature){
		this.surface = surface;
		this.feature = feature;
	}
}
