/*
 * Checks ButtonObject under Robolectric with the recording GL. It covers touch handling for the
 * different button types, drawing of links, clips, gauges and text, and the actions queued on
 * Component. Each test builds buttons from ui/buttons.spr through button(), which draws once. It
 * then reads either the button's fields or the corners of the quads the recording GL captured.
 * Queued actions advance only when the button is drawn, so tests call draw between steps, and the
 * timed ones also sleep so that elapsed time runs out.
 */
package bradeto.engine.lib;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Rect;

import bradeto.engine.example.R;
import bradeto.engine.stubs.RecordingGL;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ButtonObjectTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final RecordingGL rec = new RecordingGL();
	private final GameInfo info = new GameInfo();
	private final Font font = new Font();
	private final Sprite sheet = new Sprite();

	@Before
	public void setUp() {
		// A 320 x 240 screen; the off-screen case at the end of textAndNumbersOnAButton depends on
		// this width.
		info.ScreenX = 320;
		info.ScreenY = 240;
		sheet.LoadSprite(rec.gl, context, "ui/buttons.spr");
	}

	// motions of ui/buttons.spr: 0 push (64x32, two frames), 1 toggle, 2 gauge (100x16), 4 list item
	private ButtonObject button(int type, float x, float y, int motion) {
		ButtonObject button = new ButtonObject();
		button.SetButton(sheet, type, 0, x, y, motion);
		// Drawing once before returning means every button starts from a drawn state at its
		// position before the first touch is checked.
		button.DrawSprite(rec.gl, 0, info, font);
		return button;
	}

	private void draw(ButtonObject button, int frames) {
		for (int i = 0; i < frames; i++) button.DrawSprite(rec.gl, 0, info, font);
	}

	private float[] lastQuad() {
		// Each captured quad holds four x, y pairs in the order Texture.Draw writes them, so
		// indices 0 and 1 are the top-left corner and 6 and 7 the bottom-right.
		List<float[]> quads = rec.quads();
		return quads.get(quads.size() - 1);
	}

	@Test
	public void pushButtonPressedAndReleasedInside() {
		// The button's 64 x 32 box starts at (20, 20), so the touch at (30, 30) lies inside it.
		ButtonObject push = button(2, 20, 20, 0);
		push.CheckButton(info, true, 30, 30);
		assertEquals(102, push.click);
		assertEquals(1f, push.frame, 0);
		push.CheckButton(info, false, 30, 30);
		assertEquals(101, push.click);
		assertEquals(0f, push.frame, 0);
		assertFalse(info.ClickButton);
		push.ResetButton();
		assertEquals(100, push.click);
	}

	@Test
	public void pushAndMomentaryButtonsHoldOneAtATime() {
		ButtonObject push = button(2, 20, 20, 0);
		ButtonObject other = button(3, 100, 20, 0);
		// While push holds the press, a press on other is ignored. Releasing push outside its box
		// at (200, 200) then ends the press without a click.
		push.CheckButton(info, true, 30, 30);
		other.CheckButton(info, true, 110, 30);
		assertEquals(100, other.click);
		push.CheckButton(info, false, 200, 200);
		assertEquals(100, push.click);

		other.CheckButton(info, true, 110, 30);
		assertEquals(102, other.click);
		assertEquals(1f, other.frame, 0);
		// Unlike push, this button drops straight back to 100 on a release inside instead of
		// reporting 101.
		other.CheckButton(info, false, 110, 30);
		assertEquals(100, other.click);
		assertFalse(info.ClickButton);

		// A press outside the box, a press while info.ListFlag is set and a press checked for
		// layer 1 on this layer-0 button each leave click at 100.
		push.CheckButton(info, true, 5, 5);
		assertEquals(100, push.click);
		info.ListFlag = true;
		push.CheckButton(info, true, 30, 30);
		assertEquals(100, push.click);
		info.ListFlag = false;
		push.CheckLayerButton(info, 1, true, 30, 30);
		assertEquals(100, push.click);
	}

	@Test
	public void toggleAndRadioButtons() {
		ButtonObject toggle = button(1, 100, 20, 1);
		toggle.CheckButton(info, true, 110, 30);
		// Released outside at (300, 200), the toggle still reports 103. ResetButton clears the
		// click but keeps frame 1, so the next press and release inside turns it back to frame 0.
		toggle.CheckButton(info, false, 300, 200);
		assertEquals(103, toggle.click);
		assertEquals(1f, toggle.frame, 0);
		toggle.ResetButton();
		assertEquals(1f, toggle.frame, 0);
		toggle.CheckButton(info, true, 110, 30);
		toggle.CheckButton(info, false, 110, 30);
		assertEquals(0f, toggle.frame, 0);

		ButtonObject a = button(4, 20, 20, 1);
		ButtonObject b = button(4, 100, 20, 1);
		// Each radio button names the other as radio_target. Clicking b turns a's frame back to 0,
		// and a press on a released outside its box gives no click.
		a.radio_target = b;
		b.radio_target = a;
		a.CheckButton(info, true, 30, 30);
		a.CheckButton(info, false, 30, 30);
		b.CheckButton(info, true, 110, 30);
		b.CheckButton(info, false, 110, 30);
		assertEquals(101, b.click);
		assertEquals(1f, b.frame, 0);
		assertEquals(0f, a.frame, 0);
		a.ResetButton();
		a.CheckButton(info, true, 30, 30);
		a.CheckButton(info, false, 300, 30);
		assertEquals(100, a.click);
	}

	@Test
	public void linkedButtonFollowsItsTargetInsideItsRegion() {
		ButtonObject panel = button(0, 40, 100, 3);
		panel.mx1 = 40;
		panel.my1 = 100;
		panel.mx2 = 199;
		panel.my2 = 140;
		ButtonObject push = button(2, 60, 120, 0);
		// After linking, moving the panel from x 40 to 50 carries the button from 60 to 70 on its
		// next draw.
		push.SetLinkTo(panel);
		panel.x = 50;
		draw(push, 1);
		assertEquals(70, push.x, 0);
		// clipped at the bottom of the region: 120 + 32 reaches 151
		assertArrayEquals(new float[] { 70, 120, 134, 120, 70, 141, 134, 141 }, lastQuad(), 0.01f);

		// Touches are limited to the panel's region as well: y 145 is below my2 = 140 and is
		// ignored, while y 130 presses.
		push.CheckButton(info, true, 80, 145);
		assertEquals(100, push.click);
		push.CheckButton(info, true, 80, 130);
		assertEquals(102, push.click);

		ButtonObject clipped = button(2, 20, 20, 0);
		// SetClip moves the drawn left edge from 20 to 30.
		clipped.SetClip(30, 0, 319, 239);
		draw(clipped, 1);
		assertEquals(30, lastQuad()[0], 0.01f);
	}

	@Test
	public void gaugeDrawsTheFilledShare() {
		// With energy 40 on the 100 x 16 gauge at (20, 70), each type fills from a different edge.
		// The fills are 40 pixels ending at the right end, 7 rows ending at the bottom, 7 rows
		// from the top, and 40 pixels from the left.
		int[] types = { 6, 8, 9, 5 };
		float[][] expected = {
			{ 80, 70, 120, 86 },
			{ 20, 79, 120, 86 },
			{ 20, 70, 120, 77 },
			{ 20, 70, 60, 86 } };
		for (int i = 0; i < types.length; i++) {
			ButtonObject gauge = button(types[i], 20, 70, 2);
			gauge.energy = 40;
			draw(gauge, 1);
			float[] q = lastQuad();
			assertArrayEquals("type " + types[i], expected[i], new float[] { q[0], q[1], q[6], q[7] }, 0.01f);
		}
	}

	@Test
	public void queuedActionsAdvanceEachDraw() throws Exception {
		ButtonObject obj = button(0, 0, 0, 0);
		// A linear move to y 20 in steps of 5 needs four draws, so it stands at 15 after three.
		obj.Component.MoveLinear(info, 0, 20, 5, 0);
		draw(obj, 3);
		assertEquals(15, obj.y, 0.01f);
		draw(obj, 2);
		assertEquals(20, obj.y, 0.01f);
		assertFalse(obj.Component.isAct(20));

		// The first decelerating step is 100 / 4 = 25, and the move still ends exactly on 100.
		obj.Component.MoveDecelerate(info, 100, 20, 4, 0);
		draw(obj, 1);
		assertEquals(25, obj.x, 0.01f);
		draw(obj, 100);
		assertEquals(100, obj.x, 0);

		// Motion 0 has two frames, so the frame loop goes 0, 1, 0 over two draws. The angle grows
		// by 10 and the zoom by 0.5 per draw, which gives 20 and 2 after the second draw.
		obj.Component.AddFrameLoop(1, 0, 0);
		obj.Component.Angle(10, 1000, 0);
		obj.Component.Zoom(info, 0.5f, 0.5f, 0, 0);
		draw(obj, 1);
		assertEquals(1f, obj.frame, 0);
		draw(obj, 1);
		assertEquals(20, obj.angle, 0.01f);
		assertEquals(2, obj.scalex, 0.01f);
		assertEquals(0f, obj.frame, 0);
		obj.Component.DeleteAct(24, 35, 28);
		assertFalse(obj.Component.isAct(24, 35, 28));

		obj.Component.Motion(9, 0);
		draw(obj, 1);
		assertEquals(4, obj.motion);

		// The shake keeps rx and ry within 3 and 2. Hide and TransOut run on elapsed time: after
		// 80 ms the shake is over, the object shows again and the fade is part way, and after 40
		// ms more it is fully transparent.
		obj.Component.Shake(3, 2, 0, 60, 0);
		draw(obj, 1);
		assertTrue(Math.abs(obj.rx) <= 3 && Math.abs(obj.ry) <= 2);
		obj.Component.TransOut(100, 0);
		obj.Component.Hide(60, 0);
		assertFalse(obj.show);
		Thread.sleep(80);
		draw(obj, 1);
		assertEquals(0, obj.rx, 0);
		assertTrue(obj.show);
		assertTrue(obj.trans > 0 && obj.trans < 1);
		Thread.sleep(40);
		draw(obj, 1);
		assertEquals(0, obj.trans, 0);
		// A TransIn over 50 ms is complete on the draw after a 60 ms sleep.
		obj.Component.TransIn(50, 0);
		Thread.sleep(60);
		draw(obj, 1);
		assertEquals(1, obj.trans, 0);

		obj.Component.Remove(0);
		draw(obj, 1);
		assertTrue(obj.remove);
	}

	@Test
	public void removalWaitsForItsCondition() {
		ButtonObject obj = button(0, 0, 0, 0);
		// Both conditions are checked on each draw. Arriving at x 20 fires one, and standing
		// inside the rectangle from x 100 to 200 at y 0 fires the other.
		obj.Component.RemoveOnArrival(20, 0, 0);
		obj.Component.RemoveRectUnder(new Rect(100, 0, 200, 50), 0);
		draw(obj, 1);
		assertFalse(obj.remove);
		obj.x = 20;
		draw(obj, 1);
		assertTrue(obj.remove);
		obj.remove = false;
		obj.x = 150;
		draw(obj, 1);
		assertTrue(obj.remove);

		ButtonObject over = button(0, 0, 0, 0);
		// This condition fires only once the object has left the rectangle, at x 300.
		over.Component.RemoveRectOver(new Rect(0, 0, 100, 100), 0);
		draw(over, 1);
		assertFalse(over.remove);
		over.x = 300;
		draw(over, 1);
		assertTrue(over.remove);

		ButtonObject frames = button(0, 0, 0, 0);
		// AddFrame takes the frame to 1 on the first draw without removing the object; the removal
		// fires on the next draw. SubFrame back to 0 with RemoveFirstFrame removes it within one
		// draw.
		frames.Component.RemoveLastFrame(0);
		frames.Component.AddFrame(1, 0);
		draw(frames, 1);
		assertFalse(frames.remove);
		draw(frames, 1);
		assertTrue(frames.remove);
		frames.remove = false;
		frames.Component.SubFrame(1, 0);
		frames.Component.RemoveFirstFrame(0);
		draw(frames, 1);
		assertEquals(0f, frames.frame, 0);
		assertTrue(frames.remove);
	}

	@Test
	public void otherMovesFramesAndZooms() {
		ButtonObject obj = button(0, 0, 0, 0);
		// After two draws the axis move gives x 4, 2 per draw, and the loop move gives y 10.
		// SubFrameLoop wraps frame 0 to the last frame 1, and SetZoom applies at once rather than
		// in steps.
		obj.Component.MoveAxis(2, 0, 0, 0);
		obj.Component.MoveLoop(0, 10, 900, 0, 0);
		obj.Component.SubFrameLoop(1, 0, 0);
		obj.Component.SetZoom(info, 2, 2, 0, 0);
		draw(obj, 1);
		assertEquals(1f, obj.frame, 0);
		assertEquals(2, obj.scaley, 0);
		draw(obj, 1);
		assertEquals(4, obj.x, 0.01f);
		assertEquals(10, obj.y, 0.01f);
		obj.Component.DeleteAct(39, 41, 25, 36);

		obj.frame = 1;
		// The object at (4, 10) is inside the 0..50 rectangle, so the motion switches to 1 and the
		// frame restarts at 0.
		obj.Component.MotionOnRect(1, new Rect(0, 0, 50, 50));
		draw(obj, 1);
		assertEquals(1, obj.motion);
		assertEquals(0f, obj.frame, 0);
	}

	@Test
	public void pathLoopsOverItsWaypoints() {
		ButtonObject obj = button(0, 0, 0, 4);
		// Two looping waypoints are walked in steps of 5. x reaches 10 on the second draw, the
		// walk then goes down to y 10, and after the last waypoint it heads back to the first, so
		// y falls to 5.
		obj.Component.MoveToPath(info, 10, 0, 5, 0, true);
		obj.Component.MoveToPath(info, 10, 10, 5, 0, true);
		draw(obj, 1);
		assertEquals(5, obj.x, 0.01f);
		// arriving hands over to the next waypoint in the same frame
		draw(obj, 1);
		assertEquals(10, obj.x, 0.01f);
		assertEquals(5, obj.y, 0.01f);
		draw(obj, 1);
		assertEquals(10, obj.y, 0.01f);
		draw(obj, 1);
		assertEquals(5, obj.y, 0.01f);
		assertTrue(obj.Component.isAct(23));

		// a waypoint that doesn't loop is dropped on arrival and hands over to the next
		ButtonObject once = button(0, 0, 0, 4);
		once.Component.MoveToPath(info, 10, 0, 5, 0, false);
		// The second waypoint moves in steps of 10, so the draw that reaches (10, 0) carries y
		// straight to 10. Once the path is empty, a newly queued point starts a fresh walk.
		once.Component.MoveToPath(info, 10, 10, 10, 0, false);
		draw(once, 2);
		assertEquals(10, once.y, 0.01f);
		assertFalse(once.Component.isAct(23));
		once.Component.MoveToPath(info, 0, 10, 10, 0, false);
		draw(once, 1);
		assertEquals(0, once.x, 0.01f);
	}

	@Test
	public void soundActionPlaysTheGamesSound() {
		int id = info.Sound.load(context, R.raw.click, 1);
		ButtonObject obj = button(0, 0, 0, 4);
		// The sound plays on the next draw through info.Sound, and the action is gone afterwards.
		obj.Component.Sound(info, id, 0);
		draw(obj, 1);
		assertTrue(Shadows.shadowOf(info.Sound).wasResourcePlayed(R.raw.click));
		assertFalse(obj.Component.isAct(40));
	}

	@Test
	public void geometryHelpers() {
		ButtonObject obj = button(0, 100, 100, 4);
		// Angles are in degrees, with 90 towards +x and 180 towards +y, down the screen. Moving 10
		// at 90 degrees therefore adds 10 to x.
		assertEquals(90, obj.GetAngle(200, 100), 0.001);
		assertEquals(180, obj.GetAngle(100, 200), 0.001);
		obj.MovebyAngle(info, 90, 10);
		assertEquals(110, obj.x, 0.01f);
		obj.Zoom(info, 1, 0);
		assertArrayEquals(new int[] { 110, 100, 205, 123 }, new int[] { obj.x1, obj.y1, obj.x2, obj.y2 });
		obj.number = 7;
		ButtonObject copy = new ButtonObject();
		// CopyFrom carries over the scale set by Zoom and the number that GetOffset returns. After
		// SetLinkTo, GetOffset gives 0 instead.
		copy.CopyFrom(obj);
		assertEquals(2, copy.scalex, 0);
		assertEquals(7, copy.GetOffset());
		copy.SetLinkTo(button(0, 0, 0, 4));
		assertEquals(0, copy.GetOffset());
	}

	@Test
	public void textAndNumbersOnAButton() {
		ButtonObject push = button(2, 20, 20, 0);
		// The text at index 10 adds no quad, so the five quads after the button's own are three
		// texts and the two digits of 42.
		push.SetText(0, 4, 2, 1, 1, 1, 12, "Hello");
		push.SetTextAlign(1, 32, 2, 1, 0, 0, 12, "Mid", ButtonObject.ButtonTextAlign.TEXT_CENTER);
		push.SetText(2, 64, 2, 0, 0, 1, 12, "Box", 30, 10);
		push.SetText(10, 0, 0, 1, 1, 1, 12, "ignored");
		Sprite num = new Sprite();
		num.LoadSprite(rec.gl, context, "sprite/num.spr");
		push.SetValue(3, num, 64, 0, 0, 12, 42, ButtonObject.ButtonTextAlign.TEXT_RIGHT);
		int before = rec.quads().size();
		draw(push, 1);
		List<float[]> quads = rec.quads().subList(before + 1, rec.quads().size());
		assertEquals(5, quads.size());
		// Robolectric's Paint measures one pixel a character
		assertEquals(24, quads.get(0)[0], 0.01f);
		assertEquals(29, quads.get(0)[2], 0.01f);
		assertEquals(22, quads.get(0)[1], 0.01f);
		assertEquals(34, quads.get(0)[5], 0.01f);
		assertEquals(51, quads.get(1)[0], 0.01f);
		// Box keeps its fixed 30 x 10 area from (84, 22). The digits go leftwards from x 84, 12
		// apart. Font deletes each text's texture after drawing it, which gives three deletions.
		assertArrayEquals(new float[] { 84, 22, 114, 22, 84, 32, 114, 32 }, quads.get(2), 0.01f);
		assertEquals(84, quads.get(3)[0], 0.01f);
		assertEquals(72, quads.get(4)[0], 0.01f);
		assertEquals(3, rec.named("glDeleteTextures").size());

		// off the screen the text is skipped, but queued moves still run
		push.x = 400;
		// At x 400 the button is off the 320-wide screen, yet two draws still move it back to 200
		// in steps of 100.
		push.Component.MoveLinear(info, 200, 20, 100, 0);
		draw(push, 2);
		assertEquals(200, push.x, 0.01f);
	}
}
