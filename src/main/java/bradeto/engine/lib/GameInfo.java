package bradeto.engine.lib;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Game state that drawing and touch handling read. Angles in the tables are whole degrees
 * (SinTBL) or tenths of a degree (SinTBL2, CosTBL2).
 */
public class GameInfo {

	public static boolean PauseGame		=	false;
	public static float DeltaTime		=	1;

	public static float SinTBL[]		=	new float[360];
	public static float SinTBL2[]		=	new float[3600];
	public static float CosTBL2[]		=	new float[3600];

	static {
		for( int i = 0; i < 360; i++ )
			SinTBL[i] = (float)Math.sin( Math.toRadians( i ) );
		for( int i = 0; i < 3600; i++ ) {
			SinTBL2[i] = (float)Math.sin( Math.toRadians( i / 10.0 ) );
			CosTBL2[i] = (float)Math.cos( Math.toRadians( i / 10.0 ) );
		}
	}

	public float ScrollX				=	0;
	public float ScrollY				=	0;
	public int ScreenX					=	0;
	public int ScreenY					=	0;

	// Touch state: where the finger went down and how far it has moved since.
	public float FirstX					=	0;
	public float FirstY					=	0;
	public float MoveX					=	0;
	public float MoveY					=	0;
	public boolean ListFlag				=	false;
	public boolean ClickButton			=	false;

	public float Fade					=	1.0f;
	public float QuakeX					=	0;
	public float QuakeY					=	0;
	public boolean Clipping				=	true;

	/**
	 * The game loads its sounds here; load() gives the ids that PlaySoundID plays.
	 */
	public SoundPool Sound				=	new SoundPool( 8, AudioManager.STREAM_MUSIC, 0 );

	public void PlaySoundID( int id ) {
		Sound.play( id, 1.0f, 1.0f, 0, 0, 1.0f );
		return;
	}
}
