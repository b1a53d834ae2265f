/*
 * Shows the game_over layout as this activity's whole screen.
 */
package de.lanrodor.eotd;

import android.app.Activity;
import android.os.Bundle;

public class GameOver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_over);
	}
}
