/*
 * Loads a frame-based sprite from app assets and draws its animation frames through OpenGL ES 1.x.
 * A sprite file gives frame rectangles on one image. A companion ".ani" file maps animation
 * entries to frames with per-entry offsets and groups the entries into motions, and a ".cbm" file
 * holds one collision byte map per frame. Images become a single Texture, except that the
 * asset-name loader splits an image larger than 1024 pixels on a side into one Texture per frame
 * in TexList; every draw path uses TexList whenever it is non-empty. Each loader stores the GL10
 * handle in gl, which drawing and Release reuse, so a load must come before any draw. URL sprites
 * are only recorded when requested and are fetched lazily by DoLoadURL at the start of each PutAni
 * variant.
 */
package bradeto.engine.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Frames are reached in three steps. A motion m covers the animation entries Start[m] to Start[m]
 * + Count[m] - 1. An entry e names a frame rectangle Num[e] and the offsets Sx[e], Sy[e], Dx[e],
 * Dy[e]. The rectangle gives the source region X1..Y2 of the image. The PutAni variants clamp the
 * frame within the motion, and they reject a motion outside 0..TotalMot-1 or a rectangle index
 * outside 0..Total-1.
 */
public class Sprite {

	/**
	 * Number of frame rectangles. After a load, X1, Y1, X2, Y2, Xsize and Ysize each hold Total
	 * entries. Corners are inclusive, so X1 = 10 and X2 = 41 give Xsize 32.
	 */
	public int Total = 0;
	public int[] X1;
	public int[] Y1;
	public int[] X2;
	public int[] Y2;
	public int[] Xsize;
	public int[] Ysize;
	/**
	 * Number of animation entries read from the ".ani" file, or 1 for the whole-image loaders;
	 * Num, Sx, Sy, Dx and Dy are sized by it.
	 */
	public int TotalAni = 0;
	public int[] Num;
	public int[] Sx;
	public int[] Sy;
	public int[] Dx;
	public int[] Dy;
	/**
	 * Number of motions; Count and Start are sized by it. Every PutAni variant returns early when
	 * the requested motion is not below it, which is how a released or not yet loaded sprite draws
	 * nothing.
	 */
	public int TotalMot = 0;
	public int[] Count;
	public int[] Start;
	/**
	 * Resource id of the last resource-based load, and -1 after the other loaders or a release.
	 * Together with Name it lets LoadSprite and LoadThread skip a request for what is already
	 * loaded.
	 */
	public int ResNum = -1;
	/**
	 * thResource and thName, with thContext, are the arguments LoadThread saves for Load() to
	 * replay.
	 */
	public int thResource = -1;
	/**
	 * GL handle captured by the most recent load call. Release, PutImage and every draw variant
	 * reuse it; none of them take a GL argument themselves.
	 */
	private GL10 gl;
	/**
	 * Whole-sheet texture, used when TexList is empty. Release deletes its GL texture name but
	 * keeps the object for the next load.
	 */
	public Texture Tex = new Texture();
	/**
	 * Per-frame textures, one per frame rectangle in frame order. Only the asset-name loader fills
	 * it, and only for large images, so its index equals the frame number.
	 */
	public ArrayList<Texture> TexList = new ArrayList<Texture>();
	/**
	 * Empty means nothing is loaded: Release acts only when it is non-empty, and DoLoadURL starts
	 * a download only while it is empty. The whole-image loaders set it to "Bitmap".
	 */
	public String Name = "";
	/**
	 * Read from the first four bytes of the ".cbm" file and kept for callers; nothing in this
	 * class uses it for drawing.
	 */
	public int CrashRatio;
	/**
	 * CXsize, CYsize and Crash are parallel per-frame arrays from the ".cbm" file, where Crash[i]
	 * holds CXsize[i] * CYsize[i] bytes. Release does not clear them.
	 */
	public int CXsize[];
	public int CYsize[];
	public byte[][] Crash;
	class crash_map {
		public byte[] data;
	}
	/**
	 * Copied into each Texture before it is loaded, so changing it affects later loads unless
	 * SetAntialiasing also pushes it into the existing textures.
	 */
	public boolean Antialiasing = true;
	public String thName;
	/**
	 * Written by the download's completion listener and read by DoLoadURL on each draw call; once
	 * set, it is turned into the texture through LoadBitmap.
	 */
	public Bitmap httpBitmap = null;
	private String httpURL = null;
	private int httpWidth = 0;
	private int httpHeight = 0;
	private int httpRound = 0;
	/**
	 * Set once a download thread has been started, so repeated draw calls start only one download;
	 * cleared by Release.
	 */
	private boolean httpLoaded = false;
	private Context thContext;
	/**
	 * Bitmap configuration copied into each Texture's TextureConfig before loading; SetConfig
	 * changes only loads made after it.
	 */
	private Bitmap.Config myConfig = Bitmap.Config.ARGB_8888;
	
	/**
	 * Raised by LoadThread to mark a pending load for Load(). Release clears it, and so does a
	 * load that completes its parse without an IOException.
	 */
	private boolean Load = false;

	/**
	 * Acts only when something is loaded, that is, when Name is non-empty. It resets the counts
	 * and load flags, and deletes the GL texture of every per-frame texture and of Tex through the
	 * stored gl. It leaves an empty TexList, so later draws stop at the TotalMot check. The frame
	 * arrays stay in place.
	 */
	public void Release() {
		if (Name.length() > 0) {
			Name = "";
			thResource = -1;
			ResNum = -1;
			TotalAni = 0;
			TotalMot = 0;
			Total = 0;
			Load = false;
			httpLoaded = false;

			if (TexList != null) {
				// Walks from the end so that remove(i) never shifts an entry that has yet to be
				// deleted.
				for(int i = TexList.size() - 1; i >= 0; i--) {
					gl.glDeleteTextures(1, TexList.get(i).textures, 0);
					TexList.get(i).Release();
					TexList.remove(i);
				}
			}

			if (Tex != null) {
				gl.glDeleteTextures(1, Tex.textures, 0);
			}
			
			TexList = null;
			// A fresh list makes TexList.size() 0, so draws use Tex until a load fills the list
			// again.
			TexList = new ArrayList<Texture>();
		}
	}
	
	/**
	 * Replays the load recorded by LoadThread with the saved GL handle, context, resource and
	 * name. While nothing is pending it does nothing, and a completed load clears the flag, so
	 * further calls do nothing.
	 */
	public void Load() {
		if (Load) {
			LoadSprite(gl, thContext, thResource, thName);
		}
	}
	
	public void SetConfig(Bitmap.Config config) {
		myConfig = config;
	}
	
	/**
	 * Stores the flag for later loads and sets it on Tex and on each per-frame texture already
	 * created. What an existing texture does with the flag depends on Texture.
	 */
	public void SetAntialiasing(GL10 gc, boolean flag) {
		Antialiasing = flag;
		
		if (Tex != null) {
			Tex.Antialiasing = flag;
		}

		if (TexList != null) {
			for(int i = 0; i < TexList.size(); i++) {
				TexList.get(i).Antialiasing = flag;
			}
		}
	}

	/**
	 * Records the request instead of loading, so the texture work happens only when Load() is
	 * called later. A request matching the loaded Name and ResNum is dropped. Nothing is released
	 * or read here.
	 */
	public void LoadThread(GL10 gc, Context context, int resource, String sprite_name) {
		if ((Name.equals(sprite_name)) && (ResNum == resource)) return;

		gl = gc;
		thContext = context;
		thName = sprite_name;
		thResource = resource;
		Load = true;
	}

