package bradeto.engine.example;

import android.view.MotionEvent;

import bradeto.engine.lib.ButtonObject;
import bradeto.engine.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Runs the example with Robolectric as its host and the GL stand-in as its renderer, and prints
 * what each frame drew. Not a test: run it with mvn -B -q test -Dtest=ExampleRun.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	private final RecordingGL rec = new RecordingGL();
	private final ExampleRenderer game = new ExampleRenderer(RuntimeEnvironment.getApplication());
	private String clicked = "none";
	private int frame = 0;

	private void touch(int x, int y) {
		game.Touch(MotionEvent.ACTION_DOWN, x, y);
		ButtonObject up = game.Touch(MotionEvent.ACTION_UP, x, y);
		clicked = (up != null) ? "button " + up.index : "none";
		System.out.println("touch at (" + x + ", " + y + ")");
	}

	private void frame() {
		rec.calls.clear();
		game.onDrawFrame(rec.gl);
		ShadowSoundPool sound = Shadows.shadowOf(game.Info.Sound);
		System.out.println("frame " + (++frame) + ": " + rec.quads().size() + " textured quads, clicked: " + clicked
				+ ", score " + game.Score + ", sound played: " + (sound.wasResourcePlayed(R.raw.click) ? "yes" : "no"));
		sound.clearPlayed();
		clicked = "none";
	}

	@Test
	public void run() {
		game.onSurfaceCreated(rec.gl, null);
		game.onSurfaceChanged(rec.gl, 320, 240);
		frame();
		touch(30, 30);
		frame();
		frame();
		touch(300, 230);
		frame();
	}
}
