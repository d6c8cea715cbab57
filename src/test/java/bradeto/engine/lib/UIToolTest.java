/*
 * Tests UITool against a RecordingGL proxy under Robolectric, so a screen loaded from ui/main.ui
 * can be drawn and touched without a GPU. Each test starts from the file setUp loads, adds groups,
 * and runs frames through draw. One ui.Draw is one frame, and that call advances fade, zoom and
 * rotate animations, delayed deletions and list scrolling. The test then taps and checks button
 * fields and the quads the recorder captured. JUnit builds a fresh instance per test, so rec, info
 * and ui never carry state between tests.
 */
package bradeto.engine.lib;

import static org.junit.Assert.*;

import android.content.Context;

import bradeto.engine.stubs.RecordingGL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIToolTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final RecordingGL rec = new RecordingGL();
	private final GameInfo info = new GameInfo();
	private final Font font = new Font();
	private final UITool ui = new UITool();

	// main.ui: group 0 (normal) push 0 at (20,20), toggle 1 at (100,20), gauge 2 at (20,70);
	// group 1 (fade) panel 3 at (40,100) with the list rect 40,100-199,199, push 4 at (220,160)
	@Before
	public void setUp() {
		info.ScreenX = 320;
		info.ScreenY = 240;
		ui.LoadUI(rec.gl, context, "ui/main.ui");
	}

	private void draw(int frames) {
		for (int i = 0; i < frames; i++) ui.Draw(rec.gl, info, font);
	}

	/**
	 * A press followed by a release at the same point; the click checks after a tap rely on the
	 * release coming second.
	 */
	private void tap(int x, int y) {
		ui.Touch(info, x, y, true);
		ui.Touch(info, x, y, false);
	}

	@Test
	public void screenFromUiFileDrawsAndTakesTouches() {
		assertEquals(2, ui.TotalGroup);
		assertEquals(3, ui.Group(0).size());
		// Sprite slots stay unnamed until AddGroup loads the sprites its group uses.
		assertEquals("", ui.UISprite[0].Name);
		ui.AddGroup(0, 0);
		assertEquals("ui/buttons.spr", ui.UISprite[0].Name);
		draw(1);
		assertEquals(3, rec.quads().size());
		// Push 0 sits at (20,20) and draws as a 64 by 32 quad, so its corners run from 20 to 84
		// across and 20 to 52 down.
		assertArrayEquals(new float[] { 20, 20, 84, 20, 20, 52, 84, 52 }, rec.quads().get(0), 0.01f);

		ButtonObject push = ui.Get(0, 0);
		ui.Touch(info, 30, 30, true);
		assertSame(push, ui.TouchedButton);
		ui.Touch(info, 30, 30, false);
		assertEquals(101, ui.TouchedButton.click);
		// (300,230) lies on no button, so the press clears TouchedButton.
		ui.Touch(info, 300, 230, true);
		assertNull(ui.TouchedButton);

		// a UI file two folders down finds its sprites, and their image, beside it
		UITool pause = new UITool();
		pause.LoadUI(rec.gl, context, "ui/dialog/pause.ui");
		pause.AddGroup(0, 0);
		assertEquals(256, pause.UISprite[0].Tex.imgWidth);
	}

	@Test
	public void dialogDimsWhatIsBeneathAndTakesTheTouches() {
		ui.AddGroup(0, 0);
		ui.AddDialogGroup(1, 1, 0.5f);
		assertTrue(ui.isGroup(1));
		draw(1);
		// The first colour set is the 0.5 dim passed to AddDialogGroup, applied to the group
		// beneath.
		assertEquals(0.5f, rec.named("glColor4f").get(0).args[0]);
		// the dialog fades in: trans 0.03 after one frame
		assertEquals(0.03f, (Float)rec.named("glColor4f").get(6).args[3], 0.001f);
		// At 0.03 per frame the fade passes 1 well within 41 frames and stops at exactly 1.
		draw(40);
		assertEquals(1, ui.Get(1, 3).trans, 0);

		// (30,30) is on push 0 of group 0, but the dialog takes the touches, so nothing is hit;
		// (230,170) below is on push 4 at (220,160).
		tap(30, 30);
		assertNull(ui.TouchedButton);
		tap(230, 170);
		assertEquals(101, ui.TouchedButton.click);

		ui.DeleteLastGroup(info);
		assertFalse(ui.isGroup(1));
		assertEquals(0, ui.CurrentLayer);
		draw(1);
		assertEquals(1.0f, info.Fade, 0);
		tap(30, 30);
		assertEquals(101, ui.TouchedButton.click);

		// everything deleted while a dialog pass is under way: the fade goes back to 1
		ui.AddDialogGroup(1, 1, 0.5f);
		ui.DrawObject(0, rec.gl, info, font);
		ui.DeleteAll(info);
		assertEquals(1.0f, info.Fade, 0);
	}

	@Test
	public void groupsAreDeletedWithAndWithoutExitEffect() {
		ui.AddGroup(0, 0);
		ui.AddGroup(1, 1);
		// With exit effect 0 the two dialog buttons stay in UIList (3 + 2 = 5) until two frames
		// have run.
		ui.DeleteLastGroup(info, 0);
		assertEquals(5, ui.UIList.size());
		draw(2);
		assertEquals(3, ui.UIList.size());
		tap(30, 30);
		assertEquals(101, ui.TouchedButton.click);

		ui.AddGroup(1, 1);
		// DeleteGroup removes group 0 at once, leaving group 1's two buttons on layer 1.
		ui.DeleteGroup(info, 0, 0);
		assertEquals(2, ui.UIList.size());
		assertNull(ui.Get(0, 0));
		assertEquals(1, ui.CurrentLayer);
		ui.DeleteAll(info);
		assertTrue(ui.UIList.isEmpty());
	}

	@Test
	public void linkedGroupsFollowTheirFirstButton() {
		ui.AddLinkGroup(0, 0);
		ButtonObject push = ui.Get(0, 0);
		push.x = 50;
		draw(1);
		// Toggle 1 starts 80 to the right of push 0 (100 against 20), so moving push to 50 puts it
		// at 130.
		assertEquals(130, ui.Get(0, 1).x, 0);
		assertSame(push, ui.Get(0, 1).target);

		UITool other = new UITool();
		// Copying group 1 from ui gives two buttons on layer 2, the second targeting the first.
		other.AddLinkGroup(ui, 1, 2);
		assertEquals(2, other.UIList.size());
		assertSame(other.UIList.get(0), other.UIList.get(1).target);
		assertEquals(2, other.CurrentLayer);
	}

	@Test
	public void showAnimationsSettle() {
		ui.AddGroup(0, 0);
		ButtonObject push = ui.Get(0, 0);

		ui.SetAnimation(0, UITool.VisibleMode.ZOOM);
		draw(1);
		assertEquals(0.1f, push.scalex, 0.001f);
		draw(70);
		assertEquals(1, push.scalex, 0);
		assertEquals(0, push.speed, 0);

		ui.SetAnimation(0, UITool.VisibleMode.LROTATE);
		draw(1);
		// LROTATE starts at -20 degrees and turns back to 0; RROTATE starts at +20.
		assertEquals(-20, push.angle, 0);
		draw(20);
		assertEquals(0, push.angle, 0);
		assertEquals(1, push.scaley, 0);
		ui.SetAnimation(0, UITool.VisibleMode.RROTATE);
		draw(1);
		assertEquals(20, push.angle, 0);

		ui.SetAnimation(0, UITool.VisibleMode.FADE);
		draw(1);
		assertEquals(0.03f, push.trans, 0.001f);
		draw(40);
		assertEquals(1, push.trans, 0);

		ui.SetAnimation(0, UITool.VisibleMode.ZOOM);
		ui.SetAnimation(0, UITool.VisibleMode.NORMAL);
		draw(1);
		assertEquals(1, push.scalex, 0);
	}

	@Test
	public void listViewsScrollAndStopAtTheirEnds() {
		ui.AddGroup(1, 1);
		ButtonObject panel = ui.Get(1, 3);
		int first = ui.CreateListView(info, panel, ui.UISprite[0], 10, 4, 0, 8, 50, 0);
		// The first item goes in at index 2, after group 1's panel and push button.
		assertEquals(2, first);
		assertEquals(10, ui.UIList.size());
		ButtonObject top = ui.UIList.get(first);
		assertEquals(95, top.x, 0);
		assertEquals(124, ui.UIList.get(first + 1).y, 0);

		info.FirstX = 100;
		info.FirstY = 150;
		info.MoveY = -50;
		int before = rec.quads().size();
		draw(1);
		// Dragging by -50 moves the top item from 100 to 50.
		assertEquals(50, top.y, 0);
		assertTrue(info.ListFlag);
		// the panel, the push button and the items inside the rect
		assertEquals(2 + 5, rec.quads().size() - before);
		tap(230, 170);
		assertNull(ui.TouchedButton);

		info.MoveY = -500;
		draw(1);
		// A large upward drag stops when the last item's bottom reaches 198, inside the rect's
		// bottom edge of 199.
		assertEquals(198, ui.UIList.get(first + 7).y2);
		info.MoveY = 500;
		draw(1);
		assertEquals(100, top.y, 0);

		int row = ui.CreateListView(info, panel, ui.UISprite[0], 11, 4, 0, 8, 50, 0);
		ButtonObject left = ui.UIList.get(row);
		assertEquals(137, left.y, 0);
		info.MoveY = 0;
		info.MoveX = -500;
		draw(1);
		assertEquals(198, ui.UIList.get(row + 7).x2);
		assertEquals(0, ui.CreateListView(info, panel, ui.UISprite[0], 3, 4, 0, 8, 50, 0) - ui.UIList.size());
	}

	@Test
	public void releaseFreesSpritesAndGroups() {
		ui.AddGroup(0, 0);
		ui.Release();
		// Release deletes the one texture AddGroup loaded and empties the lists and sprite names.
		assertEquals(1, rec.named("glDeleteTextures").size());
		assertTrue(ui.UIList.isEmpty());
		assertTrue(ui.Group.isEmpty());
		assertEquals("", ui.UISprite[0].Name);
	}
}
