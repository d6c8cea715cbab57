/*
 * Checks Sprite loading and drawing under Robolectric with the recording GL, mostly with
 * sprite/hero.spr: six frames on a 128-wide sheet, in two motions of three. Each test loads a
 * sheet or image through one of the loaders and draws it through a PutAni, PutImage or PutValue
 * variant. It then compares the last captured quad's corners and texture coordinates with values
 * worked out from frame offsets, scroll, clipping and scale. Uploads and deletions are counted
 * through the names of the recorded GL calls.
 */
package bradeto.engine.lib;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import bradeto.engine.example.R;
import bradeto.engine.stubs.RecordingGL;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final RecordingGL rec = new RecordingGL();
	private final GameInfo info = new GameInfo();

	public SpriteTest() {
		info.ScreenX = 320;
		info.ScreenY = 240;
	}

	private Sprite hero() {
		Sprite hero = new Sprite();
		hero.LoadSprite(rec.gl, context, "sprite/hero.spr");
		return hero;
	}

	private float[] lastQuad() {
		List<float[]> quads = rec.quads();
		return quads.get(quads.size() - 1);
	}

	private float[] lastCoords() {
		// The texture coordinate array is the fourth argument of the recorded glTexCoordPointer
		// call.
		List<RecordingGL.Call> calls = rec.named("glTexCoordPointer");
		return (float[])calls.get(calls.size() - 1).args[3];
	}

	@Test
	public void loadsSheetWithBothAnimationLayoutsOnce() {
		Sprite hero = hero();
		// Frame 4 starts at y 32 on the 128-wide sheet, and the first upload receives GL name 1.
		assertEquals(6, hero.Total);
		assertEquals(32, hero.Y1[4]);
		assertEquals(32, hero.Xsize[5]);
		assertEquals(128, hero.Tex.imgWidth);
		assertEquals(1, hero.Tex.textures[0]);
		// VER2.0: 20-byte entries, then the motions
		assertEquals(6, hero.TotalAni);
		assertEquals(-32, hero.Sy[5]);
		// The two motions have three frames each and start at sheet frames 0 and 3.
		assertArrayEquals(new int[] { 3, 3 }, hero.Count);
		assertArrayEquals(new int[] { 0, 3 }, hero.Start);
		assertEquals(4, hero.CrashRatio);
		assertEquals(64, hero.Crash[5].length);
		assertEquals(5, hero.GetFrame(1, 9));

		// Loading the same file again returns false and uploads nothing, so glGenTextures ran
		// once.
		assertFalse(hero.LoadSprite(rec.gl, context, "sprite/hero.spr"));
		assertEquals(1, rec.named("glGenTextures").size());

		Sprite num = new Sprite();
		num.SetConfig(Bitmap.Config.RGB_565);
		num.LoadSprite(rec.gl, context, "sprite/num.spr", false);
		// old layout: 12-byte entries
		assertEquals(10, num.TotalAni);
		assertArrayEquals(new int[] { 10 }, num.Count);
		assertEquals(10, num.CXsize.length);
		assertEquals(Bitmap.Config.RGB_565, num.Tex.TextureConfig);
		// Each upload makes four glTexParameterf calls with the minification filter first. Call 4
		// is therefore the digit sheet's minification filter, nearest because of the false
		// argument, while call 0, the hero's, is linear.
		RecordingGL.Call filter = rec.named("glTexParameterf").get(4);
		assertEquals((float)GL10.GL_NEAREST, filter.args[2]);
		assertEquals((float)GL10.GL_LINEAR, rec.named("glTexParameterf").get(0).args[2]);
	}

	@Test
	public void oversizedImageGetsOneTexturePerFrame() {
		Sprite wide = new Sprite();
		// Each frame of this sheet gets its own texture in TexList and Tex stays empty. Frame 1,
		// 520 pixels wide, draws from u 0 of its own texture.
		wide.SetAntialiasing(rec.gl, false);
		wide.LoadSprite(rec.gl, context, "sprite/wide.spr");
		assertEquals(2, wide.TexList.size());
		assertEquals((float)GL10.GL_NEAREST, rec.named("glTexParameterf").get(4).args[2]);
		assertEquals(520, wide.TexList.get(1).imgWidth);
		assertEquals(0, wide.Tex.imgWidth);
		wide.PutAni(info, 10, 10, 0, 1);
		assertArrayEquals(new float[] { 10, 10, 530, 10, 10, 26, 530, 26 }, lastQuad(), 0.01f);
		assertEquals(0f, lastCoords()[0], 0.001f);
	}

	@Test
	public void missingSpriteFileLoadsNothingAndDrawsNothing() {
		Sprite none = new Sprite();
		// A missing sprite file still returns true but leaves no frames, so the object draw adds
		// nothing and the direct draw returns -1.
		assertTrue(none.LoadSprite(rec.gl, context, "sprite/none.spr"));
		assertEquals(0, none.Total);
		GameObject obj = new GameObject();
		obj.SetObject(none, 0, 0, 50, 50, 0, 0);
		none.PutAni(info, obj);
		assertEquals(-1, none.PutAni(info, 50, 50, 0, 0));

		// the image named in the sprite file is missing: the frames load and nothing draws
		Sprite blank = new Sprite();
		// The width of 0 makes Texture.Draw return before any GL draw call.
		assertTrue(blank.LoadSprite(rec.gl, context, "sprite/noimage.spr"));
		assertEquals(1, blank.Total);
		assertEquals(0, blank.Tex.imgWidth);
		assertTrue(rec.quads().isEmpty());
	}

	@Test
	public void loadsLayoutWithImageFromResourceBitmapAndFile() throws Exception {
		Sprite fromRes = new Sprite();
		// The image comes from the 64-wide resource and the layout from hero.spr, and a second
		// identical load again returns false.
		assertTrue(fromRes.LoadSprite(rec.gl, context, R.drawable.tiles, "sprite/hero.spr"));
		assertEquals(64, fromRes.Tex.imgWidth);
		assertEquals(6, fromRes.Total);
		assertFalse(fromRes.LoadSprite(rec.gl, context, R.drawable.tiles, "sprite/hero.spr"));

		Sprite fromBitmap = new Sprite();
		// The caller's bitmap supplies the texture, so its width of 160 becomes imgWidth.
		fromBitmap.LoadSprite(rec.gl, context, Bitmap.createBitmap(160, 24, Bitmap.Config.ARGB_8888), "sprite/num.spr");
		assertEquals(160, fromBitmap.Tex.imgWidth);
		assertEquals(10, fromBitmap.TotalAni);

		// The file loader reads a real path, so the asset is first copied to a temporary file,
		// which is deleted at the end.
		File file = File.createTempFile("hero", ".png");
		try (InputStream in = context.getAssets().open("sprite/hero.png")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Sprite fromFile = new Sprite();
		fromFile.LoadSpriteFromSD(rec.gl, context, file.getPath(), "sprite/num.spr");
		assertEquals(128, fromFile.Tex.imgWidth);
		assertEquals(10, fromFile.Total);
		file.delete();
	}

	@Test
	public void queuedLoadRunsOnLoad() {
		Sprite hero = new Sprite();
		// LoadThread only queues the load: nothing is set until Load runs it, and a second queued
		// load of the same sprite generates no new texture.
		hero.LoadThread(rec.gl, context, R.drawable.tiles, "sprite/hero.spr");
		assertEquals(0, hero.Total);
		hero.Load();
		assertEquals(6, hero.Total);
		assertEquals(64, hero.Tex.imgHeight);
		hero.LoadThread(rec.gl, context, R.drawable.tiles, "sprite/hero.spr");
		hero.Load();
		assertEquals(1, rec.named("glGenTextures").size());
	}

	@Test
	public void imageBecomesOneFrameSpriteCentredOnItsPoint() {
		Sprite image = new Sprite();
		image.LoadBitmap(rec.gl, context, R.drawable.tiles);
		// A 64 x 64 image gets an offset of -32, half its size, so drawn at (100, 100) it covers
		// 68..132 on both axes. A 40 x 30 bitmap gets -15 vertically.
		assertEquals(-32, image.Sx[0]);
		assertEquals(0, image.PutAni(info, 100, 100, 0, 0));
		assertArrayEquals(new float[] { 68, 68, 132, 68, 68, 132, 132, 132 }, lastQuad(), 0.01f);

		image.LoadBitmap(rec.gl, context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		assertEquals(-15, image.Sy[0]);
		image.LoadBitmap(rec.gl, context, "sprite/hero.png");
		assertEquals(128, image.Xsize[0]);

		// A missing asset leaves a zero-sized frame, for which PutAni draws nothing.
		image.LoadBitmap(rec.gl, context, "sprite/none.png");
		assertEquals(0, image.Xsize[0]);
		int drawn = rec.quads().size();
		image.PutAni(info, 100, 100, 0, 0);
		assertEquals(drawn, rec.quads().size());
	}

	@Test
	public void downloadedImageIsUploadedOnALaterDraw() throws Exception {
		byte[] png;
		try (InputStream in = context.getAssets().open("sprite/hero.png")) {
			png = in.readAllBytes();
		}
		// Port 0 takes a free port. Only /hero.png has a handler; other paths get the server's
		// default not-found reply.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hero.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Sprite web = new Sprite();
			web.LoadSpriteURL(rec.gl, context, base + "/hero.png", 40, 20, 6);
			Sprite broken = new Sprite();
			broken.LoadSpriteURL(rec.gl, context, base + "/none.png");
			long end = System.currentTimeMillis() + 10000;
			// The image is uploaded during a later draw, so the loop keeps drawing until PutAni
			// stops returning a negative value or ten seconds pass.
			while (web.PutAni(info, 50, 50, 0, 0) < 0 && System.currentTimeMillis() < end) {
				broken.PutAni(info, 50, 50, 0, 0);
				Thread.sleep(20);
			}
			assertEquals("Bitmap", web.Name);
			// The 40 x 20 size passed to LoadSpriteURL is the frame and texture size, so the frame
			// centred on (50, 50) covers 30..70 by 40..60.
			assertEquals(40, web.Xsize[0]);
			assertEquals(20, web.Tex.imgHeight);
			assertArrayEquals(new float[] { 30, 40, 70, 40, 30, 60, 70, 60 }, lastQuad(), 0.01f);

			Thread.sleep(200);
			// The failed download leaves the sprite empty.
			assertEquals(-1, broken.PutAni(info, 50, 50, 0, 0));
			assertEquals("", broken.Name);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void drawsGameObjectFrameAtItsAnchor() {
		Sprite hero = hero();
		GameObject obj = new GameObject();
		// Motion 1, frame 1 is sheet frame 3 + 1 = 4. Its box ends at 115 and 99, one pixel short
		// of the quad's 116 and 100. Its coordinates select the cell at u 0..0.25, v 0.5..1.
		obj.SetObject(hero, 0, 0, 100, 100, 1, 1);
		hero.PutAni(info, obj);
		assertEquals(4, obj.frmnum);
		assertArrayEquals(new int[] { 84, 68, 115, 99 }, new int[] { obj.x1, obj.y1, obj.x2, obj.y2 });
		assertArrayEquals(new float[] { 84, 68, 116, 68, 84, 100, 116, 100 }, lastQuad(), 0.01f);
		assertArrayEquals(new float[] { 0, 0.5f, 0.25f, 0.5f, 0, 1, 0.25f, 1 }, lastCoords(), 0.001f);
	}

	@Test
	public void scrollAndScreenClipping() {
		Sprite hero = hero();
		GameObject obj = new GameObject();
		obj.SetObject(hero, 0, 0, 100, 100, 0, 0);
		// With scroll on, ScrollX 50 moves the quad from 84 to 34. At ScrollX 200 it lands wholly
		// off screen at -116 and is skipped unless clip is false.
		obj.scroll = true;
		info.ScrollX = 50;
		hero.PutAni(info, obj);
		assertEquals(34, lastQuad()[0], 0.01f);

		info.ScrollX = 200;
		int drawn = rec.quads().size();
		hero.PutAni(info, obj);
		assertEquals(drawn, rec.quads().size());
		obj.clip = false;
		hero.PutAni(info, obj);
		assertEquals(-116, lastQuad()[0], 0.01f);
	}

	@Test
	public void clipRectangleTrimsInScreenCoordinates() {
		Sprite hero = hero();
		GameObject obj = new GameObject();
		obj.SetObject(hero, 0, 0, 100, 100, 0, 0);
		// cx1 trims the left edge from 84 to 90. The rectangle is in screen coordinates: at x 400
		// with ScrollX 300 the object is at screen x 100 again and is trimmed the same way. With
		// cx1 at 150, past the quad's right edge 116, nothing is drawn.
		obj.cx1 = 90;
		obj.cx2 = 200;
		obj.cy2 = 200;
		hero.PutAni(info, obj);
		assertArrayEquals(new float[] { 90, 68, 116, 68, 90, 100, 116, 100 }, lastQuad(), 0.01f);

		// a scrolled object and a clip rectangle on the screen
		obj.x = 400;
		obj.scroll = true;
		info.ScrollX = 300;
		hero.PutAni(info, obj);
		assertEquals(90, lastQuad()[0], 0.01f);
		assertEquals(116, lastQuad()[2], 0.01f);

		int drawn = rec.quads().size();
		obj.cx1 = 150;
		hero.PutAni(info, obj);
		assertEquals(drawn, rec.quads().size());
	}

	@Test
	public void flipScaleAngleFadeAndEffect() {
		Sprite hero = hero();
		GameObject obj = new GameObject();
		obj.SetObject(hero, 0, 0, 100, 100, 0, 0);
		obj.flip = true;
		// Zoom 2 doubles the 32 x 32 frame about its anchor (100, 100), covering 68..132 across
		// and 36..100 down, so the anchor is the frame's bottom centre. The flip makes u run from
		// 0.25 to 0.
		obj.SetZoom(info, 2, 2);
		hero.PutAni(info, obj);
		assertArrayEquals(new int[] { 68, 36, 131, 99 }, new int[] { obj.x1, obj.y1, obj.x2, obj.y2 });
		assertArrayEquals(new float[] { 68, 36, 132, 36, 68, 100, 132, 100 }, lastQuad(), 0.01f);
		assertArrayEquals(new float[] { 0.25f, 0, 0, 0, 0.25f, 0.5f, 0, 0.5f }, lastCoords(), 0.001f);

		obj.flip = false;
		// A negative zoom is stored as 0.
		obj.SetZoom(info, -1, 1);
		assertEquals(0f, obj.scalex, 0);
		obj.SetZoom(info, 1, 1);
		obj.angle = 90;
		obj.trans = 0.5f;
		obj.effect = 1;
		info.Fade = 0.5f;
		// By Texture.Draw's formula, turning 90 degrees about (100, 100) takes the top-left corner
		// (84, 68), offset (-16, -32), to (100 + 32, 100 - 16) = (132, 84). Effect 1 draws with
		// additive blending and then restores the renderer's blend.
		hero.PutAni(info, obj);
		// rotated clockwise about the anchor: the top-left corner goes to the top-right
		assertEquals(132, lastQuad()[0], 0.01f);
		assertEquals(84, lastQuad()[1], 0.01f);
		assertArrayEquals(new Object[] { 0.25f, 0.25f, 0.25f, 0.5f }, rec.named("glColor4f").get(2).args);
		assertArrayEquals(new Object[] { GL10.GL_ONE, GL10.GL_ONE }, rec.named("glBlendFunc").get(0).args);
		assertArrayEquals(new Object[] { GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA }, rec.named("glBlendFunc").get(1).args);
	}

	@Test
	public void directDrawsPlaceFrames() {
		Sprite hero = hero();
		// PutAni returns the sheet frame it drew; here that is 5 for frame 7 of motion 1.
		assertEquals(5, hero.PutAni(info, 100, 100, 1, 7));
		assertEquals(84, lastQuad()[0], 0.01f);
		hero.PutAniFlip(info, 100, 100, 0, 0, 1, 1, 0, 1, 0, true, false);
		assertEquals(0.25f, lastCoords()[0], 0.001f);
		// With ScrollX 200 the scrolled draw is skipped as off screen, PutAniReal ignores
		// scrolling and draws at 84, and PutAniNoClip draws at -116 anyway, which makes four quads
		// in all.
		info.ScrollX = 200;
		hero.PutAni(info, 100, 100, 0, 0, 1, 1, 0, 1, 0, true, true);
		hero.PutAniReal(info, 100, 100, 0, 0);
		assertEquals(84, lastQuad()[0], 0.01f);
		hero.PutAniNoClip(info, 100, 100, 0, 0, 1, 1, 0, 1, 0, true, true);
		assertEquals(-116, lastQuad()[0], 0.01f);
		assertEquals(4, rec.quads().size());
		// The clip amounts cut left, top, right and bottom: 84 + 4 = 88, 68 + 2 = 70, 116 - 8 =
		// 108, and the bottom stays at 100.
		hero.PutAniClip(info, 100, 100, 0, 0, 1, 1, 0, 1, 0, true, false, 4, 2, 8, 0);
		assertArrayEquals(new float[] { 88, 70, 108, 70, 88, 100, 108, 100 }, lastQuad(), 0.01f);
		hero.PutAniRealClip(info, 100, 100, 0, 0, 0, 0, 16, 0);
		assertEquals(100, lastQuad()[2], 0.01f);
		// PutImage places a frame by its top-left corner, without the anchor offset. Without a
		// frame it draws the whole 128-wide sheet, which PutImageClip trims by 8 on each side and
		// by 32 at the bottom.
		hero.PutImage(info, 5, 6, 4);
		assertArrayEquals(new float[] { 5, 6, 37, 6, 5, 38, 37, 38 }, lastQuad(), 0.01f);
		hero.PutImage(info, 0, 0);
		assertEquals(128, lastQuad()[2], 0.01f);
		hero.PutImageClip(info, 0, 0, 1, 1, 0, 1, 0, true, 8, 0, 8, 32);
		assertArrayEquals(new float[] { 8, 0, 120, 0, 8, 32, 120, 32 }, lastQuad(), 0.01f);

		info.ScrollX = 0;
		ButtonObject button = new ButtonObject();
		button.SetButton(hero, 0, 0, 50, 60, 0);
		button.PutSprite(info);
		// The draw starts from the button's drawn left edge 50 - 16 = 34, adds the offset of 10
		// and then the frame's own -16, giving 28. A GameObject gives the same result.
		hero.PutAni(button, info, 10, 0, 1, 0, 1, 1, 0, 1, 0, true, false);
		assertEquals(34 + 10 - 16, lastQuad()[0], 0.01f);
		GameObject obj = new GameObject();
		obj.SetObject(hero, 0, 0, 50, 60, 0, 0);
		obj.PutSprite(info);
		hero.PutAni(obj, info, 10, 0, 1, 0, 1, 1, 0, 1, 0, true, false);
		assertEquals(34 + 10 - 16, lastQuad()[0], 0.01f);
	}

	@Test
	public void motionOutOfRangeDrawsNothing() {
		Sprite hero = hero();
		// Motions 2 and -1 are outside the sheet's two motions, so nothing is drawn and -1 is
		// returned.
		assertEquals(-1, hero.PutAni(info, 100, 100, 2, 0));
		assertEquals(-1, hero.PutAniRealClip(info, 100, 100, -1, 0, 0, 0, 0, 0));
		GameObject obj = new GameObject();
		obj.SetObject(hero, 0, 0, 100, 100, 2, 0);
		hero.PutAni(info, obj);
		assertTrue(rec.quads().isEmpty());
	}

	@Test
	public void drawsNumbersWithDigitSprite() {
		Sprite num = new Sprite();
		num.LoadSprite(rec.gl, context, "sprite/num.spr");
		// Digits are 16 wide, so 205 drawn from x 10 ends at 10 + 3 x 16 = 58. With spacing 12,
		// right alignment at 200 ends at 164, centring on 100 spans 82..118, and left alignment
		// from 100 ends at 136.
		assertEquals(58, num.PutValue(info, 10, 5, 0, 205, true));
		assertEquals(164, num.PutValueRight(info, 200, 5, 0, 205, 12, true));
		assertEquals(118, num.PutValueCenter(info, 100, 5, 0, 205, 12, true));
		assertEquals(136, num.PutValue(info, 100, 5, 0, 205, 12, true));
		List<float[]> quads = rec.quads();
		float[] x = new float[12];
		for (int i = 0; i < 12; i++) x[i] = quads.get(i)[0];
		assertArrayEquals(new float[] { 10, 26, 42, 200, 188, 176, 82, 94, 106, 100, 112, 124 }, x, 0.01f);
		// the digit 5 is the sixth frame of the sheet
		assertEquals(80f / 160, ((float[])rec.named("glTexCoordPointer").get(2).args[3])[0], 0.001f);

		ButtonObject button = new ButtonObject();
		button.SetButton(num, 0, 0, 40, 50, 0);
		button.PutSprite(info);
		// Relative to the button, the return value counts from its left edge: 2 plus two 16-wide
		// digits.
		assertEquals(2 + 32, num.PutValue(button, info, 2, 0, 0, 42, true));
		assertEquals(58, lastQuad()[0], 0.01f);
		assertEquals(42, num.PutValueCenter(button, info, 30, 0, 0, 42, 12, true));
		assertEquals(6, num.PutValueRight(button, info, 30, 0, 0, 42, 12, true));
		assertEquals(24, num.PutValue(button, info, 0, 0, 0, 42, 12, true));
		// the minus sign has no digit frame and takes no room
		assertEquals(26, num.PutValue(info, 10, 5, 0, -5, true));
		assertEquals(2 + 32, num.PutValue(button, info, 2, 0, 0, -42, true));
		button.show = false;
		// A hidden button suppresses the values drawn on it.
		int drawn = rec.quads().size();
		num.PutValue(button, info, 0, 0, 0, 42, true);
		assertEquals(drawn, rec.quads().size());
	}

	@Test
	public void releaseFreesTexturesAndAllowsReload() throws Exception {
		Sprite hero = hero();
		// Release deletes GL name 1 and clears Name, and the reload then receives name 2.
		hero.Release();
		assertArrayEquals(new int[] { 1 }, (int[])rec.named("glDeleteTextures").get(0).args[1]);
		assertEquals("", hero.Name);
		// drawing the released sprite must not start a download that releases the reload
		assertEquals(-1, hero.PutAni(info, 0, 0, 0, 0));
		assertTrue(hero.LoadSprite(rec.gl, context, "sprite/hero.spr"));
		Thread.sleep(100);
		assertEquals(2, hero.Tex.textures[0]);
		assertEquals(6, hero.Total);

		Sprite wide = new Sprite();
		wide.LoadSprite(rec.gl, context, "sprite/wide.spr");
		// Releasing the split sheet empties TexList; by then four glDeleteTextures calls have been
		// recorded across both sprites.
		wide.Release();
		assertEquals(0, wide.TexList.size());
		assertEquals(4, rec.named("glDeleteTextures").size());
	}
}
