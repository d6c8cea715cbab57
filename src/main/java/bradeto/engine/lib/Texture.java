/*
 * Uploads a decoded bitmap as one GL ES texture and draws rectangular parts of it as scaled,
 * rotated quads. Every loader ends in Upload, which zeroes the stored size before anything else,
 * so a failed decode leaves imgWidth and imgHeight at 0 and Draw returns without drawing.
 * DrawTexture and DrawTextureFlip only choose a pivot and the mirroring flag. Draw refills the two
 * shared buffers and issues one four-vertex strip, so draws on one instance must not overlap.
 */
package bradeto.engine.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One GL texture and the size of its image. A missing image leaves the size at 0.
 */
public class Texture {

	/**
	 * Holds the name from the last successful upload; each Upload writes a fresh name here and
	 * Release sets it to 0.
	 */
	public int			textures[]		=	new int[1];
	public int			imgWidth		=	0;
	public int			imgHeight		=	0;
	/**
	 * Read only when an image is uploaded, so changing it affects the next load and not the
	 * current texture.
	 */
	public boolean		Antialiasing	=	true;
	public Bitmap.Config TextureConfig	=	Bitmap.Config.ARGB_8888;

	/**
	 * Direct and in native byte order because glVertexPointer reads the floats straight from
	 * memory; eight floats hold the x, y pairs of four corners, and Coord holds their u, v pairs
	 * in the same layout.
	 */
	private FloatBuffer	Vertex			=	ByteBuffer.allocateDirect( 8 * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
	private FloatBuffer	Coord			=	ByteBuffer.allocateDirect( 8 * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();

	private BitmapFactory.Options Options() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = TextureConfig;
		// Without density scaling the bitmap keeps the file's pixel size, so imgWidth and the sx,
		// sy, w, h given to the draw methods count the image's own pixels.
		opt.inScaled = false;
		return opt;
	}

	public void LoadTexture( GL10 gl, Context mContext, int Res ) {
		Bitmap bitmap = BitmapFactory.decodeResource( mContext.getResources(), Res, Options() );
		Upload( gl, bitmap );
		// texImage2D has already copied the pixels into GL, so the bitmap can be recycled at once.
		if( bitmap != null ) bitmap.recycle();
	}

	/**
	 * The caller keeps the bitmap and recycles it.
	 */
	public void LoadTexture( GL10 gl, Context mContext, Bitmap bitmap ) {
		Upload( gl, bitmap );
	}

	public void LoadTexture( GL10 gl, Context mContext, String FileName ) {
		Bitmap bitmap = null;
		try {
			InputStream mInputStream = mContext.getAssets().open( FileName );
			bitmap = BitmapFactory.decodeStream( mInputStream, null, Options() );
			mInputStream.close();
		} catch (IOException e) {
		}
		Upload( gl, bitmap );
		if( bitmap != null ) bitmap.recycle();
	}

	public void LoadTextureFromSD( GL10 gl, Context mContext, String FilePath ) {
		Bitmap bitmap = BitmapFactory.decodeFile( FilePath, Options() );
		Upload( gl, bitmap );
		if( bitmap != null ) bitmap.recycle();
	}

	private void Upload( GL10 gl, Bitmap bitmap ) {
		// Cleared first, so a null bitmap or a failed reload makes Draw's size check skip drawing.
		imgWidth	=	0;
		imgHeight	=	0;
		if( bitmap == null ) return;

		// Both choices are non-mipmap filters, which matters because only level 0 is uploaded.
		int filter = Antialiasing ? GL10.GL_LINEAR : GL10.GL_NEAREST;

		gl.glGenTextures( 1, textures, 0 );
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[0] );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
		// Loads level 0 into the texture bound above; the bind must come first or the pixels go to
		// whichever texture was bound before.
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );

