package bradeto.engine.example;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import bradeto.engine.lib.ButtonObject;
import bradeto.engine.lib.Font;
import bradeto.engine.lib.GameInfo;
import bradeto.engine.lib.GameObject;
import bradeto.engine.lib.Sprite;
import bradeto.engine.lib.Tile;
import bradeto.engine.lib.UITool;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A game screen using the library: a tile map, an animated hero, the first group of the sample
 * UI and a score. A game's Activity hands it to its GLSurfaceView and passes its touches to Touch.
 */
public class ExampleRenderer implements GLSurfaceView.Renderer {

	public GameInfo		Info	=	new GameInfo();
	public int			Score	=	0;

	private Context		mContext;
	private Sprite		Hero	=	new Sprite();
	private Sprite		Number	=	new Sprite();
	private UITool		UI		=	new UITool();
	private Tile		Map		=	new Tile();
	private Font		mFont	=	new Font();
	private GameObject	Player	=	new GameObject();
	private int			ClickSound;

	public ExampleRenderer( Context context ) {
		mContext = context;
	}

	public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
		Hero.LoadSprite( gl, mContext, "sprite/hero.spr" );
		Number.LoadSprite( gl, mContext, "sprite/num.spr" );
		UI.LoadUI( gl, mContext, "ui/main.ui" );
		UI.AddGroup( 0, 0 );
		UI.Get( 0, 2 ).SetText( 0, 4, 0, 1, 1, 1, 12, "HP" );
		Map.LoadTile( gl, mContext, R.drawable.tiles, 32, 32 );
		Map.LoadMap( mContext, "map/stage.map" );
		ClickSound = Info.Sound.load( mContext, R.raw.click, 1 );
		Player.SetObject( Hero, 0, 0, 160, 200, 0, 0 );
	}

	public void onSurfaceChanged( GL10 gl, int width, int height ) {
		gl.glViewport( 0, 0, width, height );
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		gl.glOrthof( 0, width, height, 0, -1, 1 );
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();
		gl.glEnable( GL10.GL_BLEND );
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
		Info.ScreenX = width;
		Info.ScreenY = height;
	}

	public void onDrawFrame( GL10 gl ) {
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT );
		Map.DrawMap( 0, Info );
		Map.DrawMap( 1, Info );
		Player.AddFrameLoop( 0.25f );
		Hero.PutAni( Info, Player );
		UI.Draw( gl, Info, mFont );
		Number.PutValueRight( Info, Info.ScreenX - 20, 4, 0, Score, 16, true );
	}

	/**
	 * Takes a touch as onTouchEvent gets it. Returns the push button released on it, or null.
	 */
	public ButtonObject Touch( int action, float x, float y ) {
		if( action == MotionEvent.ACTION_DOWN ) {
			Info.FirstX = x;
			Info.FirstY = y;
		} else if( action == MotionEvent.ACTION_MOVE ) {
			Info.MoveX = x - Info.FirstX;
			Info.MoveY = y - Info.FirstY;
		}

		UI.Touch( Info, (int)x, (int)y, action != MotionEvent.ACTION_UP );

		// A drag blocks the buttons until the finger is lifted.
		if( action == MotionEvent.ACTION_UP ) {
			Info.MoveX = 0;
			Info.MoveY = 0;
			Info.ListFlag = false;
		}

		ButtonObject button = UI.TouchedButton;
		if( button != null && button.click == 101 ) {
			Score += 10;
			button.Component.Sound( Info, ClickSound, 0 );
			button.ResetButton();
			return button;
		}
		return null;
	}
}
