/*
 * Holds a tile map of five short layers plus a byte attribute grid, read from an asset, and draws
 * one layer using tiles cut from a single texture. LoadTile should run first, since it supplies
 * the GL handle and tile size that LoadMap and the drawing methods use. Cells are addressed as
 * Offset[y] + x, row by row.
 */
package bradeto.engine.lib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class Tile {

	private GL10		 gl;
	
	public Texture 		Tex 	= new Texture();

	public int	 	TileX	= 32;
	public int	 	TileY	= 32;	
	public int	 	MapSize											= 0;
	public int	 	Xsize											= 0;
	public int	 	Ysize											= 0;	
	public int		MaxX											= 0;	
	public int		MaxY											= 0;	
	public int		AttrSize										= 0;
	
	public short	Data[][];
	public byte		Attr[];
	
	public int		Offset[];
	
	public void LoadTile( GL10 gc, Context mContext, int Res, int TileWidth, int TileHeight ) {
		gl 	  =	gc;
		Tex.LoadTexture( gl, mContext, Res );
		TileX = TileWidth;
		TileY = TileHeight;
		return;
	}

	/**
	 * Asset layout: Xsize and Ysize ints, then five layers of Xsize*Ysize two-byte values, then
	 * one attribute byte per cell. On an IOException the trace is printed and the fields may be
	 * left partly set.
	 */
	public void LoadMap( Context mContext, String Mapfile ) {
		
		int 	i;
		int 	size;
		byte data[];
		int idx = 0;
		
		try {
			InputStream mInputStream = mContext.getAssets().open(Mapfile);
	    	data = new byte[mInputStream.available()];
			mInputStream.read(data);
			mInputStream.close();
			
			Xsize = ParseUtil.GetInteger(data, idx);
			idx += 4;
			Ysize = ParseUtil.GetInteger(data, idx);
			idx += 4;
			
			MaxX = Xsize * TileX;
			MaxY = Ysize * TileY;
			
			Offset = new int[Ysize];
			
			for( i = 0; i < Ysize; i++ )
				Offset[i] = i * Xsize;
			
			size = Xsize * Ysize * 2;
			
			Data = new short[5][];

			for( i = 0; i < 5; i++ ) {
				Data[i] = new short[ size ];
			
				for( int j = 0; j < Xsize * Ysize; j++ ) {
					Data[i][j] 	=	ParseUtil.GetShort( data, idx );
					idx+=2;
				}
			}
			
			size = Xsize * Ysize;
			Attr = new byte[ size ];
			for( i = 0; i < size; i++ )
				Attr[i] = data[idx++];
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return;
		
	}
	
	/**
	 * Tiles are numbered row by row across the texture: with imgWidth 256 and TileX 32 there are 8
	 * per row, so id 10 is read from pixel (64, 32).
	 */
	public void PutTile( GameInfo g, int sx, int sy, int id ) {
		int 	sp_x, sp_y;	
		int		x;
		
		x = ( Tex.imgWidth / TileX );
		sp_x = id % x;
		sp_y = id / x;
		sp_x *= TileX;
		sp_y *= TileY;
		
		if( sp_x >= Tex.imgWidth )
			return;
		if( sp_y >= Tex.imgHeight )
			return;
	
		Tex.DrawTexture( gl, sx, sy, sp_x, sp_y, TileX, TileY, 0, 0, 0.0f, 1.0f, 1.0f );
		return;
	}	

	/**
	 * Returns the attribute as 0..255, or 100 for any cell outside the map.
	 */
	public 	int GetAttr( int x, int y ) {
		if( x >= 0 && y >= 0 && x < Xsize && y < Ysize )
			return ( Attr[ Offset[y] + x] ) & 0xFF;
		else
			return 100;
	}

	public 	void SetAttr( int x, int y, byte data ) {
		if( x >= 0 && y >= 0 && x < Xsize && y < Ysize )
			Attr[ Offset[y] + x] = data;
		return;
	}	
	
	public 	int GetMapAttr( int x, int y ) {
		if( x >= 0 && y >= 0 && x < Xsize && y < Ysize )
			return ( Data[4][ Offset[y] + x] ) & 0xFF;
		else
			return 100;
	}
	
	/**
	 * Layer 4 also serves as a per-cell attribute; GetMapAttr reads back only its low byte.
	 */
	public 	void SetMapAttr( int x, int y, byte data ) {
		if( x >= 0 && y >= 0 && x < Xsize && y < Ysize )
			Data[4][ Offset[y] + x] = data;
		return;
	}	
	
	public void DrawMap( int layer, GameInfo mInfo ) {
		int		i, t, j, d;
		int		px1, py1, px2, py2;
		short	id;
		
		// number of tiles covering the screen
		px2 = mInfo.ScreenX / TileX;
		py2 = mInfo.ScreenY / TileY;
		
		if( mInfo.ScreenX % TileX !=		0	)	px2++;
		if( mInfo.ScreenY % TileY !=		0	)	py2++;

		// Example: ScrollX 70 with TileX 32 starts at column 2, drawn at x = -6.
		px1 = ( int )mInfo.ScrollX / TileX;
		py1 = ( int )mInfo.ScrollY / TileY;	
		d	= -( (int)mInfo.ScrollX % TileX );
		t	= -( (int)mInfo.ScrollY % TileY );

		// The bound is inclusive, so one extra row and column are drawn to cover the part-tile
		// left by a scroll offset.
		for ( j=py1, i=0; j <= py1+py2; j++,i++ ) {
			if( j < Ysize ) {
				for( int k=px1, l=0; k <= px1+px2; k++,l++ ) {
					if( k < Xsize ) {
						id	=	Data[layer][ Offset[j] + k  ];
						// Stored ids are 1-based; 0 marks an empty cell.
						if( id > 0 )
							this.PutTile( mInfo, d + l*TileX, t + i*TileY, id - 1 );		
					}
				}
			}
		}
		
		return;
	}
}