		imgWidth	=	bitmap.getWidth();
		imgHeight	=	bitmap.getHeight();
	}

	/**
	 * The GL name itself is deleted by the owner, on its GL thread.
	 */
	public void Release() {
		// The owner must pass textures to glDeleteTextures before this call, as Font does, because
		// the name is overwritten with 0 here.
		textures[0]	=	0;
		imgWidth	=	0;
		imgHeight	=	0;
	}

	/**
	 * Draws the w x h part at (sx, sy) of the image with its top-left at (x, y), scaled and then
	 * rotated by angle degrees about (x - ox, y - oy).
	 */
	public void DrawTexture( GL10 gl, int x, int y, int sx, int sy, int w, int h, int ox, int oy, float angle, float scalex, float scaley ) {
		// Example: a 32 x 32 part at (10, 20) with ox = oy = -16 pivots on its centre (26, 36); at
		// scale 2 its corners land at (-6, 4) and (58, 68).
		Draw( gl, x, y, sx, sy, w, h, x - ox, y - oy, angle, scalex, scaley, false );
	}

	/**
	 * Mirrored left to right: the pivot is mirrored inside the part as well, so the part lands
	 * where a flipped sprite's box is.
	 */
	public void DrawTextureFlip( GL10 gl, int x, int y, int sx, int sy, int w, int h, int ox, int oy, float angle, float scalex, float scaley ) {
		// With ox = 0 the pivot moves from the part's left edge at x to its right edge at x + w.
		Draw( gl, x, y, sx, sy, w, h, x + w + ox, y - oy, angle, scalex, scaley, true );
	}

	private void Draw( GL10 gl, int x, int y, int sx, int sy, int w, int h, float px, float py, float angle, float scalex, float scaley, boolean flip ) {
		// This check also keeps the divisions below from using a zero image size.
		if( imgWidth == 0 || imgHeight == 0 || w <= 0 || h <= 0 ) return;

		float cos = (float)Math.cos( Math.toRadians( angle ) );
		float sin = (float)Math.sin( Math.toRadians( angle ) );
		// Pixels to the 0..1 range: sx = 32 and w = 32 on a 128-wide image give u from 0.25 to
		// 0.5.
		float u1 = (float)sx / imgWidth, u2 = (float)( sx + w ) / imgWidth;
		float v1 = (float)sy / imgHeight, v2 = (float)( sy + h ) / imgHeight;
		// The corner order is top-left, top-right, bottom-left, bottom-right, which the strip
		// splits into triangles 0-1-2 and 1-2-3.
		float dx[] = { x, x + w, x, x + w };
		float dy[] = { y, y, y + h, y + h };

		Vertex.clear();
		for( int i = 0; i < 4; i++ ) {
			// Each corner is scaled about the pivot and then rotated. Under the top-left origin
			// that ExampleRenderer's glOrthof sets up, a positive angle turns clockwise on screen.
			float ax = ( dx[i] - px ) * scalex;
			float ay = ( dy[i] - py ) * scaley;
			Vertex.put( px + ax * cos - ay * sin );
			Vertex.put( py + ax * sin + ay * cos );
		}
		// The puts left the position at 8, and the pointer call reads from the current position,
		// so the buffer is rewound.
		Vertex.position( 0 );

		Coord.clear();
		// Mirroring swaps u1 and u2 only; the vertex positions stay as computed.
		if( flip )	Coord.put( u2 ).put( v1 ).put( u1 ).put( v1 ).put( u2 ).put( v2 ).put( u1 ).put( v2 );
		else		Coord.put( u1 ).put( v1 ).put( u2 ).put( v1 ).put( u1 ).put( v2 ).put( u2 ).put( v2 );
		Coord.position( 0 );

		// The texture and both client arrays are enabled on each call and left on. Colour comes
		// from whatever glColor4f the caller set before, as in Font.
		gl.glEnable( GL10.GL_TEXTURE_2D );
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[0] );
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
		gl.glVertexPointer( 2, GL10.GL_FLOAT, 0, Vertex );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, Coord );
		gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
	}
}