	/**
	 * Loads frame data from the asset sprite_name, the image from the resource id, then the ".ani"
	 * and ".cbm" assets derived from the name, in that order. Returns false only when Name and
	 * ResNum already match; otherwise it returns true, also when an asset fails to open. In that
	 * case the IOException ends the load at that point, and the parts read before it stay in
	 * place.
	 */
	public boolean LoadSprite(GL10 gc, Context context, int resource, String sprite_name) {
		byte[] data;
		InputStream file;
		
		try {
			gl = gc;
			
			// Checked before Release, so asking again for the loaded sprite keeps its textures
			// instead of rebuilding them.
			if ((Name.equals(sprite_name)) && (ResNum == resource)) return false;
			// Must come before Name is set: Release does nothing while Name is empty, and it
			// clears Name itself.
			Release();

			Name = sprite_name;
			ResNum = resource;
		
			file = context.getAssets().open(sprite_name);
			// The buffer is sized from available() and filled by a single read; an empty asset
			// skips all the parsing below.
			data = new byte[file.available()];
			file.read(data);
			file.close();
		
			if (data.length > 0) {
				// Bytes 0 to 19 are the header, skipped here because this overload takes its image
				// from the resource id; the frame count sits at byte 20.
				int idx = 20;

				// After the count, each frame takes 16 bytes: X1, Y1, X2 and Y2, four bytes each.
				// Frame i therefore starts at byte 24 + 16 * i, for example byte 56 for frame 2.
				Total = ParseUtil.GetInteger(data, idx);
				idx += 4;
			
				X1 = new int[Total];
				Y1 = new int[Total];
				X2 = new int[Total];
				Y2 = new int[Total];
				Xsize = new int[Total];
				Ysize = new int[Total];

				for (int i = 0; i < Total; i++) {
					X1[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Y1[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					X2[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Y2[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Xsize[i] = (X2[i] - X1[i] + 1);
					Ysize[i] = (Y2[i] - Y1[i] + 1);
				}

				// Antialiasing and config must be set before LoadTexture so the new texture is
				// created with them.
				Tex.Antialiasing = Antialiasing;
				Tex.TextureConfig = myConfig;
				Tex.LoadTexture(gl, context, resource);
			
				{
					// Animation data sits next to the sprite file with the extension replaced by "ani"
					char[] str = sprite_name.toCharArray();

					// Overwrites the three characters after the first '.' in the whole path, so
					// "hero.spr" becomes "hero.ani". The name needs at least three characters
					// after that dot, and a name with no dot is left unchanged.
					for (int i = 0; i < sprite_name.length(); i++) {
						if (str[i] == '.') {
							str[i + 1] = 'a';
							str[i + 2] = 'n';
							str[i + 3] = 'i';						
							break;
						}
					}

					String ani = String.copyValueOf(str);
					file = context.getAssets().open(ani);
					data = new byte[file.available()];
					file.read(data);
					file.close();
				
					if (data.length > 0) {
						String version;
						idx = 0;

						// The first six bytes are compared with "VER2.0". On a match they are
						// skipped and each entry carries five values; otherwise the count starts
						// at byte 0 and each entry carries three.
						version = ParseUtil.GetStringLength(data, idx, 6);

						if (version.equals("VER2.0")) {
							idx += 6;
						}

						// Entries follow the count as Num, Sx, Sy, plus Dx and Dy for VER2.0, so
						// an entry takes 20 bytes in the tagged format and 12 in the untagged one.
						TotalAni = ParseUtil.GetInteger(data, idx);
						idx += 4;

						Num = new int[TotalAni];
						Sx = new int[TotalAni];
						Sy = new int[TotalAni];
						Dx = new int[TotalAni];
						Dy = new int[TotalAni];

						for (int i = 0; i < TotalAni; i++) {
							Num[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Sx[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Sy[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							
							if (version.equals("VER2.0")) {
								Dx[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
								Dy[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
							} else {
								// Untagged files have no second offset pair. Zeros make the Sx -
								// Dx and Sy - Dy used when drawing reduce to Sx and Sy.
								Dy[i] = Dx[i] = 0;
							}
						}

						// The motion table follows the last entry: a count, then Count and Start
						// for each motion, 8 bytes per motion.
						TotalMot = ParseUtil.GetInteger(data, idx);
						idx += 4;

						Count = new int[TotalMot];
						Start = new int[TotalMot];			

						for (int i = 0; i < TotalMot; i++) {
							Count[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Start[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
						}
					}

					// Collision maps use the extension "cbm"
					{
						// The same first-dot rewrite as above, giving "hero.cbm" for "hero.spr".
						str = sprite_name.toCharArray();
					
						for (int i = 0; i < sprite_name.length(); i++) {
							if (str[i] == '.') {
								str[i + 1] = 'c';
								str[i + 2] = 'b';
								str[i + 3] = 'm';
								break;
							}
						}
					
						String crash = String.copyValueOf(str);

						file = context.getAssets().open(crash);
						data = new byte[file.available()];
						file.read(data);
						file.close();

						if (data.length > 0) {
							idx = 0;

							// Layout: the ratio, then for each of the Total frames from the sprite
							// file a width, a height and width * height map bytes; the file holds
							// no frame count of its own. With a first map of 4 by 3, the next
							// width is read at byte 4 + 8 + 12 = 24.
							CrashRatio = ParseUtil.GetInteger(data, idx);
							idx += 4;

							CXsize = new int[Total];
							CYsize = new int[Total];
							Crash = new byte[Total][];

							for (int i = 0; i < Total; i++) {
								CXsize[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
								CYsize[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;

								int size = CXsize[i] * CYsize[i];
								Crash[i] = new byte[size];

								// Each map is copied out of the file buffer into its own array, so
								// the buffer can be dropped after parsing.
								System.arraycopy(data, idx, Crash[i], 0, size);
								idx += size;
							}
						}
					}
				}
			}
			// Clears the pending flag set by LoadThread; an IOException skips this line.
			Load = false;
		} catch (IOException e) {
		}

		// true means a load was attempted, not that every file was found.
		return true;
	}

	/**
	 * Same parsing as the resource overload, but the texture comes from the given bitmap. There is
	 * no duplicate check, so every call releases and rebuilds. ResNum is set to -1, so a later
	 * resource-based load of the same name is not skipped.
	 */
	public boolean LoadSprite(GL10 gc, Context context, Bitmap bitmap, String sprite_name) {
		byte[] data;
		InputStream file;
		
		try {
			gl = gc;
			Release();
	
			Name = sprite_name;
			ResNum = -1;
		
			file = context.getAssets().open(sprite_name);
			data = new byte[file.available()];
			file.read(data);
			file.close();
		
			if (data.length > 0) {
				// Starts at byte 20 again; the header's image name is not read, because the bitmap
				// argument supplies the image.
				int idx = 20;

				Total = ParseUtil.GetInteger(data, idx);
				idx += 4;
			
				X1 = new int[Total];
				Y1 = new int[Total];
				X2 = new int[Total];
				Y2 = new int[Total];
				Xsize = new int[Total];
				Ysize = new int[Total];

				for (int i = 0; i < Total; i++) {
					X1[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Y1[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					X2[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Y2[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Xsize[i] = (X2[i] - X1[i] + 1);
					Ysize[i] = (Y2[i] - Y1[i] + 1);
				}

				Tex.Antialiasing = Antialiasing;
				Tex.TextureConfig = myConfig;
				// The bitmap is handed to Tex and not recycled here, so the caller keeps it.
				Tex.LoadTexture(gl, context, bitmap);
			
				{
					// Same "ani" extension rewrite as in the resource overload, read from assets
					// next to sprite_name.
					char[] str = sprite_name.toCharArray();

					for (int i = 0; i < sprite_name.length(); i++) {
						if (str[i] == '.') {
							str[i + 1] = 'a';
							str[i + 2] = 'n';
							str[i + 3] = 'i';						
							break;
						}
					}

					String ani = String.copyValueOf(str);
					file = context.getAssets().open(ani);
					data = new byte[file.available()];
					file.read(data);
					file.close();
				
					if (data.length > 0) {
						String version;
						idx = 0;

						// The entry count's position depends on the tag exactly as in the resource
						// overload: byte 6 for "VER2.0", byte 0 otherwise.
						version = ParseUtil.GetStringLength(data, idx, 6);

						if (version.equals("VER2.0")) {
							idx += 6;
						}

						TotalAni = ParseUtil.GetInteger(data, idx);
						idx += 4;

						Num = new int[TotalAni];
						Sx = new int[TotalAni];
						Sy = new int[TotalAni];
						Dx = new int[TotalAni];
						Dy = new int[TotalAni];

						for (int i = 0; i < TotalAni; i++) {
							Num[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Sx[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Sy[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							
							if (version.equals("VER2.0")) {
								Dx[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
								Dy[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
							} else {
								Dy[i] = Dx[i] = 0;
							}
						}

						TotalMot = ParseUtil.GetInteger(data, idx);
						idx += 4;

						Count = new int[TotalMot];
						Start = new int[TotalMot];			

						for (int i = 0; i < TotalMot; i++) {
							Count[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Start[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
						}
					}

					{
						str = sprite_name.toCharArray();
					
						for (int i = 0; i < sprite_name.length(); i++) {
							if (str[i] == '.') {
								str[i + 1] = 'c';
								str[i + 2] = 'b';
								str[i + 3] = 'm';
								break;
							}
						}
					
						// The number of collision maps is taken from Total parsed above, so the
						// sprite file must be read first.
						String crash = String.copyValueOf(str);

						file = context.getAssets().open(crash);
						data = new byte[file.available()];
						file.read(data);
						file.close();

						if (data.length > 0) {
							idx = 0;

							CrashRatio = ParseUtil.GetInteger(data, idx);
							idx += 4;

							CXsize = new int[Total];
							CYsize = new int[Total];
							Crash = new byte[Total][];

							for (int i = 0; i < Total; i++) {
								CXsize[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
								CYsize[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;

								int size = CXsize[i] * CYsize[i];
								Crash[i] = new byte[size];

								System.arraycopy(data, idx, Crash[i], 0, size);
								idx += size;
							}
						}
					}
				}
			}
			// Reached only when all three assets opened.
			Load = false;
		} catch (IOException e) {
		}

		return true;
	}

	/**
	 * Returns null when the asset cannot be opened. BitmapFactory.decodeStream also returns null
	 * for data it cannot decode, so callers must accept null.
	 */
	private Bitmap getBitmapFromAsset(Context mContext, String strName) {
	       AssetManager assetManager = mContext.getAssets();

	       InputStream istr;
	       Bitmap bitmap = null;
	       try {
	          istr = assetManager.open(strName);
	          bitmap = BitmapFactory.decodeStream(istr);
	          istr.close();
	       } catch (IOException e) {
	       return null;
	       }

	       return bitmap;
	}
	
	/**
	 * Reads the image name from the sprite header and decodes that image from the sprite's folder.
	 * It uploads the image either as one texture or as one texture per frame, then reads the
	 * ".ani" and ".cbm" assets. The duplicate check compares Name only, so a name already loaded
	 * through another overload also returns false. ResNum keeps whatever value Release left.
	 */
	public boolean LoadSprite(GL10 gc, Context context, String sprite_name) {
		byte[] data;
		InputStream file;

		try {
			gl = gc;

			// Stays empty for a name without '/', in which case the image name from the header is
			// used as is.
			String folder = "";

			// The sprite file's folder, so "sprites/hero.spr" gives "sprites/" and "a/b/c.spr" gives
			// "a/b/". The image name from the header is resolved against it.
			if (sprite_name.indexOf("/") >= 0) {
				folder = String.copyValueOf(sprite_name.toCharArray(), 0, sprite_name.lastIndexOf("/")) + "/";
			}

			if (Name.equals(sprite_name)) return false;
			Release();
		
			Name = sprite_name;
		
			file = context.getAssets().open(sprite_name);
			data = new byte[file.available()];
			file.read(data);
			file.close();

			// The image file name is stored null-terminated in the first 20 bytes
			int k = 0;
			
			// k ends at the first zero byte or at 20. "hero.png" followed by a zero gives k = 8,
			// and a name filling all 20 bytes without a zero is taken whole.
			for (k = 0; k < 20; k++) {
				if (data[k] == 0) break;
			}
			
			byte[] textutf8 = new byte[k];
			
			System.arraycopy(data, 0, textutf8, 0, k);
			
			// new String(byte[]) decodes with the platform default charset.
			String fname = new String(textutf8);

			// Decides whether frames get their own textures; it stays false when the image could
			// not be decoded.
			boolean pooling = false;

			if (data.length > 0) {
				int idx = 20;

				Total = ParseUtil.GetInteger(data, idx);
				idx += 4;
			
				X1 = new int[Total];
				Y1 = new int[Total];
				X2 = new int[Total];
				Y2 = new int[Total];
				Xsize = new int[Total];
				Ysize = new int[Total];

				// The folder prefix is joined to the header name, so "sprites/" and "hero.png"
				// give "sprites/hero.png".
				Bitmap bitmap = getBitmapFromAsset(context, folder + fname);

				// Images larger than 1024 pixels are split into one texture per frame
				if ((bitmap != null) && ((bitmap.getWidth() > 1024) || (bitmap.getHeight() > 1024))) pooling = true;

				for (int i = 0; i < Total; i++) {
					X1[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Y1[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					X2[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Y2[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Xsize[i] = (X2[i] - X1[i] + 1);
					Ysize[i] = (Y2[i] - Y1[i] + 1);

					if (pooling) {
						Texture temptex = new Texture();
						
						temptex.Antialiasing = Antialiasing;
						// Cuts the frame's rectangle out of the full image. X1, Y1, Xsize and
						// Ysize must already be parsed for this frame, which is why the texture
						// work sits inside the parsing loop.
						Bitmap bmp = Bitmap.createBitmap(bitmap, X1[i], Y1[i], Xsize[i], Ysize[i]);
						temptex.TextureConfig = myConfig;
						temptex.LoadTexture(gl, context, bmp);
				
						// Added in frame order, keeping each TexList index equal to its frame
						// index, which the draw calls rely on when they use TexList.get(frame).
						TexList.add(temptex);
						// The cut-out is recycled right after LoadTexture, so only one frame copy
						// exists at a time beside the full image.
						bmp.recycle();
						bmp = null;
						temptex = null;
					}
				}

				// Images that were not split go into Tex as a whole and are drawn by source
				// rectangle; a null bitmap also reaches this call.
				if (!pooling) {
					Tex.Antialiasing = Antialiasing;
					Tex.TextureConfig = myConfig;
					Tex.LoadTexture(gl, context, bitmap);
				}

				// The decoded image belongs to this method, and it is recycled once every texture
				// has been created from it.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}

				{
					char[] str = sprite_name.toCharArray();

					for (int i = 0; i < sprite_name.length(); i++) {
						if (str[i] == '.') {
							str[i + 1] = 'a';
							str[i + 2] = 'n';
							str[i + 3] = 'i';						
							break;
						}
					}

					String ani = String.copyValueOf(str);
					file = context.getAssets().open(ani);
					data = new byte[file.available()];
					file.read(data);
					file.close();
				
					if (data.length > 0) {
						String version;
						idx = 0;

						version = ParseUtil.GetStringLength(data, idx, 6);

						if (version.equals("VER2.0")) {
							idx += 6;
						}

						TotalAni = ParseUtil.GetInteger(data, idx);
						idx += 4;

						Num = new int[TotalAni];
						Sx = new int[TotalAni];
						Sy = new int[TotalAni];
						Dx = new int[TotalAni];
						Dy = new int[TotalAni];

						for (int i = 0; i < TotalAni; i++) {
							Num[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Sx[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Sy[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							
							if (version.equals("VER2.0")) {
								Dx[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
								Dy[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
							} else {
								Dy[i] = Dx[i] = 0;
							}
						}

						TotalMot = ParseUtil.GetInteger(data, idx);
						idx += 4;

						Count = new int[TotalMot];
						Start = new int[TotalMot];			

						for (int i = 0; i < TotalMot; i++) {
							Count[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Start[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
						}
					}

					{
						str = sprite_name.toCharArray();
					
						for (int i = 0; i < sprite_name.length(); i++) {
							if (str[i] == '.') {
								str[i + 1] = 'c';
								str[i + 2] = 'b';
								str[i + 3] = 'm';
								break;
							}
						}
					
						String crash = String.copyValueOf(str);

						file = context.getAssets().open(crash);
						data = new byte[file.available()];
						file.read(data);
						file.close();

						if (data.length > 0) {
							idx = 0;

							CrashRatio = ParseUtil.GetInteger(data, idx);
							idx += 4;

							CXsize = new int[Total];
							CYsize = new int[Total];
							Crash = new byte[Total][];

							for (int i = 0; i < Total; i++) {
								CXsize[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
								CYsize[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;

								int size = CXsize[i] * CYsize[i];
								Crash[i] = new byte[size];

								System.arraycopy(data, idx, Crash[i], 0, size);
								idx += size;
							}
						}
					}
				}
			}

			Load = false;
		} catch (IOException e) {
		}

		return true;
	}
	
	/**
	 * Stores the flag on the field before delegating, so it is copied into the textures that load
	 * creates; it also stays in effect for later loads.
	 */
	public boolean LoadSprite(GL10 gc, Context context, String sprite_name, boolean antialiasing) {
		Antialiasing = antialiasing;
		return LoadSprite(gc, context, sprite_name);
	}	
	
	/**
	 * Frame, ".ani" and ".cbm" data come from assets named after sprite_name, while the image
	 * comes from Tex.LoadTextureFromSD with image_name. The duplicate check compares Name only.
	 */
	public boolean LoadSpriteFromSD(GL10 gc, Context context, String image_name, String sprite_name) {
		byte[] data;
		InputStream file;
		
		try {
			gl = gc;
	
			if (Name.equals(sprite_name)) return false;
			Release();

			Name = sprite_name;
		
			file = context.getAssets().open(sprite_name);
			data = new byte[file.available()];
			file.read(data);
			file.close();
		
			if (data.length > 0) {
				int idx = 20;

				Total = ParseUtil.GetInteger(data, idx);
				idx += 4;
			
				X1 = new int[Total];
				Y1 = new int[Total];
				X2 = new int[Total];
				Y2 = new int[Total];
				Xsize = new int[Total];
				Ysize = new int[Total];

				for (int i = 0; i < Total; i++) {
					X1[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Y1[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					X2[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Y2[i] = ParseUtil.GetInteger(data, idx);
					idx += 4;
					Xsize[i] = (X2[i] - X1[i] + 1);
					Ysize[i] = (Y2[i] - Y1[i] + 1);
				}

				Tex.Antialiasing = Antialiasing;
				Tex.TextureConfig = myConfig;
				// Only the image source differs from the other loaders; the frame rectangles
				// parsed above still index into this image.
				Tex.LoadTextureFromSD(gl, context, image_name);
			
				{
					char[] str = sprite_name.toCharArray();

					for (int i = 0; i < sprite_name.length(); i++) {
						if (str[i] == '.') {
							str[i + 1] = 'a';
							str[i + 2] = 'n';
							str[i + 3] = 'i';						
							break;
						}
					}

					String ani = String.copyValueOf(str);
					file = context.getAssets().open(ani);
					data = new byte[file.available()];
					file.read(data);
					file.close();
				
					if (data.length > 0) {
						String version;
						idx = 0;

						version = ParseUtil.GetStringLength(data, idx, 6);

						if (version.equals("VER2.0")) {
							idx += 6;
						}

						TotalAni = ParseUtil.GetInteger(data, idx);
						idx += 4;

						Num = new int[TotalAni];
						Sx = new int[TotalAni];
						Sy = new int[TotalAni];
						Dx = new int[TotalAni];
						Dy = new int[TotalAni];

						for (int i = 0; i < TotalAni; i++) {
							Num[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Sx[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Sy[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							
							if (version.equals("VER2.0")) {
								Dx[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
								Dy[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
							} else {
								Dy[i] = Dx[i] = 0;
							}
						}

						TotalMot = ParseUtil.GetInteger(data, idx);
						idx += 4;

						Count = new int[TotalMot];
						Start = new int[TotalMot];			

						for (int i = 0; i < TotalMot; i++) {
							Count[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
							Start[i] = ParseUtil.GetInteger(data, idx);
							idx += 4;
						}
					}

					{
						str = sprite_name.toCharArray();
					
						for (int i = 0; i < sprite_name.length(); i++) {
							if (str[i] == '.') {
								str[i + 1] = 'c';
								str[i + 2] = 'b';
								str[i + 3] = 'm';
								break;
							}
						}
					
						String crash = String.copyValueOf(str);

						// Same ".cbm" layout as the other loaders, one map per frame parsed above.
						file = context.getAssets().open(crash);
						data = new byte[file.available()];
						file.read(data);
						file.close();

						if (data.length > 0) {
							idx = 0;

							CrashRatio = ParseUtil.GetInteger(data, idx);
							idx += 4;

							CXsize = new int[Total];
							CYsize = new int[Total];
							Crash = new byte[Total][];

							for (int i = 0; i < Total; i++) {
								CXsize[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;
								CYsize[i] = ParseUtil.GetInteger(data, idx);
								idx += 4;

								int size = CXsize[i] * CYsize[i];
								Crash[i] = new byte[size];

								System.arraycopy(data, idx, Crash[i], 0, size);
								idx += size;
							}
						}
					}
				}
			}
			Load = false;
		} catch (IOException e) {
		}

		return true;
	}
	
	/**
	 * Returns an index into the animation-entry arrays (Num, Sx and the rest), with the frame
	 * clamped to the motion's last entry. For example, Start = 10, Count = 4 and frame 7 give 10 +
	 * min(7, 3) = 13. motion must lie within 0..TotalMot-1, and Num of the result gives the frame
	 * rectangle.
	 */
	public int GetFrame(int motion, int frame) {
		return (Start[motion] + Math.min(frame, Count[motion] - 1));
	}
	
	/**
	 * Turns a resource image into a sprite with one frame, one entry and one motion covering the
	 * whole image. The entry offset is minus half the image size, so a 100 by 60 image drawn
	 * through PutAni at (px, py) starts at (px - 50, py - 30).
	 */
	public void LoadBitmap(GL10 gc, Context context, int num) {
		gl = gc;
		Release();
		// Set after Release, so the sprite never matches a resource-based load request.
		ResNum = -1;
		Tex.Antialiasing = Antialiasing;
		Tex.TextureConfig = myConfig;
		Tex.LoadTexture(gl, context, num);
		// A fixed name shared by all whole-image loads. Being non-empty, it lets Release delete
		// the texture and stops DoLoadURL from downloading again.
		Name = "Bitmap";
		Total = 1;

		X1 = new int[Total];
		Y1 = new int[Total];
		X2 = new int[Total];
		Y2 = new int[Total];
		Xsize = new int[Total];
		Ysize = new int[Total];
		X1[0] = 0;
		Y1[0] = 0;
		// Read from Tex after LoadTexture, which is why the frame arrays are filled only after the
		// texture is loaded.
		X2[0] = Tex.imgWidth - 1;
		Y2[0] = Tex.imgHeight - 1;
		Xsize[0] = Tex.imgWidth;
		Ysize[0] = Tex.imgHeight;

		TotalAni = 1;
		Num = new int[TotalAni];
		Sx = new int[TotalAni];
		Sy = new int[TotalAni];
		Dx = new int[TotalAni];
		Dy = new int[TotalAni];
		Num[0] = 0;
		Sx[0] = -Xsize[0] / 2;
		Sy[0] = -Ysize[0] / 2;
		Dx[0] = 0;
		Dy[0] = 0;

		TotalMot = 1;
		Count = new int[TotalMot];
		Start = new int[TotalMot];

		Count[0] = 1;
		Start[0] = 0;
	}
	
	/**
	 * Stores gl and context, then records the URL with zero width, height and round.
	 */
	public void LoadSpriteURL(GL10 gc, Context context, String url) {
		gl = gc;
		thContext = context;

		LoadSpriteURL(gc, context, url, 0, 0, 0);
	}
	
	/**
	 * Only records the request, after releasing the current sprite. The download starts in
	 * DoLoadURL on the first PutAni call, and DoLoadURL needs the empty Name that Release leaves.
	 */
	public void LoadSpriteURL(GL10 gc, Context context, String url, int width, int height, int round) {
		Release();
		gl = gc;
		thContext = context;

		httpBitmap = null;
		httpURL = url;
		httpWidth = width;
		httpHeight = height;
		httpRound = round;
	}
	
	/**
	 * A non-empty Name means a sheet or the downloaded bitmap is already in place, and a sprite
	 * that was given no URL has nothing to download. httpLoaded makes sure only one download
	 * thread is started.
	 */
	private void DoLoadURL() {
		if ((Name.length() > 0) || (httpURL == null)) return;

		if (!httpLoaded) {
			// The download runs on its own thread. The listeners only pass the result back through
			// httpBitmap; the texture itself is created later in this method, through gl.
			Url2Bitmap bitmap = new Url2Bitmap(httpURL, httpWidth, httpHeight, httpRound);
			bitmap.setCompleteListener( 
					new Url2Bitmap.OnCompleteListener() {
						public void onComplete(String url, Bitmap image){
							if (image != null) {
								httpBitmap = image;
							}
						}		
					}
			);
			bitmap.setFailedListener(
					new Url2Bitmap.OnFailedListener() {
						// Release does nothing while Name is still empty, so httpLoaded stays true
						// and later draws start no new download.
						public void onFailed(String url) {
							if (httpBitmap != null) {
								httpBitmap = null;
							}

							Release();
						}
					}

			);
			(new Thread(bitmap)).start(); 
			// Set after the thread starts, so the next draw call skips straight to the httpBitmap
			// check.
			httpLoaded = true;
		}
	
		// LoadBitmap sets Name to "Bitmap", so from the next call on, the first check returns at
		// once.
		if (httpBitmap != null) {
			LoadBitmap(gl, thContext, httpBitmap);
		}
	}

	/**
	 * Same one-frame layout as the resource version, built from a given bitmap that is not
	 * recycled here. A 64 by 64 image gives Sx = Sy = -32.
	 */
	public void LoadBitmap(GL10 gc, Context context, Bitmap bitmap) {
		gl = gc;
		Release();
		ResNum = -1;
		Tex.Antialiasing = Antialiasing;
		Tex.TextureConfig = myConfig;
		Tex.LoadTexture(gl, context, bitmap);
		Name = "Bitmap";
		Total = 1;

		X1 = new int[Total];
		Y1 = new int[Total];
		X2 = new int[Total];
		Y2 = new int[Total];
		Xsize = new int[Total];
		Ysize = new int[Total];
		X1[0] = 0;
		Y1[0] = 0;
		X2[0] = Tex.imgWidth - 1;
		Y2[0] = Tex.imgHeight - 1;
		Xsize[0] = Tex.imgWidth;
		Ysize[0] = Tex.imgHeight;

		TotalAni = 1;
		Num = new int[TotalAni];
		Sx = new int[TotalAni];
		Sy = new int[TotalAni];
		Dx = new int[TotalAni];
		Dy = new int[TotalAni];
		Num[0] = 0;
		Sx[0] = -Xsize[0] / 2;
		Sy[0] = -Ysize[0] / 2;
		Dx[0] = 0;
		Dy[0] = 0;

		TotalMot = 1;
		Count = new int[TotalMot];
		Start = new int[TotalMot];

		Count[0] = 1;
		Start[0] = 0;
	}
	
	/**
	 * Same one-frame layout, with the image loaded by Tex from png_file.
	 */
	public void LoadBitmap(GL10 gc, Context context, String png_file) {
		gl = gc;
		Release();
		ResNum = -1;
		Tex.Antialiasing = Antialiasing;
		Tex.TextureConfig = myConfig;
		Tex.LoadTexture(gl, context, png_file);
		Name = "Bitmap";
		Total = 1;

		X1 = new int[Total];
		Y1 = new int[Total];
		X2 = new int[Total];
		Y2 = new int[Total];
		Xsize = new int[Total];
		Ysize = new int[Total];
		X1[0] = 0;
		Y1[0] = 0;
		X2[0] = Tex.imgWidth - 1;
		Y2[0] = Tex.imgHeight - 1;
		Xsize[0] = Tex.imgWidth;
		Ysize[0] = Tex.imgHeight;

		TotalAni = 1;
		Num = new int[TotalAni];
		Sx = new int[TotalAni];
		Sy = new int[TotalAni];
		Dx = new int[TotalAni];
		Dy = new int[TotalAni];
		Num[0] = 0;
		// Integer division rounds toward zero, so a 45-pixel-wide image gets Sx = -22.
		Sx[0] = -Xsize[0] / 2;
		Sy[0] = -Ysize[0] / 2;
		Dx[0] = 0;
		Dy[0] = 0;

		TotalMot = 1;
		Count = new int[TotalMot];
		Start = new int[TotalMot];

		Count[0] = 1;
		Start[0] = 0;
	}

	/**
	 * Draws one frame rectangle with its top-left at (x, y) plus the quake offset, tinted by
	 * info.Fade in color with full alpha. It passes 0, 0 where the object draws pass the entry
	 * offset, and 0, 1, 1 where they pass angle and scale. frame must lie within 0..Total-1.
	 */
	public void PutImage(GameInfo info, float x, float y, int frame) {
		gl.glColor4f(info.Fade, info.Fade, info.Fade, 1.0f);
		
		// A per-frame texture is drawn from its own origin, and the sheet texture from the frame's
		// X1, Y1.
		if (TexList.size() > 0) {
			TexList.get(frame).DrawTexture(gl, (int)(x + info.QuakeX), (int)(y + info.QuakeY), 0, 0, Xsize[frame], Ysize[frame], 0, 0, 0, 1, 1);
		} else {
			Tex.DrawTexture(gl, (int)(x + info.QuakeX), (int)(y + info.QuakeY), X1[frame], Y1[frame], Xsize[frame], Ysize[frame], 0, 0, 0, 1, 1);
		}			
	}

	/**
	 * Draws the whole of Tex at its image size, ignoring the frame rectangles.
	 */
	public void PutImage(GameInfo info, float x, float y) {
		gl.glColor4f(info.Fade, info.Fade, info.Fade, 1.0f);
		Tex.DrawTexture(gl, (int)(x + info.QuakeX), (int)(y + info.QuakeY), 0, 0, Tex.imgWidth, Tex.imgHeight, 0, 0, 0, 1, 1);
	}

	/**
	 * Draws rectangle frame for an object and records it in frmnum. The offset comes from the
	 * entry picked by the object's own motion and frame, not from the frame argument. Returns
	 * false only when culled, and true even when show is false.
	 */
	private boolean PutImage(GameInfo info, float x, float y, int frame, GameObject sprite) {
		float dx = x;
		float dy = y;
		float fade = info.Fade * sprite.fadevalue;
		int xsize = Xsize[frame];
		int ysize = Ysize[frame];
		int aframe = Start[sprite.motion] + Math.min((int)sprite.frame, Count[sprite.motion] - 1);

		sprite.frmnum = frame;

		if (sprite.show) {
			if (sprite.scroll) {
				// Culls against the screen using the object's stored box x1..y2, shifted by the
				// truncated scroll. With ScrollX 300, an object whose x2 is 250 gives 250 - 300 <
				// 0 and is skipped. Only scrolling objects are culled here.
				if ((info.Clipping) &&
						((sprite.x2 - (int)info.ScrollX < 0) ||
								(sprite.y2 - (int)info.ScrollY < 0) ||
								(sprite.x1 - (int)info.ScrollX >= info.ScreenX ) ||
								(sprite.y1 - (int)info.ScrollY >= info.ScreenY))) return false;

				dx = x - (int)info.ScrollX + sprite.rx + info.QuakeX;
				dy = y - (int)info.ScrollY + sprite.ry + info.QuakeY;
			} else {
				dx = x + sprite.rx + info.QuakeX;
				dy = y + sprite.ry + info.QuakeY;
			}

			// The fade is info.Fade * fadevalue unless the object opts out. The color channels are
			// then multiplied by trans and alpha is trans, so trans 0.5 with fade 0.8 gives (0.4,
			// 0.4, 0.4, 0.5).
			if (!sprite.fade) {
				fade = 1.0f;
			}

			gl.glColor4f(sprite.trans * fade, sprite.trans * fade, sprite.trans * fade, sprite.trans);

			// Effects 1 and 2 change the blend function for this draw only; it is set back after
			// the draw.
			if (sprite.effect == 1) {
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
			}

			if (sprite.effect == 2) {
				gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE);
			}

			// A flipped object uses DrawTextureFlip with the same arguments; the caller has
			// already computed the flipped position.
			if (!sprite.flip) {
				if (TexList.size() > 0) {
					TexList.get(frame).DrawTexture(gl, (int)dx, (int)(dy), 0, 0, xsize, ysize, Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
				} else {
					Tex.DrawTexture(gl, (int)dx, (int)(dy), X1[frame], Y1[frame], xsize, ysize, Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
				}				
			} else {
				if (TexList.size() > 0) {
					TexList.get(frame).DrawTextureFlip(gl, (int)dx, (int)dy, 0, 0, xsize, ysize, Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
				} else {
					Tex.DrawTextureFlip(gl, (int)dx, (int)dy, X1[frame], Y1[frame], xsize, ysize, Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
				}
			}

			// Color and blend function are reset, so later draws start from white and (ONE,
			// ONE_MINUS_SRC_ALPHA).
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

			if (sprite.effect >= 1) {
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}

		return true;
	}
	
	/**
	 * Same as the private PutImage without the screen culling, so it always returns true.
	 */
	private boolean PutImageNoClip(GameInfo info, float x, float y, int frame, GameObject sprite) {
		float dx = x;
		float dy = y;
		float fade = info.Fade * sprite.fadevalue;
		int xsize = Xsize[frame];
		int ysize = Ysize[frame];
		int aframe = Start[sprite.motion] + Math.min((int)sprite.frame, Count[sprite.motion] - 1);

		sprite.frmnum = frame;

		if (sprite.show) {
			if (sprite.scroll) {
				// For a scrolling object the truncated scroll position is subtracted; otherwise
				// the coordinates are used as screen positions.
				dx = x - (int)info.ScrollX + sprite.rx + info.QuakeX;
				dy = y - (int)info.ScrollY + sprite.ry + info.QuakeY;
			} else {
				dx = x + sprite.rx + info.QuakeX;
				dy = y + sprite.ry + info.QuakeY;
			}

			if (!sprite.fade) {
				fade = 1.0f;
			}

			gl.glColor4f(sprite.trans * fade, sprite.trans * fade, sprite.trans * fade, sprite.trans);

			if (sprite.effect == 1) {
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
			}

			if (sprite.effect == 2) {
				gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE);
			}

			if (!sprite.flip) {
				if (TexList.size() > 0) {
					TexList.get(frame).DrawTexture(gl, (int)dx, (int)(dy), 0, 0, xsize, ysize, Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
				} else {
					Tex.DrawTexture(gl, (int)dx, (int)(dy), X1[frame], Y1[frame], xsize, ysize, Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
				}
			} else {
				if (TexList.size() > 0) {
					TexList.get(frame).DrawTextureFlip(gl, (int)dx, (int)dy, 0, 0, xsize, ysize, Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
				} else {
					Tex.DrawTextureFlip(gl, (int)dx, (int)dy, X1[frame], Y1[frame], xsize, ysize, Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
				}
			}

			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

			if (sprite.effect >= 1) {
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}

		return true;
	}

	/**
	 * Draws a frame with cx1, cy1 trimmed from the left and top and cx2, cy2 trimmed from the
	 * right and bottom. The source origin and the destination both move by cx1, cy1, and the size
	 * shrinks by both trims. A 32-wide frame with cx1 = 4 and cx2 = 6 draws 22 pixels from X1 + 4
	 * at x + 4. Returns false when culled.
	 */
	public boolean PutImageClip(GameInfo info, float x, float y, int frame, GameObject sprite, int cx1, int cy1, int cx2, int cy2) {
		float dx = x + cx1;
		float dy = y + cy1;
		float fade = info.Fade * sprite.fadevalue;
		int xsize = Xsize[frame];
		int ysize = Ysize[frame];
		int aframe = Start[sprite.motion] + Math.min((int)sprite.frame, Count[sprite.motion] - 1);

		sprite.frmnum = frame;

		if (sprite.show) {
			if (sprite.scroll) {
				if ((info.Clipping) &&
						((sprite.x2 - (int)info.ScrollX < 0) ||
								(sprite.y2 - (int)info.ScrollY < 0) ||
								(sprite.x1 - (int)info.ScrollX >= info.ScreenX) ||
								(sprite.y1 - (int)info.ScrollY >= info.ScreenY))) return false;

				dx = x + cx1 + info.QuakeX - (int)info.ScrollX;
				dy = y + cy1 + info.QuakeY - (int)info.ScrollY;
			} else {
				// Non-scrolling objects are culled here against the screen with their unshifted
				// box, unlike PutImage, which culls only scrolling ones.
				if ((sprite.x2 < 0) ||
						(sprite.y2 < 0) ||
						(sprite.x1 >= info.ScreenX) ||
						(sprite.y1 >= info.ScreenY)) return false;

				dx = x + cx1 + info.QuakeX;
				dy = y + cy1 + info.QuakeY;
			}

			if (!sprite.fade) {
				fade = 1.0f;
			}

			gl.glColor4f(sprite.trans * fade, sprite.trans * fade, sprite.trans * fade, sprite.trans);

			if (sprite.effect == 1) {
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
			}

			if (sprite.effect == 2) {
				gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE);
			}

			if (TexList.size() > 0) {
				// A per-frame texture takes the trim directly as its source origin; the sheet adds
				// it to X1, Y1.
				TexList.get(frame).DrawTexture(gl, (int)dx, (int)(dy), cx1, cy1, xsize - (cx1 + cx2), ysize - (cy1 + cy2), Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
			} else {
				Tex.DrawTexture(gl, (int)dx, (int)(dy), X1[frame] + cx1, Y1[frame] + cy1, xsize - (cx1 + cx2), ysize - (cy1 + cy2), Sx[aframe] - Dx[aframe], Sy[aframe] - Dy[aframe], sprite.angle, sprite.scalex, sprite.scaley);
			}

			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

			if (sprite.effect >= 1) {
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}

		return true;
	}

	/**
	 * Draws the whole of Tex with x1, y1, x2, y2 trimmed from the left, top, right and bottom, at
	 * scale sx, sy and the given angle. It passes 0, 0 where frame draws pass the entry offset.
	 * There is no culling, and the fade uses info.Fade alone.
	 */
	public void PutImageClip(GameInfo info, int x, int y, float sx, float sy, float angle, float trans, int effect, boolean fade, int x1, int y1, int x2, int y2) {
		float dx = x + x1;
		float dy = y + y1;
		float oldfade = info.Fade;
		int xsize = Tex.imgWidth;
		int ysize = Tex.imgHeight;

		if (!fade) {
			oldfade = 1.0f;
		}

		gl.glColor4f(trans * oldfade, trans * oldfade, trans * oldfade, trans);

		if (effect == 1) {
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		}

		if (effect == 2) {
			gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE);
		}

		Tex.DrawTexture(gl, (int)dx, (int)(dy), x1, y1, xsize - (x1 + x2), ysize - (y1 + y2), 0, 0, angle, sx, sy);

		if (effect >= 1) {
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * Same as the previous overload, but passes rx, ry in the position that other calls fill with
	 * the entry offset.
	 */
	public void PutImageClip(GameInfo info, int x, int y, float sx, float sy, float angle, float trans, int effect, boolean fade, int rx, int ry, int x1, int y1, int x2, int y2) {
		float dx = x + x1;
		float dy = y + y1;
		float oldfade = info.Fade;
		int xsize = Tex.imgWidth;
		int ysize = Tex.imgHeight;

		if (!fade) {
			oldfade = 1.0f;
		}

		gl.glColor4f(trans * oldfade, trans * oldfade, trans * oldfade, trans);

		if (effect == 1) {
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		}

		if (effect == 2) {
			gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE);
		}

		Tex.DrawTexture(gl, (int)dx, (int)(dy), x1, y1, xsize - (x1 + x2), ysize - (y1 + y2), rx, ry, angle, sx, sy);

		if (effect >= 1) {
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * Draws a GameObject for its current motion and frame, and refreshes its frmnum and its box
	 * x1..y2, which the cull and clip tests read. An object whose four clip edges are all zero is
	 * drawn whole, culled only when both it and info ask for clipping. Otherwise the box is
	 * converted to screen space and trimmed against the object's clip rectangle. Nothing is drawn
	 * for an out-of-range motion or rectangle.
	 */
	public void PutAni(GameInfo info, GameObject sprite) {
		float x;
		float y;
		int num;
		int aframe;
		int fnum;

		// Gives a URL sprite the chance to start downloading or finish loading before TotalMot is
		// checked.
		DoLoadURL();

		if ((sprite.motion >= 0) && (sprite.motion < TotalMot)) {
			// The frame is clamped to the motion's last entry, so an animation held past its end
			// shows that last entry.
			fnum = Math.min((int)sprite.frame, Count[sprite.motion] - 1);
			aframe = Start[sprite.motion] + fnum;

			if ((aframe < 0) || (aframe > TotalAni)) return;

			num = Num[aframe];

			// Num values from the file are checked against Total, so a bad entry skips the draw
			// instead of indexing the frame arrays.
			if ((num < 0) || (num >= Total)) return;

			sprite.frmnum = num;

			// The flipped placement starts at x minus the sum of the width and the offset. With Sx
			// = -10, Xsize = 32 and x = 100, the unflipped left edge is 90 and the flipped one is
			// 78.
			if (!sprite.flip) {
				x = sprite.x + Sx[aframe];
				y = sprite.y + Sy[aframe];

				// The box uses Sx - Dx multiplied by the object's scale. Sx - Dx = -16, scalex 2
				// and x = 100 give x1 = 68 and x2 = 68 + 64 - 1 = 131.
				sprite.x1 = (int)(sprite.x + (Sx[aframe] - Dx[aframe]) * sprite.scalex);
				sprite.y1 = (int)(sprite.y + (Sy[aframe] - Dy[aframe]) * sprite.scaley);
			} else {
				x = sprite.x - (Xsize[num] + Sx[aframe]);
				y = sprite.y + Sy[aframe];

				sprite.x1 = (int)(sprite.x - (Sx[aframe] - Dx[aframe] + Xsize[num]) * sprite.scalex);
				sprite.y1 = (int)(sprite.y + (Sy[aframe] - Dy[aframe]) * sprite.scaley);
			}

			sprite.x2 = (int)(sprite.x1 + Xsize[num] * sprite.scalex - 1);
			sprite.y2 = (int)(sprite.y1 + Ysize[num] * sprite.scaley - 1);

			if ((sprite.cx1 == 0) && (sprite.cy1 == 0) && (sprite.cx2 == 0) && (sprite.cy2 == 0)) {
				if ((sprite.clip) && (info.Clipping)) {
					PutImage(info, x, y, num, sprite);
				} else {
					PutImageNoClip(info, x, y, num, sprite);
				}
			} else {
				int cx1;
				int cy1;
				int cx2;
				int cy2;

				sprite.PutSprite(info);

				int sx = (int)info.ScrollX;
				int sy = (int)info.ScrollY;

				if (!sprite.scroll) {
					sx = 0;
					sy = 0;
				}

				// Converts the box to screen space by removing the scroll, if the object scrolls,
				// and adding rx, ry, so it can be compared with the clip rectangle cx1..cy2.
				cx1 = (int)(sprite.x1 - sx + sprite.rx);
				cy1 = (int)(sprite.y1 - sy + sprite.ry);
				cx2 = (int)(sprite.x2 - sx + sprite.rx);
				cy2 = (int)(sprite.y2 - sy + sprite.ry);

				// Returns without drawing when the box lies wholly outside the clip rectangle.
				if ((cx2 < sprite.cx1) ||
						(cy2 < sprite.cy1) ||
						(cx1 > sprite.cx2) ||
						(cy1 > sprite.cy2)) return;

				if (sprite.show) {
					// Each trim is how far the box sticks out past one clip edge, floored at 0. A
					// box from 40 to 80 against clip edges 50 and 200 gives a left trim of 10 and
					// a right trim of 0. The position is passed in screen space, and the object's
					// fade value is carried over.
					PutAniRealClip(info, (int)(sprite.x - sx + sprite.rx), (int)(sprite.y - sy + sprite.ry), sprite.motion, fnum, sprite.scalex, sprite.scaley, sprite.angle, sprite.trans, sprite.effect, sprite.fade, sprite.fadevalue, Math.max(0, sprite.cx1 - cx1), Math.max(0, sprite.cy1 - cy1), Math.max(0, cx2 - sprite.cx2), Math.max(0, cy2 - sprite.cy2));
				}
			}
		}
	}

	/**
	 * Draws one motion frame at (px, py) through a temporary object with default settings. Returns
	 * the frame rectangle index, or -1 when the motion, entry or rectangle is out of range.
	 */
	public int PutAni(GameInfo info, int px, int py, int motion, int frame) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		// DoLoadURL runs before this check, so a URL sprite that becomes ready during this call is
		// drawn in the same call.
		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int fnum = Math.min(frame, Count[motion] - 1);
		int aframe = Start[motion] + fnum;

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		// pattern points the temporary object at this sprite. PutImage reads the object's motion
		// and frame again to pick the offset entry, so they must match the aframe computed here.
		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImage(info, x, y, num, sprite);

		return sprite.frmnum;
	}
	
	/**
	 * Same as the full-style PutAni, but forces flip, so the image is placed at px - (Xsize + Sx)
	 * and drawn mirrored.
	 */
	public int PutAniFlip(GameInfo info, int px, int py, int motion, int frame, float sx, float sy, float angle, float trans, int effect, boolean fade, boolean scroll) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.SetZoom(info, sx, sy);
		sprite.angle = angle;
		sprite.trans = trans;
		sprite.effect = effect;
		sprite.fade = fade;
		sprite.scroll = scroll;
		sprite.flip = true;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImage(info, x, y, num, sprite);

		return sprite.frmnum;
	}
	
	/**
	 * Draws at scale sx, sy, set through SetZoom; the angle and other style fields keep the
	 * temporary object's defaults.
	 */
	public int PutAni(GameInfo info, int px, int py, int motion, int frame, float sx, float sy) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.SetZoom(info, sx, sy);
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImage(info, x, y, num, sprite);

		return sprite.frmnum;
	}

	/**
	 * Adds a rotation angle to the scaled overload.
	 */
	public int PutAni(GameInfo info, int px, int py, int motion, int frame, float sx, float sy, float angle) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.SetZoom(info, sx, sy);
		sprite.angle = angle;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImage(info, x, y, num, sprite);

		return sprite.frmnum;
	}

	/**
	 * Full-style draw with scale, angle, trans, blend effect, fade opt-in and scroll. PutImage
	 * culls only when scroll is true and info.Clipping is on.
	 */
	public int PutAni(GameInfo info, int px, int py, int motion, int frame, float sx, float sy, float angle, float trans, int effect, boolean fade, boolean scroll) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.SetZoom(info, sx, sy);
		sprite.angle = angle;
		sprite.trans = trans;
		sprite.effect = effect;
		sprite.fade = fade;
		sprite.scroll = scroll;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImage(info, x, y, num, sprite);

		return sprite.frmnum;
	}

	/**
	 * Draws a motion frame at the button's x1, y1 shifted by px, py, clipped by the button's clip
	 * rectangle, which is taken from its target when it has one. With all four edges zero it draws
	 * unclipped through PutAni. Otherwise both the button's box and the temporary button's box are
	 * tested against the rectangle, and trims are computed as in the object PutAni.
	 */
	public void PutAni(ButtonObject button, GameInfo info, int px, int py, int motion, int frame, float sx, float sy, float angle, float trans, int effect, boolean fade, boolean scroll) {
		DoLoadURL();

		ButtonObject butt = new ButtonObject();
		butt.SetButton(this, button.type, (int)button.layer, button.x, button.y, motion);
		butt.frame = frame;

		int cx1;
		int cy1;
		int cx2;
		int cy2;

		if (button.target != null) {
			cx1 = button.target.mx1;
			cy1 = button.target.my1;
			cx2 = button.target.mx2;
			cy2 = button.target.my2;
		} else {
			cx1 = button.mx1;
			cy1 = button.my1;
			cx2 = button.mx2;
			cy2 = button.my2;
		}
		
		// All-zero edges mean there is no clip rectangle.
		if ((cx1 == 0) && (cy1 == 0) && (cx2 == 0) && (cy2 == 0)) {
			{ 
				butt.x = button.x1 + px;
				butt.y = button.y1 + py;
				butt.PutSprite(info);
				PutAni(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, button.scroll);
			}
		} else {
			// The real button's box is tested first, so a button fully outside its clip area draws
			// nothing.
			if ((button.x2 < cx1) ||
					(button.y2 < cy1) ||
					(button.x1 > cx2) ||
					(button.y1 > cy2)) return;

			{ 
				butt.x = button.x1 + px;
				butt.y = button.y1 + py;
				butt.PutSprite(info);
				if ((butt.x2 < cx1) ||
						(butt.y2 < cy1) ||
						(butt.x1 > cx2) ||
						(butt.y1 > cy2)) return;
			}

			// Trims are floored at 0; for example, butt.x1 = 30 against cx1 = 50 trims 20 from the
			// left.
			PutAniRealClip(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, Math.max(0, cx1 - butt.x1), Math.max(0, cy1 - butt.y1), Math.max(0, butt.x2 - cx2), Math.max(0, butt.y2 - cy2));
		}
	}
	
	/**
	 * Positions a temporary object at the given object's x1, y1 plus px, py and forwards every
	 * style argument to the full PutAni; no clip rectangle is applied.
	 */
	public void PutAni(GameObject button, GameInfo info, int px, int py, int motion, int frame, float sx, float sy, float angle, float trans, int effect, boolean fade, boolean scroll) {
		DoLoadURL();

		GameObject butt = new GameObject();

		{
			{
				butt.SetObject(this, button.type, (int)button.layer, button.x, button.y, motion, frame);
				butt.x = button.x1 + px;
				butt.y = button.y1 + py;
				butt.PutSprite(info);

				PutAni(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, sx, sy, angle, trans, effect, fade, scroll);
			}
		}
	}

	/**
	 * Same as the full-style PutAni, but draws through PutImageNoClip, so it never culls.
	 */
	public int PutAniNoClip(GameInfo info, int px, int py, int motion, int frame, float sx, float sy, float angle, float trans, int effect, boolean fade, boolean scroll) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.SetZoom(info, sx, sy);
		sprite.angle = angle;
		sprite.trans = trans;
		sprite.effect = effect;
		sprite.fade = fade;
		sprite.scroll = scroll;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImageNoClip(info, x, y, num, sprite);

		return sprite.frmnum;
	}

	/**
	 * The trims x1, y1, x2, y2 go straight to PutImageClip as the left, top, right and bottom
	 * amounts. With scroll true, PutImageClip subtracts the scroll from both the position and the
	 * box.
	 */
	public int PutAniClip(GameInfo info, int px, int py, int motion, int frame, float sx, float sy, float angle, float trans, int effect, boolean fade, boolean scroll, int x1, int y1, int x2, int y2) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.SetZoom(info, sx, sy);
		sprite.angle = angle;
		sprite.trans = trans;
		sprite.effect = effect;
		sprite.fade = fade;
		sprite.scroll = scroll;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImageClip(info, x, y, num, sprite, x1, y1, x2, y2);

		return sprite.frmnum;
	}
	
	/**
	 * scroll is forced false, so (px, py) are screen coordinates and PutImage never culls.
	 */
	public int PutAniReal(GameInfo info, int px, int py, int motion, int frame) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.scroll = false;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImage(info, x, y, num, sprite);

		return sprite.frmnum;
	}
	
	/**
	 * The only variant that carries an object's fadevalue, which is why the object PutAni uses it.
	 * scroll is false, so PutImageClip culls against the screen with the unshifted box.
	 */
	public int PutAniRealClip(GameInfo info, int px, int py, int motion, int frame, float sx, float sy, float angle, float trans, int effect, boolean fade, float fadevalue, int x1, int y1, int x2, int y2) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.SetZoom(info, sx, sy);
		sprite.angle = angle;
		sprite.trans = trans;
		sprite.effect = effect;
		sprite.fade = fade;
		sprite.fadevalue = fadevalue;
		sprite.scroll = false;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImageClip(info, x, y, num, sprite, x1, y1, x2, y2);

		return sprite.frmnum;
	}

	/**
	 * Clip draw at default scale, angle and transparency, in screen coordinates.
	 */
	public int PutAniRealClip(GameInfo info, int px, int py, int motion, int frame, int x1, int y1, int x2, int y2) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.scroll = false;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImageClip(info, x, y, num, sprite, x1, y1, x2, y2);

		return sprite.frmnum;
	}
	
	/**
	 * Like the fadevalue variant, but keeps the temporary object's default fadevalue.
	 */
	public int PutAniRealClip(GameInfo info, int px, int py, int motion, int frame, float sx, float sy, float angle, float trans, int effect, boolean fade, int x1, int y1, int x2, int y2) {
		DoLoadURL();

		GameObject sprite = new GameObject();

		if ((motion < 0) || (motion >= TotalMot)) return -1;

		int aframe = Start[motion] + Math.min(frame, Count[motion] - 1);

		if ((aframe < 0) || (aframe > TotalAni)) return -1;

		int num = Num[aframe];

		if ((num < 0) || (num >= Total)) return -1;

		sprite.pattern = this;
		sprite.x = px;
		sprite.y = py;
		sprite.motion = motion;
		sprite.frame = frame;
		sprite.SetZoom(info, sx, sy);
		sprite.angle = angle;
		sprite.trans = trans;
		sprite.effect = effect;
		sprite.fade = fade;
		sprite.scroll = false;
		sprite.frmnum = num;

		float x;
		float y;

		if (!sprite.flip) {
			x = sprite.x + Sx[aframe];
			y = sprite.y + Sy[aframe];
		} else {
			x = sprite.x - (Xsize[num] + Sx[aframe]);
			y = sprite.y + Sy[aframe];
		}

		PutImageClip(info, x, y, num, sprite, x1, y1, x2, y2);

		return sprite.frmnum;
	}
	
	/**
	 * Draws value in decimal, using each digit as the frame within motion, so the motion's entries
	 * 0 to 9 supply the digit images. Each drawn digit advances px by its rectangle width: widths
	 * 12, 14 and 12 for "305" move px by 38. Returns the x position after the last digit.
	 */
	public int PutValue(GameInfo info, int px, int py, int motion, long value, boolean fade) {
		String str = String.format("%d", value);
		int len = str.length();

		for (int i = 0; i < len; i++) {
			// A minus sign gives -3, which is passed on as the frame like any digit.
			int num = (int)str.charAt(i) - (int)'0';
			int frame = PutAniRealClip(info, px, py, motion, num, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, 0, 0, 0, 0);
			// A digit that was not drawn returns -1 and leaves px unchanged.
			if (frame >= 0) px += Xsize[frame];
		}
		
		return px;
	}

	/**
	 * Fixed advance per digit: px = 100, size 16 and value 42 draw at 100 and 116 and return 132.
	 */
	public int PutValue(GameInfo info, int px, int py, int motion, long value, int size, boolean fade) {
		String str = String.format("%d", value);
		int len = str.length();

		for (int i = 0; i < len; i++) {
			int num = (int)str.charAt(i) - (int)'0';
			PutAniRealClip(info, px, py, motion, num, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, 0, 0, 0, 0);
			px += size;
		}
		
		return px;
	}
	
	/**
	 * px is the position of the rightmost digit, and digits are drawn right to left. px = 200,
	 * size 16 and value 42 draw '2' at 200 and '4' at 184, and return 168.
	 */
	public int PutValueRight(GameInfo info, int px, int py, int motion, long value, int size, boolean fade) {
		String str = String.format("%d", value);
		int len = str.length();

		for (int i = len - 1; i >= 0; i--) {
			int num = (int)str.charAt(i) - (int)'0';
			PutAniRealClip(info, px, py, motion, num, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, 0, 0, 0, 0);
			px -= size;
		}
		
		return px;
	}
	
	public int PutValueCenter(GameInfo info, int px, int py, int motion, long value, int size, boolean fade) {
		String str = String.format("%d", value);
		int len = str.length();

		// Shifts left by half the total width, using integer division: 3 digits of size 15 shift
		// by 22.
		px -= (len * size) / 2;
		for (int i = 0; i < len; i++) {
			int num = (int)str.charAt(i) - (int)'0';
			PutAniRealClip(info, px, py, motion, num, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, 0, 0, 0, 0);
			px += size;
		}
		
		return px;
	}

	/**
	 * Draws digits relative to the button's x1, y1, only when the button is shown, using the
	 * button's transparency and scroll. px advances by each digit's width. Returns 0 when the
	 * button lies outside its clip rectangle, and px otherwise.
	 */
	public int PutValue(ButtonObject button, GameInfo info, int px, int py, int motion, long value, boolean fade) {
		ButtonObject butt = new ButtonObject();
		butt.SetButton(this, button.type, (int)button.layer, button.x, button.y, motion);

		String str = String.format("%d", value);
		int len = str.length();
		
		if (button.show) {
			int cx1;
			int cy1;
			int cx2;
			int cy2;

			if (button.target != null) {
				cx1 = button.target.mx1;
				cy1 = button.target.my1;
				cx2 = button.target.mx2;
				cy2 = button.target.my2;
			} else {
				cx1 = button.mx1;
				cy1 = button.my1;
				cx2 = button.mx2;
				cy2 = button.my2;
			}

			if ((cx1 == 0) && (cy1 == 0) && (cx2 == 0) && (cy2 == 0)) {
				for (int i = 0; i < len; i++) {
					butt.frame = (int)str.charAt(i) - (int)'0';
					butt.x = button.x1 + px;
					butt.y = button.y1 + py;
					butt.PutSprite(info);

					int frame = PutAni(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, button.trans, 0, fade, button.scroll);

					if (frame >= 0) px += Xsize[frame];
				}
				
				return px;
			} else {
				// Returns 0 rather than px when the button lies wholly outside the clip rectangle.
				if ((button.x2 < cx1) ||
						(button.y2 < cy1) ||
						(button.x1 > cx2) ||
						(button.y1 > cy2)) return 0;

				for (int i = 0; i < len; i++) {
					butt.frame = (int)str.charAt(i) - (int)'0';
					butt.x = button.x1 + px;
					butt.y = button.y1 + py;
					butt.PutSprite(info);

					// Trims are computed for each digit from the temporary button's box after
					// PutSprite, as in the button PutAni.
					int frame = PutAniRealClip(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, button.trans, 0, fade, Math.max(0, cx1 - butt.x1), Math.max(0, cy1 - butt.y1), Math.max(0, butt.x2 - cx2), Math.max(0, butt.y2 - cy2));

					if (frame >= 0) px += Xsize[frame];
				}
				
				return px;
			}
		}

		return px;
	}
	
	/**
	 * Fixed-width variant. In the clipped case each digit is tested against the clip rectangle,
	 * and skipped digits still advance px by size, keeping the remaining digits in place.
	 */
	public int PutValue(ButtonObject button, GameInfo info, int px, int py, int motion, long value, int size, boolean fade) {
		ButtonObject butt = new ButtonObject();
		butt.SetButton(this, button.type, (int)button.layer, button.x, button.y, motion);

		String str = String.format("%d", value);
		int len = str.length();
		
		if (button.show) {
			int cx1;
			int cy1;
			int cx2;
			int cy2;

			if (button.target != null) {
				cx1 = button.target.mx1;
				cy1 = button.target.my1;
				cx2 = button.target.mx2;
				cy2 = button.target.my2;
			} else {
				cx1 = button.mx1;
				cy1 = button.my1;
				cx2 = button.mx2;
				cy2 = button.my2;
			}

			if ((cx1 == 0) && (cy1 == 0) && (cx2 == 0) && (cy2 == 0)) {
				for (int i = 0; i < len; i++) {
					butt.frame = (int)str.charAt(i) - (int)'0';
					butt.x = button.x1 + px;
					butt.y = button.y1 + py;
					butt.PutSprite(info);

					PutAni(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, button.trans, 0, fade, button.scroll);

					px += size;
				}
				return px;
			} else {
				if ((button.x2 < cx1) ||
						(button.y2 < cy1) ||
						(button.x1 > cx2) ||
						(button.y1 > cy2)) return 0;

				for (int i = 0; i < len; i++) {
					butt.frame = (int)str.charAt(i) - (int)'0';
					butt.x = button.x1 + px;
					butt.y = button.y1 + py;
					butt.PutSprite(info);

					if ((butt.x2 >= cx1) &&
							(butt.y2 >= cy1) &&
							(butt.x1 <= cx2) &&
							(butt.y1 <= cy2)) {
						PutAniRealClip(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, button.trans, 0, fade, Math.max(0, cx1 - butt.x1), Math.max(0, cy1 - butt.y1), Math.max(0, butt.x2 - cx2), Math.max(0, butt.y2 - cy2));
					}

					px += size;
				}
				
				return px;
			}
		}

		return px;
	}
	
	/**
	 * Centered fixed-width variant: px first moves left by half of len * size, then digits go left
	 * to right as in the fixed-width button variant, drawn with trans 1 rather than the button's.
	 */
	public int PutValueCenter(ButtonObject button, GameInfo info, int px, int py, int motion, long value, int size, boolean fade) {
		ButtonObject butt = new ButtonObject();
		butt.SetButton(this, button.type, (int)button.layer, button.x, button.y, motion);

		String str = String.format("%d", value);
		int len = str.length();
		
		px -= (len * size) / 2;
		
		if (button.show) {
			int cx1;
			int cy1;
			int cx2;
			int cy2;

			if (button.target != null) {
				cx1 = button.target.mx1;
				cy1 = button.target.my1;
				cx2 = button.target.mx2;
				cy2 = button.target.my2;
			} else {
				cx1 = button.mx1;
				cy1 = button.my1;
				cx2 = button.mx2;
				cy2 = button.my2;
			}

			if ((cx1 == 0) && (cy1 == 0) && (cx2 == 0) && (cy2 == 0)) {
				for (int i = 0; i < len; i++) {
					butt.frame = (int)str.charAt(i) - (int)'0';
					butt.x = button.x1 + px;
					butt.y = button.y1 + py;
					butt.PutSprite(info);

					PutAni(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, button.scroll);

					px += size;
				}
				return px;
			} else {
				if ((button.x2 < cx1) ||
						(button.y2 < cy1) ||
						(button.x1 > cx2) ||
						(button.y1 > cy2)) return 0;

				for (int i = 0; i < len; i++) {
					butt.frame = (int)str.charAt(i) - (int)'0';
					butt.x = button.x1 + px;
					butt.y = button.y1 + py;
					butt.PutSprite(info);

					if ((butt.x2 >= cx1) &&
							(butt.y2 >= cy1) &&
							(butt.x1 <= cx2) &&
							(butt.y1 <= cy2)) {
						PutAniRealClip(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, Math.max(0, cx1 - butt.x1), Math.max(0, cy1 - butt.y1), Math.max(0, butt.x2 - cx2), Math.max(0, butt.y2 - cy2));
					}

					px += size;
				}
				
				return px;
			}
		}

		return px;
	}

	/**
	 * Right-aligned variant: px is the rightmost digit's position, and digits are placed right to
	 * left, each size further left; skipped digits still move px.
	 */
	public int PutValueRight(ButtonObject button, GameInfo info, int px, int py, int motion, long value, int size, boolean fade) {
		ButtonObject butt = new ButtonObject();
		butt.SetButton(this, button.type, (int)button.layer, button.x, button.y, motion);

		String str = String.format("%d", value);
		int len = str.length();
		
		if (button.show) {
			int cx1;
			int cy1;
			int cx2;
			int cy2;

			if (button.target != null) {
				cx1 = button.target.mx1;
				cy1 = button.target.my1;
				cx2 = button.target.mx2;
				cy2 = button.target.my2;
			} else {
				cx1 = button.mx1;
				cy1 = button.my1;
				cx2 = button.mx2;
				cy2 = button.my2;
			}

			if ((cx1 == 0) && (cy1 == 0) && (cx2 == 0) && (cy2 == 0)) {
				for (int i = len - 1; i >= 0; i--) {
					butt.frame = (int)str.charAt(i) - (int)'0';
					butt.x = button.x1 + px;
					butt.y = button.y1 + py;
					butt.PutSprite(info);

					PutAni(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, button.scroll);

					px -= size;
				}
				return px;
			} else {
				if ((button.x2 < cx1) ||
						(button.y2 < cy1) ||
						(button.x1 > cx2) ||
						(button.y1 > cy2)) return 0;

				for (int i = len - 1; i >= 0; i--) {
					butt.frame = (int)str.charAt(i) - (int)'0';
					butt.x = button.x1 + px;
					butt.y = button.y1 + py;
					butt.PutSprite(info);

					if ((butt.x2 >= cx1) &&
							(butt.y2 >= cy1) &&
							(butt.x1 <= cx2) &&
							(butt.y1 <= cy2)) {
						PutAniRealClip(info, (int)butt.x, (int)butt.y, motion, (int)butt.frame, 1.0f, 1.0f, 0.0f, 1.0f, 0, fade, Math.max(0, cx1 - butt.x1), Math.max(0, cy1 - butt.y1), Math.max(0, butt.x2 - cx2), Math.max(0, butt.y2 - cy2));
					}

					px -= size;
				}
				
				return px;
			}
		}

		return px;
	}
}
