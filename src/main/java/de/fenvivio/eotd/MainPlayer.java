package de.fenvivio.eotd;

/**
 * Plain holder for the player's position; both coordinates start at 0.
 */
public class MainPlayer {
	
	/** Player's x-position */
	public float x = 0;
	/** Player's y-position */
	public float y = 0;
}
