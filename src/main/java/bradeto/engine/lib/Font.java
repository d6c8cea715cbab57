package bradeto.engine.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a button's text: the text is rendered with Paint into a bitmap, which is drawn as a
 * texture and freed again.
 */
public class Font {

	private int		AreaX	=	0;
	private int		AreaY	=	0;
	private Texture	Tex		=	new Texture();

	/**
	 * The box later text is laid in; 0, 0 gives each text its own size.
	 */
	public void SetFontArea( int xsize, int ysize ) {
		AreaX	=	xsize;
		AreaY	=	ysize;
		return;
	}

	/**
	 * x, y are relative to the button's box. Left alignment starts the text there, centre centres
	 * it there and right ends it there. r, g and b run from 0 to 1.
	 */
	public void DrawFontOnButton( GL10 gl, GameInfo info, ButtonObject button, float x, float y, float r, float g, float b, float size, String text, int align ) {
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setTextSize( size );
		paint.setARGB( 255, (int)( r * 255 ), (int)( g * 255 ), (int)( b * 255 ) );

		Paint.FontMetrics metrics = paint.getFontMetrics();
		int xsize = ( AreaX > 0 ) ? AreaX : (int)Math.ceil( paint.measureText( text ) );
		// A line is at least as tall as the text size.
		int ysize = ( AreaY > 0 ) ? AreaY : (int)Math.ceil( Math.max( size, metrics.descent - metrics.ascent ) );
		if( xsize <= 0 || ysize <= 0 ) return;

		int px = (int)( button.x1 + x );
		int py = (int)( button.y1 + y );
		float tx = 0;

		if( align == ButtonObject.ButtonTextAlign.TEXT_CENTER ) {
			paint.setTextAlign( Paint.Align.CENTER );
			tx = xsize / 2;
			px -= xsize / 2;
		} else if( align == ButtonObject.ButtonTextAlign.TEXT_RIGHT ) {
			paint.setTextAlign( Paint.Align.RIGHT );
			tx = xsize;
			px -= xsize;
		}

		Bitmap bitmap = Bitmap.createBitmap( xsize, ysize, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );
		canvas.drawText( text, tx, -metrics.ascent, paint );

		Tex.LoadTexture( gl, null, bitmap );
		gl.glColor4f( button.trans, button.trans, button.trans, button.trans );
		Tex.DrawTexture( gl, px, py, 0, 0, xsize, ysize, 0, 0, 0, 1, 1 );
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );

		gl.glDeleteTextures( 1, Tex.textures, 0 );
		Tex.Release();
		bitmap.recycle();
		return;
	}
}
