package bradeto.engine.lib;

import static org.junit.Assert.*;

import bradeto.engine.example.R;
import bradeto.engine.stubs.RecordingGL;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileTest {
	private final RecordingGL rec = new RecordingGL();
	private final GameInfo info = new GameInfo();
	private final Tile map = new Tile();

	// stage.map: 12 x 10 cells; layer 0 alternates tiles 1 and 2 (3 and 4 on row 4), layer 1 has
	// tile 3 down column 0, layer 4 holds 2 on row 4, and the attribute is 1 on column 0
	@Before
	public void setUp() {
		info.ScreenX = 320;
		info.ScreenY = 240;
		map.LoadTile(rec.gl, RuntimeEnvironment.getApplication(), R.drawable.tiles, 32, 32);
		map.LoadMap(RuntimeEnvironment.getApplication(), "map/stage.map");
	}

	private float[] coords(int index) {
		return (float[])rec.named("glTexCoordPointer").get(index).args[3];
	}

	@Test
	public void drawsTheCellsCoveringTheScreen() {
		assertEquals(384, map.MaxX);
		map.DrawMap(0, info);
		List<float[]> quads = rec.quads();
		// 11 columns by 9 rows: one more than the screen holds each way
		assertEquals(99, quads.size());
		assertArrayEquals(new float[] { 32, 0, 64, 0, 32, 32, 64, 32 }, quads.get(1), 0.01f);
		assertArrayEquals(new float[] { 0, 0, 0.5f, 0, 0, 0.5f, 0.5f, 0.5f }, coords(0), 0.001f);
		assertEquals(0.5f, coords(1)[0], 0.001f);
		// row 4 draws tiles 3 and 4 from the atlas' second row
		assertEquals(0.5f, coords(4 * 11)[1], 0.001f);

		// a tile lower in the atlas than the screen is high still draws
		rec.calls.clear();
		info.ScreenY = 30;
		map.PutTile(info, 0, 0, 3);
		assertEquals(1, rec.quads().size());
	}

	@Test
	public void scrolledMapStartsPartWayIntoACell() {
		info.ScrollX = 70;
		info.ScrollY = 40;
		map.DrawMap(0, info);
		List<float[]> quads = rec.quads();
		assertEquals(-6, quads.get(0)[0], 0.01f);
		assertEquals(-8, quads.get(0)[1], 0.01f);
		// cell (2, 1) holds tile 2
		assertEquals(0.5f, coords(0)[0], 0.001f);
		// columns 2 to 11 remain, the tenth of them ends the map
		assertEquals(10 * 9, quads.size());

		rec.calls.clear();
		info.ScrollX = 0;
		map.DrawMap(1, info);
		assertEquals(9, rec.quads().size());
	}

	@Test
	public void attributesInsideAndOutsideTheMap() {
		assertEquals(1, map.GetAttr(0, 3));
		assertEquals(0, map.GetAttr(1, 3));
		map.SetAttr(1, 3, (byte)200);
		assertEquals(200, map.GetAttr(1, 3));
		assertEquals(100, map.GetAttr(-1, 0));
		assertEquals(100, map.GetAttr(12, 0));
		map.SetAttr(12, 0, (byte)5);

		assertEquals(2, map.GetMapAttr(5, 4));
		map.SetMapAttr(5, 4, (byte)7);
		assertEquals(7, map.GetMapAttr(5, 4));
		assertEquals(100, map.GetMapAttr(0, 10));
	}
}
